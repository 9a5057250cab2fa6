/*
 * Wraps a lazily enumerated sequence in a chainable query object with LINQ-style operators.
 * Chaining methods such as select, where, take, skip, cast and selectMany return a new
 * EnumerableQuery around a private enumerable that pulls from the current source. Each private
 * wrapper opens its source iterator in its own constructor and returns itself from iterator(), so
 * a built chain is traversed once unless reset is called. Most terminal methods (first, last,
 * toArray, countWhere and the like) walk the source once and dispose the iterator in a finally
 * block when it is IDisposable. The elementType class drives default values, array creation and
 * the primitive min dispatch, while a NullHandler list of disposables is either handed to the
 * first iterator() call or disposed at finalization.
 */
package com.belvovio.parser.internal.linq;

import com.belvovio.parser.internal.c.a.i.DisposableObject;
import com.belvovio.parser.internal.engine.shared.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.engine.shared.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.engine.shared.runtime.internal.collections.Comparer;
import com.belvovio.parser.internal.engine.shared.runtime.internal.culture.Culture;
import com.belvovio.parser.internal.engine.shared.runtime.internal.enumerables.SelectManyEnumerable;
import com.belvovio.parser.internal.engine.shared.runtime.internal.functions.Projection;
import com.belvovio.parser.internal.engine.shared.runtime.internal.util.ArrayUtils;
import com.belvovio.parser.internal.engine.shared.runtime.internal.util.Base64;
import com.belvovio.parser.internal.engine.shared.runtime.internal.util.Handle;
import com.belvovio.parser.internal.engine.shared.runtime.internal.util.ObjectWriter;
import com.belvovio.parser.internal.engine.shared.runtime.internal.util.ValueWrapper;
import com.belvovio.parser.internal.engine.shared.runtime.internal.types.TypeUtils;
import com.belvovio.parser.internal.engine.shared.runtime.system.IDisposable;
import com.belvovio.parser.internal.engine.shared.runtime.system.collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.engine.shared.runtime.system.collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.engine.shared.runtime.system.collections.Generic.List;

import java.util.Comparator;
import java.util.Iterator;

/**
 * Query node over a source sequence. The node holds no cursor of its own; position lives in the
 * source's enumerator, so several operators called on the same node share that enumerator's
 * progress.
 */
public final class EnumerableQuery<T> implements IGenericEnumerable<T> {
    /**
     * Raw class recorded for the elements; it need not match T after select, which keeps the
     * previous value. It feeds TypeUtils.defaultValue, TypeUtils.newArray and the
     * int/long/float/double checks in min.
     */
    private final Class elementType;
    private final IGenericEnumerable<T> source;
    /**
     * Disposables owned by this query. They are moved out to a DisposingEnumerator on the first
     * iterator() call, or disposed by finalize if no iterator ever took them.
     */
    private NullHandler disposables = new NullHandler();

    /**
     * Starts with an empty NullHandler from the field initializer.
     */
    public EnumerableQuery(Class<T> elementType, IGenericEnumerable<T> source) {
        this.elementType = elementType;
        this.source = source;
    }

    /**
     * Uses the given handler as is rather than a copy, so callers that must not share state pass
     * disposables.copy(), as ofType does.
     */
    public EnumerableQuery(Class<T> elementType, IGenericEnumerable<T> source, NullHandler disposables) {
        this.elementType = elementType;
        this.source = source;
        this.disposables = disposables;
    }

    /**
     * Disposes whatever disposables were never handed to an iterator, then empties the list so a
     * repeated run disposes nothing twice.
     */
    @Override
    protected void finalize() throws Throwable {
        for (IDisposable disposable : disposables.items)
            disposable.dispose();

        disposables.items.clear();
        super.finalize();
    }

    //region Projection
    public final <TTo> EnumerableQuery<TTo> select(Projection.Projector<T, TTo> projector) {
        return new EnumerableQuery<TTo>(elementType, new SelectEnumerable<T, TTo>(source, projector));
    }

    /**
     * Same as select, but records type as the new elementType, which cast relies on for
     * conversions.
     */
    public final <TTo> EnumerableQuery<TTo> selectAs(Class<TTo> type, Projection.Projector<T, TTo> projector) {
        return new EnumerableQuery<TTo>(type, new SelectEnumerable<T, TTo>(source, projector));
    }

    /**
     * The predicate is checked here, at build time, so a null fails immediately rather than during
     * the first traversal.
     */
    public EnumerableQuery<T> where(Projection.Projector<T, Boolean> predicate) {
        if (predicate == null)
            throw new ArgumentNullException("predicate");

        return new EnumerableQuery<T>(
                elementType,
                new WhereEnumerable(source, predicate)
        );
    }

    /**
     * Projects each element to an Integer and hands the projected query to Aggregates; the other
     * sum, min, max, average and median helpers below follow the same project-then-aggregate
     * pattern.
     */
    public final Integer sumInt(Projection.Projector<T, Integer> projector) {
        return Aggregates.sumInt(select(projector));
    }

    public final long sumLong(Projection.Projector<T, Long> projector) {
        return Aggregates.sumLong(select(projector));
    }

    public final float sumFloat(Projection.Projector<T, Float> projector) {
        return Aggregates.sumFloat(select(projector));
    }

    public final double sumDouble(Projection.Projector<T, Double> projector) {
        return Aggregates.sumDouble(select(projector));
    }

    /**
     * Picks one of three strategies: rewrap the same source when the types are already compatible,
     * convert element by element when the current element class is primitive, or plain unchecked
     * casts otherwise.
     */
    public final <TTo> EnumerableQuery<TTo> cast(Class<TTo> type) {
        // The compatible case needs the source as an IGenericEnumerable; a null here sends the
        // call to the other two branches.
        IGenericEnumerable enumerable = TypeUtils.asType(source, IGenericEnumerable.class);
        // Exact match or target being a supertype, e.g. elementType Integer and type Number, means
        // no per-element work is needed.
        if (enumerable != null && (elementType.equals(type) || type.isAssignableFrom(elementType))) {
            EnumerableQuery<TTo> result = new EnumerableQuery<TTo>(type, enumerable);
            // The new query gets its own copy of the disposables so disposing through one query
            // does not empty the other's list.
            result.disposables = this.disposables.copy();
            return result;
        } else if (TypeUtils.getType(elementType).isPrimitive()) {
            // One-slot array holds the target writer that the anonymous projector captures.
            final ObjectWriter[] targets = new ObjectWriter[1];
            targets[0] = TypeUtils.getType(type);
            return this.selectAs(type, new Projection.Projector<T, TTo>() {
                @Override
                public TTo invoke(T o) {
                    // Converts with the invariant culture so the result does not depend on the
                    // running locale.
                    return (TTo) Base64.changeType(o, targets[0], Culture.getInvariant());
                }
            });
        } else {
            return this.selectAs(type, new Projection.Projector<T, TTo>() {
                @Override
                public TTo invoke(T o) {
                    // Unchecked cast; a wrong element class surfaces only where the caller uses
                    // the element as TTo.
                    return (TTo)o;
                }
            });
        }
    }

    //endregion

    public final T minOrDefault(Class<?> type) {
        // Dispatches on the type argument, not on elementType, so the caller decides which numeric
        // aggregate runs and the source is cast to a sequence of that boxed type; other types fall
        // back to the default comparer.
        if(type == int.class) {
            return (T)(Integer)Aggregates.minInt((IGenericEnumerable<Integer>)source);
        }
        if(type == long.class) {
            return (T)(Long)Aggregates.minLong((IGenericEnumerable<Long>)source);
        }
        if(type == float.class) {
            return (T)(Float)Aggregates.minFloat((IGenericEnumerable<Float>)source);
        }
        if(type == double.class) {
            return (T)(Double)Aggregates.minDouble((IGenericEnumerable<Double>)source);
        }
        return minWith(Comparer.getDefault());
    }

    public final T minWith(Comparer<T> comparer) {
        // Rejects a null comparer before any enumeration happens.
        if (comparer == null)
            throw new ArgumentNullException("comparer", "comparer is null.");

        // elementType is passed along with the source so Aggregates can work with the element
        // class.
        return Aggregates.minWith(elementType, source, comparer);
    }

    public final int minInt(Projection.Projector<T, Integer> projector) {
        return Aggregates.minInt(select(projector));
    }

    public final long minLong(Projection.Projector<T, Long> projector) {
        return Aggregates.minLong(select(projector));
    }

    public final float minFloat(Projection.Projector<T, Float> projector) {
        return Aggregates.minFloat(select(projector));
    }

    public final double minDouble(Projection.Projector<T, Double> projector) {
        return Aggregates.minDouble(select(projector));
    }

    /**
     * Same dispatch as minOrDefault but keyed on the recorded elementType, so a query built with
     * select over ints but still tagged with an older class falls to the comparer path.
     */
    public final T min() {
        if(elementType == int.class) {
            return (T)(Integer)Aggregates.minInt((IGenericEnumerable<Integer>)source);
        }
        if(elementType == long.class) {
            return (T)(Long)Aggregates.minLong((IGenericEnumerable<Long>)source);
        }
        if(elementType == float.class) {
            return (T)(Float)Aggregates.minFloat((IGenericEnumerable<Float>)source);
        }
        if(elementType == double.class) {
            return (T)(Double)Aggregates.minDouble((IGenericEnumerable<Double>)source);
        }
        return minWith(Comparer.getDefault());
    }

    public final T maxWith(Comparer<T> comparer) {
        if (comparer == null)
            throw new ArgumentNullException("comparer", "comparer is null.");

        // The comparer is passed as a java.util.Comparator through a raw cast.
        return Aggregates.maxWith(elementType, source, (Comparator) comparer);
    }

    public final float maxFloat(Projection.Projector<T, Float> projector) {
        return Aggregates.maxFloat(select(projector));
    }

    public final double maxDouble(Projection.Projector<T, Double> projector) {
        return Aggregates.maxDouble(select(projector));
    }

    public final float averageFloat(Projection.Projector<T, Float> projector) {
        return Aggregates.averageFloat(select(projector));
    }

    public final double averageDouble(Projection.Projector<T, Double> projector) {
        return Aggregates.averageDouble(select(projector));
    }

    /**
     * Returns true when the sequence ends without a false result, including for an empty sequence;
     * the first false stops the walk, skips the rest and returns false.
     */
    public final boolean all(Projection.Projector<T, Boolean> predicate) {
        if (predicate == null)
            throw new ArgumentNullException("predicate");

        Iterator<T> iterator = source.iterator();
        try {
            while (true){
                if (iterator.hasNext() == false)
                    return true;
                if (predicate.invoke(iterator.next()) == false)
                    break;
            }
        } finally {
            // Runs on both the early return and the break, so a disposable iterator is released
            // however the loop ends.
            if (TypeUtils.canCast(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }
        return false;
    }

    /**
     * An ArrayUtils source is answered from its length without enumerating; otherwise one hasNext
     * call decides, and that iterator is not disposed here.
     */
    public final boolean any() {
        if (TypeUtils.isInstance(source, ArrayUtils.class)) {
            ArrayUtils array = TypeUtils.cast(source, ArrayUtils.class);
            return array.getLength() > 0;
        }

        return source.iterator().hasNext();
    }

    /**
     * Returns true as soon as an element satisfies the predicate and false when the sequence ends
     * first, so an empty sequence yields false; e.g. [1, 4] with x > 3 gives true at the second
     * element.
     */
    public final boolean none(Projection.Projector<T, Boolean> predicate) {
        if (predicate == null)
            throw new ArgumentNullException("predicate");

        Iterator<T> iterator = source.iterator();
        try {
            while (true) {
                if (iterator.hasNext() == false)
                    return false;
                if (predicate.invoke(iterator.next()) == true)
                    break;
            }
        } finally {
            if (TypeUtils.canCast(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }
        return true;
    }

    /**
     * Array and List sources are counted from their stored length; any other source is walked to
     * its end, which consumes shared enumerators such as those returned by the private wrappers.
     */
    public final int count() {
        if (TypeUtils.isInstance(source, ArrayUtils.class)) {
            ArrayUtils array = TypeUtils.cast(source, ArrayUtils.class);
            return array.getLength();
        } else if (TypeUtils.isInstance(source, List.class)) {
            List list = (List) source;
            return list.size();
        }

        int count = 0;
        Iterator iterator = source.iterator();
        while (iterator.hasNext()) {
            count++;
            iterator.next();
        }
        return count;
    }

    /**
     * Always walks the whole sequence, invoking the predicate once per element, e.g. [1, 2, 3]
     * with odd gives 2.
     */
    public final int countWhere(Projection.Projector<T, Boolean> predicate) {
        if (predicate == null)
            throw new ArgumentNullException("predicate");

        int count = 0;
        Iterator<T> iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                if (predicate.invoke(iterator.next()) == true)
                    count++;
            }
        } finally {
            if (TypeUtils.canCast(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }
        return count;
    }

    /**
     * Delegates to the nullable Long sum of the projected values.
     */
    public Long sumLongOrNull(Projection.Projector<T, Long> projector) {
        return Aggregates.sumLongOrNull(select(projector));
    }

    public Double sumDoubleOrNull(Projection.Projector<T, Double> projector) {
        return Aggregates.sumDoubleOrNull(select(projector));
    }

    /**
     * Hands pending disposables to a DisposingEnumerator, which owns them from then on; clearing
     * the list afterwards means only the first call carries them and finalize will not dispose
     * them again.
     */
    @Override
    public final IGenericEnumerator<T> iterator() {
        if (!disposables.items.isEmpty()) {
            DisposingEnumerator<T> enumerator = new DisposingEnumerator<T>(source, disposables.items);
            disposables.items.clear();
            return enumerator;
        }

        return source.iterator();
    }

    /**
     * Null is ignored; returns this so calls can be chained.
     */
    public EnumerableQuery<T> addDisposable(IDisposable disposable) {
        if (disposable != null)
            disposables.items.add(disposable);

        return this;
    }

    /**
     * Three paths: copy straight from an ArrayUtils source, convert a List source, or collect any
     * other sequence into a List first.
     */
    public final T[] toArray() {
        if (TypeUtils.isInstance(source, ArrayUtils.class)) {
            ArrayUtils array = TypeUtils.cast(source, ArrayUtils.class);

            int size = array.getLength();
            // Creates the array through TypeUtils.newArray with elementType so its runtime
            // component class is the recorded one, not Object.
            T[] result = (T[]) TypeUtils.newArray(elementType, new int[] {size});
            ArrayUtils.copy(array, ArrayUtils.wrap((Object) result), size);
            return result;
        } else if (TypeUtils.isInstance(source, List.class)) {
            List list = (List) source;
            // Presized to list.size() so the array passed in can hold every element.
            return (T[])list.toArray((T[])TypeUtils.newArray(elementType, new int[] { list.size() }));
        }
        List<T> list = new List<T>();
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                list.addItem((T) iterator.next());
            }
        } finally {
            if (TypeUtils.canCast(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        // A zero-length array of elementType is passed as the element type for list.toArray.
        return (T[])list.toArray((T[])TypeUtils.newArray(elementType, new int[] { 0 }));
    }

    /**
     * Always enumerates, even for array or list sources, and disposes the iterator afterwards.
     */
    public final List<T> toList() {
        List<T> list = new List<T>();
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                list.addItem((T) iterator.next());
            }
        } finally {
            if (TypeUtils.canCast(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        return list;
    }

    /**
     * An empty ArrayUtils source throws at once; otherwise only one element is pulled from the
     * iterator before disposal.
     */
    public final T first() {
        if (TypeUtils.isInstance(source, ArrayUtils.class)) {
            ArrayUtils array = TypeUtils.cast(source, ArrayUtils.class);
            if (array.getLength() == 0)
                throw new ArgumentException("Enumerable is empty");
            return (T) array.getValue(0);
        }

        Iterator iterator = source.iterator();
        try {
            if (iterator.hasNext())
                return (T)iterator.next();
        } finally {
            if (TypeUtils.canCast(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        // Reached only when the iterator had no element; the finally block has already disposed
        // it.
        throw new ArgumentException("Enumerable is empty");
    }

    /**
     * Stops at the first match, so later elements are never pulled or tested; no match throws
     * ArgumentException after the iterator is disposed.
     */
    public final T firstWhere(Projection.Projector<T, Boolean> predicate) {
        if (predicate == null)
            throw new ArgumentNullException("predicate");

        Iterator<T> iterator = source.iterator();
        try {
            while (iterator.hasNext()){
                Object value = iterator.next();
                if (predicate.invoke((T)value))
                    return (T)value;
            }
        } finally {
            if (TypeUtils.canCast(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        throw new ArgumentException("Enumerable doesn't contain the item you are looking for");
    }

    /**
     * Returns TypeUtils.defaultValue(elementType) for an empty sequence instead of throwing.
     */
    public final T firstOrDefault() {
        if (TypeUtils.isInstance(source, ArrayUtils.class)) {
            ArrayUtils array = TypeUtils.cast(source, ArrayUtils.class);
            if (array.getLength() == 0)
                return (T)TypeUtils.defaultValue(elementType);
            return (T) array.getValue(0);
        }

        Iterator iterator = source.iterator();
        try {
            if (iterator.hasNext()){
                return (T)iterator.next();
            }
        } finally {
            if (TypeUtils.canCast(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        return (T)TypeUtils.defaultValue(elementType);
    }


    /**
     * Like firstWhere, but an unmatched or empty sequence gives the default value of elementType.
     */
    public final T firstWhereOrDefault(Projection.Projector<T, Boolean> predicate){
        if (predicate == null)
            throw new ArgumentNullException("predicate");

        Iterator<T> iterator = source.iterator();
        try {
            while (iterator.hasNext()){
                Object value = iterator.next();
                if (predicate.invoke((T)value))
                    return (T)value;
            }
        } finally {
            if (TypeUtils.canCast(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        return (T)TypeUtils.defaultValue(elementType);
    }

    /**
     * An ArrayUtils source is indexed directly at length - 1; any other source is walked to its
     * end.
     */
    public final T last() {
        if (TypeUtils.isInstance(source, ArrayUtils.class)) {
            ArrayUtils array = TypeUtils.cast(source, ArrayUtils.class);
            if (array.getLength() == 0)
                throw new ArgumentException("Enumerable is empty");
            return (T) array.getValue(array.getLength() - 1);
        }

        // The found flag separates an empty sequence from one whose last element equals the
        // default value, e.g. a last element of 0 for ints.
        boolean found = false;
        Object last = TypeUtils.defaultValue(elementType);
        Iterator<T> iterator = source.iterator();
        try {
            while (iterator.hasNext()){
                last = iterator.next();
                found = true;
            }
        } finally {
            if (TypeUtils.canCast(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }

        if (found == false)
            throw new ArgumentException("Enumerable is empty");

        return (T)last;
    }

    /**
     * Scans the whole sequence and keeps the latest match, e.g. [2, 5, 4, 7] with even gives 4;
     * the found flag makes a missing match throw even when the default would be a valid value.
     */
    public final T lastWhere(Projection.Projector<T, Boolean> predicate) {
        if (predicate == null)
            throw new ArgumentNullException("predicate");

        boolean found = false;
        Object last = TypeUtils.defaultValue(elementType);
        Iterator<T> iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                Object value = iterator.next();
                if (predicate.invoke((T)value)) {
                    last = value;
                    found = true;
                }
            }
        } finally {
            if (TypeUtils.canCast(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        if (found == false)
            throw new ArgumentException("Enumerable doesn't contain the item you are looking for");

        return (T)last;
    }


/**
 * For an ArrayUtils source, the element at length - 1 or the default value when empty; otherwise
 * walks every element and keeps the final one.
 */
public final T lastOrDefault() {
        if (TypeUtils.isInstance(source, ArrayUtils.class)) {
            ArrayUtils array = TypeUtils.cast(source, ArrayUtils.class);
            if (array.getLength() == 0)
                return (T)TypeUtils.defaultValue(elementType);
            return (T) array.getValue(array.getLength() - 1);
        }

        // Seeded with the default so an empty walk returns it without a separate flag.
        Object last = TypeUtils.defaultValue(elementType);
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                last = iterator.next();
            }
        } finally {
            if (TypeUtils.canCast(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        return (T)last;
    }

    /**
     * Keeps the latest element passing the predicate, falling back to the default value of
     * elementType when none match.
     */
    public final T lastWhereOrDefault(Projection.Projector<T, Boolean> predicate) {
        if (predicate == null)
            throw new ArgumentNullException("predicate");

        Object last = TypeUtils.defaultValue(elementType);
        Iterator<T> iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                Object value = iterator.next();
                if (predicate.invoke((T)value)) {
                    last = value;
                }
            }
        } finally {
            if (TypeUtils.canCast(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        return (T)last;
    }

    /**
     * Skipped elements are consumed in the SkipEnumerable constructor, so they are pulled from the
     * source now, not on first traversal; a count of zero or less skips nothing. The new query
     * itself starts with an empty disposables list.
     */
    public final EnumerableQuery<T> skip(int count) {
        return new EnumerableQuery<T>(
                elementType,
                new SkipEnumerable<T>(source, count, disposables.copy())
        );
    }

    /**
     * The new query starts with an empty disposables list of its own; the count is enforced by
     * TakeEnumerable.hasNext.
     */
    public final EnumerableQuery<T> take(int count) {
        return new EnumerableQuery<T>(
                elementType,
                new TakeEnumerable<T>(source, count)
        );
    }

    public Handle minItem(Projection.Projector<T, Handle> projector) {
        return Aggregates.minItem(select(projector));
    }

    /**
     * Folds the source through the accumulator starting from seed, then maps the final accumulate
     * with resultSelector.
     */
    public <TAccumulate,TResult> TResult aggregate(TAccumulate seed, Projection.BiProjector<TAccumulate, T, TAccumulate> accumulator, Projection.Projector<TAccumulate, TResult> resultSelector) {
        return Aggregates.aggregate(source, seed, accumulator, resultSelector);
    }

    /**
     * If the element class is already compatible, the source is rewrapped with a copy of the
     * disposables; otherwise elements are filtered by their runtime class and then passed through
     * cast.
     */
    public <TTo> EnumerableQuery<TTo> ofType(Class<TTo> type) {
        final Class<TTo> type_tmp = type;
        IGenericEnumerable result = source;
        if (result != null && (elementType.equals(type) || type.isAssignableFrom(elementType)))
            return new EnumerableQuery<TTo>(type, result, disposables.copy());
        
        return this.where(new Projection.Projector() {
            public Boolean isInstance(T arg) {
                // Nulls are dropped because they have no runtime class to test.
                return arg != null && type_tmp.isAssignableFrom(arg.getClass());
            }

            @Override
            public Object invoke(Object arg) {
                // Bridges the raw Projector signature to the typed test.
                return isInstance((T) arg);
            }
        }).cast(type);
    }

    public ValueWrapper<?> maxItem(Projection.Projector<T, Handle> projector) {
        return Aggregates.maxItem(select(projector));
    }

    public int maxInt(Projection.Projector<T, Integer> projector) {
        return Aggregates.maxInt(select(projector));
    }

    public Handle maxObject(Projection.Projector<T, Handle> projector) {
        return Aggregates.maxObject(select(projector));
    }

    public float medianFloat(Projection.Projector<T, Float> projector) {
        return Aggregates.medianFloat(select(projector));
    }

    /**
     * Flattens each element's projected sequence into one; the selector is checked at build time,
     * and the result gets its own copy of the disposables.
     */
    public <TTo> EnumerableQuery<TTo> selectMany(Class<TTo> type, Projection.Projector<T, IGenericEnumerable<TTo>> selector) {
        if (selector == null)
            throw new ArgumentNullException("selector");

        EnumerableQuery<TTo> result = new EnumerableQuery<TTo>(
                type,
                new SelectManyEnumerable(source, selector)
        );
        result.disposables = this.disposables.copy();
        return result;
    }

    //region Enumerables
    private static class TakeEnumerable<T> implements IGenericEnumerable<T>, IGenericEnumerator<T> {
        /**
         * The source iterator is opened once in the constructor and reused; this class is its own
         * enumerable and enumerator.
         */
        private final IGenericEnumerator<T> enumerator;
        private final int limit;
        /**
         * Number of hasNext calls made so far while under the limit.
         */
        private int count;

        TakeEnumerable(IGenericEnumerable<T> source, int count) {
            this.enumerator = source.iterator();
            limit = count;
            resetCount();
        }

        @Override
        public final T next() {
            return enumerator.next();
        }

        @Override
        public final boolean hasNext() {
            // Counting happens in hasNext, so callers must alternate hasNext and next: take(2)
            // gives count 1 then 2 on the first two calls, and the third call returns false
            // because 2 >= 2.
            if (count >= limit)
                return false;

            // The slot is used up even if the underlying enumerator turns out to be exhausted.
            count += 1;
            return enumerator.hasNext();
        }

        /**
         * Rewinds the source and clears the count so the limit applies again from the start.
         */
        @Override
        public final void reset() {
            enumerator.reset();
            resetCount();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final IGenericEnumerator<T> iterator() {
            return this;
        }

        @Override
        public final void dispose() {
            enumerator.dispose();
        }

        /**
         * Shared by the constructor and reset so both start from zero.
         */
        private void resetCount() {
            this.count = 0;
        }
    }

    /**
     * Enumerator that discards the first skipCount elements as soon as it is built or reset, then
     * passes the rest through unchanged.
     */
    private static class SkipEnumerable<T> implements IGenericEnumerable<T>, IGenericEnumerator<T> {
        private final IGenericEnumerator<T> enumerator;
        private final int skipCount;
        private final NullHandler owner;

        SkipEnumerable(IGenericEnumerable<T> source, int count, NullHandler disposables) {
            this.enumerator = source.iterator();
            skipCount = count;
            // Stored from the copied disposables passed in by skip.
            owner = disposables;
            skipAhead();
        }

        @Override
        public final T next() {
            return enumerator.next();
        }

        @Override
        public final boolean hasNext() {
            return enumerator.hasNext();
        }

        /**
         * Rewinds the source, then discards the leading elements again so the skip applies after
         * every reset.
         */
        @Override
        public final void reset() {
            enumerator.reset();
            skipAhead();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final IGenericEnumerator<T> iterator() {
            return this;
        }

        @Override
        public final void dispose() {
            enumerator.dispose();
        }

        /**
         * Counts down from skipCount and stops early if the source runs out, e.g. skip 5 over 3
         * elements consumes all 3 and leaves hasNext false.
         */
        private void skipAhead() {
            for (int i = skipCount; i-- > 0; ) {
                if (enumerator.hasNext())
                    enumerator.next();
            }
        }
    }

    /**
     * Enumerator that owns a set of disposables and releases them together with the wrapped
     * enumerator.
     */
    private static class DisposingEnumerator<T> extends DisposableObject implements IGenericEnumerator<T> {
        private final java.util.List<IDisposable> disposables;
        private final IGenericEnumerator<T> enumerator;

        DisposingEnumerator(IGenericEnumerable<T> enumerable, java.util.List<IDisposable> disposables) {
            this.enumerator = enumerable.iterator();
            // Copies the list so the caller can clear its own list, as iterator() does right
            // after, without losing these entries.
            this.disposables = new java.util.ArrayList<IDisposable>();
            this.disposables.addAll(disposables);
        }

        @Override
        public T next() {
            return enumerator.next();
        }

        @Override
        public boolean hasNext() {
            return enumerator.hasNext();
        }

        @Override
        public void reset() {
            enumerator.reset();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Disposes the owned objects first, then the wrapped enumerator, then lets the base class
         * finish its own release.
         */
        @Override
        protected void releaseManagedResources() {
            // Iterates over an array snapshot of the list.
            for (IDisposable disposable : disposables.toArray(new IDisposable[0]))
                disposable.dispose();

            enumerator.dispose();
            super.releaseManagedResources();
        }
    }

    /**
     * Filters lazily: hasNext looks ahead to the next match and caches it, and next hands the
     * cached value over.
     */
    private static class WhereEnumerable<T> implements IGenericEnumerable<T>, IGenericEnumerator<T> {
        private final Projection.Projector<T, Boolean> predicate;
        private final IGenericEnumerator<T> enumerator;
        private T current;
        /**
         * True while current holds a matched element that next has not returned yet.
         */
        private boolean hasCurrent;

        WhereEnumerable(IGenericEnumerable<T> source, Projection.Projector<T, Boolean> predicate) {
            this.predicate = predicate;
            this.enumerator = (IGenericEnumerator<T>)source.iterator();
        }

        /**
         * Calling hasNext first lets next work without a preceding hasNext call; with no further
         * match it throws NoSuchElementException.
         */
        @Override
        public final T next() {
            if (!hasNext())
                throw new java.util.NoSuchElementException();
            // Clears the cache so the following hasNext searches past this element.
            hasCurrent = false;
            T value = current;
            current = null;
            return value;
        }

        @Override
        public final boolean hasNext() {
            // Repeated hasNext calls return the cached match instead of pulling and testing more
            // elements.
            if (hasCurrent)
                return true;
            // Pulls until a match or the end, e.g. [1, 2, 3] with even pulls 1 and 2 and caches 2.
            while (enumerator.hasNext()) {
                T value = enumerator.next();
                if (predicate.invoke(value)) {
                    current = value;
                    hasCurrent = true;
                    return true;
                }
            }
            return false;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Drops any cached match too, otherwise an element from before the rewind would be
         * returned first.
         */
        @Override
        public final void reset() {
            enumerator.reset();
            hasCurrent = false;
            current = null;
        }

        @Override
        public final IGenericEnumerator<T> iterator() {
            return this;
        }

        @Override
        public final void dispose() {
            enumerator.dispose();
        }
    }

    /**
     * Maps elements lazily: each next pulls one source element and runs the projector on it, so
     * the projector runs only for elements actually read.
     */
    private static class SelectEnumerable<T, TTo> implements IGenericEnumerable<TTo>, IGenericEnumerator<TTo> {
        private final Projection.Projector<T, TTo> selector;
        private final IGenericEnumerator<T> enumerator;

        SelectEnumerable(IGenericEnumerable<T> source, Projection.Projector<T, TTo> projector) {
            selector = projector;
            enumerator = source.iterator();
        }

        @Override
        public final TTo next() {
            // Passes through NoSuchElementException behaviour of the source, since no look-ahead
            // is done here.
            return selector.invoke(enumerator.next());
        }

        @Override
        public final boolean hasNext() {
            return enumerator.hasNext();
        }

        @Override
        public final void reset() {
            enumerator.reset();
        }

        @Override
        public  final IGenericEnumerator<TTo> iterator() {
            return this;
        }

        @Override
        public final void dispose() {
            enumerator.dispose();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
    //endregion
}
