/*
 * Mod entry point that the loader builds under MODID. The constructor registers commonSetup on the
 * mod event bus, and commonSetup is what triggers the configuration load.
 */
package net.evsatia.fallcontrol;

import com.mojang.logging.LogUtils;

import net.evsatia.fallcontrol.config.ModConfig;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

@Mod(FallControl.MODID)
public class FallControl {

    public static final String MODID = "fallcontrol";
    public static final Logger LOGGER = LogUtils.getLogger();

    public FallControl(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::commonSetup);
        LOGGER.info("Fall Control loading...");
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs ModConfig.load on the main thread after the parallel common setup event
        // finishes, not on a setup worker thread.
        event.enqueueWork(ModConfig::load);
        LOGGER.info("Fall Control common setup complete");
    }
}
