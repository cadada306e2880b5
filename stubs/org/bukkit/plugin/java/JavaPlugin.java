// Stand-in for Bukkit's JavaPlugin: a plug-in's main class. The stand-in host hands it its server
// and plugin.yml (init); its config.yml lives in plugins/<name>, with the jar's config.yml as
// defaults.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {
	private Server server;
	private PluginDescriptionFile description;
	private FileConfiguration config;
	private final Map<String, PluginCommand> commands = new HashMap<>();

	public final void init(Server server, PluginDescriptionFile description) {
		this.server = server;
		this.description = description;
		for (String name : description.getCommands()) {
			commands.put(name, new PluginCommand());
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return new File("plugins", description.getName());
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = new FileConfiguration(new File(getDataFolder(), "config.yml"), getClass().getResourceAsStream("/config.yml"));
	}

	/**
	 * Bukkit's saveConfig logs a failed write; here the UncheckedIOException from save reaches the
	 * caller.
	 */
	public void saveConfig() {
		getConfig().save(new File(getDataFolder(), "config.yml"));
	}
}
