package lgf.mods.games.client;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;

/**
 * Diagnostic cote client. Mesure, depuis ce qui est rendu, combien de gravats
 * ont ete vus pendant une chute et combien ont fini face a un mur
 * (= {@code horizontalCollision}), puis affiche le bilan dans le chat.
 */
public final class DebrisProbe {

    /** Ticks sans gravat avant de conclure que la chute est terminee. */
    private static final int QUIET = 20;

    private static final Set<Integer> seen = new HashSet<>();
    private static final Set<Integer> bumped = new HashSet<>();
    private static int quiet;

    private DebrisProbe() {
    }

    /** Appele chaque tick client. */
    public static void tick(ClientLevel level) {
        int alive = 0;
        for (Entity entity : level.entitiesForRendering()) {
            if (!(entity instanceof FallingBlockEntity)) continue;
            alive++;
            seen.add(entity.getId());
            if (entity.horizontalCollision) bumped.add(entity.getId());
        }
        if (alive > 0) {
            quiet = 0;
            return;
        }
        // With no block seen there is nothing to report, and this keeps seen.size() above zero for
        // the division in report().
        if (seen.isEmpty()) return;
        // Reports once after 20 consecutive ticks with no falling block; any visible block resets
        // the count.
        if (++quiet < QUIET) return;
        report();
    }

    private static void report() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.gui != null) {
            // bumped only holds ids also in seen, so this stays within 0–100 and rounds down: 3 of
            // 7 gives 42.
            mc.gui.chatListener().handleSystemMessage(Component.literal(String.format(
                    "[client] %d gravats vus, %d ont but\u00e9 (%d %%)",
                    seen.size(), bumped.size(), 100 * bumped.size() / seen.size())), false);
        }
        // Cleared even when no chat is shown, so each fall starts fresh.
        seen.clear();
        bumped.clear();
        quiet = 0;
    }
}
