// Stand-in for the book server: serves every BookService endpoint on 127.0.0.1 from the data set in server-data/.
package com.ixneren.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;

/**
 * Answers are computed from the request over books.json: pages of book lists hold {@link #PAGE_SIZE}
 * books (page numbers from 1), shelf pages {@link #SHELF_PAGE_SIZE} (pageNum from 0); shelves and
 * login ids live in memory per instance. Chapter ids are bookId * 1000 + chapterIndex (from 1),
 * volume ids bookId * 10 + volumeCode (from 1). The word-count filter (startWord, endWord) is in
 * units of 10,000 characters (万字): startWord <= wordCount / 10000 < endWord.
 * An unknown book, chapter, category, rank or channel answers code 404 with a msg.
 */
public final class ContentServer {
    public static final int PAGE_SIZE = 3;
    public static final int SHELF_PAGE_SIZE = 36;
    private static final ZoneOffset ZONE = ZoneOffset.ofHours(8);
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class Data { Map<String, Integer> ad; List<Cat> categories; List<RankSpec> ranks;
        Map<String, List<List<Module>>> home; List<Book> books; }
    static final class Cat { int id; String name; int channel; }
    static final class RankSpec { long id; String name; int channel; List<String> colors; List<Long> books; }
    static final class Module { String type, name; List<Long> books, ranks; List<String> nav; }
    static final class Book { long id; int cat; long words; String name, author, status, tags, date, intro;
        List<Vol> volumes; transient List<Chap> chaps; }
    static final class Vol { String name; List<List<String>> chapters; }
    static final class Chap { long id; int index, volumeCode; String name, text; long time; }
    static final class Shelved { long bookId, chapterId, time; int progress, categoryId; }
    static final class ApiError extends RuntimeException { ApiError(String msg) { super(msg); } }

    private final Gson gson = new Gson();
    private final Data data;
    private final Map<Long, Book> books = new LinkedHashMap<>();
    private final Map<String, List<Shelved>> shelves = new HashMap<>();
    private final byte[] cover;
    private final HttpServer http;
    private int nextUserId = 10001;

    private ContentServer(int port) throws IOException {
        try (InputStream in = ContentServer.class.getResourceAsStream("/server-data/books.json");
             InputStream png = ContentServer.class.getResourceAsStream("/server-data/cover.png")) {
            data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
            cover = png.readAllBytes();
        }
        for (Book b : data.books) {
            books.put(b.id, b);
            b.chaps = new ArrayList<>();
            int total = 0;
            for (Vol v : b.volumes) total += v.chapters.size();
            // The newest chapter is dated b.date, each earlier one a day before the next.
            long newest = LocalDateTime.parse(b.date.replace(' ', 'T')).toInstant(ZONE).toEpochMilli();
            for (int vc = 1; vc <= b.volumes.size(); vc++)
                for (List<String> c : b.volumes.get(vc - 1).chapters)
                    addChap(b, vc, c.get(0), String.join("\n", c.subList(1, c.size())), newest - (total - b.chaps.size() - 1) * 86_400_000L);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static ContentServer start(int port) {
        try {
            return new ContentServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    /** Appends a chapter, dated now, to the book's last volume, so shelves see the book as updated; returns its id. */
    public synchronized long addChapter(long bookId, String chapterName, String content) {
        Book b = book(String.valueOf(bookId));
        return addChap(b, b.volumes.size(), chapterName, content, System.currentTimeMillis()).id;
    }

    public static void main(String[] args) {
        System.out.println(start(Integer.parseInt(args[0])).baseUrl());
    }

    private static Chap addChap(Book b, int volumeCode, String name, String text, long time) {
        Chap c = new Chap();
        c.index = b.chaps.size() + 1;
        c.id = b.id * 1000 + c.index;
        c.volumeCode = volumeCode;
        c.name = name;
        c.text = text;
        c.time = time;
        b.chaps.add(c);
        return c;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.equals("cover.png")) {
                send(ex, "image/png", cover);
                return;
            }
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
            JsonObject body = ex.getRequestMethod().equals("POST")
                    ? gson.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class) : null;
            Map<String, Object> answer;
            try {
                synchronized (this) {
                    answer = map("code", 0, "msg", "ok", "data", answer(path, q, body), "timestamp", System.currentTimeMillis());
                }
            } catch (ApiError e) {
                answer = map("code", 404, "msg", e.getMessage(), "timestamp", System.currentTimeMillis());
            }
            send(ex, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private Object answer(String path, Map<String, String> q, JsonObject body) {
        switch (path) {
            case "book/chapter/content": {
                Book b = book(q.get("bookId"));
                Chap c = chapter(b, q.get("chapterId"));
                return map("bookId", b.id, "chapterId", c.id, "chapterName", c.name, "content", c.text);
            }
            case "book/chapter/list": {
                Book b = book(q.get("bookId"));
                List<Object> volumes = new ArrayList<>();
                for (int vc = 1; vc <= b.volumes.size(); vc++) {
                    int code = vc;
                    volumes.add(map("volumeId", b.id * 10 + vc, "volumeName", b.volumes.get(vc - 1).name, "bookName", b.name,
                            "chapterList", b.chaps.stream().filter(c -> c.volumeCode == code).map(c -> chapterDto(b, c)).collect(Collectors.toList())));
                }
                return map("bookInfo", dto(b), "volumes", volumes);
            }
            case "book/detail": {
                Book b = book(q.get("bookId"));
                if (!"1".equals(q.get("page"))) return List.of();
                Shelved s = shelved(q.get("userId"), b.id);
                Map<String, Object> d = dto(b);
                if (s != null) d.put("progress", s.progress);
                Map<String, Object> first = dto(b);
                Chap c = b.chaps.get(0);
                first.put("firstChapter", map("chapterId", c.id, "chapterName", c.name, "content", c.text,
                        "nextChapterId", b.chaps.size() > 1 ? b.chaps.get(1).id : null));
                return List.of(map("moduleType", "book_top", "data", d), map("moduleType", "book_intro", "data", d),
                        map("moduleType", "first_chapter", "data", first), map("moduleType", "copy_right", "data", d));
            }
            case "book/end/recommend": {
                Book b = book(q.get("bookId"));
                int channel = cat(b.cat).channel;
                return data.books.stream().filter(o -> o != b && cat(o.cat).channel == channel)
                        .sorted(Comparator.comparing(o -> o.cat != b.cat)).map(this::dto).collect(Collectors.toList());
            }
            case "category/list":
                return data.categories.stream().map(c -> map("authorCategory", channelName(c.channel), "id", c.id,
                        "imgPath", baseUrl() + "cover.png", "name", c.name)).collect(Collectors.toList());
            case "category/books": {
                Cat c = cat(Integer.parseInt(q.get("categoryId")));
                String status = q.get("bookStatue"), start = q.get("startWord"), end = q.get("endWord");
                return page(data.books.stream().filter(b -> b.cat == c.id && (status == null || status.equals(b.status))
                                && (start == null || b.words >= Long.parseLong(start) * 10000)
                                && (end == null || b.words < Long.parseLong(end) * 10000)),
                        Integer.parseInt(q.get("page")) - 1, PAGE_SIZE);
            }
            case "rank/list": {
                int channel = Integer.parseInt(q.get("topLabelType"));
                return data.ranks.stream().filter(r -> r.channel == channel)
                        .map(r -> map("billboardId", r.id, "name", r.name, "topLabelType", r.channel)).collect(Collectors.toList());
            }
            case "rank/books":
                return page(rank(q.get("billboardId")).books.stream().map(books::get), Integer.parseInt(q.get("page")) - 1, PAGE_SIZE);
            case "search/books": {
                String word = q.get("searchName");
                return page(data.books.stream().filter(b -> b.name.contains(word) || b.author.contains(word)),
                        Integer.parseInt(q.get("page")) - 1, PAGE_SIZE);
            }
            case "search/associate": {
                String word = q.get("searchName");
                Set<String> values = new LinkedHashSet<>();
                data.books.forEach(b -> { if (b.name.contains(word)) values.add(b.name); });
                data.books.forEach(b -> { if (b.author.contains(word)) values.add(b.author); });
                return values.stream().limit(10).map(v -> map("value", v)).collect(Collectors.toList());
            }
            case "search/guess": {
                String user = q.get("userId");
                return data.books.stream().filter(b -> shelved(user, b.id) == null).limit(15).map(this::dto).collect(Collectors.toList());
            }
            case "bookshelf/add": {
                JsonObject bm = body.has("bookmarkChapter") ? body.getAsJsonObject("bookmarkChapter") : null;
                Book b = book(body.getAsJsonObject("book").get("bookId").getAsString());
                String user = body.get("userId").getAsString();
                Shelved s = new Shelved();
                s.bookId = b.id;
                s.chapterId = bm == null ? b.chaps.get(0).id : chapter(b, bm.get("chapterId").getAsString()).id;
                s.progress = body.get("progress").getAsInt();
                s.categoryId = body.get("categoryId").getAsInt();
                s.time = System.currentTimeMillis();
                List<Shelved> shelf = shelves.computeIfAbsent(user, k -> new ArrayList<>());
                shelf.removeIf(o -> o.bookId == b.id);
                shelf.add(0, s);
                return shelfItem(user, s);
            }
            case "bookshelf/delete": {
                Set<String> ids = Set.of(q.get("collectionId").split(","));
                shelves.getOrDefault(q.get("userId"), new ArrayList<>()).removeIf(s -> ids.contains(String.valueOf(s.bookId)));
                return true;
            }
            case "bookshelf/list": {
                String user = q.get("userId"), category = q.get("categoryId");
                List<Object> items = shelves.getOrDefault(user, List.of()).stream()
                        .filter(s -> "0".equals(category) || String.valueOf(s.categoryId).equals(category))
                        .map(s -> shelfItem(user, s)).collect(Collectors.toList());
                return page(items, Integer.parseInt(q.get("pageNum")), SHELF_PAGE_SIZE);
            }
            case "home/modules": {
                String type = q.get("type");
                List<List<Module>> pages = data.home.get(type);
                if (pages == null) throw new ApiError("没有这个频道: " + type);
                int page = Integer.parseInt(q.get("page"));
                return page > pages.size() ? List.of() : pages.get(page - 1).stream().map(m -> module(type, m)).collect(Collectors.toList());
            }
            case "config/ad":
                return map("read", data.ad);
            case "user/login":
                return map("userId", nextUserId++);
            default:
                throw new ApiError("没有这个接口: " + path);
        }
    }

    /** One home module; rank entries are BookDTOs carrying the rank (bookId = billboardId) and its books. */
    private Map<String, Object> module(String type, Module m) {
        List<Object> items = new ArrayList<>();
        Integer channel = type.equals("boy") ? Integer.valueOf(1) : type.equals("girl") ? Integer.valueOf(2) : null;
        Long billboard = null;
        if (m.books != null) for (Long id : m.books) {
            Map<String, Object> d = dto(books.get(id));
            d.put("source", map("sourcePageName", type, "sourceModelName", m.name, "orderNo", items.size() + 1));
            items.add(d);
        }
        if (m.nav != null) for (String name : m.nav)
            items.add(map("bookId", items.size() + 1, "name", name, "coverImageUrl", baseUrl() + "cover.png"));
        if (m.ranks != null) for (Long id : m.ranks) {
            RankSpec r = rank(String.valueOf(id));
            int max = m.type.equals("group_billboard") ? 3 : 8;
            items.add(map("bookId", r.id, "name", r.name, "topLabelType", r.channel, "targetBillboardId", r.id,
                    "items", r.books.stream().limit(max).map(b -> dto(books.get(b))).collect(Collectors.toList()),
                    "topBarStart", r.colors.get(0), "topBarEnd", r.colors.get(1), "contentBg", r.colors.get(2), "numberBg", r.colors.get(3)));
            if (billboard == null) {
                billboard = r.id;
                channel = r.channel;
            }
        }
        return map("items", items, "moduleDesc", "", "moduleType", m.type, "name", m.name, "targetPath", "",
                "topLabelType", channel, "targetBillboardId", billboard);
    }

    private Map<String, Object> shelfItem(String user, Shelved s) {
        Book b = books.get(s.bookId);
        return map("book", dto(b), "bookAuthorId", 0, "bookmarkChapter", chapterDto(b, chapter(b, String.valueOf(s.chapterId))),
                "categoryId", s.categoryId, "progress", s.progress, "userId", Integer.parseInt(user),
                "lastUpdateChapter", chapterDto(b, b.chaps.get(b.chaps.size() - 1)), "bookmarkTimeValue", s.time);
    }

    private Map<String, Object> dto(Book b) {
        String category = cat(b.cat).name;
        return map("bookId", b.id, "bookName", b.name, "authorPenname", b.author, "coverImageUrl", baseUrl() + "cover.png",
                "introduction", b.intro, "keyWord", b.tags, "categoryName", category, "channelName", channelName(cat(b.cat).channel),
                "className", category, "bookStatus", b.status, "lastUpdateChapterDate", date(b.chaps.get(b.chaps.size() - 1).time),
                "wordCount", b.words);
    }

    private static Map<String, Object> chapterDto(Book b, Chap c) {
        return map("bookId", b.id, "chapterId", c.id, "chapterIndex", c.index, "chapterName", c.name, "createTimeValue", c.time,
                "isVIP", "0", "updateDate", date(c.time), "updateTimeValue", c.time, "volumeCode", c.volumeCode,
                "volumeId", b.id * 10 + c.volumeCode, "bookName", b.name);
    }

    /** A BaseListData page: index counts from 0. */
    private Map<String, Object> page(java.util.stream.Stream<Book> found, int index, int size) {
        return page(found.map(this::dto).collect(Collectors.toList()), index, size);
    }

    private static Map<String, Object> page(List<?> all, int index, int size) {
        int from = Math.min(Math.max(index, 0) * size, all.size()), to = Math.min(from + size, all.size());
        return map("count", to - from, "hasMore", to < all.size(), "items", all.subList(from, to), "offset", from, "total", all.size());
    }

    private Book book(String id) {
        Book b = id == null || !id.matches("\\d+") ? null : books.get(Long.parseLong(id));
        if (b == null) throw new ApiError("书籍不存在: " + id);
        return b;
    }

    private static Chap chapter(Book b, String id) {
        return b.chaps.stream().filter(c -> String.valueOf(c.id).equals(id)).findFirst()
                .orElseThrow(() -> new ApiError("章节不存在: " + id));
    }

    private Cat cat(int id) {
        return data.categories.stream().filter(c -> c.id == id).findFirst().orElseThrow(() -> new ApiError("分类不存在: " + id));
    }

    private RankSpec rank(String id) {
        return data.ranks.stream().filter(r -> String.valueOf(r.id).equals(id)).findFirst()
                .orElseThrow(() -> new ApiError("榜单不存在: " + id));
    }

    private Shelved shelved(String user, long bookId) {
        return shelves.getOrDefault(user, List.of()).stream().filter(s -> s.bookId == bookId).findFirst().orElse(null);
    }

    private static String channelName(int channel) { return channel == 1 ? "男生" : "女生"; }

    private static String date(long millis) { return DATE.format(LocalDateTime.ofEpochSecond(millis / 1000, 0, ZONE)); }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
