// Stand-in for the game's chat: prints each message.
package net.minecraft.client.multiplayer.chat;

import net.minecraft.network.chat.Component;

public class ChatListener {
    public void handleSystemMessage(final Component message, final boolean overlay) {
        System.out.println("chat: " + message.getString());
    }
}
