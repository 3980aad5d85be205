/*
 * Replacement for the app's song and theme server, which can't be had: a small HTTP server that answers the app's
 * SOAP 1.1 calls of namespace ns_songlist from the files of the folder it serves, and serves those files.
 *   get_song_name_list                -> the names (without .mp3) of <folder>/songs/*.mp3
 *   get_themelist_bythemename(name)   -> the theme thumbnails of <folder>/themes whose name holds that word
 *   get_themelist_byfirstletter(name) -> the theme thumbnails whose name begins with that prefix (n, p or l)
 *   get_themelist_byname_bytimezone   -> every theme thumbnail (one list for all time zones)
 *   clickcount_bypackagename          -> counted, answers the new count
 * GET /vm/songs/<file> and /vm/themes/<file> serve the files. Theme thumbnails are named <p>_thumb_<name>.png.
 * The start and the tests run it on 127.0.0.1 port 80 and point the app's content hosts at it (stubs/host/hosts).
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SongServer {
    private final File folder;
    private HttpServer server;
    public int clicks;

    public SongServer(File folder) {
        this.folder = folder;
    }

    public SongServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod()) && path.endsWith(".asmx")) {
                soap(ex);
                return;
            }
            String[] parts = path.split("/");
            File file = parts.length == 4 && parts[1].equals("vm") ? new File(new File(folder, parts[2]), parts[3]) : null;
            if (file == null || !file.isFile() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
                send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
            } else {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "audio/mpeg", Files.readAllBytes(file.toPath()));
            }
        } finally {
            ex.close();
        }
    }

    private void soap(HttpExchange ex) throws IOException {
        Element method;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element body = (Element) f.newDocumentBuilder().parse(ex.getRequestBody())
                    .getDocumentElement().getElementsByTagNameNS("*", "Body").item(0);
            method = firstElement(body);
        } catch (Exception e) {
            send(ex, 500, "text/xml; charset=utf-8", fault("Bad request: " + e.getMessage()));
            return;
        }
        String name = method.getLocalName();
        String arg = firstElement(method) == null ? "" : firstElement(method).getTextContent().trim().toLowerCase();
        List<String> items = new ArrayList<>();
        if (name.equals("get_song_name_list")) {
            for (String s : list("songs")) if (s.endsWith(".mp3")) items.add(s.substring(0, s.length() - 4));
        } else if (name.startsWith("get_themelist_")) {
            for (String s : list("themes")) {
                if (!s.endsWith(".png") || !s.contains("_thumb_")) continue;
                String theme = s.substring(0, s.length() - 4);
                if (name.equals("get_themelist_bythemename") && !theme.contains(arg)) continue;
                if (name.equals("get_themelist_byfirstletter") && !theme.startsWith(arg)) continue;
                items.add(theme);
            }
        } else if (name.equals("clickcount_bypackagename")) {
            items.add(String.valueOf(++clicks));
        } else {
            send(ex, 500, "text/xml; charset=utf-8", fault("Unknown method " + name));
            return;
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
        sb.append('<').append(name).append("Response xmlns=\"ns_songlist\"><").append(name).append("Result>");
        for (String item : items) sb.append("<string>").append(escape(item)).append("</string>");
        sb.append("</").append(name).append("Result></").append(name).append("Response></soap:Body></soap:Envelope>");
        send(ex, 200, "text/xml; charset=utf-8", sb.toString().getBytes("UTF-8"));
    }

    private List<String> list(String sub) {
        String[] names = new File(folder, sub).list();
        if (names == null) return new ArrayList<>();
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        return null;
    }

    private static byte[] fault(String message) throws IOException {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>").getBytes("UTF-8");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
