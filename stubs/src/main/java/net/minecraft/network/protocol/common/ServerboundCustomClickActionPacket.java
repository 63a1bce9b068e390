// Stand-in for the game's custom click action packet: an action id and its tag.
package net.minecraft.network.protocol.common;

import java.util.Optional;

import net.minecraft.nbt.StringTag;
import net.minecraft.resources.Identifier;

public record ServerboundCustomClickActionPacket(Identifier id, Optional<StringTag> payload) {
}
