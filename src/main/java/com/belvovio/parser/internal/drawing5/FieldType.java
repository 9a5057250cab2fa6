package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * Represents type of the field.
 */
public final class FieldType implements IFieldType {
    private String internalString;

    @Override
    public final String getInternalString() {
        return internalString;
    }
    @Override
    public final void setInternalString(String value) {
        internalString = value;
    }

    public FieldType(String str) {
        internalString = str;
    }

    /// <summary>
    /// Determines whether the specified <see cref="FieldType"/> instances are considered equal.
    /// </summary>
    /// <param name="obj">The field type to compare with the current field type.</param>
    @Override
    public boolean equals(Object obj) {
        // Equality compares the internal strings only, so separate instances with the same string
        // are equal.
        if (obj == null) return false;
        if (ObjectCasts.isInstanceOf(obj, FieldType.class)) {
            return StringHelper.equals(internalString, ((FieldType) obj).internalString);
        }
        else return false;
    }

    /// <summary>
    /// Returns the hash code for this field type.
    /// </summary>
    @Override
    public int hashCode() {
        // Throws NullPointerException when the internal string is null, even though equals accepts
        // null strings.
        return internalString.hashCode();
    }

    /**
     * Determines whether the two field types instances are considered equal.
     */
    public static boolean op_Equality(FieldType a, FieldType b) {
        // Two nulls are equal; a null and a non-null never are.
        if (ObjectUtils.isSameReference(a, null)) return ObjectUtils.isSameReference(b, null);
        else return a.equals(b);
    }

    /**
     * Determines whether the two field types instances are considered not equal.
     */
    public static boolean op_Inequality(FieldType a, FieldType b) {
        if (ObjectUtils.isSameReference(a, null)) return !ObjectUtils.isSameReference(b, null);
        else return !a.equals(b);
    }

    /**
     * Gets slide number field.
     */
    public static FieldType getSlideNumber() {
        return slideNumber;
    }

    /**
     * Gets footer field.
     */
    public static FieldType getFooter() {
        return footer;
    }

    /**
     * Gets header field.
     */
    public static FieldType getHeader() {
        return header;
    }

    /**
     * Gets date time field.
     */
    public static FieldType getDateTime() {
        return dateTime;
    }

    /**
     * Gets date time1 field.
     */
    public static FieldType getDateTime1() {
        return dateTime1;
    }

    /**
     * Gets date time2 field.
     */
    public static FieldType getDateTime2() {
        return dateTime2;
    }

    /**
     * Gets date time3 field.
     */
    public static FieldType getDateTime3() {
        return dateTime3;
    }

    /**
     * Gets date time4 field.
     */
    public static FieldType getDateTime4() {
        return dateTime4;
    }

    /**
     * Gets date time5 field.
     */
    public static FieldType getDateTime5() {
        return dateTime5;
    }

    /**
     * Gets date time6 field.
     */
    public static FieldType getDateTime6() {
        return dateTime6;
    }

    /**
     * Gets date time7 field.
     */
    public static FieldType getDateTime7() {
        return dateTime7;
    }

    /**
     * Gets date time8 field.
     */
    public static FieldType getDateTime8() {
        return dateTime8;
    }

    /**
     * Gets date time9 field.
     */
    public static FieldType getDateTime9() {
        return dateTime9;
    }

    /**
     * Gets date time10 field.
     */
    public static FieldType getDateTime10() {
        return dateTime10;
    }

    /**
     * Gets date time11 field.
     */
    public static FieldType getDateTime11() {
        return dateTime11;
    }

    /**
     * Gets date time12 field.
     */
    public static FieldType getDateTime12() {
        return dateTime12;
    }

    /**
     * Gets date time13 field.
     */
    public static FieldType getDateTime13() {
        return dateTime13;
    }

    private static final FieldType slideNumber = new FieldType("slidenum");
    private static final FieldType footer = new FieldType("footer");
    private static final FieldType header = new FieldType("header");
    private static final FieldType dateTime = new FieldType("datetime");
    private static final FieldType dateTime1 = new FieldType("datetime1");
    private static final FieldType dateTime2 = new FieldType("datetime2");
    private static final FieldType dateTime3 = new FieldType("datetime3");
    private static final FieldType dateTime4 = new FieldType("datetime4");
    private static final FieldType dateTime5 = new FieldType("datetime5");
    private static final FieldType dateTime6 = new FieldType("datetime6");
    private static final FieldType dateTime7 = new FieldType("datetime7");
    private static final FieldType dateTime8 = new FieldType("datetime8");
    private static final FieldType dateTime9 = new FieldType("datetime9");
    private static final FieldType dateTime10 = new FieldType("datetime10");
    private static final FieldType dateTime11 = new FieldType("datetime11");
    private static final FieldType dateTime12 = new FieldType("datetime12");
    private static final FieldType dateTime13 = new FieldType("datetime13");
    /**
     * Built after the constants above, since static fields are initialized in textual order.
     */
    private static final List<FieldType> allTypes;

    static {
        // Holds only the datetime variants; slide number, footer and header are not included.
        allTypes = new List<FieldType>();
        
        allTypes.addItem(dateTime);
        allTypes.addItem(dateTime1);
        allTypes.addItem(dateTime2);
        allTypes.addItem(dateTime3);
        allTypes.addItem(dateTime4);
        allTypes.addItem(dateTime5);
        allTypes.addItem(dateTime6);
        allTypes.addItem(dateTime7);
        allTypes.addItem(dateTime8);
        allTypes.addItem(dateTime9);
        allTypes.addItem(dateTime10);
        allTypes.addItem(dateTime11);
        allTypes.addItem(dateTime12);
        allTypes.addItem(dateTime13);
    }

    /**
     * The shared mutable list is returned, so changes by a caller affect every user.
     */
    static List<FieldType> getAllTypes() {
        return allTypes;
    }
}
