// Stand-in for Bukkit's Location.
package org.bukkit;

import org.bukkit.block.Block;

public class Location {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    /**
     * Whole-number coordinates only; Bukkit's Location holds doubles.
     */
    public Location(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Block getBlock() {
        return world.getBlockAt(x, y, z);
    }
}
