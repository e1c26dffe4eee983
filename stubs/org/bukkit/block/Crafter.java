// Stand-in for the Bukkit API: the state of a crafter block.
package org.bukkit.block;

public class Crafter extends Container {
    Crafter(Block block) {
        super(block);
    }
}
