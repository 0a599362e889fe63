// Stand-in for the Paper/Folia server API.
package io.papermc.paper.threadedregions.scheduler;

import java.util.*;
import java.util.function.Consumer;
import org.bukkit.plugin.java.JavaPlugin;

public class GlobalRegionScheduler {

    private final List<ScheduledTask> tasks = new ArrayList<>();

    public ScheduledTask runAtFixedRate(JavaPlugin plugin, Consumer<ScheduledTask> body, long delayTicks, long periodTicks) {
        ScheduledTask task = new ScheduledTask();
        task.body = body;
        task.left = delayTicks;
        task.period = periodTicks;
        tasks.add(task);
        return task;
    }

    /**
     * Tasks run only when this is called, whereas the server's scheduler ticks by itself.
     */
    public void tick() {
        tasks.removeIf(task -> task.cancelled);
        for (ScheduledTask task : List.copyOf(tasks)) {
            if (!task.cancelled && --task.left <= 0) {
                task.left = task.period;
                task.body.accept(task);
            }
        }
    }
}
