/*
 * Keeps the client's settings as strings in one static Properties map that this package's other
 * classes read through typed getters with a fallback and change through set. The file is read only
 * in the static block, so edits made to it while the game runs are not picked up.
 */
package lgf.mods.core.client;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Les reglages du client, lus une fois dans config/lgf.properties et reecrits
 * a chaque changement. Sans fichier, les valeurs par defaut servent.
 */
final class Settings {
    private static final Path FILE = Path.of("config", "lgf.properties");
    private static final Logger LOGGER = LoggerFactory.getLogger("lgf-core");
    private static final Properties VALUES = new Properties();

    static {
        if (Files.exists(FILE)) {
            try (Reader reader = Files.newBufferedReader(FILE)) {
                VALUES.load(reader);
            } catch (final IOException unreadable) {
                LOGGER.warn("[lgf-core] reglages illisibles", unreadable);
            }
        }
    }

    private Settings() {}

    static boolean flag(final String key, final boolean fallback) {
        // Any stored text other than true, in any letter case, reads as false; the fallback
        // applies only when the key is absent.
        return Boolean.parseBoolean(VALUES.getProperty(key, String.valueOf(fallback)));
    }

    static double number(final String key, final double fallback) {
        // A stored text that is not a number makes parseDouble throw NumberFormatException here.
        return Double.parseDouble(VALUES.getProperty(key, String.valueOf(fallback)));
    }

    static void set(final String key, final Object value) {
        VALUES.setProperty(key, String.valueOf(value));
        try {
            // Creating the config folder first lets the first save work in a fresh game folder; if
            // writing fails, the new value still stays in memory.
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE)) {
                VALUES.store(writer, null);
            }
        } catch (final IOException unwritable) {
            LOGGER.warn("[lgf-core] reglages non enregistres", unwritable);
        }
    }
}
