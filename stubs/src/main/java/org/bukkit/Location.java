// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.configuration.serialization.ConfigurationSerializable;

public class Location implements ConfigurationSerializable {
	private final World world;
	private final double x, y, z;
	private final float yaw, pitch;

	public Location(World world, double x, double y, double z, float yaw, float pitch) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public Map<String, Object> serialize() {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("world", world.getName());
		data.put("x", x);
		data.put("y", y);
		data.put("z", z);
		data.put("yaw", yaw);
		data.put("pitch", pitch);
		return data;
	}

	public static Location deserialize(Map<String, Object> args) {
		return new Location(Bukkit.getWorld((String) args.get("world")), (Double) args.get("x"), (Double) args.get("y"), (Double) args.get("z"),
				((Double) args.get("yaw")).floatValue(), ((Double) args.get("pitch")).floatValue());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Location && serialize().equals(((Location) o).serialize());
	}

	@Override
	public int hashCode() {
		return Objects.hash(x, y, z);
	}

	@Override
	public String toString() {
		// Prints "world x y z" with whole numbers bare, where Bukkit prints
		// Location{world=...,x=...}; the test output depends on this form.
		return world.getName() + " " + format(x) + " " + format(y) + " " + format(z);
	}

	private static String format(double d) {
		return d == (long) d ? String.valueOf((long) d) : String.valueOf(d);
	}
}
