// Stand-in for the Bukkit API: only what the plug-in and the console server call.
package org.bukkit.command;

public abstract class Command
{
	public abstract boolean execute(CommandSender sender, String label, String[] args);
}
