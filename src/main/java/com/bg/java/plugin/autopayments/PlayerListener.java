/*
 * On each login, if the player's name has a row in the payments table, today's day of the year is
 * written through WriteSQL as the player's last-online day. MakePayment later compares that day
 * with timeoutDays. exists looks up the suspended column for the name and treats any SQLException
 * while reading it as meaning there is no row.
 */
package com.bg.java.plugin.autopayments;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class PlayerListener implements Listener{
	
	// link for main class
	public AutoPayments plugin;
	
	// clock stuff and such
	public SimpleDateFormat sdf;
	
	// constructor
	public PlayerListener(AutoPayments instance){
		plugin = instance;
		sdf = new SimpleDateFormat("D");
	}
	
	
	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent event){
		Player player = event.getPlayer();
		if (onList(player)){
			// updates lsat login based on internal clock of computer
			plugin.WriteSQL.updateLastOn(player.getName(), sdf.format(Calendar.getInstance().getTime()));
		}
	}
	public boolean onList(Player player){
		String playerName = player.getName();
		if (exists(playerName)){
			return true;
		} 
			return false;
	}
	public boolean exists(String playerName){
		boolean exists = false;
		
		// tests for anectence in data by seeing if suspeded exists in db
		String query = "SELECT suspended FROM payments WHERE playerName='"+playerName.replace("'", "''")+"'";
		plugin.paymentDB.close();
		ResultSet rs = plugin.paymentDB.query(query);
		plugin.paymentDB.close();
		try {
			rs.getString("suspended");
			exists = true;
		}catch (SQLException e){
			exists = false;
		}
		try {
			rs.close();
		} catch (SQLException e) {
			plugin.log.severe("[Auto Payments] Failed to close result set at invoked existance");
			e.printStackTrace();
		}
		return exists;
	}
}
