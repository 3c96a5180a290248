/*
 * Single-argument functions chosen by kind and exposed as three shared instances built in the
 * static block. Kind 0 turns a File into a FilePath of its canonical absolute path. Kind 1 formats
 * a map entry with a PreferenceKey key as an indented line. Any other kind checks the Context
 * argument for null and returns Defaults.EMPTY. Exceptions thrown inside apply, including the
 * checked IOException from path resolution, leave unwrapped.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.Map;

public final class MultiFunction extends AbstractFunction implements UnaryFunction {
    public static final MultiFunction FILE_CANONICAL;
    public static final MultiFunction ENTRY_FORMAT;
    public static final MultiFunction CONTEXT_CHECK;
    public final int kind;

    public MultiFunction(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        try {
            String str;
            switch (kind) {
                case 0:
                    File file = (File) obj;
                    file.getClass();
                    // Canonical resolution removes relative segments and links, so differently
                    // written paths to the same file give the same string.
                    String path = file.getCanonicalFile().getAbsolutePath();
                    path.getClass();
                    return new FilePath(path);
                case 1:
                    Map.Entry entry = (Map.Entry) obj;
                    entry.getClass();
                    Object valueObj = entry.getValue();
                    // Byte arrays are listed element by element because String.valueOf on an array
                    // gives only its type and hash. For example, {1, -2} becomes "[1, -2]".
                    if (valueObj instanceof byte[]) {
                        byte[] bytes = (byte[]) valueObj;
                        StringBuilder sb = new StringBuilder();
                        sb.append("[");
                        int i = 0;
                        for (byte b : bytes) {
                            i++;
                            // The counter only decides whether a separator goes before the
                            // element.
                            if (i > 1) {
                                sb.append(", ");
                            }
                            sb.append(String.valueOf(b));
                        }
                        sb.append("]");
                        str = sb.toString();
                    } else {
                        str = String.valueOf(entry.getValue());
                    }
                    // Output is two spaces, the key name, " = ", then the value, for example "
                    // volume = [1, -2]".
                    StringBuilder sb2 = new StringBuilder("  ");
                    sb2.append(((PreferenceKey) entry.getKey()).name);
                    sb2.append(" = ");
                    sb2.append(str);
                    return sb2.toString();
                default:
                    ((Context) obj).getClass();
                    return Defaults.EMPTY;
            }
        } catch (Throwable thrown) {
            // Callers see the original exception type, checked or not, rather than a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure turns this cast into a no-op, so the same Throwable is thrown whatever its type.
        throw (T) thrown;
    }

    static {
        // The kind values 0, 1 and 2 must match the switch cases in apply.
        FILE_CANONICAL = new MultiFunction(1, 0);
        ENTRY_FORMAT = new MultiFunction(1, 1);
        CONTEXT_CHECK = new MultiFunction(1, 2);
    }
}
