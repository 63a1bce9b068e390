// Stand-in for the game's sound instance: a sound and its pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public record SimpleSoundInstance(Identifier sound, float pitch) {
    public static SimpleSoundInstance forUI(final Identifier sound, final float pitch) {
        return new SimpleSoundInstance(sound, pitch);
    }
}
