/*
 * Presents a getter and/or setter RuntimeMethodInfo as one property. The name, declaring type,
 * parameters and annotations come from the getter when there is one and from the setter otherwise.
 * At least one of the two accessors must be non-null, or construction fails when it reads the
 * setter's name. Writes go through the setter, with any index values placed ahead of the new
 * value.
 */
package com.belvovio.parser.internal.c.a.s.internal.reflection;

import com.belvovio.parser.internal.compat.dotnet.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.compat.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.compat.dotnet.system.ms.System.RuntimeType;
import com.belvovio.parser.internal.compat.dotnet.system.ms.System.StringHelper;

import java.lang.annotation.Annotation;

class PropertyInfo extends PropertyInfo2
{
    private RuntimeMethodInfo getter;
    private RuntimeMethodInfo setter;
    private String name;
    /**
     * Position value taken from the accessor by MemberFinder and returned unchanged by getKind.
     */
    private final int kind;
    public PropertyInfo(RuntimeMethodInfo getter, RuntimeMethodInfo setter, int kind)
    {
        this.getter = getter;
        this.setter = setter;
        this.kind = kind;

        // The name is the canonical form of the getter's name, or of the setter's name when there
        // is no getter.
        if (getter != null)
        {
            this.name = StringHelper.canonicalName(getter.getName(), 4);
        }
        else
        {
            this.name = StringHelper.canonicalName(setter.getName(), 4);
        }
    }
    public int getKind()
    {
        return kind;
    }
    @Override
    public MethodInfo getGetMethod(boolean nonPublic)
    {
        return getter;
    }
    /**
     * For an indexed property these are the index parameters, read from the getter or, failing
     * that, from the setter.
     */
    public ParameterInfo[] getParameters()
    {
        if (getter != null)
        {
            return getter.getParameters();
        }
        return setter.getParameters();
    }
    @Override
    public MethodInfo getSetMethod(boolean nonPublic)
    {
        return setter;
    }
    @Override
    public RuntimeType getDeclaringType()
    {
        if (getter != null)
        {
            return getter.getDeclaringType();
        }
        return setter.getDeclaringType();
    }
    @Override
    public String getName()
    {
        return name;
    }
    @Override
    public RuntimeType getReflectedType()
    {
        // No reflected type is kept, so this is always null.
        return null;
    }
    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit)
    {
        if (attributeType == null)
        {
            throw new ArgumentNullException("attributeType");
        }
        // Only runtime types backed by an AttributeType are accepted, and inherit is not
        // consulted.
        AttributeType qCtr = ObjectCasts.castTo(attributeType.getUnderlyingType(),
                AttributeType.class);
        if (qCtr == null)
        {
            throw new ArgumentException("Argument must be a Type", "attributeType");
        }
        return AttributeCollector.isDefined(this, qCtr);
    }
    @Override
    public  Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit)
    {
        if (attributeType == null)
        {
            throw new ArgumentNullException("attributeType");
        }
        AttributeType qCtr = ObjectCasts.castTo(attributeType.getUnderlyingType(),
                AttributeType.class);
        if (qCtr == null)
        {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType"); //$NON-NLS-1$
        }
        return AttributeCollector.getCustomAttributes(this, qCtr);
    }
    @Override
    public void setValue(Object obj, Object value, Object[] index)
    {
        // Forwards to invokeSetter with the fixed invokeAttr value 60 and no binder or culture.
        invokeSetter(obj, value, 60, null, index, null);
    }
    public void invokeSetter(Object obj, Object value, int invokeAttr, Binder binder, Object[] index, InvariantCulture culture)
    {
        // nonPublic is passed as true, though getSetMethod returns the stored setter whatever the
        // flag is.
        MethodInfo method = getSetMethod(true);
        if (method == null)
        {
            throw new ArgumentException("Property set method not found.");
        }
        Object[] args = null;
        // The setter expects the index values followed by the new value. Example: index {2} with
        // value "a" gives args {2, "a"}, and a null index gives just {value}.
        if (index != null)
        {
            args = new Object[index.length + 1];
            for (int i = 0; i < index.length; i++)
            {
                args[i] = index[i];
            }
            args[index.length] = value;
        }
        else
        {
            args = new Object[] { value };
        }

        method.invokeInternal(obj, invokeAttr, binder, args, culture);
    }
    @Override
    public Annotation[] getAnnotations()
    {
        if (getter != null)
        {
            return getter.getAnnotations();
        }
        return setter.getAnnotations();
    }
}
