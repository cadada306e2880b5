// Stand-in for Bukkit's BukkitTask: a scheduled task, due at tick next and again every period
// ticks when period is above 0.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitTask {
	final BukkitScheduler scheduler;
	final JavaPlugin plugin;
	final Runnable task;
	final int id;
	final long period;
	long next;

	BukkitTask(BukkitScheduler scheduler, JavaPlugin plugin, Runnable task, int id, long next, long period) {
		this.scheduler = scheduler;
		this.plugin = plugin;
		this.task = task;
		this.id = id;
		this.next = next;
		this.period = period;
	}

	public int getTaskId() {
		return id;
	}

	public void cancel() {
		scheduler.tasks.remove(this);
	}
}
