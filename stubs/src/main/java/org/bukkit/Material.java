// Stand-in for the Bukkit API: only what the plug-in and the console server call.
package org.bukkit;

public enum Material
{
	AIR, REDSTONE_WIRE, REDSTONE_TORCH_ON, REDSTONE_TORCH_OFF
}
