/*
 * Contract for a platform DRM backend. It covers session crypto configuration, key requests,
 * restores and removal, key status queries, provisioning, byte properties, metrics, an event
 * listener and release. getKeyRequest may throw NotProvisionedException, which the
 * getProvisionRequest and provideProvisionResponse pair exists to resolve.
 */
package unnamed;

import android.media.DeniedByServerException;
import android.media.MediaDrmException;
import android.media.NotProvisionedException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface DrmSession {
   void closeSession(byte[] sessionId);

   MediaCryptoConfig createMediaCrypto(byte[] sessionId);

   DrmMetrics getMetrics();

   int getMaxSessionCount();

   DrmKeyRequest getKeyRequest(byte[] scope, List schemeData, int keyType, HashMap optionalParameters) throws NotProvisionedException;

   byte[] getProvisionRequest() throws MediaDrmException;

   Map queryKeyStatus(byte[] sessionId);

   void restoreKeys(byte[] sessionId, byte[] keySetId);

   void removeKeys(byte[] sessionId) throws DeniedByServerException;

   boolean setPropertyBytes(String propertyName, byte[] value);

   byte[] provideProvisionResponse(byte[] scope, byte[] response) throws DeniedByServerException, NotProvisionedException;

   void setEventListener(DrmEventListener listener);

   /**
    * The default does nothing, so an implementation overrides it only if it must react to session
    * events.
    */
   default void onSessionEvent(byte[] sessionId, SessionContext context) {
   }

   void release();
}
