// Stand-in for the Paper/Folia server API.
package org.bukkit.command;

import java.util.*;

public class CommandSender {

    public final List<String> received = new ArrayList<>();
    private final String prefix;

    public CommandSender() { this(""); }

    protected CommandSender(String prefix) { this.prefix = prefix; }

    public void sendMessage(String message) {
        received.add(message);
        System.out.println(prefix + message);
    }

    /**
     * Grants every permission, as the server console has.
     */
    public boolean hasPermission(String permission) { return true; }
}
