// Stand-in for Bukkit's Bukkit.
package org.bukkit;

import java.util.List;

import org.bukkit.scheduler.BukkitScheduler;

public class Bukkit {
    private static Server server;

    /**
     * Overwrites any earlier server; Bukkit's setServer throws instead.
     */
    static void setServer(Server running) {
        server = running;
    }

    public static List<World> getWorlds() {
        return server.getWorlds();
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }
}
