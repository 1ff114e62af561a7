/*
 * Makes signs act as duel commands, with load() required before any click because it sets the file
 * and configuration that registration and removeSign write to. The static signs map mirrors the
 * "signs" section of signs.yml, and "count" only grows, so sign numbers are never reused.
 */
package events;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import main.FileManager;
import main.Main;
import main.Permission;

import org.bukkit.Location;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Join signs ("1vs1j", map name) and leave signs ("1vs1l"). An admin registers one by
 * right-clicking it; signs.yml keeps them under "signs.<number>".
 */
public class SignHandler implements Listener {
	
	/**
	 * The registered signs: location and number in signs.yml.
	 */
	
	public static Map<Location, Integer> signs = new HashMap<>();
	/**
	 * Both are set by load(); until then registering or removing a sign has nothing to write to.
	 */
	private static File file;
	private static YamlConfiguration cfg;
	
	/**
	 * The constructor registers the events.
	 */
	
	public SignHandler() {
		Main.instance.getServer().getPluginManager().registerEvents(this, Main.instance);
	}
	
	public static void load() {
		file = new File(Main.instance.getDataFolder(), "signs.yml");
		cfg = YamlConfiguration.loadConfiguration(file);
		// The bound is count, which only grows, so removed numbers leave gaps that the null check
		// skips: count 3 with sign 2 removed loads signs 1 and 3.
		for(int id = 1; id <= cfg.getInt("count"); id++) {
			if(cfg.get("signs." + id) != null) {
				signs.put((Location) cfg.get("signs." + id), id);
			}
		}
	}
	
	/**
	 * A player right-clicks a block (PlayerInteractEvent).
	 * A registered sign runs "/1vs1 join <map>" or "/1vs1 leave" for
	 * the player; an admin's click registers a new sign.
	 * 
	 * @param e
	 */
	
	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		// Only right-clicks on a block whose state is a sign go on; any other event is left alone.
		if(e.getAction() != Action.RIGHT_CLICK_BLOCK || !(e.getClickedBlock().getState() instanceof Sign)) {
			return;
		}
		Player p = e.getPlayer();
		Sign sign = (Sign) e.getClickedBlock().getState();
		Location location = e.getClickedBlock().getLocation();
		// On a registered sign, any first line other than "1vs1j" counts as a leave sign.
		boolean join = sign.getLine(0).equalsIgnoreCase("1vs1j");
		if(signs.containsKey(location)) {
			p.performCommand(join ? "1vs1 join " + sign.getLine(1) : "1vs1 leave");
		} else if(Permission.isAdmin(p) && (join || sign.getLine(0).equalsIgnoreCase("1vs1l"))) {
			// A new number is count plus one, so count 2 gives sign 3.
			int id = cfg.getInt("count") + 1;
			cfg.set("count", id);
			cfg.set("signs." + id, location);
			save();
			signs.put(location, id);
			if(FileManager.isEnglish()) {
				p.sendMessage(FileManager.getPrefix() + "Sign added.");
			} else {
				p.sendMessage(FileManager.getPrefix() + "Schild hinzugefügt.");
			}
		}
	}
	
	/**
	 * Unregisters the sign.
	 * 
	 * @param id
	 * @param location
	 */
	
	public static void removeSign(Integer id, Location location) {
		signs.remove(location);
		cfg.set("signs." + id, null);
		save();
	}
	
	private static void save() {
		try {
			cfg.save(file);
		} catch(IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
