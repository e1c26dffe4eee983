// Stand-in for Bukkit's Inventory.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    private final InventoryType type;
    private final InventoryHolder holder;
    private final ItemStack[] items;

    /**
     * Built directly here; Bukkit's Inventory is an interface made through Bukkit.createInventory.
     */
    public Inventory(InventoryType type, InventoryHolder holder) {
        this.type = type;
        this.holder = holder;
        this.items = new ItemStack[type.getDefaultSize()];
    }

    public InventoryType getType() {
        return type;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    // Fills similar stacks first, then empty slots, and returns how many items did not fit.
    public int addItem(ItemStack item) {
        // Bukkit returns leftovers as a map of stacks, not a count.
        int remaining = item.getAmount();
        for (boolean intoEmpty : new boolean[] {false, true}) {
            for (int i = 0; i < items.length && remaining > 0; i++) {
                if (intoEmpty ? items[i] == null : items[i] != null && items[i].isSimilar(item)) {
                    int amount = intoEmpty ? 0 : items[i].getAmount();
                    int add = Math.min(item.getMaxStackSize() - amount, remaining);
                    items[i] = new ItemStack(item.getType(), amount + add);
                    remaining -= add;
                }
            }
        }
        return remaining;
    }
}
