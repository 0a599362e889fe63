// Stand-in for the Paper/Folia server API: a player here is given no permissions.
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import org.bukkit.*;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

    private final String name;

    public Player(String name) {
        super("[" + name + "] ");
        this.name = name;
    }

    public String getName() { return name; }

    @Override
    public boolean hasPermission(String permission) { return false; }

    public EntityScheduler getScheduler() { return new EntityScheduler(); }

    public Location getLocation() { return new Location(); }

    /**
     * Recorded as a chat line rather than shown on screen.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        sendMessage("title: " + title + " | " + subtitle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) { sendMessage("sound: " + sound); }
}
