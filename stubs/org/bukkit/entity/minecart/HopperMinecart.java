// Stand-in for Bukkit's HopperMinecart.
package org.bukkit.entity.minecart;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class HopperMinecart extends Entity implements InventoryHolder {
    private final Inventory inventory = new Inventory(InventoryType.HOPPER, this);

    public HopperMinecart(Location location) {
        super(location);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    // The stand-in has no activator rails to turn a minecart off.
    public boolean isEnabled() {
        return true;
    }
}
