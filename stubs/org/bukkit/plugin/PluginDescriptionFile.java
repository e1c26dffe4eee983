// Stand-in for Bukkit's PluginDescriptionFile.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> values;

    public PluginDescriptionFile(InputStream in) {
        this.values = new Yaml().load(in);
    }

    public String getName() {
        return String.valueOf(values.get("name"));
    }

    public String getMain() {
        return String.valueOf(values.get("main"));
    }

    public String getVersion() {
        return String.valueOf(values.get("version"));
    }

    /**
     * Only command names; Bukkit gives a map of each command's settings.
     */
    public Set<?> getCommands() {
        Object commands = values.get("commands");
        return commands instanceof Map<?, ?> map ? map.keySet() : Set.of();
    }
}
