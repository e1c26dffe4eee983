// Stand-in for the Bukkit API: the data of a block beyond its material.
package org.bukkit.block.data;

public class BlockData {
}
