// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    BukkitTask runTask(Plugin plugin, Runnable task);
    /** A period of 0 runs the task once. */
    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
}
