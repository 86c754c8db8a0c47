/*
 * Holds one land claim, an inclusive box from (x1,y1) to (x2,y2) in block coordinates, plus a
 * name, a member list and an admin list in which every admin is also a member. FortMain creates
 * and stores these, grows them through expand, and asks each one whether a block may be changed.
 */
package org.peltetix.fortress;

import java.util.ArrayList;

public class FortClaim {
	public ArrayList<String> members = new ArrayList<String>();
	public ArrayList<String> admins = new ArrayList<String>();
	public String name;
	private FortMain main;
	
	// First and last blocks of the claim.
	public int x1, y1, x2, y2;

	/**
	 * Starts a 3x3 box centred on (x,y) with the owner as its only member and admin; for example,
	 * (10,4) gives x1=9, y1=3, x2=11, y2=5.
	 */
	public FortClaim(FortMain main, String owner, int x, int y)
	{
		this.main = main;
		members.add(owner);
		admins.add(owner);
		name = owner+"'s settlement";
		this.x1 = x-1; this.y1 = y-1;
		this.x2 = x+1; this.y2 = y+1;
	}
	
	/**
	 * Used when loading from file, so members and admins start empty and the caller fills them.
	 */
	public FortClaim(FortMain main, int x1, int y1, int x2, int y2, String name)
	{
		this.name = name;
		this.main = main;
		this.x1 = x1; this.y1 = y1;
		this.x2 = x2; this.y2 = y2;
	}
	
	/**
	 * Grows the box just enough to include (x,y) and never shrinks it; with x from 9 to 11, x=15
	 * moves only x2, to 15.
	 */
	public void expand(int x, int y)
	{
		if (x < x1) { x1 = x; }
		if (y < y1) { y1 = y; }
		if (x > x2) { x2 = x; }
		if (y > y2) { y2 = y; }

	}
	
	public Boolean addMember(String member)
	{
		if (!this.members.contains(member))
		{
			this.members.add(member);
			return true;
		}
		return false;
	}
	
	/**
	 * Only an existing member can be promoted, so addMember must run first.
	 */
	public Boolean addAdmin(String member)
	{
		if (this.members.contains(member) && !this.admins.contains(member))
		{
			this.admins.add(member);
			return true;
		}
		return false;
	}
	
	public Boolean hasMember(String member)
	{
		for (int i = 0; i < this.members.size(); i++)
		{
			if (this.members.get(i).equals(member))
			{
				return true;
			}			
		}
		return false;
	}
	
	public Boolean hasAdmin(String member)
	{
		for (int i = 0; i < this.admins.size(); i++)
		{
			if (this.admins.get(i).equals(member))
			{
				return true;
			}			
		}
		return false;
	}

	public Boolean isCoordOnClaim(int x, int y)
	{
		if (x <= this.x2 && x >= this.x1 && y <= this.y2 && y >= this.y1)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Blocks outside the box are always allowed. Inside it, members pass, and anyone else passes
	 * only while at least one member is online.
	 */
	public Boolean canBreakBlocks(int x, int y, String player)
	{
		if (isCoordOnClaim(x, y))
		{
			if (this.members.contains(player))
			{
				return true;
			}
			
			for (int i = 0; i < main.getServer().getOnlinePlayers().length; i++)
			{
				if (this.members.contains(main.getServer().getOnlinePlayers()[i].getName()))
				{
					return true;
				}
			}
			return false;
		}
		return true;
	}
	
	public void setName(String newName)
	{
		if (newName != null)
		{
			this.name = newName;
		}
	}
}
