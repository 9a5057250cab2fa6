/*
 * Implements the int datatype. It parses text into a boxed int, compares values, and supplies the
 * int and int[] runtime types. Parsing runs in three steps against a shared range facet: normalize
 * the text, parse it as an int, then check the result against the range. Failures come back as a
 * returned exception instead of being thrown.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.compat.runtime.base.internal.core.IntegerUtils;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.compat.runtime.base.internal.util.TypeUtils;
import com.belvovio.parser.internal.xml.validation.ValidationUtils;
import com.belvovio.parser.internal.compat.runtime.base.internal.xml.XmlContext;
import com.belvovio.parser.internal.xml.validation.XmlNameTable;

public class IntType extends DecodeStrategy {
    private static final MetaType INT_TYPE = TypeUtils.getType(int.class);
    private static final MetaType INT_ARRAY_TYPE = TypeUtils.getType(int[].class);
    /**
     * One facet instance, built from the int minimum and maximum bounds, serves both as the facet
     * set reported by getFacets and as the normalizer and range checker used in parseValue.
     */
    private static final ByteImageRaster INT_RANGE = new ItalianPostProcessor(
            TypeUtils.createRange(Integer.MIN_VALUE, 9).getBound(),
            TypeUtils.createRange(Integer.MAX_VALUE, 9).getBound());

    @Override
    public ByteImageRaster getFacets() {
        return INT_RANGE;
    }

    @Override
    public int getTypeCode() {
        return 44;
    }

    @Override
    public int compare(Object value1, Object value2) {
        // value1 is cast to int and compared against value2 through IntegerUtils.
        return IntegerUtils.compareTo(TypeUtils.cast(value1, int.class).intValue(), value2);
    }

    @Override
    public MetaType getClassType() {
        return INT_TYPE;
    }

    @Override
    public MetaType getArrayClassType() {
        return INT_ARRAY_TYPE;
    }

    @Override
    public RuntimeException parseValue(String s, XmlNameTable nameTable, XmlContext nsmgr, Object[] outValue) {
        int n;
        outValue[0] = null;
        String[] tmp0 = new String[]{s};
        // Normalization may rewrite s, so the one-element array carries the updated text back.
        RuntimeException ex = INT_RANGE.normalizeValue(tmp0, this);
        s = tmp0[0];

        if (ex != null) {
            return ex;
        }
        int[] tmp1 = new int[]{0};
        // parseInt reports a malformed number through its returned exception and writes the parsed
        // value into tmp1[0].
        SystemException3 tmp2 = ValidationUtils.parseInt(s, tmp1);
        n = tmp1[0];
        if (tmp2 != null)
            return tmp2;
        // The range check runs only on text that has already parsed as an int.
        ex = INT_RANGE.checkRange(n, this);
        if (ex != null)
            return ex;
        // outValue[0] stays null unless every step succeeds, and a null return marks success. For
        // example, "42" leaves 42 in outValue[0].
        outValue[0] = n;
        return null;
    }
}
