/*
 * What a model download reports: the model's type, the result and status, the size, and whether
 * the time to first use and the download time are recorded.
 */
package unnamed;

import com.google.mlkit.common.sdkinternal.ModelType;

public final class ModelDownloadEvent {
    public ModelType modelType;
    public Object result;
    public Object status;
    public int size;
    public boolean recordFirstUse;
    public boolean recordDownloadTime;
}
