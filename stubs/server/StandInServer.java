// Stand-in for the app's PHP server (android_login_api/*.php), which can't be had here.
// Written from the app's own calls: the parameters each screen posts and the replies each one tests for.
// One in-memory store of users and applications serves all six hosts; replies are plain text with no
// trailing newline. The app's host names reach it through stubs/hosts, and its key is made by the build.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    public static final String KEYSTORE = "target/stub-server.p12";
    public static final String KEYSTORE_PASSWORD = "changeit";

    private static class User {
        String password, email, mobileno;
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> applications = new HashMap<>();
    private final Map<String, String> documents = new HashMap<>();
    private HttpsServer server;

    /** Serves the key in keystore on 127.0.0.1:port until stop(). */
    public static StandInServer start(int port, String keystore, String password) throws Exception {
        StandInServer s = new StandInServer();
        s.server = https(port, keystore, password);
        s.server.createContext("/android_login_api/", s::handle);
        s.server.start();
        return s;
    }

    /** An HttpsServer on 127.0.0.1:port serving the key in keystore, not yet started. */
    public static HttpsServer https(int port, String keystore, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        return server;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath();
        String reply;
        synchronized (this) {
            switch (path.substring(path.lastIndexOf('/') + 1)) {
                case "Logi.php": reply = login(params); break;
                case "Reg.php": reply = register(params); break;
                case "passChange.php": reply = changePassword(params); break;
                case "upload.php": reply = upload(params); break;
                case "status.php": reply = status(params); break;
                default: reply = null;
            }
        }
        byte[] body = (reply == null ? "Not Found" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static boolean missing(Map<String, String> params, String... keys) {
        for (String key : keys) {
            if (params.getOrDefault(key, "").isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private User signedIn(Map<String, String> params) {
        User user = users.get(params.getOrDefault("username", ""));
        return user != null && user.password.equals(params.get("password")) ? user : null;
    }

    private String login(Map<String, String> params) {
        User user = signedIn(params);
        return user == null ? "no" : "yes-" + user.mobileno;
    }

    private String register(Map<String, String> params) {
        if (missing(params, "username", "password", "email", "mobileno")) {
            return "error";
        }
        if (users.containsKey(params.get("username"))) {
            return "exist";
        }
        User user = new User();
        user.password = params.get("password");
        user.email = params.get("email");
        user.mobileno = params.get("mobileno");
        users.put(params.get("username"), user);
        return "success";
    }

    /** num "one": test is the mobile number (reset); num "two": test is the current password of username (change). */
    private String changePassword(Map<String, String> params) {
        if (missing(params, "test", "newpass")) {
            return "error";
        }
        String test = params.get("test");
        for (Map.Entry<String, User> entry : users.entrySet()) {
            User user = entry.getValue();
            if (("one".equals(params.get("num")) && test.equals(user.mobileno))
                    || ("two".equals(params.get("num")) && entry.getKey().equals(params.get("username"))
                            && test.equals(user.password))) {
                user.password = params.get("newpass");
                return "success";
            }
        }
        return "error";
    }

    private String upload(Map<String, String> params) {
        if (signedIn(params) == null || missing(params, "alldata", "document")) {
            return "error";
        }
        applications.put(params.get("username"), params.get("alldata"));
        documents.put(params.get("username"), params.get("document"));
        return "success";
    }

    private String status(Map<String, String> params) {
        return signedIn(params) != null && applications.containsKey(params.get("username")) ? "1" : "0";
    }

    /** Starts the stand-in on port 443 (or args[0]) with the key the build made, until the process is ended. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        start(port, KEYSTORE, KEYSTORE_PASSWORD);
        System.out.println("Stand-in server on https://127.0.0.1:" + port + "/android_login_api/");
    }
}
