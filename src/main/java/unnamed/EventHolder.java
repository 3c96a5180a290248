/*
 * A telemetry event on its way to the transport: the event payload and the app install info.
 */
package unnamed;

public final class EventHolder {
    public Object payload;
    public Object info;

    public EventHolder(Object payload) {
        this.payload = payload;
    }
}
