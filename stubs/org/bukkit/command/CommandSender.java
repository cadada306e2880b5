// Stand-in for Bukkit's CommandSender: who typed a command, and the permissions it holds.
package org.bukkit.command;

public interface CommandSender {
	String getName();

	void sendMessage(String message);

	boolean hasPermission(String permission);

	boolean isOp();
}
