/*
 * Plugin that owns video players, each stored in players under an integer id given by the caller.
 * onAttachedToEngine keeps the binding and installs this object as the channel's method handler;
 * onMethodCall then routes "reset", "create" and "dispose" itself and sends every other method to
 * an existing player. create needs the binding for assets, textures and context, and it returns
 * the surface producer's id as the texture id. onDetachedFromEngine disposes all players before
 * dropping the handler and the binding.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.view.TextureRegistry;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class VideoPlayerPlugin implements EnginePlugin, MethodHandler {
    /**
     * Maps a boxed playerId to its ExoVideoPlayer; entries are added only after a player is fully
     * built.
     */
    public final HashMap players = new HashMap();
    public EngineBinding binding;
    public PluginChannel channel;


    /**
     * Requires the argument under key to be a list of exactly four numbers, which becomes an int
     * array; the null return is reached only if Errors.illegalArgument returns normally.
     */
    public static final int[] readRect(MethodCallData call, String key) {
        Object argument = call.argument(key);
        argument.getClass();
        List list = (List) argument;
        if (list.size() != 4) {
            Errors.illegalArgument(key.concat(" dört değer olmalı"));
            return null;
        }
        return CollectionUtil.toIntArray(list);
    }

    /**
     * Must run only while attached; with no binding it fails through GlErrors.failState, and 0 is
     * returned only if that call returns.
     */
    public final long createPlayer(int playerId, MethodCallData call) {
        Uri uri;
        EngineBinding binding = this.binding;
        if (binding == null) {
            GlErrors.failState("Eklenti bağlı değil");
            return 0L;
        }
        Object uriArgument = call.argument("uri");
        uriArgument.getClass();
        String uriString = (String) uriArgument;
        String kind = (String) call.argument("kind");
        if (kind == null) {
            uri = Uri.parse(uriString);
        } else {
            // The hashCode switch only picks a candidate, and equals confirms it, so a colliding
            // string still falls back to Uri.parse; a null or unknown kind is parsed the same way.
            switch (kind.hashCode()) {
                case 3143036:
                    if (!kind.equals("file")) {
                        uri = Uri.parse(uriString);
                    } else {
                        uri = Uri.fromFile(new File(uriString));
                    }
                    break;
                case 93121264:
                    if (!kind.equals("asset")) {
                        uri = Uri.parse(uriString);
                    } else {
                        String packageName = (String) call.argument("package");
                        AssetKeyResolver resolver = (AssetKeyResolver) binding.assets.loader;
                        // With a package, the key looked up is "packages/<package>/<uri>" built
                        // with File.separator; for example package "p" and uri "a.mp4" give
                        // "packages/p/a.mp4".
                        String assetKey = packageName == null ? resolver.lookupKey(uriString) : resolver.lookupKey("packages" + File.separator + packageName + File.separator + uriString);
                        uri = Uri.parse("asset:///".concat(assetKey));
                    }
                    break;
                default:
                    uri = Uri.parse(uriString);
                    break;
            }
        }
        // width, height, videoWidth and videoHeight are required; a missing value throws at its
        // getClass() call before any surface is created.
        Object widthArgument = call.argument("width");
        widthArgument.getClass();
        int width = ((Number) widthArgument).intValue();
        Object heightArgument = call.argument("height");
        heightArgument.getClass();
        int height = ((Number) heightArgument).intValue();
        Object videoWidthArgument = call.argument("videoWidth");
        videoWidthArgument.getClass();
        int videoWidth = ((Number) videoWidthArgument).intValue();
        Object videoHeightArgument = call.argument("videoHeight");
        videoHeightArgument.getClass();
        VideoDimensions videoDimensions = new VideoDimensions(width, height, videoWidth, ((Number) videoHeightArgument).intValue(), readRect(call, "colorRect"), readRect(call, "alphaRect"));
        // Missing headers become the shared empty map rather than null.
        Map map = (Map) call.argument("headers");
        if (map == null) {
            map = BlankMap.INSTANCE;
        }
        TextureRegistry textures = binding.textures;
        textures.getClass();
        TextureRegistry.SurfaceProducer producer = textures.createSurfaceProducer(TextureRegistry.SurfaceLifecycle.manual);
        ExoVideoPlayer exoVideoPlayer;
        // The producer is obtained before the try, so a failure while reading volume or looping,
        // or while building the player, releases it before the exception is rethrown.
        try {
            Context context = binding.context;
            context.getClass();
            uri.getClass();
            Object volumeArgument = call.argument("volume");
            volumeArgument.getClass();
            double volume = ((Number) volumeArgument).doubleValue();
            Object loopingArgument = call.argument("looping");
            loopingArgument.getClass();
            Boolean looping = (Boolean) loopingArgument;
            EventSink events = new EventSink(this, playerId);
            exoVideoPlayer = new ExoVideoPlayer(context, producer, videoDimensions, uri, map, (float) volume, looping.booleanValue(), events);
        } catch (Exception e) {
            producer.release();
            throw e;
        }
        // An earlier player stored under the same id is replaced in the map here and disposed.
        ExoVideoPlayer previous = (ExoVideoPlayer) this.players.put(Integer.valueOf(playerId), exoVideoPlayer);
        if (previous != null) previous.dispose();
        return producer.id();
    }

    /**
     * The players are copied and the map is cleared before any dispose runs, so the map is already
     * empty even if a dispose call throws.
     */
    public final void releaseAll() {
        HashMap map = this.players;
        Collection collectionValues = map.values();
        collectionValues.getClass();
        Iterable snapshot = CollectionUtil.snapshot(collectionValues);
        map.clear();
        Iterator it = snapshot.iterator();
        while (it.hasNext()) {
            ((ExoVideoPlayer) it.next()).dispose();
        }
    }

    @Override // unnamed.EnginePlugin
    public final void onAttachedToEngine(EngineBinding engineBinding) {
        engineBinding.getClass();
        this.binding = engineBinding;
        BinaryMessenger messenger = engineBinding.messenger;
        PluginChannel pluginChannel = new PluginChannel(messenger, "helalchat/alfa_video");
        pluginChannel.setHandler(this);
        this.channel = pluginChannel;
    }

    @Override // unnamed.EnginePlugin
    public final void onDetachedFromEngine(EngineBinding engineBinding) {
        engineBinding.getClass();
        // Players are released while the channel is still set, and the handler, channel and
        // binding are cleared after them.
        releaseAll();
        PluginChannel pluginChannel = this.channel;
        if (pluginChannel != null) {
            pluginChannel.setHandler(null);
        }
        this.channel = null;
        this.binding = null;
    }

    @Override // unnamed.MethodHandler
    public final void onMethodCall(MethodCallData methodCallData, MethodResultSink methodResultSink) {
        methodCallData.getClass();
        String method = methodCallData.method;
        // reset is the only method that needs no playerId.
        if (method.equals("reset")) {
            releaseAll();
            ((MethodReply) methodResultSink).success(null);
            return;
        }
        // A missing playerId, or a non-integer one that fails the cast, rejects every other
        // method.
        Integer num = (Integer) methodCallData.argument("playerId");
        if (num == null) {
            ((MethodReply) methodResultSink).error("decoder", "playerId yok", null);
            return;
        }
        int playerId = num.intValue();
        if (method.equals("create")) {
            try {
                Map reply = Collections.singletonMap("textureId", Long.valueOf(createPlayer(playerId, methodCallData)));
                reply.getClass();
                ((MethodReply) methodResultSink).success(reply);
                return;
            } catch (Exception e) {
                // createPlayer stores a player only on success, so any entry removed here came
                // from an earlier create with the same id.
                ExoVideoPlayer exoVideoPlayer = (ExoVideoPlayer) this.players.remove(Integer.valueOf(playerId));
                if (exoVideoPlayer != null) {
                    exoVideoPlayer.dispose();
                }
                ((MethodReply) methodResultSink).error(e instanceof UnsupportedOperationException ? "unsupported" : "decoder", e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName(), null);
                return;
            }
        }
        // dispose always succeeds, even when no player exists for the id.
        if (method.equals("dispose")) {
            ExoVideoPlayer removed = (ExoVideoPlayer) this.players.remove(Integer.valueOf(playerId));
            if (removed != null) {
                removed.dispose();
            }
            ((MethodReply) methodResultSink).success(null);
            return;
        }
        // All remaining methods need a live player, otherwise a "decoder" error naming the id is
        // sent.
        ExoVideoPlayer videoPlayer = (ExoVideoPlayer) this.players.get(Integer.valueOf(playerId));
        if (videoPlayer == null) {
            ((MethodReply) methodResultSink).error("decoder", "Oyuncu yok: ".concat(String.valueOf(playerId)), null);
            return;
        }
        ExoPlayerImpl player = videoPlayer.player;
        // Each recognised method breaks to a single success reply after the switch, while unknown
        // names return notImplemented and skip it.
        switch (method) {
            case "setVolume":
                Object volumeArgument = methodCallData.argument("volume");
                volumeArgument.getClass();
                player.setVolume(FloatRange.clamp((float) ((Number) volumeArgument).doubleValue(), 0.0f, 1.0f));
                break;
            case "seekToStart":
                player.seekTo(player.getCurrentMediaItemIndex(), 0L);
                break;
            case "setLooping":
                Object loopingArgument = methodCallData.argument("looping");
                loopingArgument.getClass();
                player.setRepeatMode(((Boolean) loopingArgument).booleanValue() ? 1 : 0);
                break;
            case "play":
                // Restart from the beginning when playback has ended.
                if (player.getPlaybackState() == 4) {
                    player.seekTo(player.getCurrentMediaItemIndex(), 0L);
                }
                player.setPlayWhenReady(true);
                break;
            case "pause":
                player.setPlayWhenReady(false);
                break;
            default:
                ((MethodReply) methodResultSink).notImplemented();
                return;
        }
        ((MethodReply) methodResultSink).success(null);
    }
}
