/*
 * Ends a duel when one of its players dies. It hides the death, announces the survivor as the
 * winner and removes the fight entry. Five seconds later it sends both players to the lobby with
 * their saved equipment restored.
 */
package events;

import handler.EquipmentManager;
import handler.GameManager;

import main.FileManager;
import main.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class DeathListener implements Listener {
	
	/**
	 * The constructor registers the events.
	 */
	
	public DeathListener() {
		Main.instance.getServer().getPluginManager().registerEvents(this, Main.instance);
	}
	
	/**
	 * A player died (PlayerDeathEvent).
	 * 
	 * @param e
	 */
	
	@EventHandler
	public void onDeath(PlayerDeathEvent e) {
		Player p = e.getEntity();
		if(GameManager.isInAGame(p)) {
			final Integer id = GameManager.getGame(p);
			final Player[] players = GameManager.fight.get(id);
			// getOpponentID gives the survivor's slot in the fight array: if the dead player is
			// players[0] it returns 1, and if players[1] it returns 0.
			final Integer enemy = GameManager.getOpponentID(p);
			String msg;
			e.setDeathMessage(null);
			e.setDroppedExp(0);
			e.getDrops().clear();
			if(FileManager.isEnglish()) {
				msg = FileManager.getPrefix() + players[enemy].getName() + " won in the arena " + FileManager.getMapName(id) + " against "
						  + p.getName() + "! (" + players[enemy].getHealth() + " Health)";
			} else {
				msg = FileManager.getPrefix() + "Der Spieler " + players[enemy].getName() + " hat in der Arena " + FileManager.getMapName(id) + " gegen "
						  + p.getName() + " gewonnen! (" + players[enemy].getHealth() + " Leben)";
			}
			Bukkit.broadcastMessage(msg);
			// Removing the entry before the respawn makes isInAGame false for both players from
			// here on, so later events no longer treat them as fighting.
			GameManager.fight.remove(id);
			// The 1200 ticks of protection outlast the 100-tick delay below, and the delayed task
			// sets them back to zero after the lobby teleport.
			players[enemy].setNoDamageTicks(1200);
			p.setNoDamageTicks(1200);
			p.spigot().respawn();
			p.teleport(players[enemy].getLocation());
			new BukkitRunnable() {
				@Override
				public void run() {
					p.teleport(FileManager.getLobby());
					players[enemy].teleport(FileManager.getLobby());
					EquipmentManager.restore(p);
					EquipmentManager.restore(players[enemy]);
					players[enemy].setNoDamageTicks(0);
					p.setNoDamageTicks(0);
				}
			}.runTaskLater(Main.instance, 100);
		}
	}
}
