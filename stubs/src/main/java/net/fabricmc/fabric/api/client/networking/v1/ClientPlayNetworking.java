// Stand-in for Fabric API's client networking: a receiver a payload type, and the delivery of what arrives.
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {}

    public static <T extends CustomPacketPayload> void registerGlobalReceiver(final CustomPacketPayload.Type<T> type, final PlayPayloadHandler<T> handler) {
        RECEIVERS.put(type.id(), handler);
    }

    /** The host's part: decodes what arrived on a channel with its registered codec, for its receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(final Identifier channel, final ByteBuf buffer) {
        CustomPacketPayload payload = PayloadTypeRegistry.clientboundPlay().decode(channel, buffer);
        ((PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(channel)).receive(payload, Minecraft.getInstance());
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Minecraft context);
    }
}
