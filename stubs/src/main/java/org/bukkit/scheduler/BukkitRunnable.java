// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	private BukkitTask task;

	public void cancel() {
		task.cancel();
	}

	public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
		return task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
	}

	public BukkitTask runTaskLater(Plugin plugin, long delay) {
		// The task is not stored in this stub, so cancel() after runTaskLater fails here, while in
		// Bukkit it cancels the task.
		return Bukkit.getScheduler().runTaskLater(plugin, this, delay);
	}
}
