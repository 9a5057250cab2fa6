/*
 * Base class for reflected members that implements custom attribute lookup through
 * AnnotationCollector. The overload without a type passes Object's runtime type as the filter. The
 * typed overload checks its argument before delegating, so both paths reach the same collector.
 */
package com.belvovio.parser.internal.reflection.members;

import com.belvovio.parser.internal.compat.runtime.net.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.RuntimeType;
import com.belvovio.parser.internal.compat.runtime.net.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.compat.runtime.net.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.compat.runtime.net.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.compat.runtime.net.system.exceptions.NotSupportedException;

public class MemberInfo implements CustomAttributeProvider
{
    /**
     * Protected, so instances come only from subclasses.
     */
    protected MemberInfo()
    {
    }

    public RuntimeAssembly getDeclaringType()
    {
        throw new NotImplementedException();
    }

    public String getMemberName()
    {
        throw new NotImplementedException();
    }

    public String getFullName()
    {
        throw new NotImplementedException();
    }

    public RuntimeType[] getInterfaces()
    {
        throw new NotImplementedException();
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit)
    {
        return AnnotationCollector.getCustomAttributes(this, ElementCaster.toType(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit)
    {
        // A null type is rejected with ArgumentNullException. A type whose underlying type cannot
        // be cast to AttributeType is rejected with ArgumentException.
        if(attributeType == null)
        {
            throw new ArgumentNullException("attributeType");
        }

        AttributeType type = ElementCaster.castAs(attributeType.getUnderlyingType(), AttributeType.class);
        if(type == null)
        {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }

        return AnnotationCollector.getCustomAttributes(this, type);
    }

    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit)
    {
        throw new NotSupportedException();
    }
}
