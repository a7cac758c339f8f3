/*
 * Runs the mod end to end: each test starts a servers script and a game script from ../stubs as
 * child processes in a fresh temporary directory, drives the game by writing commands to its
 * standard input and checks what either process prints. features() writes the features.json path
 * that the servers script is given, so flags and the server block list are chosen per test and can
 * be rewritten while the servers run. Run gathers each process's merged output on a daemon thread,
 * and await polls that text until a string has appeared a given number of times. Servers are
 * always opened before the game, so try-with-resources closes the game first.
 */
package cc.elrilor.qol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GameTest {
    /**
     * Resolved against the JVM's working directory once per class load, so the tests only find the
     * scripts when run from a directory whose sibling is stubs.
     */
    private static final String STUBS = Path.of("../stubs").toAbsolutePath().normalize().toString();
    /**
     * The quotes are backslash-escaped because features() puts this list inside a JSON string
     * value, so the served flag value is a string holding the list.
     */
    private static final String BLOCK_LIST = "[{\\\"serverName\\\": \\\"Blocked Network\\\", \\\"addresses\\\": [\\\"play.blocked.example\\\"], \\\"reason\\\": \\\"Not allowed\\\"}]";
    private static final String TITLE = "Window title: ElriLor QOL 1.0.0 | 1.21.4";
    private static final String DEFAULT_ICONS = "Window icons: []";
    /**
     * Compared as 0xRRGGBB, because pixels() masks off alpha.
     */
    private static final int BACKGROUND = 0x111827;
    /**
     * Placeholders are id, key and value; booleans get true or false from List.contains, and the
     * JSON variant gets the quoted block list.
     */
    private static final String FEATURE = "{\"id\": \"%s\", \"key\": \"%s\", \"l\": false, \"version\": 1, \"type\": \"BOOLEAN\", \"value\": %s}";

    @TempDir
    Path dir;

    @Test
    void modLoadsAndKeepsItsMappings() throws Exception {
        // The game runs in dir, so its config folder, the mappings and this SHA-1 file sit inside
        // the temporary directory and start empty for each test.
        Path hash = dir.resolve("config/modlabsqol/mappings/1.21.4/yarn.json.sha1");
        try (Run servers = servers(BLOCK_LIST)) {
            try (Run game = game()) {
                // await returns everything printed so far, so once the connect screen's mixin line
                // shows, the loop checks the other mixin lines in that same text.
                String output = game.send("connect a").await("Mixing MixinConnectScreen", 1);
                for (String mixin : List.of("MinecraftClient", "Window", "SplashOverlay", "ConnectScreen")) {
                    assertTrue(output.contains("Mixing Mixin" + mixin), mixin);
                }
                assertTrue(output.contains("Successfully loaded ElriLor QOL!"));
                assertTrue(Files.readString(hash.resolveSibling("yarn.json")).contains("net/minecraft/client/MinecraftClient"));
            }
            try (Run game = game()) {
                // The second start finds the file from the first run and does not download it
                // again.
                game.await("Mappings file already exists and is up to date", 1);
            }
            // Overwriting the hash with "0" makes the stored hash wrong, so the third start
            // downloads again and writes a 40-character hash, the length of a hex SHA-1 (160 bits
            // / 4).
            Files.writeString(hash, "0");
            try (Run game = game()) {
                game.await("Downloaded mappings for Minecraft 1.21.4", 1);
                assertEquals(40, Files.readString(hash).length());
            }
        }
    }

    @Test
    void featureFlagsFollowTheEdge() throws Exception {
        // Starting with a block list that is not JSON makes the game log the parse failure and
        // still connect to the blocked host.
        try (Run servers = servers("not json"); Run game = game()) {
            game.await("Failed to parse server block list", 1);
            game.send("connect play.blocked.example").await("Connecting to play.blocked.example:25565", 1);
            // Rewrites features.json while the servers run; the servers' second "sent the
            // features" line is the one after this rewrite, and the sleep gives the game time to
            // apply it.
            features(BLOCK_LIST, "customTitle");
            servers.await("Edge: sent the features", 2);
            Thread.sleep(1000);
            game.send("connect play.blocked.example").await("Connection to Blocked Network blocked", 1);
            game.send("connect play.example.org").await(TITLE + " - title.multiplayer.other", 1);
        }
        // Names containing a slash become an extra SDK-key argument; with this key the game shows
        // the plain title and default icons even though customTitle and packicon are on.
        try (Run servers = servers(BLOCK_LIST, "customTitle", "packicon", "env/unknown*key"); Run game = game()) {
            String output = game.await("Screen: Minecraft", 1);
            assertTrue(output.contains("Window title: Minecraft 1.21.4\n") && output.contains(DEFAULT_ICONS), output);
        }
    }

    @Test
    void customTitle() throws Exception {
        try (Run servers = servers(BLOCK_LIST, "customTitle"); Run game = game()) {
            // Matching the trailing newline proves the title screen's title has no suffix.
            game.await(TITLE + "\n", 1);
            game.send("connect play.example.org").await(TITLE + " - title.multiplayer.other", 1);
        }
    }

    @Test
    void splash() throws Exception {
        BufferedImage bar = splashOf();
        // Points go in x,y pairs: (5,5), (300,399), (600,399) and (427,381); with no flags only
        // (300,399) is white.
        assertEquals(List.of(BACKGROUND, 0xFFFFFF, BACKGROUND, BACKGROUND), pixels(bar, 5, 5, 300, 399, 600, 399, 427, 381));
        BufferedImage ring = splashOf("circleProgress");
        assertEquals(List.of(BACKGROUND, 0xFFFFFF, BACKGROUND), pixels(ring, 300, 399, 427, 381, 427, 421));
        // Turning on circleProgressBorder turns (427,421), background with circleProgress alone,
        // white.
        assertEquals(List.of(0xFFFFFF), pixels(splashOf("circleProgress", "circleProgressBorder"), 427, 421));
    }

    private BufferedImage splashOf(String... on) throws Exception {
        // Each call starts its own servers and game and reads the splash screenshot once the title
        // screen is printed.
        try (Run servers = servers(BLOCK_LIST, on); Run game = game()) {
            game.await("Screen: Minecraft", 1);
            return ImageIO.read(dir.resolve("screenshots/splash.png").toFile());
        }
    }

    private static List<Integer> pixels(BufferedImage image, int... points) {
        List<Integer> pixels = new ArrayList<>();
        // getRGB gives ARGB, so & 0xFFFFFF drops alpha; an odd number of coordinates would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < points.length; i += 2) pixels.add(image.getRGB(points[i], points[i + 1]) & 0xFFFFFF);
        return pixels;
    }

    @Test
    void windowIcons() throws Exception {
        try (Run servers = servers(BLOCK_LIST, "packicon")) {
            try (Run game = game()) {
                game.await("Window icons: [16x16, 32x32, 48x48, 128x128, 256x256]", 1);
            }
            // macOS to the game's Util, not to the JDK (whose macOS networking isn't here)
            try (Run game = game("JAVA_TOOL_OPTIONS", "-Dos.name=emacOS")) {
                // Both lines must appear together, the note directly followed by an empty icon
                // list.
                game.await("Using default icons on macOS\n" + DEFAULT_ICONS, 1);
            }
        }
    }

    @Test
    void serverBlockList() throws Exception {
        try (Run servers = servers(BLOCK_LIST); Run game = game()) {
            game.send("connect play.blocked.example");
            game.await("Screen: Connection to Blocked Network blocked\n  Not allowed\n  Buttons: [Back to server list] [Try Anyway]", 1);
            // Try Anyway lets this one connection through.
            game.send("press Try Anyway").await("Connecting to play.blocked.example:25565", 1);
            // The count is 2 because the first block screen is still in output; the host is
            // blocked again, so the bypass is not kept.
            game.send("connect play.blocked.example").await("Connection to Blocked Network blocked", 2);
            game.send("connect play.example.org").await("Connecting to play.example.org:25565", 1);
            // Exactly one connection to the blocked host, the one after Try Anyway.
            assertEquals(1, game.count("Connecting to play.blocked.example"));
        }
    }

    @Test
    void crashReachesSentry() throws Exception {
        // A name-based UUID of "OfflinePlayer:Steve", the way Minecraft derives offline players'
        // ids; it matches the --username given in game().
        UUID id = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8));
        try (Run servers = servers(BLOCK_LIST); Run game = game()) {
            game.send("crash");
            servers.await("Sentry: event from user " + id + " Steve\nSentry:   IllegalStateException: Manually triggered debug crash", 1);
            // A normal quit must still end with exit code 0 after the crash command, and the
            // servers must then see the session end.
            game.send("quit").process.waitFor();
            assertEquals(0, game.process.exitValue());
            servers.await("Sentry: session exited", 1);
        }
    }

    /** The features named are on; a name with a slash is the SDK key to serve. */
    private Path features(String blockList, String... on) throws IOException {
        StringBuilder json = new StringBuilder("[");
        // All four boolean flags are always written; each is true only if named in on, so names
        // with a slash never change them.
        for (String key : List.of("circleProgress", "circleProgressBorder", "customTitle", "packicon")) {
            json.append(String.format(FEATURE, UUID.randomUUID(), key, List.of(on).contains(key))).append(',');
        }
        // serverBlockList is the one JSON-typed flag; its value is blockList wrapped in quotes, so
        // "not json" is served as the string "not json".
        json.append(String.format(FEATURE.replace("BOOLEAN", "JSON"), UUID.randomUUID(), "serverBlockList", "\"" + blockList + "\"")).append(']');
        Files.writeString(dir.resolve("features.new"), json);
        // Writing to features.new and then moving it atomically means a reader of features.json
        // sees either the old or the new file, never a half-written one; the move throws if the
        // file system can't move atomically.
        return Files.move(dir.resolve("features.new"), dir.resolve("features.json"), StandardCopyOption.ATOMIC_MOVE);
    }

    private Run servers(String blockList, String... on) throws Exception {
        // The features file is the first argument and any SDK keys follow.
        List<String> command = new ArrayList<>(List.of(STUBS + "/start-servers.sh", features(blockList, on).toString()));
        List.of(on).stream().filter(name -> name.contains("/")).forEach(command::add);
        Run servers = new Run(dir, command);
        // Blocks until the servers print "listening", so the game never starts before they accept
        // requests.
        servers.await("listening", 1);
        return servers;
    }

    private Run game(String... environment) throws IOException {
        return new Run(dir, List.of(STUBS + "/start-game.sh", "--username", "Steve"), environment);
    }

    /** A process, given the environment variables' names and values, and what it prints. */
    private static final class Run implements AutoCloseable {
        /**
         * Exposed so a test can wait for the exit and read the exit code.
         */
        final Process process;
        /**
         * A StringBuffer because the reader thread appends while the test thread reads and counts.
         */
        private final StringBuffer output = new StringBuffer();

        Run(Path dir, List<String> command, String... environment) throws IOException {
            // stderr is merged into stdout so await sees both streams.
            ProcessBuilder builder = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true);
            // environment holds name, value pairs; an odd count would throw.
            for (int i = 0; i < environment.length; i += 2) builder.environment().put(environment[i], environment[i + 1]);
            process = builder.start();
            // Draining output continuously keeps the child from blocking on a full pipe; the
            // daemon flag keeps this thread from holding the JVM open.
            Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))
                    .lines().forEach(line -> output.append(line).append('\n')));
            reader.setDaemon(true);
            reader.start();
        }

        Run send(String command) throws IOException {
            process.getOutputStream().write((command + "\n").getBytes(StandardCharsets.UTF_8));
            process.getOutputStream().flush();
            return this;
        }

        String await(String text, int times) throws InterruptedException {
            // Polls every 100 ms up to 900 times, about 90 seconds, stopping early once the count
            // is reached.
            for (int i = 0; i < 900 && count(text) < times; i++) Thread.sleep(100);
            // The message is built only on failure and includes the whole output.
            assertTrue(count(text) >= times, () -> times + " times \"" + text + "\" in:\n" + output);
            // Returns all output since start, not only what came after the previous call.
            return output.toString();
        }

        int count(String text) {
            // Pattern.quote makes the text literal and limit -1 keeps trailing empty pieces, so
            // "x-y-" split on "-" gives 3 pieces and a count of 2 non-overlapping matches.
            return output.toString().split(Pattern.quote(text), -1).length - 1;
        }

        @Override
        public void close() throws InterruptedException {
            process.destroy();
            // Waiting for the exit lets the process end before the next test starts or the
            // temporary directory is removed.
            process.waitFor();
        }
    }
}
