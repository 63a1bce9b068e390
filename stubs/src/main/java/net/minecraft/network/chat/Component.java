// Stand-in for the game's text: a literal or translated text, the parts appended to it, a style.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.locale.Language;

/**
 * A class here, while in the game Component is an interface and these factories return a
 * MutableComponent.
 */
public class Component {
    private final String text;
    private final boolean translated;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    private Component(final String text, final boolean translated) {
        this.text = text;
        this.translated = translated;
    }

    public static Component empty() {
        return literal("");
    }

    public static Component literal(final String text) {
        return new Component(text, false);
    }

    public static Component translatable(final String key) {
        return new Component(key, true);
    }

    public Component append(final Component sibling) {
        this.siblings.add(sibling);
        return this;
    }

    public Component append(final String sibling) {
        return append(literal(sibling));
    }

    public Component withStyle(final UnaryOperator<Style> change) {
        this.style = change.apply(this.style);
        return this;
    }

    public String getString() {
        StringBuilder string = new StringBuilder(this.translated ? Language.getOrDefault(this.text) : this.text);
        this.siblings.forEach(sibling -> string.append(sibling.getString()));
        return string.toString();
    }
}
