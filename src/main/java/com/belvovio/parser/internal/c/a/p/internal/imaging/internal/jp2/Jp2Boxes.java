/*
 * Groups small value types for JP2 coding parameters: per-component info, tiles, sizes, resolution
 * levels, and CodingParams, which ties resolutions and tiles together. Every type follows one
 * pattern: copyTo assigns each field to a target, copy builds a new instance and fills it through
 * copyTo, Clone and CloneTo forward to those two, and equals compares field by field through a
 * private isEqualTo. Copies share array references with their source, so an array changed through
 * one copy is also seen through the other.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jp2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cloning.CloneableBase;

public final class Jp2Boxes {
    /**
     * Private constructor, so the class only holds the nested types and is never instantiated.
     */
    private Jp2Boxes() {
    }

    private static class ComponentInfo extends CloneableBase {
        private int index;
        private byte bitDepth;
        private byte signedness;

        public void copyTo(ComponentInfo target) {
            target.index = index;
            target.bitDepth = bitDepth;
            target.signedness = signedness;
        }

        public ComponentInfo copy() {
            ComponentInfo result = new ComponentInfo();
            copyTo(result);
            return result;
        }

        private boolean isEqualTo(ComponentInfo other) {
            if (other.index != index) return false;
            if (other.bitDepth != bitDepth) return false;
            return other.signedness == signedness;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }

            if (!(o instanceof ComponentInfo)) {
                return false;
            }

            // This is reached only after instanceof succeeds, so the cast cannot fail, and a null
            // argument has already returned false.
            return isEqualTo((ComponentInfo) o);
        }

        @Override
        public int hashCode() {
            // ORs the three fields after the bytes are sign-extended, so a negative byte such as
            // -1 sets every bit. For example, index 2, bitDepth 7 and signedness 0 give 2 | 7 | 0
            // = 7.
            return index | bitDepth | signedness;
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            // Throws ClassCastException if o is not a ComponentInfo.
            copyTo((ComponentInfo) o);
        }
    }

    static class TileInfo extends CloneableBase {
        private long[] offsets;
        private byte[] data;
        private byte[] extra;
        private ComponentInfo[] entries;
        private int count;
        private byte flag;

        private TileInfo() {
        }

        /**
         * Array fields are assigned by reference, so the copy and this tile share offsets, data,
         * extra and entries.
         */
        public void copyTo(TileInfo target) {
            target.offsets = offsets;
            target.data = data;
            target.extra = extra;
            target.entries = entries;
            target.count = count;
            target.flag = flag;
        }

        public TileInfo copy() {
            TileInfo result = new TileInfo();
            copyTo(result);
            return result;
        }

        private boolean isEqualTo(TileInfo other) {
            // Arrays are compared through ObjectUtils.equals, and the first mismatch returns false
            // without checking later fields.
            if (!(ObjectUtils.equals(other.offsets, offsets))) return false;
            if (!(ObjectUtils.equals(other.data, data))) return false;
            if (!(ObjectUtils.equals(other.extra, extra))) return false;
            if (!(ObjectUtils.equals(other.entries, entries))) return false;
            if (other.count != count) return false;
            return other.flag == flag;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }

            if (!(o instanceof TileInfo)) {
                return false;
            }

            return isEqualTo((TileInfo) o);
        }

        @Override
        public int hashCode() {
            // By Java precedence this is ((data.length & extra.length & entries.length) ^
            // offsets.length ^ flag) | count. It reads each array's length, so all four arrays
            // must be set. For example, lengths 4, 6 and 5 give 4, an offsets length of 3 makes 7,
            // flag 0 leaves 7, and count 1 gives 7.
            return (data.length & extra.length & entries.length) ^ offsets.length ^ flag | count;
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            copyTo((TileInfo) o);
        }
    }

    private static class SizeInfo extends CloneableBase {
        private int valueA;
        private int valueB;
        private int valueC;

        public void copyTo(SizeInfo target) {
            target.valueA = valueA;
            target.valueB = valueB;
            target.valueC = valueC;
        }

        public SizeInfo copy() {
            SizeInfo result = new SizeInfo();
            copyTo(result);
            return result;
        }

        private boolean isEqualTo(SizeInfo other) {
            if (other.valueA != valueA) return false;
            if (other.valueB != valueB) return false;
            return other.valueC == valueC;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }

            if (!(o instanceof SizeInfo)) {
                return false;
            }

            return isEqualTo((SizeInfo) o);
        }

        @Override
        public int hashCode() {
            // Evaluates as (valueA ^ valueB) | valueC. For example, 3, 5 and 0 give 6.
            return valueA ^ valueB | valueC;
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            copyTo((SizeInfo) o);
        }
    }

    static class ResolutionInfo extends CloneableBase {
        private SizeInfo[] sizes;
        private int levels;

        private ResolutionInfo() {
        }

        public void copyTo(ResolutionInfo target) {
            // Shares the sizes array with the target instead of copying it.
            target.sizes = sizes;
            target.levels = levels;
        }

        public ResolutionInfo copy() {
            ResolutionInfo result = new ResolutionInfo();
            copyTo(result);
            return result;
        }

        private boolean isEqualTo(ResolutionInfo other) {
            if (!(ObjectUtils.equals(other.sizes, sizes))) return false;
            return other.levels == levels;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }

            if (!(o instanceof ResolutionInfo)) {
                return false;
            }

            return isEqualTo((ResolutionInfo) o);
        }

        @Override
        public int hashCode() {
            // Depends only on the number of sizes, not their contents, and needs sizes to be
            // non-null. For example, 3 sizes with 3 levels give 0.
            return sizes.length ^ levels;
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            copyTo((ResolutionInfo) o);
        }
    }

    public static class CodingParams extends CloneableBase {
        /**
         * Package-private, so Jp2Writer.create can set these directly. Only data and length have
         * getters.
         */
        byte[] data;
        long length;
        ResolutionInfo[] resolutions;
        TileInfo[] tiles;
        boolean enabled;

        public byte[] getData() {
            return this.data;
        }

        public long getLength() {
            return this.length;
        }

        /**
         * Delegates to first.equals, so first must be non-null, while a null second simply yields
         * false.
         */
        public static boolean areEqual(CodingParams first, CodingParams second) {
            return first.equals(second);
        }

        public void copyTo(CodingParams target) {
            target.data = data;
            target.length = length;
            target.resolutions = resolutions;
            target.tiles = tiles;
            target.enabled = enabled;
        }

        public CodingParams copy() {
            CodingParams result = new CodingParams();
            copyTo(result);
            return result;
        }

        private boolean isEqualTo(CodingParams other) {
            if (!(ObjectUtils.equals(other.data, data))) return false;
            if (other.length != length) return false;
            if (!(ObjectUtils.equals(other.resolutions, resolutions))) return false;
            if (!(ObjectUtils.equals(other.tiles, tiles))) return false;
            return other.enabled == enabled;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }

            if (!(o instanceof CodingParams)) {
                return false;
            }

            return isEqualTo((CodingParams) o);
        }

        @Override
        public int hashCode() {
            // A null data, resolutions or tiles array, as left by Jp2Writer.create, counts as
            // length zero.
            return ((data == null ? 0 : data.length) ^ (int) length) | (resolutions == null ? 0 : resolutions.length) ^ (tiles == null ? 0 : tiles.length) & (enabled ? 255 : 0);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            copyTo((CodingParams) o);
        }
    }
}
