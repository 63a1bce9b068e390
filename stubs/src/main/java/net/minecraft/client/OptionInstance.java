// Stand-in for the game's option: a value, and the callback told of each change.
package net.minecraft.client;

import java.util.function.Consumer;

public final class OptionInstance<T> {
    private T value;
    private final Consumer<T> onValueUpdate;

    private OptionInstance(final T value, final Consumer<T> onValueUpdate) {
        this.value = value;
        this.onValueUpdate = onValueUpdate;
    }

    public static OptionInstance<Boolean> createBoolean(final String caption, final boolean initialValue, final Consumer<Boolean> onValueUpdate) {
        return new OptionInstance<>(initialValue, onValueUpdate);
    }

    public T get() {
        return this.value;
    }

    /**
     * Calls back even for an unchanged value; the game's set skips that.
     */
    public void set(final T value) {
        this.value = value;
        this.onValueUpdate.accept(value);
    }
}
