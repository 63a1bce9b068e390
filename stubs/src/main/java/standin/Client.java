// Stand-in for the game client, with Fabric Loader's part: loads the mod from its fabric.mod.json,
// starts on a title screen, and plays the commands read from stdin, one a line (see the README).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;

public final class Client {
    private static final Minecraft MINECRAFT = Minecraft.getInstance();

    private static JsonObject entrypoints;
    private static Server server;
    private static double mouseX;
    private static double mouseY;

    private Client() {}

    public static void main(final String[] args) throws Exception {
        JsonObject mod = JsonParser.parseReader(new InputStreamReader(
                Client.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        Language.load("minecraft");
        Language.load(mod.get("id").getAsString());
        entrypoints = mod.getAsJsonObject("entrypoints");
        // Only the "client" entrypoints run here, while Fabric Loader also runs the "main"
        // entrypoints on a client.
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(name)).onInitializeClient();
        }
        MINECRAFT.gui.setScreen(new TitleScreen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                run(line.trim().split("\\s+"));
            } catch (final Exception e) {
                System.out.println("error: " + e);
            }
        }
    }

    /**
     * Each entry must be a plain class name with a public no-argument constructor, while Fabric
     * Loader also accepts object entries with an adapter and "Class::member" references.
     */
    private static Object create(final JsonElement name) throws ReflectiveOperationException {
        return Class.forName(name.getAsString()).getConstructor().newInstance();
    }

    private static void run(final String[] words) throws Exception {
        Screen screen = MINECRAFT.gui.screen();
        switch (words[0]) {
            case "" -> {}
            case "size" -> {
                screen.width = MINECRAFT.gui.width = Integer.parseInt(words[1]);
                screen.height = MINECRAFT.gui.height = Integer.parseInt(words[2]);
            }
            // Sets the connection and level but fires no ClientPlayConnectionEvents.JOIN, which
            // Fabric API fires on joining a world.
            case "connect" -> {
                server = new Server(Path.of(words[1]));
                MINECRAFT.connection = new ClientPacketListener(server::receive);
                MINECRAFT.level = new ClientLevel();
            }
            case "mute" -> server.muted = "on".equals(words[1]);
            case "disconnect" -> {
                ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(listener -> listener.onPlayDisconnect(MINECRAFT.connection, MINECRAFT));
                MINECRAFT.connection = null;
                MINECRAFT.level = null;
                server = null;
            }
            case "menu" -> {
                // Opens the screen from each "modmenu" entrypoint straight from the current
                // screen, which becomes its parent, whereas Mod Menu opens it from its own mod
                // list.
                for (JsonElement name : entrypoints.getAsJsonArray("modmenu")) {
                    MINECRAFT.gui.setScreen(((ModMenuApi) create(name)).getModConfigScreenFactory().create(screen));
                }
            }
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                    if (server != null) {
                        server.deliver();
                    }
                    MINECRAFT.gui.screen().tick();
                    ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(MINECRAFT));
                }
            }
            case "wait" -> Thread.sleep(Long.parseLong(words[1]));
            case "render" -> {
                if (words.length > 2) {
                    move(words);
                }
                screen.extractRenderState(new GuiGraphicsExtractor(), (int) mouseX, (int) mouseY, 0);
            }
            case "click" -> screen.mouseClicked(move(words), false);
            case "drag" -> {
                double x = mouseX;
                double y = mouseY;
                screen.mouseDragged(move(words), mouseX - x, mouseY - y);
            }
            case "release" -> screen.mouseReleased(move(words));
            case "scroll" -> {
                move(words);
                screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(words[3]));
            }
            case "fall" -> {
                List<Entity> blocks = new ArrayList<>();
                for (int i = 1; i < words.length; i++) {
                    Entity block = new FallingBlockEntity(Integer.parseInt(words[i].replace("!", "")));
                    block.horizontalCollision = words[i].endsWith("!");
                    blocks.add(block);
                }
                MINECRAFT.level.entities = blocks;
            }
            case "hostpage" -> hostPage(Component.literal(String.join(" ", List.of(words).subList(1, words.length))));
            default -> System.out.println("unknown command: " + words[0]);
        }
    }

    private static MouseButtonEvent move(final String[] words) {
        mouseX = Double.parseDouble(words[1]);
        mouseY = Double.parseDouble(words[2]);
        return new MouseButtonEvent(mouseX, mouseY, 0);
    }

    /** Another mod's part: a page with one toggle row, by the options screen's public API. */
    private static void hostPage(final Component title) throws ReflectiveOperationException {
        boolean[] on = {false};
        Object row = Class.forName("lgf.mods.core.options.OptionRow")
                .getMethod("toggle", Component.class, Component.class, BooleanSupplier.class, Consumer.class)
                .invoke(null, title, null, (BooleanSupplier) () -> on[0], (Consumer<Boolean>) value -> on[0] = value);
        Class.forName("lgf.mods.core.options.LgfOptionsScreen")
                .getMethod("addHostPage", Component.class, Supplier.class)
                .invoke(null, title, (Supplier<List<?>>) () -> List.of(row));
    }
}
