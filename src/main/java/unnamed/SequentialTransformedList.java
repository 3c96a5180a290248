/*
 * Live view of a sequential list with a function applied to each element as the iterator reads
 * it, so no element is reached by index.
 */
package unnamed;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.AbstractSequentialList;
import java.util.List;
import java.util.ListIterator;

public final class SequentialTransformedList extends AbstractSequentialList {
    public final List fromList;
    public final Function function;

    public SequentialTransformedList(List fromList, Function function) {
        this.fromList = Checks.checkNotNull(fromList);
        this.function = Checks.checkNotNull(function);
    }

    @Override
    public int size() {
        return this.fromList.size();
    }

    @Override
    public ListIterator listIterator(int index) {
        // Guava's transformed view: set and add are refused, remove goes to fromList.
        return Lists.transform(this.fromList, this.function).listIterator(index);
    }
}
