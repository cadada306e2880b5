// Stand-in for Vault's Economy and the economy plug-in behind it: it keeps each player's balance
// and prints each deposit.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

public class Economy {
	private final Map<String, Double> balances = new HashMap<>();

	/**
	 * Vault's depositPlayer returns an EconomyResponse, while this one returns nothing.
	 */
	public void depositPlayer(String player, double amount) {
		double balance = balances.merge(player, amount, Double::sum);
		System.out.println("[Economy] deposit " + amount + " to " + player + ", balance " + balance);
	}
}
