/*
 * Runs the plug-in end to end on the stub server. Each test starts a fresh copy in a temporary
 * folder with Alice online, sends commands from the console or Alice, moves the shared scheduler
 * forward tick by tick, and compares the exact messages each sender received. Bukkit.start clears
 * the players, commands and scheduler, so no state carries over between tests. take() empties
 * Alice's inbox, so each assertion sees only what arrived since the last one.
 */
package com.prirorix;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.*;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class PriroRixTest {

    static final String TITLE = "§6§lANNOUNCEMENT", HELP = "§e/sb reload | next | pause | resume";
    static final List<String> FIRST = shown("§eWelcome!"), SECOND = shown("§bRules: /rules", "§7Have fun!");

    @TempDir Path dir;
    JavaPlugin plugin;
    final CommandSender console = new CommandSender();
    final Player alice = new Player("Alice");

    @BeforeEach
    void start() throws Exception {
        plugin = Bukkit.start(dir.toFile());
        Bukkit.getOnlinePlayers().add(alice);
    }

    /**
     * Builds the messages one broadcast should give each player: a title whose subtitle is the
     * first line, then the sound, then every line behind the broadcast prefix, so shown("a", "b")
     * gives four entries.
     */
    static List<String> shown(String... lines) {
        List<String> out = new ArrayList<>(List.of("title: " + TITLE + " | " + lines[0], "sound: ENTITY_EXPERIENCE_ORB_PICKUP"));
        for (String line : lines) out.add("§6§l[Broadcast] §f" + line);
        return out;
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) Bukkit.getGlobalRegionScheduler().tick();
    }

    List<String> take() {
        List<String> out = List.copyOf(alice.received);
        alice.received.clear();
        return out;
    }

    void run(String... lines) {
        for (String line : lines) Bukkit.dispatchCommand(console, line);
    }

    void reloadWith(String yaml) throws Exception {
        Files.writeString(dir.resolve("PriroRix/config.yml"), yaml);
        run("sb reload");
    }

    @Test
    void enableSavesConfigAndRegistersCommands() {
        assertTrue(Files.exists(dir.resolve("PriroRix/config.yml")));
        // The first word is lowercased on dispatch, so "SB" matches like "sb"; both alias words
        // are expected to reach the admin command and answer with its help.
        run("/broadcast", "prirorix", "SB");
        assertEquals(List.of("§c/broadcast <message>", HELP, HELP), console.received);
    }

    @Test
    void autoBroadcastRotatesWhilePlayersAreOnline() {
        Player bob = new Player("Bob");
        Bukkit.getOnlinePlayers().clear();
        // 2400 ticks is 120 seconds at 20 ticks a second. The slot that falls while nobody is
        // online is expected to send nothing and to leave the rotation in place, since FIRST still
        // comes next.
        ticks(2400);
        Bukkit.getOnlinePlayers().addAll(List.of(alice, bob));
        ticks(2399);
        assertEquals(List.of(), take());
        ticks(1);
        assertEquals(FIRST, take());
        assertEquals(FIRST, bob.received);
        ticks(2400);
        assertEquals(SECOND, take());
        ticks(2400);
        assertEquals(FIRST, take());
    }

    @Test
    void broadcastCommand() {
        // Expects &A to become §a, while &z and the trailing & stay as typed because z is outside
        // the code set.
        run("broadcast Hi &Aworld &z&");
        assertEquals(shown("Hi §aworld &z&"), take());
        Bukkit.dispatchCommand(alice, "broadcast hi");
        assertEquals(List.of("§cNo perm."), take());
    }

    @Test
    void reloadReadsEditedConfigWithOneLoop() throws Exception {
        reloadWith("title: '&bNEWS'\nauto:\n  interval-seconds: 1\n  messages: [a]");
        assertEquals(List.of("§areloaded"), console.received);
        ticks(19);
        assertEquals(List.of(), take());
        // A one-second interval fires every 20 ticks, so 2400 ticks give 120 broadcasts of three
        // messages each: title, sound and line.
        ticks(2381);
        assertEquals(120 * 3, alice.received.size());
        assertEquals("title: §bNEWS | a", take().get(0));
    }

    @Test
    void nextBroadcastsAtOnceAndAdvancesTheRotation() {
        run("sb next");
        assertEquals(FIRST, take());
        ticks(2400);
        assertEquals(SECOND, take());
    }

    @Test
    void pauseHoldsTimerAndNextUntilResume() {
        run("sb pause");
        ticks(2400);
        // Expects next to send nothing while paused, and the rotation to restart at FIRST on the
        // first timer slot after resume.
        run("sb next", "sb resume");
        assertEquals(List.of(), take());
        assertEquals(List.of("§apaused", "§aresumed"), console.received);
        ticks(2400);
        assertEquals(FIRST, take());
    }

    @Test
    void adminCommandAnswersHelpAndNeedsPermission() {
        run("sb bogus");
        Bukkit.dispatchCommand(alice, "sb pause");
        assertEquals(List.of(HELP), console.received);
        assertEquals(List.of("§cNo perm."), take());
    }

    @Test
    void disableStopsTheTimer() {
        plugin.onDisable();
        ticks(4800);
        assertEquals(List.of(), take());
    }

    @Test
    void configRules() throws Exception {
        reloadWith("prefix: '&9> '\nsound: NOPE\nauto:\n  enabled: false\n  interval-seconds: 1\n  messages: [a]");
        run("broadcast b");
        ticks(100);
        assertEquals(List.of("title: " + TITLE + " | b", "sound: ENTITY_EXPERIENCE_ORB_PICKUP", "§9> b"), take());
        // An interval of 0 is expected to be raised to one second: 800 ticks give 40 broadcasts of
        // three messages each.
        reloadWith("auto:\n  interval-seconds: 0\n  random: true\n  messages: [a, b]");
        ticks(800);
        assertEquals(40 * 3, take().size());
    }
}
