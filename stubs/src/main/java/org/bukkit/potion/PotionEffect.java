// Stand-in for the Bukkit API.
package org.bukkit.potion;

/** Duration and amplifier are taken but not kept: nothing here reads them. */
public class PotionEffect {
	private final PotionEffectType type;

	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		this.type = type;
	}

	public PotionEffectType getType() {
		return type;
	}
}
