// Stand-in for Bukkit's PluginDescriptionFile: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.util.Map;
import java.util.Set;

public class PluginDescriptionFile {
	private final Map<String, Object> yaml;

	public PluginDescriptionFile(Map<String, Object> yaml) {
		this.yaml = yaml;
	}

	public String getName() {
		return (String) yaml.get("name");
	}

	@SuppressWarnings("unchecked")
	public Set<String> getCommands() {
		// Bukkit returns each command's settings map; here only names.
		return ((Map<String, Object>) yaml.getOrDefault("commands", Map.of())).keySet();
	}
}
