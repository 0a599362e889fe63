// Stand-in for the Paper/Folia server API.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;
import org.bukkit.plugin.java.JavaPlugin;

public class EntityScheduler {

    /**
     * Runs the task at once with a null task; Paper schedules it for a later tick.
     */
    public void run(JavaPlugin plugin, Consumer<ScheduledTask> task, Runnable retired) { task.accept(null); }
}
