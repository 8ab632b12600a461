package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers (book API, user API, update check and package, search
 * suggestions, feedback, cover images), for tests and local runs only. It listens on loopback and
 * answers from the data in stubs/server/data/ (books.json and covers/), working each answer out of
 * the data and the request. The app is pointed at it by the system property reader.server (see
 * cn.garnera.lib.net.ServerAddress), which swaps the scheme and host of every URL the app opens.
 * It speaks plain HTTP/1.1 on a JDK ServerSocket rather than com.sun.net.httpserver, because that
 * server rewrites header names to "Content-type" and "Last-modified", and the app looks up
 * "Content-Type" (for the charset) and "Last-Modified" by exact name.
 * Run alone: javac -d /tmp/s stubs/server/stubserver/*.java && java -cp /tmp/s stubserver.ApiServer 8080
 */
public final class ApiServer {
    public static final String JSON_TYPE = "application/json; charset=utf-8";
    static final String IMG_BASE = "http://img.novel.example/cover/";
    static final String UPDATE_BASE = "http://updates.example/download/";
    static final int PAGE_LIMIT = 20;

    private final int requestedPort;
    private final File dataDir;
    private volatile ServerSocket server;
    private ExecutorService executor;

    /** The whole data file, parsed; books, topics, rankings, tags, index, users can be changed. */
    public final Map<String, Object> data;
    /** Kill switch answer of a=kill_android; the app only reacts to status "ok". */
    public volatile String killStatus;
    public volatile String killTitle;
    public volatile String killLog;
    /** Answer of m=inter&a=check_version; the package is served at dl_url, md5 is of its bytes. */
    public volatile long latestVersion;
    public volatile String versionTitle;
    public volatile String versionContent;
    public volatile long versionRegTime;
    public volatile byte[] updatePackage;
    /** Every request's path and query, decoded, in order of arrival. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Stat events as "bookid:event" (pv, trace, notrace). */
    public final List<String> stats = Collections.synchronizedList(new ArrayList<String>());
    /** Stored feedback POSTs, their form fields (content, agent, appid, qq). */
    public final List<Map<String, String>> feedbacks =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** itools_user_id to the book ids it opened (detail requests), oldest first. */
    public final Map<String, List<String>> footprints =
            Collections.synchronizedMap(new LinkedHashMap<String, List<String>>());
    /** Actions (the a= value, or a path like /cover/) answered with HTTP 500 and an empty body. */
    public final Set<String> failing = Collections.synchronizedSet(new HashSet<String>());

    public ApiServer(int port) {
        this(port, findDataDir());
    }

    @SuppressWarnings("unchecked")
    public ApiServer(int port, File dataDir) {
        this.requestedPort = port;
        this.dataDir = dataDir;
        try {
            byte[] raw = Files.readAllBytes(new File(dataDir, "books.json").toPath());
            data = (Map<String, Object>) Json.parse(new String(raw, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("no data in " + dataDir.getAbsolutePath(), e);
        }
        Map<String, Object> kill = map(data.get("kill"));
        killStatus = str(kill.get("status"));
        killTitle = str(kill.get("title"));
        killLog = str(kill.get("log"));
        Map<String, Object> version = map(data.get("version"));
        latestVersion = num(version.get("ver"));
        versionTitle = str(version.get("ver_title"));
        versionContent = str(version.get("content"));
        versionRegTime = num(version.get("regTime"));
        updatePackage = ("stand-in update package " + versionTitle).getBytes(StandardCharsets.UTF_8);
    }

    static File findDataDir() {
        String dir = System.getProperty("stubserver.data");
        if (dir != null) {
            return new File(dir);
        }
        File f = new File("stubs/server/data").getAbsoluteFile();
        // Walks up from the working directory, so it is found from the project or a sub-folder.
        for (File d = f.getParentFile().getParentFile().getParentFile(); d != null; d = d.getParentFile()) {
            File candidate = new File(d, "stubs/server/data");
            if (new File(candidate, "books.json").isFile()) {
                return candidate;
            }
        }
        return f;
    }

    public ApiServer start() throws IOException {
        final ServerSocket ss = new ServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
        server = ss;
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-api-server");
            t.setDaemon(true);
            return t;
        });
        executor.execute(() -> {
            while (!ss.isClosed()) {
                try {
                    final Socket sock = ss.accept();
                    executor.execute(() -> serve(sock));
                } catch (Exception e) {
                    // Closed by stop().
                }
            }
        });
        return this;
    }

    public void stop() {
        ServerSocket ss = server;
        if (ss != null) {
            try {
                ss.close();
            } catch (IOException e) {
                // Already closed.
            }
            executor.shutdownNow();
        }
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The value for the reader.server property, e.g. http://127.0.0.1:34567. */
    public String getAddress() {
        return "http://127.0.0.1:" + getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer s = new ApiServer(port).start();
        System.out.println("stand-in server on " + s.getAddress() + " (data " + s.dataDir + ")");
        try {
            // The server's threads are daemons (so tests end), so main waits until killed.
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            s.stop();
        }
    }

    // ---- data helpers a test may call ----

    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> books() {
        return (List<Map<String, Object>>) (List<?>) data.get("books");
    }

    public synchronized Map<String, Object> book(String bookid) {
        for (Map<String, Object> b : books()) {
            if (bookid.equals(b.get("bookid"))) {
                return b;
            }
        }
        return null;
    }

    /** Adds a book with one source "s1" and no chapters; tags holds the type. */
    public synchronized Map<String, Object> addBook(String bookid, String name, String author, String type) {
        Map<String, Object> b = new LinkedHashMap<String, Object>();
        b.put("bookid", bookid);
        b.put("book_name", name);
        b.put("author", author);
        b.put("type", type);
        b.put("tags", new ArrayList<Object>(Collections.singletonList(type)));
        b.put("tops", new ArrayList<Object>());
        b.put("gender", "male");
        b.put("status", "连载");
        b.put("shortIntro", name + "的简介。");
        b.put("comment", name + "的短评。");
        b.put("recommend", Boolean.FALSE);
        Map<String, Object> s = new LinkedHashMap<String, Object>();
        s.put("source", "s1");
        s.put("host", "www.shuyuan-a.example");
        s.put("name", "甲书源");
        s.put("update_date", Long.valueOf(System.currentTimeMillis() / 1000));
        s.put("chapters", new ArrayList<Object>());
        List<Object> sources = new ArrayList<Object>();
        sources.add(s);
        b.put("sources", sources);
        books().add(b);
        return b;
    }

    /**
     * Appends a chapter to a book's source (null: its first) and moves that source's update date
     * on, so the catalog's Last-Modified changes and trace reports the new last chapter.
     */
    public synchronized void addChapter(String bookid, String source, String title, String body) {
        Map<String, Object> s = source(book(bookid), source);
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("title", title);
        c.put("body", body);
        list(s.get("chapters")).add(c);
        long now = System.currentTimeMillis() / 1000;
        s.put("update_date", Long.valueOf(Math.max(now, num(s.get("update_date")) + 1)));
    }

    /** Adds a user that check_id will find by its access token (or openid). */
    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> addUser(String token, String itoolsUserId, String username,
            String icon, String sex) {
        Map<String, Object> u = new LinkedHashMap<String, Object>();
        u.put("token", token);
        u.put("itools_user_id", itoolsUserId);
        u.put("username", username);
        u.put("id", itoolsUserId);
        u.put("refer", "qq");
        u.put("sex", sex);
        u.put("icon", icon);
        ((List<Object>) data.get("users")).add(u);
        return u;
    }

    public synchronized List<Map<String, Object>> users() {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Object o : list(data.get("users"))) {
            out.add(map(o));
        }
        return out;
    }

    /** The lower-case hex md5 of the update package, as check_version reports it. */
    public String packageMd5() {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(updatePackage);
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ----

    /** One request and its answer; request headers are looked up without regard to case. */
    static final class Exchange {
        String method;
        String path;
        String rawQuery;
        final Map<String, String> requestHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        byte[] requestBody = new byte[0];
        int code = 500;
        final Map<String, String> responseHeaders = new LinkedHashMap<String, String>();
        byte[] responseBody;
    }

    private void serve(Socket sock) {
        try (Socket s = sock) {
            s.setSoTimeout(20000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return;
            }
            String[] parts = line.split(" ");
            Exchange ex = new Exchange();
            ex.method = parts[0];
            String target = parts.length > 1 ? parts[1] : "/";
            if (target.startsWith("http://") || target.startsWith("https://")) {
                int slash = target.indexOf('/', target.indexOf("://") + 3);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int q = target.indexOf('?');
            ex.path = URLDecoder.decode(q < 0 ? target : target.substring(0, q), "UTF-8");
            ex.rawQuery = q < 0 ? null : target.substring(q + 1);
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    ex.requestHeaders.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
            if ("100-continue".equalsIgnoreCase(ex.requestHeaders.get("Expect"))) {
                s.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            }
            String length = ex.requestHeaders.get("Content-Length");
            if (length != null) {
                ex.requestBody = readN(in, Integer.parseInt(length.trim()));
            }
            handle(ex);
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(ex.code).append(' ')
                    .append(ex.code == 200 ? "OK" : ex.code == 304 ? "Not Modified" : ex.code == 404 ? "Not Found" : "Error")
                    .append("\r\n");
            head.append("Date: ").append(httpDate(System.currentTimeMillis() / 1000)).append("\r\n");
            for (Map.Entry<String, String> h : ex.responseHeaders.entrySet()) {
                head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
            byte[] body = ex.code == 304 || ex.responseBody == null ? new byte[0] : ex.responseBody;
            if (ex.code != 304) {
                head.append("Content-Length: ").append(body.length).append("\r\n");
            }
            head.append("Connection: close\r\n\r\n");
            OutputStream out = s.getOutputStream();
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            if (!"HEAD".equals(ex.method)) {
                out.write(body);
            }
            out.flush();
        } catch (IOException e) {
            // The client went away.
        }
    }

    void handle(Exchange ex) throws IOException {
        try {
            Map<String, String> p = new LinkedHashMap<String, String>();
            parseForm(ex.rawQuery, p);
            String path = ex.path;
            byte[] body = ex.requestBody;
            if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            requests.add(path + (p.isEmpty() ? "" : "?" + p));
            String action = p.containsKey("a") ? p.get("a") : path;
            if (failing.contains(action) || failing.contains(path)
                    || (path.lastIndexOf('/') > 0 && failing.contains(path.substring(0, path.lastIndexOf('/') + 1)))) {
                send(ex, 500, null, new byte[0]);
                return;
            }
            if (path.startsWith("/cover/")) {
                File f = new File(new File(dataDir, "covers"), path.substring(7));
                if (!f.isFile() || f.getName().startsWith(".")) {
                    f = new File(new File(dataDir, "covers"), "1001.png");
                }
                send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
                return;
            }
            if (path.startsWith("/download/")) {
                send(ex, 200, "application/vnd.android.package-archive", updatePackage);
                return;
            }
            if (path.equals("/ring_sugg.php")) {
                json(ex, suggest(p.get("q")));
                return;
            }
            if (path.equals("/index.php")) {
                api(ex, p);
                return;
            }
            chapterPage(ex, path);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, null, new byte[0]);
        }
    }

    private void api(Exchange ex, Map<String, String> p) throws IOException {
        String a = str(p.get("a"));
        Object out;
        synchronized (this) {
            switch (a) {
                case "index": out = index(); break;
                case "get_top_index": out = topIndex(); break;
                case "get_zhuti": out = topics(p); break;
                case "get_zhutibook": out = topicDetail(p.get("zid")); break;
                case "get_tag": out = tags(); break;
                case "get_rand": out = randomIds(); break;
                case "detail": out = detail(p); break;
                case "search": out = bookInfos(page(match(p.get("q"), true), p)); break;
                case "search_author": out = bookInfos(page(byAuthor(p.get("tag")), p)); break;
                case "get_tagbooks": out = bookInfos(page(byTag(p.get("tag")), p)); break;
                case "get_top": out = bookInfos(page(byTop(p.get("tag")), p)); break;
                case "get_footplace": out = footplace(p.get("itools_user_id")); break;
                case "view_summary": out = summary(p.get("bookid")); break;
                case "trace": out = trace(p.get("bookid")); break;
                case "stat": stats.add(p.get("bookid") + ":" + p.get("event")); out = status("ok"); break;
                case "search_rand": out = hotWords(); break;
                case "get_tuijian": out = recommended(); break;
                case "get_body": out = body(p.get("link")); break;
                case "kill_android": out = kill(); break;
                case "check_version": out = version(); break;
                case "add_feedback": feedbacks.add(p); out = status("ok"); break;
                case "check_id": out = checkId(p); break;
                case "add_user": out = addUser(p); break;
                case "content_list": contentList(ex, p); return;
                default:
                    send(ex, 404, JSON_TYPE, Json.write(status("fail")).getBytes(StandardCharsets.UTF_8));
                    return;
            }
        }
        json(ex, out);
    }

    // ---- answers ----

    /** The book as the app's BookInfoEntity reads it: no id (a local row id), bookid a string. */
    private Map<String, Object> bookInfo(Map<String, Object> b) {
        Map<String, Object> s = source(b, null);
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("bookid", str(b.get("bookid")));
        o.put("book_name", b.get("book_name"));
        o.put("author", b.get("author"));
        o.put("type", b.get("type"));
        o.put("status", b.get("status"));
        o.put("icon", icon(b));
        o.put("comment", b.get("comment"));
        o.put("shortIntro", b.get("shortIntro"));
        o.put("update_date", s.get("update_date"));
        o.put("lastChapter", lastTitle(s));
        o.put("source", s.get("source"));
        return o;
    }

    private String icon(Map<String, Object> b) {
        String id = str(b.get("bookid"));
        return IMG_BASE + (new File(new File(dataDir, "covers"), id + ".png").isFile() ? id : "1001") + ".png";
    }

    private List<Object> bookInfos(List<Map<String, Object>> books) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> b : books) {
            out.add(bookInfo(b));
        }
        return out;
    }

    private List<Object> index() {
        Map<String, Object> idx = map(data.get("index"));
        List<Object> out = new ArrayList<Object>();
        out.add(section(idx.get("hot_title"), "data", bookInfos(first(byTop("hot"), 6))));
        out.add(section(idx.get("boy_title"), "data", bookInfos(first(byField("gender", "male"), 3))));
        out.add(section(idx.get("girl_title"), "data", bookInfos(first(byField("gender", "female"), 3))));
        List<Object> groups = new ArrayList<Object>();
        for (Object g : list(idx.get("jingpin"))) {
            Map<String, Object> gm = map(g);
            groups.add(section(gm.get("title"), "data", bookInfos(first(sorted(str(gm.get("sort"))), 6))));
        }
        out.add(section(idx.get("jingpin_title"), "jingpin_data", groups));
        List<Object> themes = new ArrayList<Object>();
        for (Map<String, Object> t : first(topicsSorted("zhuti_last_seven_days"), 3)) {
            themes.add(theme(t));
        }
        out.add(section(idx.get("zhuti_title"), "zhuti_data", themes));
        // "sections" in the index data answers only that many sections.
        Object sections = idx.get("sections");
        return sections == null ? out : out.subList(0, ((Number) sections).intValue());
    }

    private static Map<String, Object> section(Object title, String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("title", title);
        m.put(key, value);
        return m;
    }

    private List<Object> topIndex() {
        List<Object> out = new ArrayList<Object>();
        for (Object r : list(data.get("rankings"))) {
            Map<String, Object> rm = map(r);
            Map<String, Object> o = new LinkedHashMap<String, Object>();
            o.put("tag", rm.get("tag"));
            o.put("tag_name", rm.get("tag_name"));
            o.put("data", bookInfos(first(byTop(str(rm.get("tag"))), 3)));
            out.add(o);
        }
        return out;
    }

    private List<Map<String, Object>> topicsSorted(String tag) {
        List<Map<String, Object>> ts = new ArrayList<Map<String, Object>>();
        for (Object o : list(data.get("topics"))) {
            ts.add(map(o));
        }
        // Seven days: by last update; newest: by creation; most collected: by collector count.
        final String key = "zhuti_zuixinfabu".equals(tag) ? "created"
                : "zhuti_zuiduoshoucang".equals(tag) ? "collectorCount" : "update_date";
        Collections.sort(ts, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> x, Map<String, Object> y) {
                return Long.compare(num(y.get(key)), num(x.get(key)));
            }
        });
        return ts;
    }

    private Map<String, Object> theme(Map<String, Object> t) {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("id", str(t.get("id")));
        o.put("title", t.get("title"));
        o.put("desc", t.get("desc"));
        o.put("icon", firstBookIcon(t));
        o.put("collectorCount", str(t.get("collectorCount")));
        return o;
    }

    private String firstBookIcon(Map<String, Object> t) {
        List<Object> ids = list(t.get("books"));
        Map<String, Object> b = ids.isEmpty() ? null : book(str(ids.get(0)));
        return b == null ? IMG_BASE + "1001.png" : icon(b);
    }

    private List<Object> topics(Map<String, String> p) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> t : page(topicsSorted(p.get("tag")), p)) {
            out.add(theme(t));
        }
        return out;
    }

    private Object topicDetail(String zid) {
        for (Object o : list(data.get("topics"))) {
            Map<String, Object> t = map(o);
            if (str(t.get("id")).equals(zid)) {
                Map<String, Object> d = new LinkedHashMap<String, Object>();
                d.put("title", t.get("title"));
                d.put("desc", t.get("desc"));
                d.put("author_nickname", t.get("author_nickname"));
                d.put("created", str(t.get("created")));
                d.put("icon", firstBookIcon(t));
                d.put("collectorCount", str(t.get("collectorCount")));
                d.put("update_date", str(t.get("update_date")));
                List<Object> books = new ArrayList<Object>();
                for (Object id : list(t.get("books"))) {
                    Map<String, Object> b = book(str(id));
                    if (b != null) {
                        books.add(bookInfo(b));
                    }
                }
                d.put("booklist", books);
                return d;
            }
        }
        return null;
    }

    private Object tags() {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        // Without tag data the answer is a rejected one (ok 0).
        o.put("ok", Long.valueOf(data.get("tags") == null ? 0 : 1));
        o.put("data", data.get("tags"));
        return o;
    }

    private List<Object> randomIds() {
        List<Object> ids = new ArrayList<Object>();
        for (Map<String, Object> b : books()) {
            ids.add(str(b.get("bookid")));
        }
        Collections.shuffle(ids);
        return ids;
    }

    private Object detail(Map<String, String> p) {
        Map<String, Object> b = book(str(p.get("bookid")));
        if (b == null) {
            return null;
        }
        String user = p.get("itools_user_id");
        if (user != null && user.length() > 0) {
            List<String> fp = footprints.get(user);
            if (fp == null) {
                fp = new ArrayList<String>();
                footprints.put(user, fp);
            }
            fp.remove(str(b.get("bookid")));
            fp.add(str(b.get("bookid")));
        }
        return bookInfo(b);
    }

    private List<Object> footplace(String user) {
        List<Object> out = new ArrayList<Object>();
        List<String> fp = user == null ? null : footprints.get(user);
        if (fp != null) {
            // Latest first.
            for (int i = fp.size() - 1; i >= 0; i--) {
                Map<String, Object> b = book(fp.get(i));
                if (b != null) {
                    out.add(bookInfo(b));
                }
            }
        }
        return out;
    }

    private List<Object> summary(String bookid) {
        List<Object> out = new ArrayList<Object>();
        Map<String, Object> b = bookid == null ? null : book(bookid);
        if (b == null) {
            return out;
        }
        for (Object o : list(b.get("sources"))) {
            Map<String, Object> s = map(o);
            List<Object> chapters = list(s.get("chapters"));
            Map<String, Object> g = new LinkedHashMap<String, Object>();
            g.put("source", s.get("source"));
            g.put("host", s.get("host"));
            g.put("title", lastTitle(s));
            g.put("update_date", s.get("update_date"));
            g.put("name", s.get("name"));
            g.put("link", chapters.isEmpty() ? "" : link(b, s, chapters.size() - 1));
            out.add(g);
        }
        return out;
    }

    private Object trace(String ids) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        if (ids == null) {
            return out;
        }
        for (String id : ids.split(",")) {
            Map<String, Object> b = book(id.trim());
            if (b != null) {
                Map<String, Object> full = bookInfo(b);
                Map<String, Object> u = new LinkedHashMap<String, Object>();
                for (String k : new String[] {"bookid", "book_name", "lastChapter", "source", "status", "update_date"}) {
                    u.put(k, full.get(k));
                }
                out.put(id.trim(), u);
            }
        }
        return out;
    }

    private List<Object> hotWords() {
        List<Object> words = new ArrayList<Object>();
        for (Map<String, Object> b : books()) {
            words.add(b.get("book_name"));
        }
        Collections.shuffle(words);
        return first(words, 10);
    }

    private List<Object> recommended() {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> b : books()) {
            if (Boolean.TRUE.equals(b.get("recommend"))) {
                out.add(b);
            }
        }
        return bookInfos(out);
    }

    private Object body(String link) {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        if (link != null) {
            for (Map<String, Object> b : books()) {
                for (Object so : list(b.get("sources"))) {
                    Map<String, Object> s = map(so);
                    List<Object> chapters = list(s.get("chapters"));
                    for (int i = 0; i < chapters.size(); i++) {
                        if (link.equals(link(b, s, i))) {
                            Map<String, Object> c = new LinkedHashMap<String, Object>();
                            c.put("title", map(chapters.get(i)).get("title"));
                            c.put("body", map(chapters.get(i)).get("body"));
                            o.put("ok", Boolean.TRUE);
                            o.put("chapter", c);
                            return o;
                        }
                    }
                }
            }
        }
        o.put("ok", Boolean.FALSE);
        return o;
    }

    private Object kill() {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("status", killStatus);
        o.put("title", killTitle);
        o.put("log", killLog);
        return o;
    }

    private Object version() {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("ver", Long.valueOf(latestVersion));
        o.put("ver_title", versionTitle);
        o.put("md5", packageMd5());
        o.put("dl_url", UPDATE_BASE + "reader-" + latestVersion + ".apk");
        o.put("content", versionContent);
        o.put("regTime", Long.valueOf(versionRegTime));
        return o;
    }

    private Map<String, Object> suggest(String q) {
        List<Object> names = new ArrayList<Object>();
        synchronized (this) {
            if (q != null && q.length() > 0) {
                for (Map<String, Object> b : books()) {
                    if (str(b.get("book_name")).startsWith(q)) {
                        names.add(b.get("book_name"));
                    }
                }
            }
        }
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("status", Long.valueOf(names.isEmpty() ? 0 : 1));
        o.put("data", names);
        return o;
    }

    private static String token(Map<String, String> p) {
        for (String k : new String[] {"access_token", "token", "openid", "uid"}) {
            if (p.get(k) != null && p.get(k).length() > 0) {
                return p.get(k);
            }
        }
        return null;
    }

    private Object checkId(Map<String, String> p) {
        String token = token(p);
        for (Map<String, Object> u : users()) {
            if (token != null && token.equals(u.get("token"))) {
                Map<String, Object> o = new LinkedHashMap<String, Object>(u);
                o.remove("token");
                o.put("status", "ok");
                return o;
            }
        }
        return status("fail");
    }

    private Object addUser(Map<String, String> p) {
        String token = token(p);
        if (token == null) {
            return status("fail");
        }
        Map<String, Object> u = null;
        for (Map<String, Object> x : users()) {
            if (token.equals(x.get("token"))) {
                u = x;
            }
        }
        if (u == null) {
            String id = String.valueOf(10001 + users().size());
            u = addUser(token, id, firstOf(p, "nickname", "username", "name"), firstOf(p, "icon", "avatar", "figureurl"),
                    firstOf(p, "gender", "sex"));
            String refer = firstOf(p, "refer", "type", "from");
            if (refer.length() > 0) {
                u.put("refer", refer);
            }
        }
        Map<String, Object> o = status("ok");
        o.put("itools_user_id", u.get("itools_user_id"));
        return o;
    }

    private static String firstOf(Map<String, String> p, String... keys) {
        for (String k : keys) {
            if (p.get(k) != null) {
                return p.get(k);
            }
        }
        return "";
    }

    /** The catalog of a book's source, with Last-Modified, and 304 when If-Modified-Since matches. */
    private void contentList(Exchange ex, Map<String, String> p) throws IOException {
        Map<String, Object> b = book(str(p.get("bookid")));
        if (b == null) {
            json(ex, new ArrayList<Object>());
            return;
        }
        Map<String, Object> s = source(b, p.get("source"));
        String lastModified = httpDate(num(s.get("update_date")));
        if (lastModified.equals(ex.requestHeaders.get("If-Modified-Since"))) {
            ex.responseHeaders.put("Last-Modified", lastModified);
            send(ex, 304, null, null);
            return;
        }
        List<Object> out = new ArrayList<Object>();
        List<Object> chapters = list(s.get("chapters"));
        for (int i = 0; i < chapters.size(); i++) {
            Map<String, Object> c = new LinkedHashMap<String, Object>();
            c.put("title", map(chapters.get(i)).get("title"));
            c.put("link", link(b, s, i));
            out.add(c);
        }
        ex.responseHeaders.put("Last-Modified", lastModified);
        json(ex, out);
    }

    /** A chapter link opened as a web page (the original site): the chapter as plain HTML. */
    private void chapterPage(Exchange ex, String path) throws IOException {
        synchronized (this) {
            for (Map<String, Object> b : books()) {
                for (Object so : list(b.get("sources"))) {
                    Map<String, Object> s = map(so);
                    List<Object> chapters = list(s.get("chapters"));
                    for (int i = 0; i < chapters.size(); i++) {
                        String l = link(b, s, i);
                        if (l.endsWith(path)) {
                            Map<String, Object> c = map(chapters.get(i));
                            String html = "<html><head><meta charset=\"utf-8\"><title>" + c.get("title")
                                    + "</title></head><body><h1>" + c.get("title") + "</h1><p>"
                                    + str(c.get("body")).replace("\n", "</p><p>") + "</p></body></html>";
                            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                            return;
                        }
                    }
                }
            }
        }
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    // ---- selections ----

    private List<Map<String, Object>> match(String q, boolean authorsToo) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        if (q == null || q.trim().isEmpty()) {
            return out;
        }
        String k = q.trim().toLowerCase(Locale.ROOT);
        for (Map<String, Object> b : books()) {
            if (str(b.get("book_name")).toLowerCase(Locale.ROOT).contains(k)
                    || (authorsToo && str(b.get("author")).toLowerCase(Locale.ROOT).contains(k))) {
                out.add(b);
            }
        }
        return out;
    }

    private List<Map<String, Object>> byAuthor(String author) {
        return byField("author", author);
    }

    private List<Map<String, Object>> byField(String key, String value) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> b : books()) {
            if (value != null && value.equals(b.get(key))) {
                out.add(b);
            }
        }
        return out;
    }

    private List<Map<String, Object>> byTag(String tag) {
        return byList("tags", tag);
    }

    private List<Map<String, Object>> byTop(String tag) {
        return byList("tops", tag);
    }

    private List<Map<String, Object>> byList(String key, String value) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> b : books()) {
            if (value != null && list(b.get(key)).contains(value)) {
                out.add(b);
            }
        }
        return out;
    }

    private List<Map<String, Object>> sorted(final String by) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(books());
        Collections.sort(out, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> x, Map<String, Object> y) {
                if ("update".equals(by)) {
                    return Long.compare(num(source(y, null).get("update_date")), num(source(x, null).get("update_date")));
                }
                String key = "author".equals(by) ? "author" : "book_name";
                return str(x.get(key)).compareTo(str(y.get(key)));
            }
        });
        return out;
    }

    /** Page from 1, limit default 20; a page shorter than limit is the last. */
    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int page = Math.max(1, (int) num(p.get("page")));
        int limit = p.get("limit") == null ? PAGE_LIMIT : Math.max(1, (int) num(p.get("limit")));
        int from = Math.min(all.size(), (page - 1) * limit);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    private static <T> List<T> first(List<T> all, int n) {
        return new ArrayList<T>(all.subList(0, Math.min(n, all.size())));
    }

    private Map<String, Object> source(Map<String, Object> b, String source) {
        List<Object> sources = list(b.get("sources"));
        for (Object o : sources) {
            if (source != null && source.equals(map(o).get("source"))) {
                return map(o);
            }
        }
        return map(sources.get(0));
    }

    private static String lastTitle(Map<String, Object> s) {
        List<Object> chapters = list(s.get("chapters"));
        return chapters.isEmpty() ? "" : str(map(chapters.get(chapters.size() - 1)).get("title"));
    }

    /** The chapter's page on its source site, e.g. http://www.shuyuan-a.example/1001/3.html. */
    private static String link(Map<String, Object> b, Map<String, Object> s, int i) {
        return "http://" + s.get("host") + "/" + b.get("bookid") + "/" + (i + 1) + ".html";
    }

    private static Map<String, Object> status(String s) {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("status", s);
        return o;
    }

    // ---- plumbing ----

    private static void json(Exchange ex, Object value) throws IOException {
        send(ex, 200, JSON_TYPE, Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(Exchange ex, int code, String type, byte[] body) {
        if (type != null) {
            ex.responseHeaders.put("Content-Type", type);
        }
        ex.code = code;
        ex.responseBody = body;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c < 0 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] buf = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(buf, off, n - off);
            if (r < 0) {
                break;
            }
            off += r;
        }
        return buf;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            } catch (Exception e) {
                // A malformed pair is skipped.
            }
        }
    }

    static String httpDate(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(seconds * 1000));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o == null ? new LinkedHashMap<String, Object>() : (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o == null ? new ArrayList<Object>() : (List<Object>) o;
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static long num(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        try {
            return o == null ? 0 : Long.parseLong(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
