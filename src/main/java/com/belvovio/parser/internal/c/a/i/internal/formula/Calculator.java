/*
 * Runs stack-based formula operations: each public method returns a Runnable that, when run, pops
 * its operands from the operand stack that OperatorGroup provides, applies one Projector or
 * BiProjector, and pushes the result back. Binary tasks go through applyBinary and unary tasks go
 * through applyUnary, so operand order is decided in one place. The index and holder fields are
 * shared by the tasks of one Calculator: pushValueTask draws from holder, reloadTask replaces both
 * fields from a popped integer, and pushIndexTask pushes the current index. Tasks do nothing until
 * run, and each run creates a fresh operator object.
 */
package com.belvovio.parser.internal.c.a.i.internal.formula;

import com.belvovio.parser.internal.shaded.vendor.core.internal.functional.Projection;
import com.belvovio.parser.internal.shaded.vendor.core.internal.util.Clock;
import com.belvovio.parser.internal.shaded.vendor.core.internal.util.RandomGenerator;

public class Calculator extends OperatorGroup {

    /**
     * Source of the values that pushValueTask pushes; the constructor and reloadTask both build it
     * from index, so the two fields stay paired.
     */
    private RandomGenerator holder;
    /**
     * Field initializers run before the constructor body, so index already holds the Clock tick
     * count when the constructor builds holder from it.
     */
    private int index = readPrecision();

    public Calculator() {
        this.holder = createHolder(index);
    }

    public final Runnable addTask() {
        return new Runnable() {
            public void run() {
                // The new operator receives this, which inside the anonymous class is the Runnable
                // itself, not the Calculator.
                applyBinary(new AddDoubles(this));
            }
        };
    }

    public final Runnable multiplyTask() {
        return new Runnable() {
            public void run() {
                applyBinary(new MultiplyDouble(this));
            }
        };
    }

    public final Runnable divideTask() {
        return new Runnable() {
            public void run() {
                applyBinary(new DivideDouble(this));
            }
        };
    }

    public final Runnable modTask() {
        return new Runnable() {
            public void run() {
                applyBinary(new ModDouble(this));
            }
        };
    }

    public final Runnable minTask() {
        return new Runnable() {
            public void run() {
                applyBinary(new MinDouble(this));
            }
        };
    }

    public final Runnable maxTask() {
        return new Runnable() {
            public void run() {
                applyBinary(new MaxDouble(this));
            }
        };
    }

    public final Runnable tanTask() {
        return new Runnable() {
            public void run() {
                applyUnary(new TanDouble(this));
            }
        };
    }

    public final Runnable atanTask() {
        return new Runnable() {
            public void run() {
                applyUnary(new AtanDouble(this));
            }
        };
    }

    public final Runnable logTask() {
        return new Runnable() {
            public void run() {
                applyUnary(new LogDouble(this));
            }
        };
    }

    public final Runnable floorTask() {
        return new Runnable() {
            public void run() {
                applyUnary(new FloorDouble(this));
            }
        };
    }

    public final Runnable roundTask() {
        return new Runnable() {
            public void run() {
                applyUnary(new RoundDouble(this));
            }
        };
    }

    public final Runnable ceilTask() {
        return new Runnable() {
            public void run() {
                applyUnary(new CeilDouble(this));
            }
        };
    }

    public final Runnable sqrtTask() {
        return new Runnable() {
            public void run() {
                applyUnary(new SqrtDouble(this));
            }
        };
    }

    public final Runnable powTask() {
        return new Runnable() {
            public void run() {
                applyBinary(new PowDouble(this));
            }
        };
    }

    public final Runnable expTask() {
        return new Runnable() {
            public void run() {
                applyUnary(new ExpDouble(this));
            }
        };
    }

    public final Runnable negateTask() {
        return new Runnable() {
            public void run() {
                applyUnary(new NegateDouble(this));
            }
        };
    }

    public final Runnable subtractTask() {
        return new Runnable() {
            public void run() {
                applyBinary(new SubtractDouble(this));
            }
        };
    }

    public final Runnable sinTask() {
        return new Runnable() {
            public void run() {
                applyUnary(new SinDouble(this));
            }
        };
    }

    public final Runnable cosTask() {
        return new Runnable() {
            public void run() {
                applyUnary(new CosDouble(this));
            }
        };
    }

    public final Runnable pushValueTask() {
        return new Runnable() {
            public void run() {
                // Each run pushes the next value from the current holder, so repeated runs push
                // successive values until reloadTask replaces holder.
                getOperandStack().push(holder.next());
            }
        };
    }

    public final Runnable reloadTask() {
        return new Runnable() {
            public void run() {
                // The popped integer replaces index before holder is rebuilt, so a later
                // pushIndexTask pushes it back; popping 7 and then running pushIndexTask pushes 7.
                index = getOperandStack().popInteger();
                holder = createHolder(index);
            }
        };
    }

    public final Runnable pushIndexTask() {
        return new Runnable() {
            public void run() {
                getOperandStack().push(index);
            }
        };
    }

    /**
     * Static and called from a field initializer, so it depends on no instance state and only
     * reads the tick count from Clock's namespace.
     */
    private static int readPrecision() {
        return Clock.getNamespace().getTickCount();
    }

    private static RandomGenerator createHolder(int precision) {
        return new RandomGenerator(precision);
    }

    // The right operand is on top of the stack, so it is popped first.
    private <T> void applyBinary(Projection.BiProjector<Double, Double, T> op) {
        // Pushing 8 then 2 makes right 2 and left 8, so the operator sees project(8.0, 2.0).
        double right = getOperandStack().popDouble();
        double left = getOperandStack().popDouble();
        // The pushed type T comes from the operator, so a BiProjector returning Boolean would push
        // a Boolean here.
        getOperandStack().push(op.project(left, right));
    }

    private void applyUnary(Projection.Projector<Double, Double> op) {
        double value = getOperandStack().popDouble();
        // One pop and one push leave the stack depth unchanged; for example, sqrtTask turns a top
        // value of 9.0 into 3.0.
        getOperandStack().push(op.project(value));
    }

}
