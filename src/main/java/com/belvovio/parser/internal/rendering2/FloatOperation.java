/*
 * Selects, from a left and a right type code, one of several two-operand float operations and
 * evaluates it through four compute methods that share one swap rule. forTypes pairs codes only
 * within {2, 11, 16, 32} and within {9, 19, 24, 61}; each listed pair and its mirror get the same
 * operation class with opposite reversed flags, so forTypes(2, 16) gives SubtractOperation(false)
 * and forTypes(16, 2) gives SubtractOperation(true). Every other pair, including equal codes or
 * codes from different groups, falls back to MaximumOperation(false). Subclasses supply only the
 * evaluate methods, while the compute methods decide operand order.
 */
package com.belvovio.parser.internal.rendering2;

abstract class FloatOperation
{
    // When set, the operands are swapped before evaluation.
    private boolean reversed;

    protected FloatOperation( boolean reversed )
    {
        this.reversed = reversed;
    }

    /**
     * Builds a new instance on each call; codes are matched as given with no range check, and
     * unknown codes fall through to the default below.
     */
    public static FloatOperation forTypes( int typeLeft, int typeRight )
    {
        switch( typeLeft )
        {
            case 2:
                switch( typeRight )
                {
                    case 11:
                        return new AddOperation( true );

                    case 16:
                        return new SubtractOperation( false );

                    case 32:
                        return new FloatCombiner( true );
                }
                break;

            case 9:
                switch( typeRight )
                {
                    case 19:
                        return new DivideOperation( true );

                    case 24:
                        return new AddOperation( false );

                    case 61:
                        return new MinimumOperation( false );
                }
                break;

            case 11:
                switch( typeRight )
                {
                    case 2:
                        return new AddOperation( false );

                    case 16:
                        return new MinimumOperation( false );

                    case 32:
                        return new DivideOperation( true );
                }
                break;

            case 16:
                switch( typeRight )
                {
                    case 2:
                        return new SubtractOperation( true );

                    case 11:
                        return new MinimumOperation( true );

                    case 32:
                        return new MaximumOperation( true );
                }
                break;

            case 19:
                switch( typeRight )
                {
                    case 9:
                        return new DivideOperation( false );

                    case 24:
                        return new FloatCombiner( false );

                    case 61:
                        return new MaximumOperation( false );
                }
                break;

            case 24:
                switch( typeRight )
                {
                    case 9:
                        return new AddOperation( true );

                    case 19:
                        return new FloatCombiner( true );

                    case 61:
                        return new SubtractOperation( false );
                }
                break;

            case 32:
                switch( typeRight )
                {
                    case 2:
                        return new FloatCombiner( false );

                    case 11:
                        return new DivideOperation( false );

                    case 16:
                        return new MaximumOperation( false );
                }
                break;

            case 61:
                switch( typeRight )
                {
                    case 9:
                        return new MinimumOperation( true );

                    case 19:
                        return new MaximumOperation( true );

                    case 24:
                        return new SubtractOperation( true );
                }
                break;
        }
        // Reached for any unmatched pair, e.g. forTypes(2, 9) or forTypes(11, 11).
        return new MaximumOperation( false );
    }

    /**
     * With reversed set, computeFirst(3f, 5f) calls evaluateFirst(5f, 3f); otherwise the arguments
     * keep their order. The other three compute methods follow the same rule.
     */
    public final float computeFirst( float operandTwo, float operandFour )
    {
        return reversed ? evaluateFirst( operandFour, operandTwo ) : evaluateFirst( operandTwo, operandFour );
    }

    public final float computeSecond( float operandTwo, float operandFour )
    {
        return reversed ? evaluateSecond( operandFour, operandTwo ) : evaluateSecond( operandTwo, operandFour );
    }

    public final float computeThird( float operandTwo, float operandFour )
    {
        return reversed ? evaluateThird( operandFour, operandTwo ) : evaluateThird( operandTwo, operandFour );
    }

    public final float computeFourth( float operandTwo, float operandFour )
    {
        return reversed ? evaluateFourth( operandFour, operandTwo ) : evaluateFourth( operandTwo, operandFour );
    }

    /**
     * Implementations receive their operands already in the order chosen by the reversed flag.
     */
    protected abstract float evaluateFirst( float operandTwo, float operandFour );

    protected abstract float evaluateSecond( float operandTwo, float operandFour );

    protected abstract float evaluateThird( float operandTwo, float operandFour );

    protected abstract float evaluateFourth( float operandTwo, float operandFour );
}
