// Stand-in for Bukkit's BlockState.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

/**
 * A class here, while Bukkit's BlockState is an interface.
 */
public class BlockState {
    private final Block block;
    private final Material type;

    BlockState(Block block) {
        this.block = block;
        this.type = block.getType();
    }

    public Block getBlock() {
        return block;
    }

    public Material getType() {
        return type;
    }

    public World getWorld() {
        return block.getWorld();
    }
}
