/*
 * Writes one CFF dictionary operand: integers and reals go to the numbers writer as reals, and
 * operator names go straight to the text writer. Other kinds write nothing.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class PsOperandWriter extends CameraData {

    @Override
    protected void writeOperand(PsOperand op) {
        // The cast holds because createOperand is overridden to create CffDictReader instances.
        CffDictReader provider = (CffDictReader) op;

        switch (provider.readOperatorType()) {
            case 1:
                // Integers are widened to double, so the output has a single numeric form.
                numbers.writeReal((double) provider.readInteger());
                break;
            case 2:
                numbers.writeReal(provider.readReal());
                break;
            case 0:
                String s = provider.readOperatorName();

                if (s == null) writeString(s);
                else
                    getWriter().write(s);
                break;
        }
    }

    @Override
    protected PsOperand createOperand(ByteSegmentStack stack) {
        return new CffDictReader(stack);
    }
}
