/*
 * End-to-end tests that drive the /eyeconfig commands and the loot changes through a real server
 * process. run writes an optional config and a script of console lines into the JUnit temp
 * directory. It then starts net.minecraft.server.Main in a child JVM on the test's class path,
 * passing that directory and a world file, and waits for a clean exit. Chat (stdout) is compared
 * exactly where it is fixed, and by fragments or a regex where loot is random or the log is long.
 * Runs within one test share the directory, so files left by an earlier run stay in place.
 */
package com.od105.eyeconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the stand-in server in its own JVM on a config and console lines; gives back chat and log. */
class ServerTest {

    /**
     * A relative path, so the tests expect to run from the project root; the child inherits the
     * working directory and gets the path unchanged.
     */
    private static final String WORLD = "stubs/world.json";

    @TempDir
    Path dir;

    /**
     * Returns {chat, log}. A null config leaves config/eyeconfig.json as it is; on a test's first
     * run the file is absent, and the server then writes its default file (see the first test).
     */
    private String[] run(String world, String config, String... console) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        if (config != null) Files.writeString(dir.resolve("config/eyeconfig.json"), config);
        Files.writeString(dir.resolve("in"), String.join("\n", console) + "\n");
        // Uses the java binary and the whole class path of the running JVM, so the child loads the
        // same classes. Standard input, output and error are files, so no pipe can fill up while
        // waitFor blocks.
        Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.server.Main", dir.toString(), world)
                .redirectInput(dir.resolve("in").toFile())
                .redirectOutput(dir.resolve("out").toFile())
                .redirectError(dir.resolve("err").toFile())
                .start();
        // Blocks with no timeout; a crash fails the test here on the exit code, before any output
        // is read.
        assertEquals(0, server.waitFor());
        return new String[] {Files.readString(dir.resolve("out")), Files.readString(dir.resolve("err"))};
    }

    @Test
    void startWritesTheDefaultFileThatLoadsNoRuleAndLogsParseProblems() throws Exception {
        String[] fresh = run(WORLD, null, "/eyeconfig list");
        // The default file holds an example under "_endrem:old_eye", yet the next assertion
        // expects 0 rules from it, so a key with a leading underscore is not loaded as a rule.
        assertTrue(Files.readString(dir.resolve("config/eyeconfig.json")).contains("\"_endrem:old_eye\""));
        assertTrue(fresh[1].contains("Loaded 0 item rule(s)") && fresh[1].contains("All 0 item rule(s) look valid"));
        assertEquals("No item rules: add some to config/eyeconfig.json, then /eyeconfig reload\n", fresh[0]);

        assertTrue(run(WORLD, "{ broken", "stop")[1].contains("WARN com.od105.eyeconfig.EyeConfigMod - [config] Could not read eyeconfig.json"));
    }

    @Test
    void reloadCountsRulesAndShowsEachWarning() throws Exception {
        // Four keys give 2 rules: "Bad Key" fails as an id and "endrem:nope" names no item, so
        // both are skipped, while old_eye and cold_eye load with warnings.
        String chat = run(WORLD, """
                {"eyes": {"Bad Key": {}, "endrem:nope": {}, "endrem:old_eye": {"remove_defaults": true},
                "endrem:cold_eye": {"loot_tables": ["#minecraft:chests", "minecraft:nope", {"id": "minecraft:chests/simple_dungeon", "chance": -1}],
                "structures": ["minecraft:nope"], "mobs": ["minecraft:nope"],
                "remove_from": ["minecraft:zombie", "minecraft:desert_pyramid", "minecraft:chests/simple_dungeon", "minecraft:nope"]}}}""", "/eyeconfig reload")[0];
        // The order shows two passes. Problems found while reading come first (the bad key, the
        // unknown item, cold_eye's negative chance), followed by checks on each loaded rule in key
        // order. A plain string entry is printed with its defaults, 100.0% and x1. In remove_from,
        // zombie, desert_pyramid and simple_dungeon are accepted as a mob, a structure and a
        // table.
        assertEquals("""
                Reloaded eyeconfig.json: 2 item rule(s)
                9 warning(s):
                 - Bad Key: Non [a-z0-9/._-] character in location: Bad Key
                 - endrem:nope: unknown item (is its mod installed?), skipped
                 - endrem:cold_eye -> loot_tables: {"id":"minecraft:chests/simple_dungeon","chance":-1} (chance must be >= 0)
                 - endrem:old_eye: remove_defaults is on but no source was given - it can only be crafted or traded now
                 - endrem:cold_eye: loot_tables does not accept tags (#minecraft:chests (100.0%, x1))
                 - endrem:cold_eye: unknown loot table minecraft:nope
                 - endrem:cold_eye: unknown structure minecraft:nope
                 - endrem:cold_eye: unknown mob minecraft:nope
                 - endrem:cold_eye: remove_from has an id that is not a loot table, structure or mob: minecraft:nope
                """, chat);
        assertTrue(run(WORLD, "{\"eyes\": {}}", "/eyeconfig reload")[0].endsWith("0 item rule(s)\nAll rules look valid\n"));
    }

    @Test
    void listShowsEachRuleWithChancesAndCountsAsRead() throws Exception {
        // The expected lines show values as normalised on reading. Chance 15 shows as 15.0% while
        // 1 and 0.5 show as 100.0% and 50.0%. Count [3, 1] shows as x3 and [-2, 1] as x0-1. A mob
        // entry without chance or count gets 100.0% and x1, and require_player adds "player". The
        // underscored key is left out, and remove_from is listed before the sources.
        assertEquals("""
                endrem:old_eye (default loot removed)
                  removed from #minecraft:undead
                  loot table minecraft:chests/simple_dungeon (15.0%, x3)
                  loot table minecraft:chests/desert_pyramid (100.0%, x0-1)
                  structure minecraft:desert_pyramid (50.0%, x2-4)
                  mob minecraft:wither (100.0%, x1, player)
                """, run(WORLD, """
                {"eyes": {"_endrem:cold_eye": {}, "endrem:old_eye": {"remove_defaults": true, "remove_from": ["#minecraft:undead"],
                "loot_tables": [{"id": "minecraft:chests/simple_dungeon", "chance": 15, "count": [3, 1]},
                {"id": "minecraft:chests/desert_pyramid", "chance": 1, "count": [-2, 1]}],
                "structures": [{"id": "minecraft:desert_pyramid", "chance": 0.5, "count": [2, 4]}],
                "mobs": [{"id": "minecraft:wither", "require_player": true}]}}}""", "/eyeconfig list")[0]);
    }

    @Test
    void tablesListsSortedMatchesAndSendsPast60ToTheLog() throws Exception {
        // The greedy argument keeps the leading space and the capital, and the reply echoes both;
        // still, both chest tables match, sorted by id.
        assertEquals("2 loot table(s) matching ' Chests':\n  minecraft:chests/desert_pyramid\n  minecraft:chests/simple_dungeon\n",
                run(WORLD, null, "/eyeconfig tables  Chests")[0]);

        // Adds test:t099 plus test:t100 to test:t164, 66 tables in all; three-digit numbers keep
        // string order equal to number order.
        StringBuilder tables = new StringBuilder();
        for (int i = 100; i < 165; i++) tables.append(", \"test:t").append(i).append("\": []");
        Files.writeString(dir.resolve("world.json"), Files.readString(Path.of(WORLD))
                .replace("\"loot_tables\": {", "\"loot_tables\": {\"test:t099\": []" + tables + ","));
        String[] out = run(dir.resolve("world.json").toString(), null, "/eyeconfig tables test:");
        // Chat lists the first 60 ids, t099 through t158, then counts the 6 left over, t159 to
        // t164; the log carries them one per line after t158.
        assertTrue(out[0].startsWith("66 loot table(s) matching 'test:':\n  test:t099\n  test:t100\n"));
        assertTrue(out[0].endsWith("  test:t158\n...and 6 more (see the server log)\n"));
        assertTrue(out[1].contains("test:t158\ntest:t159\ntest:t160"));
    }

    @Test
    void hereTellsInsideFromNear() throws Exception {
        // Three answers in order: the starting position is inside the desert pyramid, 2 64 2 lies
        // only within its area, and 100 64 100 is near no structure.
        assertEquals("""
                Inside (usable under "structures"):
                  minecraft:desert_pyramid
                Near (only the structure's area reaches here):
                  minecraft:desert_pyramid
                No structure here
                """, run(WORLD, null, "/eyeconfig here", "tp 2 64 2", "/eyeconfig here", "tp 100 64 100", "/eyeconfig here")[0]);
    }

    @Test
    void simulateCountsTrackedItemsWithTheRulesApplied() throws Exception {
        // A line ending in a tab asks for completions, so the first reply is the one table whose
        // path starts with chests/s. Over 10 rolls, cold_eye's count 2 gives 20 and the diamond's
        // default count 1 gives 10. rotten_flesh never drops, because it has chance 0 on the
        // skeleton table and count 0 on the dungeon table. With no count given the table rolls 100
        // times, and 10001 is above the 1 to 10000 range.
        assertEquals("""
                minecraft:chests/simple_dungeon
                minecraft:chests/simple_dungeon rolled 10 times:
                  endrem:cold_eye: 20 in total, in 100.0% of rolls
                  minecraft:diamond: 10 in total, in 100.0% of rolls
                minecraft:entities/skeleton rolled 100 times:
                No tracked item dropped
                Unknown loot table: minecraft:nope
                Expected a whole number from 1 to 10000, found '10001'
                """, run(WORLD, """
                {"eyes": {"endrem:cold_eye": {"loot_tables": [{"id": "minecraft:chests/simple_dungeon", "count": 2}]},
                "minecraft:diamond": {"loot_tables": ["minecraft:chests/simple_dungeon"]},
                "minecraft:rotten_flesh": {"loot_tables": [{"id": "minecraft:entities/skeleton", "chance": 0}, {"id": "minecraft:chests/simple_dungeon", "count": 0}]}}}""", "/eyeconfig simulate chests/s\t",
                "/eyeconfig simulate minecraft:chests/simple_dungeon 10", "/eyeconfig simulate minecraft:entities/skeleton",
                "/eyeconfig simulate minecraft:nope", "/eyeconfig simulate minecraft:chests/simple_dungeon 10001")[0]);
        // Count [0, 1] makes the result random, so the regex only asks for a two-digit total and
        // percentage; with 100 rolls and at most one bone each, totals 10 to 99 match.
        assertTrue(run(WORLD, "{\"eyes\": {\"minecraft:bone\": {\"loot_tables\": [{\"id\": \"minecraft:chests/desert_pyramid\", \"count\": [0, 1]}]}}}",
                "/eyeconfig simulate minecraft:chests/desert_pyramid")[0].matches("(?s).*bone: [1-9]\\d in total, in [1-9]\\d\\.0%.*"));
    }

    @Test
    void chestLootIsStrippedAndAddedByTableAndStructure() throws Exception {
        // With debug on, each change is logged. The first open is at the start, inside the
        // pyramid; the second is at 2 64 2, outside it.
        String[] out = run(WORLD, """
                {"debug": true, "eyes": {"endrem:old_eye": {"remove_defaults": true, "structures": ["#eyeconfig:eye_structures"]},
                "minecraft:diamond": {"remove_from": ["minecraft:desert_pyramid"]},
                "endrem:cold_eye": {"loot_tables": ["minecraft:chests/simple_dungeon"]}}}""", "open minecraft:chests/desert_pyramid", "tp 2 64 2", "open minecraft:chests/desert_pyramid",
                "open minecraft:chests/simple_dungeon");
        String[] chests = out[0].split("\n");
        // Inside the pyramid, remove_from strips the diamonds and the structure tag adds old_eye,
        // so #eyeconfig:eye_structures must cover the desert pyramid in the world data.
        assertEquals("Chest minecraft:chests/desert_pyramid: 1x endrem:old_eye", chests[0]);
        assertTrue(chests[1].contains("x minecraft:diamond") && !chests[1].contains("eye"));
        assertTrue(chests[2].endsWith(", 1x endrem:cold_eye"));
        assertTrue(out[1].contains("[debug] added 1x endrem:cold_eye"));
    }

    @Test
    void mobDropsKeepTableAdditionsAndAddMobSourcesForPlayers() throws Exception {
        String[] out = run(WORLD, """
                {"debug": true, "eyes": {"endrem:cold_eye": {"remove_defaults": true, "loot_tables": [{"id": "minecraft:entities/zombie", "count": 2}]},
                "minecraft:bone": {"remove_from": ["minecraft:skeleton"]},
                "endrem:old_eye": {"mobs": [{"id": "#minecraft:undead", "require_player": true}]}}}""", "kill minecraft:zombie", "kill minecraft:zombie player", "kill minecraft:skeleton", "kill minecraft:creeper player");
        String[] drops = out[0].split("\n");
        // With remove_defaults on, no 1x cold_eye is left, but the configured 2x from the zombie
        // table remains; a player kill (next line) also adds old_eye through #minecraft:undead.
        assertTrue(drops[0].endsWith("2x endrem:cold_eye") && !drops[0].contains("1x endrem:cold_eye"));
        assertTrue(drops[1].endsWith("2x endrem:cold_eye, 1x endrem:old_eye"));
        // remove_from takes the skeleton's bones, and no old_eye is added without a player; the
        // log names the tag, not the mob.
        assertEquals("Drops of minecraft:skeleton: nothing", drops[2]);
        assertEquals("Drops of minecraft:creeper: nothing", drops[3]);
        assertTrue(out[1].contains("[debug] endrem:old_eye skipped for minecraft:undead: not killed by a player"));
    }

    @Test
    void eyeconfigIsUnknownBelowPermissionLevel2() throws Exception {
        // Lowers the console's permission in a copy of the world file; below level 2 the
        // dispatcher skips the eyeconfig node, so the reply is the same as for a command that does
        // not exist.
        Files.writeString(dir.resolve("world.json"), Files.readString(Path.of(WORLD)).replace("\"permission\": 2", "\"permission\": 1"));
        assertEquals("Unknown or incomplete command\n", run(dir.resolve("world.json").toString(), null, "/eyeconfig list")[0]);
    }
}
