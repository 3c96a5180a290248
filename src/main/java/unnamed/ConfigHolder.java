/*
 * Holds mutable configuration bound to a context; it starts enabled and not dirty, with the
 * builder, name and items unset.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public final class ConfigHolder {
   public ConfigBuilder config;
   public final Context context;
   public boolean dirty;
   public boolean enabled;
   public String name;
   public List items;

   public ConfigHolder(ContextProvider provider) {
      this.enabled = true;
      this.dirty = false;
      // The provider is cast directly to Context, so it must be one or construction throws
      // ClassCastException.
      this.context = (Context) provider;
   }
}
