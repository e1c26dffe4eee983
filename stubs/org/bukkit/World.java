// Stand-in for Bukkit's World.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class World {
    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
    }

    // The chunks that hold a container block, each with those blocks' states.
    public Chunk[] getLoadedChunks() {
        // Bukkit would also list loaded chunks that hold no container.
        Map<List<Integer>, Chunk> chunks = new LinkedHashMap<>();
        for (Block block : blocks.values()) {
            if (block.getType().getInventoryType() != null) {
                chunks.computeIfAbsent(List.of(block.getX() >> 4, block.getZ() >> 4), key -> new Chunk())
                    .tileEntities.add(block.getState());
            }
        }
        return chunks.values().toArray(new Chunk[0]);
    }

    /**
     * The live list; Bukkit hands out a new one.
     */
    public List<Entity> getEntities() {
        return entities;
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }
}
