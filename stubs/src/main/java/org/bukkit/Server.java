// Stand-in for the Bukkit API: only what the plug-in and the console server call.
package org.bukkit;

import java.util.List;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server
{
	Player[] getOnlinePlayers();
	Player getPlayer(String name);
	List<World> getWorlds();
	PluginManager getPluginManager();
	PluginCommand getPluginCommand(String name);
}
