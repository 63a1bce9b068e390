// Stand-in for the game's font: 6 px a character, lines wrapped at spaces.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public int width(final Component text) {
        // Every character counts 6 px here, whereas the game adds up each glyph's own width.
        return 6 * text.getString().length();
    }

    public List<FormattedCharSequence> split(final Component text, final int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        String line = "";
        for (String word : text.getString().split(" ")) {
            if (!line.isEmpty() && 6 * (line.length() + 1 + word.length()) > width) {
                lines.add(new FormattedCharSequence(line));
                line = "";
            }
            line = line.isEmpty() ? word : line + " " + word;
        }
        lines.add(new FormattedCharSequence(line));
        return lines;
    }
}
