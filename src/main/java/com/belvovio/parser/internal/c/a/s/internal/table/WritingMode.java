/*
 * Defines the four writing-mode constants and translates each into the five flow directions a
 * FlowSettings needs. applyTo picks directions by the mode's code, pushes them through the
 * settings' setters and then records the mode. isHorizontal classifies modes by code, and
 * fromValue turns a code back into its constant or throws.
 */
package com.belvovio.parser.internal.c.a.s.internal.table;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class WritingMode extends KeywordValue {
    private static final String[] NAMES = new String[]{"lr-tb", "rl-tb", "tb-lr", "tb-rl"};
    private static final int[] CODES = new int[]{79, 121, 205, 140};
    public static final WritingMode LR_TB = new WritingMode(0);
    public static final WritingMode RL_TB = new WritingMode(1);
    public static final WritingMode TB_LR = new WritingMode(2);
    public static final WritingMode TB_RL = new WritingMode(3);
    private static final WritingMode[] VALUES = new WritingMode[]{LR_TB, RL_TB, TB_LR, TB_RL};

    private WritingMode(int _value) {
        super(NAMES[_value], CODES[_value]);
    }

    public final void applyTo(FlowSettings settings) {
        FlowDirection primary;
        FlowDirection secondary;
        FlowDirection tertiary;
        FlowDirection quaternary;
        FlowDirection quinary;
        // Codes 121, 140 and 205 belong to rl-tb, tb-rl and tb-lr; everything else, including
        // lr-tb's 79, takes the default branch. For RL_TB the settings receive RL, TB, RL, TB and
        // BT, while for TB_RL they receive TB, RL, TB, RL and LR.
        switch (getValue()) {
            case 121:
                primary = FlowDirection.RL;
                secondary = FlowDirection.TB;
                tertiary = FlowDirection.RL;
                quaternary = FlowDirection.TB;
                quinary = FlowDirection.BT;
                break;
            case 140:
                primary = FlowDirection.TB;
                secondary = FlowDirection.RL;
                tertiary = FlowDirection.TB;
                quaternary = FlowDirection.RL;
                quinary = FlowDirection.LR;
                break;
            case 205:
                primary = FlowDirection.TB;
                secondary = FlowDirection.LR;
                tertiary = FlowDirection.TB;
                quaternary = FlowDirection.LR;
                quinary = FlowDirection.RL;
                break;
            default:
                primary = FlowDirection.LR;
                secondary = FlowDirection.TB;
                tertiary = FlowDirection.LR;
                quaternary = FlowDirection.TB;
                quinary = FlowDirection.BT;
                break;
        }
        settings.setPrimaryDirection(primary);
        settings.setSecondaryDirection(secondary);
        settings.setTertiaryDirection(tertiary);
        settings.setQuaternaryDirection(quaternary);
        settings.setQuinaryDirection(quinary);
        settings.setWritingMode(this);
    }

    public final boolean isHorizontal() {
        // Only codes 140 and 205, the tb-rl and tb-lr modes, return false; lr-tb, rl-tb and any
        // other value count as horizontal.
        switch (getValue()) {
            case 79:
            case 121:
                return true;
            case 140:
            case 205:
                return false;
            default:
                return true;
        }
    }

    public static WritingMode fromValue(int _value) {
        int i = 0;
        // Matches on code, not on index: fromValue(205) returns TB_LR, while fromValue(2) throws
        // ArgumentException.
        while (i < VALUES.length) {
            if (VALUES[i].getValue() != _value) {
                i++;
            } else {
                return VALUES[i];
            }
        }
        throw new ArgumentException(StringHelper.concat(new String[]{"Illegal writing mode: ", Int32.toString(_value)}));
    }

    public String toString() {
        return getName();
    }
}
