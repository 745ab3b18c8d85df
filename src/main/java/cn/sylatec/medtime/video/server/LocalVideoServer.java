package cn.sylatec.medtime.video.server;

import android.net.Uri;
import android.util.Log;

import cn.sylatec.medtime.util.AesFileCipher;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * 离线播放用的本地 HTTP 服务：把下载目录中加密过的视频解密后交给播放器。
 * 地址是 VideoDownloadManager.getLocalUrl 给出的 http://localhost:port/文件名?pw=密码，
 * 密码即下载时加密用的下载任务 id（见 AesFileCipher）。支持 Range 请求，便于播放器拖动。
 */
public class LocalVideoServer {

    private static final String TAG = "LocalVideoServer";

    private final int port;
    private final File rootDir;
    private final boolean quiet;
    private ServerSocket serverSocket;
    private Thread acceptThread;

    /**
     * @param port    监听的端口
     * @param rootDir 视频所在目录
     * @param quiet   为 true 时不打印请求日志
     */
    public LocalVideoServer(int port, File rootDir, boolean quiet) {
        this.port = port;
        this.rootDir = rootDir;
        this.quiet = quiet;
    }

    /**
     * @param timeout 读取请求的超时（毫秒）
     * @param daemon  服务线程是否为守护线程
     */
    public void start(final int timeout, boolean daemon) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        serverSocket.setReuseAddress(true);
        final ServerSocket socket = serverSocket;
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket client = socket.accept();
                        client.setSoTimeout(timeout);
                        Thread worker = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        }, TAG);
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        // 服务关闭时 accept 抛出
                    }
                }
            }
        }, TAG);
        acceptThread.setDaemon(daemon);
        acceptThread.start();
    }

    public void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
            if (acceptThread != null) {
                acceptThread.join(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            String range = null;
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                if (line.toLowerCase().startsWith("range:")) {
                    range = line.substring(6).trim();
                }
            }
            if (!quiet) {
                Log.d(TAG, requestLine + (range == null ? "" : " " + range));
            }
            OutputStream out = s.getOutputStream();
            String[] parts = requestLine.split(" ");
            if (parts.length < 2) {
                writeStatus(out, "400 Bad Request");
                return;
            }
            Uri uri = Uri.parse("http://localhost" + parts[1]);
            String name = uri.getLastPathSegment();
            File file = name == null ? null : new File(rootDir, name);
            if (file == null || !file.isFile()) {
                writeStatus(out, "404 Not Found");
                return;
            }
            String password = uri.getQueryParameter("pw");
            long length = file.length();
            long start = 0;
            long end = length - 1;
            boolean partial = false;
            if (range != null && range.startsWith("bytes=")) {
                String[] bounds = range.substring(6).split("-", -1);
                if (!bounds[0].isEmpty()) {
                    start = Long.parseLong(bounds[0]);
                }
                if (bounds.length > 1 && !bounds[1].isEmpty()) {
                    end = Math.min(Long.parseLong(bounds[1]), length - 1);
                }
                partial = true;
            }
            InputStream in;
            try {
                in = AesFileCipher.decryptAndOpen(file, password == null ? "" : password);
            } catch (Exception e) {
                writeStatus(out, "500 Internal Server Error");
                return;
            }
            try (InputStream body = in) {
                long skipped = 0;
                while (skipped < start) {
                    long n = body.skip(start - skipped);
                    if (n <= 0) {
                        break;
                    }
                    skipped += n;
                }
                long count = end - start + 1;
                StringBuilder head = new StringBuilder();
                head.append(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
                head.append("Content-Type: video/mp4\r\n");
                head.append("Accept-Ranges: bytes\r\n");
                head.append("Content-Length: ").append(count).append("\r\n");
                if (partial) {
                    head.append("Content-Range: bytes ").append(start).append('-').append(end).append('/').append(length).append("\r\n");
                }
                head.append("Connection: close\r\n\r\n");
                out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
                byte[] buffer = new byte[8192];
                long left = count;
                int n;
                while (left > 0 && (n = body.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                    out.write(buffer, 0, n);
                    left -= n;
                }
                out.flush();
            }
        } catch (IOException e) {
            if (!quiet) {
                Log.d(TAG, "request failed: " + e.getMessage());
            }
        }
    }

    private static void writeStatus(OutputStream out, String status) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }
}
