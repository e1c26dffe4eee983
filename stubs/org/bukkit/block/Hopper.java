// Stand-in for the Bukkit API: the state of a hopper block.
package org.bukkit.block;

public class Hopper extends Container {
    Hopper(Block block) {
        super(block);
    }
}
