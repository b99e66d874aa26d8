/*
 * Implements a Bukkit plugin that lets players redeem codes defined under the Codes section of
 * config.yml, records redemptions per player UUID in players.yml and runs each code's reward
 * command from the console. onEnable prepares both files, then onCommand handles a reload command
 * and the redeem command. Redemption checks, in order, that the code exists, that it has not
 * expired and that this UUID has not redeemed it yet. Only after the record is saved does the
 * reward get scheduled.
 */
package com.ralvotia.codes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener
{
	// UUIDs
	// 00000000-0000-0000-0000-000000000000 = No UUID present

    FileManager fileManager;

    /**
     * Creates the FileManager first because the players.yml save below goes through it;
     * saveDefaultConfig writes the bundled config.yml only when none exists yet.
     */
    public void onEnable()
    {
        fileManager = new FileManager(this);
        this.getServer().getPluginManager().registerEvents(this, this);
        int pluginId = 8958;
        Metrics metrics = new Metrics(this, pluginId);

        saveDefaultConfig();

        fileManager.getConfig("players.yml").save();
    }


    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {

        if (command.getName().equalsIgnoreCase("codesreload"))
        {
            // Reloading before saveDefaultConfig means a config.yml deleted while running is
            // recreated from the defaults, while an existing one is kept as edited.
            reloadConfig();
            saveDefaultConfig();
            fileManager.getConfig("players.yml").reload();
            fileManager.getConfig("players.yml").save();
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("ReloadFormat")));
            return true;
        }

        if (command.getName().equalsIgnoreCase("redeemcode"))
        {
            // Returning false makes Bukkit also show the command's usage text after the message.
            if (args.length == 0)
            {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("NoArgumentFormat")));
                return false;
            }

            String playeruuid = "null";

            // When the sender is not an online player, such as the console, player is null and the
            // catch stores the fallback UUID string described at the top of the class, so all such
            // senders share one redemption record.
            try {
            	Player player = Bukkit.getPlayer(sender.getName());
            	playeruuid = player.getUniqueId().toString();
            } catch (NullPointerException ex) {
            	playeruuid = "00000000-0000-0000-0000-000000000000";
            	System.out.print("Cannot find a UUID, saving as Default UUID.");
            }


            boolean exists = false;
            try {
                // Compares case-sensitively against the top-level code names only; a missing Codes
                // section throws, and the empty catch leaves exists false so the invalid message
                // is sent.
                for (String code : getConfig().getConfigurationSection("Codes").getKeys(false)) {
                    if (code.equals(args[0])) {
                        exists = true;
                        break;
                    }
                }
            } catch (Exception ignored) {
            }

            if (!exists) {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("InvalidFormat")));
                return true;
            }

            // Check if code has expired is true or not.


            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            // Stays 0 when ExpireTime is "never" or does not match dd-MM-yyyy; the "never" case is
            // handled by the check below instead of by this value.
            long epoch = 0;

            try {
                epoch = sdf.parse(getConfig().getString("Codes." + args[0] + ".ExpireTime")).getTime();
            } catch (ParseException e) {
                // In case the Expire Time, is actually set to "never".
            }

            if (!getConfig().getString("Codes." + args[0] + ".ExpireTime").equalsIgnoreCase("never")) {
                // The parsed time is midnight at the start of that day in the server's time zone,
                // so a code stops working once its expiry day begins.
                if (System.currentTimeMillis() > epoch) {

                    // Splits the elapsed time into units, e.g. 90,061,000 ms gives 1 days, 25 % 24
                    // = 1 hours and 1501 % 60 = 1 minutes.
                    String timeformat =
                            TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - epoch) + " days " +
                            TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis() - epoch) % 24 + " hours " +
                            TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - epoch) % 60 + " minutes";

                    String codeplaceholder = getConfig().getString("ExpireFormat").replaceAll("%time%", timeformat);
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', codeplaceholder));


                } else {
                    // The path is the UUID then the code name, so each player gets a section of
                    // redeemed codes set to true; an absent entry reads as false.
                    if (fileManager.getConfig("players.yml").get().getBoolean(playeruuid + "." + args[0])) {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("AlreadyFormat")));
                    } else {
                        fileManager.getConfig("players.yml").get().set(playeruuid + "." + args[0], true);
                        // Saving before the reward runs keeps the record in place even if the
                        // delayed command later fails.
                        fileManager.getConfig("players.yml").save();
                        String codeplaceholder = getConfig().getString("RedeemFormat").replaceAll("%code%", args[0]);
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', codeplaceholder));
                        if (!"".equals(getConfig().getString("Codes." + args[0] + ".Reward"))) {

                            // Waits 20 ticks, one second at the normal tick rate, on the main
                            // thread, then runs the reward as the console with %player% replaced
                            // by the sender's name.
                            Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
                                public void run() {

                                    String playerplaceholder = getConfig().getString("Codes." + args[0] + ".Reward").replaceAll("%player%", sender.getName());
                                    getServer().dispatchCommand(Bukkit.getConsoleSender(), playerplaceholder);
                                }
                            }, 20L);
                        }

                    }
                }
            } else {
                // Same redemption steps as the non-expired branch above, used for codes whose
                // ExpireTime is "never".
                if (fileManager.getConfig("players.yml").get().getBoolean(playeruuid + "." + args[0])) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("AlreadyFormat")));
                } else {
                    fileManager.getConfig("players.yml").get().set(playeruuid + "." + args[0], true);
                    fileManager.getConfig("players.yml").save();
                    String codeplaceholder = getConfig().getString("RedeemFormat").replaceAll("%code%", args[0]);
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', codeplaceholder));
                    if (!"".equals(getConfig().getString("Codes." + args[0] + ".Reward"))) {

                        Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
                            public void run() {

                                String playerplaceholder = getConfig().getString("Codes." + args[0] + ".Reward").replaceAll("%player%", sender.getName());
                                getServer().dispatchCommand(Bukkit.getConsoleSender(), playerplaceholder);
                            }
                        }, 20L);
                    }

                }
            }

            return true;
        }

        // Returning false for any other command lets Bukkit show that command's usage text.
        return false;
    }




}
