// Stand-in for Bukkit's Entity.
package org.bukkit.entity;

import org.bukkit.Location;

public class Entity {
    private final Location location;

    public Entity(Location location) {
        this.location = location;
    }

    /**
     * Always the same Location object; Bukkit returns a fresh copy.
     */
    public Location getLocation() {
        return location;
    }
}
