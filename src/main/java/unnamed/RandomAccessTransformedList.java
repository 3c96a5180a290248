/*
 * Live view of a random-access list with a function applied to each element as it is read.
 */
package unnamed;

import com.google.common.base.Function;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

public final class RandomAccessTransformedList extends AbstractList implements RandomAccess {
    public final List fromList;
    public final Function function;

    public RandomAccessTransformedList(List fromList, Function function) {
        this.fromList = Checks.checkNotNull(fromList);
        this.function = Checks.checkNotNull(function);
    }

    @Override
    public Object get(int index) {
        return this.function.apply(this.fromList.get(index));
    }

    @Override
    public int size() {
        return this.fromList.size();
    }
}
