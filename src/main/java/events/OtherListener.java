/*
 * Applies arena rules to players in a running fight and cleans up after them. Item drops and
 * pickups are blocked, and block breaking and placing follow the configured flags. A quit removes
 * the player's queue entry or ends the fight, returning both players to the lobby with restored
 * equipment. Events from players outside a fight are left as they are, except for sign removal.
 */
package events;

import handler.EquipmentManager;
import handler.GameManager;

import main.FileManager;
import main.Main;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class OtherListener implements Listener {
	
	/**
	 * The constructor registers the events.
	 */

	public OtherListener() {
		Main.instance.getServer().getPluginManager().registerEvents(this, Main.instance);
	}
	
	/**
	 * A player drops an item (PlayerDropItemEvent).
	 * 
	 * @param e
	 */
	
	@EventHandler
	public void onDrop(PlayerDropItemEvent e) {
		if(GameManager.isInAGame(e.getPlayer())) {
			e.setCancelled(true);
		}
	}
	
	/**
	 * A player picks up an item (PlayerPickupItemEvent).
	 * 
	 * @param e
	 */
	
	@EventHandler
	public void onPickup(PlayerPickupItemEvent e) {
		if(GameManager.isInAGame(e.getPlayer())) {
			e.setCancelled(true);
		}
	}
	
	/**
	 * A player destroys a block (BlockBreakEvent).
	 * 
	 * @param e
	 */
	
	@EventHandler
	public void onBreak(BlockBreakEvent e) {
		Player p = e.getPlayer();
		if(GameManager.isInAGame(e.getPlayer())) {
			// Outside a fight the event's cancel state is left untouched. Inside a fight it is set
			// from canBreak alone, overriding any earlier cancellation.
			if(FileManager.canBreak()) {
				e.setCancelled(false);
			} else {
				e.setCancelled(true);
			}
		}
		// This runs for every player, whether in a fight or not, and even when the break was
		// cancelled above. A registered sign location is passed to SignHandler.removeSign.
		if(SignHandler.signs.containsKey(e.getBlock().getLocation())) {
			SignHandler.removeSign(SignHandler.signs.get(e.getBlock().getLocation()), e.getBlock().getLocation());
			if(FileManager.isEnglish()) {
				p.sendMessage(FileManager.getPrefix() + "Sign removed.");
			} else {
				p.sendMessage(FileManager.getPrefix() + "Schild entfernt.");
			}
		}
	}
	
	/**
	 * A player places a block (BlockPlaceEvent).
	 * 
	 * @param e
	 */
	
	@EventHandler
	public void onPlace(BlockPlaceEvent e) {
		if(GameManager.isInAGame(e.getPlayer())) {
			if(FileManager.canPlace()) {
				e.setCancelled(false);
			} else {
				e.setCancelled(true);
			}
			
		}
	}
	
	/**
	 * A player quitted (PlayerQuitEvent).
	 * 
	 * @param e
	 */

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		if(GameManager.isInAQueue(p)) {
			// leaveQueue removes the queue entry of the arena the player waits in.
			GameManager.leaveQueue(p);
		}
		if(GameManager.isInAGame(p)) {
			Integer id = GameManager.getGame(p);
			Integer enemy = GameManager.getOpponentID(p);
			Player[] players = GameManager.fight.get(id);
			// The opponent goes to the lobby and gets back the equipment saved when the fight
			// started. The quitting player gets the same before leaving, and the fight entry is
			// removed last.
			players[enemy].teleport(FileManager.getLobby());
			if(FileManager.isEnglish()) {
				players[enemy].sendMessage(FileManager.getPrefix() + p.getName() + " left the fight!");
			} else {
				players[enemy].sendMessage(FileManager.getPrefix() + p.getName() + " hat den Kampf verlassen!");
			}
			EquipmentManager.restore(players[enemy]);
			p.teleport(FileManager.getLobby());
			EquipmentManager.restore(p);
			GameManager.fight.remove(id);
		}
	}
}
