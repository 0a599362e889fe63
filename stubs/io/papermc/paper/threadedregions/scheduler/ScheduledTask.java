// Stand-in for the Paper/Folia server API.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

public class ScheduledTask {

    Consumer<ScheduledTask> body;
    long period, left;
    boolean cancelled;

    /**
     * Returns nothing here; in Paper, cancel returns a CancelledState.
     */
    public void cancel() { cancelled = true; }
}
