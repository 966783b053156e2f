// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import java.util.concurrent.ForkJoinPool;
import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    BukkitTask runTask(Plugin plugin, Runnable task);
    /** A period of 0 runs the task once. */
    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
    /** Hands the task to a worker thread at each run. */
    default BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return runTaskTimer(plugin, () -> ForkJoinPool.commonPool().execute(task), delay, period);
    }
    default BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return runTaskTimerAsynchronously(plugin, task, 0, 0); }
}
