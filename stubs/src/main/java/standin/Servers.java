// Stand-in of the mod's three servers, which can't be reached here: the FeatureHub Edge, Sentry and the mod's
// mappings API, all on https://127.0.0.1:443 (their names resolve there through the hosts file in stubs/).
package standin;

import com.google.gson.JsonArray;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import javax.net.ssl.SSLContext;
import net.fabricmc.mappingio.MappingReader;
import net.fabricmc.mappingio.tree.MappingTreeView;
import net.fabricmc.mappingio.tree.MemoryMappingTree;

public final class Servers {
    /** The SDK key that the Edge serves unless another is given: the mod's feature_key. */
    private static final String SDK_KEY = "default/qol-client-env/qolClientKey*7a3f9c1e5b";

    /** Arguments: the features file, and optionally the SDK key to serve. */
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
            System.out.println("Edge: unknown SDK key " + key);
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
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
        int position = lineEnd(body, 0) + 1; // past the envelope's header
        while (position < body.length) {
            int headerEnd = lineEnd(body, position);
            JsonObject header = JsonParser.parseString(new String(body, position, headerEnd - position, StandardCharsets.UTF_8)).getAsJsonObject();
            int start = headerEnd + 1;
            int end = header.has("length") ? start + header.get("length").getAsInt() : lineEnd(body, start);
            JsonObject item = JsonParser.parseString(new String(body, start, end - start, StandardCharsets.UTF_8)).getAsJsonObject();
            printItem(header.get("type").getAsString(), item);
            position = end + 1;
        }
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    private static int lineEnd(byte[] body, int from) {
        int end = from;
        while (end < body.length && body[end] != '\n') end++;
        return end;
    }

    private static void printItem(String type, JsonObject item) {
        if (type.equals("session")) {
            System.out.println("Sentry: session " + item.get("status").getAsString());
        } else if (type.equals("event")) {
            JsonObject user = item.getAsJsonObject("user");
            System.out.println("Sentry: event from user " + user.get("id").getAsString() + " " + user.get("username").getAsString());
            for (JsonElement value : item.getAsJsonObject("exception").getAsJsonArray("values")) {
                JsonObject exception = value.getAsJsonObject();
                List<String> contextLines = new ArrayList<>();
                JsonArray frames = exception.has("stacktrace") ? exception.getAsJsonObject("stacktrace").getAsJsonArray("frames") : new JsonArray();
                frames.forEach(frame -> contextLines.add(String.valueOf(frame.getAsJsonObject().get("context_line"))));
                System.out.println("Sentry:   " + exception.get("type").getAsString() + ": " + exception.get("value").getAsString());
                System.out.println("Sentry:   context lines " + contextLines);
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
            System.out.println("Mappings: none for " + namespace + " " + version);
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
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
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, response.length);
        exchange.getResponseBody().write(response);
        exchange.close();
        System.out.println("Mappings: sent " + namespace + " " + version);
    }
}
