/*
 * Swaps fighters between their own items and the kit: save() keeps a player's inventory and armor
 * in memory, setInventory() puts on the kit from kit.yml, and restore() gives the kept items back
 * and forgets them. load() must run before the kit is read.
 */
package handler;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.Main;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * The kit (kit.yml: "inventory" and "armor") and the fighters' own
 * equipment, kept while they fight.
 */
public class EquipmentManager {
	
	public static YamlConfiguration cfg;
	private static File file;
	/**
	 * Kept items live only in memory, keyed by player, from save until restore.
	 */
	private static Map<Player, ItemStack[]> inventories = new HashMap<>();
	private static Map<Player, ItemStack[]> armors = new HashMap<>();
	
	public static void load() {
		file = new File(Main.instance.getDataFolder(), "kit.yml");
		cfg = YamlConfiguration.loadConfiguration(file);
	}
	
	public static void saveConfig() {
		try {
			cfg.save(file);
		} catch(IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
	
	/**
	 * Keeps the player's own inventory and armor.
	 * 
	 * @param p
	 */
	
	public static void save(Player p) {
		inventories.put(p, p.getInventory().getContents());
		armors.put(p, p.getInventory().getArmorContents());
	}
	
	/**
	 * Gives the player the inventory and armor
	 * kept by save.
	 * 
	 * @param p
	 */
	
	public static void restore(Player p) {
		// remove reads and forgets in one step, so each save serves exactly one restore.
		p.getInventory().setContents(inventories.remove(p));
		p.getInventory().setArmorContents(armors.remove(p));
	}
	
	/**
	 * Replaces the player's inventory and armor
	 * with the kit, slot for slot.
	 * 
	 * @param p
	 */
	
	public static void setInventory(Player p) {
		// 36 and 4 only size the empty arrays used when no kit has been saved.
		p.getInventory().setContents(getKit("inventory", 36));
		p.getInventory().setArmorContents(getKit("armor", 4));
	}
	
	/**
	 * The kit's items: the array that savekit set, or the list
	 * that kit.yml gives back. Empty slots if no kit was saved.
	 */
	
	private static ItemStack[] getKit(String path, int size) {
		Object items = cfg.get(path);
		if(items instanceof List) {
			// After kit.yml is reloaded, the saved array comes back as a list of the same length.
			return ((List<?>) items).toArray(new ItemStack[0]);
		}
		return items == null ? new ItemStack[size] : (ItemStack[]) items;
	}
}
