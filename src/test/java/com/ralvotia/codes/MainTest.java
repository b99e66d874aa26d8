/*
 * Loads the built plugin from target/classes into the stub Server, rooted in a fresh temporary
 * folder for each test. Each test runs command lines through server.run and checks the captured
 * console output and the YAML files under plugins/Codes.
 */
package com.ralvotia.codes;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class MainTest
{
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    Server server;
    File codes;

    /**
     * Output is redirected once per class, and start clears the shared buffer so the endsWith and
     * contains checks see only the current test's lines.
     */
    @BeforeClass public static void captureOutput() { System.setProperty("bstats.relocatecheck", "false"); System.setOut(new PrintStream(out, true)); }

    @Before public void start() throws Exception { out.reset(); server = new Server(folder.getRoot()); server.loadPlugin(new File("target/classes")); codes = new File(folder.getRoot(), "plugins/Codes"); }

    @Test public void enablingWritesDefaultsPlayersAndBStatsConfig()
    {
        assertTrue(new File(codes, "config.yml").isFile() && new File(codes, "players.yml").isFile() && new File(codes, "../bStats/config.yml").isFile());
    }

    @Test public void redeemIsRecordedRewardedLaterAndRefusedAfterReload() throws Exception
    {
        server.run("Steve: redeemcode WELCOME");
        assertTrue(out.toString().endsWith("[Steve] \u00a7aRedeemed WELCOME!\n"));
        // The reward's give command is logged some time after the redeem reply, so this polls
        // every 50 ms and fails after ten seconds.
        for (long end = System.currentTimeMillis() + 10000; !out.toString().contains("CONSOLE issued server command: /give Steve diamond 1"); Thread.sleep(50))
            assertTrue(System.currentTimeMillis() < end);
        assertTrue(YamlConfiguration.loadConfiguration(new File(codes, "players.yml")).getBoolean(server.join("Steve").getUniqueId() + ".WELCOME"));
        server.run("Steve: codesreload");
        server.run("Steve: redeemcode WELCOME");
        assertTrue(out.toString().endsWith("[Steve] \u00a7aReloaded.\n[Steve] \u00a7cAlready redeemed.\n"));
    }

    @Test public void refusalsAfterReloadAndTheConsoleUuid() throws Exception
    {
        // Adds an OLD code with a past ExpireTime; the two-space indent nests it inside the
        // mapping that ends the default config.
        Files.write(new File(codes, "config.yml").toPath(), "  OLD: {ExpireTime: 01-01-2020}".getBytes(), StandardOpenOption.APPEND);
        // Replaces players.yml with one record marking WELCOME redeemed; the console's refusal
        // below shows the plugin files console redemptions under that UUID.
        Files.write(new File(codes, "players.yml").toPath(), "00000000-0000-0000-0000-000000000000: {WELCOME: true}".getBytes());
        server.run("codesreload");
        for (String line : new String[] { "Steve: redeemcode", "Steve: redeemcode NOPE", "Steve: redeemcode OLD", "redeemcode WELCOME" }) server.run(line);
        // Counts whole days, truncated as toDays does, so 36 hours gives 1.
        long days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - new SimpleDateFormat("dd-MM-yyyy").parse("01-01-2020").getTime());
        // A bare redeemcode gets the plugin's message and then the plugin.yml usage line, which
        // the Server sends because onCommand returned false.
        assertTrue(out.toString().contains("[Steve] \u00a7cGive a code.\n[Steve] /redeemcode <code>\n[Steve] \u00a7cUnknown code.\n[Steve] \u00a7cExpired " + days + " days ") && out.toString().endsWith("[CONSOLE] \u00a7cAlready redeemed.\n"));
        server.run("redeemcode FUTURE");
        assertTrue(out.toString().endsWith("[CONSOLE] \u00a7aRedeemed FUTURE!\n"));
    }
}
