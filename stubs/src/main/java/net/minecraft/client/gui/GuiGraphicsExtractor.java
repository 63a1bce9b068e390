// Stand-in for the game's renderer: prints each draw call of a frame, one a line.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphicsExtractor {
    public void fill(final int x1, final int y1, final int x2, final int y2, final int color) {
        System.out.printf("fill %d %d %d %d %08X%n", x1, y1, x2, y2, color);
    }

    public void text(final Font font, final Component text, final int x, final int y, final int color, final boolean shadow) {
        text(font, new FormattedCharSequence(text.getString()), x, y, color, shadow);
    }

    public void text(final Font font, final FormattedCharSequence text, final int x, final int y, final int color, final boolean shadow) {
        // The shadow flag is ignored, and the text is only printed rather than drawn, unlike the
        // game, which draws it with a shadow when asked.
        System.out.printf("text %d %d %08X %s%n", x, y, color, text.text());
    }

    public void centeredText(final Font font, final Component text, final int x, final int y, final int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void enableScissor(final int x1, final int y1, final int x2, final int y2) {
        System.out.printf("scissor %d %d %d %d%n", x1, y1, x2, y2);
    }

    public void disableScissor() {
        System.out.println("scissor off");
    }

    public void setTooltipForNextFrame(final Font font, final List<FormattedCharSequence> lines, final int x, final int y) {
        System.out.printf("tooltip %d %d %s%n", x, y, String.join(" / ", lines.stream().map(FormattedCharSequence::text).toList()));
    }
}
