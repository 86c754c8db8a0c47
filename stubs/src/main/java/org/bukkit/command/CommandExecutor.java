// Stand-in for the Bukkit API: only what the plug-in and the console server call.
package org.bukkit.command;

public interface CommandExecutor
{
	boolean onCommand(CommandSender sender, Command cmd, String label, String[] args);
}
