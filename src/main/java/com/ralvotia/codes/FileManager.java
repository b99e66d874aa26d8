/*
 * Keeps one YAML file per name under the plugin's data folder. The Configs are cached, so every
 * caller of getConfig shares the same in-memory tree, which save writes back, only printing an
 * IOException.
 */
package com.ralvotia.codes;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;

public class FileManager
{
    private final Main plugin;
    private final Map<String, Config> configs = new HashMap<>();

    public FileManager(Main plugin) { this.plugin = plugin; }

    public Config getConfig(String name) { return configs.computeIfAbsent(name, Config::new); }

    public class Config
    {
        private final File file;
        private YamlConfiguration config;

        Config(String name) { file = new File(plugin.getDataFolder(), name); }
        /**
         * The first get reads the file, so a Config works without an explicit reload.
         */
        public YamlConfiguration get() { if (config == null) reload(); return config; }
        public void reload() { config = YamlConfiguration.loadConfiguration(file); }
        public void save() { try { get().save(file); } catch (IOException e) { e.printStackTrace(); } }
    }
}
