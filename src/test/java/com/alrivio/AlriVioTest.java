/*
 * start gives each test a new server, loaded plug-in and folder; the helpers build containers with
 * console lines, tick, and compare shown slots, command replies or the saved config. A shown line
 * is slot, material and amount, and empty slots print nothing. The server's vanilla hopper pass
 * runs on every eighth tick since start, so runs of under eight ticks see only the plug-in's
 * moves.
 */
package com.alrivio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.minecart.HopperMinecart;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The stand-in server loads AlriVio in a temporary folder; tests type console lines and read the output.
class AlriVioTest {
    @TempDir
    File folder;
    List<String> out = new ArrayList<>();
    Server server;
    JavaPlugin plugin;
    Path config;

    @BeforeEach
    void start() throws Exception {
        // This also becomes the server that Bukkit's static methods use, so each test starts with
        // no worlds and a fresh scheduler.
        server = new Server(folder, out::add);
        plugin = server.loadPlugin();
        config = folder.toPath().resolve("plugins/AlriVio/config.yml");
    }

    List<String> run(String... lines) {
        out.clear();
        for (String line : lines) {
            server.execute(line);
        }
        // Copied because the next run clears out, which would empty a list returned by reference.
        return List.copyOf(out);
    }

    // A hopper facing down into nothing, under a chest of ten cobblestone, at "<world> <x>".
    void hopperUnderChest(String at) {
        // The give must follow the chest's setblock, since a spot with no container or hopper
        // minecart makes the server throw.
        run("setblock " + at + " 65 0 CHEST", "give " + at + " 65 0 COBBLESTONE 10", "setblock " + at + " 64 0 HOPPER");
    }

    void editConfig(String from, String to) throws Exception {
        // A plain text replace: if from is absent nothing changes and the reload still passes, so
        // a mistyped key shows up only in later assertions.
        Files.writeString(config, Files.readString(config).replace(from, to));
        assertEquals(List.of("[AlriVio] Configuration reloaded!"), run("fh reload"));
    }

    boolean cancelled(Inventory source, Inventory destination, Inventory initiator) {
        // Fired straight through the plug-in manager, without the server's hopper pass, so only
        // the plug-in's handling decides the result.
        InventoryMoveItemEvent event = new InventoryMoveItemEvent(source, destination, initiator);
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    @Test
    void enableWritesDefaultConfig() throws Exception {
        assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes()), Files.readString(config));
    }

    @Test
    void hopperPullsThenPushesSlotsAndStacks() {
        run("setblock world 0 65 0 CHEST", "give world 0 65 0 COBBLESTONE 10", "give world 0 65 0 ENDER_PEARL 3",
            "setblock world 0 64 0 HOPPER EAST", "setblock world 1 64 0 CHEST", "fh stack 4", "fh slots 2");
        // Two slots of up to four items each: 4 of the 10 cobblestone and all 3 pearls are pulled
        // and pushed east within one tick.
        assertEquals(List.of("0 COBBLESTONE 4", "1 ENDER_PEARL 3", "0 COBBLESTONE 6"),
            run("tick 1", "show world 1 64 0", "show world 0 65 0"));
    }

    @Test
    void minecartPullsFromAboveAndPushesBelow() {
        run("setblock world 0 65 0 CHEST", "give world 0 65 0 COBBLESTONE 10", "setblock world 0 63 0 CHEST",
            "summon world 0 64 0");
        // Minecarts are outside the server's vanilla pass, so the plug-in pulled and pushed this
        // item within a single tick.
        assertEquals(List.of("0 COBBLESTONE 1"), run("tick 1", "show world 0 63 0"));
    }

    @Test
    void vanillaHopperMovesAreCancelledOnlyWhenDisabled() throws Exception {
        hopperUnderChest("world 0");
        // subList(1, 2) skips the reply to fh speed; each eight-tick run holds one vanilla pass,
        // on ticks 8 and 16.
        assertEquals(List.of("0 COBBLESTONE 1"), run("fh speed 100", "tick 8", "show world 0 64 0").subList(1, 2));
        editConfig("disable-vanilla-transfer: true", "disable-vanilla-transfer: false");
        assertEquals(List.of("0 COBBLESTONE 3"), run("tick 8", "show world 0 64 0"));
    }

    @Test
    void commandsChangeTheRunningPluginAndSaveConfig() throws Exception {
        hopperUnderChest("world 0");
        run("fh speed 5", "fh slots 3", "fh stack 7", "fh debug");
        assertEquals(List.of("0 COBBLESTONE 7"), run("tick 5", "show world 0 64 0"));
        // (?s) lets .* span lines: the three keys must lead in this order, and debug: true may
        // follow anywhere after.
        assertTrue(Files.readString(config).matches("(?s)transfer-speed: 5\nitems-per-transfer: 3\nitems-per-stack: 7\n.*debug: true.*"));
        assertEquals(List.of("=== AlriVio ===", "Version: 1.0", "Transfer Speed: 5", "Slots/Transfer: 3",
            "Items/Stack: 7", "Disable Vanilla: true", "Debug Mode: true", "Enabled Worlds: ALL"), run("fh info"));
    }

    @Test
    void senderWithoutPermissionChangesNothing() throws Exception {
        assertEquals(List.of("[AlriVio] You don't have permission!"), run("player fh speed 50"));
        assertTrue(Files.readString(config).startsWith("transfer-speed: 1\n"));
    }

    @Test
    void disableStopsTheTimers() {
        hopperUnderChest("world 0");
        plugin.onDisable();
        // The vanilla pull on tick 8 must still be cancelled for the hopper to stay empty.
        assertEquals(List.of(), run("tick 10", "show world 0 64 0"));
    }

    @Test
    void commandsGiveHelpUsageAndClampValues() {
        String[] cases = {"fh", "/fh info - Show current settings", "fh bogus", "/fh info - Show current settings",
            "fh speed", "Usage: /fh speed <ticks>", "fh slots", "Usage: /fh slots <count>", "fh stack", "Usage: /fh stack <count>",
            "fh speed x", "Invalid number!", "fh slots x", "Invalid number!", "fh stack x", "Invalid number!",
            "fh speed 500", "[AlriVio] Speed set to 100 ticks", "fh stack 65", "[AlriVio] Items per stack set to 64",
            "fh slots 0", "[AlriVio] Slots per transfer set to 1"};
        for (int i = 0; i < cases.length; i += 2) {
            List<String> answer = run(cases[i]);
            // Only the last line is compared, since help prints several; the last three pairs show
            // 500 ticks clamped to 100, 65 items to 64 and 0 slots to 1.
            assertEquals(cases[i + 1], answer.get(answer.size() - 1));
        }
    }

    @Test
    void hoppersSkipPowerCraftersAndFullTargetsAndResumeAfterLastSlot() {
        hopperUnderChest("world 0");
        // The redstone block powers the hopper at x 0, and the 320 cobblestone fill all five
        // 64-item slots of the hopper at x 11.
        run("setblock world 1 64 0 REDSTONE_BLOCK",
            "setblock world 5 65 0 CRAFTER", "give world 5 65 0 COBBLESTONE 1", "setblock world 5 64 0 HOPPER EAST",
            "give world 5 64 0 COBBLESTONE 1", "setblock world 6 64 0 CRAFTER",
            "setblock world 10 64 0 HOPPER EAST", "give world 10 64 0 COBBLESTONE 1", "setblock world 11 64 0 HOPPER",
            "give world 11 64 0 COBBLESTONE 320", "setblock world 20 65 0 CHEST", "give world 20 65 0 COBBLESTONE 5",
            "give world 20 65 0 ENDER_PEARL 5", "setblock world 20 64 0 HOPPER");
        assertEquals(List.of("0 COBBLESTONE 1", "0 COBBLESTONE 1", "0 COBBLESTONE 1", "1 ENDER_PEARL 1"),
            run("tick 2", "show world 0 64 0", "show world 5 65 0", "show world 6 64 0", "show world 10 64 0",
                "show world 20 64 0"));
    }

    @Test
    void hopperLimitProcessesThatManyAndMovesOnEachRun() throws Exception {
        editConfig("max-hoppers-per-tick: 0", "max-hoppers-per-tick: 1");
        hopperUnderChest("world 0");
        hopperUnderChest("world 2");
        assertEquals(1, run("tick 1", "show world 0 64 0", "show world 2 64 0").size());
        // One item each after two ticks: with a limit of one hopper, the second tick served the
        // other hopper, not the first again.
        assertEquals(List.of("0 COBBLESTONE 1", "0 COBBLESTONE 1"), run("tick 1", "show world 0 64 0", "show world 2 64 0"));
    }

    @Test
    void eventsAreCancelledOnlyForHoppersInEnabledWorlds() throws Exception {
        Inventory hopper = new Inventory(InventoryType.HOPPER, null);
        Inventory chest = new Inventory(InventoryType.CHEST, null);
        Inventory minecart = new HopperMinecart(null).getInventory();
        // These inventories have no holder and so no world; with enabled-worlds still [], only the
        // chest-to-hopper pull that the hopper starts is cancelled, while the same move started by
        // the chest and a push into a minecart are not.
        assertTrue(cancelled(chest, hopper, hopper));
        assertFalse(cancelled(chest, hopper, chest));
        assertFalse(cancelled(hopper, minecart, hopper));
        run("setblock world 5 65 0 CRAFTER", "give world 5 65 0 COBBLESTONE 5", "setblock world 5 64 0 HOPPER");
        assertEquals(List.of("0 COBBLESTONE 1"), run("tick 8", "show world 5 64 0"));

        editConfig("enabled-worlds: []", "enabled-worlds: [world]");
        hopperUnderChest("world 0");
        hopperUnderChest("other 0");
        // The minecart shares the hopper's block, and show reads the block's container first, so
        // the line for other is the hopper's.
        run("summon other 0 64 0");
        assertEquals(List.of("0 COBBLESTONE 8", "0 COBBLESTONE 1"), run("tick 8", "show world 0 64 0", "show other 0 64 0"));
        // With a world list set, the same world-less hopper pull is now let through.
        assertFalse(cancelled(chest, hopper, hopper));
    }
}
