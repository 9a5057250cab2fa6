/*
 * Describes one parameter or return value of a callable member: its runtime type, owning member,
 * name, position and attribute bits. createParameters and createReturnParameter both run
 * fillParameters. That method reads the member's generic parameter or return types and turns each
 * one into a ParameterInfo through createParameter, which reduces parameterized types to their raw
 * class. For constructors of non-static nested classes the leading outer-instance parameter is
 * skipped, so positions count only the remaining parameters. getParameterAnnotations finds its own
 * index in the owner's parameter list and reads the Java annotations at that index.
 */
package com.belvovio.parser.internal.reflection.members;

import com.belvovio.parser.internal.compat.runtime.net.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.RuntimeType;
import com.belvovio.parser.internal.compat.runtime.net.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.compat.runtime.net.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.compat.runtime.net.system.exceptions.NotImplementedException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterInfo implements CustomAttributeProvider {
    private RuntimeType parameterType;
    private MemberBase member;
    private String name;
    private int position;
    /**
     * Bit set read by the is* predicates. Parameters built by createParameter always get 0, so
     * every predicate is false for them.
     */
    private int attributes;

    protected ParameterInfo() {
    }

    public ParameterInfo(RuntimeType parameterType, MemberBase member, String name, int position, int attributes) {
        this.parameterType = parameterType;
        this.member = member;
        this.name = name;
        this.position = position;
        this.attributes = attributes;
    }

    public RuntimeType getParameterType() {
        return parameterType;
    }

    public int getAttributeBits() {
        return attributes;
    }

    public boolean isIn() {
        // Each predicate tests one bit; e.g. attributes 0x12 make isOut and isOptional true and
        // the rest false.
        return (getAttributeBits() & 1) != 0;
    }

    public boolean isLcid() {
        return (getAttributeBits() & 4) != 0;
    }

    public boolean isOptional() {
        return (getAttributeBits() & 0x10) != 0;
    }

    public boolean isOut() {
        return (getAttributeBits() & 2) != 0;
    }

    public boolean isRetval() {
        return (getAttributeBits() & 8) != 0;
    }

    public MemberBase getMember() {
        return member;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        return AnnotationCollector.getCustomAttributes(this, ElementCaster.toType(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }

        AttributeType type = ElementCaster.castAs(attributeType.getUnderlyingType(), AttributeType.class);
        if (type == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }

        return AnnotationCollector.getCustomAttributes(this, type);
    }

    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        return AnnotationCollector.isDefined(this, attributeType);
    }

    static ParameterInfo[] createParameters(CallableMember memberInfo, MemberBase member) {
        // Single-slot holder that fillParameters writes only in return-value mode; here it stays
        // null.
        ParameterInfo retvalParameter[] = {null};
        ParameterInfo parameters[] = fillParameters(memberInfo, retvalParameter, false);
        ParameterInfo retvalParameterInfo = retvalParameter[0];
        return parameters;
    }

    static ParameterInfo[] fillParameters(CallableMember methodBase, ParameterInfo[] retvalParameter, boolean isRetval) {
        Type parameterTypes[] = methodBase.getGenericParameterTypes();
        boolean hasOuterInstance = false;

        if (methodBase instanceof ConstructorBase) {
            // constructors of non-static nested classes take the outer instance as their first parameter
            RuntimeType declaringType = methodBase.getDeclaringType();
            // Only constructors are checked; for methods hasOuterInstance stays false.
            hasOuterInstance = declaringType.isNested() && !Modifier.isStatic(declaringType.getJavaClass().getModifiers());
        }

        Type retvalParameterType = methodBase.getGenericReturnType();

        // Example: an inner-class constructor with three Java parameter types gives i = 1 and j =
        // 2. Results then holds two entries, built from types 1 and 2, with positions 0 and 1.
        int i = isRetval ? 0 : hasOuterInstance ? 1 : 0;
        int lastIndex = parameterTypes.length;
        int j = hasOuterInstance ? lastIndex - 1 : lastIndex;
        // In return-value mode no array is built and the method returns null, leaving the result
        // in retvalParameter[0].
        ParameterInfo[] results = isRetval ? null : new ParameterInfo[j];

        if (isRetval) {
            retvalParameter[0] = createParameter(retvalParameterType, methodBase, 0);
        } else {
            j = 0;

            while (i < lastIndex) {
                results[j] = createParameter(parameterTypes[i], methodBase, j);
                i++;
                j++;
            }
        }

        return results;
    }

    static ParameterInfo createParameter(Type parameterType, CallableMember methodBase, int position) {
        if (parameterType instanceof Class<?>) {
            Class<?> cls = (Class<?>) parameterType;
            // The stored name is the class name of the parameter's type, and attributes are always
            // 0.
            return new ParameterInfo(ElementCaster.toType(cls), methodBase, cls.getName(), position, 0);
        } else {
            try {
                // Any Type that is neither a Class nor a ParameterizedType, such as a type
                // variable, wildcard or generic array type, makes this cast fail. That exception
                // is turned into NotImplementedException.
                return createParameter(((ParameterizedType) parameterType).getRawType(), methodBase, position);
            } catch (Exception e) {
                throw new NotImplementedException();
            }
        }
    }

    public Annotation[] getParameterAnnotations() {
        Annotation[] annotations = null;
        MemberBase member = getMember();

        // Walks the owner's parameter list until an element equals this one. ParameterInfo keeps
        // Object.equals, so this is an identity match, which still works on the copy
        // ConstructorInfo returns because the elements are shared. If nothing matches, position
        // ends at the list length and the index below throws ArrayIndexOutOfBoundsException.
        if (member instanceof MethodInfo) {
            int position = 0;
            ParameterInfo paramInfos[] = ((MethodInfo) member).getParameterInfos();
            for (ParameterInfo paramInfo : paramInfos) {
                if (paramInfo.equals(this)) {
                    break;
                }

                position++;
            }

            annotations = ((MethodInfo) member).getJavaMethod().getParameterAnnotations()[position];
        } else if (member instanceof ConstructorBase) {

            int position = 0;
            ParameterInfo paramInfos[] = ((ConstructorBase) member).getParameterInfos();
            for (ParameterInfo paramInfo : paramInfos) {
                if (paramInfo.equals(this)) {
                    break;
                }

                position++;
            }

            annotations = ((ConstructorBase) member).getConstructor().getParameterAnnotations()[position];
        }

        // Null when the owner is neither a MethodInfo nor a ConstructorBase.
        return annotations;
    }

    static ParameterInfo createReturnParameter(CallableMember methodBase, MemberBase member) {
        ParameterInfo retvalParameter[] = {null};
        // Return-value mode: fillParameters returns null and only fills the holder.
        fillParameters(methodBase, retvalParameter, true);
        return retvalParameter[0];
    }
}
