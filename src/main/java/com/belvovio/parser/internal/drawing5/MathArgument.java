/*
 * Holds a math element together with a byte argument size. createSized makes arguments whose size
 * may later be changed within -2 to 2, while createFixed makes size-0 arguments whose setter
 * always throws.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;

class MathArgument {
    private IMathElement argumentSizeValue;
    private byte argumentSize;
    /**
     * True lets setArgumentSize change the size; only createSized sets it.
     */
    private final boolean sizeFixed;

    final byte getArgumentSize() {
        return argumentSize;
    }

    final void setArgumentSize(byte setArgumentSize) {
        if (sizeFixed) {
            if (setArgumentSize < -2 || setArgumentSize > 2) {
                throw new ArgumentOutOfRangeException("ArgumentSize");
            } else {
                this.argumentSize = setArgumentSize;
            }
        } else {
            throw new InvalidOperationException("The argument size cannot be changed on that argument by specification");
        }
    }

    public final IMathElement getElement() {
        return argumentSizeValue;
    }

    public final void setElement(IMathElement value) {
        argumentSizeValue = value;
    }

    private MathArgument(IMathElement element, boolean sizeFixed, byte size) {
        this.setElement(element);
        this.sizeFixed = sizeFixed;
        this.argumentSize = size;
    }

    public static MathArgument createSized(IMathElement element, byte size) {
        // The initial size is stored without the -2 to 2 range check that setArgumentSize applies,
        // so 5 is kept as given.
        return new MathArgument(element, true, size);
    }

    public static MathArgument createFixed(IMathElement element) {
        return new MathArgument(element, false, (byte) 0);
    }
}
