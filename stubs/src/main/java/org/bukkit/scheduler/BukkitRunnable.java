// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    /**
     * Scheduling it twice is allowed; Bukkit throws.
     */
    public BukkitTask runTaskLater(Plugin plugin, long delay) { return Bukkit.getScheduler().runTaskTimer(plugin, this, delay, 0); }
    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) { return Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period); }
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) { return Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this, delay, period); }
}
