/*
 * Stand-in for a Bukkit server, not a real one: it loads a plug-in from its plugin.yml, keeps one world,
 * delivers events, runs tasks by ticks (20 a second) and plays the players' part from input lines.
 */
package standin;

import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.*;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.*;
import org.bukkit.scheduler.*;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler, World {
	private final File folder;
	private final PrintStream out;
	private final File worldFile;
	private Map<String, Object> description;
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final List<Object[]> handlers = new ArrayList<>();
	private final List<Task> tasks = new ArrayList<>();
	private long tick;
	private final Map<String, StandInPlayer> players = new HashMap<>();
	private final Map<String, StandInBlock> blocks = new LinkedHashMap<>();
	private final Location spawn = new Location(this, 0, 64, 0, 0, 0);
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print("[console] " + message);
		}

		public String getName() {
			return "CONSOLE";
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};

	/** The server keeps plugins/ and world.yml in the folder and prints to out. */
	public StandInServer(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		worldFile = new File(folder, "world.yml");
	}

	/** java -jar standin.jar PLUGIN.jar: runs in the working directory, reading lines from standard input. */
	public static void main(String[] args) throws Exception {
		new StandInServer(new File("."), System.out).run(new File(args[0]), new BufferedReader(new InputStreamReader(System.in)));
	}

	/** Loads and enables the plug-in, runs the lines until "stop" or their end, then disables it and saves the world. */
	@SuppressWarnings("unchecked")
	public void run(File pluginFile, BufferedReader in) throws Exception {
		Bukkit.setServer(this);
		if(worldFile.exists()) {
			Map<String, List<String>> saved = new Yaml().load(Files.readString(worldFile.toPath()));
			saved.forEach((key, lines) -> blocks.put(key, new StandInBlock(key, lines)));
		}
		URLClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, getClass().getClassLoader());
		try(InputStream yml = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(yml);
		}
		for(Object name : ((Map<String, Object>) description.get("commands")).keySet()) {
			commands.put(name.toString(), new PluginCommand());
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(folder, "plugins/" + description.get("name")));
		plugin.onEnable();
		for(String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				if(!line.isBlank()) {
					perform(line.trim(), line.trim().split(" +"));
				}
				runTasks();
			} catch(RuntimeException ex) {
				print("error: " + ex);
			}
		}
		plugin.onDisable();
		Map<String, List<String>> saved = new LinkedHashMap<>();
		blocks.forEach((key, block) -> saved.put(key, block.lines));
		Files.writeString(worldFile.toPath(), new Yaml().dump(saved));
	}

	private void perform(String line, String[] w) {
		CommandSender sender = w[0].equals("console") ? console : players.get(w[0]);
		if(w[0].equals("join")) {
			players.put(w[1], new StandInPlayer(w[1]));
		} else if(w[0].equals("op")) {
			players.get(w[1]).op = true;
		} else if(w[0].equals("wait")) {
			for(int i = Integer.parseInt(w[1]); i > 0; i--) {
				tick++;
				players.values().forEach(p -> p.noDamageTicks = Math.max(0, p.noDamageTicks - 1));
				runTasks();
			}
		} else if(sender != null && w[1].startsWith("/")) {
			dispatch(sender, line.substring(line.indexOf('/') + 1));
		} else if(sender instanceof StandInPlayer) {
			((StandInPlayer) sender).perform(w);
		} else {
			print("unknown: " + line);
		}
	}

	private void dispatch(CommandSender sender, String line) {
		String[] words = line.split(" ");
		PluginCommand command = commands.get(words[0]);
		if(command == null) {
			sender.sendMessage("Unknown command.");
		} else {
			command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	/** Calls every handler whose event type fits, then prints "(cancelled)" if the event ends cancelled. */
	private boolean call(Event event) {
		for(Object[] handler : handlers) {
			Method method = (Method) handler[1];
			if(method.getParameterTypes()[0].isInstance(event)) {
				try {
					method.invoke(handler[0], event);
				} catch(ReflectiveOperationException ex) {
					print("error in " + method + ": " + ex.getCause());
				}
			}
		}
		boolean cancelled = event instanceof Cancellable && ((Cancellable) event).isCancelled();
		if(cancelled) {
			print("(cancelled)");
		}
		return cancelled;
	}

	private void runTasks() {
		for(Task task : new ArrayList<>(tasks)) {
			if(task.due <= tick) {
				if(task.period > 0) {
					task.due += task.period;
				} else {
					tasks.remove(task);
				}
				task.runnable.run();
			}
		}
	}

	private void print(String text) {
		out.println(text.replaceAll("§.", ""));
	}

	private StandInBlock blockAt(String[] w) {
		String key = w[2] + " " + w[3] + " " + w[4];
		return blocks.getOrDefault(key, new StandInBlock(key, null));
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	public int broadcastMessage(String message) {
		print("[broadcast] " + message);
		return players.size();
	}

	public World getWorld(String name) {
		return getName().equals(name) ? this : null;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for(Method method : listener.getClass().getMethods()) {
			if(method.isAnnotationPresent(EventHandler.class)) {
				// Handlers run in the order they were registered. The EventHandler priority and
				// ignoreCancelled settings are ignored here, while Bukkit honours both, so a
				// handler can see an event that is already cancelled.
				handlers.add(new Object[] {listener, method});
			}
		}
	}

	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(task, tick + delay, period));
		return tasks.get(tasks.size() - 1);
	}

	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return runTaskTimer(plugin, task, delay, 0);
	}

	public String getName() {
		return "world";
	}

	private class Task implements BukkitTask {
		final Runnable runnable;
		long due;
		final long period;

		Task(Runnable runnable, long due, long period) {
			this.runnable = runnable;
			this.due = due;
			this.period = period;
		}

		public void cancel() {
			tasks.remove(this);
		}
	}

	/** A block; a sign when it has lines. */
	private class StandInBlock implements Block, Sign {
		final String key;
		final List<String> lines;

		StandInBlock(String key, List<String> lines) {
			this.key = key;
			this.lines = lines;
		}

		public Location getLocation() {
			String[] xyz = key.split(" ");
			return new Location(StandInServer.this, Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]), 0, 0);
		}

		public BlockState getState() {
			return lines == null ? new BlockState() {} : this;
		}

		public String getLine(int index) {
			return index < lines.size() ? lines.get(index) : "";
		}
	}

	/** A player and their inventory: 36 slots and 4 armour slots. */
	private class StandInPlayer implements Player, PlayerInventory {
		final String name;
		boolean op;
		Location location = spawn;
		double health = 20;
		int food = 20;
		GameMode mode = GameMode.SURVIVAL;
		int noDamageTicks;
		final Map<String, PotionEffect> effects = new TreeMap<>();
		ItemStack[] contents = new ItemStack[36];
		ItemStack[] armor = new ItemStack[4];

		StandInPlayer(String name) {
			this.name = name;
		}

		void perform(String[] w) {
			switch(w[1]) {
			case "move" -> location = new Location(StandInServer.this, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), 0, 0);
			case "give", "wear" -> {
				ItemStack[] slots = w[1].equals("give") ? contents : armor;
				int free = Arrays.asList(slots).indexOf(null);
				if(free >= 0) {
					slots[free] = new ItemStack(Material.valueOf(w[2].toUpperCase()), w.length > 3 ? Integer.parseInt(w[3]) : 1);
				}
			}
			case "gamemode" -> mode = GameMode.valueOf(w[2].toUpperCase());
			case "effect" -> {
				PotionEffectType type = PotionEffectType.getByName(w[2]);
				effects.put(type.getName(), new PotionEffect(type, 600, 0));
			}
			case "status" -> print(name + " at " + location + ", health " + health + ", food " + food + ", " + mode + ", effects " + effects.keySet()
					+ ", inventory " + slots(contents) + ", armor " + slots(armor));
			case "sign", "place" -> {
				StandInBlock block = new StandInBlock(blockAt(w).key, w[1].equals("sign") ? Arrays.asList(Arrays.copyOfRange(w, 5, w.length)) : null);
				StandInBlock replaced = blocks.put(block.key, block);
				if(call(new BlockPlaceEvent(block, this))) {
					blocks.put(block.key, replaced);
					blocks.remove(block.key, null);
				}
			}
			case "break" -> {
				StandInBlock block = blockAt(w);
				if(!call(new BlockBreakEvent(block, this))) {
					blocks.remove(block.key);
				}
			}
			case "click" -> call(new PlayerInteractEvent(this, Action.RIGHT_CLICK_BLOCK, blockAt(w)));
			case "drop" -> call(new PlayerDropItemEvent(this));
			case "pickup" -> call(new PlayerPickupItemEvent(this));
			case "damage" -> damage(Double.parseDouble(w[2]));
			case "quit" -> {
				call(new PlayerQuitEvent(this));
				players.remove(name);
			}
			default -> print("unknown: " + String.join(" ", w));
			}
		}

		/** Slot number to item, for the filled slots. */
		String slots(ItemStack[] items) {
			Map<Integer, ItemStack> filled = new TreeMap<>();
			for(int i = 0; i < items.length; i++) {
				if(items[i] != null) {
					filled.put(i, items[i]);
				}
			}
			return filled.toString();
		}

		/** At 0 health the player dies: inventory and armour drop, and the player respawns unless a plug-in did it. */
		void damage(double amount) {
			if(noDamageTicks > 0) {
				return;
			}
			health = Math.max(0, health - amount);
			if(health > 0) {
				return;
			}
			List<ItemStack> drops = Stream.concat(Arrays.stream(contents), Arrays.stream(armor)).filter(Objects::nonNull).collect(Collectors.toList());
			contents = new ItemStack[36];
			armor = new ItemStack[4];
			PlayerDeathEvent event = new PlayerDeathEvent(this, drops, 0, name + " died");
			call(event);
			if(event.getDeathMessage() != null) {
				broadcastMessage(event.getDeathMessage());
			}
			if(!event.getDrops().isEmpty() || event.getDroppedExp() > 0) {
				print("drops " + event.getDrops() + ", exp " + event.getDroppedExp());
			}
			// The player respawns at once here unless a plug-in has already raised their health,
			// for example through spigot().respawn(). On a Bukkit server the player stays dead
			// until they respawn.
			if(health == 0) {
				respawn();
			}
		}

		void respawn() {
			health = 20;
			food = 20;
			location = spawn;
		}

		public void sendMessage(String message) {
			print("[" + name + "] " + message);
		}

		public String getName() {
			return name;
		}

		/** By the permission's default in plugin.yml: true, false, or (op and the rest) for operators. */
		public boolean hasPermission(String permission) {
			Map<?, ?> declared = (Map<?, ?>) ((Map<?, ?>) description.get("permissions")).get(permission);
			Object rule = declared == null ? null : declared.get("default");
			// A default of "not op" gives the permission to operators here and denies it to
			// everyone else, which is the reverse of Bukkit. An undeclared permission, with rule
			// null, falls back to operators only, as in Bukkit.
			return Boolean.TRUE.equals(rule) || op && !Boolean.FALSE.equals(rule);
		}

		public boolean performCommand(String command) {
			dispatch(this, command);
			return true;
		}

		public boolean teleport(Location to) {
			location = to;
			print(name + " -> " + to);
			return true;
		}

		public Location getLocation() {
			return location;
		}

		public double getHealth() {
			return health;
		}

		public void setHealth(double health) {
			// Any value is accepted here, while Bukkit throws IllegalArgumentException for health
			// below zero or above the maximum.
			this.health = health;
		}

		public void setFoodLevel(int value) {
			food = value;
		}

		public void setGameMode(GameMode mode) {
			this.mode = mode;
		}

		public Collection<PotionEffect> getActivePotionEffects() {
			return new ArrayList<>(effects.values());
		}

		public void removePotionEffect(PotionEffectType type) {
			effects.remove(type.getName());
		}

		public void setNoDamageTicks(int ticks) {
			noDamageTicks = ticks;
		}

		public PlayerInventory getInventory() {
			return this;
		}

		public Spigot spigot() {
			return new Spigot() {
				@Override
				public void respawn() {
					StandInPlayer.this.respawn();
				}
			};
		}

		public ItemStack[] getContents() {
			return copy(contents, 36);
		}

		public void setContents(ItemStack[] items) {
			contents = copy(items, 36);
		}

		public ItemStack[] getArmorContents() {
			return copy(armor, 4);
		}

		public void setArmorContents(ItemStack[] items) {
			armor = copy(items, 4);
		}

		ItemStack[] copy(ItemStack[] items, int size) {
			ItemStack[] copy = new ItemStack[size];
			for(int i = 0; i < Math.min(size, items.length); i++) {
				copy[i] = items[i] == null ? null : items[i].clone();
			}
			return copy;
		}
	}
}
