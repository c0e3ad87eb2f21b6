#!/usr/bin/env bash
# Prepares the Android side of the build (run by Maven in its initialize phase, from the project root):
# unpacks the AARs that Maven copied into target/aar, puts their classes on the class path (target/classes),
# compiles the resources with aapt into R classes and a resource apk, and tells Robolectric where they are.
set -euo pipefail
target=target
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || {
    echo "aapt and $framework are needed: apt-get install -y aapt android-framework-res" >&2; exit 1; }

mkdir -p "$target/classes" "$target/generated-sources/r"
while IFS= read -r aar; do
    rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
    [ -f "${aar%.aar}/classes.jar" ] && unzip -qo "${aar%.aar}/classes.jar" -d "$target/classes"
done < <(find "$target/aar" -name '*.aar')

# The packages whose R aapt also generates; the project's other R classes are hand-written.
packages=com.evnolin.android.component.passport:com.evnolin.android.arch.base:com.evnolin.android.arch.data
packages=$packages:com.evnolin.android.arch.smart.toolbar:com.evnolin.android.component.swipe.view:com.vincent.filepicker
res=(-S src/main/res)
while IFS= read -r manifest; do
    dir=$(dirname "$manifest")
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)
done < <(find "$target/aar" -name AndroidManifest.xml | sort)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.zenlanor.hao
PROPS
