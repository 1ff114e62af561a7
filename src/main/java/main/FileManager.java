/*
 * Holds the settings read from config.yml and the arenas, lobby and map count kept in arenas.yml.
 * setup() must run before any other method, as it loads both files; every setter then writes the
 * whole arenas file at once through set().
 */
package main;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * The settings (config.yml) and the arenas (arenas.yml): map count, each map's name and spawns
 * under "maps.<id>", and the lobby. Every change is saved at once.
 */
public class FileManager {
	
	private static YamlConfiguration config;
	private static File file;
	private static YamlConfiguration cfg;
	
	/**
	 * Writes the default config.yml if there is none
	 * and loads both files.
	 */
	
	public static void setup() {
		// Copies the default only when config.yml is missing, so an edited file survives a
		// restart.
		Main.instance.saveDefaultConfig();
		config = YamlConfiguration.loadConfiguration(new File(Main.instance.getDataFolder(), "config.yml"));
		file = new File(Main.instance.getDataFolder(), "arenas.yml");
		cfg = YamlConfiguration.loadConfiguration(file);
	}
	
	public static boolean isEnglish() {
		// Any language other than English, in any letter case, gives false.
		return config.getString("language").equalsIgnoreCase("English");
	}
	
	public static String getPrefix() {
		return config.getString("prefix");
	}
	
	public static boolean canBreak() {
		return config.getBoolean("canBreak");
	}
	
	public static boolean canPlace() {
		return config.getBoolean("canPlace");
	}
	
	public static void setLobby(Player p) {
		set("lobby", p.getLocation());
	}
	
	public static Location getLobby() {
		return (Location) cfg.get("lobby");
	}
	
	public static int getMapCount() {
		return cfg.getInt("mapcount");
	}
	
	public static void setMapCount(int count) {
		set("mapcount", count);
	}
	
	/**
	 * Does not raise mapcount; getMapID only finds this name once setMapCount covers the id.
	 */
	public static void setMap(String name, int id) {
		set("maps." + id + ".name", name);
	}
	
	public static boolean isMapExisting(String name) {
		return getMapID(name) != null;
	}
	
	/**
	 * Returns the ID of the map with this name,
	 * or null if there is none.
	 * 
	 * @param name
	 * @return id
	 */
	
	public static Integer getMapID(String name) {
		// Scans ids 1 to mapcount with a case-sensitive match, and the first hit wins: with Arena
		// as 1 and Other as 2, "Other" gives 2 and "arena" gives null.
		for(int id = 1; id <= getMapCount(); id++) {
			if(name.equals(getMapName(id))) {
				return id;
			}
		}
		return null;
	}
	
	public static String getMapName(Integer id) {
		return cfg.getString("maps." + id + ".name");
	}
	
	/**
	 * An unknown name makes getMapID return null, so the spawn would be written under "maps.null".
	 */
	public static void setFirstLocation(Player p, String name) {
		set("maps." + getMapID(name) + ".first", p.getLocation());
	}
	
	public static void setSecondLocation(Player p, String name) {
		set("maps." + getMapID(name) + ".second", p.getLocation());
	}
	
	public static Location getFirstLocation(Integer id) {
		return (Location) cfg.get("maps." + id + ".first");
	}
	
	public static Location getSecondLocation(Integer id) {
		return (Location) cfg.get("maps." + id + ".second");
	}
	
	/**
	 * Saves straight after every change; an IOException surfaces unchecked.
	 */
	private static void set(String path, Object value) {
		cfg.set(path, value);
		try {
			cfg.save(file);
		} catch(IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
