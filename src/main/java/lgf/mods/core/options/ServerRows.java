package lgf.mods.core.options;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/**
 * Les pages que le serveur declare, traduites en lignes. Sur la page « root »,
 * l'en-tete qui repete le titre de section est omis et les liens vers d'autres
 * pages ne s'affichent pas. Les reglages partent au serveur, qui les applique
 * et renvoie la liste.
 */
final class ServerRows {
    /** Valeur que le joueur a regle, en attendant que le serveur le confirme. */
    private static final Map<String, String> PENDING = new HashMap<>();

    private ServerRows() {}

    /** Le serveur a repondu : ses valeurs font foi, les essais s'effacent. */
    static void confirmed() {
        PENDING.clear();
    }

    /** Le premier en-tete de la page, a defaut son titre. */
    private static String sectionTitle(final ServerOptions.Page root) {
        for (ServerOptions.Entry entry : root.entries()) {
            if ("header".equals(entry.type())) {
                return entry.label();
            }
        }
        return root.title();
    }

    /** Les lignes de la page demandee, dans l'ordre que le serveur a fixe. */
    static List<OptionRow> rows(final String pageId, final Consumer<String> openPage) {
        ServerOptions.Model model = ServerOptions.model();
        ServerOptions.Page page = model == null ? null : model.page(pageId);
        if (page == null) {
            return List.of();
        }
        boolean root = "root".equals(pageId);
        // Off root, section stays null, so no header equals it and every header is kept.
        String section = root ? sectionTitle(page) : null;
        List<OptionRow> rows = new ArrayList<>();
        for (ServerOptions.Entry entry : page.entries()) {
            Component tooltip = entry.tooltip().isEmpty() ? null : Component.literal(entry.tooltip());
            switch (entry.type()) {
                case "header" -> {
                    // Un en-tete qui ne fait que repeter le titre de section est omis.
                    if (!entry.label().equals(section)) {
                        rows.add(OptionRow.header(Component.literal(entry.label())));
                    }
                }
                case "cycle" -> {
                    if ("list".equals(entry.style())) {
                        // Style liste : un en-tete, puis un bouton radio par option.
                        rows.add(OptionRow.header(Component.literal(entry.label())));
                        for (ServerOptions.Value value : entry.values()) {
                            rows.add(OptionRow.radio(
                                    Component.literal(capitalized(value.label())),
                                    tooltip,
                                    () -> current(entry).equals(value),
                                    () -> choose(entry, value)));
                        }
                    } else {
                        rows.add(OptionRow.choice(
                                Component.literal(entry.label()),
                                tooltip,
                                entry.values(),
                                () -> current(entry),
                                value -> Component.literal(capitalized(value.label())),
                                value -> value.tooltip().isEmpty() ? null : Component.literal(value.tooltip()),
                                value -> choose(entry, value)));
                    }
                }
                case "page" -> {
                    // Un bouton radio jamais choisi : son clic ouvre la page.
                    if (!root) {
                        rows.add(OptionRow.radio(
                                Component.literal(entry.label() + " \u203a"),
                                tooltip,
                                () -> false,
                                () -> openPage.accept("server:" + entry.page())));
                    }
                }
                case "info" -> rows.add(OptionRow.info(Component.literal(entry.label()), LgfOptionsScreen.MUTED));
                default -> {} // genre inconnu : ignore
            }
        }
        return rows;
    }

    /**
     * Majuscule initiale, sans reformater le reste : un nom qui contient deja
     * des majuscules garde les siennes.
     */
    private static String capitalized(final String label) {
        if (label.isEmpty()) {
            return label;
        }
        // Works on the first code point, not the first char, so a letter outside the BMP is not
        // split.
        int first = label.codePointAt(0);
        return new StringBuilder()
                .appendCodePoint(Character.toUpperCase(first))
                .append(label, Character.charCount(first), label.length())
                .toString();
    }

    private static ServerOptions.Value current(final ServerOptions.Entry entry) {
        String pending = PENDING.get(entry.id());
        if (pending != null) {
            // A pending id that matches no option is ignored, and the server's value is shown.
            for (ServerOptions.Value value : entry.values()) {
                if (value.id().equals(pending)) {
                    return value;
                }
            }
        }
        return entry.current();
    }

    private static void choose(final ServerOptions.Entry entry, final ServerOptions.Value value) {
        // Recorded before sending, so the next frame already shows the choice, even if the server
        // never answers.
        PENDING.put(entry.id(), value.id());
        ServerOptions.set(entry.id(), value.id());
    }

}
