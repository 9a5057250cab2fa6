/*
 * Combines lists of WeightedPattern entries. Prefixing and suffixing concatenate byte data and add
 * the kind values, while crossJoin builds every pairing and packs the two kinds into one index
 * with encodeIndex. decodeIndex splits such an index back into its two parts. The table field
 * starts as null and is left for subclasses to assign.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.lib.vendor.barcode.internal.collections.HashDictionary;
import com.belvovio.parser.internal.lib.vendor.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.lib.vendor.barcode.internal.common.Pair;

abstract class SequenceCombiner extends DecoderBase {
    public PatternDataSet table = null;

    protected static HashDictionary<Integer, Integer> toIdentityMap(int[] values) {
        HashDictionary<Integer, Integer> map = new HashDictionary<>();
        for (int i = 0; i < values.length; i++) {
            map.add(Integer.valueOf(values[i]), Integer.valueOf(values[i]));
        }
        return map;
    }

    /**
     * Each result is the given pattern's bytes followed by the entry's bytes, with the kinds
     * summed. Example: prefix [1,2] with kind 3 and entry [5] with kind 4 give [1,2,5] with kind
     * 7.
     */
    protected static ObjectList<WeightedPattern> prefixEach(WeightedPattern weightedPattern, ObjectList<WeightedPattern> objectList) {
        ObjectList<WeightedPattern> objectList2 = new ObjectList<>();
        for (int i = 0; i < objectList.size(); i++) {
            WeightedPattern weightedPattern2 = objectList.get(i);
            int kind = weightedPattern2.kind + weightedPattern.kind;
            byte[] data = new byte[weightedPattern2.data.length + weightedPattern.data.length];
            int offset = 0;
            System.arraycopy(weightedPattern.data, 0, data, offset, weightedPattern.data.length);
            int next = offset + weightedPattern.data.length;
            System.arraycopy(weightedPattern2.data, 0, data, next, weightedPattern2.data.length);
            objectList2.add(new WeightedPattern(data, kind));
        }
        return objectList2;
    }

    /**
     * Mirrors prefixEach with the entry's bytes first. The same example gives [5,1,2] with kind 7.
     */
    protected static ObjectList<WeightedPattern> suffixEach(WeightedPattern weightedPattern, ObjectList<WeightedPattern> objectList) {
        ObjectList<WeightedPattern> objectList2 = new ObjectList<>();
        for (int i = 0; i < objectList.size(); i++) {
            WeightedPattern weightedPattern2 = objectList.get(i);
            int kind = weightedPattern2.kind + weightedPattern.kind;
            byte[] data = new byte[weightedPattern2.data.length + weightedPattern.data.length];
            int offset = 0;
            System.arraycopy(weightedPattern2.data, 0, data, offset, weightedPattern2.data.length);
            int next = offset + weightedPattern2.data.length;
            System.arraycopy(weightedPattern.data, 0, data, next, weightedPattern.data.length);
            objectList2.add(new WeightedPattern(data, kind));
        }
        return objectList2;
    }

    /**
     * Produces size(first) times size(second) patterns, with the outer list varying slowest.
     * Example: width 10 and offset 100 turn kinds 3 and 7 into 137. The long index is cast to int,
     * so values past the int range are truncated.
     */
    protected static ObjectList<WeightedPattern> crossJoin(ObjectList<WeightedPattern> objectList, ObjectList<WeightedPattern> objectList2, int width, int offset) {
        ObjectList<WeightedPattern> objectList3 = new ObjectList<>();
        for (int i = 0; i < objectList.size(); i++) {
            WeightedPattern weightedPattern = objectList.get(i);
            for (int j = 0; j < objectList2.size(); j++) {
                WeightedPattern weightedPattern2 = objectList2.get(j);
                byte[] data = new byte[weightedPattern.data.length + weightedPattern2.data.length];
                System.arraycopy(weightedPattern.data, 0, data, 0, weightedPattern.data.length);
                System.arraycopy(weightedPattern2.data, 0, data, weightedPattern.data.length, weightedPattern2.data.length);
                int kind = (int) encodeIndex(weightedPattern.kind, weightedPattern2.kind, width, offset);
                objectList3.add(new WeightedPattern(data, kind));
            }
        }
        return objectList3;
    }

    /**
     * high is widened to long before the multiply, so the product cannot overflow int.
     */
    public static long encodeIndex(int high, int low, int width, int offset) {
        return (long) high * width + low + offset;
    }

    /**
     * Inverts encodeIndex. Example: 37 with width 10 and modulus 0 gives (3, 7). With modulus 100,
     * an index of 137 reduces to 37 and gives the same pair, while any index below 100 returns
     * null. The round trip only holds while high * width + low stays below the modulus. A width of
     * 0 throws ArithmeticException.
     */
    public static Pair<Integer, Integer> decodeIndex(long index, int width, int modulus) {
        long value = index;
        if (0 != modulus) {
            if (index < modulus) {
                return null;
            }
            value = index % modulus;
        }
        int quotient = (int) (value / width);
        int remainder = (int) (value % width);
        return new Pair<>(quotient, remainder);
    }
}
