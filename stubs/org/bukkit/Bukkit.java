// Stand-in for the Paper/Folia server API, and the host that loads and runs the plug-in.
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import java.io.*;
import java.util.*;
import java.util.concurrent.*;
import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class Bukkit {

    public static final Map<String, Command> commands = new HashMap<>();
    private static final List<Player> players = new ArrayList<>();
    private static GlobalRegionScheduler scheduler;

    /**
     * Hands out the live, editable list that tests change directly; the server's own collection is
     * read-only.
     */
    public static List<Player> getOnlinePlayers() { return players; }

    public static GlobalRegionScheduler getGlobalRegionScheduler() { return scheduler; }

    public static JavaPlugin start(File pluginsDir) throws Exception {
        players.clear();
        commands.clear();
        scheduler = new GlobalRegionScheduler();
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(new InputStreamReader(Bukkit.class.getResourceAsStream("/plugin.yml")));
        JavaPlugin plugin = (JavaPlugin) Class.forName(yml.getString("main")).getConstructor().newInstance();
        plugin.init(yml.getString("name"), new File(pluginsDir, yml.getString("name")));
        for (String name : yml.getConfigurationSection("commands").getKeys(false)) {
            Command command = new Command(name);
            commands.put(name, command);
            for (Object alias : yml.getList("commands." + name + ".aliases", List.of())) commands.put((String) alias, command);
        }
        plugin.onEnable();
        return plugin;
    }

    /**
     * The executor's return value is ignored here, whereas Bukkit sends the command's usage text
     * when a plugin command returns false.
     */
    public static void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) sender.sendMessage("Unknown command.");
        else command.executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public static void main(String[] args) throws Exception {
        JavaPlugin plugin = start(new File("plugins"));
        for (String name : args) players.add(new Player(name));
        CommandSender console = new CommandSender();
        var ticker = Executors.newSingleThreadScheduledExecutor();
        ticker.scheduleAtFixedRate(() -> { synchronized (console) { scheduler.tick(); } }, 50, 50, TimeUnit.MILLISECONDS);
        for (Scanner in = new Scanner(System.in); in.hasNextLine(); ) {
            String line = in.nextLine();
            if (line.equals("stop")) break;
            synchronized (console) {
                CommandSender sender = console;
                for (Player player : players) if (line.startsWith(player.getName() + ": ")) sender = player;
                dispatchCommand(sender, sender == console ? line : line.substring(line.indexOf(':') + 1));
            }
        }
        synchronized (console) { plugin.onDisable(); }
        ticker.shutdownNow();
    }
}
