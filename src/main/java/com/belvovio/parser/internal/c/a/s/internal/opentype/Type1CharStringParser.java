/*
 * Matches byte regions that start with the ASCII text dup and end at a terminator such as | or NP
 * followed by CR or LF, or put. It gathers results from three children: a tokenizer that yields
 * doubles, a space-delimited tokenizer and an encrypted section. Doubles go onto the stack exposed
 * through StackProvider. The ValueSlot takes the first number, the decrypted bytes or the space
 * token's bytes, and its index records which terminator closed the match. reset creates the stack,
 * slot and byte list, so it must run before parsing.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class Type1CharStringParser extends ParserBase implements StackProvider {
    private Stack<Double> stack;
    private ValueSlot valueSlot;
    private List<Byte> bytes;

    public Type1CharStringParser(StreamState streamState, ParserBase parserBase) {
        super(streamState, parserBase);
        this.startBytes = new byte[][]{AsciiEncoding.getInstance().getBytes("dup")};
        // The bare put comes after its CR and LF forms; findMatch sets the slot index from
        // whichever terminator matched.
        this.endBytes = new byte[][]{AsciiEncoding.getInstance().getBytes("|\r"), AsciiEncoding.getInstance().getBytes("|\n"), AsciiEncoding.getInstance().getBytes("NP\r"), AsciiEncoding.getInstance().getBytes("NP\n"), AsciiEncoding.getInstance().getBytes("put\r"), AsciiEncoding.getInstance().getBytes("put\n"), AsciiEncoding.getInstance().getBytes("put")};
        super.setChildren(new ParserElement[]{new CharsetTokenizer(this, streamState.getBuffer()), new SpaceTokenizer(this, streamState.getBuffer()), new Type1EncryptedSection(streamState, this)});
    }

    @Override
    public final Stack<Double> getStack() {
        return stack;
    }

    public final ValueSlot linkChildren() {
        return valueSlot;
    }

    @Override
    public void reset() {
        this.stack = new Stack<>();
        this.valueSlot = new ValueSlot();
        this.bytes = new List<>();
        super.reset();
    }

    @Override
    protected byte[] findMatch(int i, int[] iArr) {
        byte[] findMatch = super.findMatch(i, iArr);
        if (findMatch != null) {
            // Index 3 is set for a | or NP terminator, and 2 for any other match, which covers the
            // put forms.
            if (ByteArrays.contains(findMatch, AsciiEncoding.getInstance().getBytes("|\r")) || ByteArrays.contains(findMatch, AsciiEncoding.getInstance().getBytes("|\n")) || ByteArrays.contains(findMatch, AsciiEncoding.getInstance().getBytes("NP\r")) || ByteArrays.contains(findMatch, AsciiEncoding.getInstance().getBytes("NP\n"))) {
                this.valueSlot.setIndex(3);
            } else {
                this.valueSlot.setIndex(2);
            }
        }
        return findMatch;
    }

    @Override
    protected void onStep(int i) {
        // Every stepped byte is appended to bytes before the base class handles the step.
        this.bytes.addItem(this.input[i]);
        super.onStep(i);
    }

    @Override
    public void accept(Object obj) {
        CharsetTokenizer charsetTokenizer = ObjectCasts.castTo(obj, CharsetTokenizer.class);
        if (charsetTokenizer != null) {
            // Only the first number becomes the slot value, while getLastIndex still reports
            // Integer.MIN_VALUE; every number is still pushed onto the stack.
            if (this.valueSlot.getLastIndex() == Integer.MIN_VALUE) {
                this.valueSlot.setValue(ObjectCasts.toInt32(Double.valueOf(charsetTokenizer.linkChildren()), 14));
            }
            getStack().push(charsetTokenizer.linkChildren());
        } else {
            Type1EncryptedSection type1EncryptedSection = ObjectCasts.castTo(obj, Type1EncryptedSection.class);
            if (type1EncryptedSection != null) {
                // Decrypted bytes, or below the ASCII bytes of a space-delimited token, replace
                // the slot value.
                this.valueSlot.setValue(type1EncryptedSection.getDecryptedData());
            } else {
                SpaceTokenizer spaceTokenizer = ObjectCasts.castTo(obj, SpaceTokenizer.class);
                if (spaceTokenizer != null) {
                    this.valueSlot.setValue(AsciiEncoding.getInstance().getBytes(spaceTokenizer.linkChildren()));
                }
            }
        }
        super.accept(obj);
    }
}
