// Stand-in for the Bukkit API: only what the plug-in and the console server call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block
{
	Material getType();
	void setType(Material type);
	byte getData();
	void setData(byte data, boolean applyPhysics);
	int getX();
	int getZ();
	Location getLocation();
}
