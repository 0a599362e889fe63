/*
 * Sends server-wide announcements: each online player gets a title, a sound and prefixed chat
 * lines. Messages come from the config list, either from a repeating global-region timer or
 * through the broadcast command, and all of them pass through sendBroadcast. The timer calls tick,
 * which picks an entry in order or at random and turns it into lines. The admin command reloads
 * the config and restarts the timer, fires one tick at once, or toggles the paused flag that tick
 * checks.
 */
package com.prirorix;

import com.prirorix.util.ColorUtil;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * PriroRix
 *
 * Folia-compatible:
 *  - Auto broadcast runs on the GLOBAL region scheduler (sync, thread-safe).
 *  - Direct send tasks run on each player's entity scheduler (respects entity-region rules).
 */
public class PriroRix extends JavaPlugin implements CommandExecutor {

    /**
     * Rotation position for ordered mode. It only grows, so floorMod in tick maps it into range
     * even after it wraps negative.
     */
    private final AtomicInteger cursor = new AtomicInteger(0);
    /**
     * Volatile because commands set it while the scheduled tick reads it.
     */
    private volatile boolean paused = false;
    /**
     * Handle of the running timer, kept so stopLoop can cancel it. It is null while no timer runs.
     */
    private ScheduledTask loopTask;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        getCommand("broadcast").setExecutor(this);
        getCommand("prirorix").setExecutor(this);
        startLoop();
        getLogger().info("PriroRix enabled (Folia-compatible). Made by Example Author.");
    }

    @Override
    public void onDisable() {
        stopLoop();
    }

    /* ---------------- Scheduler ---------------- */

    private void startLoop() {
        // Cancelling first means a reload never leaves two timers firing.
        stopLoop();
        if (!getConfig().getBoolean("auto.enabled", true)) return;

        // Values below one second are raised to one. At 20 ticks per second, the default of 120
        // seconds gives 2400 ticks for both the first delay and the period.
        long seconds = Math.max(1L, getConfig().getLong("auto.interval-seconds", 120L));
        long ticks = seconds * 20L;

        // Global region task: fires every `ticks` ticks regardless of world.
        loopTask = Bukkit.getGlobalRegionScheduler().runAtFixedRate(this, task -> tick(), ticks, ticks);
    }

    private void stopLoop() {
        if (loopTask != null) {
            // Any error from cancel is swallowed so the handle is still cleared and shutdown
            // continues.
            try { loopTask.cancel(); } catch (Throwable ignored) { }
            loopTask = null;
        }
    }

    private void tick() {
        // When paused or when no one is online, tick returns before moving the cursor, so the
        // rotation resumes where it stopped.
        if (paused) return;
        if (Bukkit.getOnlinePlayers().isEmpty()) return;

        List<?> raw = getConfig().getList("auto.messages");
        if (raw == null || raw.isEmpty()) return;

        boolean random = getConfig().getBoolean("auto.random", false);
        // Ordered example: with 3 messages and the cursor at 4, the index is 1 and the cursor
        // becomes 5.
        int idx = random
                ? ThreadLocalRandom.current().nextInt(raw.size())
                : Math.floorMod(cursor.getAndIncrement(), raw.size());

        sendBroadcast(linesOf(raw.get(idx)));
    }

    /** Accept "Line1" or ["Line1", "Line2", ...] */
    private static List<String> linesOf(Object entry) {
        List<String> out = new ArrayList<>();
        // A nested list becomes one line per element. A null entry yields an empty list, which
        // sendBroadcast ignores.
        if (entry instanceof List<?> list) {
            for (Object o : list) out.add(String.valueOf(o));
        } else if (entry != null) {
            out.add(String.valueOf(entry));
        }
        return out;
    }

    /* ---------------- Broadcast ---------------- */

    private void sendBroadcast(List<String> lines) {
        if (lines == null || lines.isEmpty()) return;

        String titleRaw    = getConfig().getString("title", "&6&lANNOUNCEMENT");
        // Reads chat-prefix first, then the prefix key, then a built-in default.
        String chatPrefixRaw = getConfig().getString("chat-prefix", getConfig().getString("prefix", "&6&l[Broadcast] &f"));
        String soundName   = getConfig().getString("sound", "ENTITY_EXPERIENCE_ORB_PICKUP");
        int fadeIn  = getConfig().getInt("title-fade-in", 10);
        int stay    = getConfig().getInt("title-stay", 70);
        int fadeOut = getConfig().getInt("title-fade-out", 20);

        String title    = ColorUtil.color(titleRaw);
        // Only the first line becomes the subtitle, while every line goes to chat.
        String subtitle = ColorUtil.color(lines.get(0));
        String chatPrefix = ColorUtil.color(chatPrefixRaw);

        Sound resolved;
        // Upper-casing lets lower-case sound names match. An unknown name logs a warning on every
        // broadcast and falls back to the default sound.
        try { resolved = Sound.valueOf(soundName.toUpperCase()); }
        catch (IllegalArgumentException ex) {
            getLogger().warning("Invalid sound '" + soundName + "' in config.yml. Using default.");
            resolved = Sound.ENTITY_EXPERIENCE_ORB_PICKUP;
        }
        // This copy is needed because resolved is assigned twice and the lambda needs an
        // effectively final value.
        Sound sound = resolved;

        List<String> chatLines = new ArrayList<>(lines.size());
        for (String l : lines) {
            // Colour codes in the message text are translated here together with the prefix.
            chatLines.add(ColorUtil.color(chatPrefix + l));
        }

        // Folia-friendly: each direct interaction with a player must happen on that player's scheduler.
        for (Player p : Bukkit.getOnlinePlayers()) {
            // With a null retired callback, nothing runs for a player whose entity is no longer
            // valid.
            p.getScheduler().run(this, task -> {
                p.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
                p.playSound(p.getLocation(), sound, 1f, 1f);
                for (String line : chatLines) p.sendMessage(line);
            }, null);
        }
    }

    /* ---------------- Commands ---------------- */

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The registered command name is used rather than the label, so aliases reach the same
        // branch.
        String cmd = command.getName().toLowerCase();

        if (cmd.equals("broadcast")) {
            if (!sender.hasPermission("prirorix.send")) return noPerm(sender);
            if (args.length == 0) {
                sender.sendMessage(ColorUtil.color(getConfig().getString("messages.usage", "&c/broadcast <message>")));
                return true;
            }
            String msg = String.join(" ", args);
            // Manual broadcasts bypass tick, so they ignore the paused flag and leave the cursor
            // unchanged.
            sendBroadcast(List.of(msg));
            return true;
        }

        if (cmd.equals("prirorix")) {
            if (!sender.hasPermission("prirorix.admin")) return noPerm(sender);
            if (args.length == 0) {
                sender.sendMessage("§e/sb reload | next | pause | resume");
                return true;
            }
            switch (args[0].toLowerCase()) {
                case "reload" -> {
                    reloadConfig();
                    // Restarting applies a changed interval or enabled flag.
                    startLoop();
                    sender.sendMessage(ColorUtil.color(getConfig().getString("messages.reload", "&areloaded")));
                }
                // This still obeys the paused and empty-server checks and advances the rotation.
                case "next" -> { tick(); }
                case "pause" -> { paused = true; sender.sendMessage(ColorUtil.color(getConfig().getString("messages.paused", "&apaused"))); }
                case "resume" -> { paused = false; sender.sendMessage(ColorUtil.color(getConfig().getString("messages.resumed", "&aresumed"))); }
                default -> sender.sendMessage("§e/sb reload | next | pause | resume");
            }
            return true;
        }
        // Returning false makes the server show the command's usage text.
        return false;
    }

    /**
     * Returns true so that a denied sender does not also get the usage text.
     */
    private boolean noPerm(CommandSender s) {
        s.sendMessage(ColorUtil.color(getConfig().getString("messages.no-perm", "&cNo perm.")));
        return true;
    }
}
