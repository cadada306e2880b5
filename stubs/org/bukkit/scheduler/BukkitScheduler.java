// Stand-in for Bukkit's scheduler, with the host's part: tasks run on this thread as ticks are
// advanced (tick).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	final List<BukkitTask> tasks = new ArrayList<>();
	private long now;
	private int lastId;

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		return runTaskLater(plugin, task, delay).getTaskId();
	}

	public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
		return runTaskTimer(plugin, task, delay, 0);
	}

	public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
		BukkitTask scheduled = new BukkitTask(this, plugin, task, ++lastId, now + delay, period);
		tasks.add(scheduled);
		return scheduled;
	}

	public void cancelTasks(JavaPlugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}

	// runs each task that falls due in the next ticks, in the order they fall due
	public void tick(long ticks) {
		long end = now + ticks;
		BukkitTask due;
		while ((due = tasks.stream().filter(task -> task.next <= end).min(Comparator.comparingLong(task -> task.next)).orElse(null)) != null) {
			now = due.next;
			if (due.period > 0) {
				due.next += due.period;
			} else {
				tasks.remove(due);
			}
			due.task.run();
		}
		now = end;
	}
}
