package lgf.mods.core.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import lgf.mods.core.options.LgfOptionsScreen;

/** Le bouton de config de Mod Menu ouvre l'ecran des options par-dessus l'ecran courant. */
public final class LgfModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return LgfOptionsScreen::new;
    }
}
