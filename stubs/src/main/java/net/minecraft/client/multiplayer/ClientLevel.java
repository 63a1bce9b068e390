// Stand-in for the client's level: the entities it shows.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.world.entity.Entity;

public class ClientLevel {
    public List<Entity> entities = List.of();

    public Iterable<Entity> entitiesForRendering() {
        return this.entities;
    }
}
