/*
 * Bukkit event hooks that turn block breaks, block placements and player movement into claim
 * checks and detector updates on FortMain. Claims are two-dimensional, so the world Z coordinate
 * is passed where claim methods take y. Movement handling compares the old block with the new one
 * to announce entering or leaving a claim and to switch detectors on and off.
 */
package org.peltetix.fortress;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class FortListener implements Listener {
	
	private FortMain main;
	
	public FortListener(FortMain main)
	{
		this.main = main;
	}
	
	@EventHandler
	public void protectBlock(BlockBreakEvent e)
	{
		// Z goes into the y slot because claim boxes are stored as x/z.
		if (!main.canBreakBlock(e.getBlock().getX(), e.getBlock().getZ(), e.getPlayer().getName()))
		{
			e.setCancelled(true);
			e.getPlayer().sendMessage("This claim is protected");
		}
	}
	
	@EventHandler
	public void protectDetectorTorch(BlockBreakEvent e)
	{
		// A detector two blocks above means this is the block that detector swaps, so breaking it
		// is stopped.
		if (main.getDetector(e.getBlock().getLocation().getBlockX(), e.getBlock().getLocation().getBlockY()+2, e.getBlock().getLocation().getBlockZ()) != null)
		{
			if (e.getPlayer() != null)
			{
				// Player
				e.setCancelled(true);
				e.getPlayer().sendMessage("This torch is part of an detector and cannto be destroyed");
			}
			else
			{
				// Entity
				e.getBlock().setType(Material.AIR);
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void protectBlockPlacing(BlockPlaceEvent e)
	{
		if (!main.canBreakBlock(e.getBlock().getX(), e.getBlock().getZ(), e.getPlayer().getName()))
		{
			e.setCancelled(true);
			e.getPlayer().sendMessage("This claim is protected");
		}
	}
	
	@EventHandler
	public void enterLeaveClaim(PlayerMoveEvent e)
	{
		// Check that the player has moved a block to prevent
		// multiple warning messages being sent
		if (e.getTo().getBlockX() != e.getFrom().getBlockX() || e.getTo().getBlockZ() != e.getFrom().getBlockZ())
		{
			// A message fires only when crossing a claim edge: outside to inside here, inside to
			// outside below. Stepping straight from one claim into an adjacent one sends neither
			// message.
			if (main.getClaimByCoord(e.getFrom().getBlockX(), e.getFrom().getBlockZ()) == null && main.getClaimByCoord(e.getTo().getBlockX(), e.getTo().getBlockZ()) != null)
			{
				e.getPlayer().sendMessage("You are now entering "+main.getClaimByCoord(e.getTo().getBlockX(), e.getTo().getBlockZ()).name);
			}
			if (main.getClaimByCoord(e.getFrom().getBlockX(), e.getFrom().getBlockZ()) != null && main.getClaimByCoord(e.getTo().getBlockX(), e.getTo().getBlockZ()) == null)
			{
				e.getPlayer().sendMessage("You are now leaving "+main.getClaimByCoord(e.getFrom().getBlockX(), e.getFrom().getBlockZ()).name+ " at "+e.getPlayer().getLocation().getBlockY());
			}
			
			// These checks sit inside the horizontal-move test, so they run only when X or Z
			// changes. Stepping onto the spot activates the detector, and leaving it asks FortMain
			// to deactivate unless another player is still there.
			if (main.getDetector(e.getFrom().getBlockX(), e.getFrom().getBlockY(), e.getFrom().getBlockZ()) == null && main.getDetector(e.getTo().getBlockX(), e.getTo().getBlockY(), e.getTo().getBlockZ()) != null)
			{
				main.activateDetector(main.getDetector(e.getTo().getBlockX(), e.getTo().getBlockY(), e.getTo().getBlockZ()), e.getPlayer());
			}
			if (main.getDetector(e.getFrom().getBlockX(), e.getFrom().getBlockY(), e.getFrom().getBlockZ()) != null && main.getDetector(e.getTo().getBlockX(), e.getTo().getBlockY(), e.getTo().getBlockZ()) == null)
			{
				main.deactivateDetector(main.getDetector(e.getFrom().getBlockX(), e.getFrom().getBlockY(), e.getFrom().getBlockZ()), e.getPlayer().getName());
			}
		}
	}
	
	
	
}
