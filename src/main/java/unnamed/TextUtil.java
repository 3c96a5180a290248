/*
 * String helpers: whole-string matching with optional case folding, splitting on any of several
 * characters (empty parts kept), whitespace trimming, and removal of the indentation that all
 * non-blank lines of an embedded source text share.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class TextUtil {
    public static boolean matches(String a, String b, boolean ignoreCase) {
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    public static List<String> split(String text, char[] delimiters) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if (new String(delimiters).indexOf(text.charAt(i)) >= 0) {
                parts.add(text.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(text.substring(start));
        return parts;
    }

    public static CharSequence trim(String text) {
        return text.strip();
    }

    // Drops a blank first and last line, then cuts the smallest indentation of the non-blank lines.
    public static String trimIndent(String text) {
        List<String> lines = new ArrayList<>(List.of(text.split("\n", -1)));
        if (!lines.isEmpty() && lines.get(0).isBlank()) {
            lines.remove(0);
        }
        if (!lines.isEmpty() && lines.get(lines.size() - 1).isBlank()) {
            lines.remove(lines.size() - 1);
        }
        int indent = Integer.MAX_VALUE;
        for (String line : lines) {
            if (!line.isBlank()) {
                indent = Math.min(indent, line.length() - line.stripLeading().length());
            }
        }
        for (int i = 0; i < lines.size(); i++) {
            lines.set(i, lines.get(i).isBlank() ? "" : lines.get(i).substring(indent));
        }
        return String.join("\n", lines);
    }
}
