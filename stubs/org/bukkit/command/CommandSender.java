// Stand-in for Bukkit's CommandSender: the console or a player.
package org.bukkit.command;

import java.util.function.Consumer;

public class CommandSender {
    private final boolean op;
    private final Consumer<String> out;

    // An operator has every permission; anyone else has none of the plug-in's.
    public CommandSender(boolean op, Consumer<String> out) {
        this.op = op;
        this.out = out;
    }

    public boolean hasPermission(String permission) {
        return op;
    }

    public void sendMessage(String message) {
        out.accept(message);
    }
}
