// Stand-in for the game's text colours: the one the mod names.
package net.minecraft;

public enum ChatFormatting {
    WHITE
}
