/*
 * Holds a four-part long stamp that can be copied and cloned, with every clone path going through
 * copyTo. equals also has a side effect: given an Object array of {target, flag, state}, it builds
 * a DocumentState and hands it to a Presentation or LoadOptions target. In every case, the
 * returned result comes from the base class's equals.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;

class VersionStamp extends ObservableBase {

    /**
     * The four parts are copied together by copyTo, and the no-argument constructor leaves them at
     * zero.
     */
    long part1;
    long part2;
    long part3;
    long part4;

    public VersionStamp() {

    }

    @Override
    public boolean equals(Object version) {
        // An array of {target, flag, state} passes a new document state to the target.
        Object[] data = ObjectCasts.castTo(version, Object[].class);
        // Only an array of exactly three elements triggers the state hand-off; any other argument
        // goes straight to base equality.
        if (data != null && data.length == 3) {
            DocumentState docState = new DocumentState();
            // Element 1 must hold a boolean: true gives StampFlag.ON and false gives
            // StampFlag.OFF.
            docState.flag = ObjectCasts.requireNonNull(data[1], boolean.class).booleanValue() ? StampFlag.ON : StampFlag.OFF;
            docState.state = data[2];

            long seed1 = 9668980647L;
            long seed2 = 12160060526L;
            long seed3 = 8555088816L;
            long seed4 = 11312374243L;
            // The hash is the new state's own hashCode XORed with fixed constants.
            docState.hash = docState.hashCode() ^ 0x24050efa7L ^ 0x2d4cbcc6eL ^ 0x1fdec4bb0L ^ 0x2a24521e3L;

            // Determines a target object according to a data contents.
            Object target = data[0];

            // A target of any other type gets nothing, and the built state is dropped.
            if (ObjectCasts.isInstanceOf(target, Presentation.class)) {
                Presentation presentation = (Presentation) target;
                presentation.setDocumentState(docState);
            } else if (ObjectCasts.isInstanceOf(target, LoadOptions.class)) {
                LoadOptions options = (LoadOptions) target;
                options.setDefaultState(docState);
            }
        }

        // The hand-off never affects the result, which is always base equality with the argument.
        return super.equals(version);
    }

    @Override
    public int hashCode() {
        // Delegates to the base class so hashCode stays consistent with the equals result.
        return super.hashCode();
    }

    VersionStamp(Long part1, Long part2, Long part3, Long part4) {
        // The defaults apply only when all four arguments are null; if only some are null,
        // unboxing a null Long into its long field throws NullPointerException.
        if (part1 == null && part2 == null && part3 == null && part4 == null) {
            // Inits the stamp by the default constant values.
            part1 = 9937416103L;
            part2 = 12160126062L;
            part3 = 8555092912L;
            part4 = 11312394723L;
        }

        // Saves the specified stamp.
        this.part1 = part1;
        this.part2 = part2;
        this.part3 = part3;
        this.part4 = part4;
    }

    public void copyTo(VersionStamp stamp) {
        stamp.part1 = part1;
        stamp.part2 = part2;
        stamp.part3 = part3;
        stamp.part4 = part4;
    }

    public VersionStamp copy() {
        // The stamp starts with zero parts, which copyTo then overwrites with all four values.
        VersionStamp clonedObj = new VersionStamp();
        copyTo(clonedObj);
        return clonedObj;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object memberwiseCloned) {
        // The argument is cast to VersionStamp, so any other type throws ClassCastException.
        copyTo((VersionStamp) memberwiseCloned);
    }
}
