/*
 * Stand-in for ML Kit (Google services, not rebuilt): a model served from the cloud, known by its
 * backend name and hash.
 */
package com.google.mlkit.common.model;

public class RemoteModel {
    private final String modelName;
    private final String modelHash;

    public RemoteModel(String modelName, String modelHash) {
        this.modelName = modelName;
        this.modelHash = modelHash;
    }

    public String getModelHash() {
        return modelHash;
    }

    public String getModelNameForBackend() {
        return modelName;
    }
}
