// Stand-in for Bukkit's ChatColor: the colours the plug-in uses, each the formatting code that a
// Minecraft client reads.
package org.bukkit;

public enum ChatColor {
	BLUE('9'), AQUA('b'), DARK_RED('4'), GOLD('6');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
