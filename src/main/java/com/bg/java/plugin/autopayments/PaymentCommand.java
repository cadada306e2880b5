/*
 * Handles /payment and /payments, which manage the players who get automatic payments. A sender
 * with any one of ten autopayments permissions passes the outer gate, and each branch then checks
 * its own permission, so a branch that fails falls through to the later blocks. Blocks are tried
 * in this order: two-argument help and player edits, purge with confirmation, pay, abort and
 * reload, the help listings, and last the /payments table. Writes go through WriteSQL and reads
 * through ReadSQL, while purge and abort rely on the timed state that setActive and verifacation
 * keep on the plugin.
 */
package com.bg.java.plugin.autopayments;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Scanner;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class PaymentCommand implements CommandExecutor {
	
	public AutoPayments plugin;
	
	// help messages for /payment alias
	public String paymentsHelp = "/payments  -Lists data from player database";
	public String addHelp = "/payment add [playername] [amount]  -Adds a User with payment ammount";
	public String updateHelp = "/payment update [playername] [amount]  -Updates a players payment amount";
	public String suspendHelp = "/payment suspend [playername]  -Suspends a players payments";
	public String resumeHelp = "/payment resume [playername]  -Resumes a players payments";
	public String purgeHelp = "/payment purge [playername]  -Removes a user from the database requires confirmation";
	public String payHelp = "/payment pay  -Force pays users";
	
	// used for computing days since a player was last online
	public SimpleDateFormat sdf =  new SimpleDateFormat("D");
	
	// constructor
	public PaymentCommand(AutoPayments instance) {
		plugin = instance;
	}

	@Override
	public boolean onCommand(final CommandSender sender, Command command, String label, String[] args) { 
		String senderName = sender.getName();
		// checks permissions for whole sets of args, keep them in that order
		// list
		// add, update
		// suspend, resume
		// purge, pay
		// help
		if(plugin.checkPerm(sender,"add") || plugin.checkPerm(sender, "update") || plugin.checkPerm(sender,"suspend") || plugin.checkPerm(sender,"resume") || plugin.checkPerm(sender,"purge") || plugin.checkPerm(sender,"pay") || plugin.checkPerm(sender,"help") || plugin.checkPerm(sender,"list") || plugin.checkPerm(sender,"abort") || plugin.checkPerm(sender,"reload") ){
			// help pages and commands taking a player name
			if (label.equalsIgnoreCase("payment") && args.length >= 2 && !args[0].isEmpty()) { 
				// Page one is shown when the second argument is empty; page two needs it to equal
				// 2.
				if(args[0].equalsIgnoreCase("help") && args[1].isEmpty() && plugin.checkPerm(sender, "help")){
				sender.sendMessage(ChatColor.GOLD+"--AutoPayments Help--");
				 sender.sendMessage(ChatColor.BLUE+paymentsHelp);
				 sender.sendMessage(ChatColor.BLUE+addHelp);
				 sender.sendMessage(ChatColor.BLUE+updateHelp);
				 sender.sendMessage(ChatColor.BLUE+suspendHelp);
				 sender.sendMessage(ChatColor.BLUE+resumeHelp);
				 sender.sendMessage(ChatColor.GOLD+"AutoPayment help page 1 /paymen help 2");
				 return true;
				}else if(args[0].equalsIgnoreCase("help") && !args[1].isEmpty() && args[1].equalsIgnoreCase("2") && plugin.checkPerm(sender, "help")){
					sender.sendMessage(ChatColor.GOLD+"--AutoPayments--");
					 sender.sendMessage(ChatColor.BLUE+purgeHelp);
					 sender.sendMessage(ChatColor.BLUE+payHelp);
					 return true;
				}
				//add
				else if(args[0].equalsIgnoreCase("add") && args.length >= 3 && !args[1].isEmpty() && !args[2].isEmpty() && plugin.checkPerm(sender, "add")){
					// A non-numeric amount, such as ten, makes nextDouble throw
					// InputMismatchException before any message is sent or any entry is written.
					Scanner sc = new Scanner(args[2]);
					double amount = sc.nextDouble();
					String message = args[1]+" will be paid "+amount+" automaticly.";
					sender.sendMessage(ChatColor.AQUA+message);
					plugin.WriteSQL.addEntry(args[1], amount);
					return true;
				}
				//update
				else if(args[0].equalsIgnoreCase("update") && args.length >= 3 && !args[1].isEmpty() && !args[2].isEmpty() && plugin.checkPerm(sender, "update")){ 
					Scanner sc = new Scanner(args[2]);
					double amount = sc.nextDouble();
					// The message repeats the amount text as typed, while the parsed value is the
					// one stored.
					String message = "Updated "+args[1]+" to get paid "+args[2];
					sender.sendMessage(ChatColor.AQUA+message);
					plugin.WriteSQL.updatePayment(args[1], amount);
					return true;
				}
				//suspend
				else if(args[0].equalsIgnoreCase("suspend") && !args[1].isEmpty() && plugin.checkPerm(sender, "suspend")){
					String message = "Account for "+args[1]+" has been suspended";
					sender.sendMessage(ChatColor.AQUA+message);
					// Stored as the string true; resume below writes false into the same column.
					plugin.WriteSQL.updateSuspended(args[1], "true");
					return true;
				}
				//resume
				else if(args[0].equalsIgnoreCase("resume") && !args[1].isEmpty() && plugin.checkPerm(sender, "resume")){
					String  message = "Account for "+args[1]+" has been resumed";
					sender.sendMessage(ChatColor.AQUA+message);
					plugin.WriteSQL.updateSuspended(args[1], "false");
					return true;
				}
			} 
			// purge user
			if (label.equalsIgnoreCase("payment") && args.length >= 2){
				// The word confirm is never taken as a name to purge, so this request form and the
				// confirmation form below cannot both match.
				if (args[0].equalsIgnoreCase("purge") && !args[1].isEmpty() && !args[1].equalsIgnoreCase("confirm") && plugin.checkPerm(sender, "purge")){
					String message = "Are you sure you wish to remove "+args[1]+" from the database?";
					sender.sendMessage(ChatColor.AQUA+message);
					sender.sendMessage(ChatColor.AQUA+"Use /payment purge confirm in the 10 seconds");
					// calls main plugin to inactiviate the command issuer after 10 seconds
					plugin.setActive(sender, args[1]);
					return true;
				}// purge user confirmation
				else if(args[0].equalsIgnoreCase("purge") && !args[1].isEmpty() && args[1].equalsIgnoreCase("confirm") && plugin.active && sender == plugin.last && plugin.checkPerm(sender, "purge")){
					sender.sendMessage(ChatColor.AQUA+"Purging User "+plugin.toPurge);
					plugin.WriteSQL.purgeUser(plugin.toPurge);
					sender.sendMessage(ChatColor.AQUA+"Done!");
					// Stops the timeout task from sending Purge timed out.
					plugin.purged = true;
					return true;
				}
			}
			
			if(label.equalsIgnoreCase("payment") && args.length >= 1){
				// forces a payment
				if(args[0].equalsIgnoreCase("pay") && plugin.checkPerm(sender, "pay")){
					// Pays at once without touching hoursToNextPayment or the timers, so the
					// scheduled payment still comes at its usual time.
					plugin.MakePayment.pay();
					sender.sendMessage(ChatColor.AQUA+"[AutoPayments] Making Payments");
					return true;
				}
				// forces an abort
				else if (args[0].equalsIgnoreCase("abort") && plugin.checkPerm(sender, "abort") && args.length == 1){
					sender.sendMessage(ChatColor.DARK_RED+"Are you sure you wish to disable payments?");
					sender.sendMessage(ChatColor.DARK_RED+"You will need to reload the server to restart payments. If So do /payment abort confirm");
					plugin.verifacation(plugin.getServer().getPlayer(senderName));
					return true;
				}
				else if (args[0].equalsIgnoreCase("abort") && plugin.checkPerm(sender, "abort") && args.length == 2 && args[1].equalsIgnoreCase("confirm")){
					// cancels main task, but will not stop backup task
					plugin.task.cancel();
					sender.sendMessage(ChatColor.DARK_RED+"Auto Payments Disabled! To restart use /reload or restart the server");
					// This branch has no return of its own, so it falls through the remaining
					// checks to the final return true.
					plugin.verifacation(plugin.getServer().getPlayer(senderName));
				}
				else if (args[0].equalsIgnoreCase("reload") && plugin.checkPerm(sender, "reload")){
					plugin.reload();
					sender.sendMessage(ChatColor.AQUA+"[AutoPayments] Reloading...");
					return true;
				}
			}
			
			
			// lists all commands
			if (label.equalsIgnoreCase("payment") && (args.length == 0 || args.length == 1 && args[0].equalsIgnoreCase("help")) && plugin.checkPerm(sender, "help")) {
				 sender.sendMessage(ChatColor.GOLD+ "--Auto Payment commands--");
				 sender.sendMessage(ChatColor.AQUA+ "/payment help");
				 sender.sendMessage(ChatColor.AQUA+ "/payment add");
				 sender.sendMessage(ChatColor.AQUA+ "/payment update");
				 sender.sendMessage(ChatColor.AQUA+ "/payment suspend");
				 sender.sendMessage(ChatColor.AQUA+ "/payment resume");
				 sender.sendMessage(ChatColor.AQUA+ "/payment purge");
				 sender.sendMessage(ChatColor.AQUA+ "/payment pay");
				 sender.sendMessage(ChatColor.AQUA+ "/payments");
				 return true;
			} else if (label.equalsIgnoreCase("payment") && args.length == 1 && !args[0].isEmpty()) { 
				
				// help messages for commands
				if(args[0].equalsIgnoreCase("add") && plugin.checkPerm(sender, "add")){
					// Reached only with exactly one non-empty argument that no earlier block
					// handled.
					sender.sendMessage(ChatColor.GOLD+"--AutoPayments Add--");
					sender.sendMessage(ChatColor.BLUE+addHelp);
					return true;
				}
				
				if(args[0].equalsIgnoreCase("update") && plugin.checkPerm(sender, "update")){
					sender.sendMessage(ChatColor.GOLD+"--AutoPayments Update--");
					sender.sendMessage(ChatColor.BLUE+updateHelp);
					return true;
				}
				if(args[0].equalsIgnoreCase("suspend") && plugin.checkPerm(sender, "suspend")){
					sender.sendMessage(ChatColor.GOLD+"--AutoPayments Suspend--");
					sender.sendMessage(ChatColor.BLUE+suspendHelp);
					return true;
				}
				if( args[0].equalsIgnoreCase("resume") && plugin.checkPerm(sender, "resume")){
					sender.sendMessage(ChatColor.GOLD+"--AutoPayments Resume--");
					sender.sendMessage(ChatColor.BLUE+resumeHelp);
					return true;
				}
				if( args[0].equalsIgnoreCase("purge") && plugin.checkPerm(sender, "purge")){
					sender.sendMessage(ChatColor.GOLD+"--AutoPayments Purge--");
					sender.sendMessage(ChatColor.BLUE+purgeHelp);
					return true;
				}
				if(args[0].equalsIgnoreCase("pay") && plugin.checkPerm(sender, "pay")){
					sender.sendMessage(ChatColor.GOLD+"--AutoPayments Pay--");
					sender.sendMessage(ChatColor.BLUE+payHelp);
					return true;
				}
				
				// invaild command message
				sender.sendMessage("Invalid command please refer to /payment help for a list of commands");
				// A known word whose own permission the sender lacks also ends here.
				return true;
			}
			// lists all payments
			if(label.equalsIgnoreCase("payments") && plugin.checkPerm(sender, "list")){
				// reads index
				int index = plugin.ReadSQL.getIndex();
				// makes sure db not empty
				if(index >= 2){
					// cycles though db reading eachenty
					for (int i = 2; i <= index; i++){
						// Rows are read by id from 2 to getIndex(), which skips the reserved index
						// row of id 1; the other columns are then looked up by the name read from
						// each row.
						String playerName = plugin.ReadSQL.readPlayer(i);
						double payment = plugin.ReadSQL.readPayment(playerName);
						boolean suspended = plugin.ReadSQL.readSuspended(playerName);
						String lastOn =  plugin.ReadSQL.readDate(playerName);
						// Formatted on each pass, so all rows get the same day unless the loop
						// runs across midnight.
						String today = sdf.format(Calendar.getInstance().getTime());
						// modifies today and lsat on since it is being read as a string
						Scanner sc = new Scanner(lastOn);
						int lastDay = sc.nextInt();
						sc = new Scanner(today);
						int currentDay = sc.nextInt();
						// values being printed
						int print = currentDay - lastDay;
						// Handles the turn of the year: last on day 360 and today day 3 give 3 -
						// 360 = -357, plus 365, so 8 days.
						if (print < 0){
							print = print + 365;
						}
						// out puts lastperson online as days as configured
						String message = i-1+".) "+playerName+", payment "+payment+", Suspended-"+suspended+", Last Online - "+print+" days ago"; 
						sender.sendMessage(ChatColor.BLUE+message);
					}
					return true;
				}
				// Sent when getIndex() is below 2, meaning there are no player rows.
				sender.sendMessage(ChatColor.AQUA+"Database is Empty!");
			}
		// Every path past the permission gate returns true, so Bukkit never prints the command's
		// usage text.
		return true;
	}
			// Reached only when the sender holds none of the ten permissions.
			sender.sendMessage(ChatColor.DARK_RED+"You do not have permission to use this command");
			return true;
}
}
