/*
 * The method codecs platform channels are made with.
 */
package unnamed;

public final class MethodCodecs {
    public static final MethodCodecs STANDARD = new MethodCodecs();

    private MethodCodecs() {
    }
}
