// Stand-in for Bukkit's ConsoleCommandSender: the server's console, named CONSOLE, which is no
// online player and holds every permission; a message to it is printed without colours.
package org.bukkit.command;

public class ConsoleCommandSender implements CommandSender {
	public String getName() {
		return "CONSOLE";
	}

	public boolean isOp() {
		return true;
	}

	public boolean hasPermission(String permission) {
		return true;
	}

	public void sendMessage(String message) {
		System.out.println("[CONSOLE] " + message.replaceAll("\u00A7.", ""));
	}
}
