// Stand-in for Bukkit's hopper block data.
package org.bukkit.block.data.type;

import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;

public class Hopper extends BlockData {
    private final BlockFace facing;

    /**
     * Facing is fixed at creation; Bukkit's hopper data has setFacing.
     */
    public Hopper(BlockFace facing) {
        this.facing = facing;
    }

    public BlockFace getFacing() {
        return facing;
    }
}
