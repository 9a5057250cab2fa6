/*
 * Interns strings: each distinct text is stored once, and add returns the stored instance, so
 * equal keys added from strings or char ranges come back as the same reference. Entries live in a
 * chained hash table whose bucket count is a power of two; the bucket is hash & mask, and the
 * table doubles once the entry count reaches the bucket count. get performs the same lookup
 * without inserting and returns null when absent.
 */
package com.belvovio.parser.internal.xml.validation;

import com.belvovio.parser.internal.barcode.core.Environment2;
import com.belvovio.parser.internal.common.api.base.internal.core.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.IndexOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NullReferenceException2;

/// <summary>
/// Name table that interns strings in a chained hash table.
/// </summary>
public class SymbolTable extends XmlNameTable {
    private static class Entry {
        public String value;
        /**
         * The full hash is kept so lookups can skip string comparison on a mismatch and resize
         * needs no rehashing.
         */
        public int hash;
        public Entry next;

        public Entry(String value, int hash, Entry next) {
            this.value = value;
            this.hash = hash;
            this.next = next;
        }
    }

    private Entry[] buckets;
    /**
     * Added to every hash, so hash values depend on Environment2.getDefaultValue().
     */
    private int hashSeed;
    private int count;
    /**
     * Always one less than the bucket count (31, 63, 127, ...), so hash & mask is a valid index
     * even for negative hashes.
     */
    private int mask = 31;

    public SymbolTable() {
        buckets = new Entry[mask + 1];
        hashSeed = Environment2.getDefaultValue();
    }

    @Override
    public String add(String key) {
        if (key == null) {
            throw new ArgumentNullException2("key");
        }

        int length = key.length();
        if (length == 0) {
            return StringHelper.EMPTY;
        }

        // The hash computation is repeated in all four add and get overloads and must stay
        // identical in each, or strings added through one will not be found through another.
        // Overflow wraps silently and the result may be negative.
        int hashCode = length + hashSeed;
        for (int i = 0; i < key.length(); i++) {
            hashCode += (hashCode << 7) ^ key.charAt(i);
        }
        // mix it a bit more
        hashCode -= hashCode >> 17;
        hashCode -= hashCode >> 11;
        hashCode -= hashCode >> 5;

        Entry e = buckets[hashCode & mask];
        while (e != null) {
            if (e.hash == hashCode && StringHelper.areEqual(e.value, key)) {
                return e.value;
            }

            e = e.next;
        }

        return addEntry(key, hashCode);
    }

    @Override
    public String add(char[] key, int start, int len) {
        // Zero length returns the empty string before key is checked, so a null key with len 0 is
        // accepted.
        if (len == 0) {
            return StringHelper.EMPTY;
        }

        if (len < 0) {
            throw new ArgumentOutOfRangeException2("The Len is negative");
        }

        if (key == null) {
            throw new NullReferenceException2("The key is null");
        }

        if ((0 > start) || (start >= key.length) || (start + len > key.length)) {
            throw new IndexOutOfRangeException2("The Index is out of range.");
        }

        if (len == 0) {
            return StringHelper.EMPTY;
        }

        int hashCode = len + hashSeed;
        // Hashing the first character outside the loop gives the same result as the string
        // overloads, which run the same step for every character.
        hashCode += (hashCode << 7) ^ key[start];
        for (int i = start + 1, end = start + len; i < end; i++) {
            hashCode += (hashCode << 7) ^ key[i];
        }
        // mix it a bit more
        hashCode -= hashCode >> 17;
        hashCode -= hashCode >> 11;
        hashCode -= hashCode >> 5;

        Entry e = buckets[hashCode & mask];
        while (e != null) {
            if (e.hash == hashCode && sameChars(e.value, key, start, len)) {
                return e.value;
            }

            e = e.next;
        }

        // A new String is built only on a miss, so hits allocate nothing.
        return addEntry(StringHelper.newString(key, start, len), hashCode);
    }

    @Override
    public String get(String value) {
        if (value == null) {
            throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2("value");
        }
        if (value.length() == 0) {
            return StringHelper.EMPTY;
        }
        int hashCode = value.length() + hashSeed;
        for (int i = 0; i < value.length(); ++i) {
            hashCode += (hashCode << 7) ^ value.charAt(i);
        }
        hashCode -= hashCode >> 17;
        hashCode -= hashCode >> 11;
        hashCode -= hashCode >> 5;
        for (Entry e = buckets[hashCode & mask]; e != null; e = e.next) {
            if (e.hash == hashCode && StringHelper.areEqual(e.value, value)) {
                return e.value;
            }
        }
        return null;
    }

    @Override
    public String get(char[] key, int start, int len) {
        // Unlike add, there are no argument checks: a null key or a bad range surfaces as
        // NullPointerException or ArrayIndexOutOfBoundsException.
        if (len == 0) {
            return StringHelper.EMPTY;
        }

        int hashCode = len + hashSeed;
        hashCode += (hashCode << 7) ^ key[start];
        for (int i = start + 1, end = start + len; i < end; i++) {
            hashCode += (hashCode << 7) ^ key[i];
        }
        // mix it a bit more 
        hashCode -= hashCode >> 17;
        hashCode -= hashCode >> 11;
        hashCode -= hashCode >> 5;

        Entry e = buckets[hashCode & mask];
        while (e != null) {
            if (e.hash == hashCode && sameChars(e.value, key, start, len)) {
                return e.value;
            }

            e = e.next;
        }

        return null;
    }

    private String addEntry(String str, int hashCode) {
        int index = hashCode & mask;
        // New entries go to the head of their chain.
        Entry entry = new Entry(str, hashCode, buckets[index]);
        buckets[index] = entry;
        // Compares the count before incrementing: with mask 31 the 32nd entry triggers growth to
        // 64 buckets.
        if (count++ == mask) {
            resize();
        }

        return entry.value;
    }

    private void resize() {
        int newMask = (mask << 1) + 1;
        Entry[] oldBuckets = this.buckets;
        Entry[] newBuckets = new Entry[newMask + 1];
        // rehash table into new buckets
        for (int i = 0; i < oldBuckets.length; i++) {
            for (Entry e = oldBuckets[i]; e != null; ) {
                // Each entry's stored hash picks its new bucket; entries are relinked, not copied,
                // and their order within a chain may change.
                int newIndex = e.hash & newMask;
                Entry tmpNext = e.next;
                e.next = newBuckets[newIndex];
                newBuckets[newIndex] = e;
                e = tmpNext;
            }
        }
        buckets = newBuckets;
        mask = newMask;
    }

    private static boolean sameChars(String str, char[] arr, int start, int len) {
        // The length check comes first, so the loop never reads past len characters of arr.
        if (str.length() != len) {
            return false;
        }

        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) != arr[start + i]) {
                return false;
            }
        }

        return true;
    }
}
