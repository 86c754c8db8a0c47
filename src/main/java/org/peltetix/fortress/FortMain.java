/*
 * Plugin entry point that owns the shared state: the claim list and the detector list, which the
 * listener, the command executor and the claims all reach through it. Claims are loaded from
 * claims.fc on enable and written back on disable and after creating, expanding, renaming or
 * removing a claim. Detectors live only in memory. Every lookup scans its list in order and
 * returns the first match.
 */
package org.peltetix.fortress;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class FortMain extends JavaPlugin {
	
	public ArrayList<FortClaim> claims;
	public ArrayList<FortDetector> detectors;
	public Random rand;
	
	@Override
	public void onEnable() 
	{
		// Claims load before the listener and the command are registered, so handlers never see a
		// null list.
		updateClaims();
		// Detectors are not part of the save file, so each enable starts with none.
		detectors = new ArrayList<FortDetector>();
		getServer().getPluginManager().registerEvents(new FortListener(this), this);
		
		System.out.println(getCommand("fort"));
		getCommand("fort").setExecutor(new FortressCommandExecutor(this));
		rand = new Random();
	}
	
	@Override
	public void onDisable()
	{
		updateSaveFile();
	}
	
	/**
	 * Rewrites the whole file with two lines per claim: "name;x1;y1;x2;y2", then each member
	 * followed by ';' with '*' in front of admins, for example "Home;9;3;11;5" and "*p1;p2;".
	 */
	public void updateSaveFile()
	{
		try
		{
			BufferedWriter out = new BufferedWriter(new FileWriter("claims.fc"));
			
			for (int i = 0; i < claims.size(); i++)
			{
				FortClaim c = claims.get(i);
				out.write(c.name+";"+c.x1+";"+c.y1+";"+c.x2+";"+c.y2);
				out.newLine();
				for (int k = 0; k < c.members.size(); k++)
				{
					if (c.admins.contains(c.members.get(k)))
					{
						out.write("*"+c.members.get(k)+";");
					}
					else
					{
						out.write(c.members.get(k)+";");
					}
				}
				out.newLine();
			}
			out.close();
		}
		catch (IOException e) { e.printStackTrace(); }
	}
	
	/**
	 * Rebuilds the list from the save file. If reading fails, the IOException is swallowed and the
	 * list keeps whatever loaded before the failure, which is empty when the file is absent.
	 */
	public void updateClaims()
	{
		claims = new ArrayList<FortClaim>();
		
		try
		{
			BufferedReader in = new BufferedReader(new FileReader("claims.fc"));
			
			String s, memberLine;
			String[] splited;
			while ((s = in.readLine()) != null)
			{
				memberLine = in.readLine();
				splited = s.split(";");
				int n = splited.length - 4; // the name may hold ';' itself
				// The four numbers are the last four fields and the name is everything before
				// them; for "a;b;9;3;11;5", n is 2 and the regex strips ";9;3;11;5", leaving
				// "a;b".
				FortClaim c = new FortClaim(this, Integer.parseInt(splited[n]), Integer.parseInt(splited[n+1]), Integer.parseInt(splited[n+2]), Integer.parseInt(splited[n+3]), s.replaceFirst("(;[^;]*){4}$", ""));
				// split drops the trailing empty field, so "*p1;p2;" yields "*p1" and "p2". Each
				// member is added before the admin call because addAdmin needs existing
				// membership.
				splited = memberLine.split(";");
				for (int i = 0; i < splited.length; i++)
				{
					if (splited[i].startsWith("*"))
					{
						c.addMember(splited[i].substring(1));
						c.addAdmin(splited[i].substring(1));
					}
					else
					{
						c.addMember(splited[i]);
					}
				}
				reclaim(c);
			}
			in.close();
		}
		catch (IOException e) {}
	}
	
	/**
	 * A block is allowed only if every claim allows it; a claim that does not cover the point
	 * always does.
	 */
	public Boolean canBreakBlock(int x, int y, String player)
	{
		for (int i = 0; i < claims.size(); i++)
		{
			if (!claims.get(i).canBreakBlocks(x, y, player))
			{
				return false;
			}
		}
		return true;	
		
	}
	
	public void activateDetector(FortDetector detector, Player player)
	{
		detector.activate(player);
	}
	
	/**
	 * Leaves the detector on while another player still stands on it.
	 */
	public void deactivateDetector(FortDetector detector, String player)
	{
		if (!detector.isTriggered(this, player)) { detector.deactivate(); }
	}
	
	public FortDetector getDetector(int x, int y, int z)
	{
		for (int n = 0; n < detectors.size(); n++)
		{
			if (detectors.get(n).isCoordOnDetector(x,y,z))
			{
				return detectors.get(n);
			}
		}
		return null;
	}

	/**
	 * Does nothing if a detector already sits at that spot, the spot lies outside every claim, or
	 * the player is not a member of the claim there.
	 */
	public void addDetector(String player, int x, int y, int z, int mode, int dir)
	{
		if (getDetector(x, y, z) == null)
		{
			FortClaim c = getClaimByCoord(x, z);
			if (c != null)
			{
				if (c.hasMember(player))
				{
					detectors.add(new FortDetector(x, y, z, mode, dir, c, this));
					System.out.println(detectors.size());
				}
			}
		}
	}
	
	public FortClaim getClaimByCoord(int x, int y)
	{
		if (getClaimIdByCoord(x, y) != -1)
		{
			return claims.get(getClaimIdByCoord(x, y));
		}
		return null;
	}
	
	public FortClaim getClaimByMember(String member)
	{
		if (getClaimIdByMember(member) != -1)
		{
			return claims.get(getClaimIdByMember(member));
		}
		return null;
	}
	
	public int getClaimIdByCoord(int x, int y)
	{
		for (int i = 0; i < claims.size(); i++)
		{
			if (claims.get(i).isCoordOnClaim(x,y))
			{
				return i;
			}
		}
		return -1;
	}
	
	public int getClaimIdByMember(String member)
	{
		for (int i = 0; i < claims.size(); i++)
		{
			if (claims.get(i).hasMember(member))
			{
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Refuses at the first claim that either covers the block or already lists the owner, which
	 * keeps each player to one claim. Success saves at once. Messages go through getPlayer, so the
	 * owner must be online.
	 */
	public Boolean claimLand(String owner, int x, int y, String settlementName)
	{
		for (int i = 0; i < claims.size(); i++)
		{
			if (claims.get(i).isCoordOnClaim(x,y))
			{
				this.getServer().getPlayer(owner).sendMessage("There is already a claim covering this block");
				return false;
			}
			else if (claims.get(i).hasMember(owner))
			{
				this.getServer().getPlayer(owner).sendMessage("You already have one claim. Please remove the claim before placing a new one.");
				return false;
			}
		}
		FortClaim c = new FortClaim(this, owner, x, y);
		c.setName(settlementName);
		claims.add(c);
		this.getServer().getPlayer(owner).sendMessage("You have created the claim "+c.name+" at "+x+", "+y+".");
		updateSaveFile();
		return true;
	}
	
	/**
	 * The point must lie outside every claim. After that, the first claim listing the player
	 * decides: an admin expands it and saves, while a plain member is refused.
	 */
	public Boolean expandClaimByPos(String player, int x, int y)
	{
		for (int i = 0; i < claims.size(); i++)
		{
			if (claims.get(i).isCoordOnClaim(x,y))
			{
				if (claims.get(i).hasMember(player))
				{
					this.getServer().getPlayer(player).sendMessage("Your claim is already covering this block");
					return false;
				}
				else
				{
					this.getServer().getPlayer(player).sendMessage("There is another claim covering this block");
					return false;
				}
			}
		}
		for (int i = 0; i < claims.size(); i++)
		{
			if (claims.get(i).hasAdmin(player))
			{
				claims.get(i).expand(x,y);
				this.getServer().getPlayer(player).sendMessage("Your claim has been expanded to "+x+", "+y);
				updateSaveFile();
				return true;
			}
			else if (claims.get(i).hasMember(player))
			{
				this.getServer().getPlayer(player).sendMessage("You need to be an admin to expand your claim");
				return false;
			}
		}
		this.getServer().getPlayer(player).sendMessage("You dont belong to any claim");
		return false;
	}
	
	/**
	 * The remove command calls this only after confirming the player has a claim.
	 */
	public void removeClaim(String member)
	{
		claims.remove(getClaimIdByMember(member));
		updateSaveFile();
	}
	
	public void reclaim(FortClaim claim)
	{
		claims.add(claim);
	}

}
