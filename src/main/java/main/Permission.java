/*
 * Decides admin rights by the single permission node 1vs1.admin.
 */
package main;

import org.bukkit.entity.Player;

public class Permission {
	
	/**
	 * Returns whether or not the player may
	 * use the admin commands and signs (1vs1.admin).
	 * 
	 * @param p
	 * @return true or false.
	 */
	
	public static boolean isAdmin(Player p) {
		return p.hasPermission("1vs1.admin");
	}
}
