/*
 * Live view of a sequential list with a function applied to each element as the iterator reads
 * it, so no element is reached by index.
 */
package unnamed;

import com.google.common.base.Function;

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
        ListIterator from = this.fromList.listIterator(index);
        return new ListIterator() {
            @Override
            public boolean hasNext() {
                return from.hasNext();
            }

            @Override
            public Object next() {
                return function.apply(from.next());
            }

            @Override
            public boolean hasPrevious() {
                return from.hasPrevious();
            }

            @Override
            public Object previous() {
                return function.apply(from.previous());
            }

            @Override
            public int nextIndex() {
                return from.nextIndex();
            }

            @Override
            public int previousIndex() {
                return from.previousIndex();
            }

            @Override
            public void remove() {
                from.remove();
            }

            @Override
            public void set(Object e) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void add(Object e) {
                throw new UnsupportedOperationException();
            }
        };
    }
}
