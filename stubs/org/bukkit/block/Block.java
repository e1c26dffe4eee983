// Stand-in for Bukkit's Block.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.Inventory;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    private BlockFace facing = BlockFace.DOWN;
    Inventory inventory;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * The facing argument exists only here; Bukkit's setType takes no direction.
     */
    public void setType(Material type, BlockFace facing) {
        this.type = type;
        this.facing = facing;
        inventory = type.getInventoryType() == null ? null : new Inventory(type.getInventoryType(), (Container) getState());
    }

    public Material getType() {
        return type;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.modX, y + face.modY, z + face.modZ);
    }

    public BlockState getState() {
        if (type == Material.HOPPER) {
            return new Hopper(this);
        }
        if (type == Material.CRAFTER) {
            return new Crafter(this);
        }
        return type.getInventoryType() != null ? new Container(this) : new BlockState(this);
    }

    /**
     * Only hoppers get typed data here; Bukkit returns a specific subtype for chests too.
     */
    public BlockData getBlockData() {
        return type == Material.HOPPER ? new org.bukkit.block.data.type.Hopper(facing) : new BlockData();
    }

    // A redstone block powers the blocks beside it.
    public boolean isBlockPowered() {
        for (BlockFace face : BlockFace.values()) {
            if (getRelative(face).getType() == Material.REDSTONE_BLOCK) {
                return true;
            }
        }
        return false;
    }

    // Nothing here passes power on, so only direct power counts.
    public boolean isBlockIndirectlyPowered() {
        return isBlockPowered();
    }
}
