// Stand-in for the game's entity: its id, and whether it ran into a wall.
package net.minecraft.world.entity;

public class Entity {
    private final int id;
    public boolean horizontalCollision;

    public Entity(final int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }
}
