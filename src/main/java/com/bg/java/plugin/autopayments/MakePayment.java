package com.bg.java.plugin.autopayments;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Scanner;

/**
 * Runs a payment round over every player row.
 */
public class MakePayment {
	// 'linking' class
	public AutoPayments plugin;
	
	// variables used in class
	public SimpleDateFormat sdf;
	
	// constructor
	public MakePayment(AutoPayments instance){
		plugin = instance;
		sdf = new SimpleDateFormat("D");
	}
	
	public boolean checkTime(){
		// checks whether the current hour is between 0 and 3
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("H");
		Scanner sc = new Scanner(sdf.format(cal.getTime()));
		int current = sc.nextInt();
		if (current >= 0 && current <= 3){
			return true;
		}
		return false;
	}
	public void pay(){
		System.out.println("[AutoPayments] Making Payments");
		// read index from and write it to save
		int index = plugin.ReadSQL.getIndex();
		// Saved before any deposit, so the day is recorded even if a later row fails.
		plugin.lastDayPaid = plugin.sdf.format(Calendar.getInstance().getTime());
		plugin.getConfig().set("lastDayPaid", plugin.lastDayPaid);
		plugin.saveConfig();
		//calls current day
		String today = sdf.format(Calendar.getInstance().getTime());
		// gets an int of today
		Scanner sc = new Scanner(today);
		int currentDay = sc.nextInt();
		// pays users
		for (int i = 2; i <= index; i++){
			// reads player name
			String playerName = plugin.ReadSQL.readPlayer(i);
			// reads last login date
			sc = new Scanner(plugin.ReadSQL.readDate(playerName));
			// returns int of last login
			int lastOn = sc.nextInt();
			// checks if user is suspended or not based on timeout for suspending
			if(!plugin.ReadSQL.readSuspended(playerName) && ((currentDay - lastOn) < plugin.timeoutDays || ((currentDay - lastOn) + 365 < plugin.timeoutDays)) ){
				// gets payment from datalbase
				double payment = plugin.ReadSQL.readPayment(playerName);
				// deposits money into player account
				System.out.println("Paying "+playerName+" $"+payment);
				payUser(playerName, payment);
			}
		}
	}
	/**
	 * Vault deposits by player name, so econ must have been set by setupEconomy.
	 */
	public void payUser(String playerName, double payment){
		plugin.econ.depositPlayer(playerName, payment);
	}
}
