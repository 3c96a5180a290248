/*
 * The media spec a recorder observes; a recording's video is set up from its videoSettings.
 */
package unnamed;

public final class VideoSpecSource {
    public final VideoSettings videoSettings;

    public VideoSpecSource(VideoSettings videoSettings) {
        this.videoSettings = videoSettings;
    }
}
