/*
 * Maps non-null keys to values with a hash table whose chains are stored as slot indices in
 * parallel arrays, not as node objects. Each entry sits in a numbered slot. keySlots and
 * valueSlots hold its data, linkSlots holds its flagged hash and the next slot in its chain, and
 * table points each bucket at its chain head. Inserts reuse a slot freed by a removal when there
 * is one, otherwise they take the next untouched slot, and the arrays are regrown once count
 * passes threshold. Every mutation bumps generation, and the enumerators compare it with their
 * stamp. The key view, the value view and the shim enumerator all delegate to the main Enumerator.
 */
package com.belvovio.parser.internal.core.api.ms.System.Collections.Generic;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.exceptions.System.Collections.Generic.KeyNotFoundException;
import com.belvovio.parser.internal.c.a.ms.System.Collections.DictionaryEntry;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.EqualityComparer;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericCollection;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEqualityComparer;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.ms.System.Collections.ICollection;
import com.belvovio.parser.internal.c.a.ms.System.Collections.IDictionaryEnumerator;
import com.belvovio.parser.internal.c.a.ms.System.Collections.IEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.IEnumerator;
import com.belvovio.parser.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.ms.System.NotSupportedException;
import com.belvovio.parser.internal.c.a.ms.System.ObjectDisposedException;
import com.belvovio.parser.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.c.a.ms.System.SerializableAttribute;
import com.belvovio.parser.internal.c.a.ms.core.System.Collections.HashHelpers;
import com.belvovio.parser.internal.c.a.ms.lang.StringSwitchMap;
import com.belvovio.parser.internal.c.a.ms.lang.Struct;

import java.util.Arrays;

@SerializableAttribute
public class Dictionary<TKey, TValue> implements IGenericDictionary<TKey, TValue> {

    /**
     * Capacity used when none is given or zero is passed; init scales it by the load factor, so
     * the arrays actually get 12 slots.
     */
    private static final int INITIAL_SIZE = 10; 
    /**
     * Fraction of the slots that may be live before the next insert resizes; used both to enlarge
     * a requested capacity and to derive threshold.
     */
    private static final float DEFAULT_LOAD_FACTOR = 0.9F; 
    /**
     * Ends a chain, marks an empty bucket (table holds 0, and 0 - 1 gives this value), an empty
     * free list, and an exhausted enumerator.
     */
    private static final int NO_SLOT = -1; 
    /**
     * OR-ed into every stored hash, so a live slot's HashCode always has its top bit set and is
     * never 0. Removed and never-used slots hold 0, which is how the scans over slots
     * 0..touchedSlots tell live entries from holes.
     */
    private static final int HASH_FLAG = 0x80000000; 

    @Override
    public int size() {
        return count;
    }

    @Override
    public TValue get_Item(TKey key) {

        if (key == null) {
            throw new ArgumentNullException("key"); 
        }
        // The hash is flagged exactly as inserts flag it, so the stored and computed values can be
        // compared with ==. The mask then clears that bit so the bucket index from % is never
        // negative.
        int targetHash = hcp.hashCodeT(key) | HASH_FLAG;

        // table stores a slot index plus one, so an empty bucket (0) starts the walk at NO_SLOT
        // and the loop body never runs.
        for (int i = table[(targetHash & 0x7FFFFFFF) % table.length] - 1; i != NO_SLOT; i = linkSlots[i].Next) {

            // Comparing the stored int hash first means the comparer is only called for entries
            // whose full hash matches.
            if (linkSlots[i].HashCode == targetHash && hcp.equalsT((TKey) keySlots[i], key)) {
                return (TValue) valueSlots[i];
            }
        }
        // A miss throws instead of returning null; callers that expect misses should use
        // tryGetValue or containsKey.
        throw new KeyNotFoundException(); 
    }

    /**
     * Adds the key if it is absent, or replaces its value if it is present. A found entry that is
     * not first in its chain is also moved to the head, so keys that were set recently are reached
     * in fewer steps.
     */
    @Override
    public void set_Item(TKey key, TValue value) {
        if (key == null) { 
            throw new ArgumentNullException("key");
        }
 
        int hashValue = hcp.hashCodeT(key) | HASH_FLAG;

        int bucketNumber = (hashValue & 0x7FFFFFFF) % table.length;
        
        int currentIndex = table[bucketNumber] - 1; 
     
        // Stays NO_SLOT when the match is the chain head, which lets the relinking branch below be
        // skipped.
        int previousIndex = NO_SLOT;
        if (currentIndex != NO_SLOT) {
            do {

                if (linkSlots[currentIndex].HashCode == hashValue && hcp.equalsT((TKey) keySlots[currentIndex], key)) {
                    break;
                }
                previousIndex = currentIndex; 
                currentIndex = linkSlots[currentIndex].Next;

            } while (currentIndex != NO_SLOT);
        }
        
        // The walk ran off the end of the chain, so the key is new.
        if (currentIndex == NO_SLOT) {
            // count is raised before the test, so with threshold 10 the eleventh new key triggers
            // resize. The bucket must then be recomputed because the modulus changed.
            if (++count > threshold) {
                resize();
                bucketNumber = (hashValue & 0x7FFFFFFF) % table.length;
            }
            // Prefer a slot freed by removeItemByKey: emptySlot heads that free list, and it is
            // linked through Next. Otherwise take the first slot never used.
            currentIndex = emptySlot;
            if (currentIndex == NO_SLOT) {
                currentIndex = touchedSlots++;
            } else {
                emptySlot = linkSlots[currentIndex].Next;
            }
            // Prepends the slot. Its Next becomes the old head, and the bucket now holds this slot
            // plus one.
            linkSlots[currentIndex].Next = table[bucketNumber] - 1;
            table[bucketNumber] = currentIndex + 1;
            linkSlots[currentIndex].HashCode = hashValue;
            keySlots[currentIndex] = key;
        } else if (previousIndex != NO_SLOT) {
            // move the found entry to the head of its bucket chain
            linkSlots[previousIndex].Next = linkSlots[currentIndex].Next;
            // Order matters here: the predecessor is unhooked first, then the entry is pointed at
            // the current head and made the head itself.
            linkSlots[currentIndex].Next = table[bucketNumber] - 1;
            table[bucketNumber] = currentIndex + 1;
        }
        valueSlots[currentIndex] = value;
        // Bumped even when only a value is replaced, so an open enumerator fails on its next call
        // after an overwrite.
        generation++;
    }

    public Dictionary() {
        init(INITIAL_SIZE, null);
    }

    public Dictionary(IGenericEqualityComparer<TKey> comparer) {
        init(INITIAL_SIZE, comparer);
    }

    public Dictionary(IGenericDictionary<TKey, TValue> dictionary) {
        this(dictionary, null);
    }

    public Dictionary(int capacity) {
        init(capacity, null);
    }

    /**
     * Sizes the new map from the source's count, then inserts through addItem. Keys that compare
     * equal under the new comparer therefore raise ArgumentException.
     */
    public Dictionary(IGenericDictionary<TKey, TValue> dictionary, IGenericEqualityComparer<TKey> comparer) {
        if (dictionary == null) { 
            throw new ArgumentNullException("dictionary");
        }
        init(dictionary.size(), comparer);
        for (KeyValuePair pair : dictionary) {
            addItem((TKey) pair.getKey(), (TValue) pair.getValue());
        }
    }

    public Dictionary(int capacity, IGenericEqualityComparer<TKey> comparer) {
        init(capacity, comparer);
    }

    /**
     * Shared by every constructor. A negative capacity is rejected, and a null comparer is
     * replaced by the default equality comparer, so hcp is never null afterwards.
     */
    private void init(int capacity, IGenericEqualityComparer<TKey> hcp) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity"); 
        }
        this.hcp = (hcp != null) ? hcp : new EqualityComparer.DefaultComparer<TKey>();        

        if (capacity == 0) {
            capacity = INITIAL_SIZE;
        }

        // Enlarges the request so that many entries fit under the load factor. For example, 10
        // becomes (int)(10 / 0.9) + 1 = 11 + 1 = 12 slots, and initArrays then sets threshold to
        // (int)(12 * 0.9) = 10.
        capacity = (int)(capacity / DEFAULT_LOAD_FACTOR) + 1;

        initArrays(capacity);
        generation = 0;
    }

    /**
     * Gives all four arrays the same length, so slot indices and bucket indices share one range.
     */
    private void initArrays(int size) {
        table = new int[size];
        linkSlots = createLinks(size);
        emptySlot = NO_SLOT;
        keySlots = new Object[size];
        valueSlots = new Object[size];
        touchedSlots = 0;
        threshold = (int)(table.length * DEFAULT_LOAD_FACTOR);
        // Keeps threshold from rounding down to zero for a non-empty table, which would make the
        // very first insert resize.
        if (threshold == 0 && table.length > 0) {
            threshold = 1; 
        }
    }

    /**
     * Checks a destination before size() elements are written starting at index. index may equal
     * the array length only when the map is empty. For example, length 5, index 3 and 3 entries
     * gives 5 - 3 = 2 < 3, which throws.
     */
    private void copyToCheck(Array array, int index) {

        if (array == null) {
            throw new ArgumentNullException("array"); 
        }

        if (index < 0) {
            throw new ArgumentOutOfRangeException("index"); 
        }

        if (index > array.getLength()) {
            throw new ArgumentException("index larger than largest valid index of array"); 
        }

        if (array.getLength() - index < size()) {
            throw new ArgumentException("Destination array cannot hold the requested elements!");
        }
    } 

    /**
     * Copies the keys of flagged slots, in slot order, up to touchedSlots, skipping the holes left
     * by removals. Callers run copyToCheck first, so the destination bounds are already known to
     * fit.
     */
    private void copyKeys(TKey[] array, int index) {
        for (int i = 0; i < touchedSlots; i++) {
            if ((linkSlots[i].HashCode & HASH_FLAG) != 0) {
                array[index++] = (TKey)keySlots[i];
            }
        }
    }
    
    private void copyValues(TValue[] array, int index) {
        for (int i = 0; i < touchedSlots; i++) {
            if ((linkSlots[i].HashCode & HASH_FLAG) != 0) {
                array[index++] = (TValue)valueSlots[i];
            }
        }
    }

    /**
     * make_pair, pick_key and pick_value have the Transform shape and decide what each entry
     * becomes in a destination array.
     */
    static <TKey, TValue> KeyValuePair<TKey,TValue> make_pair(TKey key, TValue value) {

        return new KeyValuePair<TKey,TValue>(key, value);
    }

    static <TKey, TValue> TKey pick_key(TKey key, TValue value) {
        return key;
    }

    static <TKey, TValue> TValue pick_value(TKey key, TValue value) {
        return value;
    }

    @Override
    public void copyToTArray(KeyValuePair<TKey, TValue>[] array, int index) {

        copyToCheck(Array.boxing(array), index);
        // Slot order matches insertion order only while no freed slot has been reused.
        for (int i = 0; i < touchedSlots; i++) {

            if ((linkSlots[i].HashCode & HASH_FLAG) != 0) {

                array[index++] = new KeyValuePair<TKey,TValue>((TKey) keySlots[i], (TValue) valueSlots[i]);
            }
        }
    }

    /**
     * The ShimEnumerator returned is its own iterable. Iterating it a second time continues from
     * where the first pass stopped instead of restarting.
     */
    public IEnumerable<DictionaryEntry> getDictionaryEntryEnumerator() {
        return new ShimEnumerator(this);
    }

    /**
     * Converts each live slot with transform and stores it into the Object[] behind array. Any
     * RuntimeException, such as a failed Object[] cast or a store of the wrong element type, is
     * rethrown as ArgumentException with the cause attached. Elements already written stay in the
     * destination.
     */
    private <TRet> void do_ICollectionCopyTo(Array array, int index, Transform<TKey,TValue,TRet> transform) {

        try {
            Object[] target = (Object[])Array.unboxing(array);
            for (int i = 0; i < touchedSlots; i++) {

                if ((linkSlots[i].HashCode & HASH_FLAG) != 0) {

                    target[index++] = transform.invoke((TKey) keySlots[i], (TValue) valueSlots[i]);
                }
            }
        } catch (RuntimeException re) {
            throw new ArgumentException("Cannot copy source collection elements to destination array", "array", re); 
        }
    }
    
    /**
     * Asks HashHelpers.getPrime for a length based on twice the old length plus one (25 for a
     * 12-slot table), then relinks every chained slot. Slots keep their indices, so keySlots and
     * valueSlots are only extended, while the hashes are recomputed from the keys.
     */
    private void resize() {
        
        int newPrimeLength = HashHelpers.getPrime(table.length << 1 | 1);
        int[] newTable = new int[newPrimeLength];
        Link[] newLinks = createLinks(newPrimeLength);
        for (int i = 0; i < table.length; i++) {
            
            // The walk follows the old chains, not the slot range, so only slots that are linked
            // into a bucket are placed in the new table.
            for (int j = table[i] - 1; j != NO_SLOT; j = linkSlots[j].Next) {
                
                // New links are written into newLinks while the loop advances through the old
                // linkSlots, so each old chain stays intact until the swap below.
                newLinks[j].HashCode = (hcp.hashCodeT((TKey) keySlots[j]) | HASH_FLAG);
                int bucketNumber = (newLinks[j].HashCode & 0x7FFFFFFF) % newPrimeLength;
                newLinks[j].Next = newTable[bucketNumber] - 1;
                newTable[bucketNumber] = j + 1;
            }
        }
        table = newTable;
        linkSlots = newLinks;
        keySlots = Arrays.copyOf(keySlots, newPrimeLength);
        valueSlots = Arrays.copyOf(valueSlots, newPrimeLength);
        threshold = (int)(newPrimeLength * DEFAULT_LOAD_FACTOR);
    }

    /**
     * Fills the array with fresh Link objects, because Link is a class and new array elements
     * would be null. Each starts with HashCode 0, meaning not live, and Next 0.
     */
    private Link[] createLinks(int num) {

        Link[] res = new Link[num];
        
        for (int i = 0; i < res.length; i++) {
            res[i] = new Link();
        }
        return res;
    }

    /**
     * Unlike set_Item, a duplicate key is an error here. The whole chain is scanned before any
     * state changes, so a duplicate leaves count and generation untouched.
     */
    @Override
    public void addItem(TKey key, TValue value) {
 
        if (key == null) { 
            throw new ArgumentNullException("key"); 
        }
 
        int hashValue = hcp.hashCodeT(key) | HASH_FLAG;

        int targetBucket = (hashValue & 0x7FFFFFFF) % table.length;
  
        for (int i = table[targetBucket] - 1; i != NO_SLOT; i = linkSlots[i].Next) {

            if (linkSlots[i].HashCode == hashValue && hcp.equalsT((TKey) keySlots[i], key)) {

                throw new ArgumentException("An element with the same key already exists in the dictionary."); 
            }
        }

        // count goes up first, so resize happens on the insert that exceeds threshold. The bucket
        // is then recomputed for the new table length.
        if (++count > threshold) {

            resize();
            targetBucket = (hashValue & 0x7FFFFFFF) % table.length;
        }

        int index = emptySlot;

        if (index == NO_SLOT) {

            index = touchedSlots++;
        } else {
            emptySlot = linkSlots[index].Next;
        }
        linkSlots[index].HashCode = hashValue;
        linkSlots[index].Next = table[targetBucket] - 1;
        table[targetBucket] = index + 1;
        keySlots[index] = key;
        valueSlots[index] = value;
        generation++;
    }

    /**
     * Bucket heads stored as slot index plus one, so a zero-filled array means every bucket is
     * empty.
     */
    private int[] table;

    /**
     * Flagged hash and next-slot link for each slot; for a slot on the free list, Next points to
     * the next free slot instead.
     */
    private Link[] linkSlots;

    private Object[] keySlots;

    private Object[] valueSlots;

    /**
     * Key comparer used for both hashing and equality.
     */
    private IGenericEqualityComparer<TKey> hcp;

    /**
     * Slots handed out since construction or the last clear; scans and enumerators stop here.
     */
    private int touchedSlots;
    /**
     * Head of the free list of removed slots, or NO_SLOT when nothing is free.
     */
    private int emptySlot;
    /**
     * Number of live entries.
     */
    private int count;
    /**
     * Largest count allowed before an insert triggers resize.
     */
    private int threshold;
    /**
     * Mutation counter checked by enumerators against their stamp.
     */
    private int generation;

    @SuppressWarnings("unused") 
    private static final StringSwitchMap gStringSwitchMap
            = new StringSwitchMap("Version", "Comparer", "HashSize", "KeyValuePairs");

    public IGenericEqualityComparer<TKey> getComparer() {
        return hcp;
    }

    /**
     * Empties the map but keeps the current array length and threshold. The links are replaced, so
     * every HashCode loses its live flag and the free list is discarded.
     */
    @Override
    public void clear() {
        
        count = 0;
        Arrays.fill(table, 0);
        Arrays.fill(keySlots, null);
        Arrays.fill(valueSlots, null);
        for (int i = 0; i < linkSlots.length; i++) {
            linkSlots[i] = new Link();
        }
        emptySlot = NO_SLOT;
        touchedSlots = 0;
        generation++;
    }

    @Override
    public boolean containsKey(TKey key) {
       
        if (key == null) { 
            throw new ArgumentNullException("key");
        }
  
        int targetHash = hcp.hashCodeT(key) | HASH_FLAG;

        // Same bucket walk as get_Item, but a miss returns false instead of throwing.
        for (int i = table[(targetHash & 0x7FFFFFFF) % table.length] - 1; i != NO_SLOT; i = linkSlots[i].Next) {

            if (linkSlots[i].HashCode == targetHash && hcp.equalsT((TKey) keySlots[i], key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Values are not hashed, so this visits every chained slot. It compares with the default
     * comparer for TValue whatever key comparer was supplied.
     */
    public boolean containsValue(TValue value) {

        IGenericEqualityComparer<TValue> vcomp = new EqualityComparer.DefaultComparer<TValue>();
        for (int i = 0; i < table.length; i++) {

            for (int j = table[i] - 1; j != NO_SLOT; j = linkSlots[j].Next) {

                if (vcomp.equalsT((TValue)valueSlots[j], value)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean removeItemByKey(TKey key) {
  
        if (key == null) { 
            throw new ArgumentNullException("key"); 
        }
        int targetHash = hcp.hashCodeT(key) | HASH_FLAG;
        int targetBucket = (targetHash & 0x7FFFFFFF) % table.length;
       
        // An empty bucket means the key cannot be present.
        int i = table[targetBucket] - 1;
        if (i == NO_SLOT) {
            return false;
        }
        
        int prev = NO_SLOT;
        
        // Ends either at the match or with i at NO_SLOT after the last link. prev trails one step
        // behind so the match can be unlinked.
        while ((linkSlots[i].HashCode != targetHash || !hcp.equalsT((TKey) keySlots[i], key))) {
            prev = i;
            if ((i = linkSlots[i].Next) != NO_SLOT) {
                continue;
            }            
            break;
        }
        if (i == NO_SLOT) {

            return false;
        }
        count--;
        if (prev == NO_SLOT) {

            // Removing the head rewrites the bucket itself. Next + 1 turns NO_SLOT into 0, which
            // empties the bucket when the chain had one entry.
            table[targetBucket] = linkSlots[i].Next + 1;
        } else {

            linkSlots[prev].Next = linkSlots[i].Next;
        }
        // The freed slot is pushed onto the free list. A HashCode of 0 clears the live flag so
        // scans skip it, and the key and value references are dropped.
        linkSlots[i].Next = emptySlot;
        emptySlot = i;
        linkSlots[i].HashCode = 0;
        keySlots[i] = null;
        valueSlots[i] = null;
        generation++;
        return true;
    }

    @Override
    public boolean tryGetValue(TKey key, Object[] value) {
       
        if (key == null) { 
            throw new ArgumentNullException("key"); 
        }
        int targetHash = hcp.hashCodeT(key) | HASH_FLAG;

        for (int i = table[(targetHash & 0x7FFFFFFF) % table.length] - 1; i != NO_SLOT; i = linkSlots[i].Next) {

            if (linkSlots[i].HashCode == targetHash && hcp.equalsT((TKey) keySlots[i], key)) {

                value[0] = valueSlots[i];
                return true;
            }
        }
        return false;
    }

    @Override
    public KeyCollection<TKey, TValue> getKeys() {

        return new KeyCollection<TKey, TValue>(this);
    }

    @Override
    public ValueCollection<TKey, TValue> getValues() {
        return new ValueCollection<TKey, TValue>(this);
    }

    public boolean isFixedSize() {
        return false; 
    }

    @Override
    public boolean isReadOnly() {
        return false; 
    }

    private TKey toTKey(Object key) {
       
        if (key == null) { 
            throw new ArgumentNullException("key"); 
        }
        return (TKey)key;
    }

    private TValue toTValue(Object value) {
        return (TValue)value;
    }


    public boolean isSynchronized() {
        return false; 
    }

    public Object getSyncRoot() {
        return this;
    }

    @Override
    public void addItem(KeyValuePair<TKey, TValue> keyValuePair) {
        addItem(keyValuePair.getKey(), keyValuePair.getValue());
    }

    /**
     * True only when the key is present and its stored value equals the pair's value under the
     * default comparer.
     */
    @Override
    public boolean containsItem(KeyValuePair<TKey, TValue> keyValuePair) {

        if (keyValuePair == null) {
            throw new ArgumentNullException("keyValuePair");
        }
        return containsKeyValuePair(keyValuePair.Clone());
    }

    /**
     * Removes only when both the key and the value match. This costs two lookups, one in
     * containsKeyValuePair and one in removeItemByKey.
     */
    @Override
    public boolean removeItem(KeyValuePair<TKey, TValue> keyValuePair) {
       
        if (keyValuePair == null) { 
            throw new ArgumentNullException("keyValuePair"); 
        }
        if (!containsKeyValuePair(keyValuePair.Clone())) {
            return false;
        }
        return removeItemByKey(keyValuePair.getKey());
    }

    private boolean containsKeyValuePair(KeyValuePair<TKey, TValue> pair) {
        // One-element holder that receives the value through tryGetValue's out parameter.
        Object[] holder = new Object[]{null};
        boolean isNotFound = !tryGetValue(pair.getKey(), holder); 
        Object found = holder[0];
        if (!isNotFound) {

            return new EqualityComparer.DefaultComparer<TValue>().equalsT(pair.getValue(), (TValue)found);
        } else {
            return false;
        }
    }

    /**
     * Dispatches on the unboxed destination. A KeyValuePair array takes the typed path, which runs
     * its own checks. A DictionaryEntry array gets one entry per live slot. Any other array goes
     * through do_ICollectionCopyTo with KeyValuePair elements.
     */
    public void copyTo(Array array, int index) {

        Object target_obj = Array.unboxing(array);
        KeyValuePair<TKey, TValue>[] target_keyvalue = target_obj instanceof KeyValuePair<?, ?>[] 
                ? (KeyValuePair<TKey, TValue>[])target_obj : null; 
        if (target_keyvalue != null) {
            copyToTArray(target_keyvalue, index);
            return;
        }

        copyToCheck(array, index);

        DictionaryEntry[] target_entry = target_obj instanceof DictionaryEntry[] ? (DictionaryEntry[])target_obj : null; 
        if (target_entry != null) {
            for (int i = 0; i < touchedSlots; i++) {
                if ((linkSlots[i].HashCode & HASH_FLAG) != 0) {
                    target_entry[index++] = new DictionaryEntry(keySlots[i], valueSlots[i]);
                }
            }
            return;
        }
        
        do_ICollectionCopyTo(array, index, new Transform<TKey, TValue, KeyValuePair<TKey, TValue>>() {
            @Override
            public KeyValuePair<TKey, TValue> invoke(TKey key, TValue value) {
                return make_pair(key, value);
            }
        });
    }

    @Override
    public Enumerator<TKey, TValue> iterator() {
        return new Enumerator<TKey, TValue>(this);
    }

    /**
     * Used by the view and shim enumerators, which copy its fresh state into their own host
     * enumerator.
     */
    Enumerator iterator_IDictionary() {
        return new Enumerator<TKey, TValue>(this);
    }


    /**
     * Read-only view of the values. Mutators throw NotSupportedException, and every query reads
     * the dictionary's live state.
     */
    @SerializableAttribute
    public static final class ValueCollection<TKey, TValue> implements IGenericCollection<TValue>,
            IGenericEnumerable<TValue> {

        private Dictionary<TKey, TValue> dictionary;

        public ValueCollection(Dictionary<TKey, TValue> dictionary) {
            if (dictionary == null) { 
                throw new ArgumentNullException("dictionary"); 
            }
            this.dictionary = dictionary;
        }

        @Override
        public void copyToTArray(TValue[] array, int index) {
            dictionary.copyToCheck(Array.boxing(array), index);
            dictionary.copyValues(array, index);
        }

        @Override
        public void addItem(TValue item) {
            throw new NotSupportedException("this is a read-only collection");
        }

        @Override
        public void clear() {
            throw new NotSupportedException("this is a read-only collection");
        }

        @Override
        public boolean containsItem(TValue item) {
            return dictionary.containsValue(item);
        }

        @Override
        public boolean removeItem(TValue item) {
            throw new NotSupportedException("this is a read-only collection");
        }

        @Override
        public Enumerator<TKey, TValue> iterator() {
            return new Enumerator<TKey, TValue>(dictionary);
        }

        /**
         * Validates first, then writes each live value in slot order.
         */
        public void copyTo(Array array, int index) {
            dictionary.copyToCheck(array, index);
            dictionary.do_ICollectionCopyTo(array, index, new Transform<TKey, TValue, TValue>() {
                @Override
                public TValue invoke(TKey key, TValue value) {
                    return pick_value(key, value);
                }
            });
        }

        @Override
        public int size() {
            return dictionary.size();
        }

        @Override
        public boolean isReadOnly() {
            return true;
        }

        public boolean isSynchronized() {
            return false;
        }

        public Object getSyncRoot() {
            return ((ICollection)dictionary).getSyncRoot();
        }

        /**
         * Wraps a main enumerator and yields only values. hasNext advances the wrapped enumerator,
         * and next reads its current pair directly, so hasNext must run before each next.
         */
        @SerializableAttribute
        public static class Enumerator<TKey, TValue> extends Struct<Enumerator>
                implements IGenericEnumerator<TValue> {

            /**
             * Starts as a detached enumerator so that the no-argument constructor and Clone have
             * an object for CloneTo to fill.
             */
            private Dictionary.Enumerator<TKey, TValue> host_enumerator = new Dictionary.Enumerator<TKey, TValue>();

            @SuppressWarnings("unused")
            private static final StringSwitchMap gStringSwitchMap
                    = new StringSwitchMap("Version", "Comparer", "HashSize", "KeyValuePairs");

            public Enumerator() {
            }

            /**
             * Copies a fresh host enumerator's state in, so enumeration starts before the first
             * slot with the dictionary's current generation.
             */
            Enumerator(Dictionary<TKey, TValue> host) {
                host.iterator_IDictionary().CloneTo(host_enumerator);
            }

            @Override
            public void dispose() {
                host_enumerator.dispose();
            }

            @Override
            public boolean hasNext() {
                return host_enumerator.hasNext();
            }

            @Override
            public TValue next() {
                return host_enumerator.current.getValue();
            }

            @Override
            public void remove() {
                throw new NotSupportedException();
            }

            @Override
            public void reset() {
                host_enumerator.reset();
            }

            @Override
            public void CloneTo(Enumerator that) {
                host_enumerator.CloneTo(that.host_enumerator);
            }

            @Override
            public Enumerator Clone() {
                Enumerator res = new Enumerator();
                CloneTo(res);
                return res;
            }

            @Override
            public Object clone() { return Clone();}

            /**
             * Equality is delegated to the wrapped enumerators, which compare dictionary,
             * position, stamp and current pair.
             */
            private boolean EqualsByValue(Enumerator that) {

                return ObjectExtensions.equals(that.host_enumerator, this.host_enumerator);
            }

            @Override
            public boolean equals(Object obj) {
                assert (obj != null);
                if (ObjectExtensions.referenceEquals(null, obj)) {
                    return false;
                }
                if (ObjectExtensions.referenceEquals(this, obj)) {
                    return true;
                }
                if (!(obj instanceof Enumerator)) {
                    return false;
                }

                return EqualsByValue((Enumerator) obj);
            }

            public static boolean equals(Enumerator obj1, Enumerator obj2) {
                return obj1.equals(obj2);
            }

            @Override
            public int hashCode() {
                return (host_enumerator != null ? host_enumerator.hashCode() : 0);
            }
        }
    }

    /**
     * Read-only view of the keys. Unlike the value view, containsItem here is a hashed lookup
     * through containsKey.
     */
    @SerializableAttribute
    public static final class KeyCollection<TKey, TValue> implements IGenericCollection<TKey>,
            IGenericEnumerable<TKey> {

        private Dictionary<TKey, TValue> dictionary;

        public KeyCollection(Dictionary<TKey, TValue> dictionary) {

            if (dictionary == null) { 
                throw new ArgumentNullException("dictionary");
            }
            this.dictionary = dictionary;
        }

        @Override
        public void copyToTArray(TKey[] array, int index) {

            dictionary.copyToCheck(Array.boxing(array), index);
            dictionary.copyKeys(array, index);
        }

        @Override
        public void addItem(TKey item) {
            throw new NotSupportedException("this is a read-only collection");
        }

        @Override
        public void clear() {
            throw new NotSupportedException("this is a read-only collection");
        }

        @Override
        public boolean containsItem(TKey item) {
            return dictionary.containsKey(item);
        }

        @Override
        public boolean removeItem(TKey item) {
            throw new NotSupportedException("this is a read-only collection");
        }

        @Override
        public Enumerator<TKey, TValue> iterator() {

            return new Enumerator<TKey, TValue>(dictionary);
        }

        public void copyTo(Array array, int index) {
            dictionary.copyToCheck(array, index);
            dictionary.do_ICollectionCopyTo(array, index, new Transform<TKey, TValue, TKey>() {
                @Override
                public TKey invoke(TKey key, TValue value) {
                    return pick_key(key, value);
                }
            });
        }

        @Override
        public int size() {
            return dictionary.size();
        }

        @Override
        public boolean isReadOnly() {
            return true;
        }

        public boolean isSynchronized() {
            return false;
        }

        public Object getSyncRoot() {
            return ((ICollection)dictionary).getSyncRoot();
        }

        /**
         * Same wrapping as the value enumerator, but next yields the key of the wrapped
         * enumerator's current pair.
         */
        @SerializableAttribute
        public static class Enumerator<TKey, TValue> extends Struct<Enumerator>
                implements IGenericEnumerator<TKey> {

            private Dictionary.Enumerator<TKey, TValue> host_enumerator = new Dictionary.Enumerator<TKey, TValue>();

            @SuppressWarnings("unused")
            private static final StringSwitchMap gStringSwitchMap
                    = new StringSwitchMap("Version", "Comparer", "HashSize", "KeyValuePairs");

            public Enumerator() {
            }

            Enumerator(Dictionary<TKey, TValue> host) {
                host.iterator_IDictionary().CloneTo(host_enumerator);
            }

            @Override
            public void dispose() {
                host_enumerator.dispose();
            }

            @Override
            public boolean hasNext() {
                return host_enumerator.hasNext();
            }

            @Override
            public TKey next() {
                return host_enumerator.current.getKey();
            }

            @Override
            public void remove() {
                throw new NotSupportedException();
            }

            @Override
            public void reset() {
                host_enumerator.reset();
            }

            @Override
            public void CloneTo(Enumerator that) {
                host_enumerator.CloneTo(that.host_enumerator);
            }

            @Override
            public Enumerator Clone() {
                Enumerator res = new Enumerator();
                CloneTo(res);
                return res;
            }

            @Override
            public Object clone() { return Clone();}

            private boolean EqualsByValue(Enumerator that) {

                return ObjectExtensions.equals(that.host_enumerator, this.host_enumerator);
            }

            @Override
            public boolean equals(Object obj) {
                assert (obj != null);
                if (ObjectExtensions.referenceEquals(null, obj)) {
                    return false;
                }
                if (ObjectExtensions.referenceEquals(this, obj)) {
                    return true;
                }
                if (!(obj instanceof Enumerator)) {
                    return false;
                }

                return EqualsByValue((Enumerator) obj);
            }

            public static boolean equals(Enumerator obj1, Enumerator obj2) {
                return obj1.equals(obj2);
            }

            @Override
            public int hashCode() {
                return (host_enumerator != null ? host_enumerator.hashCode() : 0);
            }
        }
    }


    /**
     * Walks slots 0..touchedSlots-1 in order and yields only the live ones. next is the slot after
     * the one last returned: 0 before the first hasNext, NO_SLOT once exhausted.
     */
    @SerializableAttribute
    public static class Enumerator<TKey, TValue> extends Struct<Enumerator>
            implements IGenericEnumerator<KeyValuePair<TKey, TValue>>, IDictionaryEnumerator<KeyValuePair<TKey, TValue>> {
        
        private Dictionary<TKey, TValue> dictionary;
        private int next;
        private int stamp;
        /**
         * Package-visible so the view enumerators can read it. Each successful hasNext replaces it
         * with a new pair.
         */
        KeyValuePair<TKey, TValue> current = new KeyValuePair<TKey, TValue>();

        @SuppressWarnings("unused")
        private static final StringSwitchMap gStringSwitchMap
                = new StringSwitchMap("Version", "Comparer", "HashSize", "KeyValuePairs");

        public Enumerator() {
        }

        Enumerator(Dictionary<TKey, TValue> dictionary) {
            this();
            this.dictionary = dictionary;
            stamp = dictionary.generation;
        }

        @Override
        public boolean hasNext() {
           
            verifyState();
            if (next < 0) {
                return false;
            }

            // Skips holes. For example, with A, B and C in slots 0..2 and B removed, slot 1 has
            // HashCode 0, so the walk yields A, skips slot 1, yields C, and then sets next to
            // NO_SLOT.
            while (next < dictionary.touchedSlots) {
            
                int slot = next++;
                if ((dictionary.linkSlots[slot].HashCode & HASH_FLAG) != 0) {
                    current = new KeyValuePair<TKey, TValue>((TKey) dictionary.keySlots[slot], (TValue) dictionary.valueSlots[slot]);
                    return true;
                }
            }
            next = NO_SLOT;
            return false;
        }

        @Override
        public KeyValuePair<TKey, TValue> next() {
           
            verifyCurrent();
            return current;
        }

        @Override
        public void remove() {
            throw new NotSupportedException();
        }

        TKey getCurrentKey() {
            
            verifyCurrent();
            return current.getKey();
        }

        TValue getCurrentValue() {
            verifyCurrent();
            return current.getValue();
        }

        /**
         * Rewinds but keeps the old stamp, so a reset does not revive an enumerator whose
         * dictionary has changed.
         */
        @Override
        public void reset() {
            verifyState();
            next = 0;
        }

        @Override
        public DictionaryEntry getEntry() {
            verifyCurrent();
            return new DictionaryEntry(current.getKey(), current.getValue());
        }

        @Override
        public Object getKey() {
            return getCurrentKey();
        }

        @Override
        public Object getValue() {
            return getCurrentValue();
        }

        /**
         * The dictionary reference is null only after dispose, which turns every later call into
         * ObjectDisposedException.
         */
        private void verifyState() {
            if (dictionary == null) { 
                throw new ObjectDisposedException(getClass().getName());
            }
            if (dictionary.generation != stamp) { 
                throw new InvalidOperationException("out of sync"); 
            }
        }

        /**
         * next <= 0 covers both before the first hasNext (0) and after the end (NO_SLOT). The
         * current-entry accessors therefore work only after a hasNext that returned true.
         */
        private void verifyCurrent() {
            verifyState();
            if (next <= 0) { 
                throw new InvalidOperationException("Current is not valid"); 
            }            
        }

        @Override
        public void dispose() {
            dictionary = null;
        }

        @Override
        public void CloneTo(Enumerator that) {
            that.dictionary = this.dictionary;
            that.next = this.next;
            that.stamp = this.stamp;
            // Copying the current pair is left to KeyValuePair.CloneTo, with the target's own pair
            // object as destination.
            this.current.CloneTo(that.current);
        }

        @Override
        public Enumerator Clone() {
            Enumerator res = new Enumerator();
            CloneTo(res);
            return res;
        }

        @Override
        public Object clone() { return Clone();}

        private boolean EqualsByValue(Enumerator that) {

            return ObjectExtensions.equals(that.dictionary, this.dictionary) &&
                   that.next == this.next &&
                   that.stamp == this.stamp &&
                   ObjectExtensions.equals(that.current, this.current);
        }

        @Override
        public boolean equals(Object obj) {
            assert (obj != null);
            if (ObjectExtensions.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectExtensions.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof Enumerator)) {
                return false;
            }

            return EqualsByValue((Enumerator) obj);
        }

        public static boolean equals(Enumerator obj1, Enumerator obj2) {
            return obj1.equals(obj2);
        }

        @Override
        public int hashCode() {
            // Mixes the same four fields that equals compares, multiplying by 31 at each step.
            return 31 * (31 * (31 * (dictionary != null ? dictionary.hashCode() : 0) + next) + stamp) + (current != null ? current.hashCode() : 0);
        }
    }

    /**
     * Adapts the main enumerator to the non-generic dictionary enumerator: next returns a
     * DictionaryEntry for the current pair. getKey and getValue also need a preceding hasNext that
     * returned true.
     */
    @SerializableAttribute
    private class ShimEnumerator<TKey, TValue> implements IDictionaryEnumerator, IEnumerable<DictionaryEntry>{

        private Enumerator host_enumerator = new Enumerator();

        public ShimEnumerator(Dictionary<TKey, TValue> host) {

            host.iterator_IDictionary().CloneTo(this.host_enumerator);
        }

        public void dispose() {
            host_enumerator.dispose();
        }

        @Override
        public boolean hasNext() {
            return host_enumerator.hasNext();
        }

        @Override
        public DictionaryEntry getEntry() {
            return host_enumerator.getEntry();
        }

        @Override
        public Object getKey() {
            return host_enumerator.next().getKey();
        }

        @Override
        public Object getValue() {
            return host_enumerator.next().getValue();
        }

        @Override
        public Object next() {
            return getEntry();
        }

        @Override
        public void remove() {
            throw new NotSupportedException();

        }

        @Override
        public void reset() {

            host_enumerator.reset();
        }

        @Override
        public IEnumerator<DictionaryEntry> iterator() {
            // Returns itself, so the iterable can be walked only once.
            return this;
        }
    }

	/**
	 * Chain node addressed by slot index, not by reference. HashCode is the flagged hash of a live
	 * entry or 0; Next is a slot index or NO_SLOT.
	 */
	public static class Link extends Struct<Link> {

        public int HashCode;

        public int Next;

        @Override
        public void CloneTo(Link that) {
            that.HashCode = this.HashCode;
            that.Next = this.Next;
        }

        @Override
        public Link Clone() {
            Link res = new Link();
            this.CloneTo(res);
            return res;
        }

        @Override
        public Object clone() { return Clone();}

        private boolean EqualsByValue(Link that) {

            return that.HashCode == this.HashCode &&
                   that.Next == this.Next;
        }

        @Override
        public boolean equals(Object obj) {
            assert (obj != null);
            if (ObjectExtensions.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectExtensions.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof Link)) {
                return false;
            }

            return EqualsByValue((Link) obj);
        }

        public static boolean equals(Link obj1, Link obj2) {
            return obj1.equals(obj2);
        }

        @Override
        public int hashCode() {
            // Combines the same two fields that EqualsByValue compares.
            return 31 * HashCode + Next;
        }
    }

    /**
     * Maps one key/value pair to the element written into a destination array.
     */
    interface Transform<TKey, TValue, TRet> {
        
        TRet invoke(TKey key, TValue value);
    }
}
