/*
 * What a plug-in host hands a plug-in for one engine: the application context, the engine's
 * messenger, its texture registry and its assets, whose loader turns asset names into lookup keys.
 */
package unnamed;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.view.TextureRegistry;

public final class EngineBinding {
    public final Context context;
    public final BinaryMessenger messenger;
    public final TextureRegistry textures;
    public final Assets assets;

    public EngineBinding(Context context, FlutterEngine engine) {
        this.context = context;
        this.messenger = engine.getDartExecutor();
        this.textures = new FlutterRenderer();
        this.assets = new Assets(new AssetKeyResolver());
    }

    /** The engine's assets as a plug-in sees them. */
    public static final class Assets {
        public final AssetKeyResolver loader;

        public Assets(AssetKeyResolver loader) {
            this.loader = loader;
        }
    }
}
