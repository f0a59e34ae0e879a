// Stand-in for FML's FMLCommonSetupEvent (part of the host), posted on the mod bus after loading.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
    /** Runs the work on the calling (main) thread. */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
