/*
 * Implements TypeVisitor so that every expression kind resolves to the single ObjectType.INSTANCE,
 * whatever its operands or evaluation context. The kinds covered are operators, conversions,
 * constants, object and array creation, calls, member and index access, and method groups. No
 * argument is read, so the result never depends on the inputs, and null arguments have no effect.
 * findMethods is the one member that returns nothing, and its body is empty, so the list a caller
 * passes in comes back unchanged. The class keeps no state, and its methods are final, so a
 * subclass cannot give any node kind a more specific result.
 */
package com.belvovio.parser.internal.chart.render.internal;

import java.util.ArrayList;

/**
 * Holds no fields, so calls on one instance never affect each other.
 */
class DefaultTypeResolver implements TypeVisitor {

    /**
     * The three branch expressions are not inspected, so the result is ObjectType.INSTANCE even
     * when both branches would have the same type.
     */
    @Override
    public final Expression conditional(Expression expression, Expression expression2, Expression expression3, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression coalesce(Expression expression, Expression expression2, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression orElse(Expression expression, Expression expression2, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression andAlso(Expression expression, Expression expression2, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression or(Expression expression, Expression expression2, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression exclusiveOr(Expression expression, Expression expression2, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression and(Expression expression, Expression expression2, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression equal(Expression expression, Expression expression2, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression notEqual(Expression expression, Expression expression2, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression lessThan(Expression expression, Expression expression2, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression greaterThan(Expression expression, Expression expression2, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression lessThanOrEqual(Expression expression, Expression expression2, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression greaterThanOrEqual(Expression expression, Expression expression2, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression leftShift(Expression expression, Expression expression2, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression rightShift(Expression expression, Expression expression2, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    /**
     * Binary operators from here through modulo give the same answer for any operand pair; for
     * example, adding two numeric constants still resolves to ObjectType.INSTANCE.
     */
    @Override
    public final Expression add(Expression expression, Expression expression2, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression subtract(Expression expression, Expression expression2, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression multiply(Expression expression, Expression expression2, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression divide(Expression expression, Expression expression2, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression modulo(Expression expression, Expression expression2, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    /**
     * Unary operators follow the same rule: negate, not and onesComplement ignore their operand.
     */
    @Override
    public final Expression negate(Expression expression, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression not(Expression expression, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression onesComplement(Expression expression, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    /**
     * The constant value itself is ignored, so a string, a number or null all resolve alike.
     */
    @Override
    public final Expression constant(Object obj) {
        return ObjectType.INSTANCE;
    }

    /**
     * The target class is ignored as well; a conversion does not make the result take on cls.
     */
    @Override
    public final Expression convert(Expression expression, Class cls, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression newObject(Class cls, Expression[] expressionArr, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    /**
     * Neither the method name nor the arguments are checked here, so a call to a method that does
     * not exist still resolves without error.
     */
    @Override
    public final Expression callMethod(Expression expression, String str, Expression[] expressionArr, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression callStaticMethod(Class cls, String str, Expression[] expressionArr, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression getMember(Expression expression, String str, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression getStaticMember(Class cls, String str, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression index(Expression expression, Expression[] expressionArr, EvaluationContext evaluationContext) {
        return ObjectType.INSTANCE;
    }

    /**
     * The candidate MethodInfo array is not consulted, so overload choice plays no part in the
     * result.
     */
    @Override
    public final Expression methodGroup(Expression expression, MethodInfo[] methodInfoArr) {
        return ObjectType.INSTANCE;
    }

    @Override
    public final Expression newArray(Class cls, Expression[] expressionArr) {
        return ObjectType.INSTANCE;
    }

    /**
     * Adds no candidates to arrayList; callers that search for methods through this resolver find
     * the list as they left it, empty or not.
     */
    @Override
    public final void findMethods(ArrayList<MethodInfo> arrayList, Expression expression, String str, EvaluationContext evaluationContext, Expression expression2) {
    }
}
