package lgf.mods.core.client;

import java.util.Locale;

/** Les reglages du zoom que montre sa page d'options ; chaque changement est enregistre. */
public final class Zoom {
    private Zoom() {}

    /** Rien ne restreint le zoom : il est toujours propose. */
    public static boolean available() {
        return true;
    }

    public static double level() {
        return Settings.number("zoom.level", 3.0);
    }

    public static void setLevel(final double level) {
        Settings.set("zoom.level", level);
    }

    /** Le texte du curseur : 2.5 donne "x2.5". */
    public static String label(final double level) {
        return String.format(Locale.ROOT, "x%.1f", level);
    }

    public static boolean toggleMode() {
        return Settings.flag("zoom.toggle", false);
    }

    public static void setToggleMode(final boolean toggle) {
        Settings.set("zoom.toggle", toggle);
    }

    public static boolean showLevel() {
        return Settings.flag("zoom.show_level", true);
    }

    public static void setShowLevel(final boolean show) {
        Settings.set("zoom.show_level", show);
    }

    public static boolean keepLevel() {
        return Settings.flag("zoom.keep_level", false);
    }

    public static void setKeepLevel(final boolean keep) {
        Settings.set("zoom.keep_level", keep);
    }

    public static boolean hideHud() {
        return Settings.flag("zoom.hide_hud", false);
    }

    public static void setHideHud(final boolean hide) {
        Settings.set("zoom.hide_hud", hide);
    }
}
