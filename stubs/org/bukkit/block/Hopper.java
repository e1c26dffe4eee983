// Stand-in for Bukkit's Hopper.
package org.bukkit.block;

public class Hopper extends Container {
    Hopper(Block block) {
        super(block);
    }
}
