// Part of the stand-in for the Alibaba IM SDK written for this project: the "upload" store for audio, served over HTTP on 127.0.0.1.
package com.alibaba.mobileim.conversation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A sent audio file is copied here and its message content becomes http://127.0.0.1:PORT/NAME, since the app
 * downloads audio with WebClient (HTTP only); the sender even downloads it back over its own recording.
 */
final class YWMediaServer {
    private static File sDir;
    private static ServerSocket sServer;

    private YWMediaServer() {
    }

    static synchronized String publish(File file, long msgId) throws IOException {
        if (sServer == null) {
            start();
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String stored = msgId + (dot >= 0 ? name.substring(dot) : "");
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(new File(sDir, stored))) {
            copy(in, out);
        }
        return "http://127.0.0.1:" + sServer.getLocalPort() + "/" + stored;
    }

    private static void start() throws IOException {
        // java.io.tmpdir is the app's cache directory on Android.
        File dir = new File(System.getProperty("java.io.tmpdir"), "ywim_media");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    final Socket socket;
                    try {
                        socket = server.accept();
                    } catch (IOException e) {
                        return;
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            serve(socket);
                        }
                    }).start();
                }
            }
        }, "ywim-media");
        acceptor.setDaemon(true);
        acceptor.start();
        sDir = dir;
        sServer = server;
    }

    /** Answers one GET /NAME with the stored file, or 404. */
    private static void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            String requestLine = reader.readLine();
            String header;
            while ((header = reader.readLine()) != null && header.length() > 0) {
                // headers are not needed
            }
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            File file = parts.length > 1 ? new File(sDir, new File(parts[1]).getName()) : null;
            OutputStream out = socket.getOutputStream();
            if (file == null || !file.isFile()) {
                out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
            } else {
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + file.length()
                        + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, out);
                }
            }
            out.flush();
        } catch (IOException e) {
            // the downloader sees the broken connection as its error
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
