/*
 * Presents a property built from a getter, a setter or both. The name, attributes, declaring type,
 * parameters and annotations come from the getter when present and from the setter otherwise.
 * Reads go through the getter, and writes go through the setter with the new value appended after
 * any index arguments. Attribute queries check their type argument and then hand off to
 * AnnotationCollector. At least one of the two methods must be non-null, since the constructor and
 * several members dereference whichever one they choose.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.core.api.base.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.core.api.base.internal.system.StringHelper;
import com.belvovio.parser.internal.core.api.base.internal.system.Type2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.lang.annotation.Annotation;

class PropertyInfoImpl extends ConstructorBase {
    private ReflectedMethod getter;
    private ReflectedMethod setter;
    private String name;
    /**
     * Supplied by the creator; this class only stores it and returns it.
     */
    private final int position;

    public PropertyInfoImpl(ReflectedMethod getter, ReflectedMethod setter, int position) {
        this.getter = getter;
        this.setter = setter;
        this.position = position;
        // Drops the first three characters of the accessor's name, so getWidth or setWidth becomes
        // Width; a null getter together with a null setter throws here.
        this.name = StringHelper.substring(getter == null ? setter.getName() : getter.getName(), 3);
    }

    public int getPosition() {
        return this.position;
    }

    @Override
    public int getAttributes() {
        return this.getter != null ? this.getter.getMethodAttributes() : this.setter.getMethodAttributes();
    }

    @Override
    public boolean isVirtual() {
        return this.getter != null;
    }

    @Override
    public boolean isAbstract() {
        return this.setter != null;
    }

    @Override
    public Type2 getReturnType() {
        if (this.getter != null) {
            return this.getter.getMethodReturnType();
        }
        // Without a getter, the type comes from the setter's last parameter, which carries the
        // value: for setItem(int index, String value) that type is String. A setter with no
        // parameters falls back to its own return type.
        ParameterInfo[] parameters = this.setter.getMethodParameters();
        if (parameters.length > 0) {
            return parameters[parameters.length - 1].getParameterType();
        }
        return this.setter.getMethodReturnType();
    }

    @Override
    public MethodBase[] getMethodsOf(boolean nonPublic) {
        ObjectList<MethodBase> list = new ObjectList<>();
        // The getter is added first and the setter second, so the array holds zero, one or two
        // methods in that order.
        if (this.getter != null) {
            list.addItem(getMethodOf(nonPublic));
        }
        if (this.setter != null) {
            list.addItem(getConstructorOf(nonPublic));
        }
        return (MethodBase[]) list.toArray(new MethodBase[0]);
    }

    @Override
    public MethodBase getMethodOf(boolean nonPublic) {
        return this.getter;
    }

    @Override
    public ParameterInfo[] getParameters() {
        if (this.getter != null) {
            return this.getter.getMethodParameters();
        }
        return this.setter.getMethodParameters();
    }

    @Override
    public MethodBase getConstructorOf(boolean nonPublic) {
        return this.setter;
    }

    @Override
    public MemberInfo getDefaultValue() {
        return null;
    }

    @Override
    public Type2 getDeclaringType() {
        return this.getter != null ? this.getter.getDeclaringType() : this.setter.getDeclaringType();
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public Type2 getModifierType() {
        return null;
    }

    @Override
    public boolean isDefined(Type2 attributeType, boolean inherit) {
        // A null type is rejected first, then any type whose type info is not a RuntimeClassType;
        // the inherit flag is never consulted.
        if (attributeType == null) {
            throw new ArgumentNullException2("attributeType");
        }
        RuntimeClassType classType = TypeUtils.castOrNull(attributeType.getTypeInfo(), RuntimeClassType.class);
        if (classType == null) {
            throw new ArgumentException2("Argument must be a Type", "attributeType");
        }
        return AnnotationCollector.isDefined(this, classType);
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        // Passes the type for Object to AnnotationCollector as the filter.
        return AnnotationCollector.collect(this, TypeUtils.toType(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(Type2 attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException2("attributeType");
        }
        RuntimeClassType classType = TypeUtils.castOrNull(attributeType.getTypeInfo(), RuntimeClassType.class);
        if (classType == null) {
            throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");
        }
        return AnnotationCollector.collect(this, classType);
    }

    @Override
    public Object invoke(Object obj, Object[] args) {
        // Forwards the call with invokeAttr 60 and no binder or culture.
        return invoke(obj, 60, null, args, null);
    }

    @Override
    public Object invoke(Object obj, int invokeAttr, Binder binder, Object[] args, CultureInfo2 culture) {
        // Reading needs the getter, so a property that has only a setter throws here.
        MethodBase method = getMethodOf(true);
        if (method == null) {
            throw new ArgumentException2("Property Get method was not found.");
        }
        return method.invoke(obj, invokeAttr, binder, args, null);
    }

    @Override
    public void invoke(Object obj, Object v, Object[] args) {
        setValue(obj, v, 60, null, args, null);
    }

    @Override
    public void setValue(Object obj, Object v, int invokeAttr, Binder binder, Object[] args, CultureInfo2 culture) {
        MethodBase method = getConstructorOf(true);
        if (method == null) {
            throw new ArgumentException2("Property set method not found.");
        }
        Object[] array;
        // Index arguments come first and the value last: args {2} with v "x" becomes {2, "x"}, and
        // null args becomes just {v}.
        if (args != null) {
            array = new Object[args.length + 1];
            for (int i = 0; i < args.length; i++) {
                array[i] = args[i];
            }
            array[args.length] = v;
        } else {
            array = new Object[]{v};
        }
        method.invoke(obj, invokeAttr, binder, array, culture);
    }

    @Override
    public void setValue(ScanOptions.MethodInvoker methodInvoker, Object obj, Object v, int invokeAttr, Binder binder, Object[] args, CultureInfo2 culture) {
        // Works the same as the setValue above, except that the call goes through the given
        // MethodInvoker.
        MethodBase method = getConstructorOf(true);
        if (method == null) {
            throw new ArgumentException2("Property set method not found.");
        }
        Object[] array;
        if (args != null) {
            array = new Object[args.length + 1];
            for (int i = 0; i < args.length; i++) {
                array[i] = args[i];
            }
            array[args.length] = v;
        } else {
            array = new Object[]{v};
        }
        method.invoke(methodInvoker, obj, invokeAttr, binder, array, culture);
    }

    @Override
    public Annotation[] getAnnotations() {
        // The getter's annotations are returned when a getter exists; otherwise the setter's are
        // returned.
        if (this.getter != null) {
            return this.getter.getAnnotations();
        }
        return this.setter.getAnnotations();
    }
}
