// Stand-in for the game's toast manager, which SystemToast.add is handed.
package net.minecraft.client.gui.components.toasts;

public class ToastManager {
}
