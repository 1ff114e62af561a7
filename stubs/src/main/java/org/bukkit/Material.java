// Stand-in for the Bukkit API.
package org.bukkit;

public enum Material {
	/**
	 * Only a few of Bukkit's materials.
	 */
	STONE, DIRT, BREAD, BOW, ARROW, IRON_SWORD, IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS
}
