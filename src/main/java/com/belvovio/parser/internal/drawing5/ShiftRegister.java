/*
 * Holds a text master style built from a preset number and shifts its formatting levels on demand.
 * The constructor applies the preset given by seed and sets the first level's font reference to
 * zero. shift deep-copies each of levels 0 to 3 into the level above it, and getRegisters returns
 * the live object.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.records2.TextMasterStyleAtom;
import com.belvovio.parser.internal.c.a.s.internal.records.TextStyleLevel;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

final class ShiftRegister {
    private int seed;
    private SlideContext feedback;
    private TextMasterStyleAtom registers;

    ShiftRegister(int seed, SlideContext feedback) {
        this.feedback = feedback;
        this.seed = seed;

        registers = new TextMasterStyleAtom();
        registers.applyPreset(this.seed, false);
        if (registers.getLevels().size() > 0) {
            ((TextStyleLevel) registers.getLevels().get_Item(0)).getCharacterProps().setFontRef(new Nullable2<Byte>(Byte.valueOf((byte)0)));

        }
    }

    final void shift() {
        // Copy each level from the one below it, from the top level down
        for (int i = 4; i > 0; i--) {
            // Example: levels A B C D E become A A B C D; level 0 is kept, and a pair with a null
            // entry is skipped.
            if (registers.getLevels().get_Item(i) != null && registers.getLevels().get_Item(i - 1) != null)
                ((TextStyleLevel) registers.getLevels().get_Item(i)).copyDeep((TextStyleLevel) registers.getLevels().get_Item(i - 1));
        }
    }

    final TextMasterStyleAtom getRegisters() {
        return registers;
    }
}
