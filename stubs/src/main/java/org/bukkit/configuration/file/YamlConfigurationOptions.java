// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

/** addDefault copies defaults at once; no header is written. */
public class YamlConfigurationOptions {
    public YamlConfigurationOptions header(String header) { return this; }
    public YamlConfigurationOptions copyDefaults(boolean copyDefaults) { return this; }
}
