#!/usr/bin/env bash
# The app's start: builds it, starts the stand-in servers it needs on localhost, then starts
# MainApplication and MainActivity under Robolectric with the host example doing the JS side's
# part (src/test/java/com/zenlanor/hao/HostExample.java). Calls are read from standard input, one a
# line, and each event, callback and started activity is printed, e.g.
#   echo 'AppManagerModule.nativeGetChannel' | scripts/start.sh
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -ntp -q test-compile dependency:build-classpath -Dmdep.includeScope=test \
    -Dmdep.outputFile=target/host-classpath.txt </dev/null >&2
classpath=target/test-classes:target/classes:$(cat target/host-classpath.txt)

# Stand-in servers: each is started here in the background on localhost (its pid added to pids)
# and adds to props the system property that points the app at it.
props=()
pids=()
trap 'for pid in "${pids[@]}"; do kill "$pid" 2>/dev/null || true; done' EXIT
# The tracker's upload server: prints each event group the app sends.
java -cp "$classpath" server.TrackerUploadServer 8086 &
pids+=($!)
props+=(-Dtracker.baseUrl=http://localhost:8086)

# Passport (sign-in) and avatar server; it prints the SMS codes and image captchas it issues.
java -cp "$classpath" server.PassportServer 8087 >&2 &
pids+=($!)
props+=(-Dpassport.baseUrl=http://localhost:8087 -Dpassport.avatarUrl=http://localhost:8087)
props+=(-Dpassport.avatarCdnUrl=http://localhost:8087)
props+=(-Dpassport.webUrl=http://localhost:8087)

java "${props[@]}" -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging=stdout -cp "$classpath" com.zenlanor.hao.HostExample
