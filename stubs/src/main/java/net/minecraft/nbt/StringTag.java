// Stand-in for the game's string tag.
package net.minecraft.nbt;

public record StringTag(String value) {
    public static StringTag valueOf(final String value) {
        return new StringTag(value);
    }
}
