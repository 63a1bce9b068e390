// Stand-in for the client's connection: hands each packet sent to the server it was opened on.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

import net.minecraft.network.protocol.common.ServerboundCustomClickActionPacket;

public class ClientPacketListener {
    private final Consumer<ServerboundCustomClickActionPacket> server;

    public ClientPacketListener(final Consumer<ServerboundCustomClickActionPacket> server) {
        this.server = server;
    }

    public void send(final ServerboundCustomClickActionPacket packet) {
        this.server.accept(packet);
    }
}
