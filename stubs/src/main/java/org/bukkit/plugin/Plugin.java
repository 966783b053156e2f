// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Server;

public interface Plugin {
    Server getServer();
    String getName();
    PluginDescriptionFile getDescription();
    File getDataFolder();
    boolean isEnabled();
    Logger getLogger();
}
