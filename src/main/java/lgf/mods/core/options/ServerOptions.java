package lgf.mods.core.options;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.ServerboundCustomClickActionPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connexion a la branche des options portee par le serveur. Le client n'execute
 * aucune logique : il demande la liste, la recoit comme une page de config, et
 * envoie les reglages que le serveur applique puis renvoie dans sa propre liste.
 */
public final class ServerOptions {
    /**
     * The same id names both the incoming payload type and the outgoing click action.
     */
    static final Identifier CHANNEL = Identifier.fromNamespaceAndPath("lgf", "options");
    private static final long TIMEOUT_MS = 5000;

    private static final Logger LOGGER = LoggerFactory.getLogger("lgf-core");

    private static Model model;
    private static Status status = Status.UNAVAILABLE;
    /**
     * Zero means no request is awaiting an answer. tick() relies on it.
     */
    private static long pendingSince;
    /** Vrai si la requete en attente est un reglage : son expiration merite un toast. */
    private static boolean pendingSet;
    private static Runnable watcher;

    private ServerOptions() {}

    public static void init() {
        PayloadTypeRegistry.clientboundPlay().register(Payload.TYPE, Payload.CODEC);
        ClientPlayNetworking.registerGlobalReceiver(Payload.TYPE, (payload, context) -> receive(payload.json()));
        // Zeroing pendingSince cancels the timeout, so a request lost with the connection raises
        // no toast.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            model = null;
            status = Status.UNAVAILABLE;
            pendingSince = 0;
        });
    }

    static Model model() {
        return model;
    }

    static Status status() {
        return status;
    }

    /** Prevenu a chaque reponse ou expiration, pour que l'ecran se rafraichisse. */
    static void watch(final Runnable refresh) {
        watcher = refresh;
    }

    /** Demande la liste a jour au serveur. */
    static void open() {
        // An existing list stays READY while refreshing, so the screen keeps showing it instead of
        // a loading state.
        if (model == null) {
            status = Status.LOADING;
        }
        // A plain open that expires shows no toast. It can only turn a list-less screen
        // UNAVAILABLE.
        pendingSet = false;
        send("open");
    }

    static void set(final String id, final String value) {
        pendingSet = true;
        // Body format is "set|id|value". The server must split on the same separator.
        send("set|" + id + "|" + value);
    }

    /** Sans reponse au bout de la fenetre, on le dit : l'ecran ne saurait sinon plus jamais. */
    static void tick() {
        if (pendingSince == 0 || System.currentTimeMillis() - pendingSince < TIMEOUT_MS) {
            return;
        }
        // Reset before notifying, so one request expires once.
        pendingSince = 0;
        if (pendingSet) {
            // Un reglage perdu est un changement que le joueur croit avoir fait :
            // un toast le previent.
            SystemToast.add(
                    Minecraft.getInstance().gui.toastManager(),
                    SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
                    Component.translatable("lgf.options.server.failed"),
                    Component.translatable("lgf.options.server.failed.detail"));
        } else if (model == null) {
            status = Status.UNAVAILABLE;
        }
        notifyWatcher();
    }

    private static void send(final String body) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) {
            // Nothing is sent and pendingSince is left alone, so no timeout and no toast follow.
            status = model == null ? Status.UNAVAILABLE : status;
            return;
        }
        // The UTF-8 body is sent as Base64 inside a string tag. "open" becomes "b3Blbg==".
        String encoded = Base64.getEncoder().encodeToString(body.getBytes(StandardCharsets.UTF_8));
        connection.send(new ServerboundCustomClickActionPacket(CHANNEL, Optional.of(StringTag.valueOf(encoded))));
        pendingSince = System.currentTimeMillis();
    }

    private static void receive(final String json) {
        try {
            // On failure the previous list stays, and only a missing list turns the status
            // UNAVAILABLE.
            model = Model.parse(json);
            status = Status.READY;
        } catch (final RuntimeException invalid) {
            LOGGER.warn("[lgf-core] liste d'options illisible", invalid);
            if (model == null) {
                status = Status.UNAVAILABLE;
            }
        }
        // Any answer, even an unreadable one, ends the wait.
        pendingSince = 0;
        notifyWatcher();
    }

    private static void notifyWatcher() {
        if (watcher != null) {
            watcher.run();
        }
    }

    private static String text(final JsonObject object, final String key) {
        JsonElement element = object.get(key);
        // A missing or JSON null key reads as "". Anything that cannot be read as a string throws,
        // and receive catches it.
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    public enum Status { LOADING, READY, UNAVAILABLE }

    /** La liste entiere, par page, telle que le serveur la decrit. */
    record Model(Map<String, Page> pages, Map<String, String> errors) {
        Page page(final String id) {
            return this.pages.get(id);
        }

        static Model parse(final String json) {
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            Map<String, Page> pages = new HashMap<>();
            // With no "pages" key the list is empty but still READY.
            JsonObject rawPages = root.has("pages") ? root.getAsJsonObject("pages") : new JsonObject();
            for (Map.Entry<String, JsonElement> page : rawPages.entrySet()) {
                JsonObject object = page.getValue().getAsJsonObject();
                List<Entry> entries = new ArrayList<>();
                if (object.has("entries")) {
                    for (JsonElement entry : object.getAsJsonArray("entries")) {
                        entries.add(Entry.parse(entry.getAsJsonObject()));
                    }
                }
                pages.put(page.getKey(), new Page(text(object, "title"), entries));
            }
            Map<String, String> errors = new HashMap<>();
            if (root.has("errors")) {
                for (Map.Entry<String, JsonElement> error : root.getAsJsonObject("errors").entrySet()) {
                    errors.put(error.getKey(), error.getValue().getAsString());
                }
            }
            return new Model(pages, errors);
        }
    }

    /** Une page de config : son titre et ses entrees. */
    record Page(String title, List<Entry> entries) {}

    /** Une option possible d'une entree a choix, telle que le serveur la decrit. */
    record Value(String id, String label, String tooltip) {}

    /** Une entree d'une page : un reglage, ou un lien vers une autre page. */
    record Entry(
            String type, String id, String label, String value,
            List<Value> values, String style, String tooltip, String page,
            int max, String button) {
        static Entry parse(final JsonObject object) {
            List<Value> values = new ArrayList<>();
            if (object.has("values")) {
                for (JsonElement value : object.getAsJsonArray("values")) {
                    JsonObject v = value.getAsJsonObject();
                    values.add(new Value(text(v, "id"), text(v, "label"), text(v, "tooltip")));
                }
            }
            return new Entry(
                    text(object, "type"), text(object, "id"), text(object, "label"),
                    text(object, "value"), values, text(object, "style"), text(object, "tooltip"),
                    text(object, "page"),
                    object.has("max") ? object.get("max").getAsInt() : 32, text(object, "button"));
        }

        /**
         * L'option deja choisie cote serveur, ou la premiere si aucune ne correspond ;
         * sans options, une valeur faite de la valeur brute.
         */
        Value current() {
            for (Value v : this.values) {
                if (v.id().equals(this.value)) {
                    return v;
                }
            }
            // An unmatched value falls back to the first option, not to the raw value. Only an
            // entry with no options at all gets one built from the raw value.
            return this.values.isEmpty() ? new Value(this.value, this.value, "") : this.values.getFirst();
        }
    }

    record Payload(String json) implements CustomPacketPayload {
        static final CustomPacketPayload.Type<Payload> TYPE = new CustomPacketPayload.Type<>(CHANNEL);
        /**
         * The payload is a single UTF-8 string holding the JSON list.
         */
        static final StreamCodec<ByteBuf, Payload> CODEC = ByteBufCodecs.STRING_UTF8
                .map(Payload::new, Payload::json);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
