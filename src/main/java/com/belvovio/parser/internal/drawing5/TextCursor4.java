/*
 * Wraps a TextCursor value as a TextCursor2 so callers can step through characters across
 * segments. Each wrapper holds its own TextCursor, filled through copyTo, and never changes it.
 * next, previous and toSegmentEnd build a new wrapper around the moved state, and the getters read
 * the held state.
 */
package com.belvovio.parser.internal.drawing5;

class TextCursor4 implements TextCursor2 {
    private final TextCursor state;

    //-----------------------------------------------------------------------------------------------------------------
    //
    //	Creates cursor;
    //
    //-----------------------------------------------------------------------------------------------------------------
    public static TextCursor4 fromStart(ByteSource segments) {
        // Built from TextCursor.start; fromEnd uses TextCursor.end instead.
        return new TextCursor4(TextCursor.start(segments).copy());
    }

    public static TextCursor4 fromEnd(ByteSource segments) {
        return new TextCursor4(TextCursor.end(segments).copy());
    }

    //-----------------------------------------------------------------------------------------------------------------
    //
    //	Constructor;
    //
    //-----------------------------------------------------------------------------------------------------------------
    private TextCursor4(TextCursor state) {
        // A new TextCursor receives the argument's state through copyTo, so the wrapper never
        // keeps the caller's instance.
        this.state = new TextCursor();
        state.copyTo(this.state);
    }

    //-----------------------------------------------------------------------------------------------------------------
    //
    //	Properties;
    //
    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public final MathPortionHolder getElement() {
        return state.getCurrentElement();
    }

    @Override
    public final byte getKind() {
        return state.getCharType();
    }

    @Override
    public final char getChar() {
        return state.getCurrentChar();
    }

    @Override
    public final int getCode() {
        return state.getCodePoint();
    }

    @Override
    public final int getIndex() {
        return state.getCharIndex();
    }

    //-----------------------------------------------------------------------------------------------------------------
    //
    //	Navigation in string;
    //
    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public final TextCursor2 next() {
        // Moving returns a new wrapper and this one stays at its old position, so callers must use
        // the result.
        return new TextCursor4(state.next().copy());
    }

    @Override
    public final TextCursor2 previous() {
        return new TextCursor4(state.previous().copy());
    }

    @Override
    public final TextCursor2 toSegmentEnd() {
        return new TextCursor4(state.endOfSegment().copy());
    }

    //-----------------------------------------------------------------------------------------------------------------
    //
    //	Comparison;
    //
    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public final boolean isBefore(TextCursor2 otherState) {
        // The other cursor must be a TextCursor4; any other TextCursor2 fails the cast.
        return TextCursor.isBefore(state, ((TextCursor4) otherState).state);
    }

    @Override
    public final boolean isSameAs(TextCursor2 otherState) {
        return TextCursor.sameAs(state, ((TextCursor4) otherState).state);
    }

    @Override
    public String toString() {
        // Shows the segment and character index, so segment 2 and character 5 print as P: 2, Ch:
        // 5.
        String format = "P: {0}, Ch: {1}";
        return com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.format(format,
                new Object[]{Integer.valueOf(state.getSegmentIndex()), Integer.valueOf(state.getCharIndex())});
    }
}
