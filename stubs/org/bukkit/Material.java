// Stand-in for Bukkit's Material: the ones that AlriVio and the stand-in server use.
package org.bukkit;

import org.bukkit.event.inventory.InventoryType;

public enum Material {
    AIR(64, null), COBBLESTONE(64, null), REDSTONE_BLOCK(64, null), ENDER_PEARL(16, null), DIAMOND_SWORD(1, null),
    CHEST(64, InventoryType.CHEST), HOPPER(64, InventoryType.HOPPER), CRAFTER(64, InventoryType.CRAFTER);

    private final int maxStackSize;
    // The inventory of a block of this material, or null where it is no container.
    private final InventoryType inventoryType;

    Material(int maxStackSize, InventoryType inventoryType) {
        this.maxStackSize = maxStackSize;
        this.inventoryType = inventoryType;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public InventoryType getInventoryType() {
        return inventoryType;
    }
}
