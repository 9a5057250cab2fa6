/*
 * Binds one named member of a runtime type to read and write operations, finding the accessors
 * lazily on first use and caching them in valueAccessor and specifiedAccessor. Reads and writes
 * branch on the accessor: a ConstructorBase is invoked, and a FieldInfo is read or set directly,
 * with enum conversion on the field path. A companion member named name plus "Specified", or an
 * optional boolean parameter found by findSpecifiedParameter, records whether the value was
 * supplied. Accessors are cached for the first type seen, so name must be set before any access.
 * readSpecified and writeSpecified do not resolve accessors themselves.
 */
package com.belvovio.parser.internal.c.a.b.internal.markup;

import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.shared.runtime.system.internal.core.NullValue;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.shared.runtime.system.internal.core.Type2;
import com.belvovio.parser.internal.shared.runtime.system.internal.core.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.members.lookup.ConstructorBase;
import com.belvovio.parser.internal.members.lookup.FieldInfo;
import com.belvovio.parser.internal.members.lookup.MemberInfo2;

class PropertyBinding {

    private String name;
    private int position;
    /**
     * Starts at -1 and is only stored and returned through getCursor and setCursor.
     */
    private int cursor = -1;
    /**
     * Slot in an Object[] argument array, set by findSpecifiedParameter; -1 means the specified
     * state goes through specifiedAccessor instead.
     */
    private int specifiedIndex = -1;
    private RowData container;
    /**
     * Null until resolveAccessors runs; every accessor method checks it for null to decide whether
     * to resolve first.
     */
    private MemberInfo2 valueAccessor;
    /**
     * Stays null when no member named name plus "Specified" exists, or when the match is a
     * non-abstract ConstructorBase.
     */
    private MemberInfo2 specifiedAccessor;
    /**
     * Starts as NullValue.VALUE rather than null; setValue may replace it with anything, including
     * null.
     */
    private Object value = NullValue.VALUE;
    private String label;
    private int flags;

    /**
     * Bits packed into flags, and each setter changes only its own bit: with flags 0x06,
     * setSpecified(true) gives 0x07 and setSpecified(false) gives 0x06 again.
     */
    private static final int FLAG_SPECIFIED = 0x01;
    private static final int FLAG_HAS_VALUE = 0x02;
    private static final int FLAG_NULLABLE = 0x04;

    public PropertyBinding() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Resolves accessors against type only if none are cached yet; true only when the value member
     * is a non-abstract ConstructorBase, false for a field or an abstract one.
     */
    public boolean isReadOnly(Type2 type) {
        if (valueAccessor == null) {
            resolveAccessors(type);
        }

        return valueAccessor instanceof ConstructorBase && !((ConstructorBase) valueAccessor).isAbstract();
    }

    /**
     * Does no caching and looks members up on obj's runtime type each call; takes the first member
     * for propertyName, invokes it with a null trailing argument if it is a ConstructorBase,
     * otherwise reads it as a field.
     */
    public static Object getValueOf(Object obj, String propertyName) {
        MemberInfo2[] methods = TypeUtils.getType(obj).getMembers(propertyName, 20);
        if (methods[0] instanceof ConstructorBase) {
            return ((ConstructorBase) methods[0]).invoke(obj, null);
        }
        return ((FieldInfo) methods[0]).getValue(obj);
    }

    public Object readValue(Object thisInstance) {
        if (valueAccessor == null) {
            resolveAccessors(TypeUtils.getType(thisInstance));
        }

        if (valueAccessor instanceof ConstructorBase) {
            return ((ConstructorBase) valueAccessor).invoke(thisInstance, null);
        }

        Object val = ((FieldInfo) valueAccessor).getValue(thisInstance);

        Type2 fieldType = ((FieldInfo) valueAccessor).getFieldType();
        // A null read from a field whose type subclasses EnumBase.EnumValue is replaced by the
        // enum value that parse gives for "0", so callers get an enum value instead of null.
        if (val == null
                && fieldType.isSubclassOf(com.belvovio.parser.internal.shared.runtime.system.internal.util.TypeUtils.toType(EnumBase.EnumValue.class))) {
            long v = EnumBase.EnumValue.parse(fieldType, "0");
            return EnumBase.EnumValue.fromValue(fieldType.getNativeClass(), v);
        } else {
            return ((FieldInfo) valueAccessor).getValue(thisInstance);
        }
    }

    /**
     * Same branching as readValue but without the enum substitution, so a null field comes back as
     * null.
     */
    public Object readRawValue(Object thisInstance) {
        if (valueAccessor == null) {
            resolveAccessors(TypeUtils.getType(thisInstance));
        }

        if (valueAccessor instanceof ConstructorBase) {
            return ((ConstructorBase) valueAccessor).invoke(thisInstance, null);
        }

        return ((FieldInfo) valueAccessor).getValue(thisInstance);
    }

    public void writeValue(Object thisInstance, Object val) {
        if (valueAccessor == null) {
            resolveAccessors(TypeUtils.getType(thisInstance));
        }

        if (valueAccessor instanceof ConstructorBase) {
            ((ConstructorBase) valueAccessor).invoke(thisInstance, val, null);
        } else {

            Type2 fieldType = ((FieldInfo) valueAccessor).getFieldType();
            // An enum field given a value of another class, such as a number, gets it converted
            // through Convert2.toInt64 and EnumBase.EnumValue.fromValue; a value already of the
            // field's class is stored as it is.
            if (fieldType.isEnum()
                    && !fieldType.isSameClass(com.belvovio.parser.internal.shared.runtime.system.internal.util.TypeUtils.toType(val.getClass()))) {
                long v = Convert2.toInt64(val);
                EnumBase.EnumValue enumValue = EnumBase.EnumValue.fromValue(fieldType.getNativeClass(), v);
                ((FieldInfo) valueAccessor).setValue(thisInstance, enumValue);
            } else {
                ((FieldInfo) valueAccessor).setValue(thisInstance, val);
            }
        }
    }

    /**
     * Counterpart of writeValue with no caching; on enum fields every value is turned into a long,
     * and a number with no defined constant raises NotImplementedException2 instead of being
     * stored.
     */
    public static void setValueOf(Object obj, String propertyName, Object val) {
        MemberInfo2[] methods = TypeUtils.getType(obj).getMembers(propertyName, 20);
        if (methods[0] instanceof ConstructorBase) {
            ((ConstructorBase) methods[0]).invoke(obj, val, null);
        } else {
            Type2 fieldType = ((FieldInfo) methods[0]).getFieldType();
            if (fieldType.isEnum()) {
                long v = Convert2.toInt64(val);
                if (EnumBase.isDefined(fieldType.getNativeClass(), v)) {
                    EnumBase.EnumValue enumValue = EnumBase.EnumValue.fromValue(fieldType.getNativeClass(), v);
                    ((FieldInfo) methods[0]).setValue(obj, enumValue);
                } else {
                    throw new NotImplementedException2();
                }
            } else {
                ((FieldInfo) methods[0]).setValue(obj, val);
            }
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public int getSpecifiedIndex() {
        return specifiedIndex;
    }

    public boolean isSpecified() {
        return (flags & FLAG_SPECIFIED) != 0;
    }

    public void setSpecified(boolean val) {
        flags = val ? (flags | FLAG_SPECIFIED) : (flags & ~FLAG_SPECIFIED);
    }

    public boolean hasValue() {
        return (flags & FLAG_HAS_VALUE) != 0;
    }

    public void setHasValue(boolean val) {
        flags = val ? (flags | FLAG_HAS_VALUE) : (flags & ~FLAG_HAS_VALUE);
    }

    public boolean isNullable() {
        return (flags & FLAG_NULLABLE) != 0;
    }

    public void setNullable(boolean val) {
        flags = val ? (flags | FLAG_NULLABLE) : (flags & ~FLAG_NULLABLE);
    }

    /**
     * Sets the specified flag exactly when resolution kept a usable Specified member.
     */
    public void initSpecified(Type2 container) {
        if (valueAccessor == null) {
            resolveAccessors(container);
        }

        setSpecified(specifiedAccessor != null);
    }

    /**
     * Takes the first parameter that is optional, typed boolean and named name plus "Specified",
     * e.g. "WidthSpecified" for "Width"; on a match it sets the flag and records the index,
     * otherwise both stay unchanged.
     */
    public void findSpecifiedParameter(ParameterEntry[] parameters) {
        for (int i = 0; i < parameters.length; i++) {
            ParameterEntry parameter = parameters[i];
            if (StringUtils.equals(parameter.getName(), StringUtils.concat(new String[]{getName(), "Specified"}))
                    && parameter.getType() == com.belvovio.parser.internal.shared.runtime.system.internal.util.TypeUtils.toType(boolean.class)
                    && parameter.getAttributes().isOptional()) {
                setSpecified(true);
                specifiedIndex = i;
                break;
            }
        }
    }

    /**
     * With a recorded index, thisInstance must be an Object[] argument array, and an index past
     * its end reads as false: index 3 in a two-element array gives false. Otherwise the cached
     * Specified accessor is invoked or read.
     */
    public boolean readSpecified(Object thisInstance) {
        if (specifiedIndex != -1) {
            Object[] arguments = (Object[])(thisInstance);
            return specifiedIndex < arguments.length && (boolean) arguments[specifiedIndex];
        } else if (specifiedAccessor instanceof ConstructorBase) {
            return (boolean) ((ConstructorBase) specifiedAccessor).invoke(thisInstance, null);
        } else {
            return (boolean) ((FieldInfo) specifiedAccessor).getValue(thisInstance);
        }
    }

    /**
     * Mirrors readSpecified; with a recorded index it stores the boxed flag straight into the
     * argument array slot.
     */
    public void writeSpecified(Object thisInstance, boolean val) {
        if (specifiedIndex != -1) {
            Object[] arguments = (Object[])thisInstance;
            arguments[specifiedIndex] = val;
        } else if (specifiedAccessor instanceof ConstructorBase) {
            ((ConstructorBase) specifiedAccessor).invoke(thisInstance, val, null);
        } else {
            ((FieldInfo) specifiedAccessor).setValue(thisInstance, val);
        }
    }

    /**
     * Always returns false.
     */
    public boolean isEnabled() {
        return false;
    }

    /**
     * Expects type to have at least one member named name, since the first element of the lookup
     * becomes valueAccessor.
     */
    private void resolveAccessors(Type2 type) {
        MemberInfo2[] getters = type.getMembers(this.name, 20);
        valueAccessor = getters[0];

        MemberInfo2[] specifiedGetters = type.getMembers(StringUtils.concat(new String[]{this.name, "Specified"}), 20);
        if (specifiedGetters.length > 0) {
            specifiedAccessor = specifiedGetters[0];
        }
        // A non-abstract ConstructorBase is dropped as the Specified accessor, so initSpecified
        // then reports false.
        if (specifiedAccessor instanceof ConstructorBase
                && !((ConstructorBase) specifiedAccessor).isAbstract()) {
            specifiedAccessor = null;
        }
    }

    public RowData getContainer() {
        return container;
    }

    public void setContainer(RowData value) {
        container = value;
    }
}
