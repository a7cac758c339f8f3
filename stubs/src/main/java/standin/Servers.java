// Stand-in of the mod's three servers, which can't be reached here: the FeatureHub Edge, Sentry and the mod's
// mappings API, all on https://127.0.0.1:443 (their names resolve there through the hosts file in stubs/).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import javax.net.ssl.SSLContext;
import net.fabricmc.mappingio.MappingReader;
import net.fabricmc.mappingio.tree.MappingTreeView;
import net.fabricmc.mappingio.tree.MemoryMappingTree;

public final class Servers {
    /** The SDK key that the Edge serves unless another is given: the mod's feature_key. */
    private static final String SDK_KEY = "default/qol-client-env/qolClientKey*7a3f9c1e5b";

    public static void main(String[] args) throws Exception {
        Path features = Path.of(args[0]);
        String sdkKey = args.length > 1 ? args[1] : SDK_KEY;
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/features/", exchange -> edge(exchange, features, sdkKey));
        server.createContext("/api/0/envelope/", Servers::sentry);
        server.createContext("/api/mappings", Servers::mappings);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("Servers stand-in listening on https://127.0.0.1:443, features from " + features);
    }

    /** FeatureHub Edge, client-evaluated SSE: the features file's list, again whenever the file changes. */
    private static void edge(HttpExchange exchange, Path features, String sdkKey) throws IOException {
        String key = exchange.getRequestURI().getPath().substring("/features/".length());
        if (!key.equals(sdkKey)) {
            notFound(exchange, "Edge: unknown SDK key " + key);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            // Only whole lists and acks are sent, resent whenever the file's text changes; a real
            // Edge can also stream single feature updates and deletions.
            for (String sent = null; ; Thread.sleep(500)) {
                String list = Files.readString(features);
                if (list.equals(sent)) {
                    event(out, "ack", "{}"); // keeps the connection within the SDK's read timeout
                    continue;
                }
                event(out, "features", list);
                System.out.println("Edge: sent the features of " + features);
                sent = list;
            }
        } catch (IOException | InterruptedException e) {
            System.out.println("Edge: connection closed");
        }
    }

    private static void notFound(HttpExchange exchange, String message) throws IOException {
        System.out.println(message);
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }

    private static void event(OutputStream out, String name, String data) throws IOException {
        StringBuilder event = new StringBuilder("event: ").append(name).append('\n');
        data.lines().forEach(line -> event.append("data: ").append(line).append('\n'));
        out.write(event.append('\n').toString().getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** Sentry's envelope endpoint: prints what each item says. */
    private static void sentry(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (body.length > 1 && body[0] == (byte) 0x1f && body[1] == (byte) 0x8b) {
            body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
        }
        // the envelope's header, then for each item its header and its payload, a line each
        String[] lines = new String(body, StandardCharsets.UTF_8).split("\n");
        // Each item header and payload is taken as one line apiece, with no use of a length in the
        // header, which Sentry's envelope format allows for payloads.
        for (int i = 1; i + 1 < lines.length; i += 2) {
            String type = JsonParser.parseString(lines[i]).getAsJsonObject().get("type").getAsString();
            printItem(type, JsonParser.parseString(lines[i + 1]).getAsJsonObject());
        }
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    private static void printItem(String type, JsonObject item) {
        if (type.equals("session")) {
            System.out.println("Sentry: session " + item.get("status").getAsString());
        } else if (type.equals("event")) {
            JsonObject user = item.getAsJsonObject("user");
            System.out.println("Sentry: event from user " + user.get("id").getAsString() + " " + user.get("username").getAsString());
            for (JsonElement exception : item.getAsJsonObject("exception").getAsJsonArray("values")) {
                System.out.println("Sentry:   " + exception.getAsJsonObject().get("type").getAsString() + ": " + exception.getAsJsonObject().get("value").getAsString());
                for (JsonElement frame : exception.getAsJsonObject().getAsJsonObject("stacktrace").getAsJsonArray("frames")) {
                    System.out.println("Sentry:     contextLine " + frame.getAsJsonObject().get("context_line"));
                }
            }
        } else {
            System.out.println("Sentry: " + type);
        }
    }

    /** The mod's mappings API: a Yarn tiny file kept in stubs/, as the JSON of intermediary to named names. */
    private static void mappings(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String namespace = query.replaceAll(".*namespace=([^&]*).*", "$1");
        String version = query.replaceAll(".*version=([^&]*).*", "$1");
        InputStream tiny = Servers.class.getResourceAsStream("/mappings/" + namespace + "-" + version + ".tiny");
        if (tiny == null) {
            notFound(exchange, "Mappings: none for " + namespace + " " + version);
            return;
        }
        MemoryMappingTree tree = new MemoryMappingTree();
        MappingReader.read(new InputStreamReader(tiny, StandardCharsets.UTF_8), tree);
        int named = tree.getNamespaceId("named");
        JsonObject classes = new JsonObject();
        for (MappingTreeView.ClassMappingView type : tree.getClasses()) {
            JsonObject entries = new JsonObject();
            type.getMethods().forEach(method -> entries.addProperty(method.getSrcName(), method.getDstName(named)));
            JsonObject mapping = new JsonObject();
            mapping.addProperty("mappedName", type.getDstName(named));
            mapping.add("entries", entries);
            classes.add(type.getSrcName(), mapping);
        }
        JsonObject json = new JsonObject();
        json.add("mappings", classes);
        byte[] response = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, response.length);
        exchange.getResponseBody().write(response);
        exchange.close();
        System.out.println("Mappings: sent " + namespace + " " + version);
    }
}
