/*
 * Drives the Fortress plug-in end to end: each test starts a console server whose output goes into
 * one in-memory buffer, loads the plug-in jar named by the system property "plugin", then plays
 * scripted server steps and compares the printed lines and the claims.fc file. `start` deletes
 * claims.fc and calls `enable()`, and `enable(String)` writes the file first so the plug-in loads
 * those claims. `run` returns only the text printed by its own steps, which `has` and
 * `assertEquals` then check. Each claim is two lines in the file: bounds as
 * name;minX;minZ;maxX;maxZ, then the members with a leading * on the one who made it.
 */
package org.peltetix.fortress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Before;
import org.junit.Test;

import console.ConsoleServer;

// Loads the plug-in through the console server, as it is started there, and acts as players.
public class FortressTest
{
	/**
	 * Kept across servers: every `enable` wraps this same buffer in an auto-flushing PrintStream,
	 * so each line printed lands here at once.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private ConsoleServer server;
	private JavaPlugin plugin;

	@Before
	public void start() throws Exception
	{
		// claims.fc lives in the working directory, so it is deleted to keep claims saved by an
		// earlier test from loading.
		new File("claims.fc").delete();
		enable();
	}

	private void enable() throws Exception
	{
		server = new ConsoleServer(new PrintStream(out, true));
		// If the "plugin" property is unset, getProperty gives null and the File constructor
		// throws NullPointerException.
		plugin = server.load(new File(System.getProperty("plugin")));
	}

	private void enable(String claims) throws Exception
	{
		Files.write(Paths.get("claims.fc"), claims.getBytes());
		enable();
	}

	private static String read() throws Exception
	{
		return new String(Files.readAllBytes(Paths.get("claims.fc")));
	}

	// Carries out the lines and returns what was printed.
	private String run(String... lines)
	{
		// Clearing first keeps output of earlier steps, such as joins, out of the result.
		out.reset();
		for (String line : lines)
		{
			server.step(line);
		}
		return out.toString();
	}

	private static void has(String printed, String... lines)
	{
		for (String line : lines)
		{
			// Adding the newline means an expected line must end where the printed line ends; the
			// whole buffer is shown if it is missing.
			assertTrue(printed, printed.contains(line + "\n"));
		}
	}

	@Test
	public void noWordsAndHelp()
	{
		has(run("join alice 0 64 0", "alice /fort", "alice /fort help"),
				"[alice] Type /fort help fort available commands.", "[alice] Avaiable commands are:", "[alice] \tHelp \t- Shows this text");
	}

	@Test
	public void claim() throws Exception
	{
		has(run("join alice 0 64 0", "alice /fort claim", "join bob 1 64 1", "bob /fort claim Keep", "move bob 5 64 5", "bob /fort claim Keep",
				"move alice 10 64 10", "alice /fort claim Other"),
				"[alice] You have created the claim alice's settlement at 0, 0.",
				"[bob] There is already a claim covering this block",
				"[bob] You have created the claim Keep at 5, 5.",
				"[alice] You already have one claim. Please remove the claim before placing a new one.");
		// Traced: alice at 0,0 gets -1..1 on both axes; bob at 1,1 lies inside it, and at 5,5 his
		// claim is 4..6.
		assertEquals("alice's settlement;-1;-1;1;1\n*alice;\nKeep;4;4;6;6\n*bob;\n", read());
	}

	@Test
	public void expand() throws Exception
	{
		enable("Castle;-1;-1;1;1\n*alice;bob;\n");
		// The filter drops dave's lines and any "leaving" line, so only the four expansion answers
		// are compared; alice at 9,0 borders Tower, whose claim at 10,0 covers 9..11.
		assertEquals("[bob] You need to be an admin to expand your claim\n[carol] You dont belong to any claim\n"
				+ "[alice] Your claim is already covering this block\n[alice] There is another claim covering this block\n",
				run("join bob 3 64 0", "bob /fort expand", "join carol 3 64 3", "carol /fort expand", "join alice 0 64 0", "alice /fort expand",
						"join dave 10 64 0", "dave /fort claim Tower", "move alice 9 64 0", "alice /fort expand").replaceAll(".*(dave|leaving).*\n", ""));
		// Expanding from 4,0 moves only maxX, from 1 to 4, as the next assertion reads back.
		has(run("move alice 4 64 0", "alice /fort expand"), "[alice] Your claim has been expanded to 4, 0");
		assertTrue(read().startsWith("Castle;-1;-1;4;1\n"));
	}

	@Test
	public void infoAndMembers()
	{
		run("join alice 0 64 0", "alice /fort claim Castle", "join bob 1 64 1");
		has(run("alice /fort info"), "[alice] Name: Castle", "[alice] Size: 3X3", "[alice] Center: 0, 0", "[alice] You are a resident of this claim");
		// Bob is not a member, so no residency line follows.
		assertEquals("[bob] Name: Castle\n[bob] Size: 3X3\n[bob] Center: 0, 0\n", run("bob /fort info"));
		assertEquals("[bob] Following players are residents of Castle.\n[bob] alice\n", run("bob /fort members"));
		run("move bob 5 64 5");
		assertEquals("[bob] The block you are standing on is unclaimed.\n", run("bob /fort info"));
		assertEquals("[bob] The block you are standing on is unclaimed.\n", run("bob /fort members"));
	}

	@Test
	public void myclaimRenameRemove() throws Exception
	{
		enable("Castle;-1;-1;1;1\n*alice;bob;\n");
		assertEquals("[bob] You need to be an admin to remove your claim\n", run("join bob 0 64 0", "bob /fort remove"));
		// Alice stands outside her claim, so `myclaim` is shown to find it by owner rather than by
		// position.
		run("join alice 0 64 0", "move alice 9 64 9");
		assertEquals("[alice] Name: Castle\n[alice] Size: 3X3\n[alice] Center: 0, 0\n", run("alice /fort myclaim"));
		has(run("alice /fort rename", "alice /fort rename Keep"), "[alice] You need to specify a new name", "[alice] Castle is renamed to Keep");
		assertTrue(read().startsWith("Keep;"));
		has(run("alice /fort remove"), "[alice] Your claim has now been removed.");
		assertEquals("", read());
		String none = "[alice] You dont have a claim yet.\n";
		assertEquals(none + none + none, run("alice /fort myclaim", "alice /fort rename Tower", "alice /fort remove"));
	}

	@Test
	public void claimsAreSavedAndLoaded() throws Exception
	{
		String claims = "Castle;-1;-1;1;1\n*alice;bob;\n";
		enable(claims);
		// With the file gone, `saveclaims` and then `onDisable` must each rewrite it from memory.
		new File("claims.fc").delete();
		has(run("join bob 0 64 0", "bob /fort saveclaims"), "[bob] Claims saved to file");
		assertEquals(claims, read());
		new File("claims.fc").delete();
		plugin.onDisable();
		assertEquals(claims, read());
		// A name holding the field separator ';' must survive a save and reload, as checked after
		// `enable()`.
		run("join alice 0 64 0", "alice /fort rename Keep;2");
		plugin.onDisable();
		enable();
		has(run("join alice 0 64 0", "alice /fort info"), "[alice] Name: Keep;2", "[alice] Center: 0, 0");
	}

	@Test
	public void breakingAndPlacing()
	{
		// Alice has quit, so the claim has no member online when bob tries to build.
		run("join alice 0 64 0", "alice /fort claim Castle", "quit alice", "join bob 5 64 5");
		String refused = "[bob] This claim is protected\n";
		assertEquals(refused + refused + "AIR\n", run("place bob 0 64 0 REDSTONE_WIRE", "break bob 1 64 1", "block 0 64 0"));
		assertEquals("REDSTONE_WIRE\n", run("place bob 5 64 5 REDSTONE_WIRE", "block 5 64 5"));
		// With alice online again, bob may place and break inside the claim.
		assertEquals("REDSTONE_WIRE\nAIR\n", run("join alice 0 64 0", "place bob 1 64 1 REDSTONE_WIRE", "block 1 64 1", "break bob 1 64 1", "block 1 64 1"));
	}

	@Test
	public void enteringAndLeaving()
	{
		run("join alice 0 64 0", "alice /fort claim Castle", "join bob 5 64 5");
		// Moving from 1,1 to 0,0 stays inside and prints nothing; the leaving message ends with
		// the y value, 64.
		assertEquals("[bob] You are now entering Castle\n[bob] You are now leaving Castle at 64\n", run("move bob 1 64 1", "move bob 0 64 0", "move bob 2 64 0"));
	}

	@Test
	public void detector()
	{
		run("join alice 0 64 0", "alice /fort claim Castle", "alice /fort detector", "place alice 0 62 0 REDSTONE_WIRE", "move alice 1 64 1", "join bob 0 64 1", "join carol 1 64 0");
		// Bob, not a member, standing above the wire at 0,62,0 turns it into a lit torch, which he
		// cannot break.
		assertEquals("REDSTONE_TORCH_ON\n[bob] This torch is part of an detector and cannto be destroyed\nREDSTONE_TORCH_ON\n",
				run("move bob 0 64 0", "block 0 62 0", "break bob 0 62 0", "block 0 62 0"));
		// The torch stays while carol stands there after bob steps off, and turns back to wire
		// once nobody is above it.
		assertEquals("REDSTONE_TORCH_ON\nREDSTONE_WIRE\n", run("move carol 0 64 0", "move bob 0 64 1", "block 0 62 0", "move carol 1 64 0", "block 0 62 0"));
		// A detector set outside the claim, at 5,5, does not react when bob stands above it.
		assertEquals("[alice] You are now leaving Castle at 64\n[bob] You are now leaving Castle at 64\nREDSTONE_WIRE\n", run("move alice 5 64 5", "alice /fort detector", "place alice 5 62 5 REDSTONE_WIRE", "move alice 6 64 6", "move bob 5 64 5", "block 5 62 5"));
	}
}
