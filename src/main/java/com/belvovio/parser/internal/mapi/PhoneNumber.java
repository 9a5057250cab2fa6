package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;

public class PhoneNumber implements Comparable<PhoneNumber> {
    private boolean prefered;

    /**
     * Gets a value indiciating if this PhoneNumber is marked as prefered.
     *
     */
    public final boolean getPrefered() {
        return prefered;
    }


    /**
     * Sets a value indiciating if this PhoneNumber is marked as prefered.
     *
     */
    public final void setPrefered(boolean value) {
        prefered = value;
    }

    private PhoneNumberCategory category;

    /**
     * Gets the category of the phone number.
     *
     */
    public final PhoneNumberCategory getCategory() {
        return category;
    }


    /**
     * Sets the category of the phone number.
     *
     */
    public final void setCategory(PhoneNumberCategory value) {
        category = value;
    }

    private String number;

    /**
     * Gets the number defined for the category. It is typically the phone number to be dialled to reach the phone. It can be any
     * arbitrary string.
     *
     */
    public final String getNumber() {
        return number;
    }


    /**
     * Sets the number defined for the category. It is typically the phone number to be dialled to reach the phone. It can be any
     * arbitrary string.
     *
     */
    public final void setNumber(String value) {
        number = value;
    }


    public String toString() {
        return StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{getCategory(), getNumber()});
    }

    public int hashCode() {
        return getNumber() == null ? 0 : getNumber().hashCode();
    }

    public int hashCode(PhoneNumber obj) {
        if (obj == null) {
            throw new AsposeArgumentNullException("Parameter can not be null");
        }
        if (!TypeHelper.isType(obj, PhoneNumber.class)) {
            throw new AsposeArgumentException("Parameter type is not supported");
        }
        return obj.hashCode();
    }

    public final boolean equals(PhoneNumber obj) {
        if (obj == null) {
            return false;
        }
        return StringHelper.areEqual(this.toString(), obj.toString());
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!TypeHelper.isType(obj, PhoneNumber.class)) {
            return false;
        }
        return this.equals((PhoneNumber) obj);
    }

    public final boolean equals(PhoneNumber x, PhoneNumber y) {
        if (x == null && y == null) {
            return true;
        }
        if ((x == null || y == null)) {
            return false;
        }
        if (TypeHelper.isType(x, PhoneNumber.class)) {
            return x.equals(y);
        } else {
            throw new AsposeArgumentException("Parameter type is not supported");
        }
    }

    public static boolean op_Equality(PhoneNumber x, PhoneNumber y) {
        if (x == null && y == null) {
            return true;
        }
        if ((x == null || y == null)) {
            return false;
        }
        return x.equals(y);
    }

    public static boolean op_Inequality(PhoneNumber x, PhoneNumber y) {
        return !op_Equality(x, y);
    }


    /**
     * Compares the current instance with another object of the same type and returns an integer that indicates whether the current
     * instance precedes, follows, or occurs in the same position in the sort order as the other object.
     *
     * @param other An object to compare with this instance.
     * @return A 32-bit signed integer that indicates the relative order of the comparands. The return value has these meanings:
     * Value Meaning Less than zero This instance precedes <i>other</i> in the sort order. Zero This instance occurs in the same
     * position in the sort order as <i>other</i> Greater than zero This instance follows <i>other</i> in the sort order.
     */
    public final int compareTo(PhoneNumber other) {
        if (other == null) {
            return 1;
        }
        return StringHelper.compare(this.getNumber(), other.getNumber(),
                (short) 3);
    }
}
