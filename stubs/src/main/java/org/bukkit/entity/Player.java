// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender, OfflinePlayer {
    boolean isOp();
    String getLocale();
    Location getLocation();
    void playSound(Location location, Sound sound, float volume, float pitch);
}
