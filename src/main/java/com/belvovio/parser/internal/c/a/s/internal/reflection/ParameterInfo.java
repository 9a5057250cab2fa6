package com.belvovio.parser.internal.c.a.s.internal.reflection;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterInfo {
    protected ParameterInfo() {
    }

    public ParameterInfo(RuntimeType parameterType, MemberInfo member, String name, int position, int attributes) {
        this.parameterType = parameterType;
        this.member = member;
        this.name = name;
        this.position = position;
        this.attributes = attributes;
    }

    private RuntimeType parameterType;

    /**
     * Gets parameter type
     *
     * @return type of parameter
     */
    public RuntimeType getParameterType() {
        return this.parameterType;
    }

    private int attributes;

    /**
     * Gets the attributes for this parameter.
     *
     * @return attributes i.e. [in] and [out] parameters
     */
    public int getAttributes() {
        return this.attributes;
    }

    /**
     * Returns true if the parameter is optional
     *
     * @return true if the parameter is optional
     */
    public boolean isOptional() {
        return (this.getAttributes() & 0x0010/*ParameterAttributes.Optional*/) != 0;
    }

    private MemberInfo member;

    /**
     * Gets the member this parameter belongs to.
     *
     * @return the owning member
     */
    public MemberInfo getMember() {
        return this.member;
    }

    private String name;

    private int position;

    /**
     * The zero-based position of the parameter in the parameter list of the method signature.
     *
     * @return position of the parameter
     */
    public int getPosition() {
        return this.position;
    }

    /**
     * Indicates whether the parameter has attributes of the specified type.
     *
     * @param attributeType The type of attribute to find.
     * @param inherit       This parameter is ignored.
     * @return true if an attribute of the specified type is found; otherwise, false.
     */
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        return com.belvovio.parser.internal.c.a.s.internal.reflection.AttributeCollector.isParameterCustomAttributeDefined(this, attributeType);
    }

    /**
     * Builds the full parameter list of a method or constructor; the second argument is not read.
     */
    static ParameterInfo[] getParameters(MethodBase Method, MemberInfo longTypedMemberInfo) {
        boolean Empty = false;
        ParameterInfo[] ret;
        // Passes false for the return-only flag, so the holder array stays unused and the result
        // is the parameter array itself.
        ParameterInfo[] dummy = fillParameters(Method, new ParameterInfo[1], Empty);
        ParameterInfo ignore = dummy[0];
        ret = dummy;
        return ret;
    }

    /**
     * Builds the parameter list of a method, or only its return parameter when {@code returnOnly} is set.
     */
    static ParameterInfo[] fillParameters(MethodBase method, ParameterInfo[] returnHolder, boolean returnOnly) {
        // Parameter types come from the Java signature, so for an inner class constructor they
        // include the outer instance.
        Type[] parameterTypes = method.getParameterTypes();
        boolean skipFirst = false;
        if (method instanceof ConstructorInfo) {
            RuntimeType declaringType = method.getDeclaringType();
            // a non-static inner class constructor takes the outer instance as its first parameter
            skipFirst = declaringType.hasElementType() && (!Modifier.isStatic(declaringType.getUnderlyingClass().getModifiers()));
        }

        Type returnType = method.getReturnType();
        ParameterInfo[] parameters = null;
        if (!returnOnly) {
            // Dropping the leading outer-instance slot keeps positions matching the declared
            // parameters.
            parameters = new ParameterInfo[skipFirst ? parameterTypes.length - 1 : parameterTypes.length];
        }

        if (returnOnly) {
            // In return-only mode only the holder is filled and the method returns null, so
            // callers must read the holder, not the result.
            returnHolder[0] = createParameter(returnType, method, 0);
        } else {
            int source = skipFirst ? 1 : 0;
            int target = 0;
            // Source and target advance together; target lags by one when the first entry is
            // skipped, so positions stay zero-based.
            for (int length = parameterTypes.length; source < length; source++, target++) {
                parameters[target] = createParameter(parameterTypes[source], method, target);
            }
        }

        return parameters;
    }

    /**
     * Class types map directly; a parameterized type is reduced to its raw class, and any other
     * kind of Type fails the cast and surfaces as NotImplementedException.
     */
    static ParameterInfo createParameter(Type type, MethodBase method, int position) {
        if (type instanceof Class) {
            Class aClass = (Class) type;
            // The parameter name is set to the class name of its type, and attributes are always
            // zero, so isOptional is false for parameters built here.
            return new ParameterInfo(ObjectCasts.typeOf(aClass), method, aClass.getName(), position, 0);
        } else {
            try {
                return createParameter(((ParameterizedType) type).getRawType(), method, position);
            } catch (Exception e) {
                throw new NotImplementedException();
            }
        }
    }

    /**
     * Finds this parameter's index by equality within its owner's list and returns the annotations
     * at that index; returns null for owners that are neither methods nor constructors.
     */
    public Annotation[] getParameterAnnotations4() {
        Annotation[] annotations = null;
        MemberInfo memberInfo = getMember();
        if (memberInfo instanceof MethodInfo) {
            ParameterInfo[] parameters = ((MethodInfo) memberInfo).getParameters();
            int counter = 0;
            for (ParameterInfo parameter : parameters) {
                if (parameter.equals(this))
                    break;
                counter++;
            }
            // If no entry equals this one, counter equals the list length and the array access
            // goes out of bounds.
            annotations = ((MethodInfo) memberInfo).getMethod().getParameterAnnotations()[counter];
        } else if (memberInfo instanceof ConstructorInfo) {
            ParameterInfo[] parameters = ((ConstructorInfo) memberInfo).getParameters();
            int counter = 0;
            for (ParameterInfo parameter : parameters) {
                if (parameter.equals(this))
                    break;
                counter++;
            }
            annotations = ((ConstructorInfo) memberInfo).getConstructor().getParameterAnnotations()[counter];
        }

        return annotations;
    }

    /**
     * Returns a parameter for the method's return type, positioned at zero.
     */
    static ParameterInfo getReturnParameter(MethodBase method, MemberInfo memberInfo) {
        // The result of fillParameters in return-only mode is null, so index zero is read from
        // the holder array it fills.
        ParameterInfo[] parameters = new ParameterInfo[1];
        fillParameters(method, parameters, true);

        ParameterInfo ret = parameters[0];
        return ret;
    }
}
