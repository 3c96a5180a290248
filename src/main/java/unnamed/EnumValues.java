/*
 * The read-only list of an enum's constants, in declaration order.
 */
package unnamed;

import java.util.List;

public interface EnumValues<E extends Enum<E>> extends List<E> {
}
