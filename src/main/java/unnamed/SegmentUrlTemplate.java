/*
 * A DASH segment URL template. build replaces $RepresentationID$, $Number$, $Bandwidth$ and $Time$
 * with the given values, the last three taking an optional printf width such as $Number%05d$, and
 * turns $$ into a single $. Any other text, and an unknown or unclosed identifier, stays as it is.
 */
package unnamed;

import java.util.Locale;

public final class SegmentUrlTemplate {
    public final String template;

    public SegmentUrlTemplate(String template) {
        this.template = template;
    }

    public String build(long segmentNumber, int bitrate, String representationId, long time) {
        StringBuilder url = new StringBuilder();
        int pos = 0;
        while (pos < template.length()) {
            int open = template.indexOf('$', pos);
            int close = open == -1 ? -1 : template.indexOf('$', open + 1);
            if (close == -1) {
                url.append(template, pos, template.length());
                break;
            }
            url.append(template, pos, open);
            String tag = template.substring(open + 1, close);
            int percent = tag.indexOf('%');
            String name = percent == -1 ? tag : tag.substring(0, percent);
            String format = percent == -1 ? "%d" : tag.substring(percent);
            if (tag.isEmpty()) {
                url.append('$');
            } else if (tag.equals("RepresentationID")) {
                url.append(representationId);
            } else if (name.equals("Number")) {
                url.append(String.format(Locale.US, format, segmentNumber));
            } else if (name.equals("Bandwidth")) {
                url.append(String.format(Locale.US, format, bitrate));
            } else if (name.equals("Time")) {
                url.append(String.format(Locale.US, format, time));
            } else {
                url.append(template, open, close + 1);
            }
            pos = close + 1;
        }
        return url.toString();
    }
}
