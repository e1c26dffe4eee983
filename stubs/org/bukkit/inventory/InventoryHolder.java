// Stand-in for the Bukkit API: anything that holds an inventory, a container block or a minecart.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
