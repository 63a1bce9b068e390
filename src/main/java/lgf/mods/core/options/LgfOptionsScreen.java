/*
 * Shows the mod's settings as three parts: a sidebar of pages, a scrollable column of OptionRow
 * rows for the selected page, and a description panel for the hovered row, above a Done button.
 * Pages are rebuilt from the fixed general and zoom pages, the registered host pages and the
 * server-defined pages, which appear once ServerOptions reports READY. The selected page is
 * tracked by its string key, and its rows are fetched through the page's supplier. Drawing and
 * mouse handling recompute the same geometry from the screen size, so hit tests line up with what
 * is drawn. A click on a row can start a drag, which is tracked until the mouse is released.
 */
package lgf.mods.core.options;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import lgf.mods.core.client.AutoReconnect;
import lgf.mods.core.client.SoundLevels;
import lgf.mods.core.client.Zoom;

import net.minecraft.ChatFormatting;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;

import org.jspecify.annotations.Nullable;

/** LGF settings: a category sidebar on the left and the selected category's rows on the right. */
public final class LgfOptionsScreen extends Screen {
    /**
     * Colours are ARGB, with the top byte as alpha, so BACKGROUND is translucent black and
     * SELECTED and HOVERED are faint white overlays laid over it.
     */
    static final int FOREGROUND = 0xFFFFFFFF;
    static final int MUTED = 0xFFAAAAAA;
    static final int BACKGROUND = 0x90000000;
    static final int BACKGROUND_HOVER = 0xE0000000;
    static final int ACCENT = 0xFF8B2FE8;
    static final int ACCENT_LIGHT = 0xFFC9A3FF;
    private static final int SELECTED = 0x30FFFFFF;
    private static final int HOVERED = 0x18FFFFFF;

    /**
     * Sizes are in GUI pixels; sidebarX centres the sum of the sidebar, the list and the widest
     * description panel, with a GAP between each.
     */
    private static final int MARGIN = 10;
    private static final int GAP = 6;
    private static final int TOP = 32;
    private static final int FOOTER = 34;
    private static final int SIDEBAR_WIDTH = 120;
    private static final int LIST_WIDTH = 300;
    private static final int DESCRIPTION_MIN = 110;
    private static final int DESCRIPTION_MAX = 190;
    private static final int ENTRY_HEIGHT = 18;
    private static final int ROW_GAP = 2;
    private static final int DONE_WIDTH = 150;
    private static final int DONE_HEIGHT = 20;
    /**
     * The logo component draws a single character in this font resource, placed in front of the
     * translated title.
     */
    private static final FontDescription LGF_LOGO =
            new FontDescription.Resource(Identifier.fromNamespaceAndPath("lgf", "logo"));

    /** A category of rows. {@code key} identifies it; {@code title} is shown. */
    private record Page(String key, Component title, Supplier<List<OptionRow>> rows) {}
    /**
     * Host pages carry no key of their own; pages() gives each one the key "host:" plus its index
     * in HOST_PAGES.
     */
    private record HostPage(Component title, Supplier<List<OptionRow>> rows) {}

    /**
     * The list is static, so it is shared by every screen instance; entries are only ever
     * appended, so a page keeps the same index and key.
     */
    private static final List<HostPage> HOST_PAGES = new ArrayList<>();

    /** Registers a host-specific page, listed in the sidebar as "host:N". */
    public static void addHostPage(Component title, Supplier<List<OptionRow>> rows) {
        HOST_PAGES.add(new HostPage(title, rows));
    }

    /**
     * The screen that onClose returns to.
     */
    private final Screen lastScreen;
    private List<Page> pages = List.of();
    /**
     * Key of the shown page: "general", "zoom", "host:N" or "server:ID", or empty when there are
     * no pages.
     */
    private String selected = "";
    private List<OptionRow> rows = List.of();
    /**
     * Scroll offset of the row list in pixels, kept between 0 and maxScroll().
     */
    private double scroll;
    /**
     * The row that receives drag events. It is set when a clicked row reports dragging() and
     * cleared on mouse release.
     */
    private @Nullable OptionRow dragged;

    public LgfOptionsScreen(Screen lastScreen) {
        super(Component.empty()
                .append(logo())
                .append(" ")
                .append(Component.translatable("lgf.options.title")));
        this.lastScreen = lastScreen;
        // Called while the screen is being built, before added() starts watching ServerOptions.
        ServerOptions.open();
    }

    private static Component logo() {
        return Component.literal("\uE000")
                .withStyle(style -> style.withFont(LGF_LOGO).withColor(ChatFormatting.WHITE));
    }

    @Override
    public void added() {
        super.added();
        // refresh is handed to ServerOptions.watch first; rebuild then fills the pages and rows
        // for the first frame.
        ServerOptions.watch(this::refresh);
        rebuild();
    }

    @Override
    public void tick() {
        // Each screen tick is passed on to ServerOptions.tick.
        ServerOptions.tick();
    }

    @Override
    public void onClose() {
        super.minecraft.gui.setScreen(this.lastScreen);
    }

    private void refresh() {
        // ServerRows.confirmed runs on every refresh, but the page list is rebuilt only while this
        // screen is still the one shown.
        ServerRows.confirmed();
        if (super.minecraft.gui.screen() == this) {
            rebuild();
        }
    }

    private void rebuild() {
        this.pages = pages();
        // A "server:" key is kept even when it is not in the sidebar, because page(key) can build
        // such sub-pages on demand; any other unknown key falls back to the first page. Scroll is
        // not reset here.
        if (pages.stream().noneMatch(page -> page.key().equals(this.selected))
                && !this.selected.startsWith("server:")) {
            this.selected = this.pages.isEmpty() ? "" : this.pages.getFirst().key();
        }
        reloadRows();
    }

    /** Switch pages. An explicit user action always resets the scroll to the top. */
    private void select(String key) {
        // Scroll is set to 0 before reloadRows, which then clamps it against the new page's
        // content.
        this.selected = key;
        this.scroll = 0;
        reloadRows();
    }

    /** Re-fetch the rows of the current page (live toggles / slider drags never lose the scroll). */
    private void reloadRows() {
        @Nullable Page page = page(this.selected);
        // rebuild keeps unlisted "server:" keys, so this is where a server page whose definition
        // is gone gets replaced by the first page.
        if (page == null && this.selected.startsWith("server:")) {
            // Section page vanished with its server's definition: fall back, don't go blank.
            this.selected = this.pages.isEmpty() ? "" : this.pages.getFirst().key();
            page = page(this.selected);
        }
        this.rows = page == null ? List.of() : page.rows().get();
        // The clamp uses the new rows' heights. For example, with a height of 240 the visible area
        // is 240 - 34 - 32 = 174, so 500 px of content gives a maxScroll of 326.
        this.scroll = Math.clamp(this.scroll, 0, maxScroll());
    }

    private @Nullable Page page(String key) {
        for (Page page : this.pages) {
            if (page.key().equals(key)) return page;
        }
        // Server pages that are not in the sidebar are built on demand.
        if (key.startsWith("server:")) {
            // For example, "server:x" becomes the page id "x".
            String id = key.substring("server:".length());
            ServerOptions.Model model = ServerOptions.model();
            if (model != null && model.page(id) != null) {
                // Unlike pages(), this reads ServerOptions.model() without checking the READY
                // status. The Page is created anew on each call, and its rows receive this::select
                // so they can switch to another page.
                return new Page(key, Component.literal(model.page(id).title()), () -> ServerRows.rows(id, this::select));
            }
        }
        return null;
    }

    private List<Page> pages() {
        List<Page> list = new ArrayList<>();
        // Sidebar order is general, then zoom when available, then host pages in registration
        // order, then server pages.
        list.add(new Page("general", Component.translatable("lgf.options.page.general"), this::generalRows));
        if (Zoom.available()) {
            list.add(new Page("zoom", Component.translatable("lgf.options.header.zoom"), LgfOptionsScreen::zoomRows));
        }
        for (int i = 0; i < HOST_PAGES.size(); i++) {
            list.add(new Page("host:" + i, HOST_PAGES.get(i).title(), HOST_PAGES.get(i).rows()));
        }
        ServerOptions.Model model = serverModel();
        ServerOptions.Page root = model == null ? null : model.page("root");
        if (root != null) {
            // Page entries of root become sidebar pages; its other entries are rows of the general page.
            for (ServerOptions.Entry entry : root.entries()) {
                // Only root entries of type "page" whose target page exists in the model become
                // sidebar pages.
                if ("page".equals(entry.type()) && model.page(entry.page()) != null) {
                    list.add(new Page("server:" + entry.page(), Component.literal(entry.label()),
                            () -> ServerRows.rows(entry.page(), this::select)));
                }
            }
        }
        return list;
    }

    /** Server rows only exist once the server options are ready. */
    private static ServerOptions.@Nullable Model serverModel() {
        // Returns null unless the status is READY, so server pages and server rows are absent
        // while the options are loading or unavailable.
        return ServerOptions.status() == ServerOptions.Status.READY ? ServerOptions.model() : null;
    }

    private List<OptionRow> generalRows() {
        List<OptionRow> rows = new ArrayList<>();
        OptionInstance<Boolean> equalization = SoundLevels.option();
        rows.add(OptionRow.toggle(Component.translatable("lgf.options.sound_levels"),
                Component.translatable("lgf.options.sound_levels.tooltip"),
                equalization::get, equalization::set));
        // The reconnect toggle is listed only while AutoReconnect.active() is true.
        if (AutoReconnect.active()) {
            rows.add(OptionRow.toggle(Component.translatable("lgf.reconnect.option"),
                    Component.translatable("lgf.reconnect.option.tooltip"),
                    AutoReconnect::enabled,
                    AutoReconnect::setEnabled));
        }
        ServerOptions.Model model = serverModel();
        if (model != null && model.page("root") != null) {
            // The root page's rows are appended below the local rows of the general page.
            rows.addAll(ServerRows.rows("root", this::select));
        }
        return rows;
    }

    private static List<OptionRow> zoomRows() {
        // Each choice row maps the two booleans false and true to its own label and tooltip
        // components.
        return List.of(
                OptionRow.slider(Component.translatable("lgf.options.zoom.force"),
                        Component.translatable("lgf.options.zoom.force.tooltip"),
                        1.5, 10, 0.5,
                        Zoom::level, level -> Component.literal(Zoom.label(level)), Zoom::setLevel),
                OptionRow.choice(Component.translatable("lgf.options.zoom.mode"),
                        Component.translatable("lgf.options.zoom.mode.tooltip"),
                        List.of(false, true),
                        Zoom::toggleMode,
                        toggle -> Component.translatable(toggle ? "options.key.toggle" : "options.key.hold"),
                        toggle -> Component.translatable(toggle ? "lgf.options.zoom.mode.toggle.tooltip"
                                : "lgf.options.zoom.mode.hold.tooltip"),
                        Zoom::setToggleMode),
                OptionRow.toggle(Component.translatable("lgf.options.zoom.show_level"),
                        Component.translatable("lgf.options.zoom.show_level.tooltip"),
                        Zoom::showLevel, Zoom::setShowLevel),
                OptionRow.toggle(Component.translatable("lgf.options.zoom.keep_level"),
                        Component.translatable("lgf.options.zoom.keep_level.tooltip"),
                        Zoom::keepLevel, Zoom::setKeepLevel),
                OptionRow.choice(Component.translatable("lgf.options.zoom.hud"),
                        Component.translatable("lgf.options.zoom.hud.tooltip"),
                        List.of(false, true),
                        Zoom::hideHud,
                        hide -> Component.translatable(hide ? "lgf.options.zoom.hud.hidden"
                                : "lgf.options.zoom.hud.shown"),
                        hide -> Component.translatable(hide ? "lgf.options.zoom.hud.hidden.tooltip"
                                : "lgf.options.zoom.hud.shown.tooltip"),
                        Zoom::setHideHud));
    }

    private int sidebarX() {
        // total = 120 + 6 + 300 + 6 + 190 = 622. A width of 854 gives (854 - 622) / 2 = 116; a
        // width of 500 gives -61, which is raised to MARGIN, 10.
        int total = SIDEBAR_WIDTH + GAP + LIST_WIDTH + GAP + DESCRIPTION_MAX;
        return Math.max(MARGIN, (this.width - total) / 2);
    }

    private int listX() {
        return sidebarX() + SIDEBAR_WIDTH + GAP;
    }

    private int listWidth() {
        // With a width of 500, listX is 136, so 500 - 136 - 10 = 354, capped at 300. With a width
        // of 400 it is 254. It never goes below 100, even if that runs past the right edge.
        return Math.max(100, Math.min(LIST_WIDTH, this.width - listX() - MARGIN));
    }

    private int descriptionWidth() {
        // With a width of 854 there are 854 - 10 - (242 + 300 + 6) = 296 px, capped at 190. With a
        // width of 500 only 48 remain, below DESCRIPTION_MIN, so 0 is returned and the hint is
        // shown as a tooltip instead.
        int available = Math.min(DESCRIPTION_MAX, this.width - MARGIN - (listX() + listWidth() + GAP));
        return available < DESCRIPTION_MIN ? 0 : available;
    }

    private int bottom() {
        return this.height - FOOTER;
    }

    /**
     * Every row adds ROW_GAP, including the last, so the total has one trailing gap.
     */
    private int contentHeight() {
        int total = 0;
        for (OptionRow row : this.rows) {
            total += row.height(this.font, listWidth()) + ROW_GAP;
        }
        return total;
    }

    private int maxScroll() {
        // The visible height is bottom() - TOP; content that fits gives 0, which disables
        // scrolling and the scrollbar.
        return Math.max(0, contentHeight() - (bottom() - TOP));
    }

    private int doneX() {
        return (this.width - DONE_WIDTH) / 2;
    }

    private int doneY() {
        // The button sits 7 px into the 34 px footer, which leaves 7 px below its 20 px height.
        return this.height - FOOTER + 7;
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // The rectangle is half-open: the left and top edges count as inside, the right and bottom
        // edges do not.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        // Draws the title, the sidebar, then the rows; the rows return the hint of the hovered
        // row, which the description panel then draws, and the Done button comes last.
        super.extractRenderState(graphics, mouseX, mouseY, a);
        graphics.centeredText(this.font, this.title, this.width / 2, 12, FOREGROUND);

        extractSidebar(graphics, mouseX, mouseY);
        OptionRow.Hint hint = extractRows(graphics, mouseX, mouseY);
        extractDescription(graphics, hint, mouseX, mouseY);
        extractDone(graphics, mouseX, mouseY);
    }

    private void extractSidebar(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int x = sidebarX();
        graphics.fill(x, TOP, x + SIDEBAR_WIDTH, bottom(), BACKGROUND);

        // Entries start 4 px below TOP and are spaced ENTRY_HEIGHT apart, with no scrolling;
        // mouseClicked walks the same positions.
        int y = TOP + 4;
        for (Page page : this.pages) {
            boolean selected = page.key().equals(this.selected);
            if (selected) {
                graphics.fill(x, y, x + SIDEBAR_WIDTH, y + ENTRY_HEIGHT, SELECTED);
                // The selected entry also gets a 3 px accent strip on its left edge.
                graphics.fill(x, y, x + 3, y + ENTRY_HEIGHT, ACCENT);
            } else if (inside(mouseX, mouseY, x, y, SIDEBAR_WIDTH, ENTRY_HEIGHT)) {
                graphics.fill(x, y, x + SIDEBAR_WIDTH, y + ENTRY_HEIGHT, HOVERED);
            }
            graphics.text(this.font, page.title(), x + 10, y + 5, selected ? ACCENT_LIGHT : FOREGROUND, true);
            y += ENTRY_HEIGHT;
        }
    }

    private OptionRow.@Nullable Hint extractRows(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Clamped again here because a resize can shrink maxScroll between events.
        this.scroll = Math.min(this.scroll, maxScroll());
        int x = listX();
        int width = listWidth();
        int bottom = bottom();
        // Rows scrolled outside the clipped area cannot be hovered, because hovering also requires
        // the pointer to be inside the list box.
        boolean mouseInList = inside(mouseX, mouseY, x, TOP, width, bottom - TOP);

        OptionRow.Hint hint = null;
        // The scissor clips rows that are partly scrolled past the top or bottom.
        graphics.enableScissor(x, TOP, x + width, bottom);
        int y = TOP - (int) this.scroll;
        for (OptionRow row : this.rows) {
            int height = row.height(this.font, width);
            boolean over = mouseInList && mouseY >= y && mouseY < y + height;
            if (over) {
                hint = row.hint(this.font, mouseX, mouseY, x, y, width);
            }
            row.extract(graphics, this.font, x, y, width, mouseX, mouseY,
                    (over || row == this.dragged) && row.interactive());
            y += height + ROW_GAP;
        }
        graphics.disableScissor();

        int max = maxScroll();
        if (max > 0) {
            int track = bottom - TOP;
            // The thumb shrinks as content grows, with a floor of 16. With track 174 and max 326
            // it is 174 * 174 / 500 = 60, and at full scroll thumbY = TOP + 114, so the thumb ends
            // exactly at bottom.
            int thumb = Math.max(16, track * track / (track + max));
            int thumbY = TOP + (int) ((track - thumb) * (this.scroll / max));
            graphics.fill(x + width + 2, TOP, x + width + 4, bottom, BACKGROUND);
            graphics.fill(x + width + 2, thumbY, x + width + 4, thumbY + thumb, ACCENT_LIGHT);
        }
        return hint;
    }

    private void extractDescription(GuiGraphicsExtractor graphics, OptionRow.@Nullable Hint hint, int mouseX, int mouseY) {
        if (hint == null) {
            return;
        }
        int width = descriptionWidth();
        if (width == 0) {
            // With no room for the panel, the hint text becomes a tooltip at the pointer, wrapped
            // at 200 px.
            graphics.setTooltipForNextFrame(this.font, this.font.split(hint.text(), 200), mouseX, mouseY);
            return;
        }
        int x = listX() + listWidth() + GAP + 2;
        // Wrapping at width - 12 leaves 6 px of padding on each side.
        List<FormattedCharSequence> lines = this.font.split(hint.text(), width - 12);
        // 21 px for the title band, 10 per line and 4 of padding; three lines give 21 + 30 + 4 =
        // 55.
        int height = 21 + lines.size() * 10 + 4;
        graphics.fill(x, TOP, x + width, TOP + height, BACKGROUND);
        graphics.fill(x, TOP, x + width, TOP + 1, ACCENT);
        graphics.text(this.font, hint.title(), x + 6, TOP + 7, ACCENT_LIGHT, true);
        int y = TOP + 21;
        for (FormattedCharSequence line : lines) {
            graphics.text(this.font, line, x + 6, y, FOREGROUND, false);
            y += 10;
        }
    }

    private void extractDone(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int x = doneX();
        int y = doneY();
        boolean over = inside(mouseX, mouseY, x, y, DONE_WIDTH, DONE_HEIGHT);
        graphics.fill(x, y, x + DONE_WIDTH, y + DONE_HEIGHT, over ? BACKGROUND_HOVER : BACKGROUND);
        if (over) {
            graphics.fill(x, y + DONE_HEIGHT - 1, x + DONE_WIDTH, y + DONE_HEIGHT, ACCENT);
        }
        graphics.centeredText(this.font, CommonComponents.GUI_DONE, x + DONE_WIDTH / 2, y + 6, FOREGROUND);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x();
        double my = event.y();
        // Clicks are tested in this order: the Done button, then sidebar entries, then rows.
        if (inside(mx, my, doneX(), doneY(), DONE_WIDTH, DONE_HEIGHT)) {
            click();
            onClose();
            return true;
        }
        int x = sidebarX();
        int y = TOP + 4;
        for (Page page : this.pages) {
            if (inside(mx, my, x, y, SIDEBAR_WIDTH, ENTRY_HEIGHT)) {
                // Clicking the page that is already selected still consumes the click, but plays
                // no sound and keeps the scroll.
                if (!page.key().equals(this.selected)) {
                    click();
                    select(page.key());
                }
                return true;
            }
            y += ENTRY_HEIGHT;
        }
        int listX = listX();
        int width = listWidth();
        if (inside(mx, my, listX, TOP, width, bottom() - TOP)) {
            int rowY = TOP - (int) this.scroll;
            for (OptionRow row : this.rows) {
                int height = row.height(this.font, width);
                // A click in the ROW_GAP between rows matches no row and falls through to super.
                if (my >= rowY && my < rowY + height) {
                    // A true result from click triggers changed(), which plays the click sound and
                    // reloads the rows while keeping the scroll.
                    if (row.click(this.font, mx, my, listX, rowY, width, event.button())) {
                        changed();
                    }
                    // dragging() is asked after click, so the click itself decides whether a drag
                    // starts.
                    if (row.dragging()) {
                        this.dragged = row;
                    }
                    return true;
                }
                rowY += height + ROW_GAP;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (this.dragged == null) {
            return super.mouseDragged(event, dx, dy);
        }
        // Only the pointer's x position is passed on, and only to the row that started the drag.
        this.dragged.drag(event.x());
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (this.dragged == null) {
            return super.mouseReleased(event);
        }
        OptionRow row = this.dragged;
        // dragged is cleared before release and changed(), so the field never keeps a row that the
        // reload in changed() may replace.
        this.dragged = null;
        if (row.release()) {
            changed();
        }
        return true;
    }

    private void changed() {
        click();
        // Rows are reloaded only while this screen is shown; the scroll is kept and clamped, not
        // reset.
        if (super.minecraft.gui.screen() == this) {
            reloadRows();
        }
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        if (!inside(x, y, listX(), TOP, listWidth(), bottom() - TOP)) {
            return super.mouseScrolled(x, y, scrollX, scrollY);
        }
        // Each scroll unit moves 12 px, and a positive scrollY moves toward the top: a scroll of
        // 30 with scrollY 1 becomes 18.
        this.scroll = Math.clamp(this.scroll - scrollY * 12, 0, maxScroll());
        return true;
    }

    private void click() {
        // Plays the standard button click sound as a UI sound, shared by page switches, value
        // changes and the Done button.
        super.minecraft.getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }
}
