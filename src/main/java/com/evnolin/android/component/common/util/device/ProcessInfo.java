/*
 * Looks up a process name from its id by reading the kernel's command-line file under `/proc`. Any
 * read failure is printed and results in null.
 */
package com.evnolin.android.component.common.util.device;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ProcessInfo {
    //============================读取手机进程信息==========================================================>

    public static String getProcessName(int pid) {
        String processName = null;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // `cmdline` holds NUL-separated arguments with no newline. `readLine` therefore
            // returns the whole content, and `trim` strips the trailing NULs because they sort
            // below a space.
            processName = in.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            // The `finally` block still closes the reader before this value is returned.
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only when opening or reading failed, for example for a process id that no longer
        // exists.
        return null;
    }
}
