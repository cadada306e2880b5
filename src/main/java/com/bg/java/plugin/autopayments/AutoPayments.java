/*
 * Sets up the plugin: it wires up the helper objects, loads the config and the SQLite payments
 * database, and runs the payment timers. onEnable calls checkConfig first, so the period values
 * are loaded before it picks startNormalTask or startShortTask. It then starts an hourly update
 * task that counts hoursToNextPayment down. Each payment run goes through MakePayment.pay, after
 * which hoursToNextPayment is set back to payPeriodHours. onDisable saves that counter and
 * lastDayPaid so the next enable can resume partway through a cycle, while purge and abort
 * confirmations use state fields that a 200-tick delayed task clears.
 */
package com.bg.java.plugin.autopayments;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Logger;

import lib.bg.SQLibrary.SQLite;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class AutoPayments extends JavaPlugin {

	// helper classes and config state
	public double configVersion = 1.0;
	public final ReadSQL ReadSQL = new ReadSQL(this);
	public final WriteSQL WriteSQL = new WriteSQL(this);
	public final MakePayment MakePayment = new MakePayment(this);
	// Vault Economy Handle
	public Economy econ = null;
	public File pFolder = new File("plugins/AutoPayments");
	public final Logger log = Logger.getLogger("Minecraft");
	public SQLite paymentDB;

	// used in workflow
	public boolean active = false;
	public CommandSender last = null;
	public String toPurge = null;
	public Calendar cal;
	/**
	 * Day of the year of the last payment run, kept as the string that the "D" pattern of sdf
	 * produces.
	 */
	public String lastDayPaid = "0";
	public SimpleDateFormat sdf;
	public boolean purged = false;
	public int timeoutDays = 30;
	public BukkitTask task;
	public BukkitTask updateTask;
	public BukkitTask shortTask;
	/**
	 * At 20 ticks per second, 72000 ticks is one hour; checkConfig and reload replace this with
	 * 72000 times payPeriodHours.
	 */
	public long payPeriodTicks = 72000L; // <-- actually 1 hour
	public Player commander = null;
	public boolean commandInProgress = false;
	/**
	 * True from enable until the first run of the normal timer, and that run skips paying while it
	 * is set.
	 */
	public boolean startUp = false;
	/**
	 * Hours left before the next payment; the update task lowers it once an hour down to 0, and
	 * onDisable saves it so a restart resumes from it.
	 */
	public int hoursToNextPayment = 0;
	public int payPeriodHours = 0;

	public AutoPayments() {
		cal = Calendar.getInstance();
		// Pattern "D" gives the day of the year, 1 to 366.
		sdf = new SimpleDateFormat("D");
	}

	public void onEnable() {
		startUp = true;
		checkConfig();
		// sets up PaymentCommand class as CommandExecutor
		getCommand("payment").setExecutor(new PaymentCommand(this));
		getCommand("payments").setExecutor(new PaymentCommand(this));
		getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
		System.out.println("[AutoPayments] enabled!");
		// Equal values mean the saved cycle had not started counting down, so a fresh repeating
		// timer begins; otherwise the remaining hours run first as a one-shot task. Example: with
		// a period of 24 and a saved value of 5, the first payment comes 5 hours after enable and
		// then every 24 hours.
		if (payPeriodHours == hoursToNextPayment) {
			startNormalTask();
			getConfig().set("hoursToNextPayment", hoursToNextPayment);
			saveConfig();
			reloadConfig();
			System.out.println("[AutoPayments] New auto cycle started");
		} else {
			startShortTask();
			System.out.println("[AutoPayments] Resumed from last point");
		}
		startUpdateTask();
		System.out.println("[AutoPayments] Backup task on thread "+updateTask.getTaskId());
		// Vault is checked only after the timers are scheduled, so a failed hook has to cancel
		// task before the plugin is disabled.
		if (!setupEconomy()) {
			log.severe(String.format("[Auto Payments] - Disabled due to no Vault dependency found!", getDescription().getName()));
			if (task != null) {
				task.cancel();
			}
			getServer().getPluginManager().disablePlugin(this);
			return;
		}

	}

	public void onDisable() {
		// saves on disable of plugin
		getConfig().set("lastDayPaid", lastDayPaid);
		getConfig().set("hoursToNextPayment", hoursToNextPayment);
		saveConfig();
		System.out.println("[AutoPayments] Disabled");
	}

	public void checkConfig() {
		// sets up the config file and "database" if it does not exist
		if (!pFolder.exists()) {
			getConfig().options().copyDefaults(true);
			saveConfig();
			pFolder.mkdir();
			lastDayPaid = sdf.format(cal.getTime());
			getConfig().set("lastDayPaid", lastDayPaid);
			saveConfig();
			reloadConfig();
			paymentDB = new SQLite(log, "[AutoPayments]", "Payments", getDataFolder().getAbsolutePath());
			paymentDB.close();
			paymentDB.createTable("CREATE TABLE IF NOT EXISTS payments(id int, playerName varchar(100), payment DOUBLE(100,100), suspended varchar(10), lastOn varchar(100))");
			paymentDB.close();
			paymentDB.insertToTable("INSERT INTO payments VALUES (1, 'index', 1, 'false', 0)");
			paymentDB.close();
			System.out.println("[AutoPayments] Config Changed Make Sure You Change Your Settings!");
		}
		// Config version check
		if (getConfig().getDouble("configVersion") != configVersion) {
			getConfig().options().copyDefaults(true);
			saveConfig();
			reloadConfig();
			pFolder.mkdir();
		}
		// either way set the values in memory
		paymentDB = new SQLite(log, "[AutoPayments]", "Payments", getDataFolder().getAbsolutePath());
		payPeriodHours  = getConfig().getInt("payPeriodHours");
		hoursToNextPayment = getConfig().getInt("hoursToNextPayment");
		timeoutDays = getConfig().getInt("timeToNoPaymentDays");
		lastDayPaid = Integer.toString(getConfig().getInt("lastDayPaid"));
		// Example: a payPeriodHours of 24 gives 1728000 ticks, and the log line below divides by
		// 60, 60 and 20 to print 24 again.
		payPeriodTicks = 72000 * (getConfig().getInt("payPeriodHours"));
		System.out.println("[AutoPayments] Timeout Set to "+timeoutDays +" days");
		System.out.println("[AutoPayments] Payment Period Set to "+((payPeriodTicks/60L)/60L)/20L+" hours");
	}
	
	/**
	 * Rereads the config and refreshes the period fields, but does not reschedule the running
	 * timers, so a new payPeriodTicks only takes effect the next time startNormalTask is called.
	 */
	public void reload(){
		reloadConfig();
		payPeriodHours  = getConfig().getInt("payPeriodHours");
		timeoutDays = getConfig().getInt("timeToNoPaymentDays");
		hoursToNextPayment = getConfig().getInt("hoursToNextPayment");
		lastDayPaid = Integer.toString(getConfig().getInt("lastDayPaid"));
		payPeriodTicks = 72000 * (getConfig().getInt("payPeriodHours"));
		System.out.println("[AutoPayments] Reloading");
		System.out.println("[AutoPayments] Timeout Set to "+timeoutDays +" days");
		System.out.println("[AutoPayments] Payment Period Set to "+((payPeriodTicks/60L)/60L)/20L+" hours");
	}

	/**
	 * Returns true only when the Vault plugin is present and its registered Economy provider is
	 * not null; otherwise econ stays null.
	 */
	private boolean setupEconomy() {
		// hooks into vault to get the economy plugin
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		if (rsp == null) {
			return false;
		}
		econ = rsp.getProvider();
		if (econ != null) {
			return true;
		}
		// no economy was hooked into the Vault
		return false;
	}

	/**
	 * Opens a 200-tick (10 second) window in which the same sender can confirm the purge of the
	 * given name. When the window closes, the state is cleared and the timeout message is sent
	 * only if no purge was confirmed; purged is then reset for the next request.
	 */
	public void setActive(final CommandSender player, String purge) {
		// assigns global variables used for a puging deletion
		toPurge = purge;
		last = player;
		active = true;
		// timer to cancel the above deeds that were set
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {

			public void run() {
				active = false;
				last = null;
				toPurge = null;
				if (!purged) {
					player.sendMessage(ChatColor.GOLD + "Purge timed out!");
				}
				purged = false;
			}
		}, 200L);
	}
	/**
	 * Stores the player as commander and sets commandInProgress, then clears both after 200 ticks.
	 */
	public void verifacation(final Player player){
		// workflow thing for disabling plugin
		commander = player;
		commandInProgress = true;
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {

			public void run() {
				commander = null;
				commandInProgress = false;
				if (commandInProgress == true) {
					player.sendMessage(ChatColor.GOLD + "Command Timed Out");
					commandInProgress = false;
				}
			}
		}, 200L);
	}

	/**
	 * Grants the action when the sender has autopayments.<perm> or autopayments.admin, or is an
	 * op.
	 */
	public boolean checkPerm(CommandSender player, String perm) {
		if (!player.hasPermission("autopayments." + perm) && !player.hasPermission("autopayments.admin") && !player.isOp()) {
			return false;
		}
		return true;
	}

	// the timed tasks that determine if payments are made
	public void startNormalTask() {
		// runs main task
		task = getServer().getScheduler().runTaskTimer(this, new Runnable() {
			public void run() {
				// The first run comes 20 ticks after scheduling and only clears startUp, so paying
				// starts one full period later. Only this task clears startUp, so the flag is
				// still true when startShortTask calls startNormalTask, and the run right after a
				// short-task payment does not pay a second time.
				if(startUp == true){
					startUp = false;
				}else{
				MakePayment.pay();
				// Sets the reported countdown back to a full period after each payment.
				hoursToNextPayment = payPeriodHours;
				}
			}
		}, 20L, payPeriodTicks);
		System.out.println("[AutoPayments] Main task on thread "+task.getTaskId());
	}
	
	public void startShortTask(){
		// runs the unfinished payement time left before the plugin was disabled
		task = shortTask = getServer().getScheduler().runTaskLater(this, new Runnable() {
			public void run() {
				MakePayment.pay();
				hoursToNextPayment = payPeriodHours;
				startNormalTask();
			}
		}, 72000 * hoursToNextPayment);
	}
	// backup task for keeping acurate report of time left in payement cycle
	public void startUpdateTask(){
		// The first decrement comes one hour after enable and then one every hour; cancelling task
		// does not stop this timer.
		updateTask = getServer().getScheduler().runTaskTimer(this, new Runnable(){
			public void run(){
				if(hoursToNextPayment > 0){
					hoursToNextPayment--;
				}
			}
		}, 72000L,72000L);
	}
	
}
