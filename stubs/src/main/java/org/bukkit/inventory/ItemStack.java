// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;

public class ItemStack implements ConfigurationSerializable {
	private final Material type;
	private final int amount;

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	@Override
	public ItemStack clone() {
		return new ItemStack(type, amount);
	}

	public Map<String, Object> serialize() {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("type", type.name());
		data.put("amount", amount);
		return data;
	}

	public static ItemStack deserialize(Map<String, Object> args) {
		return new ItemStack(Material.valueOf((String) args.get("type")), (Integer) args.get("amount"));
	}

	@Override
	public String toString() {
		// Prints "DIRT x1", not Bukkit's ItemStack{DIRT x 1}; unlike Bukkit, equals is not
		// overridden.
		return type + " x" + amount;
	}
}
