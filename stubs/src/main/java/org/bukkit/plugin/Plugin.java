// Stand-in for the Bukkit API: only what the plug-in and the console server call.
package org.bukkit.plugin;

public interface Plugin
{
}
