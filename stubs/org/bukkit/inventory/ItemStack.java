// Stand-in for Bukkit's ItemStack.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
    private final Material type;
    private int amount;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    // Items here carry no metadata, so stacks of one material are alike.
    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type;
    }

    @Override
    public ItemStack clone() {
        return new ItemStack(type, amount);
    }
}
