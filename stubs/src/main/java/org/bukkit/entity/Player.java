// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface Player extends CommandSender {
	boolean performCommand(String command);

	boolean teleport(Location location);

	Location getLocation();

	double getHealth();

	void setHealth(double health);

	void setFoodLevel(int value);

	void setGameMode(GameMode mode);

	Collection<PotionEffect> getActivePotionEffects();

	void removePotionEffect(PotionEffectType type);

	void setNoDamageTicks(int ticks);

	PlayerInventory getInventory();

	Spigot spigot();

	public class Spigot {
		public void respawn() {
			throw new UnsupportedOperationException();
		}
	}
}
