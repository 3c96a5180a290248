/*
 * Download details of a model event, copied from the request that collected them: status,
 * size, model, time to first use and download time.
 */
package unnamed;

public final class DownloadInfo {
    public final Object status;
    public final long size;
    public final ModelOptions model;
    public final Long firstUseMs;
    public final long downloadTimeMs;

    public DownloadInfo(CodecRequest request) {
        this.status = request.status;
        this.size = request.size;
        this.model = (ModelOptions) request.model;
        this.firstUseMs = (Long) request.value;
        this.downloadTimeMs = request.downloadTimeMs;
    }
}
