// Stand-in for Minecraft's BuiltInRegistries (part of the host): the mob effects of vanilla 1.21.1.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

public final class BuiltInRegistries {
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>();

    static {
        for (String name : ("speed slowness haste mining_fatigue strength instant_health instant_damage jump_boost"
                + " nausea regeneration resistance fire_resistance water_breathing invisibility blindness night_vision"
                + " hunger weakness poison wither health_boost absorption saturation glowing levitation luck unluck"
                + " slow_falling conduit_power dolphins_grace bad_omen hero_of_the_village darkness trial_omen"
                + " raid_omen wind_charged weaving oozing infested").split(" ")) {
            // Each effect here is a bare MobEffect with no category or color, unlike the game's.
            MOB_EFFECT.register(ResourceLocation.tryParse(name), new MobEffect());
        }
    }

    private BuiltInRegistries() {}
}
