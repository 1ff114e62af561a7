/*
 * End-to-end tests: each feeds scripted lines to StandInServer running the built plug-in and
 * checks the printed text. SETUP and FIGHT are shared script openings, and run() captures the
 * output and trims it. Each test starts from an empty temporary folder, except that
 * germanSettingsAndRestart runs twice on one folder to check what survives a restart.
 */
package main;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

/** Runs the plug-in in the stand-in server, as the README starts it, and reads what it prints. */
public class PluginTest {
	
	/**
	 * Each test method gets a fresh folder, so files written by one test never reach another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	/** Admin A sets up Arena (spawns 1 64 1, 2 64 2), the lobby (9 70 9) and the kit; B and C hold their own items. */
	private static final String SETUP = "join A\nop A\njoin B\njoin C\nB give dirt\nC give stone\nA move 1 64 1\nA /1vs1 addmap Arena\nA /1vs1 setfirstspawn Arena\n"
			+ "A move 2 64 2\nA /1vs1 setsecondspawn Arena\nA move 9 70 9\nA /1vs1 setlobby\nA give iron_sword\nA wear iron_helmet\nA /1vs1 savekit\n";
	/**
	 * The fight test shows a fight starting 100 wait steps after the second join, so this wait
	 * ends just after the start.
	 */
	private static final String FIGHT = "B /1vs1 join Arena\nC /1vs1 join Arena\nwait 100\n";
	/**
	 * KIT is how status prints a player wearing the kit; OWN is the start of a freshly reset
	 * player's status, before their own items.
	 */
	private static final String KIT = "SURVIVAL, effects [], inventory {0=IRON_SWORD x1}, armor {0=IRON_HELMET x1}";
	private static final String OWN = " health 20.0, food 20, SURVIVAL, effects [], inventory {0=";
	
	/** What the server printed, without the default prefix "[1vs1] ". */
	private String run(String lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Loads the plug-in from target/classes, so the main classes must be built before these
		// tests run.
		new StandInServer(folder.getRoot(), new PrintStream(out, true, "UTF-8")).run(new File("target/classes"), new BufferedReader(new StringReader(lines)));
		// Only "[1vs1] " is stripped, so a changed prefix, such as the German test's, stays in the
		// output.
		return out.toString("UTF-8").replace("[1vs1] ", "");
	}
	
	@Test
	public void startAndHelpByRank() throws Exception {
		// The output ends with B's help, so the console's /1vs1 prints nothing.
		String out = run("join A\nop A\njoin B\nA /1vs1\nB /1vs1\nconsole /1vs1\n");
		assertTrue(new File(folder.getRoot(), "plugins/1vs1/config.yml").exists());
		assertTrue(out.startsWith("[A] 1vs1 ADMIN HELP") && out.contains("[A] 1vs1 SIGN HELP"));
		assertTrue(out.endsWith("[A] /1vs1 lobby\n[B] 1vs1 PLAYER HELP\n[B] /1vs1 join <Mapname>\n[B] /1vs1 leave\n[B] /1vs1 lobby\n"));
	}
	
	@Test
	public void mapsSpawnsAndLobby() throws Exception {
		// B's addmap X, sent without admin rights, prints nothing, which is why A's "doesnt exist"
		// for X follows the line for Other directly.
		String out = run(SETUP + "A /1vs1 addmap Arena\nA /1vs1 addmap Other\nB /1vs1 addmap X\nA /1vs1 setsecondspawn X\nB /1vs1 join X\nB /1vs1 lobby\n");
		assertTrue(out.contains("Arena with the ID 1!\n"));
		assertTrue(out.endsWith("exist!\n[A] You have added the map Other with the ID 2!\n[A] This map doesnt exist!\n"
				+ "[B] This map doesnt exist!\nB -> world 9 70 9\n[B] Welcome! You are now in the lobby!\n"));
	}
	
	@Test
	public void fightStartsAfterCountdownWithKit() throws Exception {
		// B's creative mode, speed and 15 health still show one step before the start; one step
		// later both players stand on their spawns, in survival at 20 health, with the kit.
		String out = run(SETUP + "B gamemode creative\nB effect speed\nB damage 5\nB /1vs1 join Arena\nB /1vs1 join Arena\nA /1vs1 addmap Other\nA /1vs1 join Other\n"
				+ "C /1vs1 join Arena\nwait 80\nC /1vs1 join Arena\nwait 19\nB status\nwait 1\nB status\nC status\n");
		assertTrue(out.contains("[B] You are already in a queue!"));
		assertTrue(out.contains("2 seconds!\n[B] The fight against C is starting in 1 seconds!\n[C] The fight against B is starting in 1 seconds!\n[C] This arena is inGame!\n"
				+ "B at world 0 64 0, health 15.0, food 20, CREATIVE, effects [SPEED], inventory {0=DIRT x1}, armor {}\n[B] The fight against C is starting NOW!\n"));
		assertTrue(out.endsWith("NOW!\nB -> world 1 64 1\nC -> world 2 64 2\nB at world 1 64 1, health 20.0, food 20, " + KIT + "\nC at world 2 64 2, health 20.0, food 20, " + KIT + "\n"));
		// GameManager is reached through the class loader of the plug-in's command executor, so
		// the test reads the same static state the running plug-in used.
		Class<?> games = Bukkit.getServer().getPluginCommand("1vs1").getExecutor().getClass().getClassLoader().loadClass("handler.GameManager");
		assertEquals("B", ((Player) games.getMethod("getP1", Integer.class).invoke(null, 1)).getName());
		assertEquals("C", ((Player) games.getMethod("getP2", Integer.class).invoke(null, 1)).getName());
		// No fight was formed on map 2, so it has no first player.
		assertNull(games.getMethod("getP1", Integer.class).invoke(null, 2));
	}
	
	@Test
	public void leaveQueueOrFight() throws Exception {
		// C leaves right after the second join, before the countdown ends; both go to the lobby
		// with their own items, and C stays out of the later fight between A and B.
		String out = run(SETUP + "B /1vs1 leave\nB /1vs1 join Arena\nB /1vs1 leave\nB /1vs1 join Arena\nC /1vs1 join Arena\nC /1vs1 leave\nB status\nB /1vs1 join Arena\nA /1vs1 join Arena\nwait 100\nC status\n");
		assertTrue(out.contains("[B] You are not in a queue / an arena!\n[B] You have been put in the queue of the arena Arena.\n[B] You have left the queue!\n[B]"));
		assertTrue(out.contains("[C] You left the fight!\n[B] C left the fight!\nB -> world 9 70 9\nC -> world 9 70 9\nB at world 9 70 9," + OWN + "DIRT x1}, armor {}\n"));
		assertTrue(out.endsWith("C at world 9 70 9," + OWN + "STONE x1}, armor {}\n"));
	}
	
	@Test
	public void deathEndsFight() throws Exception {
		// C takes 3 damage in the fight, so the win message shows 20 - 3 = 17.0 health; the last
		// 20 damage comes after the fight and is an ordinary death that drops B's dirt.
		String out = run(SETUP + FIGHT + "C damage 3\nB damage 20\nB status\nwait 99\nB damage 5\nwait 1\nB status\nC status\nB damage 20\n");
		assertTrue(out.endsWith("NOW!\nB -> world 1 64 1\nC -> world 2 64 2\n[broadcast] C won in the arena Arena against B! (17.0 Health)\nB -> world 2 64 2\n"
				+ "B at world 2 64 2, health 20.0, food 20, SURVIVAL, effects [], inventory {}, armor {}\nB -> world 9 70 9\nC -> world 9 70 9\n"
				+ "B at world 9 70 9," + OWN + "DIRT x1}, armor {}\n"
				+ "C at world 9 70 9, health 17.0, food 20, SURVIVAL, effects [], inventory {0=STONE x1}, armor {}\n[broadcast] B died\ndrops [DIRT x1], exp 0\n"));
	}
	
	@Test
	public void quitDropsQueueAndEndsFight() throws Exception {
		String out = run(SETUP + "B /1vs1 join Arena\nB quit\nC /1vs1 join Arena\njoin B\n" + FIGHT + "B quit\nC status\n");
		// B quit while queued, so C's join finds no one to notify.
		assertFalse(out.contains("[B] A player entered"));
		assertTrue(out.endsWith("C -> world 9 70 9\n[C] B left the fight!\nB -> world 9 70 9\nC at world 9 70 9," + OWN + "STONE x1}, armor {}\n"));
	}
	
	@Test
	public void dropPickupBreakPlaceBlockedOnlyInFight() throws Exception {
		String out = run(SETUP + "B drop\nB pickup stone\nB break 5 5 5\nB place 5 5 5\n" + FIGHT + "B drop\nB pickup stone\nB break 5 5 5\nB place 5 5 5\n");
		// With the default config.yml, the four actions pass before the fight and print
		// "(cancelled)" inside it.
		assertTrue(out.endsWith("C -> world 2 64 2\n(cancelled)\n(cancelled)\n(cancelled)\n(cancelled)\n"));
		// Four occurrences split the text into 5 pieces.
		assertEquals(5, out.split("cancelled").length);
	}
	
	@Test
	public void signsJoinAndLeave() throws Exception {
		// The sign for map X registers because the map name is not checked; after A breaks sign 1,
		// B's click on it prints nothing.
		String out = run(SETUP + "A sign 1 1 1 1vs1j Arena\nA sign 2 1 1 1vs1l\nA sign 3 1 1 1vs1j X\nB click 1 1 1\nA click 1 1 1\nA click 2 1 1\nA click 3 1 1\n"
				+ "B click 3 1 1\nB click 1 1 1\nC click 1 1 1\nC click 2 1 1\nA break 1 1 1\nB click 1 1 1\n");
		assertTrue(out.contains("saved!\n[A] Sign added.\n[A] Sign added.\n[A] Sign added.\n[B] This map doesnt exist!\n"
				+ "[B] You have been put in the queue of the arena Arena.\n[C] You have been put in the queue of the arena Arena.\n[B] A player"));
		assertTrue(out.endsWith("[C] You left the fight!\n[B] C left the fight!\nB -> world 9 70 9\nC -> world 9 70 9\n[A] Sign removed.\n"));
	}
	
	@Test
	public void germanSettingsAndRestart() throws Exception {
		run(SETUP + "A sign 1 1 1 1vs1j Arena\nA click 1 1 1\n");
		// Overwrites config.yml between runs; signs.yml, arenas.yml and kit.yml from the first run
		// stay, so B's click on the old sign still joins Arena.
		Files.writeString(folder.getRoot().toPath().resolve("plugins/1vs1/config.yml"), "language: German\nprefix: '§c[Duell] '\ncanBreak: true\ncanPlace: true\n");
		String out = run("join B\njoin C\nB click 1 1 1\nC /1vs1 join Arena\nwait 100\nB break 5 5 5\nB place 5 5 5\nB status\nC /1vs1 lobby\n");
		assertTrue(out.startsWith("[B] [Duell] Du wurdest in die Warteschlange der Map Arena hinzugefügt.\n"));
		// canBreak and canPlace are now true, so B's break and place print no "(cancelled)"
		// between the kit status and C's lobby message.
		assertTrue(out.endsWith("B -> world 1 64 1\nC -> world 2 64 2\nB at world 1 64 1, health 20.0, food 20, " + KIT + "\nC -> world 9 70 9\n[C] [Duell] Willkommen in der Lobby!\n"));
	}
}
