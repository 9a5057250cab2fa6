/*
 * Presents a getter/setter pair of RuntimeMethodInfo objects as a single property. The name,
 * modifiers, declaring type, parameters and annotations come from the getter when there is one,
 * and from the setter otherwise. Reading a value invokes the getter with the index arguments.
 * Writing builds an argument array of the index arguments followed by the value and invokes the
 * setter, either directly or through a MemberAccessors accessor. Attribute queries check the
 * requested type and delegate to AnnotationCollector's event-annotation methods.
 */
package com.belvovio.parser.internal.reflection.members;

import com.belvovio.parser.internal.common.adapter.net.internal.interop.ElementCaster;
import com.belvovio.parser.internal.common.adapter.net.internal.binding.BindingFlags;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.RuntimeType;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.common.adapter.net.system.collections.Generic.List;
import com.belvovio.parser.internal.common.adapter.net.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.common.adapter.net.system.exceptions.ArgumentNullException;

import java.lang.annotation.Annotation;

class RuntimePropertyInfo extends MethodBase {

    private RuntimeMethodInfo getter;
    private RuntimeMethodInfo setter;
    private String name;
    private final int index;

    /**
     * At least one accessor must be non-null; if both are null, setter.getName() throws
     * NullPointerException.
     */
    public RuntimePropertyInfo(RuntimeMethodInfo getter, RuntimeMethodInfo setter, int index) {
        this.getter = getter;
        this.setter = setter;
        this.index = index;

        // Property name is the accessor name without its "get_"/"set_" prefix
        if (getter != null)
            this.name = StringHelper.substringFrom(getter.getName(), 4);
        else
            this.name = StringHelper.substringFrom(setter.getName(), 4);
    }

    public int getIndex() {
        return this.index;
    }

    @Override
    public int getModifiers() {
        // When both accessors exist, only the getter's flags are reported.
        return getter != null ? getter.getFlags() : setter.getFlags();
    }

    @Override
    public boolean isVirtual() {
        return getter != null;
    }

    @Override
    public boolean isStatic() {
        return setter != null;
    }

    @Override
    public RuntimeType getReturnType() {
        if (getter != null)
            return getter.getReturnType();

        // The value parameter is the last parameter of the setter
        ParameterInfo[] prms = setter.copyParameters();
        if (prms.length > 0)
            return prms[prms.length - 1].getParameterType();

        return setter.getReturnType();
    }

    @Override
    public ConstructorInfo2[] getAccessors(boolean nonPublic) {
        // Holds zero, one or two entries, with the getter always placed before the setter.
        List<ConstructorInfo2> accessors = new List<ConstructorInfo2>();

        if (getter != null)
            accessors.addItem(getGetMethod(nonPublic));

        if (setter != null)
            accessors.addItem(getSetMethod(nonPublic));

        return accessors.toArray(new ConstructorInfo2[0]);
    }

    @Override
    public ConstructorInfo2 getGetMethod(boolean nonPublic) {
        // Returns the stored getter whatever nonPublic is, so it is null exactly when the property
        // has no getter.
        return getter;
    }

    @Override
    public ConstructorInfo2 getSetMethod(boolean nonPublic) {
        return setter;
    }

    @Override
    public ParameterInfo[] getParameterInfos() {
        // The getter's parameters are the index parameters; for a setter-only property the list
        // also includes the trailing value parameter.
        if (getter != null)
            return getter.copyParameters();
        else
            return setter.copyParameters();
    }

    @Override
    public MemberInfo getDeclaringMember() {
        return null;
    }

    @Override
    public RuntimeType getDeclaringType() {
        if (getter != null)
            return getter.getDeclaringType();
        else
            return setter.getDeclaringType();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public RuntimeType getReflectedType() {
        return null;
    }

    @Override
    public boolean isDefined(RuntimeType attributeType, boolean includeInherited) {
        if (attributeType == null)
            throw new ArgumentNullException("attributeType");

        AttributeType attType = ElementCaster.safeCast(attributeType.unwrap(), AttributeType.class);
        if (attType == null)
            throw new ArgumentException("Argument must be a Type", "attributeType");

        return AnnotationCollector.hasEventAnnotations(this, attType);
    }

    @Override
    public Object[] getCustomAttributes(boolean includeInherited) {
        return AnnotationCollector.collectEventAnnotations(this, ElementCaster.typeOf(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean includeInherited) {
        if (attributeType == null)
            throw new ArgumentNullException("attributeType");

        AttributeType attType = ElementCaster.safeCast(attributeType.unwrap(), AttributeType.class);
        if (attType == null)
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");

        return AnnotationCollector.collectEventAnnotations(this, attType);
    }

    @Override
    public Object getValue(Object obj, Object[] index) {
        // Uses invokeAttr 60 and a null binder and binding flags, and passes the index array as
        // the getter's arguments.
        return getValue(obj, 60, null, index, null);
    }

    @Override
    public Object getValue(Object obj, int invokeAttr, MethodBinder binder, Object[] index, BindingFlags bindingFlags) {
        ConstructorInfo2 mtdInfo = getGetMethod(true);
        if (mtdInfo == null)
            throw new ArgumentException("Property Get method was not found.");

        // The argument count check in RuntimeMethodInfo.invoke applies here, so the index array
        // must match the getter's parameter count; null counts as zero.
        return mtdInfo.invoke(obj, invokeAttr, binder, index, null);
    }

    @Override
    public void setValue(Object obj, Object value, Object[] index) {
        // Forwards with the same fixed invokeAttr 60 and null binder and flags as the one-argument
        // getValue.
        setValue(obj, value, 60, null, index, null);
    }

    @Override
    public void setValue(Object obj, Object value, int invokeAttr, MethodBinder binder, Object[] index, BindingFlags bindingFlags) {
        ConstructorInfo2 mtdInfo = getSetMethod(true);
        if (mtdInfo == null)
            throw new ArgumentException("Property set method not found.");

        // The setter takes the index arguments followed by the value
        Object[] args = null;
        // With index [1, 2] and value v, the arguments become [1, 2, v]; with a null index they
        // become just [v].
        if (index != null) {
            args = new Object[index.length + 1];
            for (int i = 0; i < index.length; i++)
                args[i] = index[i];
            args[index.length] = value;
        } else {
            args = new Object[1];
            args[0] = value;
        }

        // Because invoke writes the prepared arguments back into args, defaults filled in for null
        // value-type entries land in this local array, not in the caller's index array.
        mtdInfo.invoke(obj, invokeAttr, binder, args, bindingFlags);
    }

    @Override
    public void setValue(MemberAccessors.Accessor accessorHelper, Object obj, Object value, int invokeAttr, MethodBinder binder, Object[] index, BindingFlags bindingFlags) {
        ConstructorInfo2 mtdInfo = getSetMethod(true);
        if (mtdInfo == null)
            throw new ArgumentException("Property set method not found.");

        // Builds the arguments the same way as the direct setValue, but the call goes through the
        // supplied accessor.
        Object[] args = null;
        if (index != null) {
            args = new Object[index.length + 1];
            for (int i = 0; i < index.length; i++)
                args[i] = index[i];
            args[index.length] = value;
        } else {
            args = new Object[1];
            args[0] = value;
        }

        mtdInfo.invokeWithAccessor(accessorHelper, obj, invokeAttr, binder, args, bindingFlags);
    }

    @Override
    public Annotation[] getAnnotations() {
        // Only one accessor's annotations are returned, and the getter's take precedence when both
        // exist.
        if (getter != null)
            return getter.getAnnotations();
        else
            return setter.getAnnotations();
    }
}
