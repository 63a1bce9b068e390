package lgf.mods.core.options;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

/** Layout and clicks of the rows, with the stand-in font's 6 px a character. */
class OptionRowTest {
    private final Font font = new Font();
    private final List<Object> set = new ArrayList<>();

    private OptionRow mode() {
        return OptionRow.choice(Component.literal("Mode"), null, List.of("Hold", "Toggle"), () -> "Hold",
                Component::literal, this.set::add);
    }

    @Test
    void aChoiceStaysInlineWhileItFitsThenStacks() {
        // Label 24, padding 12, spacing 10, segments 36 + 2 + 48.
        assertEquals(20, mode().height(this.font, 132));
        assertEquals(36, mode().height(this.font, 131));
        // Stacked, the segments start PAD from the left, under the label.
        assertTrue(mode().click(this.font, 50, 25, 0, 0, 131, 0));
        assertEquals(List.of("Toggle"), this.set);
    }

    @Test
    void aClickOnWhatIsChosenChangesNothing() {
        assertFalse(mode().click(this.font, 200, 10, 0, 0, 300, 0));
        assertFalse(OptionRow.radio(Component.literal("On"), null, () -> true, () -> this.set.add("radio"))
                .click(this.font, 0, 0, 0, 0, 300, 0));
        assertEquals(List.of(), this.set);
    }

    @Test
    void theSliderRoundsToItsStepWithinItsBoundsAndSetsOnRelease() {
        OptionRow zoom = OptionRow.slider(Component.literal("Zoom"), null, 1.5, 10, 0.5, () -> 3.0,
                level -> Component.literal("x" + level), this.set::add);
        // The 100 px track ends 6 px before the right edge of a 300 px row: it starts at 194. 44 px
        // in is 5.24, rounded to the step: 5.0, set only on release.
        zoom.click(this.font, 238, 10, 0, 0, 300, 0);
        assertTrue(zoom.dragging());
        assertEquals(List.of(), this.set);
        assertTrue(zoom.release());
        // Dragged past the end of the track: 10.
        zoom.click(this.font, 194, 10, 0, 0, 300, 0);
        zoom.drag(400);
        assertTrue(zoom.release());
        // A step that does not divide the range: 1.2 is held to 1.
        OptionRow uneven = OptionRow.slider(Component.literal("Uneven"), null, 0, 1, 0.4, () -> 0.0,
                level -> Component.literal("" + level), this.set::add);
        uneven.click(this.font, 294, 10, 0, 0, 300, 0);
        assertTrue(uneven.release());
        // Released on the value already set, 3.0: nothing is set.
        zoom.click(this.font, 212, 10, 0, 0, 300, 0);
        assertFalse(zoom.release());
        assertEquals(List.of(5.0, 10.0, 1.0), this.set);
    }
}
