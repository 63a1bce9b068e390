// Stand-in for the game's screen: its fields, and the hooks that a screen overrides.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Minecraft minecraft = Minecraft.getInstance();
    protected final Font font = this.minecraft.font;
    protected final Component title;
    public int width;
    public int height;

    protected Screen(final Component title) {
        this.title = title;
    }

    public void added() {}

    public void tick() {}

    /**
     * Does nothing here; the game's Screen.onClose closes the screen by setting it to null.
     */
    public void onClose() {}

    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float a) {}

    public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
        return false;
    }

    public boolean mouseDragged(final MouseButtonEvent event, final double dx, final double dy) {
        return false;
    }

    public boolean mouseReleased(final MouseButtonEvent event) {
        return false;
    }

    public boolean mouseScrolled(final double x, final double y, final double scrollX, final double scrollY) {
        return false;
    }
}
