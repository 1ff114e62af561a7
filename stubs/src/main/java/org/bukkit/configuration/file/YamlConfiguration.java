// Stand-in for the Bukkit API; SnakeYAML reads and writes the file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Values under dotted paths ("maps.1.name"), each dot a level of the file. */
@SuppressWarnings("unchecked")
public class YamlConfiguration {
	private Map<String, Object> root = new LinkedHashMap<>();

	/** A missing file gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration cfg = new YamlConfiguration();
		try {
			if(file.exists()) {
				cfg.root = (Map<String, Object>) convert(new Yaml().load(Files.readString(file.toPath())));
			}
		} catch(IOException ex) {
			// A read error throws here; Bukkit logs it and returns the empty configuration.
			throw new UncheckedIOException(ex);
		}
		return cfg;
	}

	public Object get(String path) {
		Object node = root;
		for(String key : path.split("\\.")) {
			node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
		}
		return node;
	}

	/** Stores the value under the path; null removes it. */
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> node = root;
		for(int i = 0; i < keys.length - 1; i++) {
			node = (Map<String, Object>) node.compute(keys[i], (k, v) -> v instanceof Map ? v : new LinkedHashMap<>());
		}
		node.put(keys[keys.length - 1], value);
		node.remove(keys[keys.length - 1], null);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.writeString(file.toPath(), new Yaml(options).dump(convert(root)));
	}

	/**
	 * For the file: serializable objects become maps that name their class under "==", arrays
	 * become lists. From the file: keys become strings and such maps that class's objects again.
	 */
	private static Object convert(Object value) {
		if(value instanceof ConfigurationSerializable) {
			Map<String, Object> data = new LinkedHashMap<>(((ConfigurationSerializable) value).serialize());
			data.put("==", value.getClass().getName());
			return data;
		}
		if(value instanceof Object[]) {
			value = Arrays.asList((Object[]) value);
		}
		if(value instanceof List) {
			List<Object> list = new ArrayList<>();
			((List<?>) value).forEach(element -> list.add(convert(element)));
			return list;
		}
		if(!(value instanceof Map)) {
			return value;
		}
		Map<String, Object> map = new LinkedHashMap<>();
		((Map<?, ?>) value).forEach((k, v) -> map.put(k.toString(), convert(v)));
		if(!map.containsKey("==")) {
			return map;
		}
		try {
			return Class.forName((String) map.get("==")).getMethod("deserialize", Map.class).invoke(null, map);
		} catch(ReflectiveOperationException ex) {
			throw new IllegalArgumentException(ex);
		}
	}
}
