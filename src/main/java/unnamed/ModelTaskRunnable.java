/*
 * Runs one of three telemetry tasks chosen by kind, with target, holder, payload and detail
 * carrying the objects that each branch casts. Kind 0 fills a vision event with the model name,
 * app details, device language tags and instance id. Kind 1 fills a model event through buildInfo.
 * Any other kind records a cloud model download with its type, hash, status, size and timings read
 * from SharedPrefManager. Every branch sets the event type on the holder's payload, attaches the
 * info and sends the holder through the logger's transport.
 */
package unnamed;

import android.content.res.Resources;
import android.os.LocaleList;
import android.os.SystemClock;

import com.google.mlkit.common.model.RemoteModel;
import com.google.mlkit.common.sdkinternal.CommonUtils;
import com.google.mlkit.common.sdkinternal.ModelType;
import com.google.mlkit.common.sdkinternal.SharedPrefManager;

import java.util.Arrays;

public final class ModelTaskRunnable implements Runnable {
   /**
    * 0 and 1 select their own branches and every other value runs the download branch, so the four
    * object fields must match the casts of the branch chosen.
    */
   public final int kind;
   public final Object target;
   public final Object holder;
   public final Object payload;
   public final Object detail;

   public ModelTaskRunnable(Object target, Object holder, Object payload, Object detail, int kind) {
      this.kind = kind;
      this.target = target;
      this.holder = holder;
      this.payload = payload;
      this.detail = detail;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0: {
            VisionEventLogger logger = (VisionEventLogger)this.target;
            EventHolder eventHolder = (EventHolder)this.holder;
            VisionEventType eventType = (VisionEventType)this.payload;
            String libraryVersion = (String)this.detail;
            VisionEventPayload eventPayload = (VisionEventPayload)eventHolder.payload;
            eventPayload.eventType = eventType;
            VisionModelDescriptor descriptor = (VisionModelDescriptor)eventPayload.modelInfo;
            String modelName;
            // A missing descriptor and a null or empty name both become "NA".
            if (descriptor != null) {
               modelName = descriptor.modelName;
               if (modelName == null || modelName.isEmpty()) {
                  modelName = "NA";
               }
            } else {
               modelName = "NA";
            }

            VideoEncoderSession info = new VideoEncoderSession(2);
            info.appName = logger.appName;
            info.appVersion = logger.appVersion;
            ArrayBackedList languageTags;
            // The device's language tags are collected once and cached.
            synchronized (VisionEventLogger.class) {
               languageTags = VisionEventLogger.cachedLanguageTags;
               if (languageTags == null) {
                  LocaleList locales = Resources.getSystem().getConfiguration().getLocales();
                  LocaleListWrapper wrapper = new LocaleListWrapper(new PlatformLocaleList(locales));
                  Object[] tags = new Object[4];
                  int index = 0;
                  int count = 0;
                  while (index < wrapper.impl.locales.size()) {
                     String tag = CommonUtils.languageTagFromLocale(wrapper.impl.locales.get(index));
                     // getClass makes a null tag throw NullPointerException instead of being
                     // stored.
                     tag.getClass();
                     int newCount = count + 1;
                     int length = tags.length;
                     // The array grows by about half plus one: with 4 slots and a fifth tag,
                     // newLength is 4 + 2 + 1 = 7.
                     if (length < newCount) {
                        int newLength = length + (length >> 1) + 1;
                        if (newLength < newCount) {
                           int highestOneBit = Integer.highestOneBit(count);
                           newLength = highestOneBit + highestOneBit;
                        }

                        // A negative length means the int addition overflowed, so it is clamped to
                        // Integer.MAX_VALUE.
                        if (newLength < 0) {
                           newLength = Integer.MAX_VALUE;
                        }

                        tags = Arrays.copyOf(tags, newLength);
                     }

                     tags[count] = tag;
                     index++;
                     count = newCount;
                  }

                  // With no locales the shared EMPTY list is cached; otherwise the list wraps only
                  // the first count slots of tags.
                  if (count == 0) {
                     languageTags = ArrayBackedList.EMPTY;
                  } else {
                     languageTags = new ArrayBackedList(tags, count);
                  }

                  VisionEventLogger.cachedLanguageTags = languageTags;
               }
            }

            info.languages = languageTags;
            info.enabled = Boolean.TRUE;
            info.modelName = modelName;
            info.libraryVersion = libraryVersion;
            String instanceId;
            // An explicit instance id override takes precedence over the id stored in
            // SharedPrefManager.
            if (logger.instanceIdOverride.isPresent()) {
               instanceId = (String)logger.instanceIdOverride.get();
            } else {
               instanceId = logger.prefs.getMlSdkInstanceId();
            }

            info.instanceId = instanceId;
            info.schemaVersion = 10;
            info.sdkVersion = logger.sdkVersion;
            eventHolder.info = info;
            logger.transport.send(eventHolder);
            break;
         }
         case 1: {
            ModelEventLogger logger = (ModelEventLogger)this.target;
            EventHolder eventHolder = (EventHolder)this.holder;
            ModelEventType eventType = (ModelEventType)this.payload;
            String libraryVersion = (String)this.detail;
            logger.getClass();
            CodecRequest request = (CodecRequest)eventHolder.payload;
            request.value = eventType;
            ModelDescriptor descriptor = (ModelDescriptor)request.model;
            String modelName;
            // The same "NA" fallback as kind 0, applied to a missing descriptor or a null or empty
            // name in one condition.
            if (descriptor == null || (modelName = descriptor.modelName) == null || modelName.isEmpty()) {
               modelName = "NA";
            }

            eventHolder.info = logger.buildInfo(modelName, libraryVersion);
            logger.transport.send(eventHolder);
            break;
         }
         default: {
            ModelEventLogger logger = (ModelEventLogger)this.target;
            EventHolder eventHolder = (EventHolder)this.holder;
            ModelDownloadEvent downloadEvent = (ModelDownloadEvent)this.payload;
            RemoteModel remoteModel = (RemoteModel)this.detail;
            // The download branch always reports MODEL_DOWNLOAD, whatever else the event holds.
            ModelEventType eventType = ModelEventType.MODEL_DOWNLOAD;
            CodecRequest request = (CodecRequest)eventHolder.payload;
            request.value = eventType;
            OptionalValue versionOverride = logger.versionOverride;
            String version;
            // A version override takes precedence; otherwise the version is looked up in
            // VersionRegistry by componentName.
            if (versionOverride.isPresent()) {
               version = (String)versionOverride.get();
            } else {
               version = VersionRegistry.INSTANCE.versionOf(logger.componentName);
            }

            eventHolder.info = logger.buildInfo("NA", version);
            SharedPrefManager prefs = logger.prefs;
            ModelLogger remoteLogger = RemoteModelLogging.LOGGER;
            ModelType modelType = downloadEvent.modelType;
            String modelHash = remoteModel.getModelHash();
            VideoEncoderSession optionsBuilder = new VideoEncoderSession(13);
            ModelInfoBuilder infoBuilder = new ModelInfoBuilder();
            infoBuilder.name = remoteModel.getModelNameForBackend();
            infoBuilder.origin = ModelOrigin.CLOUD;
            // A null model hash is sent as an empty string.
            if (modelHash == null) {
               infoBuilder.hash = "";
            } else {
               infoBuilder.hash = modelHash;
            }

            ModelKind modelKind;
            // Maps by ordinal: 2 gives BASE_TRANSLATE, 4 gives CUSTOM, 5 gives BASE_DIGITAL_INK,
            // and every other ordinal gives TYPE_UNKNOWN.
            switch (modelType.ordinal()) {
               case 2:
                  modelKind = ModelKind.BASE_TRANSLATE;
                  break;
               case 3:
               default:
                  modelKind = ModelKind.TYPE_UNKNOWN;
                  break;
               case 4:
                  modelKind = ModelKind.CUSTOM;
                  break;
               case 5:
                  modelKind = ModelKind.BASE_DIGITAL_INK;
            }

            infoBuilder.type = modelKind;
            optionsBuilder.modelInfo = new ModelInfo(infoBuilder);
            ModelOptions options = new ModelOptions(optionsBuilder);
            CodecRequest download = new CodecRequest();
            download.details = downloadEvent.result;
            download.status = downloadEvent.status;
            download.size = (long)downloadEvent.size;
            download.model = options;
            if (downloadEvent.recordFirstUse) {
               long downloadBeginMs = prefs.getModelDownloadBeginTimeMs(remoteModel);
               // A zero begin time means none was recorded, so only an error is logged and no
               // duration is set.
               if (downloadBeginMs == 0L) {
                  remoteLogger.e("RemoteModelUtils", "Model downloaded without its beginning time recorded.");
               } else {
                  long firstUseMs = prefs.getModelFirstUseTimeMs(remoteModel);
                  // The first-use time is stored on first sight, so later download events measure
                  // against the same moment.
                  if (firstUseMs == 0L) {
                     firstUseMs = SystemClock.elapsedRealtime();
                     prefs.setModelFirstUseTimeMs(remoteModel, firstUseMs);
                  }

                  // Subtraction binds before the mask, which clears the sign bit of the
                  // difference: a begin of 5000 and a first use of 12000 give 7000.
                  download.value = firstUseMs - downloadBeginMs & Long.MAX_VALUE;
               }
            }

            if (downloadEvent.recordDownloadTime) {
               long downloadBeginMs = prefs.getModelDownloadBeginTimeMs(remoteModel);
               if (downloadBeginMs == 0L) {
                  remoteLogger.e("RemoteModelUtils", "Model downloaded without its beginning time recorded.");
               } else {
                  // Download time runs from the recorded begin time to now on the elapsed-realtime
                  // clock, with the same sign-bit mask.
                  download.downloadTimeMs = (SystemClock.elapsedRealtime() - downloadBeginMs) & Long.MAX_VALUE;
               }
            }

            // The download details go on the holder's payload just before the single send.
            request.details = new DownloadInfo(download);
            logger.transport.send(eventHolder);
         }
      }

   }
}
