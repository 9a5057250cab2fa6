/*
 * Pairs a typed Java list with the PDF array it came from or will be written back to, so callers
 * read floats, integers or names as plain values while the array object is kept. The static
 * factories walk a PdfArray, convert each entry, and wrap the values together with that same
 * array. toCosArray goes the other way: it hands back the kept array for a CosArrayList and builds
 * a fresh PdfArray from any other list. A null array or list gives null.
 */
package com.belvovio.parser.internal.c.a.s.internal.content;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.cos.Cell2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfFloat;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfInteger;
import com.belvovio.parser.internal.c.a.s.internal.cos.PdfName;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfString;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;

public class CosArrayList<T> extends List<T> {
    // Set when the item count differs from the size of the backing array.
    private boolean sizeMismatch;
    /**
     * Set only by the single-item constructor, together with defaultNameToResolve.
     */
    private PdfDictionary defaultNameResolver;
    private PdfName defaultNameToResolve;
    /**
     * Every constructor sets this, and toCosArray returns this exact object for a CosArrayList.
     */
    private PdfArray _cosArray;

    public final PdfArray getCosArray() {
        return this._cosArray;
    }

    private void setCosArray(PdfArray value) {
        this._cosArray = value;
    }

    /**
     * Both the item list and the new array start empty, so their sizes agree.
     */
    public CosArrayList() {
        PdfArray tempVar = new PdfArray();
        setCosArray(tempVar);
    }

    /**
     * The items are not checked against the array's entries, only counted. For example,
     * createIntegerList on [1 /A 2] yields two items for three entries, which sets sizeMismatch.
     */
    public CosArrayList(List<T> items, PdfArray cosArray) {
        super(items);
        setCosArray(cosArray);
        if (size() != getCosArray().size()) {
            sizeMismatch = true;
        }
    }

    /**
     * The array receives cosObject before the list receives item, so index 0 of each refers to the
     * same value.
     */
    public CosArrayList(T item, PdfObject cosObject, PdfDictionary defaultNameResolver, PdfName defaultNameToResolve) {
        PdfArray tempVar = new PdfArray();
        setCosArray(tempVar);
        getCosArray().add(cosObject);
        addItem(item);
        this.defaultNameResolver = defaultNameResolver;
        this.defaultNameToResolve = defaultNameToResolve;
    }

    /**
     * Entries map one to one: numbers become their float value and anything else becomes NaN, so
     * [1 (x) 2.5] gives [1.0, NaN, 2.5] and the sizes always match.
     */
    public static CosArrayList<Float> createFloatList(PdfArray cosArray) {
        CosArrayList<Float> result = null;

        if (cosArray != null) {
            List<Float> floatList = new List<Float>(cosArray.size());
            {
                for (int index = 0; index < cosArray.size(); index++) {
                    PdfObject cosObject = cosArray.get(index);
                    if (ObjectCasts.isInstanceOf(cosObject, PdfNumber.class)) {
                        floatList.addItem(((PdfNumber) cosObject).getFloat());
                    } else {
                        floatList.addItem(Float.NaN);
                    }
                }
                result = new CosArrayList<Float>(floatList, cosArray);
            }
        }

        return result;
    }

    /**
     * Entries for which castTo gives null are skipped rather than replaced, so the list can be
     * shorter than the array and the mismatch flag is then set.
     */
    public static List<Integer> createIntegerList(PdfArray cosArray) {
        CosArrayList<Integer> result = null;

        if (cosArray != null) {
            // integerList only collects the values. Its own empty array is not used; the result is
            // paired with cosArray instead.
            CosArrayList<Integer> integerList = new CosArrayList<Integer>();
            {
                for (int index = 0; index < cosArray.size(); index++) {
                    PdfNumber pdfNumber = ObjectCasts.castTo(cosArray.get(index), PdfNumber.class);
                    if (pdfNumber != null) {
                        integerList.addItem(pdfNumber.getInt());
                    }
                }
                result = new CosArrayList<Integer>(integerList, cosArray);
            }
        }

        return result;
    }

    /**
     * A CosArrayList yields its kept array as is, without re-encoding its items. Any other list is
     * converted item by item.
     */
    public static <T> PdfArray toCosArray(List<T> list) {
        PdfArray result = null;

        if (list != null) {
            if (ObjectCasts.isInstanceOf(list, CosArrayList.class)) {
                result = ((CosArrayList) list).getCosArray();
            } else {
                result = toCosObjects(list);
            }
        }

        return result;
    }

    /**
     * Expects every entry to be a name, because each one is cast to PdfName before its string is
     * read.
     */
    public static List<String> createStringList(PdfArray cosArray) {
        CosArrayList<String> result = null;

        if (cosArray != null) {
            List<String> stringList = new List<String>();
            {
                for (int index = 0; index < cosArray.size(); index++) {
                    stringList.addItem(((PdfName) cosArray.get(index)).getString());
                }
                result = new CosArrayList<String>(stringList, cosArray);
            }
        }

        return result;
    }

    /**
     * Checks each item's type in a fixed order and appends one PDF object per item, so positions
     * in the list and the array line up.
     */
    private static <T> PdfArray toCosObjects(List<T> objects) {
        PdfArray cosArray = new PdfArray();

        for (int index = 0; index < objects.size(); index++) {
            Object item = objects.get_Item(index);

            if (ObjectCasts.isInstanceOf(item, String.class)) {
                cosArray.add(new PdfString((String) item));
                continue;
            }
            if (ObjectCasts.isInstanceOf(item, Integer.class)) {
                cosArray.add(PdfInteger.valueOf(EnumValueConverter.convertInt(
                        ObjectCasts.<Integer>requireNonNull(item, int.class))));
                continue;
            }
            if (ObjectCasts.isInstanceOf(item, Long.class)) {
                cosArray.add(PdfInteger.valueOf(ObjectCasts.<Long>requireNonNull(item, long.class)));
                continue;
            }
            if (ObjectCasts.isInstanceOf(item, Float.class)) {
                cosArray.add(new PdfFloat(ObjectCasts.<Float>requireNonNull(item, float.class)));
                continue;
            }
            if (ObjectCasts.isInstanceOf(item, Double.class)) {
                // A Double goes through convertFloat and is stored as a PdfFloat, like a Float.
                cosArray.add(new PdfFloat(EnumValueConverter.convertFloat(item)));
                continue;
            }
            if (ObjectCasts.isInstanceOf(item, Cell2.class)) {
                cosArray.add(((Cell2) item).getCosObject());
                continue;
            }
            // A null item becomes the PDF null object so that later positions stay aligned. Any
            // other unrecognised type stops the conversion with ArgumentException, and the partial
            // array is dropped.
            if (item != null) {
                throw new ArgumentException("Illegal converting of type to CosObject");
            }
            cosArray.add(PdfObject.nullObject());
        }

        return cosArray;
    }
}
