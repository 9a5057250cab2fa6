package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.linq;

import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions.Func1;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions.Func2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iterators.SelectManyIterator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.EnumTagValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Nullable2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Vector2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.comparers.ObjectComparer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.disposal.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.collections.ResettableIterable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ResettableIterator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

// LINQ-style query operations over a resettable iterable.
public final class LinqEnumerable<T> implements ResettableIterable<T> {
    private final ResettableIterable<T> source;
    private final Class elementType;
    private static final String predicateName = "predicate";
    private static final String emptyMessage = "Enumerable is empty";

    private DisposableState state = new DisposableState();

    /**
     * Constructor to initialize an instance of LinqEnumerable from specified
     * iterable.
     *
     * @param elementType Element type.
     * @param source Source object.
     */
    public LinqEnumerable(Class<T> elementType, ResettableIterable<T> source) {
        this.elementType = elementType;
        this.source = source;
    }

    /**
     * Initializes an instance of LinqEnumerable from specified ResettableIterable
     * and state.
     *
     * @param elementType Element type.
     * @param source Source object.
     * @param state Enumerable state.
     */
    public LinqEnumerable(Class<T> elementType, ResettableIterable<T> source, DisposableState state) {
        this.elementType = elementType;
        this.source = source;
        this.state = state;
    }

    /**
     * An LinqEnumerable that projects elements of the source list by applying the
     * provided selector.
     *
     * @param selector A function that converts objects of type T to objects of
     * type TTo.
     * @return An LinqEnumerable that enumerates through Selected elements of the
     * source and converts them to objects of type TTo.
     */
    public final <TTo> LinqEnumerable<TTo> select(Func1<T, TTo> selector) {
        // The result gets a new empty state; disposables registered on this enumerable stay here
        // and are not passed to the projected one. The same holds for selectAs, where and take.
        return new LinqEnumerable<>(this.elementType, new SelectIterator(this.source, selector));
    }

    public final <TTo> LinqEnumerable<TTo> selectAs(Class<TTo> elementType, Func1<T, TTo> selector) {
        return new LinqEnumerable<>(elementType, new SelectIterator(this.source, selector));
    }

    /**
     * An LinqEnumerable that filters elements of the source list by applying the
     * Provided predicate.
     *
     * @param predicate A predicate used to filter object of the source.
     * @return An LinqEnumerable that enumerates through objects of the source
     * that match the provided predicate.
     */
    public LinqEnumerable<T> where(Func1<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException(predicateName);
        }

        return new LinqEnumerable<>(this.elementType, new WhereIterator(this.source, predicate));
    }

    /**
     * Calculates the sum of the List.
     *
     * @param selector A function that converts objects of type T to their
     * corresponding integer values.
     * @return The sum of values of all selected elements in source.
     */
    public final Integer sumInt(Func1<T, Integer> selector) {
        return LinqHelper.sumInt(select(selector));
    }

    public final long sumLong(Func1<T, Long> selector) {
        return LinqHelper.sumLong(select(selector));
    }

    public final float sumFloat(Func1<T, Float> selector) {
        return LinqHelper.sumFloat(select(selector));
    }

    public final double sumDouble(Func1<T, Double> selector) {
        return LinqHelper.sumDouble(select(selector));
    }

    /**
     * Three paths. If the source is already a ResettableIterable and the requested type equals or
     * is a supertype of the element type, the source is reused without a per-element wrapper. If
     * the element type has an enum tag, each element is converted through Base64.changeType with
     * the tag of the target type. Otherwise each element is cast unchecked.
     */
    @SuppressWarnings("unchecked")
    public final <TTo> LinqEnumerable<TTo> cast(final Class<TTo> type) {
        ResettableIterable<TTo> cast = TypeUtils.asType(this.source, ResettableIterable.class);
        if (cast != null && (this.elementType.equals(type) || type.isAssignableFrom(this.elementType))) {
            LinqEnumerable<TTo> linqEnumerable = new LinqEnumerable<TTo>(type, cast);
            linqEnumerable.state = this.state.copy();
            return linqEnumerable;
        }
        
        if (TypeUtils.getEnumTag(this.elementType).isEnum()) {
            // One-element array so the anonymous class below can read the tag through a final
            // local.
            final EnumTagValue[] tags = new EnumTagValue[]{TypeUtils.getEnumTag(type)};
            return this.<TTo>selectAs(type, new Func1<T, TTo>() {
                @Override
                public TTo invoke(T o) {
                    return (TTo) Base64.changeType(o, tags[0], CultureInfo2.current());
                }
            });
        }

        // Items with incompatible types are not converted to a default value of TTo.
        return this.<TTo>selectAs(type, new Func1<T, TTo>() {
            @Override
            public TTo invoke(T o) {
                return (TTo) o;
            }
        });
    }

    /**
     * The checks compare against primitive class objects, for example Integer.TYPE, which is
     * int.class. Passing Integer.class therefore does not sum but falls through to maxWith with
     * the default comparer.
     */
    public final T toValue(Class<?> type) {
        if (type == Integer.TYPE) {
            return (T) (Integer) LinqHelper.sumInt((ResettableIterable<Integer>) this.source);
        }
        else if (type == Long.TYPE) {
            return (T) (Long) LinqHelper.sumLong((ResettableIterable<Long>) this.source);
        }
        else if (type == Float.TYPE) {
            return (T) (Float) LinqHelper.sumFloat((ResettableIterable<Float>) this.source);
        }
        else if (type == Double.TYPE) {
            return (T) (Double) LinqHelper.sumDouble((ResettableIterable<Double>) this.source);
        }
        else {
            return maxWith(ObjectComparer.<T>defaultComparer());
        }
    }

    public final T maxWith(ObjectComparer<T> comparer) {
        if (comparer == null) {
            throw new ArgumentNullException("comparer", "comparer is null.");
        }
        return LinqHelper.<T>maxWith(this.elementType, this.source, comparer);
    }

    /**
     * Calculates the minimum value in the List.
     *
     * @param selector A function that converts objects of type T to their
     * corresponding integer values.
     * @return The minimum value of all selected elements in source.
     */
    public final int minInt(Func1<T, Integer> selector) {
        return LinqHelper.minInt(select(selector));
    }

    public final long minLong(Func1<T, Long> selector) {        
        return LinqHelper.minLong(select(selector));
    }

    public final float minFloat(Func1<T, Float> selector) {
        return LinqHelper.minFloat(select(selector));
    }

    public final double minDouble(Func1<T, Double> selector) {
        return LinqHelper.minDouble(select(selector));
    }

    public final T maxValue() {
        if (elementType == Integer.TYPE) {
            return (T) (Integer) LinqHelper.maxInt((ResettableIterable<Integer>) this.source);
        } else if (elementType == Float.TYPE) {
            return (T) (Float) LinqHelper.maxFloat((ResettableIterable<Float>) this.source);
        } else if (elementType == Double.TYPE) {
            return (T) (Double) LinqHelper.maxDouble((ResettableIterable<Double>) this.source);
        } else {
            return maxWith(ObjectComparer.<T>defaultComparer());
        }
    }

    /**
     * Projects each element of a sequence to an Enumerable and flattens the
     * resulting sequences into one sequence.
     *
     * @param elementType Type of selected elements.
     * @param selector A transform function to apply to each element.
     * @return An LinqEnumerable
     */
    public final <TTo> LinqEnumerable<TTo> selectMany(Class<TTo> elementType, Func1<T, ResettableIterable<TTo>> selector) {
        if (selector == null) {
            throw new ArgumentNullException("selector");
        }

        LinqEnumerable<TTo> linqEnumerable = new LinqEnumerable<TTo>(elementType, new SelectManyIterator(this.source, selector));
        linqEnumerable.state = this.state.copy();
        return linqEnumerable;
    }

    public final T minWith(ObjectComparer<T> comparer) {
        if (comparer == null) {
            throw new ArgumentNullException("comparer", "comparer is null.");
        }

        // The comparer is passed as a raw Comparator because of the helper's signature; no
        // conversion takes place.
        return LinqHelper.<T>minWith(this.elementType, this.source, (Comparator) comparer);
    }

    public final float averageFloat(Func1<T, Float> selector) {
        return LinqHelper.averageFloat(select(selector));
    }

    public final double averageDouble(Func1<T, Double> selector) {
        return LinqHelper.averageDouble(select(selector));
    }

    public final float maxFloat(Func1<T, Float> selector) {
        return LinqHelper.maxFloat(select(selector));
    }

    public final double maxDouble(Func1<T, Double> selector) {
        return LinqHelper.maxDouble(select(selector));
    }

    /**
     * Returns a value that indicates whether all objects in a sequence
     * satisfy a condition.
     *
     * @param predicate A function to test each element for a condition.
     * @return True if all elements in the source pass the test in the specified
     * predicate; otherwise false.
     */
    public final boolean all(Func1<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException("predicate");
        }
        Iterator<T> iterator = this.source.iterator();
        try {
            while (iterator.hasNext()) {
                if (!predicate.invoke(iterator.next())) {
                    return false;
                }
            }
            return true;
        } finally {
            if (TypeUtils.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Determines whether the sequence contains any elements.
     *
     * @return true if the source sequence contains any elements; otherwise,
     * false.
     */
    public final boolean any() {
        if (TypeUtils.isInstance(this.source, ArrayHelper2.class)) {
            return TypeUtils.<ArrayHelper2>cast(this.source, ArrayHelper2.class).size() > 0;
        } else {
            Iterator<T> iterator = this.source.iterator();
            return iterator.hasNext();
        }
    }

    /**
     * Returns a value that indicates whether any object in a sequence
     * satisfies a condition.
     *
     * @param predicate A function to test for a condition.
     * @return true if the predicate produces true for any element of the
     * sequence; otherwise false.
     */
    public final boolean anyMatch(Func1<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException("predicate");
        }
        Iterator<T> iterator = this.source.iterator();
        try {
            while (iterator.hasNext()) {
                if (predicate.invoke(iterator.next())) {
                    return true;
                }
            }
            return false;
        } finally {
            if (TypeUtils.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns the number of elements in the sequence.
     *
     * @return The number of elements in the input sequence.
     */
    public final int count() {
        if (TypeUtils.isInstance(this.source, ArrayHelper2.class)) {
            return TypeUtils.<ArrayHelper2>cast(this.source, ArrayHelper2.class).size();
        } else if (TypeUtils.isInstance(this.source, ObjectList.class)) {
            return ((ObjectList) this.source).size();
        } else {
            int count = 0;
            Iterator<T> iterator = this.source.iterator();
            while (iterator.hasNext()) {
                iterator.next();
                count++;
            }
            return count;
        }
    }

    /**
     * Returns a number that represents how many elements in the specified
     * sequence satisfy a condition.
     *
     * @param predicate A function to test each element for a condition.
     * @return A number that represents how many elements in the sequence
     * satisfy the condition in the predicate function.
     */
    public final int countWhere(Func1<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException("predicate");
        }

        int count = 0;
        Iterator<T> iterator = this.source.iterator();
        try {
            while (iterator.hasNext()) {
                if (predicate.invoke(iterator.next())) {
                    count++;
                }
            }
        } finally {
            if (TypeUtils.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return count;
    }

    public Long minLongOrNull(Func1<T, Long> selector) {
        return LinqHelper.minLongOrNull(select(selector));
    }

    public Double minDoubleOrNull(Func1<T, Double> selector) {
        return LinqHelper.minDoubleOrNull(select(selector));
    }

    @Override
    public final ResettableIterator<T> iterator() {
        if (!this.state.disposables.isEmpty()) {
            ResettableIterator<T> result = new DisposableListIterator<T>(this.source, this.state.disposables);
            this.state.disposables.clear();
            return result;
        } else {
            return this.source.iterator();
        }
    }

    /**
     * A null argument is ignored. Returns this enumerable so calls can be chained. Registered
     * objects are disposed by the next iterator obtained from iterator(), not by the query methods
     * below, which call source.iterator() directly.
     */
    public LinqEnumerable<T> addDisposable(Disposable disposable) {
        if (disposable != null) {
            this.state.disposables.add(disposable);
        }
        return this;
    }

    /**
     * Iterator returned by iterator() when disposables were registered; disposing it also disposes
     * every resource registered through addDisposable before it was created.
     */
    private static class DisposableListIterator<T> extends DisposableResource implements ResettableIterator<T> {
        private final ResettableIterator<T> iterator;
        private final List<Disposable> disposables;

        /**
         * The list is copied because the caller clears the shared list right after this
         * constructor returns; keeping a reference would leave this iterator with nothing to
         * dispose.
         */
        DisposableListIterator(ResettableIterable<T> source, List<Disposable> disposables) {
            this.iterator = source.iterator();
            this.disposables = new ArrayList<Disposable>();
            this.disposables.addAll(disposables);
        }

        @Override
        public T next() {
            return this.iterator.next();
        }

        @Override
        public boolean hasNext() {
            return this.iterator.hasNext();
        }

        @Override
        public void reset() {
            this.iterator.reset();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * The registered disposables are released before the wrapped iterator, and then the base
         * class finishes its own release.
         */
        @Override
        protected void releaseManagedResources() {
            for (Disposable disposable : this.disposables) {
                disposable.dispose();
            }
            this.iterator.dispose();
            super.releaseManagedResources();
        }
    }

    /**
     * Creates an array from the sequence.
     *
     * @return An array that contains the elements from the input sequence.
     */
    @SuppressWarnings("unchecked")
    public final T[] toArray() {
        if (TypeUtils.isInstance(this.source, ArrayHelper2.class)) {
            ArrayHelper2 list = TypeUtils.<ArrayHelper2>cast(this.source, ArrayHelper2.class);
            // For an ArrayHelper2 source the exact size is known, so the array is allocated once
            // and filled by copyTo.
            int size = list.size();
            T[] array = (T[]) TypeUtils.newArray(elementType, new int[]{size});
            ArrayHelper2.copyTo(list, ArrayHelper2.wrap((Object) array), size);
            return array;
        } else {
            ObjectList<T> list;
            if (TypeUtils.isInstance(this.source, ObjectList.class)) {
                list = (ObjectList<T>) this.source;
                return list.toArray((T[]) TypeUtils.newArray(elementType, new int[]{list.size()}));
            } else {
                list = new ObjectList<T>();
                Iterator<T> iterator = this.source.iterator();
                try {
                    while (iterator.hasNext()) {
                        list.addItem(iterator.next());
                    }
                } finally {
                    if (TypeUtils.isType(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                // For a general source the element count is unknown until iteration ends, so the
                // items are first collected in an ObjectList.
                return list.toArray((T[]) TypeUtils.newArray(elementType, new int[]{0}));
            }
        }
    }

    /**
     * Creates a List from the sequence.
     *
     * @return List<T> that contains the elements from the input sequence.
     */
    public final ObjectList<T> toList() {
        ObjectList<T> list = new ObjectList<T>();
        Iterator<T> iterator = this.source.iterator();
        try {
            while (iterator.hasNext()) {
                list.addItem(iterator.next());
            }
        } finally {
            if (TypeUtils.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return list;
    }

    /**
     * Returns the first element of the sequence.
     *
     * @return The first element in the sequence.
     */
    public final T first() {
        if (TypeUtils.isInstance(this.source, ArrayHelper2.class)) {
            ArrayHelper2 array = TypeUtils.<ArrayHelper2>cast(this.source, ArrayHelper2.class);
            if (array.size() == 0) {
                throw new ArgumentException(emptyMessage);
            } else {
                return (T) array.get(0);
            }
        } else {
            Iterator<T> iterator = this.source.iterator();
            try {
                if (iterator.hasNext()) {
                    return (T) iterator.next();
                }
            } finally {
                if (TypeUtils.isType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            throw new ArgumentException(emptyMessage);
        }
    }

    /**
     * Returns the first element of a sequence that satisfies a condition.
     *
     * @param predicate A function to test each element for a condition.
     * @return The first element in the sequence that passes the test in the
     * specified predicate function.
     */
    @SuppressWarnings("unchecked")
    public final T firstMatch(Func1<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException("predicate");
        } else {
            Iterator<T> iterator = this.source.iterator();
            T item;
            try {
                while (iterator.hasNext()) {
                    item = iterator.next();
                    if (predicate.invoke(item)) {
                        return item;
                    }
                }
            } finally {
                if (TypeUtils.isType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            throw new ArgumentException("Enumerable doesn't contain the item you are looking for");
        }
    }

    /**
     * Returns the first element of a sequence, or a default value if the
     * sequence contains no elements.
     *
     * @return default(T) if source is empty, otherwise, the first element in
     * source.
     */
    @SuppressWarnings("unchecked")
    public final T firstOrDefault() {
        if (TypeUtils.isInstance(this.source, ArrayHelper2.class)) {
            ArrayHelper2 array = TypeUtils.<ArrayHelper2>cast(this.source, ArrayHelper2.class);
            if (array.size() == 0) {
                return (T) TypeUtils.defaultValue(elementType);
            } else {
                return (T) array.get(0);
            }
        } else {
            Iterator<T> iterator = this.source.iterator();
            try {
                if (iterator.hasNext()) {
                    return (T) iterator.next();
                }
            } finally {
                if (TypeUtils.isType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            return (T) TypeUtils.defaultValue(elementType);
        }
    }

    /**
     * Returns the first element of a sequence, or a default value if the
     * sequence contains no elements.
     *
     * @param predicate A function to test each element for a condition.
     * @return default(T) if source is empty, or if no elements pass the test in
     * the predicate function; otherwise, the first element that passes the test
     * in the predicate function.
     */
    @SuppressWarnings("unchecked")
    public final T firstMatchOrDefault(Func1<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException("predicate");
        } else {
            Iterator<T> iterator = this.source.iterator();
            T item;
            try {
                while (iterator.hasNext()) {
                    item = iterator.next();
                    if (predicate.invoke(item)) {
                        return item;
                    }
                }
            } finally {
                if (TypeUtils.isType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            return (T) TypeUtils.defaultValue(elementType);
        }
    }

    /**
     * Returns the last element of the sequence.
     *
     * @return The last element in the sequence.
     */
    @SuppressWarnings("unchecked")
    public final T last() {
        if (TypeUtils.isInstance(this.source, ArrayHelper2.class)) {
            ArrayHelper2 array = TypeUtils.<ArrayHelper2>cast(this.source, ArrayHelper2.class);
            if (array.size() == 0) {
                throw new ArgumentException(emptyMessage);
            } else {
                return (T) array.get(array.size() - 1);
            }
        } else {
            // The initial default value is never returned; it only gives the variable a value
            // before the loop.
            T item = (T) TypeUtils.defaultValue(elementType);
            boolean found = false;
            Iterator<T> iterator = this.source.iterator();
            try {
                while (iterator.hasNext()) {
                    item = iterator.next();
                    found = true;
                }
            } finally {
                if (TypeUtils.isType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            if (!found) {
                throw new ArgumentException(emptyMessage);
            }
            return item;
        }
    }

    /**
     * Returns the last element of a sequence that satisfies a condition.
     *
     * @param predicate A function to test each element for a condition.
     * @return The last element in the sequence that passes the test in the
     * specified predicate function.
     */
    @SuppressWarnings("unchecked")
    public final T lastMatch(Func1<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException("predicate");
        } else {
            T item = (T) TypeUtils.defaultValue(elementType);
            boolean found = false;
            Iterator<T> iterator = this.source.iterator();
            try {
                while (iterator.hasNext()) {
                    T current = iterator.next();
                    if (predicate.invoke(current)) {
                        item = current;
                        found = true;
                    }
                }
            } finally {
                if (TypeUtils.isType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            if (!found) {
                throw new ArgumentException("Enumerable doesn't contain the item you are looking for");
            }
            return item;
        }
    }

    /**
     * Returns the last element of a sequence, or a default value if the
     * sequence contains no elements.
     *
     * @return default(T) if source is empty, otherwise, the last element in
     * source.
     */
    @SuppressWarnings("unchecked")
    public final T lastOrDefault() {
        if (TypeUtils.isInstance(this.source, ArrayHelper2.class)) {
            ArrayHelper2 array = TypeUtils.<ArrayHelper2>cast(this.source, ArrayHelper2.class);
            if (array.size() == 0) {
                return (T) TypeUtils.defaultValue(elementType);
            } else {
                return (T) array.get(array.size() - 1);
            }
        } else {
            T item = (T) TypeUtils.defaultValue(elementType);
            Iterator<T> iterator = this.source.iterator();
            try {
                while (iterator.hasNext()) {
                    item = iterator.next();
                }
            } finally {
                if (TypeUtils.isType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            return item;
        }
    }

    /**
     * Returns the last element of a sequence, or a default value if the
     * sequence contains no elements.
     *
     * @param predicate A function to test each element for a condition.
     * @return default(T) if source is empty, or if no elements pass the test in
     * the predicate function; otherwise, the last element that passes the test
     * in the predicate function.
     */
    @SuppressWarnings("unchecked")
    public final T lastMatchOrDefault(Func1<T, Boolean> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException("predicate");
        } else {
            T item = (T) TypeUtils.defaultValue(elementType);
            Iterator<T> iterator = this.source.iterator();
            try {
                while (iterator.hasNext()) {
                    T current = iterator.next();
                    if (predicate.invoke(current)) {
                        item = current;
                    }
                }
            } finally {
                if (TypeUtils.isType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            return item;
        }
    }

    /**
     * Returns a specified number of contiguous elements from the start of a
     * sequence.
     *
     * @param count The number of elements to return.
     * @return An LinqEnumerable that contains the specified number of elements
     * from the start of the input sequence.
     */
    public final LinqEnumerable<T> take(int count) {
        return new LinqEnumerable<T>(this.elementType, new LimitIterator(this.source, count));
    }

    /**
     * Bypasses a specified number of elements in a sequence and then returns
     * the remaining elements.
     *
     * @param count The number of elements to skip before returning the
     * remaining elements.
     * @return An LinqEnumerable that contains the elements that occur after the
     * specified index in the input sequence.
     */
    public final LinqEnumerable<T> skip(int count) {
        return new LinqEnumerable<T>(this.elementType, new SkipIterator(this.source, count, this.state.copy()));
    }

    /**
     * Calculates the sum of the List.
     *
     * @param selector A function that converts objects of type T to their
     * corresponding values.
     * @return The sum of values of all selected elements in source.
     */
    public Vector2 sumOfValues(Func1<T, Vector2> selector) {
        return LinqHelper.sumOfValues(select(selector));
    }

    /**
     * Applies an accumulator function over a sequence.
     *
     * @param seed The initial accumulator value.
     * @param func An accumulator function to be invoked on each element.
     * @param result A function to transform the final accumulator value into
     * the result value.
     * @return The transformed final accumulator value.
     */
    public <TAccumulate, TResult> TResult aggregate(TAccumulate seed, Func2<TAccumulate, T, TAccumulate> func, Func1<TAccumulate, TResult> result) {
        return LinqHelper.aggregate(this.source, seed, func, result);
    }

    /**
     * Filters the items of a sequence based on a specified type.
     *
     * @param type Type that source should be filtered by.
     * @return An LinqEnumerable filtered by a specific type.
     */
    @SuppressWarnings("unchecked")
    public <TTo> LinqEnumerable<TTo> ofType(final Class<TTo> type) {
        final ResettableIterable<T> source = this.source;
        return source != null && (this.elementType.equals(type) || type.isAssignableFrom(this.elementType))
                ? new LinqEnumerable<TTo>(type, (ResettableIterable<TTo>) source, this.state.copy())
                : this
                .where(new Func1<T, Boolean>() {
                    public Boolean isOfType(T item) {
                        return item != null && type.isAssignableFrom(item.getClass());
                    }

                    @Override
                    public Boolean invoke(T item) {
                        return isOfType(item);
                    }
                })
                .<TTo>cast(type);
    }

    public Nullable2<Vector2> orderBy(Func1<T, Vector2> selector) {
        // Pending disposables are handed over only once: the first iterator created after they
        // were added receives them, and the list is then cleared so a later iterator cannot
        // dispose them a second time. The wrapper must be built before the clear, because it
        // copies the list in its constructor.
        return LinqHelper.orderBy(select(selector));
    }

    public int maxInt(Func1<T, Integer> selector) {
        return LinqHelper.maxInt(select(selector));
    }

    public Vector2 maxOfValues(Func1<T, Vector2> selector) {
        return LinqHelper.maxOfValues(select(selector));
    }

    /**
     * Returns the median value of a sequence.
     *
     * @param selector A function that converts objects of type T to their
     * corresponding float values.
     * @return Median value of a sequence.
     */
    public float medianFloat(Func1<T, Float> selector) 
    {
        return LinqHelper.medianFloat(select(selector));
    }

    /**
     * Yields at most {@code limit} elements of the source.
     */
    private static class LimitIterator<T> implements ResettableIterator<T>, ResettableIterable<T> {
        private final ResettableIterator<T> iterator;
        private final int limit;
        private int count;

        LimitIterator(ResettableIterable<T> source, int limit) {
            this.iterator = source.iterator();
            this.limit = limit;
            this.resetCount();
        }

        public final T next() {
            return this.iterator.next();
        }

        public final boolean hasNext() {
            // The limit is counted against hasNext calls, and the counter is zeroed again by
            // reset().
            if (this.count >= this.limit) {
                return false;
            }

            this.count++;
            return this.iterator.hasNext();
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

        public final void reset() {
            this.iterator.reset();
            this.resetCount();
        }

        public final ResettableIterator<T> iterator() {
            return this;
        }

        public final void dispose() {
            this.iterator.dispose();
        }

        private void resetCount() {
            this.count = 0;
        }
    }

    /**
     * Skips the first {@code skipCount} elements of the source, also after a reset.
     */
    private static class SkipIterator<T> implements ResettableIterator<T>, ResettableIterable<T> {
        private final ResettableIterator<T> iterator;
        private final int skipCount;
        private final DisposableState state;

        SkipIterator(ResettableIterable<T> source, int skipCount, DisposableState state) {
            this.iterator = source.iterator();
            this.skipCount = skipCount;
            this.state = state;
            this.skipItems();
        }

        public final T next() {
            return this.iterator.next();
        }

        public final boolean hasNext() {
            return this.iterator.hasNext();
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

        public final void reset() {
            this.iterator.reset();
            this.skipItems();
        }

        public final ResettableIterator<T> iterator() {
            return this;
        }

        public final void dispose() {
            this.iterator.dispose();
        }

        private void skipItems() {
            // The n-- > 0 loop skips nothing for a zero or negative count. A count larger than the
            // sequence simply exhausts it, because the hasNext guard prevents a next() call past
            // the end.
            for (int n = this.skipCount; n-- > 0; ) {
                if (this.iterator.hasNext()) {
                    this.iterator.next();
                }
            }
        }
    }

    /**
     * Yields the source elements that match the predicate.
     */
    private static class WhereIterator<T> implements ResettableIterator<T>, ResettableIterable<T> {
        private final Func1<T, Boolean> predicate;
        private final ResettableIterator<T> iterator;
        private T current;
        private boolean hasCurrent;

        WhereIterator(ResettableIterable<T> source, Func1<T, Boolean> predicate) {
            this.predicate = predicate;
            this.iterator = source.iterator();
        }

        public final T next() {
            if (!this.hasNext()) {
                throw new NoSuchElementException();
            }
            this.hasCurrent = false;
            return this.current;
        }

        public final boolean hasNext() {
            if (this.hasCurrent) {
                return true;
            }
            while (this.iterator.hasNext()) {
                T item = this.iterator.next();
                if (this.predicate.invoke(item)) {
                    this.current = item;
                    this.hasCurrent = true;
                    return true;
                }
            }
            return false;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

        public final void reset() {
            this.iterator.reset();
            this.hasCurrent = false;
        }

        public final ResettableIterator<T> iterator() {
            return this;
        }

        public final void dispose() {
            this.iterator.dispose();
        }
    }

    /**
     * Yields the source elements converted by the selector.
     */
    private static class SelectIterator<T, TTo> implements ResettableIterator<TTo>, ResettableIterable<TTo> {
        private final Func1<T, TTo> selector;
        private final ResettableIterator<T> iterator;

        SelectIterator(ResettableIterable<T> source, Func1<T, TTo> selector) {
            this.selector = selector;
            this.iterator = source.iterator();
        }

        public final TTo next() {
            return this.selector.invoke(this.iterator.next());
        }

        public final boolean hasNext() {
            return this.iterator.hasNext();
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

        public final void reset() {
            this.iterator.reset();
        }

        public final ResettableIterator<TTo> iterator() {
            return this;
        }

        public final void dispose() {
            this.iterator.dispose();
        }
    }
}
