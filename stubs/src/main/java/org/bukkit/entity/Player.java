// Stand-in for the Bukkit API: only what the plug-in and the console server call.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender
{
	Location getLocation();
}
