// Stand-in for a Minecraft server.
package org.bukkit;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server
{
    final Map<String, Player> players = new HashMap<>();
    final CommandSender console = () -> "CONSOLE";
    private final File folder;
    private final Map<String, JavaPlugin> owners = new HashMap<>();
    private final Map<String, String> usages = new HashMap<>();
    private final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();
    /**
     * Each new Server silently replaces the static one, whereas Bukkit.setServer refuses to
     * redefine an existing server.
     */
    public Server(File folder) { this.folder = folder; Bukkit.server = this; }

    public void loadPlugin(File file) throws Exception
    {
        URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) { description = new Yaml().load(in); }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        ((Map<String, Map<String, String>>) description.get("commands")).forEach((name, command) -> { owners.put(name, plugin); usages.put(name, command.get("usage")); });
        plugin.enable(this, new File(folder, "plugins/" + description.get("name")));
    }

    public Player join(String name) { return players.computeIfAbsent(name, n -> () -> n); }
    public Server getPluginManager() { return this; }
    public void registerEvents(Listener listener, Plugin plugin) {} // the stand-in fires no events
    public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long ticks) { mainThread.schedule(task, ticks * 50, TimeUnit.MILLISECONDS); }

    public boolean dispatchCommand(CommandSender sender, String line)
    {
        String[] words = line.split(" ");
        String label = words[0], name = label.toLowerCase();
        // Commands that no loaded plugin declares, give included, are only printed here and never
        // run, unlike on a real server.
        if (!owners.containsKey(name)) { System.out.println(sender.getName() + " issued server command: /" + line); return false; }
        if (owners.get(name).onCommand(sender, () -> name, label, Arrays.copyOfRange(words, 1, words.length))) return true;
        if (usages.get(name) != null) sender.sendMessage(usages.get(name).replace("<command>", label));
        return false;
    }

    // "NAME: line" runs line as the player NAME, any other line runs as the console.
    public void run(String line) throws Exception
    {
        int colon = line.indexOf(": ");
        CommandSender sender = colon < 0 ? console : join(line.substring(0, colon));
        mainThread.submit(() -> dispatchCommand(sender, line.substring(colon < 0 ? 0 : colon + 2))).get();
    }

    public static void main(String[] args) throws Exception
    {
        Server server = new Server(new File("."));
        for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))) server.loadPlugin(jar);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop");) server.run(line);
        System.exit(0);
    }
}
