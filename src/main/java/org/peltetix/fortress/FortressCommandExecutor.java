/*
 * Handles the /fort command for players, choosing a branch by the first argument, compared
 * case-insensitively. Each branch calls FortMain's claim and detector operations and replies in
 * chat. Coordinates come from the player's current block, with world Z used as the claim's second
 * axis. Every path returns false.
 */
package org.peltetix.fortress;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class FortressCommandExecutor implements CommandExecutor {
	
	private FortMain main;
	
	public FortressCommandExecutor(FortMain main)
	{
		this.main = main;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) 
	{		
		// Other senders are refused because every branch needs the sender's name or location.
		if (!(sender instanceof Player))
		{
			sender.sendMessage("Only players can use this command.");
			return false;
		}
		Player player = (Player) sender;
		
		String claimname;
		
		if (args.length == 0)
		{
			player.sendMessage("Type /fort help fort available commands.");
			return false;
		}

		
		if (args[0].equalsIgnoreCase("claim"))
		{
			if (args.length == 1)
			{
				claimname = player.getName()+"'s settlement";
			}
			else
			{
				// Only the first word after "claim" becomes the name.
				claimname = args[1];
			}
			if (main.claimLand(player.getName(), player.getLocation().getBlockX(), player.getLocation().getBlockZ(), claimname))
			{
				// Claim success
			}
			else
			{
				// Claim fail
			}
			return false;
		}
	
		// The expand, saveclaims and detector branches do not return, so they fall through to the
		// final return.
		if (args[0].equalsIgnoreCase("expand"))
		{
			main.expandClaimByPos(player.getName(), player.getLocation().getBlockX(), player.getLocation().getBlockZ());
		}
		
		if (args[0].equalsIgnoreCase("saveclaims"))
		{
			player.sendMessage("Claims saved to file");
			main.updateSaveFile();
		}
		
		if (args[0].equalsIgnoreCase("members"))
		{
			FortClaim c = main.getClaimByCoord(player.getLocation().getBlockX(), player.getLocation().getBlockZ());
			
			if (c == null)
			{
				player.sendMessage("The block you are standing on is unclaimed.");
				return false;
			}
			
			player.sendMessage("Following players are residents of "+c.name+".");
			
			for (int i = 0; i < c.members.size(); i++)
			{
				player.sendMessage(c.members.get(i));
			}
			return false;
		}
		
		if (args[0].equalsIgnoreCase("help"))
		{
			player.sendMessage("Avaiable commands are:");
			player.sendMessage("	Claim 	- Claims a 9x9 area");
			player.sendMessage("	Info 	- Gives you info of the claim you are in");
			player.sendMessage("	Members	- Lists all members of the claim you are in");
			player.sendMessage("	MyClaim - Gives you info of your claim");
			player.sendMessage("	Expand 	- Expands your claim");
			player.sendMessage("	Remove 	- Removes the claim");
			player.sendMessage("	Help 	- Shows this text");
			return false;
		}
		
		if (args[0].equalsIgnoreCase("info"))
		{
			FortClaim c = main.getClaimByCoord(player.getLocation().getBlockX(), player.getLocation().getBlockZ());
			
			if (c == null)
			{
				player.sendMessage("The block you are standing on is unclaimed.");
				return false;
			}
			
			player.sendMessage("Name: "+c.name);
			// Bounds are inclusive, so each side is the difference plus one; for example, x1=9 and
			// x2=15 give 7.
			player.sendMessage("Size: "+(Math.abs(c.x1 - c.x2) + 1)+"X"+(Math.abs(c.y1 - c.y2) + 1));
			// Integer division runs before Math.round, so half blocks are dropped; for example,
			// x1=9 and x2=12 give 9+1=10.
			player.sendMessage("Center: "+Math.round(c.x1+((c.x2-c.x1)/2))+", "+Math.round(c.y1+((c.y2-c.y1)/2)));
			for (int i = 0; i < c.members.size(); i++)
			{
				if (c.members.get(i).equals(player.getName()))
				{
					player.sendMessage("You are a resident of this claim");
				}
			}
			return false;
		}
		
		if (args[0].equalsIgnoreCase("detector"))
		{
			// Mode and direction are passed as 0 here.
			main.addDetector(player.getName(), player.getLocation().getBlockX(), player.getLocation().getBlockY(), player.getLocation().getBlockZ(), 0, 0);
		}
		
		if (args[0].equalsIgnoreCase("myclaim"))
		{
			// Finds the first claim listing the player, wherever the player is standing.
			FortClaim c = main.getClaimByMember(player.getName());
			
			if (c == null)
			{
				player.sendMessage("You dont have a claim yet.");
				return false;
			}
			
			player.sendMessage("Name: "+c.name);
			player.sendMessage("Size: "+(Math.abs(c.x1 - c.x2) + 1)+"X"+(Math.abs(c.y1 - c.y2) + 1));
			player.sendMessage("Center: "+Math.round(c.x1+((c.x2-c.x1)/2))+", "+Math.round(c.y1+((c.y2-c.y1)/2)));
			return false;
		}
		
		if (args[0].equalsIgnoreCase("rename"))
		{
			if (args.length == 1)
			{
				player.sendMessage("You need to specify a new name");
				return false;
			}
			
			FortClaim c = main.getClaimByMember(player.getName());
			
			if (c == null)
			{
				player.sendMessage("You dont have a claim yet.");
				return false;
			}
			
			player.sendMessage(c.name+" is renamed to "+args[1]);
			// Assigned directly rather than through setName, and only the first word of the new
			// name is used.
			c.name = args[1];
			
			main.updateSaveFile();
			return false;
		}
		
		if (args[0].equalsIgnoreCase("remove"))
		{
			FortClaim c = main.getClaimByMember(player.getName());
			
			if (c == null)
			{
				player.sendMessage("You dont have a claim yet.");
				return false;
			}
			
			// Any member can find the claim, but only an admin can remove it.
			if (!c.hasAdmin(player.getName()))
			{
				player.sendMessage("You need to be an admin to remove your claim");
				return false;
			}
			
			main.removeClaim(player.getName());
			player.sendMessage("Your claim has now been removed.");
			
			main.updateSaveFile();
			return false;
		}
		
		return false;
	}

}
