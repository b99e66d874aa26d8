// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions
{
    public YamlConfigurationOptions header(String header) { return this; } // the stand-in writes no header
    public YamlConfigurationOptions copyDefaults(boolean copyDefaults) { return this; }
}
