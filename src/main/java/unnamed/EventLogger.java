/*
 * Logs telemetry events with their codes to Google's logging service. That service is not
 * rebuilt: logged events are kept in order in logged, their codes in codes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class EventLogger {
    public final List<LogEvent> logged = new ArrayList<>();
    public final List<Integer> codes = new ArrayList<>();

    public synchronized void log(LogEvent event, int code) {
        logged.add(event);
        codes.add(code);
    }
}
