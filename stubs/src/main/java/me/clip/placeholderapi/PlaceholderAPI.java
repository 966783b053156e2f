// Stand-in for PlaceholderAPI: resolves %player_name% and %server_online% only.
package me.clip.placeholderapi;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public final class PlaceholderAPI {
    public static String setPlaceholders(OfflinePlayer player, String text) {
        // A null player throws here, unlike PlaceholderAPI.
        return text.replace("%player_name%", String.valueOf(player.getName()))
            .replace("%server_online%", String.valueOf(Bukkit.getOnlinePlayers().size()));
    }
}
