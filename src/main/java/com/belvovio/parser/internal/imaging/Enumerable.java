/*
 * Static query helpers over the project's Collection2 and ElementSource types, covering counting,
 * first element, filtering, projection, flattening, set difference, distinct, slicing, integer
 * ranges, sums and a parallel index loop. Most methods take one iterator from the source, walk it
 * once into a fresh ObjectList or a running total, and dispose the iterator in a finally block
 * when its runtime type is Disposable, so cursors are released even when a callback throws.
 * toArray sizes its array with count, so it walks the source twice. selectMany routes through the
 * private flatMap. forRangeAsync submits one task per index to ThreadPoolScheduler and blocks on
 * one ManualResetEvent2 per task.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.collections.ElementSource;
import com.belvovio.parser.internal.collections.Enumerator;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.external.library.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.external.library.barcode.internal.generic.AreaList;
import com.belvovio.parser.internal.external.library.barcode.internal.generic.Collection2;
import com.belvovio.parser.internal.external.library.barcode.internal.generic.Cursor;
import com.belvovio.parser.internal.external.library.barcode.internal.generic.IEqualityComparer;
import com.belvovio.parser.internal.external.library.barcode.internal.generic.ObjectList;
import com.belvovio.parser.internal.external.library.barcode.internal.generic.ObjectMap;
import com.belvovio.parser.internal.threading.ManualResetEvent2;
import com.belvovio.parser.internal.threading.ObjectCallback;
import com.belvovio.parser.internal.threading.ThreadPoolScheduler;
import com.belvovio.parser.internal.external.library.barcode.internal.util.TypeUtils;

import java.util.Iterator;

public class Enumerable {
    
    //Replacement for linq operaion q.Count() 
    public static int count(ElementSource source){
        // A null source counts as zero instead of throwing. Every element is stepped over, so the
        // cost grows with the number of elements.
        int count = 0;
        if(source == null){
            return count;
        }
        Enumerator enumerator = source.getEnumerator();
        while(enumerator.hasNext()){
            enumerator.next();
            count++;
        }
        return count;
    }
    
    //Replacement for linq operation q.First()
    public static <TSource> TSource first(Class<TSource> type, Collection2<TSource> source){
        if(source == null) throw new ArgumentNullException2("source");
        
        // When the source is an AreaList, index 0 is read directly and no cursor is created. An
        // empty AreaList falls through to the default value.
        AreaList areaList = (AreaList)TypeUtils.tryCast(source, AreaList.class);
        if(areaList != null){
            if(areaList.size() > 0){
                return (TSource)areaList.get(0);
            }
        } else {
            // Other collections are read through a Cursor, which the finally block disposes even
            // when the first element is returned.
            Cursor iterator = source.iterator();
            try {
                if(iterator.hasNext()){
                    return (TSource)iterator.next();
                }
            } finally {
                if(iterator != null){
                    iterator.dispose();
                }
            }
        }
        
        // An empty source returns TypeUtils.defaultOf(type) instead of throwing.
        return (TSource)TypeUtils.defaultOf(type);
    }
    
    //Linq q.ToArray(s=> ...))
    public static <T> T[] toArrayWhere(Class<T> type, Collection2<T> source, PredicateTask<T> predicate){
        // Matches are buffered because the size of the result array is known only after filtering.
        // toArray then counts this list again.
        ObjectList list = new ObjectList();
        Iterator<T> iterator = source.iterator();
        try {
            while(iterator.hasNext()){
                T item = iterator.next();
                if(predicate.test(item)){
                    list.add(item);
                }
            }
        } finally {
            // Java iterators need not implement Disposable, so dispose is called only when the
            // runtime type implements it.
            if(TypeUtils.isInstance(iterator, Disposable.class)){
                ((Disposable)iterator).dispose();
            }
        }        
        return toArray(type, list);
    }
    
    // Replacement for linq q.Except(...)
    public static <T> Collection2<T> except(Collection2<T> source, Collection2<T> other){
        ObjectList result = new ObjectList<T>();
        // other is copied once so that membership checks do not enumerate it again. A null other
        // removes nothing.
        ObjectList otherList = other == null ? new ObjectList<T>() : toList(other);
        // The source is enumerated only once.
        
        Iterator<T> iterator = source.iterator();
        try {
            while (iterator.hasNext())
            {
                T item = iterator.next();
                // indexOf scans otherList linearly, so 100 source items against 50 others cost up
                // to 5000 comparisons. Source duplicates that are absent from other are all kept.
                if (otherList.indexOf(item) == -1){
                    result.add(item);
                }
            }
        } finally {
            if(TypeUtils.isInstance(iterator, Disposable.class)){
                ((Disposable)iterator).dispose();
            }
        }        
        return result;
    }
    
    // Replacement for linq q.ToList(...) or q.Cast<...>()
    public static <T> ObjectList<T> toList(Collection2<T> source){
        ObjectList<T> result = new ObjectList<T>();
        Iterator<T> iterator = source.iterator();
        try {
            while (iterator.hasNext()){
                result.add(iterator.next());
            }
        } finally {
            if(TypeUtils.isInstance(iterator, Disposable.class)){
                ((Disposable)iterator).dispose();
            }
        }        
        return result;
    }
    
    // Replacement for linq q.ToArray()
    public static <T> T[] toArray(Class<T> type, Collection2<T> source){
        // The first pass through count fixes the array length, and the second pass fills it. The
        // source must yield the same items both times, or the writes through index no longer match
        // the length.
        T[] result = (T[])TypeUtils.newArray(type, count((ElementSource)source));
        int index = 0;
        Iterator<T> iterator = source.iterator();
        try {
            while(iterator.hasNext()){
                T item = iterator.next();
                result[index++] = item;
            }
        } finally {
            if(TypeUtils.isInstance(iterator, Disposable.class)){
                ((Disposable)iterator).dispose();
            }
        }        
        return result;
    }
    
    // Replacement for linq foreach(...)
    public static <T> void forEach(Collection2<T> source, AsyncAction<T> action){
        Iterator iterator = source.iterator();
        try {
            while(iterator.hasNext()){
                T item = (T)iterator.next();
                // A null action is tolerated: the items are still iterated, but nothing runs.
                if(action != null){
                    action.execute(item);
                }
            }
        } finally {
            if(TypeUtils.isInstance(iterator, Disposable.class)){
                ((Disposable)iterator).dispose();
            }            
        }
    }
    
    // Replacement for linq Parallel.For(),
    // runs the action for each index in [start, end) on the thread pool
    // and waits until all of them have finished.
    public static void forRangeAsync(int start, int end, final AsyncAction<Integer> action){
        if (action == null) throw new ArgumentNullException2("action"); 
        ObjectList tasks = new ObjectList();
        // An empty or reversed range (end <= start) submits nothing, and the wait loop returns at
        // once.
        for (int index = start; index < end; index++){
            // The event sits in a final one-element array, so the anonymous callback can capture
            // it.
            final ManualResetEvent2[] events = new ManualResetEvent2[] { new ManualResetEvent2(false) };
            ObjectCallback task = new ObjectCallback() {
                @Override
                public void invoke(final Object index) {
                    try {
                        action.execute(TypeUtils.convert(index, int.class));
                    } finally {
                        // The event is set once the action has finished, even if it threw.
                        events[0].set();
                    }
                }
            };
            // The index is passed as boxed callback state and converted back to int in invoke, so
            // each task sees its own value and not the changing loop variable.
            ThreadPoolScheduler.submit(task, (Object)index);
            tasks.add((Object)events[0]);
        }
        
        // The events are awaited in submission order, and each waitOne blocks until that task's
        // action has ended. The method therefore returns only after every action has finished. It
        // does not observe exceptions thrown inside an action.
        Iterator iterator = tasks.getIterator();
        try {
            while (iterator.hasNext()){
                ((ManualResetEvent2)iterator.next()).waitOne();
            }
        } finally {
            if(TypeUtils.isInstance(iterator, Disposable.class)){
                ((Disposable)iterator).dispose();
            }            
        }
    }
    
    // Replacement for linq q.Select(...)
    public static <TResult, TInit> Collection2<TResult> select(Collection2<TInit> source, Converter<TResult, TInit> converter){
        ObjectList list = new ObjectList<TResult>();
        Iterator<TInit> iterator = source.iterator();
        try {
            while (iterator.hasNext()){
                // Converted values are added in source order, and null results are kept.
                list.add(converter.convert(iterator.next()));
            }
        } finally {
            if(TypeUtils.isInstance(iterator, Disposable.class)){
                ((Disposable)iterator).dispose();
            }            
        }
        return (Collection2<TResult>)list;
    }
    
    // Replacement for linq q.Sum(...)
    public static <T> int sumInt(Collection2<T> source, Projector<Integer, T> projector){
        if (source == null) throw new ArgumentNullException2("source");
        if (projector == null) throw new ArgumentNullException2("selector");  

        int sum = 0;
        Iterator<T> iterator = source.iterator();
        try {
            while (iterator.hasNext()){
                // Each projected Integer is unboxed, so a null projection throws
                // NullPointerException. The int total wraps on overflow: Integer.MAX_VALUE plus 1
                // gives Integer.MIN_VALUE.
                sum += projector.apply(iterator.next());
            }
        } finally {
            if(TypeUtils.isInstance(iterator, Disposable.class)){
                ((Disposable)iterator).dispose();
            }            
        }
        
        return sum;
    }
    
    // Replacement for linq q.Sum(...)
    public static <T> long sumLong(Collection2<T> source, Projector<Long, T> projector){
        if (source == null) throw new ArgumentNullException2("source");
        if (projector == null) throw new ArgumentNullException2("selector");  

        long sum = 0;
        Iterator<T> iterator = source.iterator();
        try {
            while (iterator.hasNext()){
                // A long accumulator allows totals beyond the int range, and a null projection
                // still fails on unboxing.
                sum += projector.apply(iterator.next());
            }
        } finally {
            if(TypeUtils.isInstance(iterator, Disposable.class)){
                ((Disposable)iterator).dispose();
            }            
        }
        
        return sum;
    }
    
    // Replacement for linq q.Sum(...)
    public static <T> double sumDouble(Collection2<T> source, Projector<Double, T> projector){
        if (source == null) throw new ArgumentNullException2("source");
        if (projector == null) throw new ArgumentNullException2("selector");  

        double sum = 0;
        Iterator<T> iterator = source.iterator();
        try {
            while (iterator.hasNext()){
                // Values are added as double in source order, so rounding can depend on that
                // order.
                sum += projector.apply(iterator.next());
            }
        } finally {
            if(TypeUtils.isInstance(iterator, Disposable.class)){
                ((Disposable)iterator).dispose();
            }            
        }
        return sum;
    }
    
    // Replacement for linq .AsEnumerable()
    public static <TResult> Collection2<TResult> asEnumerable(ElementSource source){
        if (source == null) throw new ArgumentNullException2("source");
        // A source that already is a Collection2 is returned as the same instance, so later
        // changes to it remain visible. Any other source is copied into a new ObjectList snapshot.
        Collection2<TResult> collection = (Collection2<TResult>)TypeUtils.tryCast(source, Collection2.class);
        if (collection != null){
            return collection;
        }
        ObjectList list = new ObjectList<TResult>();
        Enumerator enumerator = source.getEnumerator();
        while(enumerator.hasNext()){
            list.add((TResult)enumerator.next());
        }
        return (Collection2<TResult>)list;
    }
    
    //Replacement for linq selectMany(...)
    public static <TSource,TResult> Collection2<TResult> selectMany(Collection2<TSource> source, final AsyncTask<TSource, Collection2<TResult>> selector){
        if(source == null) throw new ArgumentNullException2("source");
        if(selector == null) throw new ArgumentNullException2("selector");
        
        // The collection selector ignores the index, and the result selector returns each nested
        // item unchanged. The output is therefore the concatenation of the selector results, in
        // source order.
        return flatMap(source,
                new FunctionTask<TSource, Integer, Collection2<TResult>>(){
					@Override
					public Collection2<TResult> apply(TSource item, Integer index){
                    	return selector.compute(item);
                	}
                },
                new FunctionTask<TSource, TResult, TResult>(){
                    @Override
                    public TResult apply(TSource item, TResult nestedItem){
                        return nestedItem;
                    }
                });    
    }
    
    // Replacement for linq Skipe extension
    public static <T> Collection2<T> skip(Collection2<T> source, int count){
        int index = 0;
        ObjectList list = new ObjectList<T>();
        Iterator iterator = source.iterator();
        try {
            while(iterator.hasNext()){
                T item = (T)iterator.next();
                // Items before position count are dropped. A count of zero or less keeps
                // everything, and a count past the end yields an empty list. The whole source is
                // iterated either way.
                if(index >= count){
                    list.add(item);
                }
                index++;
            }
        } finally {
            if(TypeUtils.isInstance(iterator, Disposable.class)){
                ((Disposable)iterator).dispose();
            }            
        }
        return (Collection2<T>)list;
    }
    
    // Replacement for linq Skip(start).Take(count)
    public static <T> Collection2<T> slice(Collection2<T> source, int count, int start){
        // The arguments come in the order (count, start). For [a,b,c,d,e] with count 2 and start
        // 1: a is skipped, b and c are added, and the size check after adding c stops the loop,
        // giving [b,c].
        int index = 0;
        ObjectList list = new ObjectList<T>();
        Iterator iterator = source.iterator();
        try {
            while(iterator.hasNext()){
                T item = (T)iterator.next();
                if (index >= start){
                    list.add(item);
                }
                if (list.size() == count){
                    break;
                }
                index++;
            }
        } finally {
            if(TypeUtils.isInstance(iterator, Disposable.class)){
                ((Disposable)iterator).dispose();
            }            
        }
        return (Collection2<T>)list;
    }
    
    public static <T> Collection2<T> take(Collection2<T> source, int count){
        // take is slice starting at position 0.
        return slice(source, count, 0);
    }
    
    //Replacement for Enumerable.Range(     , )
    public static Collection2<Integer> range(int start, int count){
        // Values run start, start+1, and so on; for example, range(3,4) gives 3,4,5,6.
        int[] array = new int[count];
        if(count < 1) throw new ArgumentException2("Count can not be lover than 1");
        if(start < 0) throw new ArgumentException2("Start page can not be lover than 0");
        for (int index = 0; index < count; index++){
            array[index] = start + index * 1;
        }
        return ArrayUtils.asCollection(ArrayUtils.toObjectArray(array));
    }
    
    public static Collection2<Integer> rangeStep(int start, int count, int step){
        int[] array = new int[count];
        if(count < 1) throw new ArgumentException2("Count can not be lover than 1");
        if(start < 0) throw new ArgumentException2("Start page can not be lover than 0");
        for (int index = 0; index < count; index++){
            // Each value is start + index * step, so rangeStep(2,3,5) gives 2,7,12. Only count and
            // start are checked, so step may be zero or negative.
            array[index] = start + index * step;
        }
        return ArrayUtils.asCollection(ArrayUtils.toObjectArray(array));
    }
    
    //Replacement for linq Distinct extension
    public static <TSource> Collection2<TSource> distinct(Class<TSource> type, Collection2<TSource> source, IEqualityComparer<TSource> comparer){
        // The comparer decides which items count as the same key. The first item of each group is
        // stored, and the map value is only a placeholder.
        ObjectMap map = new ObjectMap<TSource,Object>(comparer);
        Iterator iterator = source.iterator();
        try {
            while(iterator.hasNext()){
                TSource item = (TSource)iterator.next();
                if (!map.containsKey(item)){
                    map.put(item, StringHelper.NULL_VALUE);
                }
            }
        } finally {
            if(TypeUtils.isInstance(iterator, Disposable.class)){
                ((Disposable)iterator).dispose();
            }            
        }
        
        // The keys are copied into a typed array of exactly the key count and wrapped as a
        // collection. Their order is the order of map.keys().
        TSource[] result = (TSource[])TypeUtils.newArray(type, map.keys().size());
        map.keys().copyTo(ArrayUtils.asObjectArray((Object)result), 0);
        return (Collection2<TSource>)ArrayUtils.toCollection((Object[])result);        
    }
    
    private static <T> boolean hasKind(T value, MetaType type){
        // The MetaType values are compared by reference.
        return (com.belvovio.parser.internal.external.library.barcode.internal.core.ObjectHelper.getType(value) == type);
    }
    
    // Replacement for linq.selectMany(...)
    private static <TSource,TCollection,TResult> Collection2<TResult> flatMap(Collection2<TSource> source, FunctionTask<TSource, Integer, Collection2<TCollection>> collectionSelector, FunctionTask<TSource, TCollection, TResult> resultSelector){
        // index counts outer items and is passed to collectionSelector. It advances even when an
        // item's nested collection is empty.
        int index = 0;
        ObjectList result = new ObjectList();
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()){
                TSource item = (TSource)iterator.next();
                // Each nested iterator is disposed in the inner finally block before the next
                // outer item is taken.
                Iterator nestedIterator = collectionSelector.apply(item, index++).iterator();
                try {
                    while (nestedIterator.hasNext()){
                        TCollection nestedItem = (TCollection)nestedIterator.next();
                        result.add(resultSelector.apply(item, nestedItem));
                    }
                } finally {
                    if(TypeUtils.isInstance(nestedIterator, Disposable.class)){
                        ((Disposable)nestedIterator).dispose();
                    }            
                }                
            }
        } finally {
            if(TypeUtils.isInstance(iterator, Disposable.class)){
                ((Disposable)iterator).dispose();
            }            
        }
        return result;
    }    
    
}
