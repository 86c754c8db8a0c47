/*
 * A detector marks one block inside a claim and switches the block two below it between redstone
 * wire and a lit redstone torch. FortListener reports players stepping onto or off that spot.
 * FortMain passes these to activate, or to deactivate once isTriggered finds no other player still
 * standing there. The active flag keeps repeated enter or leave events from swapping the block
 * again.
 */
package org.peltetix.fortress;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class FortDetector {
	
	public int x,y,z;
	public int mode, dir;
	public Boolean active;
	public FortClaim claim;
	public FortMain main;
		
	public FortDetector(int x, int y , int z, int mode, int dir, FortClaim claim, FortMain main)
	{
		this.x = x;
		this.y = y;
		this.z = z;
		this.mode = mode;
		this.dir = dir;
		this.claim = claim;
		this.active = false;
		this.main = main;
	}
		
	/**
	 * True when some online player other than the named one stands exactly on the detector block,
	 * which keeps the detector on while others remain.
	 */
	public Boolean isTriggered(FortMain main, String player)
	{
		for (int i = 0; i < main.getServer().getOnlinePlayers().length; i++)
		{
			Player p = main.getServer().getOnlinePlayers()[i];
			if (isCoordOnDetector(p.getLocation().getBlockX(), p.getLocation().getBlockY(), p.getLocation().getBlockZ()))
			{
				if (!p.getName().equals(player))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public Boolean isCoordOnDetector(int bx, int by, int bz)
	{
		if (bx == this.x && by == this.y && bz == this.z)
		{
			return true;
		}
		return false;
	}
	
	public void activate(Player player) 
	{
		if (!this.active)
		{
			this.active = true;
			Block block;
			// Only the first world in the server's list is read and written.
			block = main.getServer().getWorlds().get(0).getBlockAt(this.x, this.y-2, this.z);
			if (block.getType().equals(Material.REDSTONE_WIRE))
			{
				main.getServer().getWorlds().get(0).getBlockAt(this.x, this.y-2, this.z).setType(Material.REDSTONE_TORCH_ON);
				System.out.println("Detector activated");
			}
		}
	}
	
	public void deactivate()
	{
		if (this.active)
		{
			this.active = false;
			Block block;
			block = main.getServer().getWorlds().get(0).getBlockAt(this.x, this.y-2, this.z);
			if (block.getType().equals(Material.REDSTONE_TORCH_ON))
			{
				main.getServer().getWorlds().get(0).getBlockAt(this.x, this.y-2, this.z).setType(Material.REDSTONE_WIRE);
				System.out.println("Detector deactivated");
			}
		}
	}
	
	public void updateState()
	{
		if (this.active)
		{
			// While active, overwrites the block two below with an unlit torch, whatever it
			// currently is.
			main.getServer().getWorlds().get(0).getBlockAt(this.x, this.y-2, this.z).setType(Material.REDSTONE_TORCH_OFF);
		}
	}
		
	/**
	 * Sets the value-8 bit of the lever's data byte when down and clears it otherwise, keeping the
	 * low three bits; for example, 5 becomes 13 when down and 13 becomes 5 when up. Writes only
	 * when the byte actually changes.
	 */
	public static void setLever(Block lever, boolean down) 
	{
		byte data = lever.getData();
		int newData;
		
		if (down)
		{
			newData = data | 8;
		}
		else
		{
			newData = data & 7;
		}
		
		if (newData != data)
		{
			lever.setData((byte) newData, true);
		}
		
	}
	
}
