/*
 * ParserBase node, started by the bytes 'for', that adds every byte it steps over to a list until
 * a numeric value appears at the cursor. On exit the bytes are stored in a ValueSlot with index 1,
 * and the node disables itself before the base exit runs.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

public class ForTokenizer extends ParserBase {
    public ForTokenizer(StreamState input, ParserBase parent) {
        super(input, parent);
        endBytes = new byte[0][];
        startBytes = new byte[][] { AsciiEncoding.getInstance().getBytes("for") };
    }

    private ValueSlot result;
    private List<Byte> bytes;

    public final ValueSlot getResult() {
        return result;
    }

    @Override
    public void reset() {
        // reset creates a new slot and a new list, so a ValueSlot handed out earlier keeps its
        // bytes.
        result = new ValueSlot();
        bytes = new List<Byte>();
        super.reset();
    }

    @Override
    protected boolean matchAt(int offset, byte[][] end, int[] length) {
        // A length of -1 with a null end means no match. On a match, length holds the offset of
        // the number and end holds an empty array.
        length[0] = -1;
        end[0] = null;

        if (NumericStrings.isNumericAt(input, offset)) {
            length[0] = offset;
            end[0] = new byte[0];
            return true;
        }

        return false;
    }

    @Override
    protected void onStep(int value) {
        bytes.addItem(input[value]);
        super.onStep(value);
    }

    @Override
    protected void onExit() {
        result.setValue(bytes.toArray(new Byte[0]));
        result.setIndex(1);
        setEnabled(false);
        super.onExit();
    }
}
