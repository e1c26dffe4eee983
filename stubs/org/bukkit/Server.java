// Stand-in for the Minecraft server and its console.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Hopper;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.minecart.HopperMinecart;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File folder;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private PluginDescriptionFile description;
    private JavaPlugin plugin;
    private final Consumer<String> out;
    private long ticks;

    // Plug-ins keep their files under plugins/ in the given folder; console output goes to out.
    public Server(File folder, Consumer<String> out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        Server server = new Server(new File("."), System.out::println);
        JavaPlugin plugin = server.loadPlugin();
        Scanner in = new Scanner(System.in);
        String line;
        while (in.hasNextLine() && !(line = in.nextLine().trim()).matches("/?stop")) {
            server.execute(line);
        }
        plugin.onDisable();
    }

    // Runs one console line: builds the world, advances ticks, shows an inventory or sends a command.
    public void execute(String line) {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "setblock" -> locationAt(words).getBlock().setType(Material.valueOf(words[5]),
                words.length > 6 ? BlockFace.valueOf(words[6]) : BlockFace.DOWN);
            case "give" -> inventoryAt(words).addItem(new ItemStack(Material.valueOf(words[5]), Integer.parseInt(words[6])));
            case "summon" -> getWorld(words[1]).addEntity(new HopperMinecart(locationAt(words)));
            case "tick" -> tick(Integer.parseInt(words[1]));
            case "show" -> {
                Inventory inventory = inventoryAt(words);
                for (int i = 0; i < inventory.getSize(); i++) {
                    if (inventory.getItem(i) != null) {
                        out.accept(i + " " + inventory.getItem(i).getType() + " " + inventory.getItem(i).getAmount());
                    }
                }
            }
            case "player" -> dispatch(new CommandSender(false, this::print), line.substring("player".length()));
            default -> dispatch(new CommandSender(true, this::print), line);
        }
    }

    private void print(String message) {
        // Color codes are stripped so that replies compare as plain text.
        out.accept(message.replaceAll("\u00A7.", ""));
    }

    private Location locationAt(String[] words) {
        return new Location(getWorld(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]),
            Integer.parseInt(words[4]));
    }

    // The inventory of the container at the block, or else of the hopper minecart there.
    private Inventory inventoryAt(String[] words) {
        Block block = locationAt(words).getBlock();
        if (block.getState() instanceof InventoryHolder holder) {
            return holder.getInventory();
        }
        for (Entity entity : block.getWorld().getEntities()) {
            if (entity instanceof HopperMinecart minecart && entity.getLocation().getBlock() == block) {
                return minecart.getInventory();
            }
        }
        throw new IllegalArgumentException("no container or hopper minecart there");
    }

    public JavaPlugin loadPlugin() throws Exception {
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        plugin.onEnable();
        return plugin;
    }

    public World getWorld(String name) {
        // An unknown name creates a world here; Bukkit's getWorld returns null.
        return worlds.computeIfAbsent(name, World::new);
    }

    public List<World> getWorlds() {
        return List.copyOf(worlds.values());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            scheduler.tick();
            // One shared count runs every hopper on the same eighth tick; in the game each hopper
            // has its own cooldown.
            if (++ticks % 8 == 0) {
                runVanillaHoppers();
            }
        }
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        if (description.getCommands().contains(words[0].toLowerCase())) {
            plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
        } else {
            sender.sendMessage("Unknown command");
        }
    }

    // Every 8 ticks each unpowered hopper pulls one item from above, then pushes one where it faces.
    private void runVanillaHoppers() {
        for (World world : getWorlds()) {
            // Hopper minecarts get no vanilla pass here, unlike in the game, where they pull from
            // above.
            for (Chunk chunk : world.getLoadedChunks()) {
                for (BlockState state : chunk.getTileEntities()) {
                    Block block = state.getBlock();
                    if (!(state instanceof Hopper hopper) || block.isBlockPowered()) {
                        continue;
                    }
                    // Pulls before pushing; vanilla hoppers push first.
                    if (block.getRelative(BlockFace.UP).getState() instanceof InventoryHolder above) {
                        moveOneItem(above.getInventory(), hopper.getInventory(), hopper.getInventory());
                    }
                    BlockFace facing = ((org.bukkit.block.data.type.Hopper) block.getBlockData()).getFacing();
                    if (block.getRelative(facing).getState() instanceof InventoryHolder target) {
                        moveOneItem(hopper.getInventory(), target.getInventory(), hopper.getInventory());
                    }
                }
            }
        }
    }

    private void moveOneItem(Inventory from, Inventory to, Inventory initiator) {
        for (int i = 0; i < from.getSize(); i++) {
            ItemStack item = from.getItem(i);
            if (item != null) {
                InventoryMoveItemEvent event = new InventoryMoveItemEvent(from, to, initiator);
                pluginManager.callEvent(event);
                if (!event.isCancelled() && to.addItem(new ItemStack(item.getType(), 1)) == 0) {
                    item.setAmount(item.getAmount() - 1);
                    from.setItem(i, item.getAmount() > 0 ? item : null);
                }
                // Stops after the first occupied slot even when its item was refused; vanilla
                // hoppers go on to later slots.
                return;
            }
        }
    }
}
