// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration implements ConfigurationSection {
    private final Map<String, Object> data;

    private YamlConfiguration(Map<String, Object> data) { this.data = data == null ? new LinkedHashMap<>() : data; }

    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            // Malformed YAML throws out of here; Bukkit logs it and returns an empty
            // configuration.
            return new YamlConfiguration(new Yaml().load(reader));
        } catch (IOException e) {
            return new YamlConfiguration(null);
        }
    }

    private Object get(String path) {
        Object value = data;
        for (String key : path.split("\\.")) value = value instanceof Map<?, ?> map ? map.get(key) : null;
        return value;
    }

    public boolean isSet(String path) { return get(path) != null; }
    public String getString(String path) { return Objects.toString(get(path), null); }
    public boolean getBoolean(String path) { return getBoolean(path, false); }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean value ? value : def; }
    public long getLong(String path) { return get(path) instanceof Number value ? value.longValue() : 0; }
    public double getDouble(String path) { return get(path) instanceof Number value ? value.doubleValue() : 0; }

    public List<Map<?, ?>> getMapList(String path) {
        List<Map<?, ?>> maps = new ArrayList<>();
        if (get(path) instanceof List<?> list) for (Object item : list) if (item instanceof Map<?, ?> map) maps.add(map);
        return maps;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new YamlConfiguration((Map<String, Object>) map) : null;
    }

    /**
     * The path is kept as one top-level key, dots and all, while Bukkit splits it into sections.
     */
    public void addDefault(String path, Object value) { data.putIfAbsent(path, value); }
    public YamlConfigurationOptions options() { return new YamlConfigurationOptions(); }

    public void save(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            new Yaml().dump(data, writer);
        }
    }
}
