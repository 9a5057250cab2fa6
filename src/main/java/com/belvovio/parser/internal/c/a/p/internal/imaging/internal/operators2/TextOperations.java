/*
 * Provides actions that build character readers over operand sources and then read from them. A
 * path builder chosen by an operator string is turned into a ReadableItem. Later actions pop that
 * item to read one char, a fixed-length string, a scanned string, a token or raw bytes. Each read
 * action pushes any data first and the boolean success flag last, so a caller tests the top value
 * before using the one below. The class runs on its own OperationStack, passed to the base
 * constructor.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operands.OperandWrapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.CharReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.adapters.StackAdapter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.adapters.ValueOperand;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.factories.PathFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.builders.PathBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.PsArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.PsString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.ReadableItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.stacks.OperationStack;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.postscript.OperandStack;

public class TextOperations extends CalculatorBase {
    public TextOperations() {
        super(new OperationStack());
    }

    /**
     * Creates path builder action
     */
    public final Runnable createBuildPathAction() {
        return new Runnable() {
            @Override
            public void run() {
                OperandStack operands = operands();
                // The operator string is on top. The builder is given the operand stack itself
                // before the next object is popped and wrapped; swapping these steps would change
                // what the stack holds when append runs.
                String operator = operands.popString();
                PathBuilder pathBuilder = PathFactory.create(operator);
                pathBuilder.append(operands);
                pathBuilder.append(wrapOperand(operands.popObject()));
                // Pushes a ReadableItem whose reader draws from the builder through a
                // StackAdapter; the read actions below consume such items.
                operands.push(createReader(pathBuilder));
            }
        };
    }

    /**
     * Creates immediate character-reading action
     */
    public final Runnable createReadCharAction() {
        return new Runnable() {
            @Override
            public void run() {
                OperandStack operands = operands();
                ReadableItem readableItem = (ReadableItem) operands.popObject();
                // A one-element array serves as the out parameter that readChar fills.
                char[] outParam = new char[]{0};
                if (readableItem.getReader().readChar(outParam)) {
                    // On success pushes the character code as an int, then true ('A' gives 65 and
                    // true); on failure only false is pushed.
                    operands.push((int) outParam[0]);
                    operands.push(true);
                } else {
                    operands.push(false);
                }
            }
        };
    }

    /**
     * Creates search action
     */
    public final Runnable createSliceFindAction() {
        return new Runnable() {
            @Override
            public void run() {
                OperandStack operands = operands();
                PsString slice = (PsString) operands.popObject();
                ReadableItem readableItem = (ReadableItem) operands.popObject();
                // Asks for as many characters as the slice holds and replaces the slice's value
                // with what was read. On success a sub-slice from 0 of the read length is pushed
                // under true; otherwise the slice itself is pushed under false.
                String[] outParam = new String[]{null};
                boolean flag = readableItem.getReader().readString(slice.length(), outParam);
                slice.setValue(outParam[0]);
                operands.push(flag ? new PsString(slice, 0, outParam[0].length()) : slice);
                operands.push(flag);
            }
        };
    }

    /**
     * Creates action that resets the operand of the popped item
     */
    public final Runnable createResetAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Resets the item's operand wrapper, not its reader.
                ReadableItem item = (ReadableItem) operands().popObject();
                item.getOperand().reset();
            }
        };
    }

    /**
     * Creates action that pushes current text
     */
    public final Runnable createPushContextAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Pushes the value of currentText() from the base class.
                operands().push(currentText());
            }
        };
    }

    public final Runnable createMatchAction() {
        return new Runnable() {
            @Override
            public void run() {
                OperandStack operands = operands();
                PsString slice = (PsString) operands.popObject();
                ReadableItem readableItem = (ReadableItem) operands.popObject();
                String[] outParam = new String[]{null};
                // Unlike the fixed-length read, the slice value is replaced only when scanString
                // succeeds; on failure the untouched slice goes back under false.
                boolean flag = readableItem.getReader().scanString(outParam);
                if (flag)
                    slice.setValue(outParam[0]);
                operands.push(flag ? new PsString(slice, 0, outParam[0].length()) : slice);
                operands.push(flag);
            }
        };
    }

    public final Runnable createReadStringAction() {
        return new Runnable() {
            @Override
            public void run() {
                ReadableItem readableItem = (ReadableItem) operands().popObject();
                String[] outParam = new String[]{null};
                // The token is pushed only on success, so the stack gains either token and true,
                // or just false.
                boolean flag = readableItem.getReader().readToken(outParam);
                if (flag)
                    operands().push(outParam[0]);
                operands().push(flag);
            }
        };
    }

    public final Runnable createSkipAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Consumes one operand and always reports failure.
                operands().popObject();
                operands().push(false);
            }
        };
    }

    public final Runnable createScanBytesAction() {
        return new Runnable() {
            @Override
            public void run() {
                OperandStack operands = operands();
                PsString slice = (PsString) operands.popObject();
                ReadableItem readableItem = (ReadableItem) operands.popObject();
                CharReader reader = readableItem.getReader();
                // Fills the slice byte by byte, clearing outParam before each read. If the reader
                // runs out at index i, the first i bytes are pushed as a sub-slice with false: a
                // 4-byte slice with only 2 bytes available gives a 2-byte sub-slice and false. A
                // full read pushes the slice itself and true, which a zero-length slice does at
                // once.
                byte[] outParam = new byte[]{0};
                for (int i = 0, len = slice.length(); i < len; i++) {
                    outParam[0] = 0;
                    if (!reader.readByte(outParam)) {
                        operands.push(new PsString(slice, 0, i));
                        operands.push(false);
                        return;
                    }
                    slice.setByte(i, outParam[0]);
                }
                operands.push(slice);
                operands.push(true);
            }
        };
    }

    /**
     * Wraps operand according to its runtime type
     */
    private OperandWrapper wrapOperand(Object o) {
        // Any non-null operand that is neither a PsString nor a PsArray is cast to ReadableItem,
        // and the cast throws ClassCastException for other types.
        if (TypeUtils.isInstance(o, PsString.class))
            return wrapSlice((PsString) o);
        else if (TypeUtils.isInstance(o, PsArray.class))
            return wrapItem((PsArray) o);
        else
            return wrapReadable((ReadableItem) o);
    }

    private static OperandWrapper wrapSlice(PsString string) {
        // Wraps the string's current value.
        return new OperandWrapper(string.getValue());
    }

    private OperandWrapper wrapItem(PsArray array) {
        // Wraps the array in a ValueOperand bound to the current context.
        ValueOperand operand = new ValueOperand(context(), array);
        return new OperandWrapper(operand);
    }

    private static OperandWrapper wrapReadable(ReadableItem item) {
        // Returns the item's existing wrapper object, so a reader built from it shares that
        // operand with the original item.
        return item.getOperand();
    }

    private static ReadableItem createReader(PathBuilder builder) {
        // The same wrapper is passed to the reader and stored in the item, so the reset action's
        // getOperand().reset() acts on the wrapper this reader was built over.
        OperandWrapper operandWrapper = new OperandWrapper(new StackAdapter(builder));
        CharReader reader = new CharReader(operandWrapper);
        return new ReadableItem(operandWrapper, reader);
    }
}
