/*
 * Unlike the real hosts, every service answers over plain HTTP on the loopback interface, and
 * LogIn tokens live only in this server's memory until it stops or LogOut removes them.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the servers the app fetches from (theme list and theme files, update file, gift-wall files, the
 * OpenSubtitles XML-RPC service, the web lyric search), which can't be reached from here: one local HTTP server
 * that serves them from a folder, FOLDER/HOST/PATH for https://HOST/PATH (see Hosts). A PATH.gz that is not there is
 * PATH gzipped. POST /api.opensubtitles.org/xml-rpc answers LogIn, LogOut and SearchSubtitles from the subtitle
 * files under api.opensubtitles.org/subtitles/LANGUAGE/ (matched by the words of the query's file name, or named
 * MOVIEHASH.EXT for a hash query). /www.google.com/search?q=lyrics TITLE ARTIST answers from the lyric files under
 * www.google.com/lyrics/ whose name's words are all in the query, a line to an element as the lyric search reads it.
 */
public final class LocalServer {
    private final File root;
    private final String base;
    private final Set<String> tokens = new HashSet<>();
    public final HttpServer server;

    private LocalServer(File root) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::file);
        server.createContext("/api.opensubtitles.org/xml-rpc", this::xmlRpc);
        server.createContext("/www.google.com/search", this::lyrics);
    }

    /** Serves the folder on a free port of this machine and points the app's addresses at it (local.server). */
    public static LocalServer start(File root) throws IOException {
        LocalServer local = new LocalServer(root);
        local.server.start();
        System.setProperty("local.server", local.base);
        return local;
    }

    /** Stops serving; the app's addresses are its own again. */
    public void stop() {
        System.clearProperty("local.server");
        server.stop(0);
    }

    private void file(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        boolean gzip = !file.isFile() && file.getName().endsWith(".gz");
        if (gzip) {
            file = new File(file.getPath().substring(0, file.getPath().length() - 3));
        }
        if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        if (gzip) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
                zip.write(body);
            }
            body = out.toByteArray();
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        send(exchange, 200, gzip ? "application/gzip" : type != null ? type : "application/octet-stream", body);
    }

    private void lyrics(HttpExchange exchange) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        String query = raw == null ? "" : URLDecoder.decode(raw.replaceFirst("^q=", ""), "UTF-8");
        List<String> asked = words(query);
        // Unlike a real search result page, the answer holds nothing but the lyric lines of the
        // first matching file, or an empty div when no file's words are all in the query.
        StringBuilder page = new StringBuilder("<html><body><div>");
        File[] files = new File(root, "www.google.com/lyrics").listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName().replaceFirst("\\.[^.]*$", "");
            if (!words(name).isEmpty() && asked.containsAll(words(name))) {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    page.append("<span jsname=\"YS01Ge\">").append(escape(line)).append("</span>");
                }
                break;
            }
        }
        send(exchange, 200, "text/html; charset=utf-8", page.append("</div></body></html>").toString()
                .getBytes(StandardCharsets.UTF_8));
    }

    private void xmlRpc(HttpExchange exchange) throws IOException {
        Object result;
        try (InputStream in = exchange.getRequestBody()) {
            Element call = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            String method = call.getElementsByTagName("methodName").item(0).getTextContent().trim();
            List<Object> params = new ArrayList<>();
            NodeList list = call.getElementsByTagName("param");
            for (int i = 0; i < list.getLength(); i++) {
                params.add(value(child((Element) list.item(i), "value")));
            }
            result = call(method, params);
        } catch (Exception e) {
            result = Map.of("status", "400 Bad Request");
        }
        String xml = "<?xml version=\"1.0\"?><methodResponse><params><param>" + xml(result)
                + "</param></params></methodResponse>";
        send(exchange, 200, "text/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private Object call(String method, List<Object> params) {
        Map<String, Object> reply = new HashMap<>();
        // The real LogIn checks its username, password and user agent; here the parameters are
        // ignored and every call gets a fresh token.
        if (method.equals("LogIn")) {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
            reply.put("token", token);
        } else if (method.equals("LogOut")) {
            tokens.remove(params.get(0));
        } else if (!method.equals("SearchSubtitles")) {
            reply.put("status", "405 Method not allowed");
            return reply;
        } else if (!tokens.contains(params.get(0))) {
            reply.put("status", "401 Unauthorized");
            return reply;
        } else {
            reply.put("data", search(params));
        }
        reply.put("status", "200 OK");
        return reply;
    }

    @SuppressWarnings("unchecked")
    private List<Object> search(List<Object> params) {
        List<Object> found = new ArrayList<>();
        int limit = params.size() > 2 ? (Integer) ((List<Object>) params.get(2)).get(0) : 500;
        for (Object item : params.get(1) instanceof List ? (List<Object>) params.get(1) : List.of()) {
            Map<String, Object> query = (Map<String, Object>) item;
            String hash = (String) query.get("moviehash");
            List<String> name = words(new File(String.valueOf(query.get("query"))).getName()
                    .replaceFirst("\\.[^.]*$", ""));
            for (String language : String.valueOf(query.get("sublanguageid")).split(",")) {
                File[] files = new File(root, "api.opensubtitles.org/subtitles/" + language).listFiles();
                for (File file : files == null ? new File[0] : files) {
                    String base = file.getName().replaceFirst("\\.[^.]*$", "");
                    // The real SearchSubtitles pairs moviehash with moviebytesize and can also
                    // match by IMDb id or tag; here only the hash or the query's file-name words
                    // decide a match, and the size is ignored.
                    boolean match = hash != null ? base.equals(hash) : !name.isEmpty() && words(base).containsAll(name);
                    if (match && found.size() < limit) {
                        // A record holds only these fields, far fewer than the real service
                        // returns (no movie name, IMDb id, ratings or download counts, for
                        // example).
                        Map<String, Object> record = new HashMap<>();
                        record.put("IDSubtitleFile", language + "/" + file.getName());
                        record.put("SubFileName", file.getName());
                        record.put("SubEncoding", "UTF-8");
                        record.put("SubFormat", file.getName().substring(base.length() + 1));
                        record.put("ISO639", language);
                        record.put("LanguageName", new Locale(language).getDisplayLanguage(Locale.ENGLISH));
                        record.put("SubSize", String.valueOf(file.length()));
                        record.put("SubDownloadLink", this.base + "/api.opensubtitles.org/subtitles/" + language + "/"
                                + URLEncoder.encode(file.getName(), StandardCharsets.UTF_8).replace("+", "%20")
                                + ".gz");
                        found.add(record);
                    }
                }
            }
        }
        return found;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>(Arrays.asList(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
        words.remove("");
        return words;
    }

    private static Element child(Element parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && ((Element) node).getTagName().equals(name)) {
                return (Element) node;
            }
        }
        return null;
    }

    /** An XML-RPC value as Java: string, int, boolean, double, struct as Map, array as List. */
    private static Object value(Element value) {
        Element typed = null;
        for (Node node = value.getFirstChild(); node != null && typed == null; node = node.getNextSibling()) {
            typed = node instanceof Element ? (Element) node : null;
        }
        if (typed == null) {
            return value.getTextContent();
        }
        switch (typed.getTagName()) {
            case "int":
            case "i4":
                return Integer.parseInt(typed.getTextContent().trim());
            case "boolean":
                return typed.getTextContent().trim().equals("1");
            case "double":
                return Double.parseDouble(typed.getTextContent().trim());
            case "struct":
                Map<String, Object> struct = new HashMap<>();
                for (Node node = typed.getFirstChild(); node != null; node = node.getNextSibling()) {
                    if (node instanceof Element) {
                        Element member = (Element) node;
                        struct.put(child(member, "name").getTextContent(), value(child(member, "value")));
                    }
                }
                return struct;
            case "array":
                List<Object> array = new ArrayList<>();
                Element data = child(typed, "data");
                for (Node node = data.getFirstChild(); node != null; node = node.getNextSibling()) {
                    if (node instanceof Element) {
                        array.add(value((Element) node));
                    }
                }
                return array;
            default:
                return typed.getTextContent();
        }
    }

    @SuppressWarnings("unchecked")
    private static String xml(Object value) {
        StringBuilder out = new StringBuilder("<value>");
        if (value instanceof Map) {
            out.append("<struct>");
            for (Map.Entry<String, Object> member : ((Map<String, Object>) value).entrySet()) {
                out.append("<member><name>").append(escape(member.getKey())).append("</name>")
                        .append(xml(member.getValue())).append("</member>");
            }
            out.append("</struct>");
        } else if (value instanceof List) {
            out.append("<array><data>");
            for (Object item : (List<Object>) value) {
                out.append(xml(item));
            }
            out.append("</data></array>");
        } else {
            out.append("<string>").append(escape(String.valueOf(value))).append("</string>");
        }
        return out.append("</value>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
