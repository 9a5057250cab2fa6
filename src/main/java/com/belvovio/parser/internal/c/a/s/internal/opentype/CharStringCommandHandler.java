/*
 * Turns Type2 charstring tokens into entries on the operator and number stacks. createToken
 * supplies a Type2Reader built with the configured precision, and process relies on that when it
 * casts each token back. Operator tokens push their name; integer and fixed tokens push their
 * value as a double.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * Executes a Type2 charstring contained within an OpenType font file.
 */
public class CharStringCommandHandler extends CameraData {
    private int precision;

    /**
     * Initializes a new instance of the {@link CharStringCommandHandler} class.
     */
    public CharStringCommandHandler(int precision) {
        super();
        // Passed to every Type2Reader that createToken builds.
        this.precision = precision;
    }

    @Override
    protected void process(Token token) {
        Type2Reader reader = (Type2Reader) token;
        // Kind 0 is an operator, kind 1 an integer operand and kind 2 a fixed-point operand; any
        // other kind is ignored.
        switch (reader.getKind()) {
            case 0:
                String buffer = reader.getOperatorName();
                // When the reader gives no operator name, onOperator is called and nothing is
                // pushed.
                if (buffer == null) {
                    onOperator(buffer);
                    break;
                }
                getStack().push(buffer);
                if (!"hintmask".equals(buffer) && !"cntrmask".equals(buffer)) {
                    break;
                }
                // For a mask operator, the operand popped next gives how many raw values follow in
                // the stream. With a count of 2, two more readNext calls each push one raw value
                // onto the number stack, and a marker string is then pushed onto the operator
                // stack.
                if (numberStack.size() > 0) {
                    long pop = ObjectCasts.toInt64(getOperands().pop(), 14);
                    if (pop != 0) {
                        for (int i = 0; i < pop; i++) {
                            reader.readNext();
                            numberStack.push((double) reader.getRawValue());
                        }
                    }
                    getStack().push("pickupyourfreakingmask");
                }
                break;
            case 1:
                numberStack.push((double) reader.readInt());
                break;
            case 2:
                numberStack.push(reader.readFixed());
                break;
        }
    }

    @Override
    protected Token createToken(ByteSegmentStack stack) {
        return new Type2Reader(stack, precision);
    }
}
