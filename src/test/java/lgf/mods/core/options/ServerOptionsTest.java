/*
 * Drives ServerOptions and ServerRows in the test JVM: answer encodes a JSON string with the mod's
 * own payload codec and passes it to ClientPlayNetworking.receive, as a server reply would arrive.
 * The state is static and shared, so init and an open options screen are set up once for all
 * tests. Before each test the disconnect listeners run and the connection is cleared, so every
 * test starts as if it had just left a server.
 */
package lgf.mods.core.options;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.ServerboundCustomClickActionPacket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The server's list as the mod reads it, answers and timeouts, and the rows made of it. */
class ServerOptionsTest {
    private static String list;

    private final Minecraft minecraft = Minecraft.getInstance();

    @BeforeAll
    static void start() throws IOException {
        // The same list the connect command of JobsTest serves.
        list = Files.readString(Path.of("stubs", "server-options.json"));
        // As the mod starts, and with its screen shown, which the answers refresh.
        ServerOptions.init();
        // With a screen shown, the answers have one to refresh; the Gui stub also calls its added
        // hook here.
        Minecraft.getInstance().gui.setScreen(new LgfOptionsScreen(null));
    }

    @BeforeEach
    void leaveTheServer() {
        ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(listener -> listener.onPlayDisconnect(null, this.minecraft));
        // With no connection, open has nowhere to send until a test sets one.
        this.minecraft.connection = null;
    }

    private static void answer(final String json) {
        ByteBuf buffer = Unpooled.buffer();
        // Going through the codec tests the same decoding that a real packet would get.
        ServerOptions.Payload.CODEC.encode(buffer, new ServerOptions.Payload(json));
        ClientPlayNetworking.receive(ServerOptions.CHANNEL, buffer);
    }

    @Test
    void parseReadsMissingKeysAsEmptyAndMaxAs32() {
        // Every missing string key reads as "", and a missing max reads as 32; the second entry's
        // explicit 5 is kept.
        ServerOptions.Model model = ServerOptions.Model.parse(
                "{\"pages\": {\"p\": {\"entries\": [{\"values\": [{\"id\": \"a\"}]}, {\"max\": 5}]}}}");
        ServerOptions.Entry entry = model.page("p").entries().getFirst();
        assertEquals("", model.page("p").title());
        assertEquals(List.of("", "", "", "", "", "", ""), List.of(entry.type(), entry.id(), entry.label(),
                entry.value(), entry.style(), entry.page(), entry.values().getFirst().label()));
        assertEquals(32, entry.max());
        assertEquals(5, model.page("p").entries().get(1).max());
        assertTrue(ServerOptions.Model.parse("{}").pages().isEmpty());
    }

    @Test
    void currentFallsBackToTheFirstOptionThenToTheRawValue() {
        ServerOptions.Value first = new ServerOptions.Value("a", "A", "");
        List<ServerOptions.Value> values = List.of(first, new ServerOptions.Value("b", "B", ""));
        // The raw value b matches an option id and gives that option. The value z matches none, so
        // the first option is used. With no options at all, a Value is built whose id and label
        // are both z.
        assertEquals("b", new ServerOptions.Entry("cycle", "x", "", "b", values, "", "", "", 32, "").current().id());
        assertSame(first, new ServerOptions.Entry("cycle", "x", "", "z", values, "", "", "", 32, "").current());
        assertEquals(new ServerOptions.Value("z", "z", ""),
                new ServerOptions.Entry("cycle", "x", "", "z", List.of(), "", "", "", 32, "").current());
    }

    @Test
    void anUnreadableAnswerKeepsThePreviousList() {
        // "{" cannot be parsed and no list was held, so the status is UNAVAILABLE. "[1]" parses
        // but is not a list of pages, so the previous model instance stays, and so does READY.
        answer("{");
        assertEquals(ServerOptions.Status.UNAVAILABLE, ServerOptions.status());
        answer(list);
        ServerOptions.Model model = ServerOptions.model();
        answer("[1]");
        assertSame(model, ServerOptions.model());
        assertEquals(ServerOptions.Status.READY, ServerOptions.status());
    }

    @Test
    void anOpenIsSentOnlyOnAConnectionAndLostLeavesTheListUnavailable() throws InterruptedException {
        // With no connection, open sends nothing and the status stays UNAVAILABLE.
        ServerOptions.open();
        assertEquals(ServerOptions.Status.UNAVAILABLE, ServerOptions.status());
        List<ServerboundCustomClickActionPacket> sent = new ArrayList<>();
        this.minecraft.connection = new ClientPacketListener(sent::add);
        ServerOptions.open();
        assertEquals("b3Blbg==", sent.getFirst().payload().orElseThrow().value());
        assertEquals(ServerOptions.Status.LOADING, ServerOptions.status());
        // No answer comes within 5.1 s, so the next tick gives up and turns LOADING into
        // UNAVAILABLE.
        Thread.sleep(5100);
        ServerOptions.tick();
        assertEquals(ServerOptions.Status.UNAVAILABLE, ServerOptions.status());
    }

    @Test
    void rootLeavesOutItsSectionHeaderAndItsPageLinks() {
        answer(list);
        // The root page drops its section header and its page links, leaving the PvP row and the
        // description; the chat page keeps its header, options and link.
        assertEquals(List.of("PvP", "The server keeps these settings and applies them to everyone."),
                ServerRows.rows("root", page -> {}).stream().map(row -> row.label.getString()).toList());
        assertEquals(List.of("Who reads you", "Chat", "Everyone", "Your team", "Filters \u203a"),
                ServerRows.rows("chat", page -> {}).stream().map(row -> row.label.getString()).toList());
    }

    @Test
    void aPendingChoiceShowsUntilTheServerAnswers() {
        answer(list);
        OptionRow pvp = ServerRows.rows("root", page -> {}).getFirst();
        Font font = this.minecraft.font;
        // "On" and "Off" end 6 px before the right edge of a 300 px row: "Off" spans 264..294.
        assertTrue(pvp.click(font, 270, 10, 0, 0, 300, 0));
        // A second click on the same spot finds Off already shown as the pending choice, so
        // nothing changes.
        assertFalse(pvp.click(font, 270, 10, 0, 0, 300, 0));
        // The answer still says On, which clears the pending choice, so clicking Off is accepted
        // again.
        answer(list);
        assertTrue(pvp.click(font, 270, 10, 0, 0, 300, 0));
    }
}
