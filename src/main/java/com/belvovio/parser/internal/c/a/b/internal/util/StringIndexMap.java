package com.belvovio.parser.internal.c.a.b.internal.util;

/**
 * Maps a fixed set of unique, non-null names to their positions in the array given to the
 * constructor. The keys cannot be changed after the map is created.
 *
 * <p>The class represents the map of unique names to corresponding integer identifiers. A single
 * internal implementation class {@link Bucket} holds both these values.
 *
 * <p>The following invariants guarantee correct behaviour of map:
 * <ul>
 *     <li>The number of buckets is always a power of 2, and doesn't change after the map is created.</li>
 *     <li>The target bucket location is calculated by applying {@link #mask} to
 *         the key's hash code; on a collision the following buckets are probed.</li>
 *     <li>More than half of the buckets are empty.</li>
 * </ul>
 *
 */
public final class StringIndexMap {

    final private String[] keys;
    final private Bucket[] buckets;
    final private int mask;

    private static final int MAX_CAPACITY = 1 << 30;
    private static final int HALF_MAX_CAPACITY = MAX_CAPACITY / 2;

    static class Bucket {
        final String key;
        final int index;

        Bucket (String key, int index) {
            assert key != null;

            this.key = key;
            this.index = index;
        }
    }

    public StringIndexMap(String... keys) {
        this.keys = keys;
        int numBuckets = tableSizeFor(this.keys.length);
        buckets = new Bucket[numBuckets];
        mask = numBuckets - 1;

        for (int i = 0; i < this.keys.length; ++i) {
            String key = this.keys[i];
            assert key != null : "The map doesn't accept null keys.";

            int hashCode = hash(key.hashCode());
            int j;

            // we try to place a key into the bucket, increasing position one by one
            // until the expected position becomes empty (i.e. null).
            //
            // the loop is guaranteed to terminate, because we have at least
            // one empty value in the buckets array.
            while (true) {
                j = hashCode & mask;
                Bucket b = buckets[j];

                if (b == null) {
                    // if we found an empty value, just place the key here
                    buckets[j] = new Bucket(key, i);
                    break;
                }

                if (b.key.equals(key))
                    throw new IllegalArgumentException("duplicate key: " + key);

                ++hashCode;
            }
        }
    }

    public int indexOf(String key) {
        if (key == null)
            // null keys are never stored
            return -1;

        // we iterate buckets just like we did in the constructor
        // loop termination is also guaranteed, because we have at least
        // one empty value in the buckets array.
        int hashCode = hash(key.hashCode());
        while (true) {
            int j = hashCode & mask;
            Bucket b = buckets[j];

            if (b == null) {
                // the first empty value terminates iteration, because we didn't
                // find the specified key on that place
                return -1;
            }

            if (b.key.equals(key)) {
                return b.index;
            }

            ++hashCode;
        }
    }

    /**
     * Spreads high bits into the low bits, since only the bits under mask choose a bucket.
     */
    private static int hash(int h) {
        h ^= (h >>> 20) ^ (h >>> 12);
        return h ^ (h >>> 7) ^ (h >>> 4);
    }

    /**
     * Rounds to a power of two at least double cap, keeping under half the buckets full; e.g. 5
     * keys give highestOneBit 4, shifted to 16 buckets.
     */
    private static int tableSizeFor(int cap) {
        if (cap < HALF_MAX_CAPACITY)
            return Integer.highestOneBit(cap) << 2;

        assert cap < MAX_CAPACITY : "collection too large";
        return MAX_CAPACITY;
    }

    @Override
    public String toString() {
        // Looks each key up again, so the output also checks that every key can be found.
        StringBuilder sb = new StringBuilder(keys.length * 16);
        sb.append('{');
        for (String key: keys) {
            sb.append(key).append(" : ").append(indexOf(key)).append("\r\n");
        }
        sb.append('}');
        return sb.toString();
    }
}
