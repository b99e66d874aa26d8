// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class JavaPlugin implements Plugin
{
    private Server server;
    private File dataFolder;
    private YamlConfiguration config;

    public void enable(Server server, File dataFolder) { this.server = server; this.dataFolder = dataFolder; onEnable(); }
    public void onEnable() {}
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
    public Server getServer() { return server; }
    public File getDataFolder() { return dataFolder; }
    public boolean isEnabled() { return server != null; }
    public YamlConfiguration getConfig() { if (config == null) reloadConfig(); return config; }
    /**
     * Reads only the data-folder file, whereas Bukkit also attaches the jar's config.yml as
     * defaults.
     */
    public void reloadConfig() { config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml")); }

    public void saveDefaultConfig()
    {
        File file = new File(dataFolder, "config.yml");
        if (!file.exists()) try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) { e.printStackTrace(); }
    }
}
