/*
 * Keeps a set of single decode types keyed by their short type index, where the first type added
 * for an index wins and later ones with that index are ignored. The varargs BaseDecodeType
 * constructor flattens mixed single and multi types through collectSingleTypes, turning a null or
 * empty argument into every supported type. It then hands the result to the SingleDecodeType
 * constructor, which does the indexing. add changes this instance in place, while exclude returns
 * a new one. Membership tests delegate to each SingleDecodeType's containsAny, and equality and
 * hashing ignore order.
 */
package com.belvovio.parser.internal.c.a.b.barcoderecognition;

import com.belvovio.parser.internal.bundled.barcode.engine.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.bundled.barcode.engine.internal.lists.ObjectList;
import com.belvovio.parser.internal.bundled.barcode.engine.internal.maps.IndexMap;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;

@Marker
public class MultyDecodeType extends BaseDecodeType {
    /**
     * Keyed by type index, so two distinct SingleDecodeType objects that share an index cannot
     * both be held.
     */
    private final IndexMap<Short, SingleDecodeType> decodeTypesByIndex = new IndexMap<>();

    /**
     * A new list is built on each call, so adding to or removing from it does not change this set.
     */
    ObjectList<SingleDecodeType> getDecodeTypesList() {
        ObjectList<SingleDecodeType> list = new ObjectList<>();
        for (Short index : this.decodeTypesByIndex.getKeys()) {
            list.add(this.decodeTypesByIndex.get(Short.valueOf(index.shortValue())));
        }
        return list;
    }

    public int getGetSingleTypesCount() {
        return this.decodeTypesByIndex.getKeys().size();
    }

    public MultyDecodeType(BaseDecodeType... types) {
        this(collectSingleTypes(types));
    }

    public MultyDecodeType(SingleDecodeType... decodeTypes) {
        for (int i = 0; i < decodeTypes.length; i++) {
            SingleDecodeType singleType = decodeTypes[i];
            // Duplicate indexes are skipped: for A, B, A2, where A2 shares A's index, A is kept
            // and A2 dropped.
            if (!this.decodeTypesByIndex.containsKey(Short.valueOf(singleType.getTypeIndex()))) {
                this.decodeTypesByIndex.add(Short.valueOf(singleType.getTypeIndex()), singleType);
            }
        }
    }

    public void add(SingleDecodeType barcodeType) {
        if (!this.decodeTypesByIndex.containsKey(Short.valueOf(barcodeType.getTypeIndex()))) {
            this.decodeTypesByIndex.add(Short.valueOf(barcodeType.getTypeIndex()), barcodeType);
        }
    }

    /**
     * Works on a copy of the map, so this instance is unchanged; excluding a type whose index is
     * absent yields an equal copy.
     */
    public MultyDecodeType exclude(SingleDecodeType barcodeType) {
        IndexMap<Short, SingleDecodeType> collection = new IndexMap<>(this.decodeTypesByIndex);
        if (collection.containsKey(Short.valueOf(barcodeType.getTypeIndex()))) {
            collection.remove(Short.valueOf(barcodeType.getTypeIndex()));
        }
        // The SingleDecodeType[] argument selects the indexing constructor rather than the
        // flattening one.
        return new MultyDecodeType((SingleDecodeType[]) new ArrayList(collection.getValues()).toArray(new SingleDecodeType[0]));
    }

    @Override
    public boolean containsAny(BaseDecodeType... barcodeTypes) {
        // An empty set returns false for any argument.
        for (SingleDecodeType type : this.decodeTypesByIndex.getValues()) {
            if (type.containsAny(barcodeTypes)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsAll(BaseDecodeType... barcodeTypes) {
        // The arguments go through the flattening constructor, so a call with no arguments expands
        // to all supported types and returns true only when this set holds every supported index.
        for (Short index : new MultyDecodeType(barcodeTypes).decodeTypesByIndex.getKeys()) {
            if (!this.decodeTypesByIndex.containsKey(Short.valueOf(index.shortValue()))) {
                return false;
            }
        }
        return true;
    }

    public String toString() {
        // Only the count is compared with the supported-types array length, so any set of that
        // size prints this label.
        if (this.decodeTypesByIndex.getKeys().size() == DecodeType.getAllSupportedTypesArray().length) {
            return "AllSupportedTypes";
        }
        BitStringBuilder result = new BitStringBuilder();
        int i = 0;
        for (Short index : this.decodeTypesByIndex.getKeys()) {
            result.append(this.decodeTypesByIndex.get(Short.valueOf(index.shortValue())).toString());
            i++;
            // The separator goes only between entries, so three types print as "A, B, C".
            if (i < this.decodeTypesByIndex.getCount()) {
                result.append(", ");
            }
        }
        return result.toString();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof MultyDecodeType)) {
            return false;
        }
        MultyDecodeType other = (MultyDecodeType) obj;
        // Sizes must match first; together with the loop below, this makes equality independent of
        // order.
        if (this.decodeTypesByIndex.getCount() != other.decodeTypesByIndex.getCount()) {
            return false;
        }
        boolean eq = true;
        for (Short index : this.decodeTypesByIndex.getKeys()) {
            eq = other.containsAny(this.decodeTypesByIndex.get(Short.valueOf(index.shortValue())));
            if (!eq) {
                return eq;
            }
        }
        for (Short index2 : this.decodeTypesByIndex.getKeys()) {
            eq = containsAny(this.decodeTypesByIndex.get(Short.valueOf(index2.shortValue())));
            if (!eq) {
                return eq;
            }
        }
        return eq;
    }

    public int hashCode() {
        int res = 17;
        // XOR is order-independent, matching equals; an empty set hashes to 17.
        for (Short index : this.decodeTypesByIndex.getKeys()) {
            res ^= this.decodeTypesByIndex.get(Short.valueOf(index.shortValue())).hashCode();
        }
        return res;
    }

    private static SingleDecodeType[] collectSingleTypes(BaseDecodeType[] barcodeTypes) {
        // Null or empty input means every supported type, not none.
        if (barcodeTypes == null || barcodeTypes.length == 0) {
            return DecodeType.getAllSupportedTypesArray();
        }
        // Keyed by the type object itself, so duplicates here are found by SingleDecodeType
        // equality; duplicates by index are dropped later by the indexing constructor.
        IndexMap<SingleDecodeType, Integer> typesCopy = new IndexMap<>();
        for (int i = 0; i < barcodeTypes.length; i++) {
            BaseDecodeType type = barcodeTypes[i];
            SingleDecodeType singleDecodeType;
            if (TypeUtils.isInstanceOf(type, SingleDecodeType.class)) {
                SingleDecodeType singleType = (SingleDecodeType) type;
                // DecodeType.NONE is dropped only when it is passed directly; types inside a
                // nested MultyDecodeType are taken as they are.
                if (!(typesCopy.containsKey(singleType) || singleType.equals(DecodeType.NONE))) {
                    typesCopy.add(singleType, Integer.valueOf(0));
                }
            } else if (TypeUtils.isInstanceOf(type, MultyDecodeType.class)) {
                MultyDecodeType multiType = (MultyDecodeType) TypeUtils.castTo(type, MultyDecodeType.class);
                for (Short index : multiType.decodeTypesByIndex.getKeys()) {
                    singleDecodeType = multiType.decodeTypesByIndex.get(Short.valueOf(index.shortValue()));
                    if (!typesCopy.containsKey(singleDecodeType)) {
                        typesCopy.add(singleDecodeType, Integer.valueOf(0));
                    }
                }
            }
        }
        return (SingleDecodeType[]) typesCopy.getKeys().toArray(new SingleDecodeType[0]);
    }

    public static MultyDecodeType tryParseMultyDecodeType(String parsingType) {
        return DecodeType.tryParseMultyDecodeType(parsingType);
    }

    public List<SingleDecodeType> getSingleTypes() {
        return ObjectList.toList(getDecodeTypesList());
    }
}
