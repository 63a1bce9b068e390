package lgf.mods.core.client;

import net.minecraft.client.OptionInstance;

/** L'egalisation des niveaux sonores, en option du jeu ; chaque changement est enregistre. */
public final class SoundLevels {
    private static final OptionInstance<Boolean> OPTION = OptionInstance.createBoolean(
            "lgf.options.sound_levels", Settings.flag("sound_levels", false),
            value -> Settings.set("sound_levels", value));

    private SoundLevels() {}

    public static OptionInstance<Boolean> option() {
        return OPTION;
    }
}
