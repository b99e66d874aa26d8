// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class YamlConfiguration
{
    private final Map<String, Object> map;
    private YamlConfiguration(Map<String, Object> map) { this.map = map; }

    public static YamlConfiguration loadConfiguration(File file)
    {
        Map<String, Object> map = null;
        if (file.exists()) try (Reader in = Files.newBufferedReader(file.toPath())) { map = new Yaml().load(in); } catch (IOException e) { e.printStackTrace(); }
        return new YamlConfiguration(map == null ? new LinkedHashMap<>() : map);
    }

    public Object get(String path)
    {
        Object value = map;
        for (String key : path.split("\\.")) value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
        return value;
    }

    public void set(String path, Object value)
    {
        Map<String, Object> section = map;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) section = (Map<String, Object>) section.compute(keys[i], (key, next) -> next instanceof Map ? next : new LinkedHashMap<>());
        section.put(keys[keys.length - 1], value);
    }

    public String getString(String path) { return Objects.toString(get(path), null); }
    public boolean getBoolean(String path) { return getBoolean(path, false); }
    public boolean getBoolean(String path, boolean def) { Object value = get(path); return value instanceof Boolean ? (Boolean) value : def; }
    public boolean isSet(String path) { return get(path) != null; }
    /**
     * Writes the default straight into the data, so save stores it, whereas Bukkit keeps defaults
     * apart and saves them only with copyDefaults(true).
     */
    public void addDefault(String path, Object value) { if (!isSet(path)) set(path, value); }
    public YamlConfigurationOptions options() { return new YamlConfigurationOptions(); }
    /**
     * Ignores deep and gives only top-level keys.
     */
    public Set<String> getKeys(boolean deep) { return map.keySet(); }
    public YamlConfiguration getConfigurationSection(String path) { Object value = get(path); return value instanceof Map ? new YamlConfiguration((Map<String, Object>) value) : null; }

    public void save(File file) throws IOException
    {
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer out = Files.newBufferedWriter(file.toPath())) { new Yaml().dump(map, out); }
    }
}
