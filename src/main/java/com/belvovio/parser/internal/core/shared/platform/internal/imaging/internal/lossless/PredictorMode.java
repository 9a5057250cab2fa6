/*
 * Assigns the fourteen lossless predictor functions the ints 0 to 13 with no gaps and registers
 * each under a mixed-case name with EnumBase when the class is initialised. Because the values are
 * contiguous from zero, a mode can index a fourteen-entry array directly. A value from 14 upward
 * matches no constant here. Unlike the feature list, this class defines no count constant.
 */
package com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.lossless;

import com.belvovio.parser.internal.core.shared.platform.internal.enums.EnumBase;

/**
 * Lossless predictor function
 */
public final class PredictorMode extends EnumBase {
    /** Black pixel predictor. */
    public static final int PRED_MODE_BLACK = 0;
    /** Left pixel predictor. */
    public static final int PRED_MODE_L = 1;
    /** Top pixel predictor. */
    public static final int PRED_MODE_T = 2;
    /** Top-right pixel predictor. */
    public static final int PRED_MODE_TR = 3;
    /** Top-left pixel predictor. */
    public static final int PRED_MODE_TL = 4;
    /** Average predictor. */
    public static final int PRED_MODE_AVG_T_AVG_LTR = 5;
    /** Average predictor. */
    public static final int PRED_MODE_AVG_LTL = 6;
    /** Average predictor. */
    public static final int PRED_MODE_AVG_LT = 7;
    /** Average predictor. */
    public static final int PRED_MODE_AVG_TL_T = 8;
    /** Average predictor. */
    public static final int PRED_MODE_AVG_T_TR = 9;
    /** Average predictor. */
    public static final int PRED_MODE_AVG_AVG_LTL_AVG_TTR = 10;
    /** Select predictor.   */
    public static final int PRED_MODE_SELECT = 11;
    /** Full add-subtract predictor. */
    public static final int PRED_MODE_ADD_SUBTRACT_FULL = 12;
    /** Half add-subtract predictor. */
    public static final int PRED_MODE_ADD_SUBTRACT_HALF = 13;
    static {
        // Runs the registration once, at class initialisation; reading the inlined int constants
        // alone does not start it.
        register(new PredictorModeRegistrar());
    }

    /**
     * Private constructor so no instances exist.
     */
    private PredictorMode() {
    }

    /**
     * Its constructor does all of the registration: it passes this class and the value type to the
     * parent class, then adds one entry per mode.
     */
    private static final class PredictorModeRegistrar extends EnumRegistration {
        PredictorModeRegistrar() {
            // Integer is declared as the value type to match the int constants.
            super(PredictorMode.class, Integer.class);
            // Entries are added in value order, 0 through 13, and each name is the camel-case form
            // of its field name.
            addConstant("PredModeBlack", PRED_MODE_BLACK);
            addConstant("PredModeL", PRED_MODE_L);
            addConstant("PredModeT", PRED_MODE_T);
            addConstant("PredModeTr", PRED_MODE_TR);
            addConstant("PredModeTl", PRED_MODE_TL);
            addConstant("PredModeAvgTAvgLTr", PRED_MODE_AVG_T_AVG_LTR);
            addConstant("PredModeAvgLTl", PRED_MODE_AVG_LTL);
            addConstant("PredModeAvgLt", PRED_MODE_AVG_LT);
            addConstant("PredModeAvgTlT", PRED_MODE_AVG_TL_T);
            addConstant("PredModeAvgTTr", PRED_MODE_AVG_T_TR);
            addConstant("PredModeAvgAvgLTlAvgTTr", PRED_MODE_AVG_AVG_LTL_AVG_TTR);
            addConstant("PredModeSelect", PRED_MODE_SELECT);
            addConstant("PredModeAddSubtractFull", PRED_MODE_ADD_SUBTRACT_FULL);
            addConstant("PredModeAddSubtractHalf", PRED_MODE_ADD_SUBTRACT_HALF);
        }
    }
}
