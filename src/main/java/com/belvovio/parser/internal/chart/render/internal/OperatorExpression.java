/*
 * Builds and evaluates binary operator nodes for an expression evaluator. Each static factory
 * passes a fixed operator code to createBinary. For ?? (code 3) createBinary calls createCoalesce.
 * For other codes it first looks for an operator method through OperatorLookup and then falls back
 * to built-in typing in createWithKind, which tries string, boolean, enum, integral and
 * reference-equality rules in that order. If nothing matches it throws OperatorException.
 * Construction fixes the kind, result code, null propagation, method and checker, and evaluate()
 * only reads these fields to choose the coalesce, short-circuit or eager binary path.
 */
package com.belvovio.parser.internal.chart.render.internal;

final class OperatorExpression extends Expression {
	
	// **************************************************************************
	// Methods
	// **************************************************************************
	
	// Arithmetic operators
	
	static OperatorExpression add(
			final Expression leftOperand, 
			final Expression rightOperand, 
			final EvaluationContext context) {
		// Code 0 also selects string concatenation in stringType and evaluateStringOp, and has its
		// own enum rule in enumType.
		return createBinary(leftOperand, rightOperand, 0, context);
	}

	static OperatorExpression subtract(
			final Expression leftOperand, 
			final Expression rightOperand, 
			final EvaluationContext context) {
		// Code 30 is the only arithmetic code for which enumType accepts two enum operands; the
		// result is the enum's underlying code type.
		return createBinary(leftOperand, rightOperand, 30, context);
	}
	
	static OperatorExpression modulo(
			final Expression leftOperand, 
			final Expression rightOperand, 
			final EvaluationContext context) {
		return createBinary(leftOperand, rightOperand, 20, context);
	}
	
	static OperatorExpression multiply(
			final Expression leftOperand, 
			final Expression rightOperand, 
			final EvaluationContext context) {
		return createBinary(leftOperand, rightOperand, 21, context);
	}
	
	static OperatorExpression divide(
			final Expression leftOperand, 
			final Expression rightOperand, 
			final EvaluationContext context) {
		// On the int and long paths Java throws ArithmeticException when dividing by zero; the
		// float and double paths give Infinity or NaN instead.
		return createBinary(leftOperand, rightOperand, 8, context);
	}
	
	// Binary operators
	
	static OperatorExpression and(
			final Expression leftOperand, 
			final Expression rightOperand, 
			final EvaluationContext context) {
		// Code 1 means bitwise & on integral operands and non-short-circuit & on booleans; with a
		// null boolean operand it goes through evaluateNullableAnd.
		return createBinary(leftOperand, rightOperand, 1, context);
	}
	
	static OperatorExpression or(
			final Expression leftOperand, 
			final Expression rightOperand, 
			final EvaluationContext context) {
		// Code 26 is shared the same way by integral |, boolean | and the three-valued
		// evaluateNullableOr.
		return createBinary(leftOperand, rightOperand, 26, context);
	}

	static OperatorExpression xor(
			final Expression leftOperand, 
			final Expression rightOperand, 
			final EvaluationContext context) {
		return createBinary(leftOperand, rightOperand, 11, context);
	}
	
	static OperatorExpression shiftLeft(
			final Expression leftOperand, 
			final Expression rightOperand, 
			final EvaluationContext context) {
		// Shift codes 14 and 29 pass promoteCode only when the right operand's code fits within
		// code 9.
		return createBinary(leftOperand, rightOperand, 14, context);
	}
	
	static OperatorExpression shiftRight(
			final Expression leftOperand, 
			final Expression rightOperand, 
			final EvaluationContext context) {
		return createBinary(leftOperand, rightOperand, 29, context);
	}

	// Conditional operators (&&, ||)
	
	static OperatorExpression conditionalAnd(
			final Expression leftOperand, 
			final Expression rightOperand, 
			final EvaluationContext context) {
		// Code 2 is evaluated by evaluateConditional, which skips the right operand when the left
		// is false.
		return createBinary(leftOperand, rightOperand, 2, context);
	}

	static OperatorExpression conditionalOr(
			final Expression leftOperand, 
			final Expression rightOperand, 
			final EvaluationContext context) {
		// Code 27 skips the right operand when the left is true.
		return createBinary(leftOperand, rightOperand, 27, context);
	}
	
	// Comparison operators
	
	static OperatorExpression equal(
			final Expression leftOperand, 
			final Expression rightOperand, 
			final EvaluationContext context) {
		return createBinary(leftOperand, rightOperand, 10, context);
	}
	
	static OperatorExpression notEqual(
			final Expression leftOperand, 
			final Expression rightOperand, 
			final EvaluationContext context) {
		return createBinary(leftOperand, rightOperand, 25, context);
	}

	static OperatorExpression greaterThan(
			final Expression leftOperand, 
			final Expression rightOperand, 
			final EvaluationContext context) {
		return createBinary(leftOperand, rightOperand, 12, context);
	}

	static OperatorExpression greaterOrEqual(
			final Expression leftOperand, 
			final Expression rightOperand, 
			final EvaluationContext context) {
		return createBinary(leftOperand, rightOperand, 13, context);
	}
	
	static OperatorExpression lessThan(
			final Expression leftOperand, 
			final Expression rightOperand, 
			final EvaluationContext context) {
		return createBinary(leftOperand, rightOperand, 15, context);
	}
	
	static OperatorExpression lessOrEqual(
			final Expression leftOperand, 
			final Expression rightOperand, 
			final EvaluationContext context) {
		return createBinary(leftOperand, rightOperand, 16, context);
	}
	
	// Null coalescing operator

	static OperatorExpression coalesce(
			final Expression leftOperand, 
			final Expression rightOperand, 
			final EvaluationContext context) {
		// Code 3 bypasses operator-method lookup and is typed only by commonType.
		return createBinary(leftOperand, rightOperand, 3, context);
	}

	// **************************************************************************
	// Implementation
	// **************************************************************************
	
	/** Creates an operator expression.
	 * @param leftOperand the left operand.
	 * @param rightOperand the right operand.
	 * @param opCode the operator identifier.
	 * @return the resulting operator expression.
	 */
	private static OperatorExpression createBinary(
			final Expression leftOperand, 
			final Expression rightOperand, 
			final int opCode,
			final EvaluationContext f) {
		OperatorExpression result;
		
		// Apart from ??, an operator method found by tryCreateOperator takes precedence over the
		// built-in rules in createWithKind.
		switch (opCode) {
		case 3:
			result = createCoalesce(leftOperand, rightOperand);
			break;
		default:
			// tryCreateOperator returns null for operands that are all numeric or null, so those
			// always receive built-in handling.
			if ((result = tryCreateOperator(leftOperand, rightOperand, opCode, f)) == null)
				result = createWithKind(leftOperand, rightOperand, opCode);
			break;
		}
		
		// A null from either path means no rule applies, and the message names the operator and
		// both operand types.
		if (result == null) 
			throw new OperatorException(MessageFormatter.format(
					"Can not apply operator '{0}' to operands of type '{1}' and '{2}'.",
					NodeUtils.operatorName(opCode),
					leftOperand.getType(), rightOperand.getType()));
		
		return result;
	}
	
	private static OperatorExpression createCoalesce(
			final Expression leftOperand,
			final Expression rightOperand) {
		
		final BoundedType type;
		
		// Both operands are cast to BoundedType, so an operand of any other runtime class raises
		// ClassCastException here.
		if((type = commonType((BoundedType)leftOperand, (BoundedType)rightOperand)) == null)
			return null;
		
		// The node copies its type and its min and max bounds from the common type; no other node
		// is built with bounds.
		return new OperatorExpression(
				3, 
				type.getType(), 
				type.getMinValue(),
				type.getMaxValue(),
				leftOperand,
				rightOperand);
	}
	
	private static BoundedType commonType(
			BoundedType leftType,
			final BoundedType rightType) {
		
		// The left side must be able to yield null (a null literal or nullable), otherwise ?? is
		// rejected.
		if (!leftType.isNullLiteral() && !leftType.isNullable())
			return null;
		
		// null ?? null has no type to take.
		if (leftType.isNullLiteral() && rightType.isNullLiteral())
			return null; 
		
		// null ?? x takes x's type, but only when x is nullable.
		if (leftType.isNullLiteral())
			return rightType.isNullable() ? rightType : null;
		
		// x ?? null keeps the left type unchanged.
		if (rightType.isNullLiteral())
			return leftType;

		// A nullable-value left with a primitive right is rebuilt from its base type with the same
		// min and max before the conversion checks.
		if (leftType.isNullableValue() && rightType.isPrimitiveValue())
			leftType = BoundedTypeFactory.create(leftType.getBaseType(), leftType.getMinValue(), leftType.getMaxValue());
		
		// Prefers the left type when the right converts to it, then the right type when the left
		// converts to it; with neither, the result is null and createBinary throws.
		return NodeUtils.canConvertTo(rightType, leftType) ? leftType : NodeUtils.canConvertTo(leftType, rightType) ? rightType : null; 
	}
	
	/* Tries to create a node with an operator method for the given operands.
	 */
	private static OperatorExpression tryCreateOperator(
			final Expression leftOperand, 
			final Expression rightOperand, 
			final int code,
			final EvaluationContext f) {

		// Operator methods are only looked up when an operand is neither numeric nor null
		
		if ((leftOperand.isNumeric() || leftOperand.isNullLiteral()) && 
				(rightOperand.isNumeric() || rightOperand.isNullLiteral()))
			return null;

		// Operators with associated methods
			
		final String symbol = NodeUtils.getOperatorSymbol(code);
		
		final OperatorMethod method;
		
		// With no method, createBinary falls back to createWithKind.
		if ((method = OperatorLookup.find(symbol, leftOperand, rightOperand, f)) == null)
			return null;
		
		Class type = method.getReturnType().getType();
		boolean nullPropagating = false;
		
		OperatorMethod checker = null;
		
		// A conditional operator backed by a method also needs a checker; without one the method
		// is rejected and the built-in rules are tried.
		if (isConditionalCode(code)) {
			// Conditional operators need a checker that decides whether the right operand is evaluated.
			if ((checker = resolveOverload(method, leftOperand, rightOperand, code, f)) == null)
				return null;
		}
		else if (method.isLifted() && (leftOperand.isNullableArg() || rightOperand.isNullableArg())) {
			nullPropagating = true;
			type = liftType(type, code);
		}
		
		// Bounds stay null and kind and resultCode stay 0, because evaluation goes through
		// operatorMethod instead.
		return new OperatorExpression(
				code,
				type,
				null,
				null,
				leftOperand, 
				rightOperand, 
				nullPropagating, 
				method,
				checker,
				0, 0);
	}
	
	/**
	 * Checks a method for use as && or ||: evaluateConditional may return the left value itself as
	 * the result, so the return type must equal both parameter types.
	 */
	private static OperatorMethod resolveOverload(
			final OperatorMethod method,
			final Expression leftOperand, 
			final Expression rightOperand, 
			final int opCode,
			final EvaluationContext f) {
		
		if (!(method.getReturnType().getType() == method.getParameters()[0].getType() && method.getReturnType().getType() == method.getParameters()[1].getType()))
			return null;
		
		// Lifted use with nullable operands is not supported for conditional operators.
		if (method.isLifted() && (leftOperand.isNullableArg() || rightOperand.isNullableArg()))
			return null;
			
		// The checker is a unary method resolved for this operator and return type;
		// isShortCircuitResult calls it on the left value.
		return NodeUtils.resolve(opCode, method.getReturnType(), f);
	}

	/**
	 * Comparisons returning boolean keep boolean, because evaluateNullCompare still answers true
	 * or false; any other result type becomes nullable. For example, == on nullable ints stays
	 * boolean, while + on them becomes nullable.
	 */
	private static Class liftType(final Class type, final int opCode) {
		return isComparisonCode(opCode) && type == boolean.class ? type : TypeHelper.getNullableType(type);
	}
	
	// *************************************************************************
	// Binary operators with inline implementation of methods 
	// *************************************************************************
	
	private static OperatorExpression createWithKind(
			final Expression leftOperand, 
			final Expression rightOperand, 
			final int opCode) {
		
		// kind: 1 string, 2 boolean, 3 numeric, 4 reference equality
		Class type = null;
		// The checks below run in a fixed order and the first match wins, so a string operand is
		// typed by stringType before any numeric rule is tried.
		int kind = 0, resultCode = 0;
		
		// For example, a string plus a number is typed as String here, as kind 1, even though the
		// other side is numeric.
		if (kind == 0 && (type = stringType(leftOperand, rightOperand, opCode)) != null)
			kind = 1;
		
		if (kind == 0 && (type = predicateType(leftOperand, rightOperand, opCode)) != null)
			kind = 2;

		if (kind == 0 && (type = enumType(leftOperand, rightOperand, opCode)) != null) {
			kind = 3;
			// Enum arithmetic and bitwise operations run on the enum's primitive code, widened to
			// 9 when it fits within 9.
			resultCode = commonPrimitiveCode(leftOperand, rightOperand);
		}

		// A non-zero code means the integral promotion succeeded. It is kept only if the operator
		// suits that code; otherwise it is reset so logicalType can still match equality.
		if (kind == 0 && (resultCode = resultCode(leftOperand, rightOperand, opCode)) != 0) {
			if (isShiftCompatible(resultCode, opCode)) {
				kind = 3;
				// Comparisons yield boolean, and every other operator yields the type of the
				// promoted code.
				type = isComparisonCode(opCode) ? boolean.class : NodeUtils.getCodeType(resultCode);
			}
			else
				resultCode = 0;
		}
		
		// Kind 4 is the last resort, and it only covers == and !=.
		if (kind == 0 && (type = logicalType(leftOperand, rightOperand, opCode)) != null)
			kind = 4;

		// Returning null here makes createBinary throw OperatorException.
		if (kind == 0) 
			return null;

		boolean nullPropagating;
		
		// A value-type result always propagates nulls. Any result is lifted when isNullLifted
		// finds a nullable argument among float or nullable-value operands.
		nullPropagating = TypeHelper.isValueType(type);
		// Lifting also changes the result type through liftType, so a comparison stays boolean
		// while arithmetic becomes nullable.
		if (isNullLifted(leftOperand, rightOperand)) {
			nullPropagating = true;
			type = liftType(type, opCode);
		}
		
		return new OperatorExpression(
				opCode, 
				type, 
				null, 
				null, 
				leftOperand, 
				rightOperand,
				nullPropagating, 
				null,
				null,
				kind,
				resultCode); 
	}
	
	
	/**
	 * Strings are never lifted, which is why concatenation treats a null side as an empty string
	 * instead of yielding null.
	 */
	private static boolean isNullLifted(final Expression leftOperand, final Expression rightOperand) {
		if (leftOperand.isString() || rightOperand.isString())  
			return false;
		
		// Lifting requires at least one float or nullable-value operand.
		if (!leftOperand.isFloat() && !leftOperand.isNullableValue() && 
			!rightOperand.isFloat() && !rightOperand.isNullableValue())
			return false;
		
		// It also requires at least one operand that can actually produce null.
		if (!leftOperand.isNullableArg() && !rightOperand.isNullableArg())
			return false;

		return true;
	}

	private static Class stringType(
			final Expression leftOperand, 
			final Expression rightOperand,
			final int opCode) {
		// Requires at least one string operand.
		if (!leftOperand.isString() && !rightOperand.isString())
			return null;
	
		// Code 0 with any string operand gives concatenation, whatever the other operand's type
		// is.
		if (opCode == 0) 
			return String.class;
		
		// == and != are typed for strings only when each side is a string or the null literal.
		if (isStringOrNull(leftOperand) && isStringOrNull(rightOperand) && isEqualityCode(opCode)) 
			return Boolean.TYPE;
		
		return null;
	}
	
	private static boolean isStringOrNull(final Expression node) {
		return node.isString() || node.isNullLiteral();
	}
	
	private static Class predicateType(
			final Expression leftOperand, 
			final Expression rightOperand, 
			final int opCode) {
		
		// Requires at least one boolean operand.
		if (!leftOperand.isBoolean() && !rightOperand.isBoolean())
			return null;

		// A conditional operator is typed here when both operands are boolean.
		if (isConditionalCode(opCode) && leftOperand.isBoolean() && rightOperand.isBoolean()) 
			return boolean.class;

		// Bitwise and equality operators also accept the null literal on one side, for example
		// flag == null.
		if (isBitwiseCode(opCode) || isEqualityCode(opCode)) 
			if (isBoolOrNull(leftOperand) && isBoolOrNull(rightOperand)) 
				return boolean.class;

		return null;
	}

	private static boolean isBoolOrNull(final Expression node) {
		return node.isBoolean() || node.isNullLiteral();
	}
	
	
	private static Class enumType(
			final Expression leftOperand, 
			final Expression rightOperand, 
			final int opCode) {
		
		if (!leftOperand.isEnum() && !rightOperand.isEnum()) 
			return null;
		
		// Two enum operands must share a base type.
		if (leftOperand.isEnum() && rightOperand.isEnum()) {
			if (leftOperand.getBaseType() != rightOperand.getBaseType())
				return null;
		}
		
		switch (opCode) {
		// For code 0, two enums cannot be added, but an enum and a compatible non-enum can be, and
		// the result keeps the enum type.
		case 0:
			if (leftOperand.isEnum() && rightOperand.isEnum()) 
				return null;

			if (!isConvertibleBothWays(leftOperand, rightOperand))
				return null;
			
			break;
		// Subtracting one enum from another yields the underlying code type instead of the enum.
		case 30:
			if (leftOperand.isEnum() && rightOperand.isEnum()) 
				return NodeUtils.getCodeType(leftOperand.getCode());
				
			if (!isConvertibleBothWays(leftOperand, rightOperand))
				return null;
			
			break;
		default:
			// Other operators need each side to be an enum, the null literal or typeless.
			if (!isEnumOrNull(leftOperand) || !isEnumOrNull(rightOperand))
				return null;
			
			// Comparisons yield boolean, bitwise operators keep the enum type, and everything else
			// is rejected.
			if (!isBitwiseCode(opCode))
				return isComparisonCode(opCode) ? Boolean.TYPE : null;

			break;
		}
		
		// The result takes the type of whichever operand is the enum.
		return leftOperand.isEnum() ? leftOperand.getType() : rightOperand.getType();
	}

	private static boolean isConvertibleBothWays(
			final Expression leftOperand, 
			final Expression rightOperand) {
		return canConvertTo(leftOperand, rightOperand) && canConvertTo(rightOperand, leftOperand);
	}
	
	private static boolean canConvertTo(final Expression node, final Expression type) {
		// A non-enum node always converts. An enum node converts only to a null literal, a
		// typeless node, or a type whose code fits within the enum's code.
		return !node.isEnum() || type.isNullLiteral() || type.isTypeless() || NodeUtils.isWithin(type.getCode(), node.getCode());
	}

	private static boolean isEnumOrNull(final Expression node) {
		return node.isEnum() || node.isNullLiteral() || node.isTypeless();
	}

	private static int commonPrimitiveCode(
			final Expression leftOperand,
			final Expression rightOperand) {
		// Uses the code of the enum side, which enumType guarantees exists.
		final int code = leftOperand.isEnum() ? leftOperand.getCode() : rightOperand.getCode();
		return NodeUtils.isWithin(code, 9) ? 9 : code;
	}

	private static int resultCode(
			final Expression leftOperand,
			final Expression rightOperand,
			final int opCode) {
		
		// Enums are left to enumType, so this method returns 0 for them.
		if (leftOperand.isEnum() || rightOperand.isEnum()) 
			return 0;
		
		if (!leftOperand.isIntegral() && !rightOperand.isIntegral())
			return 0;
		
		// When one side is the null literal, the result takes the code of the integral side, if it
		// has one.
		if (leftOperand.isNullLiteral())
			return rightOperand.isIntegral() ? rightOperand.getCode() : 0;

		if (rightOperand.isNullLiteral())
			return leftOperand.isIntegral() ? leftOperand.getCode() : 0;
		
		if (leftOperand.isIntegral() && rightOperand.isIntegral())
			return promoteCode(leftOperand.getCode(), rightOperand.getCode(), opCode);
		
		return 0;
	}
	
	/**
	 * Combines two operand codes into the code that evaluateArithmetic or evaluateShiftOp switches
	 * on; 0 means no combination exists.
	 */
	private static int promoteCode(
			final int leftCode,
			final int rightCode,
			final int opCode) {
		if (isShiftCode(opCode)) {
			// For shifts the right operand's code must fit within 9. The result is 9 when the left
			// code also fits, and the left code otherwise. evaluateShiftOp only handles 9 (int)
			// and 11 (long).
			if (NodeUtils.isIntegralCode(leftCode) && NodeUtils.isWithin(rightCode, 9)) 
				return NodeUtils.isWithin(leftCode, 9) ? 9 : leftCode;

			return 0;
		}
		
		// Codes that both fit within 9 are computed as code 9, the int path in evaluateArithmetic.
		if (NodeUtils.isWithin(leftCode, 9) && NodeUtils.isWithin(rightCode, 9))
			return 9;
			
		if (leftCode == rightCode) 
			return leftCode;
			
		// For different codes, the larger one wins only when it is 11, 13 or 14 (the long, float
		// and double paths); any other mismatch yields 0.
		switch (leftCode > rightCode ? leftCode : rightCode) {
		case 11: 
		case 13:
		case 14:
			return leftCode > rightCode ? leftCode : rightCode;
		default:
			return 0;
		}
	}

	/**
	 * Arithmetic and comparison operators accept any promoted code. Bitwise and shift operators
	 * need an integral one, and all other operators are refused.
	 */
	private static boolean isShiftCompatible(
			final int resultCode,
			final int opCode) {
		if (isArithmeticCode(opCode) || isComparisonCode(opCode))
			return true;

		if (isBitwiseCode(opCode) || isShiftCode(opCode))
			return NodeUtils.isIntegralCode(resultCode);
		
		return false;
	}

	/**
	 * Restricted to == and !=. Float operands are rejected unless one side is the null literal.
	 * Kind 4 compares object identity in evaluateReferenceEq.
	 */
	private static Class logicalType(
			final Expression leftOperand, 
			final Expression rightOperand,
			final int opCode) {
		if (!isEqualityCode(opCode))
			return null;
		
		if (!leftOperand.isNullLiteral() && !rightOperand.isNullLiteral()) 
			if (leftOperand.isFloat() || rightOperand.isFloat()) 
				return null;
		
		return boolean.class;
	}
	
	// **************************************************************************
	// Node
	// **************************************************************************
	
	private int opCode;
	/**
	 * For a method node the operands are evaluated or converted against the method's parameter
	 * types; otherwise they are evaluated directly.
	 */
	private Expression leftOperand;
	private Expression rightOperand;
	/**
	 * True when a null operand should make evaluateBinary skip normal evaluation and go to
	 * evaluateNullable.
	 */
	private boolean nullPropagating;
	/**
	 * Null for built-in nodes; when set, evaluateBinary and evaluateConditional invoke it instead
	 * of using kind.
	 */
	private OperatorMethod operatorMethod;
	/**
	 * Set only for method-backed && and ||; it decides whether the right operand is skipped.
	 */
	private OperatorMethod checker;
	/**
	 * kind (1 to 4) selects the built-in evaluator in evaluateBinary; resultCode selects the int,
	 * long, float or double path for kind 3.
	 */
	private int kind, resultCode;
	/**
	 * Only createCoalesce supplies bounds; every other node passes null.
	 */
	private Object minValue, maxValue;

	/**
	 * Used only by createCoalesce, with null propagation off and no method, checker, kind or
	 * result code.
	 */
	private OperatorExpression(
			final int opCode, 
			final Class type, 
			final Object minValue,
			final Object maxValue,
			final Expression leftOperand, 
			final Expression rightOperand) {
		this(3, type, minValue, maxValue, leftOperand, rightOperand, false, null, null, 0, 0);
	}

	private OperatorExpression(
			final int opCode, 
			final Class type, 
			final Object minValue,
			final Object maxValue,
			final Expression leftOperand, 
			final Expression rightOperand,
			final boolean nullPropagating, 
			final OperatorMethod operatorMethod,
			final OperatorMethod checker,
			final int kind, 
			final int resultCode) {
		// The result type goes to Expression; evaluateNullable and evaluateIntegralOp later read
		// it back through inherited methods such as isBoolean and getCode.
		super(type);
		this.opCode = opCode;
		this.leftOperand = leftOperand;
		this.rightOperand = rightOperand;
		this.nullPropagating = nullPropagating;
		this.operatorMethod = operatorMethod;
		this.minValue = minValue;
		this.maxValue = maxValue;
		
		this.checker = checker;
		this.kind = kind;
		this.resultCode = resultCode;
	}

	
	// **************************************************************************
	// Evaluation
	// **************************************************************************
	
	// The dispatcher of evaluation.
	
	@Override
	public final Object evaluate() throws Exception {
		// ?? and the conditional operators evaluate their right operand lazily; every other
		// operator evaluates both sides first.
		switch (opCode) {
		case 3:
			return evaluateCoalesce();
		default: 
			return isConditionalCode(opCode) ? evaluateConditional() : evaluateBinary();
		}
	}
	
	// *************************************************************************
	// The null-coalescing operator, ??.
	// *************************************************************************
	
	private Object evaluateCoalesce() throws Exception {

		// Tracks which operand produced the value, so the conversion at the end uses that
		// operand's type.
		Expression operand = leftOperand;
		Object value;
		
		// The right operand runs only when the left yields null.
		if ((value = leftOperand.evaluate()) == null)
			value = (operand = rightOperand).evaluate();

		// A non-null value is converted from the producing operand to this node's type; if both
		// sides are null, the result is null.
		return value != null ? NodeUtils.convert(value, operand, this) : null;
	}

	
	// *************************************************************************
	// Conditional operators (&&, ||)
	// *************************************************************************
	
	private Object evaluateConditional() throws Exception {

		final Object value;
		// When the left value does not settle the result, it is combined with the right through
		// the method, or, without a method, the right value becomes the result. For example, true
		// && false: code 2 tests !true, which is false, so the right value false is returned.
		if (!isShortCircuitResult(value = evaluateOperand(leftOperand, 0)))
			return operatorMethod != null ? operatorMethod.invoke(null, value, 
					evaluateOperand(rightOperand, 1)) : evaluateOperand(rightOperand, 1);

		return value;
	}

	private Object evaluateOperand(Expression node, int argIndex) throws Exception {
		// With a method, each operand is evaluated against the parameter at the same position.
		return operatorMethod != null ? node.evaluateWith(operatorMethod.getParameters()[argIndex]) : node.evaluate();
	}

	private boolean isShortCircuitResult(final Object value) throws Exception {
		// A checker from resolveOverload replaces the built-in boolean test.
		if (checker != null)
			return (Boolean)checker.invokeUnary(null, value);
		
		switch (opCode) {
		// || stops on a true left value, and && stops on a false one.
		case 27:
			return (Boolean)value;
		case 2:
			return !(Boolean)value;
		default:
			throw new IllegalStateException();
		}
	}

	
	// *************************************************************************
	// Binary operators.
	// *************************************************************************
	
	private Object evaluateBinary() throws Exception {
		
		final Object leftValue, rightValue;
		
		// Both operands are always evaluated here, so & and | never short-circuit.
		leftValue = leftOperand.evaluate();
		rightValue = rightOperand.evaluate();
		
		// When null propagation is on, a null on either side bypasses the method and the kind
		// switch completely.
		if (nullPropagating && (leftValue == null || rightValue == null))
			return evaluateNullable(leftValue, rightValue);
		
		if (operatorMethod != null) {
			// Values are converted to the method's parameter types and the method is invoked with
			// a null target.
			final Object left = NodeUtils.convert(leftValue, leftOperand, operatorMethod.getParameters()[0]);
			final Object right = NodeUtils.convert(rightValue, rightOperand, operatorMethod.getParameters()[1]);
			return operatorMethod.invoke(null, left, right);
		}

		switch (kind) {
		case 1:
			return evaluateStringOp(leftValue, rightValue);
		case 2:
			return evaluateBoolOp(leftValue, rightValue);
		case 3:
			return evaluateIntegralOp(leftValue, rightValue);
		case 4:
			return evaluateReferenceEq(leftValue, rightValue);
		}
		
		throw new IllegalStateException();
	}

	/**
	 * Handles the case where at least one operand is null. Boolean & and | use three-valued logic,
	 * a comparison with a non-nullable boolean result gives a definite answer, and everything else
	 * yields null.
	 */
	private Object evaluateNullable(final Object leftVal, final Object rightVal) {
		if (kind == 2) {
			switch (opCode) {
			case 1: 
				return evaluateNullableAnd(leftVal, rightVal);
			case 26: 
				return evaluateNullableOr(leftVal, rightVal);
			}
		}

		if (isComparisonCode(opCode) && isBoolean() && !isNullableValue()) 
			return evaluateNullCompare(leftVal, rightVal);
			
		return null;
	}

	/**
	 * null & false gives false, null & true gives null, and null & null gives null.
	 */
	private static Object evaluateNullableAnd(final Object leftVal, final Object rightVal) {
		if (leftVal == null) 
			return rightVal == null || (Boolean)rightVal ? null : Boolean.FALSE;
		
		if (rightVal == null) 
			return (Boolean)leftVal ? null : Boolean.FALSE;
		
		// Reached only when neither value is null, which the guard in evaluateBinary rules out.
		throw new IllegalStateException();
	}

	/**
	 * null | true gives true, null | false gives null, and null | null gives null.
	 */
	private static Object evaluateNullableOr(final Object leftVal, final Object rightVal) {
		if (leftVal == null) 
			return rightVal != null && (Boolean)rightVal ? Boolean.TRUE : null;
		
		if (rightVal == null) 
			return (Boolean)leftVal ? Boolean.TRUE : null;
		
		throw new IllegalStateException();
	}

	/**
	 * Called only when at least one side is null. == is true only when both are null, != is true
	 * unless both are null, and ordered comparisons give false.
	 */
	private Object evaluateNullCompare(final Object leftVal, final Object rightVal) {
		switch (opCode) {
		case 10:
			return leftVal == null && rightVal == null;
		case 25:
			return leftVal != null || rightVal != null;
		}

		return Boolean.FALSE;
	}
	
	// *************************************************************************
	// String operations
	// *************************************************************************
	
	private Object evaluateStringOp(final Object leftVal, final Object rightVal) {
		switch (opCode) {
		case 0: {
			
			// A null side is replaced by an empty string, so "a" + null gives "a".
			final Object left = leftVal != null ? leftVal : "",
						right = rightVal != null ? rightVal : "";
						
			// Java's String concatenation applies toString to the non-string side.
			return leftOperand.isString() ? (String)left + right : left + (String)right;
		}
		case 10:
			// Strings are compared ordinally through MessageFormatter.equal.
			return MessageFormatter.equal((String)leftVal, (String)rightVal, StringComparison.ORDINAL);
		case 25:
			return !MessageFormatter.equal((String)leftVal, (String)rightVal, StringComparison.ORDINAL);
		}

		throw new IllegalStateException();
	}
	

	// *************************************************************************
	// Boolean operators, ==, !=, &, | and ^.
	// *************************************************************************
	
	private Object evaluateBoolOp(final Object leftVal, final Object rightVal) {
		final boolean left = (Boolean)leftVal,
					  right = (Boolean)rightVal;
		
		switch (opCode) {
		case 1:
			// Both operands have already been evaluated by evaluateBinary, so & and | differ from
			// && and || here.
			return left && right ? Boolean.TRUE : Boolean.FALSE;
		case 26:
			return left || right ? Boolean.TRUE : Boolean.FALSE;
		case 10:
			return left == right ? Boolean.TRUE : Boolean.FALSE;
		case 25:
			return left != right ? Boolean.TRUE : Boolean.FALSE;
		case 11:
			return left ^ right ? Boolean.TRUE : Boolean.FALSE;
		}

		throw new IllegalStateException();
	}
	

	// *************************************************************************
	// Numeric operators
	// *************************************************************************
	
	private Object evaluateIntegralOp(
			final Object leftVal, 
			final Object rightVal) {
		// The shift and arithmetic paths both switch on resultCode; the opCode decides which one
		// runs.
		final Object result = isShiftCode(opCode) ? evaluateShiftOp(leftVal, rightVal) : evaluateArithmetic(leftVal, rightVal);
		
		if (isEnum()) {
			getBaseType();
			return TypeHelper.getDefault();
		}

		// An integral result is converted from the resultCode representation to this node's own
		// code.
		return isIntegral() ? NodeUtils.convert(result, resultCode, getCode()) : result;
	}

	
	// *************************************************************************
	// Shift operation.
	// *************************************************************************
	
	private Object evaluateShiftOp(final Object leftVal, final Object rightVal) {
		// The shift count is always read as an int, even when the left value is a long.
		switch (resultCode) {
		case 9:
			return shiftInt(NodeUtils.toInteger(leftVal, leftOperand.getCode()), 
							NodeUtils.toInteger(rightVal, rightOperand.getCode()));
		case 11:
			return shiftLong(NodeUtils.toLong(leftVal, leftOperand.getCode()), 
					NodeUtils.toInteger(rightVal, rightOperand.getCode()));
		default:
			throw new IllegalStateException();
		}
	}
	
	private Object shiftInt(final int left, final int right) {
		switch (opCode) {
		case 14:
			// Java masks the shift count, using 5 bits for int and 6 for long, so an int 1 << 33
			// gives 2.
			return left << right;
		case 29:
			// >> is arithmetic and keeps the sign, so -8 >> 1 gives -4.
			return left >> right;
		}
		
		throw new IllegalStateException();
	}
	
	private Object shiftLong(final long left, final int right) {
		switch (opCode) {
		case 14:
			return left << right;
		case 29:
			return left >> right;
		}
		
		throw new IllegalStateException();
	}
	
	
	// *************************************************************************
	// Arithmetic, bitwise and comparison operators
	// *************************************************************************
	
	private Object evaluateArithmetic(final Object leftVal, final Object rightVal) {
		
		// Each operand is converted from its own code to the width chosen by resultCode before the
		// operator is applied.
		switch (resultCode) {
		case 9:
			return arithmeticInt(NodeUtils.toInteger(leftVal, leftOperand.getCode()), 
								 NodeUtils.toInteger(rightVal, rightOperand.getCode()));
		case 11:
			return arithmeticLong(NodeUtils.toLong(leftVal, leftOperand.getCode()), 
								   NodeUtils.toLong(rightVal, rightOperand.getCode()));
		case 13:
			return arithmeticFloat(NodeUtils.toFloat(leftVal, leftOperand.getCode()), 
								   NodeUtils.toFloat(rightVal, rightOperand.getCode()));
		case 14:
			return arithmeticDouble(NodeUtils.toDouble(leftVal, leftOperand.getCode()), 
									NodeUtils.toDouble(rightVal, rightOperand.getCode()));
		default:
			throw new IllegalStateException();
		}
	}
	
	
	private Object arithmeticInt(final int left, final int right) {
		switch (opCode) {
		case 0:
			// int overflow wraps around, so Integer.MAX_VALUE + 1 gives Integer.MIN_VALUE.
			return left + right;
		case 30:
			return left - right;
		case 8:
			// Division truncates toward zero and % takes the dividend's sign, so -7 / 2 gives -3
			// and -7 % 2 gives -1.
			return left / right;
		case 21:
			return left * right;
		case 20:
			return left % right;
		case 1:
			return left & right;
		case 26:
			return left | right;
		case 11:
			return left ^ right;
		case 10:
			return left == right;
		case 25:
			return left != right;
		case 12:
			return left > right;
		case 13:
			return left >= right;
		case 15:
			return left < right;
		case 16:
			return left <= right;
		}

		throw new IllegalStateException();
	}
	
	private Object arithmeticLong(final long left, final long right) {
		switch (opCode) {
		case 0:
			return left + right;
		case 30:
			return left - right;
		case 8:
			return left / right;
		case 20:
			return left % right;
		case 21:
			return left * right;
		case 1:
			return left & right;
		case 26:
			return left | right;
		case 11:
			return left ^ right;
		case 10:
			return left == right;
		case 25:
			return left != right;
		case 12:
			return left > right;
		case 13:
			return left >= right;
		case 15:
			return left < right;
		case 16:
			return left <= right;
		}
		
		throw new IllegalStateException();
	}
	
	private Object arithmeticFloat(final float left, final float right) {
		switch (opCode) {
		case 0:
			// The float and double switches have no bitwise cases; isShiftCompatible only lets
			// bitwise operators through for integral result codes.
			return left + right;
		case 30:
			return left - right;
		case 8:
			return left / right;
		case 21:
			return left * right;
		case 20:
			return left % right;
		case 10:
			return left == right;
		case 25:
			return left != right;
		case 12:
			return left > right;
		case 13:
			return left >= right;
		case 15:
			return left < right;
		case 16:
			return left <= right;
		}

		throw new IllegalStateException();
	}
	
	private Object arithmeticDouble(final double left, final double right) {
		switch (opCode) {
		case 0:
			return left + right;
		case 30:
			return left - right;
		case 8:
			return left / right;
		case 21:
			return left * right;
		case 20:
			return left % right;
		case 10:
			// Java comparisons with NaN are false except !=, so NaN == NaN gives false.
			return left == right;
		case 25:
			return left != right;
		case 12:
			return left > right;
		case 13:
			return left >= right;
		case 15:
			return left < right;
		case 16:
			return left <= right;
		}

		throw new IllegalStateException();
	}


	private Object evaluateReferenceEq(
			final Object leftVal, 
			final Object rightVal) {

		switch (opCode) {
		case 10:
			// Compares object identity, not equals, so two distinct boxed objects holding the same
			// value are not equal here.
			return leftVal == rightVal;
		case 25:
			return leftVal != rightVal;
		}

		throw new IllegalStateException();
	}
	
	// **************************************************************************
	// Helpers
	// **************************************************************************
	
	private static boolean isArithmeticCode(final int opCode) {
		// These five codes are the ones passed by add, subtract, modulo, multiply and divide.
		switch (opCode) {
		case 0:
		case 30:
		case 20:
		case 21:
		case 8:
			return true;
		default: return false;
		}
	}

	private static boolean isBitwiseCode(final int opCode) {
		switch (opCode) {
		case 1:
		case 26:
		case 11:
			return true;
		default:
			return false;
		}
	}

	private static boolean isShiftCode(final int opCode) {
		switch (opCode) {
		case 14:
		case 29:
			return true;
		default: return false;
		}
	}

	private static boolean isConditionalCode(final int opCode) {
		switch (opCode) {
		case 27:
		case 2:
			return true;
		default: return false;
		}
	}

	private static boolean isComparisonCode(final int opCode) {		
		// Also includes == and != through isEqualityCode, so liftType and isShiftCompatible treat
		// equality as a comparison.
		switch (opCode) {
		case 12:
		case 13:
		case 15:
		case 16:
			return true;
		}
		
		return isEqualityCode(opCode);
	}
	
	private static boolean isEqualityCode(final int opCode) {
		switch (opCode) {
		case 10:
		case 25:
			return true;
		}
		
		return false;
	}
	
	
	// Bounds
	
	@Override
	public final Object getMinValue() {
		// Non-null only on ?? nodes, where the bounds come from commonType.
		return minValue;
	}
	
	@Override
	public final Object getMaxValue() {
		return maxValue;
	}
	
}
