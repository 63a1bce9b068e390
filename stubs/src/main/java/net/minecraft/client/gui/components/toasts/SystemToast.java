// Stand-in for the game's system toast: printed as it is added.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public class SystemToast {
    public static void add(final ToastManager manager, final SystemToastId id, final Component title, final Component message) {
        System.out.println("toast: " + title.getString() + " | " + message.getString());
    }

    public enum SystemToastId {
        PERIODIC_NOTIFICATION
    }
}
