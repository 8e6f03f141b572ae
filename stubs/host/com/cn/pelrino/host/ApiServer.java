// Stand-in for the app's API server, which cannot be had: a small HTTP server on 127.0.0.1 that
// answers the routes the app calls (GET /?r=<route>&...) from stubs/host/api-data.json, each answer
// computed from the request, and serves the files the data names from stubs/host/files/.
package com.cn.pelrino.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {

    private static final File DIR = new File("stubs/host");

    private final HttpServer server;
    private final JsonObject data;

    /** Starts on a free port of 127.0.0.1; "{base}" in the data becomes this server's address. */
    public ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String text = new String(Files.readAllBytes(new File(DIR, "api-data.json").toPath()), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("{base}", getBaseUrl())).getAsJsonObject();
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            File file = new File(DIR, path.substring(1));
            if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
            return;
        }
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String route = String.valueOf(query.get("r"));
        JsonObject body = new JsonObject();
        try {
            if (route.equals("appVersion/checkUpdate")) {
                body = checkUpdate(query);
            } else {
                body.addProperty("code", 0);
                body.add("results", answer(route, query));
            }
        } catch (IllegalArgumentException e) {
            body.addProperty("code", 1);
            body.addProperty("error", e.getMessage());
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, 200, new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement answer(String route, Map<String, String> query) {
        switch (route) {
            case "adImage/getAdImagesAtBoot":
                return page(data.getAsJsonArray("bootAds"), query);
            case "adImage/getAdImagesAtHome":
                return data.get("homeAds");
            case "recommend/home":
                return recommendations();
            case "category/getChannelList":
                return channels();
            case "category/getBookListByCategory":
                return booksOfCategory(query);
            case "book/getInterestList":
                return booksByIds(data.getAsJsonArray("interest"));
            case "book/search":
                return search(query);
            case "book/autocomplete":
                return bookNames();
            case "book/read":
                return bookWithChapters(query.get("id"));
            case "chapter/read":
                return chapter(query.get("id"));
            default:
                throw new IllegalArgumentException("unknown route " + route);
        }
    }

    /** The data's book without its chapters, as lists show it. */
    private JsonObject summary(JsonObject book) {
        JsonObject copy = book.deepCopy();
        copy.remove("chapters");
        return copy;
    }

    private JsonObject findBook(String id) {
        for (JsonElement book : data.getAsJsonArray("books")) {
            if (book.getAsJsonObject().get("id").getAsString().equals(id)) {
                return book.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no book " + id);
    }

    private JsonArray booksByIds(JsonArray ids) {
        JsonArray books = new JsonArray();
        for (JsonElement id : ids) {
            books.add(summary(findBook(id.getAsString())));
        }
        return books;
    }

    private JsonArray recommendations() {
        JsonArray groups = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("recommend")) {
            JsonObject group = element.getAsJsonObject().deepCopy();
            group.add("bookList", booksByIds(group.getAsJsonArray("books")));
            group.remove("books");
            groups.add(group);
        }
        return groups;
    }

    /** Each category carries the number of its books. */
    private JsonArray channels() {
        JsonArray channels = data.getAsJsonArray("channels").deepCopy();
        for (JsonElement channel : channels) {
            for (JsonElement category : channel.getAsJsonObject().getAsJsonArray("categoryList")) {
                int id = category.getAsJsonObject().get("id").getAsInt();
                int count = 0;
                for (JsonElement book : data.getAsJsonArray("books")) {
                    count += book.getAsJsonObject().get("categoryID").getAsInt() == id ? 1 : 0;
                }
                category.getAsJsonObject().addProperty("bookCount", count);
            }
        }
        return channels;
    }

    /** search_isOver "0" keeps books still being written, "1" finished ones, "" all. */
    private JsonArray booksOfCategory(Map<String, String> query) {
        int id = Integer.parseInt(query.get("id"));
        String isOver = query.get("search_isOver");
        JsonArray books = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("books")) {
            JsonObject book = element.getAsJsonObject();
            boolean over = book.get("isOver").getAsInt() == 1;
            if (book.get("categoryID").getAsInt() == id
                    && (isOver.isEmpty() || over == isOver.equals("1"))) {
                books.add(summary(book));
            }
        }
        return page(books, query);
    }

    private JsonArray search(Map<String, String> query) {
        String keyword = query.get("search_keyword");
        JsonArray books = new JsonArray();
        for (JsonElement book : data.getAsJsonArray("books")) {
            if (book.getAsJsonObject().get("name").getAsString().contains(keyword)) {
                books.add(summary(book.getAsJsonObject()));
            }
        }
        return page(books, query);
    }

    private JsonArray bookNames() {
        JsonArray names = new JsonArray();
        for (JsonElement book : data.getAsJsonArray("books")) {
            names.add(book.getAsJsonObject().get("name"));
        }
        return names;
    }

    private JsonObject bookWithChapters(String id) {
        JsonObject stored = findBook(id);
        JsonObject book = summary(stored);
        JsonArray chapters = new JsonArray();
        for (JsonElement chapter : stored.getAsJsonArray("chapters")) {
            JsonObject entry = chapter(chapter.getAsJsonObject().get("id").getAsString());
            entry.remove("content");
            chapters.add(entry);
        }
        book.add("chapterList", chapters);
        return book;
    }

    /** The neighbours are the chapters before and after it in its book, "" at either end. */
    private JsonObject chapter(String id) {
        for (JsonElement book : data.getAsJsonArray("books")) {
            JsonArray chapters = book.getAsJsonObject().getAsJsonArray("chapters");
            for (int i = 0; i < chapters.size(); i++) {
                JsonObject chapter = chapters.get(i).getAsJsonObject();
                if (chapter.get("id").getAsString().equals(id)) {
                    JsonObject copy = chapter.deepCopy();
                    copy.addProperty("lastChapterID", i > 0 ? neighbour(chapters, i - 1) : "");
                    copy.addProperty("nextChapterID", i < chapters.size() - 1 ? neighbour(chapters, i + 1) : "");
                    return copy;
                }
            }
        }
        throw new IllegalArgumentException("no chapter " + id);
    }

    private String neighbour(JsonArray chapters, int index) {
        return chapters.get(index).getAsJsonObject().get("id").getAsString();
    }

    /** page counts from 1; a page past the end is empty. */
    private JsonArray page(JsonArray all, Map<String, String> query) {
        int page = Integer.parseInt(query.get("page"));
        int size = Integer.parseInt(query.get("size"));
        JsonArray part = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.size(), page * size); i++) {
            part.add(all.get(i));
        }
        return part;
    }

    /** Offers the latest version when the asking versionCode is older. */
    private JsonObject checkUpdate(Map<String, String> query) {
        JsonObject latest = data.getAsJsonObject("latestVersion");
        JsonObject body = new JsonObject();
        if (Integer.parseInt(query.get("versionCode")) < latest.get("versionCode").getAsInt()) {
            body.addProperty("status", 0);
            body.addProperty("message", "有新版本");
            body.add("data", latest);
        } else {
            body.addProperty("status", 1);
            body.addProperty("message", "已是最新版本");
        }
        return body;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int split = pair.indexOf('=');
                if (split > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, split), "UTF-8"),
                            URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
