// Stand-in for Bukkit's BukkitTask.
package org.bukkit.scheduler;

/**
 * A class here, while Bukkit's BukkitTask is an interface.
 */
public class BukkitTask {
    final Runnable task;
    final long period;
    long nextTick;
    boolean cancelled;

    BukkitTask(Runnable task, long nextTick, long period) {
        this.task = task;
        this.nextTick = nextTick;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }
}
