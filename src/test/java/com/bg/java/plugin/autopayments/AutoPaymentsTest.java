/*
 * End-to-end tests of the AutoPayments plug-in that type console lines into a Server and check
 * what it printed, the plug-in's config.yml and its SQLite database. Before each test the plugins
 * folder is deleted, and a new Server starts with Vault before Admin (an op), Steve, Alex and Bob
 * log in. run captures System.out while its lines execute, so each assertion sees only the
 * messages and deposits that those lines caused. A restart goes through start, which replaces the
 * server while config.yml and Payments.db stay on disk and carry state across.
 */
package com.bg.java.plugin.autopayments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Each test types console lines into the stand-in server, from an empty plugins/ folder.
class AutoPaymentsTest {

	/**
	 * Both paths are relative to the working directory and lie inside the plugins folder that
	 * firstStart empties, so every test begins from a first start.
	 */
	static final Path CONFIG = Path.of("plugins/AutoPayments/config.yml");
	static final String DB = "jdbc:sqlite:plugins/AutoPayments/Payments.db";
	Server server;

	@BeforeEach
	void firstStart() throws Exception {
		if (new File("plugins").exists()) {
			try (Stream<Path> files = Files.walk(Path.of("plugins"))) {
				// Reverse order puts each file before the folder that holds it, since File.delete
				// cannot remove a folder that still has contents; for example,
				// plugins/AutoPayments/config.yml goes before plugins/AutoPayments.
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		start(true);
	}

	/**
	 * Builds a new Server on each call, so a second call drops the old server's online players and
	 * scheduled tasks, while the files on disk remain.
	 */
	void start(boolean vault) throws Exception {
		server = new Server();
		server.start(vault);
		// Admin holds every permission through op; Steve, Alex and Bob hold none, which
		// permissionsOfTheSender relies on.
		run("login Admin op", "login Steve", "login Alex", "login Bob");
	}

	// the lines that the console printed
	String run(String... lines) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			for (String line : lines) {
				server.console(line);
			}
		} finally {
			// Restored in finally so that an exception from one line does not leave later output
			// captured.
			System.setOut(out);
		}
		// Echoes the captured text so it still shows in the test run's output.
		System.out.print(printed);
		return printed.toString();
	}

	String addSteveAndAlex() throws Exception {
		return run("Admin /payment add Steve 10", "Admin /payment add Alex 5");
	}

	@Test
	void firstStartWritesConfigAndIndexRow() throws Exception {
		assertTrue(Files.readString(CONFIG).contains("payPeriodHours: 24"));
		try (Connection db = DriverManager.getConnection(DB); ResultSet rs = db.createStatement().executeQuery("SELECT id, payment FROM payments WHERE playerName='index'")) {
			assertTrue(rs.next());
			assertEquals(1, rs.getInt("id"));
			assertEquals(1, rs.getInt("payment"));
		}
		// The index row is in the table, yet the list still reports the database as empty.
		assertTrue(run("Admin /payments").contains("[Admin] Database is Empty!"));
	}

	@Test
	void startWithoutVaultDisablesThePlugin() throws Exception {
		// Replaces the server with one started without Vault; the server looks up commands only
		// among enabled plug-ins, so "Unknown command" shows that the plug-in owning /payments is
		// not enabled.
		start(false);
		assertTrue(run("Admin /payments").contains("[Admin] Unknown command"));
	}

	@Test
	void helpPages() throws Exception {
		// The trailing newline checks that suspend is the last word of its help line.
		assertTrue(run("Admin /payment").contains("[Admin] /payment suspend\n"));
		assertTrue(run("Admin /payment help").contains("--Auto Payment commands--"));
		assertTrue(run("Admin /payment add").contains("[Admin] --AutoPayments Add--"));
		String page2 = run("Admin /payment help 2");
		assertTrue(page2.contains("/payment purge [playername]") && page2.contains("/payment pay  -Force pays users"));
		assertTrue(run("Admin /payment hello").contains("Invalid command please refer to /payment help"));
		// add without its amount does nothing
		assertTrue(run("Admin /payment add Steve", "Admin /payments").contains("Database is Empty!"));
	}

	@Test
	void addThenList() throws Exception {
		assertTrue(run("Admin /payment add Steve 10").contains("[Admin] Steve will be paid 10.0 automaticly."));
		assertTrue(run("Admin /payments").contains("[Admin] 1.) Steve, payment 10.0, Suspended-false, Last Online - 0 days ago"));
	}

	@Test
	void updateChangesTheAmount() throws Exception {
		run("Admin /payment add Steve 10", "Admin /payment update Steve 25");
		assertTrue(run("Admin /payments").contains("1.) Steve, payment 25.0,"));
	}

	@Test
	void payPaysEachListedPlayer() throws Exception {
		addSteveAndAlex();
		String paid = run("Admin /payment pay");
		assertTrue(paid.contains("[Economy] deposit 10.0 to Steve, balance 10.0"));
		assertTrue(paid.contains("[Economy] deposit 5.0 to Alex, balance 5.0"));
	}

	@Test
	void suspendAndResume() throws Exception {
		addSteveAndAlex();
		assertTrue(run("Admin /payment suspend Steve", "Admin /payments").contains("1.) Steve, payment 10.0, Suspended-true"));
		String paid = run("Admin /payment pay");
		assertFalse(paid.contains("to Steve"));
		assertTrue(paid.contains("deposit 5.0 to Alex"));
		assertTrue(run("Admin /payment resume Steve", "Admin /payment pay").contains("deposit 10.0 to Steve"));
	}

	@Test
	void cyclePaysAfterThePeriod() throws Exception {
		run("Admin /payment add Steve 10");
		// 24 hours at 20 ticks a second is 1,728,000 ticks; the first payment falls past that, but
		// within 100 more ticks.
		assertFalse(run("tick 1728000").contains("deposit"));
		assertTrue(run("tick 100").contains("deposit 10.0 to Steve"));
	}

	@Test
	void stopSavesTheHoursLeftAndTheNextStartResumesThem() throws Exception {
		run("Admin /payment add Steve 10", "tick 216000", "stop");
		// 216,000 ticks is 3 hours, so stop saves 24 - 3 = 21 hours left.
		assertTrue(Files.readString(CONFIG).contains("hoursToNextPayment: 21"));
		start(true);
		// 21 hours is 1,512,000 ticks: one tick short of that pays nothing, and the next tick
		// pays.
		assertFalse(run("tick 1511999").contains("deposit"));
		assertTrue(run("tick 1").contains("deposit 10.0 to Steve"));
	}

	@Test
	void abortStopsTheCycle() throws Exception {
		run("Admin /payment add Steve 10");
		// unconfirmed, it stops nothing
		assertTrue(run("Admin /payment abort", "tick 1728100").contains("deposit 10.0 to Steve"));
		assertTrue(run("Admin /payment abort", "Admin /payment abort confirm").contains("Auto Payments Disabled!"));
		// 3,456,100 ticks spans two more 24-hour periods, so any payment still scheduled would
		// have been made.
		assertFalse(run("tick 3456100").contains("deposit"));
	}

	@Test
	void abortAfterAResumedStartStopsThePendingPayment() throws Exception {
		run("Admin /payment add Steve 10", "tick 216000", "stop");
		start(true);
		// The confirmed abort must also stop the payment scheduled from the hours restored at
		// start.
		run("Admin /payment abort", "Admin /payment abort confirm");
		assertFalse(run("tick 3456100").contains("deposit"));
	}

	@Test
	void reloadTakesTheTimeoutAndNobodyOnlineWithinItIsPaid() throws Exception {
		addSteveAndAlex();
		// Only the file on disk changes here; the new timeout takes effect through the reload that
		// follows.
		Files.writeString(CONFIG, Files.readString(CONFIG).replace("timeToNoPaymentDays: 30", "timeToNoPaymentDays: 0"));
		assertTrue(run("Admin /payment reload").contains("Timeout Set to 0 days"));
		assertFalse(run("Admin /payment pay").contains("deposit"));
	}

	@Test
	void loginRecordsTheDay() throws Exception {
		run("Admin /payment add Steve 10");
		// SimpleDateFormat pattern D gives the day of the year; lastOn is set to five days before
		// today, which the list reports as 5 days ago.
		int today = Integer.parseInt(new SimpleDateFormat("D").format(new Date()));
		try (Connection db = DriverManager.getConnection(DB)) {
			db.createStatement().executeUpdate("UPDATE payments SET lastOn='" + (today - 5) + "' WHERE playerName='Steve'");
		}
		assertTrue(run("Admin /payments").contains("Last Online - 5 days ago"));
		assertTrue(run("login Steve", "Admin /payments").contains("Last Online - 0 days ago"));
	}

	@Test
	void permissionsOfTheSender() throws Exception {
		assertTrue(run("Steve /payments").contains("[Steve] You do not have permission to use this command"));
		// Guest holds only autopayments.list, so listing works while pay deposits nothing.
		run("login Guest autopayments.list", "Admin /payment add Steve 10");
		assertTrue(run("Guest /payments").contains("[Guest] 1.) Steve, payment 10.0"));
		assertFalse(run("Guest /payment pay").contains("deposit"));
		// The console holds every permission, and its messages carry the [CONSOLE] prefix.
		assertTrue(run("console /payments").contains("[CONSOLE] 1.) Steve, payment 10.0"));
		// A purge left unconfirmed for 200 ticks tells its requester that it timed out.
		assertTrue(run("console /payment purge Steve", "tick 200").contains("[CONSOLE] Purge timed out!"));
	}

	@Test
	void purgeOfAMiddlePlayerKeepsTheOthers() throws Exception {
		// Notch is offline
		run("Admin /payment add Steve 10", "Admin /payment add Notch 5", "Admin /payment add Bob 2", "Admin /payment purge Notch", "Admin /payment purge confirm");
		String listed = run("Admin /payments");
		// Notch was added without ever logging in; after his purge the list renumbers, so Bob
		// moves from 3.) to 2.).
		assertTrue(listed.contains("1.) Steve,") && listed.contains("2.) Bob,"));
		assertFalse(listed.contains("Notch"));
		String paid = run("Admin /payment pay");
		assertTrue(paid.contains("to Steve") && paid.contains("deposit 2.0 to Bob"));
	}

	@Test
	void purgeOfAnUnlistedPlayerLeavesTheList() throws Exception {
		addSteveAndAlex();
		// Bob is online but was never added, so purging him leaves both rows, with Alex still
		// second.
		run("Admin /payment purge Bob", "Admin /payment purge confirm");
		assertTrue(run("Admin /payments").contains("2.) Alex,"));
	}

	@Test
	void unconfirmedPurgeTimesOut() throws Exception {
		addSteveAndAlex();
		run("Admin /payment purge Alex", "Admin /payment purge confirm", "tick 200");
		assertTrue(run("Admin /payment purge Steve", "tick 200").contains("[Admin] Purge timed out!"));
		// A confirm that comes after the timeout purges nothing, so Steve stays listed first.
		assertTrue(run("Admin /payment purge confirm", "Admin /payments").contains("1.) Steve,"));
	}
}
