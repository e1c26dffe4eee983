/*
 * Replaces vanilla hopper item movement with timed transfers that the plugin runs itself. Two
 * repeating tasks fire every transferSpeed ticks. One gathers hopper blocks from the loaded chunks
 * of enabled worlds, sorts them and handles a rotating window of them. The other walks all
 * entities looking for hopper minecarts. Both pass through transferItems, which moves up to
 * itemsPerTransfer slots of up to itemsPerStack items each and keeps a per-source slot cursor
 * between runs. The event listener cancels vanilla hopper moves so the two mechanisms don't both
 * move items, and the command changes settings, restarting the timers when the period changes.
 */
package com.alrivio;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Crafter;
import org.bukkit.block.Hopper;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.minecart.HopperMinecart;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class AlriVio extends JavaPlugin implements Listener {

    /**
     * Timer period in ticks for both tasks, clamped to 1..100; only applied when the tasks are
     * scheduled.
     */
    private int transferSpeed;
    /**
     * Maximum number of source slots moved from in one transferItems call, at least 1.
     */
    private int itemsPerTransfer;
    /**
     * Maximum items taken from a single slot per move, clamped to 1..64.
     */
    private int itemsPerStack;
    private boolean disableVanilla;
    /**
     * Names of worlds the plugin acts in; an empty set means every world.
     */
    private Set<String> enabledWorlds;
    /**
     * Cap on hoppers handled per run; zero or negative means no cap, since it is not clamped.
     */
    private int maxHoppersPerTick;
    private BukkitTask hopperTask;
    private boolean debugMode;
    /**
     * Slot index where the next transferItems call on a source inventory resumes; weak keys let
     * entries drop once an inventory is no longer referenced, and the cursor then restarts at 0.
     */
    private final Map<Inventory, Integer> nextSlotCursor = new WeakHashMap<>();
    /**
     * Start offset into the sorted hopper list, advanced by one each run so a capped window
     * rotates over all hoppers.
     */
    private int nextHopperCursor = 0;
    private boolean reverseProcessingOrder = false;
    private BukkitTask minecartTask;

    @Override
    public void onEnable() {
        // Writes the bundled config only if none exists, then settings are loaded before
        // scheduling because startHopperTask reads transferSpeed.
        saveDefaultConfig();
        loadConfiguration();

        getServer().getPluginManager().registerEvents(this, this);
        startHopperTask();

        getLogger().info("AlriVio enabled");
    }

    @Override
    public void onDisable() {
        if (hopperTask != null) {
            hopperTask.cancel();
        }
        if (minecartTask != null) {
            minecartTask.cancel();
        }
    }

    /**
     * Rereads the file first so /fh reload picks up edits; out-of-range values are clamped, e.g.
     * transfer-speed 0 becomes 1 and 250 becomes 100.
     */
    private void loadConfiguration() {
        reloadConfig();

        transferSpeed = Math.max(1, Math.min(100, getConfig().getInt("transfer-speed", 1)));
        itemsPerTransfer = Math.max(1, getConfig().getInt("items-per-transfer", 1));
        itemsPerStack = Math.max(1, Math.min(64, getConfig().getInt("items-per-stack", 1)));
        disableVanilla = getConfig().getBoolean("disable-vanilla-transfer", true);
        maxHoppersPerTick = getConfig().getInt("performance.max-hoppers-per-tick", 0);
        debugMode = getConfig().getBoolean("debug", false);

        enabledWorlds = new HashSet<>();
        List<String> worldList = getConfig().getStringList("enabled-worlds");
        if (worldList != null && !worldList.isEmpty()) {
            enabledWorlds.addAll(worldList);
        }
    }

    /**
     * Cancels any running timers before scheduling new ones so reloads and speed changes never
     * leave duplicate tasks running; both start after one tick.
     */
    private void startHopperTask() {
        if (hopperTask != null) {
            hopperTask.cancel();
        }
        if (minecartTask != null) {
            minecartTask.cancel();
        }

        hopperTask = Bukkit.getScheduler().runTaskTimer(this, this::processAllHoppers, 
            1L, transferSpeed);
        minecartTask = Bukkit.getScheduler().runTaskTimer(this, this::processAllHopperMinecarts, 
            1L, transferSpeed);
    }

    /**
     * One hopper run: collect, sort, process a window starting at the cursor, then advance the
     * cursor and flip direction.
     */
    private void processAllHoppers() {
        // Collect hoppers deterministically to ensure fair rotation
        List<Block> hoppersToProcess = new ArrayList<>();
        for (World world : Bukkit.getWorlds()) {
            // Skip disabled worlds
            boolean isEnabledWorld = enabledWorlds.isEmpty() || enabledWorlds.contains(world.getName());
            if (!isEnabledWorld) continue;

            for (Chunk chunk : world.getLoadedChunks()) {
                for (BlockState state : chunk.getTileEntities()) {
                    if (state.getType() == Material.HOPPER) {
                        hoppersToProcess.add(state.getBlock());
                    }
                }
            }
        }

        if (hoppersToProcess.isEmpty()) {
            return;
        }

        // Sorting by world, x, y, z gives the same order on every run while the hopper set is
        // unchanged, so the cursor index keeps pointing at the same position between runs.
        hoppersToProcess.sort(Comparator
            .comparing((Block b) -> b.getWorld().getName())
            .thenComparingInt(Block::getX)
            .thenComparingInt(Block::getY)
            .thenComparingInt(Block::getZ));

        int totalHoppers = hoppersToProcess.size();
        int limit = maxHoppersPerTick > 0 ? Math.min(maxHoppersPerTick, totalHoppers) : totalHoppers;
        // totalHoppers is above zero here because of the early return, so the modulo is defined;
        // floorMod also wraps a cursor left over from a larger list.
        int start = Math.floorMod(nextHopperCursor, totalHoppers);

        for (int i = 0; i < limit; i++) {
            // Alternate the processing direction on every run, over the hoppers from the cursor on.
            int index = (start + (reverseProcessingOrder ? limit - 1 - i : i)) % totalHoppers;
            processHopper(hoppersToProcess.get(index));
        }

        // Advances by one rather than by limit, so consecutive windows overlap; with 5 hoppers and
        // limit 3 the window starts at 3, then 4, then 0.
        nextHopperCursor = (start + 1) % totalHoppers;
        reverseProcessingOrder = !reverseProcessingOrder;

        if (debugMode) {
            getLogger().info("[DEBUG] processed " + limit + " / " + totalHoppers + " hoppers");
        }
    }

    /**
     * Scans every entity in each enabled world on every run with no per-tick cap, unlike the
     * hopper pass.
     */
    private void processAllHopperMinecarts() {
        for (World world : Bukkit.getWorlds()) {
            // Skip disabled worlds
            boolean isEnabledWorld = enabledWorlds.isEmpty() || enabledWorlds.contains(world.getName());
            if (!isEnabledWorld) continue;

            for (Entity entity : world.getEntities()) {
                if (entity instanceof HopperMinecart minecart) {
                    processHopperMinecart(minecart);
                }
            }
        }
    }

    /**
     * Minecarts with their enabled flag off are skipped. Otherwise the cart pulls from the block
     * above, then pushes to the block below and to the block it occupies. Because the pull comes
     * first, items gained in a run can leave in the same run.
     */
    private void processHopperMinecart(HopperMinecart minecart) {
        if (!minecart.isEnabled()) {
            return;
        }

        Inventory minecartInv = minecart.getInventory();

        // Pull from above
        Block aboveBlock = minecart.getLocation().getBlock().getRelative(BlockFace.UP);
        BlockState aboveState = aboveBlock.getState();
        // Crafters are left out of all plugin transfers, matching the listener, which never
        // cancels crafter moves.
        if (aboveState instanceof InventoryHolder && !(aboveState instanceof Crafter)) {
            transferItems(((InventoryHolder) aboveState).getInventory(), minecartInv);
        }

        // Push to the block below
        Block belowBlock = minecart.getLocation().getBlock().getRelative(BlockFace.DOWN);
        BlockState belowState = belowBlock.getState();
        if (belowState instanceof InventoryHolder && !(belowState instanceof Crafter)) {
            transferItems(minecartInv, ((InventoryHolder) belowState).getInventory());
        }

        // Push to the block the minecart is in
        Block currentBlock = minecart.getLocation().getBlock();
        BlockState currentState = currentBlock.getState();
        if (currentState instanceof InventoryHolder && !(currentState instanceof Crafter)) {
            transferItems(minecartInv, ((InventoryHolder) currentState).getInventory());
        }
    }

    /**
     * Fetches fresh state and skips the hopper if the block is no longer a hopper or receives any
     * redstone power, so powered hoppers stay idle as they do in vanilla.
     */
    private void processHopper(Block block) {
        BlockState liveState = block.getState();
        if (!(liveState instanceof Hopper)) {
            return;
        }

        Hopper liveHopper = (Hopper) liveState;
        if (block.isBlockPowered() || block.isBlockIndirectlyPowered()) {
            return;
        }

        // Pull from above
        Inventory hopperInv = liveHopper.getInventory();
        Block aboveBlock = block.getRelative(BlockFace.UP);
        BlockState aboveState = aboveBlock.getState();
        if (aboveState instanceof InventoryHolder && !(aboveState instanceof Crafter)) {
            Inventory sourceInv = ((InventoryHolder) aboveState).getInventory();
            transferItems(sourceInv, hopperInv);
        }

        // Push to facing direction
        org.bukkit.block.data.type.Hopper hopperData = (org.bukkit.block.data.type.Hopper) block.getBlockData();
        BlockFace facing = hopperData.getFacing();
        Block targetBlock = block.getRelative(facing);
        BlockState targetState = targetBlock.getState();
        if (targetState instanceof InventoryHolder && !(targetState instanceof Crafter)) {
            Inventory targetInv = ((InventoryHolder) targetState).getInventory();
            transferItems(hopperInv, targetInv);
        }
    }

    /**
     * Scans at most size slots from the saved cursor and stops after itemsPerTransfer slots have
     * moved items. It returns the total item count moved. Slots that are empty or whose items the
     * destination cannot take are stepped over without counting toward the limit.
     */
    private int transferItems(Inventory from, Inventory to) {
        int totalMoved = 0;
        int slotsDone = 0;
        int size = from.getSize();

        if (size <= 0) {
            return 0;
        }

        // floorMod keeps the cursor valid if the inventory is smaller than when it was stored.
        int start = Math.floorMod(nextSlotCursor.getOrDefault(from, 0), size);
        int index = start;
        for (int checked = 0; checked < size && slotsDone < itemsPerTransfer; checked++) {
            ItemStack item = from.getItem(index);
            if (item == null || item.getType() == Material.AIR) {
                index = (index + 1) % size;
                continue;
            }

            // Check how much can fit in destination
            int canFit = howManyCanFit(to, item);
            if (canFit <= 0) {
                index = (index + 1) % size;
                continue;
            }

            // Limit amount
            int toMove = Math.min(itemsPerStack, Math.min(item.getAmount(), canFit));
            if (toMove <= 0) {
                index = (index + 1) % size;
                continue;
            }

            // Clone and set amount
            ItemStack toAdd = item.clone();
            toAdd.setAmount(toMove);

            // Add to destination
            addItems(to, toAdd);

            // Remove from source
            int remaining = item.getAmount() - toMove;
            if (remaining <= 0) {
                from.setItem(index, null);
            } else {
                item.setAmount(remaining);
                from.setItem(index, item);
            }

            totalMoved += toMove;
            slotsDone++;
            index = (index + 1) % size;
        }

        // Stores the slot after the last one checked, so the next call resumes there instead of
        // always draining slot 0 first.
        nextSlotCursor.put(from, index);
        return totalMoved;
    }

    /**
     * Totals free room across the whole inventory: each empty slot counts the item's max stack
     * size and each matching stack counts its unused space; non-matching stacks add nothing.
     */
    private int howManyCanFit(Inventory inv, ItemStack item) {
        int canFit = 0;
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack slot = inv.getItem(i);
            if (slot == null || slot.getType() == Material.AIR) {
                canFit += item.getMaxStackSize();
            } else if (slot.isSimilar(item)) {
                canFit += Math.max(0, slot.getMaxStackSize() - slot.getAmount());
            }
        }
        return canFit;
    }

    /**
     * Fills matching stacks first and only then empty slots, so partial stacks are topped up
     * before new ones start; each changed stack is written back with setItem.
     */
    private void addItems(Inventory inv, ItemStack item) {
        int remaining = item.getAmount();

        // First try to merge with existing stacks
        for (int i = 0; i < inv.getSize() && remaining > 0; i++) {
            ItemStack slot = inv.getItem(i);
            if (slot != null && slot.isSimilar(item)) {
                int canAdd = slot.getMaxStackSize() - slot.getAmount();
                if (canAdd > 0) {
                    int add = Math.min(canAdd, remaining);
                    slot.setAmount(slot.getAmount() + add);
                    inv.setItem(i, slot);
                    remaining -= add;
                }
            }
        }

        // Then fill empty slots
        for (int i = 0; i < inv.getSize() && remaining > 0; i++) {
            ItemStack slot = inv.getItem(i);
            if (slot == null || slot.getType() == Material.AIR) {
                // A new stack gets at most one max stack of items, and the loop keeps filling
                // further empty slots if more remain.
                ItemStack newStack = item.clone();
                int add = Math.min(item.getMaxStackSize(), remaining);
                newStack.setAmount(add);
                inv.setItem(i, newStack);
                remaining -= add;
            }
        }
    }

    /**
     * Runs at HIGH priority and skips events that are already cancelled; it only cancels moves and
     * never moves items itself.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInventoryMoveItem(InventoryMoveItemEvent event) {
        if (!disableVanilla) {
            return;
        }

        // Never cancel item movement involving a Crafter
        if (event.getDestination().getHolder() instanceof Crafter || 
            event.getSource().getHolder() instanceof Crafter) {
            return;
        }

        // Never cancel item movement involving a hopper minecart
        if (event.getDestination().getHolder() instanceof HopperMinecart || 
            event.getSource().getHolder() instanceof HopperMinecart || 
            event.getInitiator().getHolder() instanceof HopperMinecart) {
            return;
        }

        if (event.getDestination().getType() == InventoryType.HOPPER || 
            event.getSource().getType() == InventoryType.HOPPER) {

            // Only moves started by a hopper-type inventory are cancelled; a move where some other
            // inventory pulls from a hopper passes through.
            if (event.getInitiator().getType() != InventoryType.HOPPER) {
                return; // Only cancel hopper-initiated transfers
            }

            // No world filter means every hopper-initiated move is cancelled without looking up a
            // world.
            if (enabledWorlds.isEmpty()) {
                event.setCancelled(true);
                return;
            }

            InventoryHolder initiatorHolder = event.getInitiator().getHolder();
            // Initiators whose holder is not a block state have no world here and are never
            // cancelled once a world list is set.
            if (initiatorHolder instanceof BlockState) {
                String worldName = ((BlockState) initiatorHolder).getWorld().getName();
                if (enabledWorlds.contains(worldName)) {
                    event.setCancelled(true);
                }
            }
        }
    }

    /**
     * Every branch returns true, so Bukkit never prints the command's usage text; the sender needs
     * alrivio.admin for all subcommands.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("alrivio.admin")) {
            sender.sendMessage(colorize(getConfig().getString("messages.no-permission", 
                "&c[AlriVio] You don't have permission!")));
            return true;
        }

        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        switch (args[0].toLowerCase()) {
            case "reload":
                loadConfiguration();
                startHopperTask();
                sender.sendMessage(colorize(getConfig().getString("messages.reload", 
                    "&a[AlriVio] Configuration reloaded!")));
                break;

            case "speed":
                if (args.length < 2) {
                    sender.sendMessage(colorize("&cUsage: /fh speed <ticks>"));
                    return true;
                }
                try {
                    int newSpeed = Integer.parseInt(args[1]);
                    // Uses the same 1..100 clamp as loading, and the tasks are restarted because a
                    // timer keeps the period it was scheduled with.
                    newSpeed = Math.max(1, Math.min(100, newSpeed));
                    getConfig().set("transfer-speed", newSpeed);
                    saveConfig();
                    transferSpeed = newSpeed;
                    startHopperTask();
                    sender.sendMessage(colorize("&a[AlriVio] Speed set to &e" + newSpeed + " &aticks"));
                } catch (NumberFormatException e) {
                    sender.sendMessage(colorize("&cInvalid number!"));
                }
                break;

            case "slots":
                if (args.length < 2) {
                    sender.sendMessage(colorize("&cUsage: /fh slots <count>"));
                    return true;
                }
                try {
                    // Slot and stack changes take effect on the next run without a restart,
                    // because transferItems reads the fields on every call.
                    int newSlots = Math.max(1, Integer.parseInt(args[1]));
                    getConfig().set("items-per-transfer", newSlots);
                    saveConfig();
                    itemsPerTransfer = newSlots;
                    sender.sendMessage(colorize("&a[AlriVio] Slots per transfer set to &e" + newSlots));
                } catch (NumberFormatException e) {
                    sender.sendMessage(colorize("&cInvalid number!"));
                }
                break;

            case "stack":
                if (args.length < 2) {
                    sender.sendMessage(colorize("&cUsage: /fh stack <count>"));
                    return true;
                }
                try {
                    int newStack = Math.max(1, Math.min(64, Integer.parseInt(args[1])));
                    getConfig().set("items-per-stack", newStack);
                    saveConfig();
                    itemsPerStack = newStack;
                    sender.sendMessage(colorize("&a[AlriVio] Items per stack set to &e" + newStack));
                } catch (NumberFormatException e) {
                    sender.sendMessage(colorize("&cInvalid number!"));
                }
                break;

            case "debug":
                debugMode = !debugMode;
                getConfig().set("debug", debugMode);
                saveConfig();
                sender.sendMessage(colorize("&a[AlriVio] Debug mode: " + 
                    (debugMode ? "&aON" : "&cOFF")));
                break;

            case "info":
                sender.sendMessage(colorize("&6&l=== AlriVio ==="));
                sender.sendMessage(colorize("&7Version: &f" + getDescription().getVersion()));
                sender.sendMessage(colorize("&7Transfer Speed: &e" + transferSpeed));
                sender.sendMessage(colorize("&7Slots/Transfer: &e" + itemsPerTransfer));
                sender.sendMessage(colorize("&7Items/Stack: &e" + itemsPerStack));
                sender.sendMessage(colorize("&7Disable Vanilla: &e" + disableVanilla));
                sender.sendMessage(colorize("&7Debug Mode: &e" + debugMode));
                sender.sendMessage(colorize("&7Enabled Worlds: &f" + 
                    (enabledWorlds.isEmpty() ? "ALL" : enabledWorlds)));
                break;

            default:
                sendHelp(sender);
                break;
        }

        return true;
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(colorize("&6&l=== AlriVio Commands ==="));
        sender.sendMessage(colorize("&e/fh reload &7- Reload config & restart task"));
        sender.sendMessage(colorize("&e/fh speed <ticks> &7- Set transfer speed (1-100)"));
        sender.sendMessage(colorize("&e/fh slots <count> &7- Set how many slots to process per tick"));
        sender.sendMessage(colorize("&e/fh stack <count> &7- Set how many items taken per slot (1-64)"));
        sender.sendMessage(colorize("&e/fh debug &7- Toggle debug logging"));
        sender.sendMessage(colorize("&e/fh info &7- Show current settings"));
    }

    /**
     * Turns ampersand color codes, such as &a, into Minecraft chat color codes.
     */
    private String colorize(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
