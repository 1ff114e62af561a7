/*
 * Plug-in entry point: onEnable loads the files, then creates the command and the listeners.
 */
package main;

import command.Command_1vs1;
import events.DeathListener;
import events.OtherListener;
import events.SignHandler;
import handler.EquipmentManager;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	public static Main instance;
	
	/**
	 * Loads the settings, arenas, kit and signs, then creates the command
	 * and the listeners, which register themselves.
	 */
	
	@Override
	public void onEnable() {
		// Set first, since each loader below reads its data folder through Main.instance.
		instance = this;
		FileManager.setup();
		EquipmentManager.load();
		SignHandler.load();
		new Command_1vs1();
		new DeathListener();
		new OtherListener();
		new SignHandler();
	}
}
