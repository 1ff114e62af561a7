// Stand-in for the Bukkit API.
package org.bukkit.potion;

public class PotionEffectType {
	private final String name;

	private PotionEffectType(String name) {
		this.name = name;
	}

	public static PotionEffectType getByName(String name) {
		// Any name gives a new type in this stub, while Bukkit returns null for a name it does not
		// know.
		return new PotionEffectType(name.toUpperCase());
	}

	public String getName() {
		return name;
	}
}
