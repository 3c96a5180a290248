/*
 * Registers the owner host's state provider under tag once per lifecycle and detaches itself when
 * that lifecycle is destroyed; close does nothing.
 */
package unnamed;

public final class LifecycleAttachment implements StateObserver, AutoCloseable {
   public boolean attached;
   public final String tag;
   public final ProviderOwner owner;

   public LifecycleAttachment(String tag, ProviderOwner owner) {
      this.tag = tag;
      this.owner = owner;
   }

   public final void attach(LifecycleHandle lifecycle, StateRegistry registry) {
      registry.getClass();
      lifecycle.getClass();
      // A second attach before ON_DESTROY goes to illegalState instead of registering again.
      if (!this.attached) {
         this.attached = true;
         lifecycle.addObserver(this);
         registry.registerProvider(this.tag, this.owner.host.stateProvider);
      } else {
         GlErrors.illegalState("Already attached to lifecycleOwner");
      }

   }

   @Override
   public final void close() {
   }

   @Override
   public final void onStateChanged(LifecycleSource source, LifecycleEvent event) {
      // Only ON_DESTROY resets attached and removes the observer, which allows attach to be called
      // again for a new lifecycle.
      if (event == LifecycleEvent.ON_DESTROY) {
         this.attached = false;
         source.getLifecycle().removeObserver(this);
      }

   }
}
