// Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Bukkit
{
    static Server server;

    /**
     * Exact-name lookup, unlike Bukkit's getPlayer, which also matches a case-insensitive name
     * prefix.
     */
    public static Player getPlayer(String name) { return server.players.get(name); }
    public static Server getScheduler() { return server; }
    public static CommandSender getConsoleSender() { return server.console; }
}
