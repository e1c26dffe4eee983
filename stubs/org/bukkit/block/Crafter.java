// Stand-in for Bukkit's Crafter.
package org.bukkit.block;

public class Crafter extends Container {
    Crafter(Block block) {
        super(block);
    }
}
