// Stand-in for FML's FMLClientSetupEvent: the client setup stage; work it is given runs when enqueued.
package net.neoforged.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLClientSetupEvent extends Event implements IModBusEvent {
    /** The stand-in loads on one thread, so the work runs at once (a failure fails the loading, as in FML). */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
