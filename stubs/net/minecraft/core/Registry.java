// Stand-in for Minecraft's Registry (part of the host): entries by id.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class Registry<T> {
    private final Map<ResourceLocation, Holder<T>> entries = new HashMap<>();

    public Holder<T> register(ResourceLocation id, T value) {
        Holder<T> holder = new Holder<>(id, value);
        // A repeated id silently replaces the entry here, whereas the game's registry rejects
        // duplicates.
        entries.put(id, holder);
        return holder;
    }

    public boolean containsKey(ResourceLocation id) {
        return entries.containsKey(id);
    }

    public Optional<Holder<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(entries.get(id));
    }
}
