// Stand-in for Bukkit's FileConfiguration: config.yml as flat keys. A read falls back on the
// defaults (the jar's config.yml), and a save writes them too once copyDefaults(true) is set.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private boolean copyDefaults;

	public FileConfiguration(File file, InputStream defaults) {
		try {
			read(this.defaults, defaults);
			read(values, file.exists() ? new FileInputStream(file) : null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void read(Map<String, Object> into, InputStream in) throws IOException {
		if (in != null) {
			try (in) {
				Map<String, Object> yaml = new Yaml().load(in);
				if (yaml != null) {
					into.putAll(yaml);
				}
			}
		}
	}

	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	public double getDouble(String path) {
		return get(path) instanceof Number number ? number.doubleValue() : 0;
	}

	private Object get(String path) {
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}

	/**
	 * Here a failed write throws UncheckedIOException, whereas Bukkit's save(File) throws the
	 * checked IOException.
	 */
	public void save(File file) {
		Map<String, Object> all = new LinkedHashMap<>(copyDefaults ? defaults : Map.of());
		all.putAll(values);
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer out = new FileWriter(file)) {
			new Yaml(options).dump(all, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
