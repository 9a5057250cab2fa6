/*
 * Runs a Type1Interpreter and a CharStringParser over a shared StreamState. The interpreter's
 * results are collected into a SubtableCollection, and the parser's bytes are kept. There are no
 * start or end markers: matchAt always matches at 0, and findMatch reports an end only at the last
 * input byte. reset installs a fresh collection and clears the bytes, so it must come before
 * parseNext.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class Type1CharStringReader2 extends ParserBase {
    private byte[] charStringBytes;
    private SubtableCollection dictionary;

    public Type1CharStringReader2(StreamState stream) {
        super(stream, null);
        super.setChildren(new ParserBase[]{new Type1Interpreter(stream, this, true, true), new CharStringParser(stream, this)});
        startBytes = new byte[0][];
        endBytes = new byte[0][];
    }

    public final byte[] linkChildren() {
        return charStringBytes;
    }

    public final void setCharStringBytes(byte[] value) {
        charStringBytes = value;
    }

    public final SubtableCollection unlinkChildren() {
        return dictionary;
    }

    public final void setDictionary(SubtableCollection value) {
        dictionary = value;
    }

    public final void parseNext() {
        int start = 0;
        int end = 0;
        byte[][] matchGroup = new byte[][]{null};
        int[] matchIndex = new int[]{0};
        // matchAt always succeeds at 0 with an empty match, so the base match starts from position
        // 0 on each call.
        boolean matched = matchAt(0, matchGroup, matchIndex);
        byte[] match = matchGroup[0];
        int position = matchIndex[0];
        if (matched) {
            int[] nextIndex = new int[]{0};
            super.match(position, nextIndex);
            int next = nextIndex[0];
        }
    }

    @Override
    protected boolean matchAt(int i, byte[][] matchGroup, int[] matchIndex) {
        matchIndex[0] = i;
        matchGroup[0] = new byte[0];
        return true;
    }

    @Override
    protected byte[] findMatch(int i, int[] matchIndex) {
        matchIndex[0] = -1;
        // An end is reported only at the last input byte, with an empty terminator; elsewhere the
        // index is -1 and null means no end.
        if (i == input.length - 1) {
            matchIndex[0] = i;
            return new byte[0];
        }
        return null;
    }

    @Override
    public void reset() {
        setDictionary(new SubtableCollection());
        setCharStringBytes((byte[]) null);
        super.reset();
    }

    @Override
    protected void onStep(int i) {
        super.onStep(i);
    }

    @Override
    public void accept(Object obj) {
        Type1Interpreter interpreter = ObjectCasts.castTo(obj, Type1Interpreter.class);
        if (interpreter != null) {
            // Each interpreter result is added to the collection, while CharStringParser bytes
            // replace any earlier ones; both checks run before the base accept.
            unlinkChildren().addItem5(interpreter.linkChildren());
        }

        CharStringParser cs = ObjectCasts.castTo(obj, CharStringParser.class);
        if (cs != null) {
            setCharStringBytes(cs.getBytes());
        }

        super.accept(obj);
    }

}
