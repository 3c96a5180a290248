/*
 * Helpers for building lists. newArrayList copies its varargs into an ArrayList with spare
 * capacity, and transformList wraps a list in a view type chosen by whether the source supports
 * random access.
 */
package unnamed;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public abstract class ListUtils {
   public static ArrayList newArrayList(Object... elements) {
      Preconditions.checkNotNull(elements);
      int length = elements.length;
      CollectionChecks.checkNonNegative(length, "arraySize");
      // Capacity is the length plus 5 plus a tenth of the length, so 20 elements give 20 + 5 + 2 =
      // 27; the sum is done in long and saturated to int so a huge length cannot overflow.
      int capacity = IntCasts.saturatedCast((long)length + 5L + length / 10);
      ArrayList list = new ArrayList(capacity);
      Collections.addAll(list, elements);
      return list;
   }

   public static AbstractList transformList(List fromList, Function function) {
      AbstractList result;
      if (fromList instanceof RandomAccess) {
         result = new RandomAccessTransformedList(fromList, function);
      } else {
         result = new SequentialTransformedList(fromList, function);
      }

      return result;
   }
}
