/*
 * Writes to the payments table: it adds a player row, updates one column of a player's row,
 * deletes a player and moves the id counter. New ids come from the counter read through
 * ReadSQL.getIndex, and addEntry and purgeUser change ids and the counter together. Every
 * statement goes through paymentDB.insertToTable, followed by paymentDB.close().
 */
package com.bg.java.plugin.autopayments;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WriteSQL {
	
	public AutoPayments plugin;
	/**
	 * Pattern "D" is day in year, so 1 February formats as "32" and the year is dropped.
	 */
	public SimpleDateFormat sdf = new SimpleDateFormat("D");
	
	public WriteSQL(AutoPayments instance) {

		this.plugin = instance;
		
	}
	
	// Doubles single quotes so a value can sit inside a quoted SQL literal.
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	public void addEntry(String player, double payment) {
		
		String today = sdf.format(Calendar.getInstance().getTime());
		int index = plugin.ReadSQL.getIndex();
		index++;

		// Example: with counter 5, this inserts id 6, and incramentIndex then stores 6 as the
		// counter.
		String query = "INSERT INTO payments (id, playerName, payment, suspended, lastOn) VALUES (" + index + ", '" + escape(player) + "', " + payment + ", 'false', '" + today + "')";
		plugin.paymentDB.close();
		plugin.paymentDB.insertToTable(query);
		plugin.paymentDB.close();
		
		incramentIndex();
		
	}
	
	public void updateLastOn(String player, String date) {
		
		String query = "UPDATE payments SET lastOn='" + escape(date) + "' WHERE playerName='" + escape(player) + "'";
		plugin.paymentDB.close();
		plugin.paymentDB.insertToTable(query);
		plugin.paymentDB.close();
		
	}
	
	public void updatePayment(String player, double payment) {
		
		String query = "UPDATE payments SET payment=" + payment + " WHERE playerName='" + escape(player) + "'";
		plugin.paymentDB.insertToTable(query);
		plugin.paymentDB.close();
		
	}
	
	/**
	 * readSuspended treats only a case-insensitive "true" as suspended.
	 */
	public void updateSuspended(String player, String suspended) {
		
		String query = "UPDATE payments SET suspended='" + escape(suspended) + "' WHERE playerName='" + escape(player) + "'";
		plugin.paymentDB.insertToTable(query);
		plugin.paymentDB.close();
		
	}
	
	public void incramentIndex() {
		
		int index = plugin.ReadSQL.getIndex();
		index++;
		
		String query = "UPDATE payments SET payment=" + index + " WHERE id=1";
		plugin.paymentDB.insertToTable(query);
		plugin.paymentDB.close();
    	
    }
	
	public void decrementIndex() {
		
		int index = plugin.ReadSQL.getIndex();
		index--;
		
		String query = "UPDATE payments SET payment=" + index + " WHERE id=1";
		plugin.paymentDB.insertToTable(query);
		plugin.paymentDB.close();
    	
    }
	
	public void purgeUser(String playerName) {
		
		String query = "DELETE FROM payments WHERE playerName='" + escape(playerName) + "'";

		// moves the ids above the player's down one, so the rest keep ids 2 to the counter
		plugin.paymentDB.insertToTable("UPDATE payments SET id=id-1 WHERE id>(SELECT id FROM payments WHERE playerName=?)", playerName);
		// Runs after the shift because the shift's subquery needs this row to find its id. If no
		// row matches, that subquery is NULL and no id moves.
		int removed = plugin.paymentDB.insertToTable(query);
		plugin.paymentDB.close();
		// Example: removing id 4 from ids 2 to 6 leaves ids 2 to 5 and lowers the counter from 6
		// to 5.
		if (removed > 0) {
			decrementIndex();
		}
		
	}
}
