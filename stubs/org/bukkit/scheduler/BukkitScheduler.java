// Stand-in for Bukkit's BukkitScheduler.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    // The task first runs delay ticks from now, then every period ticks until it is cancelled.
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + delay, period);
        tasks.add(scheduled);
        return scheduled;
    }

    public void tick() {
        currentTick++;
        tasks.removeIf(task -> task.cancelled);
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (!task.cancelled && task.nextTick <= currentTick) {
                task.nextTick = currentTick + task.period;
                task.task.run();
            }
        }
    }
}
