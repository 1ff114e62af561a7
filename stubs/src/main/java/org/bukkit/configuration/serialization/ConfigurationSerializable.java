// Stand-in for the Bukkit API.
package org.bukkit.configuration.serialization;

import java.util.Map;

/** A class that also has "public static T deserialize(Map<String, Object>)" for loading. */
public interface ConfigurationSerializable {
	Map<String, Object> serialize();
}
