// Stand-in for a game server, for the lgf:options channel only: it serves the options list of a
// JSON file, applies "set|id|value" to the entry with that id and answers with the whole list,
// on the client's next tick.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Map;
import java.util.Queue;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.protocol.common.ServerboundCustomClickActionPacket;
import net.minecraft.resources.Identifier;

final class Server {
    private static final Identifier CHANNEL = Identifier.fromNamespaceAndPath("lgf", "options");

    private final JsonObject list;
    private final Queue<ByteBuf> answers = new ArrayDeque<>();
    boolean muted;

    Server(final Path file) throws IOException {
        this.list = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    void receive(final ServerboundCustomClickActionPacket packet) {
        if (!CHANNEL.equals(packet.id())) {
            return;
        }
        String body = new String(Base64.getDecoder().decode(packet.payload().orElseThrow().value()), StandardCharsets.UTF_8);
        System.out.println("server <- " + body);
        if (this.muted) {
            return;
        }
        String[] set = body.split("\\|", 3);
        if ("set".equals(set[0]) && set.length == 3) {
            for (Map.Entry<String, JsonElement> page : this.list.getAsJsonObject("pages").entrySet()) {
                for (JsonElement entry : page.getValue().getAsJsonObject().getAsJsonArray("entries")) {
                    JsonObject object = entry.getAsJsonObject();
                    if (object.has("id") && set[1].equals(object.get("id").getAsString())) {
                        object.addProperty("value", set[2]);
                    }
                }
            }
        }
        ByteBuf answer = Unpooled.buffer();
        ByteBufCodecs.STRING_UTF8.encode(answer, this.list.toString());
        this.answers.add(answer);
    }

    /** Hands the queued answers to the client, as a tick of its connection does. */
    void deliver() {
        for (ByteBuf answer = this.answers.poll(); answer != null; answer = this.answers.poll()) {
            ClientPlayNetworking.receive(CHANNEL, answer);
        }
    }
}
