// Stand-in for the Bukkit API: only what the plug-in and the console server call.
package org.bukkit;

import org.bukkit.block.Block;

public interface World
{
	Block getBlockAt(int x, int y, int z);
}
