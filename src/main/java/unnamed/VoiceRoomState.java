/*
 * What the voice room's foreground notification shows: the room title and text, whether the user
 * holds a seat, whether the microphone is open and whether the user wants the microphone.
 */
package unnamed;

public final class VoiceRoomState {
    public final String title;
    public final String text;
    public final boolean seated;
    public final boolean micOpen;
    public final boolean wantMic;

    public VoiceRoomState(String title, String text, boolean seated, boolean micOpen, boolean wantMic) {
        this.title = title;
        this.text = text;
        this.seated = seated;
        this.micOpen = micOpen;
        this.wantMic = wantMic;
    }
}
