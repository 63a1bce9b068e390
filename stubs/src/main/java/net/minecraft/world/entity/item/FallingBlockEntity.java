// Stand-in for the game's falling block.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;

public class FallingBlockEntity extends Entity {
    public FallingBlockEntity(final int id) {
        super(id);
    }
}
