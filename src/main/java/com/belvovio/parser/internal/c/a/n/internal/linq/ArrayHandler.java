/*
 * Static LINQ-style helpers over Iterables, primitive arrays and the bridge collection types.
 * Eager helpers such as where, ofType, selectMany, reverse and the to* converters copy into new
 * lists or arrays. append and skip return Iterables that re-read the source on every iterator()
 * call, and they check their arguments at call time. sequenceEqual, contains(Iterable) and
 * indexOf(element) compare with EqualityComparer.DefaultComparer, while contains(T[]) and
 * containsAll call equals directly. first and last throw InvalidOperationException when nothing
 * matches, while the OrDefault forms return null. Two nested abstract delegate classes wrap a
 * function so it can be called directly or through AsyncInvoker.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.core.bridge.dotnet.internal.delegates.AsyncCall;
import com.belvovio.parser.internal.core.bridge.dotnet.internal.delegates.AsyncInvoker;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationFilter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.core.bridge.dotnet.internal.unsigned.AsyncResult;
import com.belvovio.parser.internal.core.bridge.dotnet.internal.unsigned.DelegateBase;
import com.belvovio.parser.internal.core.bridge.dotnet.internal.unsigned.NullHandler;
import com.belvovio.parser.internal.core.bridge.dotnet.system.collections.Generic.EqualityComparer;
import com.belvovio.parser.internal.core.bridge.dotnet.system.collections.Generic.IGenericCollection;
import com.belvovio.parser.internal.core.bridge.dotnet.system.collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.core.bridge.dotnet.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.core.bridge.dotnet.system.collections.Generic.Queue;
import com.belvovio.parser.internal.core.bridge.dotnet.system.collections.ICollection;
import com.belvovio.parser.internal.core.bridge.dotnet.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.bridge.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.bridge.dotnet.system.exceptions.InvalidOperationException;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ArrayHandler {

    public static <T> Iterable<T> empty() {
        return new EmptyIterable<T>();
    }

    /**
     * Two null references are equal, and a single null never equals a non-null sequence. After
     * that the two sequences are walked in step, pair by pair.
     */
    public static <T> boolean sequenceEqual(Iterable<T> left, Iterable<T> right) {
        if (AnnotationTypes.referenceEquals(left, right))
            return true;
        if (AnnotationTypes.referenceEquals(left, null))
            return AnnotationTypes.referenceEquals(right, null);
        if (AnnotationTypes.referenceEquals(right, null))
            return false;
        EqualityComparer<T> c = new EqualityComparer.DefaultComparer<T>();
        Iterator<T> ei = left.iterator();
        Iterator<T> ri = right.iterator();
        // Compares only as far as the shorter sequence reaches.
        while (ei.hasNext() && ri.hasNext()) {
            if (!c.equals(ei.next(), ri.next()))
                return false;
        }
        // Sequences of different length are unequal even when the shorter one is a prefix of the
        // longer, e.g. [1,2] and [1,2,3].
        return !ei.hasNext() && !ri.hasNext();
    }
    
    /**
     * Sums all lengths first so the result is allocated once, then copies each array in argument
     * order. Example: [1,2] and [3] give length 3 and [1,2,3]. With no arguments the result is an
     * empty array.
     */
    public static byte[] concat(byte[] ...array) {
        int length = 0;
        for (byte[] item : array) {
            length += item.length;
        }
        
        byte[] newItem = new byte[length];
        int destPos = 0;
        for (byte[] item : array) {
            System.arraycopy(item, 0, newItem, destPos, item.length);
            destPos += item.length;
        }
        return newItem;
    }
    
    public static <T> ArrayList<T> toArrayList(Iterable<T> item) {
        ArrayList<T> result = new ArrayList<>();
        for (T i : item) {
            result.add(i);
        }
        return result;
    }
    
    public static <T> ArrayList<T> toArrayList(T[] item) {
        ArrayList<T> result = new ArrayList<>();
        for (T i : item) {
            result.add(i);
        }
        return result;
    }
    
    public static ArrayList<Byte> toByteList(byte[] item) {
        ArrayList<Byte> result = new ArrayList<Byte>();
        for (byte i : item) {
            result.add(i);
        }
        return result;
    }
    
    public static ArrayList<Integer> toIntegerList(int[] item) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        for (int i : item) {
            result.add(i);
        }
        return result;
    }

    public static ArrayList<Character> toCharacterList(char[] item) {
        ArrayList<Character> result = new ArrayList<Character>();
        for (char i : item) {
            result.add(i);
        }
        return result;
    }
    
    /**
     * The result is sized from list.size(), and each element is unboxed as it is copied. A null
     * entry therefore throws NullPointerException.
     */
    public static byte[] toByteArray(IGenericList<Byte> list) {
        byte[] result = new byte[list.size()];
        int i = 0;
        for (byte value : list) {
            result[i++] = value;
        }
        return result;
    }
    
    public static int[] toIntArray(IGenericList<Integer> list) {
        int[] result = new int[list.size()];
        int i = 0;
        for (int value : list) {
            result[i++] = value;
        }
        return result;
    }
    
    public static int[] toIntArray(List<Integer> list) {
        int[] result = new int[list.size()];
        int i = 0;
        for (int value : list) {
            result[i++] = value;
        }
        return result;
    }

    /**
     * Array.newInstance gives an array whose runtime type is really T[]. count sizes it, using
     * size() for the three known collection kinds and a full walk otherwise. The second loop then
     * fills it, so the collection must yield the same items on each pass.
     */
    public static <T> T[] toArray(Class<T> type, Iterable<T> collection) {
        @SuppressWarnings("unchecked")
        T[] array = (T[])Array.newInstance(type, count(collection));
        int i = 0;
        for (T item : collection)
            array[i++] = item;
        return array;
    }
    
    public static <T> com.belvovio.parser.internal.core.bridge.dotnet.system.collections.Generic.List<T> toGenericList(Iterable<T> collection) {
        com.belvovio.parser.internal.core.bridge.dotnet.system.collections.Generic.List<T> result = new com.belvovio.parser.internal.core.bridge.dotnet.system.collections.Generic.List<>();
        for (T item : collection) {
            result.add(item);
        }
        return result;
    }
    
    public static <T> com.belvovio.parser.internal.core.bridge.dotnet.system.collections.Generic.List<T> toGenericList(T ...array) {
        com.belvovio.parser.internal.core.bridge.dotnet.system.collections.Generic.List<T> result = new com.belvovio.parser.internal.core.bridge.dotnet.system.collections.Generic.List<>();
        for (T item : array) {
            result.add(item);
        }
        return result;
    }

    /**
     * Uses each element's own equals, in array order, and stops at the first match.
     */
    public static <T> boolean contains(T[] array, final T value) {
        for (T elem : array)
            if (elem.equals(value))
                return true;
        return false;
    }

    public static boolean contains(long[] array, final long value) {
        for (long elem : array)
            if (elem == value)
                return true;
        return false;
    }
    
    public static boolean contains(int[] array, final int value) {
        for (int elem : array)
            if (elem == value)
                return true;
        return false;
    }
    
    /**
     * Delegates to indexOf with a predicate built on DefaultComparer, so the result is true
     * exactly when some element's index is 0 or more.
     */
    public static <T> boolean contains(Iterable<T> collection, final T value) {
        return indexOf(collection, new AnnotationFilter<T>() {
            public boolean invoke(T elem) {
                return new EqualityComparer.DefaultComparer<T>().equals(value, elem);
            }
        }) >= 0;
    }

    /**
     * An empty collection gives true. The walk stops at the first element the predicate rejects.
     */
    public static <T> boolean all(Iterable<T> collection, AnnotationFilter<T> predicate) {
        for (T elem : collection)
            if (!predicate.invoke(elem))
                return false;
        return true;
    }

    /**
     * An empty collection gives false. The walk stops at the first element the predicate accepts.
     */
    public static <T> boolean any(Iterable<T> collection, AnnotationFilter<T> predicate) {
        for (T elem : collection)
            if (predicate.invoke(elem))
                return true;
        return false;
    }

    /**
     * Opens a new iterator and looks one step ahead, so it consumes nothing from iterators the
     * caller already holds.
     */
    public static <T> boolean hasAny(Iterable<T> collection) {
        return collection.iterator().hasNext();
    }

    /**
     * Checks only one direction: each element of collection1 must equal some element of
     * collection2. Duplicates are not counted. Example: [1,2] against [2,3,1] is true, [1,4]
     * against the same is false, and [1,1] against [1] is true. The inner loop does not stop on a
     * match, so each check scans all of collection2.
     */
    public static <T> boolean containsAll(Iterable<T> collection1, Iterable<T> collection2) {
        if (AnnotationTypes.referenceEquals(collection1, collection2))
            return true;
        // A null collection counts as equal to an empty one.
        if (AnnotationTypes.referenceEquals(collection1, null) || AnnotationTypes.referenceEquals(collection2, null))
            return (AnnotationTypes.referenceEquals(collection1, null) || count(collection1) == 0)
                    && (AnnotationTypes.referenceEquals(collection2, null) || count(collection2) == 0);
        for (T elem1 : collection1) {
            boolean found = false;
            for (T elem2 : collection2) {
                if (elem1.equals(elem2))
                    found = true;
            }
            if (!found)
                return false;
        }
        return true;
    }
    
    /**
     * Null rules match sequenceEqual. The length check runs first, so the loop index stays in
     * range for both arrays.
     */
    public static boolean arrayEquals(int[] array1, int[] array2) {
        if (AnnotationTypes.referenceEquals(array1, array2))
            return true;
        if (AnnotationTypes.referenceEquals(array1, null))
            return AnnotationTypes.referenceEquals(array2, null);
        if (AnnotationTypes.referenceEquals(array2, null))
            return false;
        if (array1.length != array2.length)
            return false;
        for (int i = 0; i < array1.length; i++)
            if (array1[i] != array2[i])
                return false;
        return true;
    }
    
    public static boolean arrayEquals(byte[] array1, byte[] array2) {
        if (AnnotationTypes.referenceEquals(array1, array2))
            return true;
        if (AnnotationTypes.referenceEquals(array1, null))
            return AnnotationTypes.referenceEquals(array2, null);
        if (AnnotationTypes.referenceEquals(array2, null))
            return false;
        if (array1.length != array2.length)
            return false;
        for (int i = 0; i < array1.length; i++)
            if (array1[i] != array2[i])
                return false;
        return true;
    }

    /**
     * Keeps elements for which clazz.isInstance is true, so subclass instances are kept and null
     * elements are dropped.
     */
    @SuppressWarnings("unchecked")
    public static <TResult> com.belvovio.parser.internal.core.bridge.dotnet.system.collections.Generic.List<TResult> ofType(Class<TResult> clazz, Iterable collection) {
        com.belvovio.parser.internal.core.bridge.dotnet.system.collections.Generic.List<TResult> result = new com.belvovio.parser.internal.core.bridge.dotnet.system.collections.Generic.List<TResult>();
        for (Object obj : collection) {
            if (clazz.isInstance(obj)) {
                result.addItem((TResult)obj);
            }
        }
        return result;
    }

    public static <TSource> com.belvovio.parser.internal.core.bridge.dotnet.system.collections.Generic.List<TSource> where(Iterable<TSource> source, AnnotationFilter<TSource> predicate) {
        com.belvovio.parser.internal.core.bridge.dotnet.system.collections.Generic.List<TSource> result = new com.belvovio.parser.internal.core.bridge.dotnet.system.collections.Generic.List<TSource>();
        for (TSource obj : source) {
            if (predicate.invoke(obj)) {
                result.add(obj);
            }
        }
        return result;
    }

    /**
     * Both arguments are checked when concat is called, so a null fails here rather than later
     * during iteration.
     */
    public static <TSource> Iterable<TSource> concat(
            Iterable<? extends TSource> first, Iterable<? extends TSource> second) {
        if (first == null) {
            throw new ArgumentNullException("first");
        }
        if (second == null) {
            throw new ArgumentNullException("second");
        }
        ConcatIterable<TSource> v = new ConcatIterable<TSource>(first, second);
        return v;
    }

    /**
     * Only first is checked; value may be null and is still yielded as the last item.
     */
    @SuppressWarnings("unchecked")
    public static <TSource, V extends TSource> Iterable<TSource> append(Iterable<? extends TSource> first, V value) {
        if (first == null) {
            throw new ArgumentNullException("first");
        }
        Iterable<TSource> v = new AppendIterable(first, value);
        return v;
    }

    /**
     * empty records whether any element was seen, which picks the message. Example: [] gives the
     * empty-collection message, while [1,3] with an is-even predicate gives the no-match message.
     */
    public static <TSource> TSource first(Iterable<TSource> source, AnnotationFilter<TSource> predicate) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        boolean empty = true;
        for (TSource obj : source) {
            empty = false;
            if (predicate.invoke(obj)) {
                return obj;
            }
        }
        String m;
        if (empty) {
            m = "Attempt to get first item on an empty collection.";
        } else {
            m = "There is no element in the sequence matching the specified predicate";
        }
        throw new InvalidOperationException(m);
    }

    /**
     * The predicate accepts everything, so this throws only when the source yields nothing.
     */
    public static <TSource> TSource first(Iterable<TSource> source) {
        return first(source, new AnnotationFilter<TSource>() {
            public boolean invoke(TSource obj) {
                return true;
            }
        });
    }

    /**
     * Returns null when nothing matches. A caller cannot tell this apart from a matching element
     * that is itself null.
     */
    public static <TSource> TSource firstOrDefault(Iterable<TSource> source, AnnotationFilter<TSource> predicate) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        for (TSource obj : source) {
            if (predicate.invoke(obj)) {
                return obj;
            }
        }
        return null;
    }

    public static <TSource> TSource firstOrDefault(Iterable<TSource> source) {
        return firstOrDefault(source, new AnnotationFilter<TSource>() {
            public boolean invoke(TSource obj) {
                return true;
            }
        });
    }

    /**
     * Copies the whole source into a new ArrayList and reverses that list in place. The source is
     * read once and left unchanged.
     */
    public static <TSource> Iterable<TSource> reverse(Iterable<TSource> source) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        List<TSource> result = new ArrayList<TSource>();
        for (TSource i : source) {
            result.add(i);
        }
        Collections.reverse(result);
        return result;
    }

    /**
     * Returns the zero-based position of the first match, or -1. Example: [5,8,9] with an is-even
     * predicate returns 1. source is not null-checked here.
     */
    public static <TSource> int indexOf(Iterable<TSource> source, AnnotationFilter<TSource> predicate) {
        int i = 0;
        for (TSource obj : source) {
            if (predicate.invoke(obj)) {
                return i;
            }
            ++i;
        }
        return -1;
    }
    
    /**
     * A single comparer instance is shared across every predicate call in one search.
     */
    public static <TSource> int indexOf(Iterable<TSource> source, final TSource element) {
        final EqualityComparer<TSource> comparer = new EqualityComparer.DefaultComparer<TSource>();
        return indexOf(source, new AnnotationFilter<TSource>() {
            @Override
            public boolean invoke(TSource item) {
                return comparer.equals(element, item);
            }
        });
    }
    
    /**
     * Each byte is boxed to Byte before it is passed to the predicate.
     */
    public static int indexOf(byte[] source, AnnotationFilter<Byte> predicate) {
        int i = 0;
        for (byte obj : source) {
            if (predicate.invoke(obj)) {
                return i;
            }
            ++i;
        }
        return -1;
    }

    /**
     * Walks the whole source and keeps the latest match. found is tracked on its own, so a
     * matching null element is returned instead of being treated as no match. Example: [1,2,4,5]
     * with an is-even predicate returns 4.
     */
    public static <TSource> TSource last(Iterable<TSource> source, AnnotationFilter<TSource> predicate) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        boolean empty = true;
        TSource result = null;
        boolean found = false;
        for (TSource item : source) {
            empty = false;
            if (predicate.invoke(item)) {
                found = true;
                result = item;
            }
        }
        String m;
        if (found) {
            return result;
        } else if (empty) {
            m = "Attempt to get last item on an empty collection.";
        } else {
            m = "There is no element in the sequence matching the specified predicate";
        }
        throw new InvalidOperationException(m);
    }

    public static <TSource> TSource last(Iterable<TSource> source) {
        return last(source, new AnnotationFilter<TSource>() {
            public boolean invoke(TSource obj) {
                return true;
            }
        });
    }

    /**
     * Walks the whole source and returns the latest match, or null if none.
     */
    public static <TSource> TSource lastOrDefault(Iterable<TSource> source, AnnotationFilter<TSource> predicate) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        TSource result = null;
        for (TSource item : source) {
            if (predicate.invoke(item)) {
                result = item;
            }
        }
        return result;
    }

    public static <TSource> TSource lastOrDefault(Iterable<TSource> source) {
        return lastOrDefault(source, new AnnotationFilter<TSource>() {
            public boolean invoke(TSource obj) {
                return true;
            }
        });
    }

    /**
     * Same early-exit rule as any(Iterable), but it drives the iterator by hand.
     */
    public static <TSource> boolean any(IGenericEnumerable<TSource> source, AnnotationFilter<TSource> predicate) {
        Iterator<TSource> i = source.iterator();
        while (i.hasNext()) {
            if (predicate.invoke(i.next())) {
                return true;
            }
        }
        return false;
    }

    public static <TSource> boolean hasAny(IGenericEnumerable<TSource> source) {
        return source.iterator().hasNext();
    }

    /**
     * For an IGenericList, the index is checked against size() and the item is fetched with
     * get_Item without iterating. Otherwise items are counted until the position is reached. i++
     * compares before it increments, so index 2 over [a,b,c] returns c. On the iterating path, an
     * index at or past the end, or a negative one, never matches, and the method throws after the
     * whole source is walked.
     */
    public static <TSource> TSource elementAt(Iterable<TSource> source, int index) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (source instanceof IGenericList<?>) {
            @SuppressWarnings("unchecked")
            IGenericList<TSource> i = (IGenericList<TSource>) source;
            if (i.size() > index) {
                return i.get_Item(index);
            } else {
                throw new InvalidOperationException();
            }
        } else {
            int i = 0;
            for (TSource item : source) {
                if (i++ == index) {
                    return item;
                }
            }
            throw new InvalidOperationException();
        }
    }
    
    /**
     * An index at or past the end returns 0 instead of throwing.
     */
    public static byte elementAt(byte[] source, int index) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (source.length > index) {
            return source[index];
        }
        return 0;
    }

    public static <TSource> int count(Iterable<TSource> source, AnnotationFilter<TSource> predicate) {
        int count = 0;
        for (TSource obj : source) {
            if (predicate.invoke(obj)) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Checks in order for IGenericCollection, ICollection and java.util.Collection and uses size()
     * when one applies. Only a plain Iterable is walked, counting with an always-true predicate.
     */
    @SuppressWarnings("unchecked")
    public static <TSource> int count(Iterable<TSource> source) {
        if (source instanceof IGenericCollection<?>) {
            return ((IGenericCollection<TSource>) source).size();
        }
        if (source instanceof ICollection) {
            return ((ICollection) source).size();
        }
        if (source instanceof Collection<?>) {
            return ((Collection<TSource>) source).size();
        }
        return count(source, new AnnotationFilter<TSource>() {
            public boolean invoke(TSource obj) {
                return true;
            }
        });
    }

    /**
     * Arguments are checked at call time. Each iterator() call opens a new source iterator and
     * advances it past up to count items. Example: skipping 2 over [a,b,c] yields c, and skipping
     * 5 yields nothing. A count of 0 yields the whole source.
     */
    public static <TSource> Iterable<TSource> skip(
            final Iterable<TSource> source, final int count) {
        if (source == null) {
            throw new ArgumentNullException("source");
        }
        if (count < 0) {
            throw new ArgumentException("count");
        }
        return new Iterable<TSource>() {
            public Iterator<TSource> iterator() {
                int c = count;
                Iterator<TSource> i = source.iterator();
                while (c > 0 && i.hasNext()) {
                    i.next();
                    --c;
                }
                return i;
            }
        };
    }

    /**
     * Flattens eagerly: all results for the first source item come before any for the second. The
     * selector is called through invoke, synchronously.
     */
    public static <TSource, TResult> com.belvovio.parser.internal.core.bridge.dotnet.system.collections.Generic.List<TResult> selectMany(Iterable<TSource> sources,
            AsyncFunction1<TSource, Iterable<TResult>> selector) {
        if (sources == null) {
            throw new ArgumentNullException("sources");
        }
        if (selector == null) {
            throw new ArgumentNullException("selector");
        }
        com.belvovio.parser.internal.core.bridge.dotnet.system.collections.Generic.List<TResult> ret = new com.belvovio.parser.internal.core.bridge.dotnet.system.collections.Generic.List<TResult>();
        Iterator<TSource> sourceIter = sources.iterator();
        while (sourceIter.hasNext()) {
            Iterable<TResult> results = selector.invoke(sourceIter.next());

            Iterator<TResult> resultIter = results.iterator();
            while (resultIter.hasNext()) {
                ret.add(resultIter.next());
            }
        }
        return ret;
    }

    public static <T> IGenericEnumerable<T> asGenericEnumerable(Iterable<T> iterable) {
        return new EnumeratorWrapper<T>(iterable);
    }

    public static <T> Iterable<T> take(Queue<T> queue, long n) {
        return new QueueTakeIterable<T>(n, queue);
    }

    /**
     * Widens n to long and wraps the Iterable from the long overload so it can be used as an
     * IGenericEnumerable.
     */
    public static <T> IGenericEnumerable<T> take(Queue<T> queue, int n) {
        return asGenericEnumerable(take(queue, (long) n));
    }

    public static <TSource, TResult> Iterable<TResult> cast(Class<TResult> clazz, Iterable<TSource> source) {
        return new CastIterable<TSource, TResult>(source);
    }

    /**
     * Builds a list of count references to the same item and turns it into an array of the given
     * runtime type. Example: ("x", 3) gives ["x","x","x"]. A count of 0 or less gives an empty
     * array.
     */
    public static <T> T[] repeat(Class<T> type, T item, int count) {
        com.belvovio.parser.internal.core.bridge.dotnet.system.collections.Generic.List<T> result = new com.belvovio.parser.internal.core.bridge.dotnet.system.collections.Generic.List<T>();
        for (int i = 0; i < count; i++) {
            result.add(item);
        }
        return ArrayHandler.toArray(type, result);
    }
    
    /**
     * The loop fills every slot with item; new byte[count] fixes the length.
     */
    public static byte[] repeat(byte item, int count) {
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            result[i] = item;
        }
        return result;
    }
    
    /**
     * A null array gives an empty string, and an empty array gives just "0x". Each byte becomes
     * two lowercase digits, high nibble first. The & 0xf0 mask comes before the shift so negative
     * bytes do not sign-extend. Example: -1 masks to 0xf0, shifts to 15 and then to 'f', and its
     * low nibble is also 15, giving "0xff".
     */
    public static String toHexString(byte[] array) {
        if (array == null)
            return "";
        
        char[] hexDigits = {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        };
        StringBuffer sb = new StringBuffer("0x");
        for (int i = 0; i < array.length; ++i) {
            sb.append(hexDigits[(array[i] & 0xf0) >> 4]).append(hexDigits[array[i] & 0xf]);
        }
        return sb.toString();
    }

    /**
     * A subclass supplies invoke. beginInvoke captures the arguments in an AsyncCall handed to
     * AsyncInvoker.begin, whose execute step stores the return value with setResult.
     */
    public static abstract class AsyncFunction2<T1, T2, R> extends DelegateBase {

        public abstract R invoke(T1 a1, T2 a2);

        public final AsyncResult beginInvoke(final T1 arg1, final T2 arg2, final NullHandler callback, final Object state) {
            return AsyncInvoker.begin(new AsyncCall(this, callback, state) {
                @Override
                public void execute() {
                    AsyncFunction2.this.setResult(AsyncFunction2.this.invoke(arg1, arg2));
                }
            });
        }

        /**
         * Must receive the AsyncResult from beginInvoke. It returns getResult after
         * AsyncInvoker.end, which is the value execute passed to setResult.
         */
        public final R endInvoke(AsyncResult ar) {
            AsyncInvoker.end(this, ar);
            return (R)getResult();
        }
    }

    /**
     * Single-argument form of the same delegate pattern; selectMany calls its invoke directly as
     * the selector.
     */
    public static abstract class AsyncFunction1<T, R> extends DelegateBase {

        public abstract R invoke(T a1);

        public final AsyncResult beginInvoke(final T arg, final NullHandler callback, final Object state) {
            return AsyncInvoker.begin(new AsyncCall(this, callback, state) {
                @Override
                public void execute() {
                    AsyncFunction1.this.setResult(AsyncFunction1.this.invoke(arg));
                }
            });
        }

        public final R endInvoke(AsyncResult ar) {
            AsyncInvoker.end(this, ar);
            return (R)getResult();
        }
    }
}
