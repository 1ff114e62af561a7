/*
 * Handles the /1vs1 command for player senders. With no arguments it prints help: admins get
 * admin, sign and player sections, and everyone else gets only the player section. One argument
 * selects leave, setlobby, lobby or savekit, and two arguments select join, addmap, setfirstspawn
 * or setsecondspawn. Every reply is picked in English or German through FileManager.isEnglish().
 * Maps, the lobby and the prefix come from FileManager, queue and fight state from GameManager's
 * static members, and the kit is stored in EquipmentManager.cfg.
 */
package command;

import handler.EquipmentManager;
import handler.GameManager;

import main.FileManager;
import main.Main;
import main.Permission;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Command_1vs1 implements CommandExecutor {
	
	/**
	 * Registers itself as the executor for "1vs1", so Main.instance must already be set, and the
	 * command must be declared for the plugin or getCommand returns null and this line throws.
	 */
	public Command_1vs1() {
		Main.instance.getCommand("1vs1").setExecutor(this);
	}
	
	public boolean onCommand(CommandSender cs, Command cmd, String label, String[] args) {
		
		// Console and other non-player senders get no reply; returning true also stops Bukkit from
		// printing the usage text.
		if(!(cs instanceof Player)) {
			return true;
		}
		Player p = (Player) cs;
		if(args.length == 0) {
			// "§7" is the gray color code put in front of each usage line.
			String pre = "§7";
			// The admin help repeats the player section at the end, so admins see every command in
			// one listing.
			if(Permission.isAdmin(p)) {
				if(FileManager.isEnglish()) {
					p.sendMessage(FileManager.getPrefix() + "1vs1 ADMIN HELP");
					p.sendMessage(pre + "/1vs1 addmap <Mapname>");
					p.sendMessage(pre + "/1vs1 setfirstspawn <Mapname>");
					p.sendMessage(pre + "/1vs1 setsecondspawn <Mapname>");
					p.sendMessage(pre + "/1vs1 setlobby");
					p.sendMessage(pre + "/1vs1 savekit");
					p.sendMessage(FileManager.getPrefix() + "1vs1 SIGN HELP");
					p.sendMessage("§cJoin Sign:");
					p.sendMessage(pre + "1vs1j");
					p.sendMessage(pre + "<Mapname>");
					p.sendMessage("§cLeave Sign:");
					p.sendMessage(pre + "1vs1l");
					p.sendMessage("§4You have to right click the sign after placing!");
					p.sendMessage(FileManager.getPrefix() + "1vs1 PLAYER HELP");
					p.sendMessage(pre + "/1vs1 join <Mapname>");
					p.sendMessage(pre + "/1vs1 leave");
					p.sendMessage(pre + "/1vs1 lobby");
				} else {
					p.sendMessage(FileManager.getPrefix() + "1vs1 ADMIN HILFE");
					p.sendMessage(pre + "/1vs1 addmap <Mapname>");
					p.sendMessage(pre + "/1vs1 setfirstspawn <Mapname>");
					p.sendMessage(pre + "/1vs1 setsecondspawn <Mapname>");
					p.sendMessage(pre + "/1vs1 setlobby");
					p.sendMessage(pre + "/1vs1 savekit");
					p.sendMessage(FileManager.getPrefix() + "1vs1 SCHILDER HILFE");
					p.sendMessage("§cJoin Schild:");
					p.sendMessage(pre + "1vs1j");
					p.sendMessage(pre + "<Mapname>");
					p.sendMessage("§cLeave Schild:");
					p.sendMessage(pre + "1vs1l");
					p.sendMessage("§4Nach dem Setzen muss ein RECHTSKLICK auf das Schild ausgeführt werden!");
					p.sendMessage(FileManager.getPrefix() + "1vs1 SPIELER HILFE");
					p.sendMessage(pre + "/1vs1 join <Mapname>");
					p.sendMessage(pre + "/1vs1 leave");
					p.sendMessage(pre + "/1vs1 lobby");
				}
			} else {
				
				if(FileManager.isEnglish()) {
					p.sendMessage(FileManager.getPrefix() + "1vs1 PLAYER HELP");
					p.sendMessage(pre + "/1vs1 join <Mapname>");
					p.sendMessage(pre + "/1vs1 leave");
					p.sendMessage(pre + "/1vs1 lobby");					
				} else {
					p.sendMessage(FileManager.getPrefix() + "1vs1 SPIELER HILFE");
					p.sendMessage(pre + "/1vs1 join <Mapname>");
					p.sendMessage(pre + "/1vs1 leave");
					p.sendMessage(pre + "/1vs1 lobby");
				}
			}
		} else if(args.length == 1) {
			// Fight membership is checked before queue membership, so a player counted in both is
			// taken out of the fight.
			if(args[0].equalsIgnoreCase("leave")) {
				if(GameManager.isInAGame(p)) {
					if(FileManager.isEnglish()) {
						p.sendMessage(FileManager.getPrefix() + "You left the fight!");
						// fight maps a game to an array of its players, and getOpponentID picks
						// the other slot; the opponent is found and told before leaveGame(p) runs,
						// because the lookup goes through p's current game.
						GameManager.fight.get(GameManager.getGame(p))[GameManager.getOpponentID(p)].sendMessage(FileManager.getPrefix() + p.getName() + " left the fight!");
						GameManager.leaveGame(p);	
						return true;
					} else {
						p.sendMessage(FileManager.getPrefix() + "Du hast den Kampf verlassen!");
						GameManager.fight.get(GameManager.getGame(p))[GameManager.getOpponentID(p)].sendMessage(FileManager.getPrefix() + p.getName() + " hat den Kampf verlassen!");
						GameManager.leaveGame(p);
						return true;
					}					
				} else if(GameManager.isInAQueue(p)) {
					if(FileManager.isEnglish()) {
						p.sendMessage(FileManager.getPrefix() + "You have left the queue!");
						GameManager.leaveQueue(p);
						return true;
					} else {
						p.sendMessage(FileManager.getPrefix() + "Du hast deine Warteschlange verlassen!");
						GameManager.leaveQueue(p);
						return true;
					}					
				} else {
					if(FileManager.isEnglish()) {
						p.sendMessage(FileManager.getPrefix() + "You are not in a queue / an arena!");
						return true;
					} else {
						p.sendMessage(FileManager.getPrefix() + "Du bist in keine(r) Warteschlange / Arena!");
						return true;
					}
					
				}
			} else if(args[0].equalsIgnoreCase("setlobby")) {
				// Non-admins get no reply at all; the lobby is taken from the admin's current
				// position.
				if(Permission.isAdmin(p)) {
					FileManager.setLobby(p);
					if(FileManager.isEnglish()) {
						p.sendMessage(FileManager.getPrefix() + "Successfully set the lobby!");
					} else {
						p.sendMessage(FileManager.getPrefix() + "Du hast die Lobby gesetzt!");
					}
				} else {
					return true;
				}
			} else if(args[0].equalsIgnoreCase("lobby")) {
				// No permission or game check is made here, so any player can run this.
				p.teleport(FileManager.getLobby());
				if(FileManager.isEnglish()) {
					p.sendMessage(FileManager.getPrefix() + "Welcome! You are now in the lobby!");
				} else {
					p.sendMessage(FileManager.getPrefix() + "Willkommen in der Lobby!");
				}
			} else if(args[0].equalsIgnoreCase("savekit")) {
				
				// Non-admins get no reply.
				if(!Permission.isAdmin(p)) {
					return true; 
				}
				
				// Armor and the full contents are read as separate arrays and saved under
				// "inventory" and "armor", replacing any kit saved before.
				ItemStack[] armorArray = p.getInventory().getArmorContents();
				ItemStack[] inventoryArray = p.getInventory().getContents();
				EquipmentManager.cfg.set("inventory", inventoryArray);
				EquipmentManager.cfg.set("armor", armorArray);
				// Without this call the kit only changes in memory.
				EquipmentManager.saveConfig();
				if(FileManager.isEnglish()) {
					p.sendMessage(FileManager.getPrefix() + "Kit successfully saved!");
				} else {
					p.sendMessage(FileManager.getPrefix() + "Kit erfolgreich gespeichert!");
				}
			}
		} else if(args.length == 2) {
			// The checks run in order: the map must exist, the player must not already be queued,
			// and the arena must not be in a fight; only then does setQueue add the player.
			if(args[0].equalsIgnoreCase("join")) {
				String name = args[1];
				if(!FileManager.isMapExisting(name)) {
					if(FileManager.isEnglish()) {
						p.sendMessage(FileManager.getPrefix() + "This map doesnt exist!");
						return true;
					} else {
						p.sendMessage(FileManager.getPrefix() + "Diese Map existiert nicht!");
						return true;
					}
				}
				// The name is turned into the numeric map id because the queue and fight state in
				// GameManager are keyed by id.
				Integer id = FileManager.getMapID(name);
				if(GameManager.isInAQueue(p)) {
					if(FileManager.isEnglish()) {
						p.sendMessage(FileManager.getPrefix() + "You are already in a queue!");
						return true;
					} else {
						p.sendMessage(FileManager.getPrefix() + "Du bist bereits in einer Warteschlange!");
						return true;
					}
				}
				if(GameManager.isInGame(id)) {
					if(FileManager.isEnglish()) {
						p.sendMessage(FileManager.getPrefix() + "This arena is inGame!");
						return true;
					} else {
						p.sendMessage(FileManager.getPrefix() + "In dieser Arena läuft gerade ein Kampf!");
						return true;
					}
				}
				// No confirmation is sent from this branch.
				GameManager.setQueue(id, p);
			} else if(args[0].equalsIgnoreCase("addmap")) {
				// Non-admins get no reply.
				if(!Permission.isAdmin(p)) {
					return true;
				}
				String name = args[1];
				// Duplicate names are refused, so each name maps to one id.
				if(FileManager.isMapExisting(name)) {
					if(FileManager.isEnglish()) {
						p.sendMessage(FileManager.getPrefix() + "This map already exist!");
						return true;
					} else {
						p.sendMessage(FileManager.getPrefix() + "Diese Map existiert bereits!");
						return true;
					}
				}
				// The new id is the stored count plus one. For example, with a count of 3 the map
				// gets id 4 and the count is saved as 4. The count is written before the map so
				// both match.
				int mapcount = FileManager.getMapCount();
				mapcount ++;
				FileManager.setMapCount(mapcount);
				FileManager.setMap(name, mapcount);
				if(FileManager.isEnglish()) {
					p.sendMessage(FileManager.getPrefix() + "You have added the map " + name + " with the ID " + mapcount + "!");
				} else {
					p.sendMessage(FileManager.getPrefix() + "Du hast die Map " + name + " mit der ID " + mapcount + " erfolgreich erstellt!");
				}
			} else if(args[0].equalsIgnoreCase("setfirstspawn")) {
				// Non-admins get no reply.
				if(!Permission.isAdmin(p)) {
					return true;
				}
				String name = args[1];
				if(!FileManager.isMapExisting(name)) {
					if(FileManager.isEnglish()) {
						p.sendMessage(FileManager.getPrefix() + "This map doesnt exist!");
						return true;
					} else {
						p.sendMessage(FileManager.getPrefix() + "Diese Map existiert nicht!");
						return true;
					}
				}
				// The admin's current location becomes the map's first spawn; the map must exist
				// first, so addmap has to run before either spawn can be set.
				FileManager.setFirstLocation(p, name);
				if(FileManager.isEnglish()) {
					p.sendMessage(FileManager.getPrefix() + "You have set the first spawn in the map " + name + "!");
				} else {
					p.sendMessage(FileManager.getPrefix() + "Du hast den ersten Spawn in der Map " + name + " gesetzt!");
				}
			} else if(args[0].equalsIgnoreCase("setsecondspawn")) {
				// Non-admins get no reply.
				if(!Permission.isAdmin(p)) {
					return true;
				}
				String name = args[1];
				if(!FileManager.isMapExisting(name)) {
					if(FileManager.isEnglish()) {
						p.sendMessage(FileManager.getPrefix() + "This map doesnt exist!");
						return true;
					} else {
						p.sendMessage(FileManager.getPrefix() + "Diese Map existiert nicht!");
						return true;
					}
				}
				// Stores the second spawn the same way as setfirstspawn.
				FileManager.setSecondLocation(p, name);
				if(FileManager.isEnglish()) {
					p.sendMessage(FileManager.getPrefix() + "You have set the second spawn in the map " + name + "!");
				} else {
					p.sendMessage(FileManager.getPrefix() + "Du hast den zweiten Spawn in der Map " + name + " gesetzt!");
				}
			}
		}
		
		// Unknown subcommands and argument counts above two end here with no reply, and returning
		// true keeps Bukkit's usage message hidden.
		return true;
	}

}
