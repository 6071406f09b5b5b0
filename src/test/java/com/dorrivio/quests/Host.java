/*
 * Runs the host example in a separate JVM and talks to it the way a console would. The constructor
 * starts the launcher with the test classpath and the run folder as its last argument. Stderr goes
 * to host.log, and a background thread collects stdout into a shared buffer. Callers then use type
 * and await as often as needed and end with stop, which sends "stop", waits for the process to
 * exit and returns everything it printed. Static helpers write quest files into the run folder and
 * read back the log and the saved screen images.
 */
package com.dorrivio.quests;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Runs the host example in a fresh JVM through the launcher stand-in, as stubs/start.sh does:
 * lines typed in, printed lines and written files read back. The log goes to RUN/host.log.
 */
public final class Host {
    /**
     * Quest "first" has two criteria, shown as a count (0/2 at the start). Its npc_defeat trigger
     * for the cobblemon:gym_trainer class grants beat_trainer, and its reward command and
     * broadcast both use the {player} placeholder.
     */
    public static final String FIRST = """
            {"id": "first", "title": "First Steps", "description": ["Beat the gym trainer."], "pos": [0.5, 0.3],
             "hidden_until_unlocked": false, "criteria": ["beat_trainer", "talk"], "progress_display": "count",
             "triggers": [{"type": "npc_defeat", "npc_class": "cobblemon:gym_trainer", "criterion": "beat_trainer"}],
             "rewards": [{"command": "cdq deliver {player} minecraft:diamond 3", "display": "3 Diamonds"}],
             "complete_broadcast": "&6{player} finished First Steps!"}""";
    /**
     * Requires "first" and has the single criterion x, so it completes through the cascade once
     * "first" is done and x has been granted.
     */
    public static final String SECOND = """
            {"id": "second", "title": "Second", "pos": [0.6, 0.5], "requires": ["first"], "criteria": ["x"]}""";
    /** A quest file breaking each rule, beside a quest "first": {file, content, reason in the report}. */
    public static final String[][] BAD_FILES = {
            {"b_id.json", "{\"id\": \"Bad-Id\", \"criteria\": [\"c\"]}", "bad or missing id"},
            {"c_dup.json", "{\"id\": \"first\", \"criteria\": [\"c\"]}", "duplicate id 'first'"},
            {"d_none.json", "{\"id\": \"d\"}", "criteria must be non-empty"},
            {"e_twice.json", "{\"id\": \"e\", \"criteria\": [\"c\", \"c\"]}", "duplicate criteria entries"},
            {"f_pos.json", "{\"id\": \"f\", \"criteria\": [\"c\"], \"pos\": [0.5, 1.01]}", "pos must be [x,y] each in 0..1"},
            {"g_trig.json", "{\"id\": \"g\", \"criteria\": [\"c\"], \"triggers\": [{\"type\": \"npc_defeat\", \"criterion\": \"z\"}]}",
                    "trigger criterion 'z' not in criteria"},
            {"h_cmd.json", "{\"id\": \"h\", \"criteria\": [\"c\"], \"rewards\": [{\"command\": \" \"}]}", "reward with empty command"},
            {"i_empty.json", "", "empty or invalid JSON"}};

    private final Process process;
    private final Writer in;
    /**
     * A StringBuffer, because the reader thread appends to it while await reads it from the test
     * thread.
     */
    private final StringBuffer out = new StringBuffer();
    private final Thread reader;

    public Host(Path run, String... launcherArgs) throws IOException {
        Files.createDirectories(run);
        // The compiled main and test classes come first, then the entries listed in
        // target/classpath.txt; strip drops the trailing newline of that file.
        String cp = String.join(File.pathSeparator, "target/classes", "target/test-classes",
                Files.readString(Path.of("target/classpath.txt")).strip());
        // Uses the java binary of the JVM running the tests, so the child runs on the same Java
        // installation.
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", cp, "net.fabricmc.loader.launch.Launcher"));
        cmd.addAll(List.of(launcherArgs));
        // The run folder is always the last argument, after any launcher arguments such as
        // "--main".
        cmd.add(run.toString());
        process = new ProcessBuilder(cmd).redirectError(run.resolve("host.log").toFile()).start();
        in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        // Drains stdout line by line as it arrives, so the child does not stall on a full pipe;
        // the loop ends when the process closes the stream.
        reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null; ) out.append(line).append('\n');
            } catch (IOException ignored) {
                // the stream ends with the process
            }
        });
        reader.start();
    }

    /** Starts the host example on the run folder, types the lines, then stop; returns what it printed. */
    public static String run(Path run, String... lines) throws Exception {
        return new Host(run).type(lines).stop();
    }

    public static void quest(Path run, String file, String json) throws IOException {
        Path dir = Files.createDirectories(run.resolve("config/dorrivio-quests/quests"));
        // Writes with the default options, so an existing file of the same name is replaced; tests
        // rely on this to change a quest before a reload.
        Files.writeString(dir.resolve(file), json);
    }

    public static String log(Path run) throws IOException {
        return Files.readString(run.resolve("host.log"));
    }

    public static BufferedImage screen(Path run, String file) throws IOException {
        return ImageIO.read(run.resolve("screens").resolve(file).toFile());
    }

    public Host type(String... lines) throws IOException {
        for (String line : lines) in.write(line + "\n");
        // Flushes so the child sees the lines at once rather than when the writer's buffer fills.
        in.flush();
        return this;
    }

    /** Waits until the output holds the text. */
    public void await(String text) throws InterruptedException {
        // Polls every 50 ms for up to 30 seconds; each check searches the whole output printed so
        // far.
        for (long end = System.currentTimeMillis() + 30_000; !out.toString().contains(text); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) fail("no '" + text + "' in:\n" + out);
        }
    }

    public String stop() throws Exception {
        try {
            type("stop");
            in.close();
        } catch (IOException ignored) {
            // a class run in place of the host example reads no input and may be gone
        }
        // Fails the test if the process has not exited within 60 seconds; the join then waits
        // until every printed line is in the buffer.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), "host example did not stop");
        reader.join();
        return out.toString();
    }

    /** Each expected line is printed whole, in this order. */
    public static void assertLines(String out, String... expected) {
        List<String> lines = out.lines().toList();
        int at = 0;
        for (String e : expected) {
            // The search starts just after the previous match, so lines may sit in between but
            // never out of order. For expected A, B in lines X, A, Y, B: A is found at 1, so at
            // becomes 2; B is at index 1 of [Y, B], so at becomes 4.
            int found = lines.subList(at, lines.size()).indexOf(e);
            if (found < 0) fail("no line '" + e + "' after line " + at + " in:\n" + out);
            at += found + 1;
        }
    }
}
