// Stand-in for Bukkit's InventoryMoveItemEvent.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryMoveItemEvent extends Event {
    private final Inventory source;
    private final Inventory destination;
    private final Inventory initiator;

    /**
     * Holds no item; Bukkit's event also carries the moving ItemStack.
     */
    public InventoryMoveItemEvent(Inventory source, Inventory destination, Inventory initiator) {
        this.source = source;
        this.destination = destination;
        this.initiator = initiator;
    }

    public Inventory getSource() {
        return source;
    }

    public Inventory getDestination() {
        return destination;
    }

    public Inventory getInitiator() {
        return initiator;
    }
}
