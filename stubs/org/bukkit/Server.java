/*
 * Stand-in for Bukkit's Server and the host program that runs plug-ins: it enables the Vault
 * stand-in and the plug-in that plugin.yml on the classpath names, keeps the online players and
 * hands each command to the executor of the command named by its first word. Its main() is the
 * console: "login <player> [op | <permission> ...]", "<player> /<command> [arguments]" (the player
 * "console" is the server's console), "tick <n>" and "stop".
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.Vault;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final Map<String, Player> players = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager(this);
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final CommandSender console = new ConsoleCommandSender();

	public Player getPlayer(String name) {
		// This matches the exact name in any case, whereas Bukkit's getPlayer also matches an
		// online name by its start.
		return players.get(name.toLowerCase());
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	// enables Vault, when asked for, then the plug-in of plugin.yml
	public void start(boolean vault) throws ReflectiveOperationException {
		if (vault) {
			enable(new Vault(), Map.of("name", "Vault"));
		}
		Map<String, Object> yaml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		enable((JavaPlugin) Class.forName((String) yaml.get("main")).getDeclaredConstructor().newInstance(), yaml);
	}

	private void enable(JavaPlugin plugin, Map<String, Object> yaml) {
		plugin.init(this, new PluginDescriptionFile(yaml));
		pluginManager.enablePlugin(plugin);
	}

	// runs one console line; false once it was stop
	public boolean console(String line) throws ReflectiveOperationException {
		String[] words = line.trim().split(" ");
		if (words[0].equals("login") && words.length > 1) {
			Player player = new Player(words[1], Arrays.asList(words).subList(2, words.length));
			players.put(words[1].toLowerCase(), player);
			pluginManager.callEvent(new PlayerLoginEvent(player));
		} else if (words[0].equals("tick") && words.length > 1) {
			scheduler.tick(Long.parseLong(words[1]));
		} else if (words[0].equals("stop")) {
			pluginManager.disablePlugins();
			return false;
		} else if (words.length > 1 && words[1].startsWith("/")) {
			CommandSender player = words[0].equals("console") ? console : getPlayer(words[0]);
			String[] typed = line.substring(line.indexOf('/') + 1).split(" ");
			PluginCommand command = pluginManager.getCommand(typed[0].toLowerCase());
			if (player == null) {
				System.out.println(words[0] + " is not online");
			} else if (command == null) {
				player.sendMessage("Unknown command. Type \"/help\" for help.");
			} else {
				command.getExecutor().onCommand(player, command, typed[0], Arrays.copyOfRange(typed, 1, typed.length));
			}
		} else if (!line.isBlank()) {
			System.out.println("Unknown console line: " + line);
		}
		return true;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.start(true);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		boolean running = true;
		for (String line; running && (line = in.readLine()) != null; ) {
			try {
				running = server.console(line);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (running) {
			server.console("stop");
		}
	}
}
