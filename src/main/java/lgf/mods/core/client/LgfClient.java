package lgf.mods.core.client;

import lgf.mods.core.options.ServerOptions;
import lgf.mods.games.client.DebrisProbe;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/** Le demarrage cote client : les options du serveur, et la sonde a chaque tick dans un monde. */
public final class LgfClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ServerOptions.init();
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.level != null) {
                DebrisProbe.tick(client.level);
            }
        });
    }
}
