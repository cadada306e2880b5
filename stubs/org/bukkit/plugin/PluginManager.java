// Stand-in for Bukkit's PluginManager, with the host's part: it enables and disables plug-ins
// (disabling drops their listeners and cancels their tasks), finds the command of an enabled
// plug-in and fires PlayerLoginEvent to the @EventHandler methods of the listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Server server;
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final List<JavaPlugin> enabled = new ArrayList<>();
	private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<>();

	public PluginManager(Server server) {
		this.server = server;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.put(listener, plugin);
	}

	public JavaPlugin getPlugin(String name) {
		for (JavaPlugin plugin : plugins) {
			if (plugin.getDescription().getName().equals(name)) {
				return plugin;
			}
		}
		return null;
	}

	public void enablePlugin(JavaPlugin plugin) {
		plugins.add(plugin);
		enabled.add(plugin);
		plugin.onEnable();
	}

	public void disablePlugin(JavaPlugin plugin) {
		if (enabled.remove(plugin)) {
			plugin.onDisable();
			listeners.values().removeIf(plugin::equals);
			server.getScheduler().cancelTasks(plugin);
		}
	}

	public void disablePlugins() {
		for (int i = enabled.size() - 1; i >= 0; i--) {
			disablePlugin(enabled.get(i));
		}
	}

	public PluginCommand getCommand(String name) {
		for (JavaPlugin plugin : enabled) {
			if (plugin.getCommand(name) != null) {
				return plugin.getCommand(name);
			}
		}
		return null;
	}

	/**
	 * Only PlayerLoginEvent can be fired, and a handler's exception reaches the caller; Bukkit
	 * fires any Event by priority and logs a handler's exception.
	 */
	public void callEvent(PlayerLoginEvent event) throws ReflectiveOperationException {
		for (Listener listener : new ArrayList<>(listeners.keySet())) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == PlayerLoginEvent.class) {
					method.invoke(listener, event);
				}
			}
		}
	}
}
