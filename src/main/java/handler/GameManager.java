package handler;

import java.util.HashMap;
import java.util.Map;

import main.FileManager;
import main.Main;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * All state is static. queue maps an arena id to a two-slot array in which only slot 0 (the
 * creator) is filled while waiting. fight maps an arena id to both fighters.
 */
public class GameManager {
	
	/**
	 * Queue.
	 * A player has entered the queue of the arena with the
	 * ID "id".
	 * 
	 * @param id
	 * @param p
	 */
	
	public static Map<Integer, Player[]> queue = new HashMap<>();
	/**
	 * The first player for an arena waits. The second starts the game at once and the queue entry
	 * is removed, so a queue never holds two players.
	 */
	public static void setQueue(Integer id, Player p) {
		if(!hasQueue(id)) {
			Player[] players = new Player[2];
			players[0] = p;
			if(FileManager.isEnglish()) {
				p.sendMessage(FileManager.getPrefix() + "You have been put in the queue of the arena " + FileManager.getMapName(id) + ".");
			} else {
				p.sendMessage(FileManager.getPrefix() + "Du wurdest in die Warteschlange der Map " + FileManager.getMapName(id) + " hinzugefügt.");
			}
			queue.put(id, players);
		} else {
			Player[] players = queue.get(id);
			if(FileManager.isEnglish()) {
				p.sendMessage(FileManager.getPrefix() + "You have been put in the queue of the arena " + FileManager.getMapName(id) + ".");
				players[0].sendMessage(FileManager.getPrefix() + "A player entered your queue!");
			} else {
				p.sendMessage(FileManager.getPrefix() + "Du wurdest in die Warteschlange der Map " + FileManager.getMapName(id) + " hinzugefügt.");
				players[0].sendMessage(FileManager.getPrefix() + "Ein Spieler hat deine Warteschlange betreten!");
			}
			startGame(id, players[0], p);
			queue.remove(id);
		}
	}
	
	/**
	 * Returns whether or not the player is
	 * in a queue or not.
	 * 
	 * @param p
	 * @return true or false.
	 */
	
	public static boolean isInAQueue(Player p) {
		for(Integer i : queue.keySet()) {
			Player[] players = queue.get(i);
			// Slot 1 of a queue array stays null, so only slot 0 can match. The comparison is by
			// identity.
			if(players[0] == p | players[1] == p) {
				return true;
			}
		} return false;
	}
	
	/**
	 * Remove a player from the queue.
	 * 
	 * @param p
	 */
	
	public static void leaveQueue(Player p) {
		if(isInAQueue(p)) {
			// This removes the whole queue entry for that arena.
			queue.remove(getQueue(p));
		}
	}
	
	/**
	 * Searches for the queue of the player.
	 * Returns null, if the player doesn't have a queue.
	 * 
	 * @param p
	 * @return queue id
	 */
	
	public static Integer getQueue(Player p) {
		for(Integer i : queue.keySet()) {
			Player[] players = queue.get(i);
			if(players[0] == p | players[1] == p) {
				return i;
			}
		} return null;
	}
	
	/**
	 * Returns whether or not the arena with
	 * this ID has a queue.
	 * 
	 * @param id
	 * @return true or false.
	 */
	
	public static boolean hasQueue(Integer id) {
		if(queue.containsKey(id)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Starts a game for these two players:
	 * saves their equipment and starts
	 * the countdown.
	 * 
	 * @param id
	 * @param p1
	 * @param p2
	 */
	
	public static Map<Integer, Player[]> fight = new HashMap<>();
	/**
	 * Both inventories are saved before the countdown, so that restore can give them back after
	 * the fight.
	 */
	public static void startGame(Integer id, Player p1, Player p2) {
		Player[] players = new Player[2];
		players[0] = p1;
		players[1] = p2;
		fight.put(id, players);
		EquipmentManager.save(p1);
		EquipmentManager.save(p2);
		startCountdown(id, p1, p2);
	}
	
	/**
	 * Starts the countdown and checks if the two
	 * players are still there.
	 * As soon as the counter reaches zero, call
	 * the method "teleportPlayers".
	 * 
	 * @param id
	 * @param p1
	 * @param p2
	 */
	
	public static void startCountdown(final Integer id, final Player p1, final Player p2) {
		// The first run is immediate and later runs follow every 20 ticks (1 second). Runs 1 to 5
		// announce 5, 4, 3, 2 and 1, and run 6 starts the fight and cancels the task.
		new BukkitRunnable() {
			Integer countdown = 5;
			public void run() {
				try {
					// If the fight was removed or replaced, the task cancels itself.
					if(fight.get(id)[0] == p1 && fight.get(id)[1] == p2) {
						if(countdown > 0) {
							if(FileManager.isEnglish()) {
								p1.sendMessage(FileManager.getPrefix() + "The fight against " + p2.getName() + " is starting in " + countdown + " seconds!");
								p2.sendMessage(FileManager.getPrefix() + "The fight against " + p1.getName() + " is starting in " + countdown + " seconds!");
							} else {
								p1.sendMessage(FileManager.getPrefix() + "Der Kampf gegen " + p2.getName() + " beginnt in " + countdown + " Sekunden!");
								p2.sendMessage(FileManager.getPrefix() + "Der Kampf gegen " + p1.getName() + " beginnt in " + countdown + " Sekunden!");
							}
							countdown--;
						} else if(countdown == 0) {
							if(FileManager.isEnglish()) {
								p1.sendMessage(FileManager.getPrefix() + "The fight against " + p2.getName() + " is starting NOW!");
								p2.sendMessage(FileManager.getPrefix() + "The fight against " + p1.getName() + " is starting NOW!");
							} else {
								p1.sendMessage(FileManager.getPrefix() + "Der Kampf gegen " + p2.getName() + " beginnt JETZT!");
								p2.sendMessage(FileManager.getPrefix() + "Der Kampf gegen " + p1.getName() + " beginnt JETZT!");
							}
							teleportPlayers(id, p1, p2);
							EquipmentManager.setInventory(p1);
							EquipmentManager.setInventory(p2);
							cancel();
						}
					} else {
						cancel();
					}
				} catch(Exception ex) {
					cancel();
				}
			}
		}.runTaskTimer(Main.instance, 0L, 20L);
	}
	
	/**
	 * Returns the player that created
	 * the queue.
	 * 
	 * @param id
	 * @return The player.
	 */
	
	public static Player getP1(Integer id) {
		// Returns null unless a fight runs in the arena.
		if(isInGame(id)) {
			Player[] players = fight.get(id);
			return players[0];
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the enemy of the player
	 * that created the queue.
	 * 
	 * @param id
	 * @return The player.
	 */
	
	public static Player getP2(Integer id) {
		if(isInGame(id)) {
			Player[] players = fight.get(id);
			return players[1];
		} else {
			return null;
		}
	}
	
	/**
	 * Teleport the players (after the countdown).
	 * 
	 * @param id
	 * @param p1
	 * @param p2
	 */
	
	private static void teleportPlayers(Integer id, Player p1, Player p2) {
		// Both players start at the arena spawns with full health and food, in survival mode and
		// with no potion effects.
		p1.teleport(FileManager.getFirstLocation(id));
		p2.teleport(FileManager.getSecondLocation(id));
		p1.setHealth(20);
		p2.setHealth(20);
		p1.setFoodLevel(20);
		p2.setFoodLevel(20);
		p1.setGameMode(GameMode.SURVIVAL);
		p2.setGameMode(GameMode.SURVIVAL);
		for(PotionEffect all : p1.getActivePotionEffects()) {
			p1.removePotionEffect(all.getType());
		}
		for(PotionEffect all : p2.getActivePotionEffects()) {
			p2.removePotionEffect(all.getType());
		}
		// Damage applies immediately once the fight starts.
		p1.setNoDamageTicks(0);
		p2.setNoDamageTicks(0);
	}
	
	/**
	 * Returns whether or not the player
	 * is in a game.
	 * 
	 * @param p
	 * @return true or false.
	 */
	
	public static boolean isInAGame(Player p) {
		for(Integer i : fight.keySet()) {
			Player[] players = fight.get(i);
			if(players[0] == p | players[1] == p) {
				return true;
			}
		} return false;
	}
	
	/**
	 * Leave the current game of the player.
	 * 
	 * @param p
	 */
	
	public static void leaveGame(Player p) {
		if(isInAGame(p)) {
			Player[] players = fight.get(getGame(p));
			Player p1 = players[0];
			Player p2 = players[1];
			p1.teleport(FileManager.getLobby());
			p2.teleport(FileManager.getLobby());
			EquipmentManager.restore(p1);
			EquipmentManager.restore(p2);
			// getGame still finds the entry here, because removal happens only after both players
			// are restored.
			fight.remove(getGame(p));
		}
	}
	
	/**
	 * Returns the ID of the game
	 * the player is in.
	 * 
	 * @param p
	 * @return id
	 */
	
	public static Integer getGame(Player p) {
		for(Integer i : fight.keySet()) {
			Player[] players = fight.get(i);
			if(players[0] == p | players[1] == p) {
				return i;
			}
		} return null;
	}
	
	/**
	 * Returns which player is the opponent.
	 * 1 = Player 2
	 * 0 = Player 1
	 * 
	 * @param p
	 * @return 1 or 0.
	 */
	
	public static Integer getOpponentID(Player p) {
		// Returns the index of the other player (1 if p is slot 0, 0 if p is slot 1), or null if p
		// is in no fight. Callers check isInAGame first, because unboxing null would throw.
		for(Integer i : fight.keySet()) {
			Player[] players = fight.get(i);
			if(players[0] == p) {
				return 1;
			} else if(players[1] == p) {
				return 0;
			}
		} return null;
	}
	
	/**
	 * Returns whether or not this
	 * arena is ingame.
	 * @param id
	 * @return true or false
	 */
	
	public static boolean isInGame(Integer id) {
		if(fight.containsKey(id)) {
			return true;
		} else {
			return false;
		}
	}
}
