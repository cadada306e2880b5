/*
 * Reads single values from the payments table. Each method builds a SELECT, runs it through the
 * plugin's paymentDB and reads one column from the ResultSet. Failures are logged as severe with a
 * stack trace instead of thrown, so callers get a default: an empty string, 0 or false. getIndex
 * reads the id counter that WriteSQL uses to number new rows and moves up and down.
 */
package com.bg.java.plugin.autopayments;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ReadSQL {
	
	/**
	 * Shared plugin instance; every query goes through its paymentDB and every error goes to its
	 * log.
	 */
	public AutoPayments plugin;
	
	public ReadSQL(AutoPayments instance) {
		this.plugin = instance;
	}
	
	// Doubles single quotes so a value can sit inside a quoted SQL literal.
	private static String escape(String value) {
		// Example: O'Neil becomes O''Neil. A null comes back as null and then concatenates as the
		// text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	public String readPlayer(int id) {
		
		String name = "";
		
		String query = "SELECT playerName FROM payments WHERE id=" + id;
		ResultSet rs = plugin.paymentDB.query(query);
		plugin.paymentDB.close();
		try {
			
			name = rs.getString("playerName");
			
		} catch (SQLException s) {
			
			// On failure, name stays the empty string set above.
			plugin.log.severe("[AutoPayments] Failed to get playerName at invoked readPlayer");
			s.printStackTrace();
			
		}
		try {
			rs.close();
		} catch (SQLException s) {
			
			plugin.log.severe("[Auto Payments] Failed to close result set at invoked readPlayer");
			s.printStackTrace();
			
		}
		return name;
	}
	
	public double readPayment(String player) {
		
		double payment = 0;
		
		String query = "SELECT payment FROM payments WHERE playerName='" + escape(player) + "'";
		ResultSet rs = plugin.paymentDB.query(query);
		plugin.paymentDB.close();
		try {
			
			payment = rs.getDouble("payment");
			
		} catch (SQLException s) {
			
			plugin.log.severe("[AutoPayments] Failed to get payment at invoked readPayment");
			s.printStackTrace();
			
		}
		try {
			rs.close();
		} catch (SQLException s) {
			
			plugin.log.severe("[Auto Payments] Failed to close result set at invoked readPayment");
			s.printStackTrace();
			
		}
		return payment;
	}
	/**
	 * 
	 * @param player
	 * @return the lastOn value stored for the player, as a String.
	 */
	public String readDate(String player) {
		
		String date = "";
		
		String query = "SELECT lastOn FROM payments WHERE playerName='" + escape(player) + "'";
		ResultSet rs = plugin.paymentDB.query(query);
		plugin.paymentDB.close();
		try {
			
			// addEntry stores lastOn as day-of-year text, so this is a value like "32", not a full
			// date.
			date = rs.getString("lastOn");
			
		} catch (SQLException s) {
			
			plugin.log.severe("[AutoPayments] Failed to get playerName at invoked readDate");
			s.printStackTrace();
			
		}
		try {
			rs.close();
		} catch (SQLException s) {
			
			plugin.log.severe("[Auto Payments] Failed to close result set at invoked readDate");
			s.printStackTrace();
			
		}
		return date;
	}
	
	public boolean readSuspended(String player) {
		
		boolean suspended = false;
		String suspendedValue = "";
		
		String query = "SELECT suspended FROM payments WHERE playerName='" + escape(player) + "'";
		ResultSet rs = plugin.paymentDB.query(query);
		// Here the connection is closed after getString, in both the success and the failure
		// branch.
		try {
			
			suspendedValue = rs.getString("suspended");
			plugin.paymentDB.close();
			
		} catch (SQLException s) {
			
			plugin.log.severe("[AutoPayments] Failed to get playerName at invoked readSuspended");
			s.printStackTrace();
			plugin.paymentDB.close();
			
		}
		try {
			rs.close();
		} catch (SQLException s) {
			
			plugin.log.severe("[Auto Payments] Failed to close result set at invoked readSuspended");
			s.printStackTrace();
			
		}
		
		// Only a case-insensitive "true" counts, so "TRUE" gives true, while "yes" or the empty
		// default from a failed read gives false.
		if (suspendedValue.equalsIgnoreCase("true")) {
			
			suspended = true;
			
		}
		
		return suspended;
	}
	/**
	 * 
	 * @return index as int value.
	 */
	public int getIndex() {
		
		double value = 0;
		
		// The counter is kept in the payment column of the row whose playerName is the literal
		// index.
		String query = "SELECT * FROM payments WHERE playerName='index'";
		ResultSet rs = plugin.paymentDB.query(query);
		plugin.paymentDB.close();
		try {
			
			value = rs.getDouble("payment");
			
		}catch (SQLException s) {
			
			plugin.log.severe("[Auto Payments] Error Getting Index Value at line 145 invoked getIndex");
			s.printStackTrace();
			
		}
		
		plugin.paymentDB.close();
		try {
			rs.close();
		} catch (SQLException s) {
			
			plugin.log.severe( "[Auto Payments] Failed to close result set at line 156 invoked getIndex" );
			s.printStackTrace();
			
		}
		// Truncates toward zero, so a stored 3.9 becomes 3; a failed read gives 0.
		return (int)value;
	}
}
