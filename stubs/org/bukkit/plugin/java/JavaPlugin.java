// Stand-in for the Paper/Folia server API.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.logging.Logger;
import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;

public class JavaPlugin {

    private String name;
    private File config;
    private YamlConfiguration loaded;

    public final void init(String name, File dataFolder) {
        this.name = name;
        config = new File(dataFolder, "config.yml");
    }

    public void onEnable() { }

    public void onDisable() { }

    public void saveDefaultConfig() {
        if (config.exists()) return;
        config.getParentFile().mkdirs();
        try { Files.copy(getClass().getResourceAsStream("/config.yml"), config.toPath()); }
        catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public YamlConfiguration getConfig() {
        if (loaded == null) reloadConfig();
        return loaded;
    }

    /**
     * Unlike Bukkit, attaches no defaults from the bundled config.yml, so a missing key reads as
     * absent.
     */
    public void reloadConfig() { loaded = YamlConfiguration.loadConfiguration(config); }

    public Command getCommand(String name) { return Bukkit.commands.get(name); }

    public Logger getLogger() { return Logger.getLogger(name); }
}
