package cn.garnera.lib.net;

/**
 * The one setting that points the app's servers elsewhere: when the system property
 * {@code reader.server} is set (e.g. {@code http://127.0.0.1:34567}), each URL the app opens gets
 * its scheme://host[:port] replaced by it, path and query kept. Unset, URLs stand as written.
 */
public final class ServerAddress {
    public static final String PROPERTY = "reader.server";

    private ServerAddress() {
    }

    public static String rewrite(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        // A URL without "://" has no host to replace and stays as written.
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int end = scheme + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        if (server.endsWith("/")) {
            // Trimming the slash keeps the path from starting with "//".
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(end);
    }
}
