/*
 * Runs whole scenarios by starting standin.Client in a separate JVM, in the temporary game folder
 * JUnit gives each test, and feeding it newline-separated commands on standard input. play returns
 * everything the client printed once it exits, and assertInOrder checks that screens, draw calls,
 * sounds, chat lines and server messages appear in the expected sequence. Each play call starts a
 * new process in the same folder, so a second play within one test shows what the first one saved
 * to config/lgf.properties.
 */
package lgf.mods.core.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job played as a player plays it: the stand-in client, started in a game folder of its own, reads typed commands. */
class JobsTest {
    /**
     * The path is absolute because the client's working directory is the temporary folder, where a
     * relative stubs path would not resolve.
     */
    private static final String SERVER = "connect " + Path.of("stubs", "server-options.json").toAbsolutePath();
    /**
     * Printed each time a button sound plays, so tests count accepted clicks by counting this
     * line.
     */
    private static final String CLICK = "sound: minecraft:ui.button.click";

    @TempDir
    Path game;

    private String play(final String... commands) throws Exception {
        // Uses the test JVM's own java binary and class path, so the child process loads the same
        // mod and stub classes.
        Process client = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.Client")
                .directory(this.game.toFile()).redirectErrorStream(true).start();
        // Closing the writer ends the client's input, which is how it knows the commands are over;
        // without it, readAllBytes below would wait forever.
        try (Writer in = client.outputWriter()) {
            in.write(String.join("\n", commands));
        }
        // All output is read before waitFor, so the child never blocks on a full output pipe.
        String out = new String(client.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        client.waitFor();
        return out;
    }

    /** Each part is printed, after the one before it. */
    private static void assertInOrder(final String out, final String... parts) {
        int from = 0;
        for (String part : parts) {
            int at = out.indexOf(part, from);
            assertTrue(at >= 0, () -> "missing, in order: " + part + "\n" + out);
            // Searching on from the end of the last match means a part listed twice, such as
            // CLICK, needs two separate occurrences.
            from = at + part.length();
        }
    }

    @Test
    void modMenuOpensTheSettingsOverTheScreenBelowAndDoneGoesBack() throws Exception {
        // The Done label drawn at x 415 is 4 characters of 6 px, so it spans 415 to 439, and x 427
        // is its middle.
        assertInOrder(play("menu", "render", "click 427 463"),
                "screen: net.minecraft.client.gui.screens.TitleScreen",
                "screen: lgf.mods.core.options.LgfOptionsScreen",
                "text 385 12 FFFFFFFF \uE000 LGF settings",
                "text 126 41 FFC9A3FF General", "text 126 59 FFFFFFFF Zoom",
                "text 415 459 FFFFFFFF Done",
                CLICK, "screen: net.minecraft.client.gui.screens.TitleScreen");
    }

    @Test
    void generalTogglesAreKeptAndAutoReconnectShowsOnlyOnAServer() throws Exception {
        String out = play("menu", "render", "click 530 42", SERVER, "menu", "render", "click 530 64");
        // Before the first click there is no connection, so the Auto-reconnect row must not be
        // printed yet.
        assertFalse(out.substring(0, out.indexOf(CLICK)).contains("Auto-reconnect"));
        assertInOrder(out, "Even sound levels", CLICK, "text 248 60 FFFFFFFF Auto-reconnect", CLICK);
        // A new process reads the saved file: sound levels, off by default, now shows the on
        // colour FF8B2FE8, while auto-reconnect, on by default, shows the off colour FF202020.
        assertInOrder(play(SERVER, "menu", "render"),
                "Even sound levels", "fill 527 38 535 46 FF8B2FE8",
                "Auto-reconnect", "fill 527 60 535 68 FF202020");
    }

    @Test
    void zoomSettingsAreSetByClicksAndDragAndKept() throws Exception {
        // The drag from x 460 to 480 moves the zoom from its default 3.0 to 5.0, which is set on
        // release; each following click flips one zoom row and plays one CLICK.
        String out = play("menu", "click 130 60", "click 460 40", "drag 480 40", "render", "release 480 40",
                "click 510 64", "click 530 86", "click 530 108", "click 510 130");
        assertInOrder(out, "text 404 38 FFC9A3FF x5.0", CLICK, CLICK, CLICK, CLICK, CLICK);
        assertInOrder(play("menu", "click 130 60", "render"),
                "text 404 38 FFC9A3FF x5.0",
                "text 494 60 FFFFFFFF Toggle",
                "fill 527 82 535 90 FF202020",
                "fill 527 104 535 112 FF8B2FE8",
                "text 494 126 FFFFFFFF Hidden");
    }

    @Test
    void anotherModsPageShowsInTheSidebarWithItsRows() throws Exception {
        assertInOrder(play("hostpage Minimap", "menu", "click 130 78", "render"),
                CLICK, "text 126 77 FFC9A3FF Minimap", "text 248 38 FFFFFFFF Minimap");
    }

    @Test
    void serverOptionsBecomePagesAndRowsAndAChoiceIsSent() throws Exception {
        // Clicking x 520 on the PvP row sends the choice and shows Off at once, before any answer
        // from the server.
        assertInOrder(play(SERVER, "menu", "tick", "render", "click 520 86", "render", "tick",
                        "click 130 78", "render", "click 300 120", "render"),
                "server <- open",
                "text 126 77 FFFFFFFF Chat", "text 248 82 FFFFFFFF PvP", "text 486 82 FFFFFFFF On",
                "text 248 101 FFAAAAAA The server keeps these settings",
                "server <- set|pvp|off", CLICK, "text 512 82 FFFFFFFF Off",
                "text 244 38 FFC9A3FF Who reads you", "text 248 74 FFC9A3FF Everyone", "text 248 118 FFFFFFFF Filters \u203a",
                CLICK, "text 248 38 FFFFFFFF Capitals");
    }

    @Test
    void aLostChoiceRaisesAToastAndLeavingTheServerClearsTheList() throws Exception {
        // After mute on the choice gets no answer; wait 5100 lets the reply wait run out, so the
        // next tick raises the toast.
        String out = play(SERVER, "menu", "tick", "mute on", "click 520 86", "wait 5100", "tick",
                "click 427 463", "disconnect", "menu", "render");
        assertInOrder(out, "server <- set|pvp|off",
                "toast: Server settings | The server did not answer: the change may not be applied.",
                "screen: net.minecraft.client.gui.screens.TitleScreen");
        // Everything from the last screen line on is the menu reopened after disconnect, which
        // must show no server rows.
        String after = out.substring(out.lastIndexOf("screen: "));
        assertFalse(after.contains("server <-") || after.contains("PvP") || after.contains("Chat"), after);
    }

    @Test
    void theListScrollsAndDescriptionsFollowTheRoom() throws Exception {
        // In a 500 by 150 window, scrolling by 10 moves the first row from y 32 to 22 and the
        // scrollbar thumb from 32 to 41; widened to 854, the description moves from a tooltip to a
        // panel at x 550.
        assertInOrder(play("size 500 150", SERVER, "menu", "tick", "render 200 40", "scroll 200 40 -10",
                        "render 200 40", "size 854 480", "render 300 40"),
                "scissor 136 32 436 116", "fill 136 32 436 52 E0000000", "scissor off",
                "fill 438 32 440 107 FFC9A3FF", "tooltip 200 40 Brings loud and quiet sounds / closer to one level.",
                "fill 136 22 436 42 E0000000", "fill 438 41 440 116 FFC9A3FF",
                "fill 550 32 740 77 90000000", "text 556 39 FFC9A3FF Even sound levels");
    }

    @Test
    void debrisProbeReportsEachFallAfterTwentyQuietTicks() throws Exception {
        // Seven falls, three of them marked with !, give 3 in 7 = 42.86 %, printed as 42 %. The
        // report appears only after the options screen line, so it waits for the twentieth quiet
        // tick.
        String out = play(SERVER, "fall 1 2! 3! 4 5 6 7!", "tick", "fall", "tick 19", "menu", "tick",
                "fall 8", "tick", "fall", "tick 20");
        assertInOrder(out, "screen: lgf.mods.core.options.LgfOptionsScreen",
                "chat: [client] 7 gravats vus, 3 ont but\u00e9 (42 %)",
                "chat: [client] 1 gravats vus, 0 ont but\u00e9 (0 %)");
    }
}
