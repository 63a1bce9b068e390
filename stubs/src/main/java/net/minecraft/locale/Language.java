// Stand-in for the game's language: the en_us.json texts of the game and of the mods loaded.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Map<String, String> TEXTS = new HashMap<>();

    private Language() {}

    public static void load(final String namespace) {
        InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json");
        if (in != null) {
            JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .entrySet().forEach(text -> TEXTS.put(text.getKey(), text.getValue().getAsString()));
        }
    }

    /**
     * A static method here; in the game getOrDefault belongs to the instance that
     * Language.getInstance() returns.
     */
    public static String getOrDefault(final String key) {
        return TEXTS.getOrDefault(key, key);
    }
}
