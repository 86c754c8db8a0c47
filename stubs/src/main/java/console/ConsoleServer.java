// Stand-in for a Minecraft server: loads a plug-in jar as a server does, keeps one world of blocks
// in memory and the players online, and takes players' steps from standard input, one a line.
package console;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server, PluginManager, World
{
	private final PrintStream out;
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, Block> blocks = new HashMap<String, Block>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final List<Object[]> handlers = new ArrayList<Object[]>();
	private JavaPlugin plugin;

	public ConsoleServer(PrintStream out)
	{
		this.out = out;
	}

	public static void main(String[] args) throws Exception
	{
		ConsoleServer server = new ConsoleServer(System.out);
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && server.step(line)) {}
		server.plugin.onDisable();
	}

	// Reads plugin.yml from the jar, creates its main class, hands it the server and its commands, and enables it.
	public JavaPlugin load(File jar) throws Exception
	{
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> yml;
		try (InputStream in = loader.findResource("plugin.yml").openStream())
		{
			yml = new Yaml().load(in);
		}
		Map<?, ?> names = (Map<?, ?>) yml.get("commands");
		for (Object name : names == null ? Collections.emptySet() : names.keySet())
		{
			commands.put((String) name, new PluginCommand());
		}
		plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.initialize(this);
		plugin.onEnable();
		return plugin;
	}

	// Carries out one line; false once the server is to stop.
	public boolean step(String line)
	{
		String[] w = line.trim().split("\\s+");
		try
		{
			if (w[0].equals("stop")) { return false; }
			else if (w[0].equals("join")) { players.put(w[1], new ConsolePlayer(w[1], at(w, 2))); }
			else if (w[0].equals("quit"))
			{
				if (players.remove(w[1]) == null) { throw new IllegalArgumentException(w[1] + " is not online"); }
			}
			else if (w[0].equals("block")) { out.println(blockAt(w, 1).getType()); }
			else if (w[0].equals("move"))
			{
				ConsolePlayer p = (ConsolePlayer) players.get(w[1]);
				Location to = at(w, 2);
				callEvent(new PlayerMoveEvent(p, p.location, to));
				// The move always takes effect: this PlayerMoveEvent has no way to be cancelled,
				// unlike Bukkit's, which is cancellable.
				p.location = to;
			}
			else if (w[0].equals("place") || w[0].equals("break"))
			{
				boolean place = w[0].equals("place");
				Block block = blockAt(w, 2);
				Material type = place ? Material.valueOf(w[5]) : Material.AIR;
				BlockEvent e = place ? new BlockPlaceEvent(block, players.get(w[1])) : new BlockBreakEvent(block, players.get(w[1]));
				callEvent(e);
				// The new type is set only after handlers run, so a place handler still sees the
				// old type, unlike Bukkit, where the placed block is already set.
				if (!e.isCancelled()) { block.setType(type); }
			}
			else if (w[1].startsWith("/") && players.containsKey(w[0]) && commands.containsKey(w[1].substring(1)))
			{
				commands.get(w[1].substring(1)).execute(players.get(w[0]), w[1].substring(1), Arrays.copyOfRange(w, 2, w.length));
			}
			else { throw new IllegalArgumentException("unknown step"); }
		}
		catch (Exception e)
		{
			out.println("Cannot carry out \"" + line + "\": " + e);
		}
		return true;
	}

	private static Location at(String[] w, int i)
	{
		return new Location(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]));
	}

	private Block blockAt(String[] w, int i)
	{
		Location l = at(w, i);
		return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ());
	}

	public Player[] getOnlinePlayers() { return players.values().toArray(new Player[0]); }
	public Player getPlayer(String name) { return players.get(name); }
	public List<World> getWorlds() { return Collections.<World>singletonList(this); }
	public PluginManager getPluginManager() { return this; }
	public PluginCommand getPluginCommand(String name) { return commands.get(name); }

	public void registerEvents(Listener listener, Plugin plugin)
	{
		for (Method m : listener.getClass().getMethods())
		{
			if (m.isAnnotationPresent(EventHandler.class)) { handlers.add(new Object[] { listener, m }); }
		}
	}

	// Runs every handler whose parameter is the event's type, cancelled or not.
	public void callEvent(Event event)
	{
		for (Object[] h : handlers)
		{
			Method m = (Method) h[1];
			if (m.getParameterTypes()[0] == event.getClass())
			{
				// A handler that throws stops the remaining handlers and the step, unlike Bukkit,
				// which logs the error and goes on.
				try { m.invoke(h[0], event); }
				catch (ReflectiveOperationException e) { throw new RuntimeException(e.getCause()); }
			}
		}
	}

	public Block getBlockAt(int x, int y, int z)
	{
		String key = x + " " + y + " " + z;
		if (!blocks.containsKey(key))
		{
			// Every block starts as AIR here, with no terrain, unlike a real world.
			blocks.put(key, new ConsoleBlock(new Location(x, y, z)));
		}
		return blocks.get(key);
	}

	private static class ConsoleBlock implements Block
	{
		private final Location location;
		private Material type = Material.AIR;
		private byte data;

		ConsoleBlock(Location location) { this.location = location; }

		public Material getType() { return type; }
		public void setType(Material type) { this.type = type; }
		public byte getData() { return data; }
		/**
		 * applyPhysics is ignored in this stub, so neighbouring blocks are never updated, unlike
		 * Bukkit.
		 */
		public void setData(byte data, boolean applyPhysics) { this.data = data; }
		public int getX() { return location.getBlockX(); }
		public int getZ() { return location.getBlockZ(); }
		public Location getLocation() { return location; }
	}

	private class ConsolePlayer implements Player
	{
		private final String name;
		private Location location;

		ConsolePlayer(String name, Location location)
		{
			this.name = name;
			this.location = location;
		}

		public String getName() { return name; }
		public Location getLocation() { return location; }
		public void sendMessage(String message) { out.println("[" + name + "] " + message); }
	}
}
