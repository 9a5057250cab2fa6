/*
 * Wraps a java.lang.reflect.Field as a FieldInfo member and exposes its type, declaring class,
 * name, annotations and value through the FieldInfo2 API. Two bit masks travel with each instance:
 * the attribute flags passed in by the creator, and a modifier mask derived once from the Java
 * modifiers. Reflection failures on reads and writes are turned into the library's own exception
 * types. Attribute queries check the requested type and then hand off to AttributeCollector.
 */
package com.belvovio.parser.internal.c.a.s.internal.reflection;

import com.belvovio.parser.internal.compat.dotnet.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.compat.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.compat.dotnet.system.exceptions.FieldAccessException;
import com.belvovio.parser.internal.compat.dotnet.system.exceptions.TargetException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.compat.dotnet.system.ms.System.RuntimeType;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FieldInfo extends FieldInfo2
{
    private final Field field;
    /**
     * Attribute flags supplied by the creator; MemberFinder builds them with
     * AttributeType.fromFlags from the field's public, inherited and static state.
     */
    private final int flags;
    /**
     * Java modifiers translated into this library's bit layout, computed once in the constructor.
     */
    private int modifiers;
    public FieldInfo(Field field, int flags)
    {
        this.field = field;
        this.flags = flags;
        modifiers = isPublic();
    }
    public int getCallingConvention()
    {
        return flags;
    }
    @Override
    public Field getCachedParameters()
    {
        return field;
    }
    @Override
    public int getModifiers3()
    {
        return modifiers;
    }
    /**
     * Maps Java modifiers onto this library's bits: public 0x06, private 0x01, protected 0x04,
     * static 0x10. The bits are ORed together, so a public static field yields 0x16 and a
     * package-private instance field yields 0.
     */
    private int isPublic()
    {
        int modifiers = field.getModifiers();
        int flags = 0;
        if (Modifier.isPublic(modifiers))
        {
            flags |= 0x06;
        }
        if (Modifier.isPrivate(modifiers))
        {
            flags |= 0x01;
        }
        if (Modifier.isProtected(modifiers))
        {
            flags |= 0x04;
        }
        if (Modifier.isStatic(modifiers))
        {
            flags |= 0x10;
        }
        return flags;
    }
    @Override
    public RuntimeType getParameters()
    {
        return ObjectCasts.typeOf(field.getType());
    }
    @Override
    public Object getValue(Object obj)
    {
        // An instance field needs a target, so a null obj is rejected here with TargetException
        // before reflection is tried.
        if (!isStatic() && obj == null)
        {
            throw new TargetException("The field is non-static and obj is null");
        }
        try
        {
            return field.get(obj);
        }
        catch (IllegalArgumentException iae)
        {
            // Field.get raises IllegalArgumentException when obj is not an instance of the
            // declaring class, and that case is reported as an ArgumentException.
            throw new ArgumentException("The method is neither declared nor inherited by the class of obj");
        }
        catch (IllegalAccessException iae2)
        {
            throw new FieldAccessException("The caller does not have permission to access this field");
        }
    }
    @Override
    public void setValueInternal(Object obj, Object value, int invokeAttr, Binder binder, InvariantCulture culture)
    {
        try
        {
            field.set(obj, value);
        }
        catch (IllegalArgumentException iae)
        {
            throw new ArgumentException("");
        }
        catch (IllegalAccessException iae2)
        {
            throw new FieldAccessException("The caller does not have permission to access this field");
        }
    }
    @Override
    public RuntimeType getDeclaringType()
    {
        return ObjectCasts.typeOf(field.getDeclaringClass());
    }
    @Override
    public String getName()
    {
        return field.getName();
    }
    @Override
    public RuntimeType getReflectedType()
    {
        // No reflected type is tracked, so callers always receive null here.
        return null;
    }
    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit)
    {
        if (attributeType == null)
        {
            throw new ArgumentNullException("attributeType");
        }
        // The runtime type must wrap an AttributeType; any other underlying type is rejected
        // below. The inherit flag is not consulted.
        AttributeType qCtr = ObjectCasts.castTo(attributeType.getUnderlyingType(),
                AttributeType.class);
        if (qCtr == null)
        {
            throw new ArgumentException("Argument must be a Type", "attributeType");
        }
        // The actual lookup is done by AttributeCollector against this field wrapper.
        return AttributeCollector.isDefined(this, qCtr);
    }
    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit)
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
    public Annotation[] getAnnotations()
    {
        return field.getAnnotations();
    }
}
