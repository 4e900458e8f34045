// Stand-in for Minecraft's language table: en_us.json files read from the classpath on first use.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static Map<String, String> table;

    private Language() {
    }

    public static synchronized String get(String key) {
        if (table == null) {
            table = new HashMap<>();
            // Only these namespaces are read, while Minecraft loads the language file of every
            // namespace.
            for (String ns : new String[] {"minecraft", "mikustar", "shooting_star_demo"}) {
                load("assets/" + ns + "/lang/en_us.json");
            }
        }
        return table.get(key);
    }

    private static void load(String path) {
        try {
            Enumeration<URL> urls = Language.class.getClassLoader().getResources(path);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    JsonObject json = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    json.entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad language file " + path, e);
        }
    }
}
