// Stand-in for the game's text style: a font and a colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(FontDescription font, ChatFormatting color) {
    public static final Style EMPTY = new Style(null, null);

    public Style withFont(final FontDescription font) {
        return new Style(font, this.color);
    }

    public Style withColor(final ChatFormatting color) {
        return new Style(this.font, color);
    }
}
