// Stand-in for the game's GUI: the screen shown (printed when it changes) and its size, toasts and chat.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.chat.ChatListener;

public class Gui {
    public int width = 854;
    public int height = 480;
    private Screen screen;
    private final ToastManager toastManager = new ToastManager();
    private final ChatListener chatListener = new ChatListener();

    /**
     * Null throws here, unlike the game's Minecraft.setScreen, which accepts null.
     */
    public void setScreen(final Screen screen) {
        this.screen = screen;
        System.out.println("screen: " + screen.getClass().getName());
        screen.width = this.width;
        screen.height = this.height;
        screen.added();
    }

    public Screen screen() {
        return this.screen;
    }

    public ToastManager toastManager() {
        return this.toastManager;
    }

    public ChatListener chatListener() {
        return this.chatListener;
    }
}
