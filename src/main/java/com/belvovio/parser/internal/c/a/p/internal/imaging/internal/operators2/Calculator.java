/*
 * Wraps a stack calculator's operations as Runnable objects. Each factory method builds a new
 * Runnable bound to this instance, and running it pops operands from the stack reached through
 * getStack and pushes one result. The arithmetic and math operations share applyBinary and
 * applyUnary, which put the pop and push steps around a function object. Three inline Runnables
 * work on an IntRegister and its integer seed, mutable fields shared by every Runnable this
 * instance hands out.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.DateFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.IntRegister;

public class Calculator extends CalculatorBase {
    /**
     * Rebuilt whenever a new seed is set, so it matches the current seed field.
     */
    private IntRegister register;
    /**
     * Field initializers run before the constructor body, so the seed is already set when the
     * constructor builds the register from it.
     */
    private int seed = getInitialSeed();

    public Calculator() {
        this.register = createRegister(this.seed);
    }

    public final Runnable addOperation() {
        return new AddOperation(this);
    }

    public final Runnable subtractOperation() {
        return new SubtractOperation(this);
    }

    public final Runnable multiplyOperation() {
        return new MultiplyOperation(this);
    }

    public final Runnable divideOperation() {
        return new DivideOperation(this);
    }

    public final Runnable integerDivideOperation() {
        return new IntegerDivideOperation(this);
    }

    public final Runnable remainderOperation() {
        return new RemainderOperation(this);
    }

    public final Runnable negateOperation() {
        return new NegateOperation(this);
    }

    public final Runnable absOperation() {
        return new AbsOperation(this);
    }

    public final Runnable log2Operation() {
        return new Log2Operation(this);
    }

    public final Runnable floorOperation() {
        return new FloorOperation(this);
    }

    public final Runnable ceilingOperation() {
        return new CeilingOperation(this);
    }

    public final Runnable roundOperation() {
        return new RoundOperation(this);
    }

    public final Runnable sqrtOperation() {
        return new SqrtOperation(this);
    }

    public final Runnable rootOperation() {
        return new RootOperation(this);
    }

    public final Runnable cosOperation() {
        return new CosOperation(this);
    }

    public final Runnable sinOperation() {
        return new SinOperation(this);
    }

    public final Runnable powOperation() {
        return new PowOperation(this);
    }

    public final Runnable lnOperation() {
        return new LnOperation(this);
    }

    public final Runnable log10Operation() {
        return new Log10Operation(this);
    }

    /**
     * Each run pushes the register's next value as an Integer without popping anything, so the
     * stack grows by one.
     */
    public final Runnable nextValueOperation() {
        return new Runnable() {
            @Override
            public void run() {
                Calculator.this.getStack().push(Integer.valueOf(Calculator.this.register.next()));
            }
        };
    }

    /**
     * Pops an int into seed and replaces the register with one built from it, so later next-value
     * runs follow the new seed.
     */
    public final Runnable setSeedOperation() {
        return new Runnable() {
            @Override
            public void run() {
                Calculator.this.seed = Calculator.this.getStack().popInt();
                Calculator.this.register = Calculator.createRegister(Calculator.this.seed);
            }
        };
    }

    /**
     * Pushes the current seed without touching the register.
     */
    public final Runnable pushSeedOperation() {
        return new Runnable() {
            @Override
            public void run() {
                Calculator.this.getStack().push(Integer.valueOf(Calculator.this.seed));
            }
        };
    }

    private static int getInitialSeed() {
        // The starting seed is the current millisecond reported by DateFormatter, so separate
        // instances can start from different seeds.
        return DateFormatter.getCurrent().getMillisecond();
    }

    private static IntRegister createRegister(int seed) {
        return new IntRegister(seed);
    }

    // The right operand is on top of the stack, so it is popped first.
    <T> void applyBinary(Functions.Func2<Double, Double, T> operation) {
        // With 10 pushed before 4, right is 4.0 and left is 10.0. The type parameter lets an
        // operation push an Integer instead of a Double, as integer division does.
        double right = getStack().popDouble();
        double left = getStack().popDouble();
        getStack().push(operation.invoke(Double.valueOf(left), Double.valueOf(right)));
    }

    void applyUnary(Functions.Func1<Double, Double> operation) {
        getStack().push(operation.invoke(Double.valueOf(getStack().popDouble())));
    }
}
