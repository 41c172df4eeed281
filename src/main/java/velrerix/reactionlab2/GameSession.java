package velrerix.reactionlab2;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import velrerix.app.GameActivityHost;

/**
 * The share client: talks to the share server over plain HTTP. The server's address is the
 * string resource share_server (res/values/strings.xml); the system property share.server, when
 * set, is used instead. Requests: GET ping, version, limit, blocked (id) and levels (count, first);
 * POST upload (id, data) and report (index). stubs/ShareServer.java answers them on this machine.
 */
public final class GameSession {
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int READ_TIMEOUT_MS = 5000;

    /**
     * True while a request is under way; the host starts no connection check meanwhile.
     */
    private static volatile boolean active;
    /**
     * While true no request is sent; each one fails as if the server could not be reached.
     */
    private static volatile boolean cancelled;

    private final GameActivityHost host;
    private final String server;
    /**
     * The last page read: its first index, the rows asked for and the rows the server had.
     */
    private int pageFirst;
    private int pageCount;
    private int pageRows;

    public GameSession(GameActivityHost host) {
        this.host = host;
        String address = System.getProperty("share.server");
        if (address == null) {
            address = ((Context) host).getString(R.string.share_server);
        }
        server = address.endsWith("/") ? address : address + "/";
    }

    public static boolean isBusy() {
        return active;
    }

    static void setCancelled(boolean cancelled) {
        GameSession.cancelled = cancelled;
    }

    static void setActive(boolean active) {
        GameSession.active = active;
    }

    /**
     * False when the server cannot be reached; the host then shows the connection error.
     */
    boolean isOnline() {
        if (request("ping", null) != null) {
            return true;
        }
        host.checkCooldown();
        return false;
    }

    /**
     * The server's version, or a text longer than 8 characters when it cannot be read.
     */
    String fetchVersion() {
        String reply = request("version", null);
        return reply == null ? "no connection" : reply.trim();
    }

    /**
     * Uploads allowed per day; 0 when it cannot be read.
     */
    int fetchUploadLimit() {
        try {
            return Integer.parseInt(request("limit", null).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    boolean isBlocked(String id) {
        String reply = request("blocked?id=" + encode(id), null);
        return reply != null && reply.trim().equals("1");
    }

    /**
     * Sends one board row, "title^^description|cell|cell|...", with the uploader's id.
     */
    void upload(String data, String id) {
        request("upload", "id=" + encode(id) + "&data=" + encode(data));
    }

    /**
     * Rows first .. first+count-1 of the shared boards, newest first, one per line; "" when the
     * server cannot be reached. Hides the progress dialog shown while the panel opened.
     */
    String readLevels(int count, int first) {
        String reply = request("levels?count=" + count + "&first=" + first, null);
        if (reply == null) {
            reply = "";
        }
        pageFirst = first;
        pageCount = count;
        pageRows = 0;
        for (String row : reply.split("\n")) {
            if (row.length() > 3) {
                pageRows++;
            }
        }
        if (host.isProgressShowing()) {
            host.hideProgress();
        }
        return reply;
    }

    /**
     * Reports the row the game numbers index. The game numbers a page's rows as if it were full
     * (count - 1 - slot + first) and fills slots from the last line, so on a short page the
     * server index is shifted by the missing rows; an empty slot reports nothing.
     */
    void report(int index) {
        int slot = pageCount - 1 - (index - pageFirst);
        if (slot >= 0 && slot < pageRows) {
            request("report", "index=" + (pageFirst + pageRows - 1 - slot));
        }
    }

    /**
     * The body of a 200 reply, or null when the server cannot be reached or answers otherwise.
     * A form, when given, is POSTed.
     */
    private String request(String path, String form) {
        if (cancelled) {
            return null;
        }
        active = true;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(server + path).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            active = false;
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
