/*
 * Provides the rows of an options list, each built by a static factory as an anonymous subclass or
 * as the nested Choice or Slider class. A caller lays rows out with height, draws them with
 * extract, and routes clicks and hovers to click and hint, passing the same x, y and width each
 * time so that the hit areas match what was drawn. extract fills the background, draws the label
 * and then calls extractControl, which subclasses override to draw their control. click returns
 * true only when a value actually changed and should be persisted. The slider spreads one
 * interaction over click, drag and release, and keeps its own state between those calls.
 */
package lgf.mods.core.options;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;
import java.util.function.DoubleSupplier;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.jspecify.annotations.Nullable;

/**
 * Une ligne autonome de la liste d'options : se dessine, capte ses clics et
 * fournit son infobulle. La hauteur varie avec la largeur : un choix
 * s'empile quand il ne tient plus.
 */
public abstract class OptionRow {
    /**
     * Base row height in pixels. A stacked Choice adds SEGMENT_HEIGHT and SEGMENT_GAP to it,
     * giving 20 + 14 + 2 = 36.
     */
    static final int HEIGHT = 20;
    /**
     * Horizontal inset used on both sides: the label sits PAD from the left edge and each control
     * ends PAD from the right edge.
     */
    private static final int PAD = 6;
    private static final int SEGMENT_HEIGHT = 14;
    private static final int SEGMENT_GAP = 2;
    /**
     * Slider track width in pixels; the knob position and the drag fraction are both measured over
     * this span.
     */
    private static final int TRACK = 100;

    final Component label;
    /**
     * When null, the default hint returns null, so the row shows no tooltip.
     */
    final @Nullable Component description;

    /**
     * Private, so only the anonymous and nested subclasses declared here can extend OptionRow.
     */
    private OptionRow(final Component label, final @Nullable Component description) {
        this.label = label;
        this.description = description;
    }

    /** Un choix mutuellement exclusif affiche comme une rangee de segments. */
    public static <T> OptionRow choice(
            final Component label,
            final @Nullable Component description,
            final List<T> values,
            final Supplier<T> current,
            final Function<T, Component> name,
            final Consumer<T> set) {
        // describe always yields null here, so Choice.hint never finds a per-value text and falls
        // back to the row description.
        return new Choice<>(label, description, values, current, name, value -> null, set);
    }

    /**
     * Variante a description par valeur : au survol d'un segment decrit,
     * l'infobulle montre sa valeur ; ailleurs, celle du reglage.
     */
    public static <T> OptionRow choice(
            final Component label,
            final @Nullable Component description,
            final List<T> values,
            final Supplier<T> current,
            final Function<T, Component> name,
            final Function<T, @Nullable Component> describe,
            final Consumer<T> set) {
        return new Choice<>(label, description, values, current, name, describe, set);
    }

    /** Le titre et le corps de l'infobulle d'un segment survole. */
    record Hint(Component title, Component text) {}

    /**
     * A checkbox row: the box shows the state, and any click routed to the row flips it.
     */
    public static OptionRow toggle(
            final Component label,
            final @Nullable Component description,
            final BooleanSupplier current,
            final Consumer<Boolean> set) {
        return new OptionRow(label, description) {
            @Override
            boolean interactive() {
                return true;
            }

            @Override
            void extractControl(GuiGraphicsExtractor graphics, Font font, int x, int y, int width, int mouseX, int mouseY) {
                // Right-aligns the 10 px box PAD pixels from the row edge; y + 5 centres it
                // vertically in the 20 px row.
                int boxX = x + width - PAD - 10;
                int boxY = y + 5;
                boolean on = current.getAsBoolean();
                graphics.fill(boxX, boxY, boxX + 10, boxY + 10, LgfOptionsScreen.FOREGROUND);
                // Filling one pixel inside the first rectangle leaves a 1 px FOREGROUND border
                // around the state colour.
                graphics.fill(boxX + 1, boxY + 1, boxX + 9, boxY + 9, on ? LgfOptionsScreen.ACCENT : 0xFF202020);
                if (on) {
                    graphics.fill(boxX + 3, boxY + 3, boxX + 7, boxY + 7, LgfOptionsScreen.ACCENT_LIGHT);
                }
            }

            @Override
            boolean click(Font font, double mx, double my, int x, int y, int width, int button) {
                // No hit test is done, so a click anywhere the caller routes to this row flips the
                // value; returning true asks for it to be persisted.
                set.accept(!current.getAsBoolean());
                return true;
            }
        };
    }

    /** Un curseur entre deux bornes, arrondi au pas. */
    public static OptionRow slider(
            final Component label,
            final @Nullable Component description,
            final double min,
            final double max,
            final double step,
            final DoubleSupplier current,
            final DoubleFunction<Component> name,
            final DoubleConsumer set) {
        return new Slider(label, description, min, max, step, current, name, set);
    }

    /**
     * Un bouton radio : {@code selected} sert aussi au surlignage de l'etiquette.
     */
    public static OptionRow radio(
            final Component label,
            final @Nullable Component description,
            final BooleanSupplier selected,
            final Runnable select) {
        return new OptionRow(label, description) {
            @Override
            boolean interactive() {
                return true;
            }

            @Override
            int labelColor() {
                // The label colour follows the same supplier as the dot, so a selected option is
                // highlighted in two places.
                return selected.getAsBoolean() ? LgfOptionsScreen.ACCENT_LIGHT : LgfOptionsScreen.FOREGROUND;
            }

            @Override
            void extractControl(GuiGraphicsExtractor graphics, Font font, int x, int y, int width, int mouseX, int mouseY) {
                // Un disque approche par des rectangles croises.
                int dotX = x + width - PAD - 10;
                int dotY = y + 5;
                // The two crossed MUTED rectangles form the outer disc; the two dark ones inset by
                // one pixel hollow it out, leaving a 1 px ring.
                graphics.fill(dotX + 2, dotY, dotX + 8, dotY + 10, LgfOptionsScreen.MUTED);
                graphics.fill(dotX, dotY + 2, dotX + 10, dotY + 8, LgfOptionsScreen.MUTED);
                graphics.fill(dotX + 2, dotY + 1, dotX + 8, dotY + 9, 0xFF202020);
                graphics.fill(dotX + 1, dotY + 2, dotX + 9, dotY + 8, 0xFF202020);
                if (selected.getAsBoolean()) {
                    graphics.fill(dotX + 3, dotY + 2, dotX + 7, dotY + 8, LgfOptionsScreen.ACCENT_LIGHT);
                    graphics.fill(dotX + 2, dotY + 3, dotX + 8, dotY + 7, LgfOptionsScreen.ACCENT_LIGHT);
                }
            }

            @Override
            boolean click(Font font, double mx, double my, int x, int y, int width, int button) {
                // Clicking an already selected radio changes nothing. A supplier that always
                // returns false, as ServerRows uses for page links, makes every click run select.
                if (selected.getAsBoolean()) {
                    return false; // deja choisi : rien a persister
                }
                select.run();
                return true;
            }
        };
    }

    /** Titre de section, sans fond. */
    public static OptionRow header(final Component label) {
        // A header keeps the default interactive() of false and draws neither a background nor a
        // control.
        return new OptionRow(label, null) {
            @Override
            int height(Font font, int width) {
                return 16;
            }

            @Override
            void extract(GuiGraphicsExtractor graphics, Font font, int x, int y, int width, int mouseX, int mouseY, boolean hovered) {
                graphics.text(font, this.label, x + 2, y + 6, LgfOptionsScreen.ACCENT_LIGHT, true);
            }
        };
    }

    /** Note sans effet, sans fond, repliee sur la largeur. */
    public static OptionRow info(final Component text, final int color) {
        return new OptionRow(text, null) {
            @Override
            int height(Font font, int width) {
                // One 10 px line per wrapped line plus 6 px of margin; for example, 3 lines give
                // 36. The split width must match the one in extract, or the height and the drawn
                // text would disagree.
                return font.split(label, width - 2 * PAD).size() * 10 + 6;
            }

            @Override
            void extract(GuiGraphicsExtractor graphics, Font font, int x, int y, int width, int mouseX, int mouseY, boolean hovered) {
                // Text starts 3 px below the top, which leaves the other 3 px of the margin below
                // the last line.
                int lineY = y + 3;
                for (FormattedCharSequence line : font.split(label, width - 2 * PAD)) {
                    graphics.text(font, line, x + PAD, lineY, color, false);
                    lineY += 10;
                }
            }
        };
    }

    int height(final Font font, final int width) {
        return HEIGHT;
    }

    boolean interactive() {
        return false;
    }

    int labelColor() {
        return LgfOptionsScreen.FOREGROUND;
    }

    void extract(
            final GuiGraphicsExtractor graphics,
            final Font font,
            final int x,
            final int y,
            final int width,
            final int mouseX,
            final int mouseY,
            final boolean hovered) {
        // The fill uses height() rather than HEIGHT, so a stacked Choice gets background behind
        // both its label line and its segment line.
        graphics.fill(x, y, x + width, y + height(font, width), hovered ? LgfOptionsScreen.BACKGROUND_HOVER : LgfOptionsScreen.BACKGROUND);
        graphics.text(font, this.label, x + PAD, y + 6, labelColor(), true);
        // The control is drawn last so that it paints over the background and the label.
        extractControl(graphics, font, x, y, width, mouseX, mouseY);
    }

    void extractControl(
            final GuiGraphicsExtractor graphics,
            final Font font,
            final int x,
            final int y,
            final int width,
            final int mouseX,
            final int mouseY) {}

    /** Vrai quand l'interaction est consommee et doit etre persistee. */
    boolean click(final Font font, final double mx, final double my, final int x, final int y, final int width, final int button) {
        return false;
    }

    /** L'infobulle a afficher au survol, ou null si rien n'est pertinent. */
    @Nullable Hint hint(final Font font, final double mx, final double my, final int x, final int y, final int width) {
        // The tooltip title is the row label itself.
        return this.description == null ? null : new Hint(this.label, this.description);
    }

    boolean dragging() {
        // Only Slider overrides dragging, drag and release; every other row never enters a drag
        // and never reports a release to persist.
        return false;
    }

    void drag(final double mx) {}

    /** Vrai quand la fin du glissement est a persister. */
    boolean release() {
        return false;
    }

    private static boolean inside(final double mx, final double my, final int x, final int y, final int w, final int h) {
        // The rectangle is half-open: the left and top edges are inclusive, the right and bottom
        // edges exclusive. For x = 10 and w = 5, mx from 10 up to but not including 15 matches, so
        // touching areas never both claim a point.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Rangee de segments. Sur une ligne a sa droite si elle tient sous
     * l'etiquette, sinon empilee sous elle.
     */
    private static final class Choice<T> extends OptionRow {
        private final List<T> values;
        private final Supplier<T> current;
        private final Function<T, Component> name;
        /**
         * May return null for a value, which means that segment has no tooltip of its own.
         */
        private final Function<T, @Nullable Component> describe;
        private final Consumer<T> set;

        Choice(
                final Component label,
                final @Nullable Component description,
                final List<T> values,
                final Supplier<T> current,
                final Function<T, Component> name,
                final Function<T, @Nullable Component> describe,
                final Consumer<T> set) {
            super(label, description);
            this.values = values;
            this.current = current;
            this.name = name;
            this.describe = describe;
            this.set = set;
        }

        @Override
        @Nullable Hint hint(final Font font, final double mx, final double my, final int x, final int y, final int width) {
            // Recomputes the same geometry as extractControl and click, so the hover areas match
            // the drawn segments.
            int[][] segments = segments(font, x, y, width);
            for (int i = 0; i < segments.length; i++) {
                int[] segment = segments[i];
                if (inside(mx, my, segment[0], segment[1], segment[2], SEGMENT_HEIGHT)) {
                    T value = this.values.get(i);
                    Component text = this.describe.apply(value);
                    // A hovered segment without a description does not stop the search. Because
                    // segments do not overlap, the result then comes from the row-level hint.
                    if (text != null) {
                        return new Hint(this.name.apply(value), text);
                    }
                }
            }
            return super.hint(font, mx, my, x, y, width);
        }

        @Override
        boolean interactive() {
            return true;
        }

        /** Largeur de chaque segment : son texte et un peu d'air de part et d'autre. */
        private int[] widths(final Font font) {
            int[] widths = new int[this.values.size()];
            for (int i = 0; i < widths.length; i++) {
                // 12 extra pixels leave 6 px on each side of the text; text 30 px wide gives a 42
                // px segment.
                widths[i] = font.width(this.name.apply(this.values.get(i))) + 12;
            }
            return widths;
        }

        private static int total(final int[] widths) {
            // n segments have n - 1 gaps. Math.max keeps an empty list at 0 rather than -2.
            int total = SEGMENT_GAP * Math.max(0, widths.length - 1);
            for (int width : widths) {
                total += width;
            }
            return total;
        }

        private boolean inline(final Font font, final int width) {
            // The segments go inline when the label, both pads, a 10 px spacer and every segment
            // fit. For example, a label of 60 and segments totalling 150 need 60 + 12 + 10 + 150 =
            // 232, which fits a width of 240 but stacks at 220.
            return font.width(this.label) + 2 * PAD + 10 + total(widths(font))
                    <= width;
        }

        @Override
        int height(final Font font, final int width) {
            return inline(font, width) ? HEIGHT : HEIGHT + SEGMENT_HEIGHT + SEGMENT_GAP;
        }

        private int[][] segments(final Font font, final int x, final int y, final int width) {
            int[] widths = widths(font);
            boolean inline = inline(font, width);
            // Inline, the segments are right-aligned so the last one ends PAD from the edge;
            // stacked, they start at the left PAD.
            int segmentX = inline ? x + width - PAD - total(widths) : x + PAD;
            // Inline, (20 - 14) / 2 = 3 centres them in the row. Stacked, they start at y + 18 and
            // end at y + 32, inside the 36 px height.
            int segmentY = inline ? y + (HEIGHT - SEGMENT_HEIGHT) / 2 : y + HEIGHT - SEGMENT_GAP;
            int[][] segments = new int[widths.length][];
            for (int i = 0; i < widths.length; i++) {
                // Each entry is {x, y, width}; every segment shares the height SEGMENT_HEIGHT.
                segments[i] = new int[] {segmentX, segmentY, widths[i]};
                segmentX += widths[i] + SEGMENT_GAP;
            }
            return segments;
        }

        @Override
        void extractControl(final GuiGraphicsExtractor graphics, final Font font, final int x, final int y, final int width, final int mouseX, final int mouseY) {
            T selected = this.current.get();
            int[][] segments = segments(font, x, y, width);
            for (int i = 0; i < segments.length; i++) {
                int[] segment = segments[i];
                // Uses equals against the supplier's value, so the list must hold a value equal to
                // the current one for any segment to appear chosen.
                boolean chosen = this.values.get(i).equals(selected);
                boolean over = inside(mouseX, mouseY, segment[0], segment[1], segment[2], SEGMENT_HEIGHT);
                // The chosen segment takes the accent; otherwise a translucent white on hover and
                // a translucent black at rest.
                int background = chosen ? LgfOptionsScreen.ACCENT : (over ? 0x50ffffff : 0x50000000);
                graphics.fill(segment[0], segment[1], segment[0] + segment[2], segment[1] + SEGMENT_HEIGHT, background);
                Component text = this.name.apply(this.values.get(i));
                int textColor = (chosen || over) ? LgfOptionsScreen.FOREGROUND : LgfOptionsScreen.MUTED;
                graphics.text(
                        font,
                        text,
                        segment[0] + (segment[2] - font.width(text)) / 2,
                        segment[1] + 3,
                        textColor,
                        chosen);
            }
        }

        @Override
        boolean click(final Font font, final double mx, final double my, final int x, final int y, final int width, final int button) {
            int[][] segments = segments(font, x, y, width);
            for (int i = 0; i < segments.length; i++) {
                int[] segment = segments[i];
                // Clicks outside every segment, including on the label, fall through to false.
                if (!inside(mx, my, segment[0], segment[1], segment[2], SEGMENT_HEIGHT)) {
                    continue;
                }
                T value = this.values.get(i);
                if (value.equals(this.current.get())) {
                    // Reselecting the current value calls neither set nor asks for persistence.
                    return false; // deja choisi : rien a persister
                }
                this.set.accept(value);
                return true;
            }
            return false;
        }
    }

    /** Curseur arrondi au pas ; la valeur n'est persistee qu'au relachement. */
    private static final class Slider extends OptionRow {
        private final double min;
        private final double max;
        private final double step;
        private final DoubleSupplier current;
        private final DoubleFunction<Component> name;
        private final DoubleConsumer set;
        /**
         * True from a click on the track until release; while it holds, pending is shown instead
         * of the supplier's value.
         */
        private boolean dragging;
        private double pending;
        /**
         * Saved by click because drag receives only the mouse x, so a click must come before any
         * drag.
         */
        private int trackX;

        Slider(
                final Component label,
                final @Nullable Component description,
                final double min,
                final double max,
                final double step,
                final DoubleSupplier current,
                final DoubleFunction<Component> name,
                final DoubleConsumer set) {
            super(label, description);
            this.min = min;
            this.max = max;
            this.step = step;
            this.current = current;
            this.name = name;
            this.set = set;
        }

        @Override
        boolean interactive() {
            return true;
        }

        private double shown() {
            // Shows the unconfirmed value during a drag, so the knob follows the mouse before
            // anything is saved.
            return this.dragging ? this.pending : this.current.getAsDouble();
        }

        @Override
        void extractControl(final GuiGraphicsExtractor graphics, final Font font, final int x, final int y, final int width, final int mouseX, final int mouseY) {
            int trackX = x + width - PAD - TRACK;
            int middle = y + HEIGHT / 2;
            // Clamping pins the knob to an end when the value lies outside min and max.
            double fraction = Math.clamp((shown() - this.min) / (this.max - this.min), 0.0, 1.0);
            // For min 0, max 10 and a value of 2.5, the fraction is 0.25, so the knob sits 25 px
            // into the 100 px track.
            int knob = trackX + (int) Math.round(fraction * TRACK);
            graphics.fill(trackX, middle - 1, trackX + TRACK, middle + 1, 0xFF555555);
            graphics.fill(trackX, middle - 1, knob, middle + 1, LgfOptionsScreen.ACCENT);
            // The hover area reaches 3 px past each end of the track and covers the full row
            // height, the same rectangle that click tests.
            boolean over = this.dragging || inside(mouseX, mouseY, trackX - 3, y, TRACK + 6, HEIGHT);
            graphics.fill(knob - 2, y + 4, knob + 2, y + HEIGHT - 4, over ? LgfOptionsScreen.FOREGROUND : LgfOptionsScreen.ACCENT_LIGHT);
            Component value = this.name.apply(shown());
            // The value text is right-aligned 8 px to the left of the track.
            graphics.text(font, value, trackX - 8 - font.width(value), y + 6, LgfOptionsScreen.ACCENT_LIGHT, true);
        }

        @Override
        boolean click(final Font font, final double mx, final double my, final int x, final int y, final int width, final int button) {
            this.trackX = x + width - PAD - TRACK;
            if (!inside(mx, my, this.trackX - 3, y, TRACK + 6, HEIGHT)) {
                return false;
            }
            this.dragging = true;
            // Calling drag at once snaps pending to the click point, so a plain press already
            // moves the knob.
            drag(mx);
            // Returns false so nothing is persisted yet; release decides that.
            return false; // pas encore valide : la valeur suit le glissement
        }

        @Override
        boolean dragging() {
            return this.dragging;
        }

        @Override
        void drag(final double mx) {
            double fraction = Math.clamp((mx - this.trackX) / TRACK, 0.0, 1.0);
            double raw = this.min + fraction * (this.max - this.min);
            // The value snaps to the nearest step counted from min. With min 0, max 1, step 0.25
            // and the mouse 37 px into the track: raw = 0.37, 0.37 / 0.25 = 1.48, which rounds to
            // 1, giving 0.25. The outer clamp matters when the range is not a whole number of
            // steps: with max 1 and step 0.4, raw 1 gives 2.5, which rounds to 3 and yields 1.2,
            // clamped back to 1.
            this.pending = Math.clamp(this.min + Math.round((raw - this.min) / this.step) * this.step, this.min, this.max);
        }

        @Override
        boolean release() {
            if (!this.dragging) {
                return false;
            }
            // Cleared before the comparison so that shown() goes back to the supplier's value even
            // when nothing changes.
            this.dragging = false;
            // An exact comparison: releasing on the starting value persists nothing.
            if (this.pending == this.current.getAsDouble()) {
                return false;
            }
            this.set.accept(this.pending);
            return true;
        }
    }
}
