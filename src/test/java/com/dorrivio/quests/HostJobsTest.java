/*
 * Runs the quest jobs end to end through the host example. Each test writes quest files into a
 * fresh run folder, types console commands ("/..."), player commands ("Alex /...") and host
 * actions (join, leave, battle, inventory), then checks the printed lines in order with
 * assertLines, or checks the host log. The prefix of each printed line ([console], [Alex],
 * [broadcast]) shows who received it.
 */
package com.dorrivio.quests;

import static com.dorrivio.quests.Host.FIRST;
import static com.dorrivio.quests.Host.SECOND;
import static com.dorrivio.quests.Host.assertLines;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1 to 4 and 7 to 15 of ../shared/jobs.md, typed into the host example. */
class HostJobsTest {
    /**
     * A new empty run folder for each test, so quests, progress and lockers never carry over
     * between tests.
     */
    @TempDir
    Path run;

    private void questSet() throws Exception {
        Host.quest(run, "a.json", FIRST);
        Host.quest(run, "b.json", SECOND);
    }

    @Test
    void job01_startLoadsQuestsAndReportsEachFile() throws Exception {
        Host.quest(run, "a.json", FIRST);
        // Not valid JSON, so only a.json loads, which gives "Loaded 1 quest(s)".
        Host.quest(run, "b.json", "{oops");
        Host.run(run);
        String log = Host.log(run);
        // These are checked with contains, not in order, and the error text after "b.json: " is
        // not checked.
        for (String line : new String[]{"mixin config cobbledonquests.mixins.json of cobbledonquests registered",
                "[cobbledonquests] initialized", "[cobbledonquests] OK a.json -> first",
                "[cobbledonquests] ERROR b.json: ", "[cobbledonquests] Loaded 1 quest(s)"}) {
            assertTrue(log.contains(line), line);
        }
    }

    @Test
    void job02_badFilesAreReportedAndACycleKeepsThePreviousSet() throws Exception {
        Host.quest(run, "a.json", FIRST);
        for (String[] bad : Host.BAD_FILES) Host.quest(run, bad[0], bad[1]);
        // j needs a quest that does not exist, and i needs j, so both are removed: i's requirement
        // is unknown once j is gone.
        Host.quest(run, "j_req.json", "{\"id\": \"j\", \"criteria\": [\"c\"], \"requires\": [\"ghost\"]}");
        Host.quest(run, "i_req.json", "{\"id\": \"i\", \"criteria\": [\"c\"], \"requires\": [\"j\"]}");
        Host host = new Host(run).type("/quest");
        // The reply to /quest shows that startup loading has finished, so k and l, written next,
        // are not part of the first set.
        host.await("is for players");
        // k and l require each other, a cycle, so the later /cdq reload is aborted and the status
        // still lists only "first".
        Host.quest(run, "k.json", "{\"id\": \"k\", \"criteria\": [\"c\"], \"requires\": [\"l\"]}");
        Host.quest(run, "l.json", "{\"id\": \"l\", \"criteria\": [\"c\"], \"requires\": [\"k\"]}");
        String out = host.type("/cdq reload", "join Alex", "/cdq status Alex").stop();
        String log = Host.log(run);
        for (String[] bad : Host.BAD_FILES) assertTrue(log.contains("ERROR " + bad[0] + ": " + bad[2]), bad[0]);
        assertTrue(log.contains("ERROR quest 'j': unknown requirement 'ghost' (quest removed)"));
        assertTrue(log.contains("ERROR quest 'i': unknown requirement 'j' (quest removed)"));
        assertTrue(log.contains("Loaded 1 quest(s)"));
        assertLines(out, "[console] ERROR dependency cycle detected — reload aborted, keeping previous quest set",
                "[console] first: 0/2 []");
        assertFalse(out.contains("k: "), out);
    }

    @Test
    void job03_reloadReportsAndCompletesWhatTheNewSetAllows() throws Exception {
        // The %s takes the criteria list, so the same quest can be written with two criteria and
        // then with one.
        String quest = "{\"id\": \"first\", \"title\": \"First Steps\", \"criteria\": [%s]}";
        Host.quest(run, "a.json", quest.formatted("\"beat_trainer\", \"talk\""));
        Host host = new Host(run).type("join Alex", "/cdq criterion Alex first talk");
        // Waits for the grant before the file is rewritten, so talk is already held when the
        // reload runs.
        host.await("Granted first/talk");
        // The new "first" has only talk, which Alex already holds, so the reload completes it;
        // "second" then shows 0/1.
        Host.quest(run, "a.json", quest.formatted("\"talk\""));
        Host.quest(run, "b.json", SECOND);
        String out = host.type("/cdq reload", "/cdq status Alex").stop();
        assertLines(out, "[console] OK a.json -> first", "[console] OK b.json -> second", "[console] Loaded 2 quest(s)",
                "[Alex] Quest complete: First Steps", "[console] first: COMPLETED", "[console] second: 0/1 []");
    }

    @Test
    void job04_questFromAPlainClientListsTheQuestsInChat() throws Exception {
        questSet();
        Host.quest(run, "c.json", "{\"id\": \"welcome\", \"title\": \"Welcome\", \"criteria\": [\"hi\"]}");
        // Bob joins without the client flag, so his /quest gives the chat list; the last /quest
        // comes from the console.
        String out = Host.run(run, "join Bob", "/cdq complete Bob welcome", "/cdq criterion Bob first talk",
                "Bob /quest", "/quest");
        // "first" shows 1/2 after the talk grant, the locked "second" shows as §8???, and the
        // completed welcome quest is listed with a tick.
        assertLines(out, "[Bob] — DorriVio Quests —", "[Bob] §eFirst Steps (1/2)", "[Bob] §8???", "[Bob] §aWelcome ✔",
                "[Bob] Install the DorriVio modpack update for the full quest screen.",
                "[console] /quest is for players (use /cdq status <player> from console)");
    }

    @Test
    void job07_criterionGrantsShowsProgressAndCascades() throws Exception {
        questSet();
        // Granting second/x is accepted before "first" is done. The beat_trainer grant then
        // completes "first" and, with x already held, cascades to "second". An unknown quest, an
        // unknown criterion and a player who never joined each get their own reply.
        String out = Host.run(run, "join Alex", "/cdq criterion Alex second x", "/cdq criterion Alex first talk",
                "/cdq criterion Alex first beat_trainer", "/cdq criterion Alex nope x", "/cdq criterion Alex first nope",
                "/cdq criterion Zed first talk");
        // Each player message is expected before the console confirmation of the same grant.
        assertLines(out, "[console] Granted second/x to Alex", "[Alex] Quest progress: First Steps (1/2)",
                "[console] Granted first/talk to Alex", "[Alex] Quest complete: First Steps", "[Alex] Quest complete: Second",
                "[console] Granted first/beat_trainer to Alex", "[console] Unknown quest: nope",
                "[console] No change (already granted/completed, or unknown criterion)", "[console] Player not online: Zed");
    }

    @Test
    void job08_completionRunsEachRewardAndBroadcasts() throws Exception {
        Host.quest(run, "a.json", """
                {"id": "gift", "title": "Gift", "criteria": ["c"], "complete_broadcast": "&6{player} &lgot the gift",
                 "rewards": [{"command": "nonsense {player}"}, {"command": "/cdq deliver {player} minecraft:diamond 3"}]}""");
        String out = Host.run(run, "join Alex", "/cdq criterion Alex gift c", "Alex inventory");
        assertLines(out, "[Alex] Quest complete: Gift", "[console] Unknown or incomplete command: nonsense Alex",
                "[console] Delivered 3x to Alex", "[broadcast] §6Alex §lgot the gift", "[Alex] inventory: 3 minecraft:diamond");
    }

    @Test
    void job09_completeForcesAQuestAndItsCascade() throws Exception {
        questSet();
        // x is granted first so that forcing "first" also completes "second"; repeating the force
        // gives no change.
        String out = Host.run(run, "join Alex", "/cdq criterion Alex second x", "/cdq complete Alex first",
                "/cdq complete Alex first", "/cdq complete Alex nope");
        assertLines(out, "[Alex] Quest complete: First Steps", "[Alex] Quest complete: Second",
                "[console] Completed first for Alex", "[console] No change (already completed)", "[console] Unknown quest: nope");
    }

    @Test
    void job10_resetClearsOneQuestOrAll() throws Exception {
        questSet();
        // Resetting "first" leaves "second" completed; a reset with no quest id clears both.
        String out = Host.run(run, "join Alex", "/cdq complete Alex first", "/cdq complete Alex second",
                "/cdq reset Alex first", "/cdq status Alex", "/cdq reset Alex", "/cdq status Alex");
        assertLines(out, "[console] Reset first for Alex", "[console] first: 0/2 []", "[console] second: COMPLETED",
                "[console] Reset ALL quests for Alex", "[console] first: 0/2 []", "[console] second: 0/1 []");
    }

    @Test
    void job11_statusShowsOneLineAQuest() throws Exception {
        questSet();
        // Status shows "id: held/total [criteria held]" for a quest in progress and COMPLETED for
        // a finished one.
        String out = Host.run(run, "join Alex", "/cdq criterion Alex first talk", "/cdq complete Alex second",
                "/cdq status Alex", "/cdq status Zed");
        assertLines(out, "[console] first: 1/2 [talk]", "[console] second: COMPLETED", "[console] Player not online: Zed");
    }

    @Test
    void job12_deliverFillsTheInventoryThenTheLocker() throws Exception {
        // 130 stone fill 64 + 64 + 2; adding 2174 makes 2304, exactly 36 slots of 64, so the 3
        // diamonds go to the locker. "diamond" without a namespace is accepted, counts must be
        // 1..6400, the count may be omitted, and a player typing the command gets the
        // unknown-command reply.
        String out = Host.run(run, "join Alex", "/cdq deliver Alex minecraft:stone 130", "Alex inventory",
                "/cdq deliver Alex minecraft:stone 2174", "/cdq deliver Alex diamond 3", "/cdq deliver Alex minecraft:nope",
                "/cdq deliver Alex minecraft:stone 0", "/cdq deliver Alex minecraft:stone 6401",
                "/cdq deliver Zed minecraft:stone", "Alex /cdq deliver Alex minecraft:stone");
        assertLines(out, "[console] Delivered 130x to Alex",
                "[Alex] inventory: 64 minecraft:stone, 64 minecraft:stone, 2 minecraft:stone", "[console] Delivered 2174x to Alex",
                "[Alex] Your inventory is full! Reward stored — use /rewards to claim it.",
                "[console] Delivered 3x to Alex (some queued in locker)", "[console] Unknown item 'minecraft:nope'",
                "[console] Integer must not be less than 1, found 0", "[console] Integer must not be more than 6400, found 6401",
                "[console] Player not online: Zed", "[Alex] Unknown or incomplete command: cdq deliver Alex minecraft:stone");
    }

    @Test
    void job13_rewardsClaimsWhatFitsAndKeepsTheRest() throws Exception {
        // 6400 - 2304 = 4096 go to the locker and are announced on rejoin. The claim takes 2304
        // (36 stacks of 64), and the rest stays stored.
        String out = Host.run(run, "join Alex", "/cdq deliver Alex minecraft:stone 6400", "leave Alex", "join Alex",
                "Alex /rewards", "join Bob", "Bob /rewards", "/rewards");
        assertLines(out, "[console] Delivered 6400x to Alex (some queued in locker)",
                "[Alex] You have 4096 unclaimed reward item(s)! Use /rewards to claim.", "[Alex] Claimed 2304 reward item(s)!",
                "[Alex] Some rewards are still stored — free up space and run /rewards again.",
                "[Bob] Your reward locker is empty.", "[console] /rewards is for players");
    }

    @Test
    void job14_progressAndLockerSurviveLeaveStopAndRestart() throws Exception {
        questSet();
        // 2310 = 2304 + 6, so 6 items are queued. x is granted while "first" is still 1/2, so
        // "second" holds x without completing.
        String out = Host.run(run, "join Alex", "/cdq criterion Alex first talk", "leave Alex", "join Alex",
                "/cdq status Alex", "/cdq deliver Alex minecraft:stone 2310", "/cdq criterion Alex second x", "join Bob",
                "/cdq criterion Bob first talk");
        assertLines(out, "[console] first: 1/2 [talk]");
        // The UUID derived from "OfflinePlayer:Bob", which the test expects to name Bob's progress
        // file.
        UUID bob = UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes(StandardCharsets.UTF_8));
        Path players = run.resolve("world/dorrivio-quests/players");
        Files.writeString(players.resolve(bob + ".json"), "{not json");
        // A restarted host: Alex's progress and his 6 queued items are read back, while Bob's
        // unreadable file gives fresh progress and is kept with a .corrupt suffix.
        out = Host.run(run, "join Alex", "/cdq status Alex", "join Bob", "/cdq status Bob");
        assertLines(out, "[Alex] You have 6 unclaimed reward item(s)! Use /rewards to claim.",
                "[console] first: 1/2 [talk]", "[console] second: 1/1 [x]", "[console] first: 0/2 []");
        assertEquals("{not json", Files.readString(players.resolve(bob + ".json.corrupt")));
    }

    @Test
    void job15_wonNpcBattleGrantsTheBoundCriterion() throws Exception {
        questSet();
        String out = Host.run(run, "join Alex", "battle Alex cobblemon:other", "battle Alex cobblemon:gym_trainer",
                "/cdq status Alex");
        assertLines(out, "[Alex] Quest progress: First Steps (1/2)", "[console] first: 1/2 [beat_trainer]");
        // Splitting on the text gives one more piece than its occurrences, so exactly one progress
        // message means the battle against cobblemon:other granted nothing.
        assertEquals(1, out.split("Quest progress").length - 1, out);
    }
}
