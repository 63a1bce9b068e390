package lgf.mods.core.client;

import net.minecraft.client.Minecraft;

/** La reconnexion automatique : proposee tant qu'il y a un serveur auquel se reconnecter. */
public final class AutoReconnect {
    private AutoReconnect() {}

    public static boolean active() {
        return Minecraft.getInstance().getConnection() != null;
    }

    public static boolean enabled() {
        return Settings.flag("reconnect", true);
    }

    public static void setEnabled(final boolean enabled) {
        Settings.set("reconnect", enabled);
    }
}
