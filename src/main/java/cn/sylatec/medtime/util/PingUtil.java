/*
 * Measures round-trip latency to a URL's host by running the system ping binary and parsing the
 * average from its summary line. pingAverageLatency extracts the host, builds the command,
 * captures its output through runShellCommand, and returns the rounded average in milliseconds. A
 * URL without a usable host, a failed command, or a result that cannot be parsed gives -1.
 */
package cn.sylatec.medtime.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

public class PingUtil {
    /**
     * 获取平均延迟(毫秒), 失败返回-1
     */
    public static int pingAverageLatency(String url, int ttl, int timeout) {
        String pingUrl = extractHost(url);
        if (pingUrl == null) {
            return -1;
        }
        // runShellCommand returns null if the process cannot be started or read, and that falls
        // through to -1.
        String pingResult = runShellCommand(buildPingCommand(ttl, timeout, pingUrl));
        if (pingResult != null) {
            try {
                // 0.056/0.056/0.056/0.000 ms
                final String prefix = "min/avg/max/mdev";
                int index = pingResult.indexOf(prefix);
                // skip the prefix and the following " = "
                int trim = prefix.length() + 3;
                // Example: the summary "rtt min/avg/max/mdev = 12.4/15.6/20.1/2.3 ms" leaves
                // "12.4/15.6/20.1/2.3 ms" after the prefix and " = ". The field at index 1 after
                // splitting on "/" is "15.6", which rounds to 16.
                int averageLatency = Math.round(Float.valueOf(pingResult.substring(index + trim)
                        .split("/")[1]));
                return averageLatency;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 从url中提取host
     */
    private static String extractHost(String url) {
        try {
            URI uri = URI.create(url);
            // getHost returns null for a string without an authority, such as a bare path. A
            // malformed string makes URI.create throw, which also ends in null.
            return uri.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String runShellCommand(String command) {
        String result = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            final InputStream ins = process.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
            String line;
            StringBuilder sb = new StringBuilder();
            // Reads until ping closes its output, so this call blocks for as long as ping runs.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            reader.close();
            ins.close();
            result = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                // Runs in finally, so the process is destroyed even after a read failure.
                process.destroy();
            }
        }
        return result;
    }

    /**
     * 获取ping命令
     * -c 次数 表示ping的次数
     * -w 时间 (硬)超时时间
     */
    private static String buildPingCommand(int ttl, int timeout, String pingUrl) {
        // The argument named ttl is used as the -c count, not as a TTL. For example, ttl 3,
        // timeout 5 and host h give "/system/bin/ping -c 3 -w 5 h".
        return "/system/bin/ping -c " + ttl + " -w " + timeout + " " + pingUrl;
    }
}
