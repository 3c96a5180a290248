/*
 * Hands telemetry events to Google's logging service. That service is not rebuilt: events sent
 * are kept in order in sent.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class EventTransport {
    public final List<EventHolder> sent = new ArrayList<>();

    public synchronized void send(EventHolder holder) {
        sent.add(holder);
    }
}
