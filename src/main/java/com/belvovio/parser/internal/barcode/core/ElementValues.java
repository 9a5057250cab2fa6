package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.AmbiguousMatchException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.members.lookup.MemberInfo;
import com.belvovio.parser.internal.members.lookup.MemberInfo2;
import com.belvovio.parser.internal.members.lookup.ParameterInfo;
import com.belvovio.parser.internal.members.lookup.RuntimeEnvironment;

/**
 * Reads attribute values from reflection elements.
 */
@Marker
public abstract class ElementValues {

    /**
     * Protected so only subclasses can create instances; all lookups are static.
     */
    protected ElementValues() {}

    /**
     * Collapses a lookup result to at most one attribute: null or an empty array gives null,
     * exactly one element is returned, and two or more raise AmbiguousMatchException2 rather than
     * picking one.
     */
    private static Object singleValue(Object[] values) {

        if (values == null || values.length == 0) {
            return null;
        }

        if (values.length != 1) {
            throw new AmbiguousMatchException2();
        }

        return values[0];
    }

    /**
     * Returns the attribute or null if the attribute wasn't found.
     */
    public static Object getValue(RuntimeEnvironment element, MetaType attributeType) {
        
        // Every overload rejects a null element up front with ArgumentNullException2 naming
        // "element", before any lookup is attempted.
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        // Passes true for inherit, so attributes declared on ancestors count toward the
        // single-match rule and can make the lookup ambiguous.
        return singleValue(element.getCustomAttributes(attributeType, true));
    }

    /**
     * Returns the attribute or null if the attribute wasn't found.
     */
    public static Object getValue(MemberInfo2 element, MetaType attributeType) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        // Same single-match rule as the other getValue overloads, with inherit fixed to true.
        return singleValue(element.getCustomAttributes(attributeType, true));
    }

    /**
     * Returns the attribute or null if the attribute wasn't found.
     */
    public static Object getValue(MemberInfo element, MetaType attributeType) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return singleValue(element.getCustomAttributes(attributeType, true));
    }

    /**
     * Returns the attribute or null if the attribute wasn't found.
     */
    public static Object getValue(ParameterInfo element, MetaType attributeType) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return singleValue(element.getCustomAttributes(attributeType, true));
    }

    /**
     * Returns the attribute or null if the attribute wasn't found.
     */
    public static Object getValue(RuntimeEnvironment element, MetaType attributeType, boolean inherit) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        // The caller chooses inherit here; with false, only attributes declared directly on the
        // element are considered.
        return singleValue(element.getCustomAttributes(attributeType, inherit));
    }

    /**
     * Returns the attribute or null if the attribute wasn't found.
     */
    public static Object getValue(MemberInfo2 element, MetaType attributeType, boolean inherit) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return singleValue(element.getCustomAttributes(attributeType, inherit));
    }

    /**
     * Returns the attribute or null if the attribute wasn't found.
     */
    public static Object getValue(MemberInfo element, MetaType attributeType, boolean inherit) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return singleValue(element.getCustomAttributes(attributeType, inherit));
    }

    /**
     * Returns the attribute or null if the attribute wasn't found.
     */
    public static Object getValue(ParameterInfo element, MetaType attributeType, boolean inherit) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return singleValue(element.getCustomAttributes(attributeType, inherit));
    }


    /**
     * Returns all attributes of the element.
     */
    public static Object[] getValues(RuntimeEnvironment element) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        // Returns the element's array as is; unlike getValue, any number of results is allowed and
        // nothing is collapsed.
        return element.getCustomAttributes(true);
    }

    /**
     * Returns all attributes of the element.
     */
    public static Object[] getValues(MemberInfo2 element) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return element.getCustomAttributes(true);
    }

    /**
     * Returns all attributes of the element.
     */
    public static Object[] getValues(MemberInfo element) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return element.getCustomAttributes(true);
    }

    /**
     * Returns all attributes of the element.
     */
    public static Object[] getValues(ParameterInfo element) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return element.getCustomAttributes(true);
    }

    /**
     * Returns all attributes of the element.
     */
    public static Object[] getValues(RuntimeEnvironment element, boolean inherit) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return element.getCustomAttributes(inherit);
    }

    /**
     * Returns all attributes of the element.
     */
    public static Object[] getValues(MemberInfo2 element, boolean inherit) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return element.getCustomAttributes(inherit);
    }

    /**
     * Returns all attributes of the element.
     */
    public static Object[] getValues(MemberInfo element, boolean inherit) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return element.getCustomAttributes(inherit);
    }

    /**
     * Returns all attributes of the element.
     */
    public static Object[] getValues(ParameterInfo element, boolean inherit) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return element.getCustomAttributes(inherit);
    }

    /**
     * Returns all values of the specified attributes of the element.
     */
    public static Object[] getValues(RuntimeEnvironment element, MetaType attributeType) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        // Unlike getValue with the same arguments, several matches are returned together instead
        // of raising an ambiguity error.
        return element.getCustomAttributes(attributeType, true);
    }

    /**
     * Returns all values of the specified attributes of the element.
     */
    public static Object[] getValues(MemberInfo2 element, MetaType attributeType) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return element.getCustomAttributes(attributeType, true);
    }

    /**
     * Returns all values of the specified attributes of the element.
     */
    public static Object[] getValues(MemberInfo element, MetaType attributeType) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return element.getCustomAttributes(attributeType, true);
    }

    /**
     * Returns all values of the specified attributes of the element.
     */
    public static Object[] getValues(ParameterInfo element, MetaType attributeType) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return element.getCustomAttributes(attributeType, true);
    }

    /**
     * Returns all values of the specified attributes of the element.
     */
    public static Object[] getValues(RuntimeEnvironment element, MetaType attributeType, boolean inherit) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return element.getCustomAttributes(attributeType, inherit);
    }

    /**
     * Returns all values of the specified attributes of the element.
     */
    public static Object[] getValues(MemberInfo2 element, MetaType attributeType, boolean inherit) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return element.getCustomAttributes(attributeType, inherit);
    }

    /**
     * Returns all values of the specified attributes of the element.
     */
    public static Object[] getValues(MemberInfo element, MetaType attributeType, boolean inherit) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return element.getCustomAttributes(attributeType, inherit);
    }

    /**
     * Returns all values of the specified attributes of the element.
     */
    public static Object[] getValues(ParameterInfo element, MetaType attributeType, boolean inherit) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return element.getCustomAttributes(attributeType, inherit);
    }


    /**
     * Instance method that always returns false.
     */
    public boolean isNullable() {
        return false;
    }

    /**
     * Returns true if the attribute is defined.
     */
    public static boolean isDefined(RuntimeEnvironment element, MetaType attributeType) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        // Inherit is fixed to true, so an attribute found only on an ancestor still counts as
        // defined.
        return element.isDefined(attributeType, true);
    }

    /**
     * Returns true if the attribute is defined.
     */
    public static boolean isDefined(MemberInfo2 element, MetaType attributeType) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return element.isDefined(attributeType, true);
    }

    /**
     * Returns true if the attribute is defined.
     */
    public static boolean isDefined(MemberInfo element, MetaType attributeType) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return element.isDefined(attributeType, true);
    }

    /**
     * Returns true if the attribute is defined.
     */
    public static boolean isDefined(ParameterInfo element, MetaType attributeType) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return element.isDefined(attributeType, true);
    }

    /**
     * Returns true if the attribute is defined.
     */
    public static boolean isDefined(RuntimeEnvironment element, MetaType attributeType, boolean inherit) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return element.isDefined(attributeType, inherit);
    }

    /**
     * Returns true if the attribute is defined.
     */
    public static boolean isDefined(MemberInfo2 element, MetaType attributeType, boolean inherit) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return element.isDefined(attributeType, inherit);
    }

    /**
     * Returns true if the attribute is defined.
     */
    public static boolean isDefined(MemberInfo element, MetaType attributeType, boolean inherit) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return element.isDefined(attributeType, inherit);
    }

    /**
     * Returns true if the attribute is defined.
     */
    public static boolean isDefined(ParameterInfo element, MetaType attributeType, boolean inherit) {
        
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        return element.isDefined(attributeType, inherit);
    }

    /**
     * Equality with the given attribute is decided by this object's equals.
     */
    public boolean matches(Object attribute) {
        return equals(attribute);
    }
}
