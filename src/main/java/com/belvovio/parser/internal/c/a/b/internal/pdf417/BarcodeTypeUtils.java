/*
 * Supplies fixed lookup data for composite symbols: a list of the linear symbologies that may
 * carry a two-dimensional component and a letter-to-number table. It also has two helpers, one
 * that picks a codeword width from how many codewords remain and one that picks a row count from
 * the linear type and component type. Both collections are public and mutable, and the static
 * initializer fills them once when the class loads.
 */
package com.belvovio.parser.internal.c.a.b.internal.pdf417;

import com.belvovio.parser.internal.bundled.vendor.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.TwoDComponentType;
import com.belvovio.parser.internal.bundled.vendor.barcode.internal.collections.ObjectMap;

import java.util.ArrayList;
import java.util.List;

public class BarcodeTypeUtils {
    /**
     * Holds the same eleven linear types that getLinearRowCount accepts, so a type found here
     * never reaches that method's exception.
     */
    public static List<BaseEncodeType> linearTypes = new ArrayList<>();
    /**
     * Maps sixteen letters to 0 through 15, assigned in ascending letter order, so every mapped
     * value fits in four bits; a letter not listed has no entry.
     */
    public static ObjectMap<Character, Integer> charValues = new ObjectMap<>();

    static {
        linearTypes.add(EncodeTypes.EAN_13);
        linearTypes.add(EncodeTypes.UPCA);
        linearTypes.add(EncodeTypes.DATABAR_EXPANDED);
        linearTypes.add(EncodeTypes.DATABAR_OMNI_DIRECTIONAL);
        linearTypes.add(EncodeTypes.DATABAR_EXPANDED_STACKED);
        linearTypes.add(EncodeTypes.EAN_8);
        linearTypes.add(EncodeTypes.DATABAR_LIMITED);
        linearTypes.add(EncodeTypes.UPCE);
        linearTypes.add(EncodeTypes.DATABAR_STACKED);
        linearTypes.add(EncodeTypes.DATABAR_STACKED_OMNI_DIRECTIONAL);
        linearTypes.add(EncodeTypes.GS_1_CODE_128);
        charValues.add(Character.valueOf('B'), Integer.valueOf(0));
        charValues.add(Character.valueOf('D'), Integer.valueOf(1));
        charValues.add(Character.valueOf('H'), Integer.valueOf(2));
        charValues.add(Character.valueOf('I'), Integer.valueOf(3));
        charValues.add(Character.valueOf('J'), Integer.valueOf(4));
        charValues.add(Character.valueOf('K'), Integer.valueOf(5));
        charValues.add(Character.valueOf('L'), Integer.valueOf(6));
        charValues.add(Character.valueOf('N'), Integer.valueOf(7));
        charValues.add(Character.valueOf('P'), Integer.valueOf(8));
        charValues.add(Character.valueOf('Q'), Integer.valueOf(9));
        charValues.add(Character.valueOf('R'), Integer.valueOf(10));
        charValues.add(Character.valueOf('S'), Integer.valueOf(11));
        charValues.add(Character.valueOf('T'), Integer.valueOf(12));
        charValues.add(Character.valueOf('V'), Integer.valueOf(13));
        charValues.add(Character.valueOf('W'), Integer.valueOf(14));
        charValues.add(Character.valueOf('Z'), Integer.valueOf(15));
    }

    /**
     * Chooses 197 once four or more codewords remain and 167 otherwise, e.g. 4 gives 197 and 3
     * gives 167; zero and negative counts fall into the 167 case.
     */
    public static int getCodewordWidth(int remainedCodewords) {
        return remainedCodewords >= 4 ? 197 : 167;
    }

    public static int getLinearRowCount(BaseEncodeType type, TwoDComponentType ccType) {
        // Checked before the general GS1-128 test below, which would otherwise return 4 for this
        // pair; GS1-128 with any other component type, null included, gets 4.
        if (type == EncodeTypes.GS_1_CODE_128 && ccType == TwoDComponentType.CC_C) {
            return 5;
        }
        if (type == EncodeTypes.UPCE || type == EncodeTypes.DATABAR_STACKED || type == EncodeTypes.DATABAR_STACKED_OMNI_DIRECTIONAL) {
            return 2;
        }
        if (type == EncodeTypes.EAN_8 || type == EncodeTypes.DATABAR_LIMITED) {
            return 3;
        }
        if (type == EncodeTypes.UPCA || type == EncodeTypes.EAN_13 || type == EncodeTypes.GS_1_CODE_128 || type == EncodeTypes.DATABAR_OMNI_DIRECTIONAL || type == EncodeTypes.DATABAR_EXPANDED || type == EncodeTypes.DATABAR_EXPANDED_STACKED) {
            return 4;
        }
        // Reached for any type outside the eleven in linearTypes, including a null type.
        throw new BarCodeException("Invalid linear barcode type");
    }
}
