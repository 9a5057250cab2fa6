/*
 * Works out, one character at a time, the break action that applies at each character of a run. It
 * keeps the class of the last character that counted in `state` and a one-shot flag in
 * `pendingMark`. nextBreakAction classifies the character with LineBreakTable and folds some
 * classes together. The first character after a reset, and states 6, 23, 24 and 11, are handled
 * directly; every other character is looked up as a (state, class) pair with
 * LineBreakTable.lookupAction. Call reset before each new run; the constructor already does so.
 */
package com.belvovio.parser.internal.c.a.s.internal.linebreak;

import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class LineBreakContext {
    /**
     * Set by a class 33 character, which does not change `state`; read and cleared by the next
     * character that reaches the table lookup.
     */
    private boolean pendingMark;
    /**
     * Class of the last character that updated the context; -1 means no character has been seen
     * since reset.
     */
    private byte state;

    public LineBreakContext() {
        reset();
    }

    public final void reset() {
        this.state = (byte) -1;
        this.pendingMark = false;
    }

    /**
     * Returns the action code for `ch` and updates the context. For example, state 2, then a class
     * 33 character, returns 4 and sets the flag; a next character whose lookup gives 1 then
     * returns 1 instead of 4.
     */
    public final byte nextBreakAction(char ch) {
        byte charClass = LineBreakTable.classify(ch);
        // Classes 0, 1, 32 and 36 become 2, and class 31 becomes 9 or 2 by CharHelper.getType, so
        // the table only ever sees the folded classes.
        switch (charClass) {
            case 0:
            case 1:
            case 32:
            case 36:
                charClass = (byte) 2;
                break;
            case 31:
                switch (CharHelper.getType(ch)) {
                    case 5:
                    case 6:
                        charClass = (byte) 9;
                        break;
                    default:
                        charClass = (byte) 2;
                        break;
                }
        }
        byte b;
        switch (this.state) {
            case (byte) -1:
                this.state = charClass;
                // A first character of class 9 is stored as 2, so the state never begins at 9; the
                // first character always returns 4.
                if (ObjectCasts.toInt32(Byte.valueOf(this.state), 6) == ObjectCasts.toInt32(Byte.valueOf((byte) 9), 6)) {
                    this.state = (byte) 2;
                }
                return (byte) 4;
            case 6:
            case 23:
            case 24:
                // After state 6, 23 or 24 every character returns 5, and reset also clears any
                // pending flag before the new class is stored.
                reset();
                this.state = charClass;
                return (byte) 5;
            case 11:
                // State 11 followed by class 23 falls through to the second switch, which stores
                // 23 and returns 4; any other class returns 5.
                if (ObjectCasts.toInt32(Byte.valueOf(charClass), 6) == ObjectCasts.toInt32(Byte.valueOf((byte) 23), 6)) {
                    break;
                }
                reset();
                this.state = charClass;
                return (byte) 5;
        }
        switch (charClass) {
            case 6:
            case 11:
            case 23:
            case 24:
                // These classes replace the state without a lookup and leave `pendingMark` as it
                // is.
                this.state = charClass;
                return (byte) 4;
            case 33:
                this.pendingMark = true;
                return (byte) 4;
            default:
                boolean writeMark = this.pendingMark;
                this.pendingMark = false;
                // `state` cannot be -1 here because that case already returned above.
                b = LineBreakTable.lookupAction(ObjectCasts.toInt32(Byte.valueOf(this.state), 6), ObjectCasts.toInt32(Byte.valueOf(charClass), 6));
                // Table code 1 becomes 1 only with a pending flag, otherwise 4. Code 2 without the
                // flag returns 4 and keeps the old state. Code 3 always returns 3 but moves the
                // state only with the flag. Codes other than 0 to 4 are returned as they are, with
                // the state unchanged.
                switch (b) {
                    case (byte) 0:
                        this.state = charClass;
                        return b;
                    case 1:
                        this.state = charClass;
                        return !writeMark ? (byte) 4 : (byte) 1;
                    case 2:
                        if (!writeMark) {
                            return (byte) 4;
                        }
                        this.state = charClass;
                        return (byte) 2;
                    case 3:
                        if (writeMark) {
                            this.state = charClass;
                        }
                        return (byte) 3;
                    case 4:
                        this.state = charClass;
                        return (byte) 4;
                    default:
                        break;
                }
                return b;
        }
    }
}
