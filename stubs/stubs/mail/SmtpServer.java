// Stand-in for the mail server that the recovery-email codes go through: a small SMTP server on
// 127.0.0.1 (HELO/EHLO, MAIL, RCPT, DATA, RSET, NOOP, QUIT, no auth, no TLS). It keeps every
// message it receives. install() points JavaMail at it through the system properties
// mail.smtp.host and mail.smtp.port, which app.core.EmailCodeSender reads.
package stubs.mail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Accepts SMTP sessions on a loopback port picked in start(), each on its own thread, and stores
 * each finished DATA block with its RCPT addresses in a shared list that getMails() copies under a
 * lock.
 */
public class SmtpServer {

    /** One received mail: its envelope recipients and its raw text (headers and body). */
    public static class Mail {
        public final List<String> recipients;
        public final String data;

        Mail(List<String> recipients, String data) {
            this.recipients = recipients;
            this.data = data;
        }
    }

    private final List<Mail> mails = new ArrayList<>();
    private ServerSocket serverSocket;

    public synchronized int start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::acceptLoop, "smtp-stub");
        thread.setDaemon(true);
        thread.start();
        return serverSocket.getLocalPort();
    }

    /** Starts the server and sets mail.smtp.host and mail.smtp.port to it. */
    public int install() throws IOException {
        int port = start();
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(port));
        return port;
    }

    public synchronized void stop() throws IOException {
        if (serverSocket != null) {
            serverSocket.close();
            serverSocket = null;
        }
    }

    public List<Mail> getMails() {
        synchronized (mails) {
            return new ArrayList<>(mails);
        }
    }

    private void acceptLoop() {
        while (true) {
            Socket socket;
            try {
                ServerSocket server = serverSocket;
                if (server == null) {
                    return;
                }
                socket = server.accept();
            } catch (IOException e) {
                return;
            }
            new Thread(() -> serve(socket), "smtp-stub-session").start();
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            reply(out, "220 localhost SMTP stand-in");
            List<String> recipients = new ArrayList<>();
            boolean hasSender = false;
            String line;
            while ((line = in.readLine()) != null) {
                // Commands are matched on their first four letters only, so any line starting with
                // MAIL or DATA counts, and the arguments of MAIL are never checked.
                String command = line.length() >= 4 ? line.substring(0, 4).toUpperCase() : line.toUpperCase();
                switch (command) {
                    case "EHLO":
                    case "HELO":
                        reply(out, "250 localhost");
                        break;
                    case "MAIL":
                        hasSender = true;
                        recipients.clear();
                        reply(out, "250 OK");
                        break;
                    case "RCPT":
                        if (!hasSender) {
                            reply(out, "503 MAIL first");
                            break;
                        }
                        int start = line.indexOf('<');
                        int end = line.indexOf('>');
                        recipients.add(start >= 0 && end > start ? line.substring(start + 1, end) : line.substring(line.indexOf(':') + 1).trim());
                        reply(out, "250 OK");
                        break;
                    case "DATA":
                        if (recipients.isEmpty()) {
                            reply(out, "503 RCPT first");
                            break;
                        }
                        reply(out, "354 End data with <CR><LF>.<CR><LF>");
                        StringBuilder data = new StringBuilder();
                        while ((line = in.readLine()) != null && !line.equals(".")) {
                            data.append(line.startsWith("..") ? line.substring(1) : line).append("\r\n");
                        }
                        synchronized (mails) {
                            mails.add(new Mail(new ArrayList<>(recipients), data.toString()));
                        }
                        recipients.clear();
                        hasSender = false;
                        reply(out, "250 OK");
                        break;
                    case "RSET":
                        recipients.clear();
                        hasSender = false;
                        reply(out, "250 OK");
                        break;
                    case "NOOP":
                        reply(out, "250 OK");
                        break;
                    case "QUIT":
                        reply(out, "221 Bye");
                        return;
                    default:
                        reply(out, "502 Command not implemented");
                }
            }
        } catch (IOException ignored) {
        }
    }

    private static void reply(OutputStream out, String text) throws IOException {
        out.write((text + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
