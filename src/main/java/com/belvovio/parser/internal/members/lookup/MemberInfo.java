/*
 * Base description of a reflected member. The assembly, namespace, name and parameter accessors
 * throw NotImplementedException2 here, so a subclass must override each one it serves. Attribute
 * queries go to AnnotationCollector, and isDefined throws NotSupportedException2.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.compat.dotnet.framework.internal.core.Type2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class MemberInfo implements ICustomAttributeProvider {

    /**
     * The constructor is protected, so instances come only through subclasses.
     */
    protected MemberInfo() {
    }

    public RuntimeEnvironment getAssembly() {
        throw new NotImplementedException2();
    }

    public String getNamespace() {
        throw new NotImplementedException2();
    }

    public String getName() {
        throw new NotImplementedException2();
    }

    public Type2[] getParameterTypes() {
        throw new NotImplementedException2();
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        // The unfiltered form passes the collector the runtime type of Object, and neither
        // overload reads inherit.
        return AnnotationCollector.emptyAnnotations(this, TypeUtils.typeOf(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(Type2 attributeType, boolean inherit) {

        if (attributeType == null)
            throw new ArgumentNullException2("attributeType");

        // A non-null type whose type info does not cast to RuntimeClassType is rejected with
        // ArgumentException2, so only runtime-provided types reach the collector.
        RuntimeClassType runtimeAttributeType = TypeUtils.castTo(attributeType.getTypeInfo(), RuntimeClassType.class);
        if (runtimeAttributeType == null)
            throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");

        return AnnotationCollector.emptyAnnotations(this, runtimeAttributeType);
    }

    @Override
    public boolean isDefined(Type2 attributeType, boolean inherit) {
        throw new NotSupportedException2();
    }
}
