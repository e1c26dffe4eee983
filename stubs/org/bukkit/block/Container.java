// Stand-in for Bukkit's Container: the state of a block with an inventory, such as a chest.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Container extends BlockState implements InventoryHolder {
    Container(Block block) {
        super(block);
    }

    // The block's own live inventory, not a copy.
    @Override
    public Inventory getInventory() {
        return getBlock().inventory;
    }
}
