// Stand-in for Minecraft's LivingEntity (part of the host): a creature with health, effects and a level.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public class LivingEntity {
    public int tickCount;
    private final Component name;
    private Level level;
    private float health = 20.0F;
    private final RandomSource random = RandomSource.create();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();

    public LivingEntity(String name, Level level) {
        this.name = new Component(name);
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public Component getName() {
        return name;
    }

    public RandomSource getRandom() {
        return random;
    }

    public float getHealth() {
        return health;
    }

    public void hurt(float damage) {
        health = Math.max(0.0F, health - damage);
    }

    /** Adds the effect, replacing one of the same kind. */
    public void addEffect(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }

    /** One game tick: counts the entity's age and its effects' ticks, removing those that run out. */
    public void tick() {
        tickCount++;
        effects.values().removeIf(effect -> !effect.tickDown());
    }
}
