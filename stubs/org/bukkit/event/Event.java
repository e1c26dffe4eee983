// Stand-in for Bukkit's Event.
package org.bukkit.event;

/**
 * Any event can be cancelled here; in Bukkit only Cancellable ones can.
 */
public class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
