/*
 * Moves a PsDictionary between the operand stack and the device settings: one operator pops the
 * top value and stores it as the settings dictionary, one pushes the stored dictionary back, one
 * discards the top operand, and one pushes a newly constructed PsDictionary.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.PsDictionary;

public class PatternOperators extends OperatorSet {
    public final Runnable applyPatternValue() {
        return new Runnable() {
            public void run()
            {
                // The operand is popped before the cast, so a non-dictionary value is already gone
                // when the ClassCastException is thrown.
                device().getSettings().setDictionary(
                    (PsDictionary)operandStack().pop());
            }
        };
    }

    public final Runnable pushPatternValue() {
        return new Runnable() {
            public void run()
            {
                operandStack().push(
                    device().getSettings().getDictionary());
            }
        };
    }

    public final Runnable popPatternValue() {
        return new Runnable() {
            public void run()
            {
                operandStack().pop();
            }
        };
    }

    public final Runnable pushNewPatternValue() {
        return new Runnable() {
            public void run()
            {
                operandStack().push(new PsDictionary());
            }
        };
    }
}
