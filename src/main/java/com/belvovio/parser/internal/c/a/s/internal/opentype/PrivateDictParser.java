/*
 * Handles named operators of a Type 1 private dictionary, where setName maps each name to a reader
 * through its position in OPERATOR_NAMES. Subrs, defaultWidthX and nominalWidthX pop a value from
 * the shared operand stack into PrivateDict. Every other reader discards the pending operands by
 * clearing that stack.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class PrivateDictParser extends ForwardingFontHandler {
    private OperandStack state;
    private PrivateDict privateDict;

    public PrivateDictParser(ParserContext parent, PrivateDict privateDict) {
        super(parent);
        this.privateDict = privateDict;
        // Wraps the same operand stack that the readers pop from, so hasValue reflects the current
        // operands.
        this.state = new OperandStack(getOperandStack());
        init();
    }

    private void init() {

    }

    /**
     * Reads the name.
     *
     * @param value The value.
     */
    @Override
    public void setName(String value) {
        // The case numbers depend on the order of OPERATOR_NAMES; for example, "Subrs" sits at
        // position 6 and so reaches readSubrs. An index outside 0 to 17 matches no case and leaves
        // the stack untouched.
        switch (OPERATOR_NAMES.indexOf(value)) {
            case 0:
                readBlueValues();
                break;
            case 1:
                readOtherBlues();
                break;
            case 2:
                readFamilyBlues();
                break;
            case 3:
                readFamilyOtherBlues();
                break;
            case 4:
                readStdHW();
                break;
            case 5:
                readStdVW();
                break;
            case 6:
                readSubrs();
                break;
            case 7:
                readDefaultWidthX();
                break;
            case 8:
                readNominalWidthX();
                break;
            case 9:
                readBlueScale();
                break;
            case 10:
                readBlueShift();
                break;
            case 11:
                readBlueFuzz();
                break;
            case 12:
                readStemSnapH();
                break;
            case 13:
                readStemSnapV();
                break;
            case 14:
                readForceBold();
                break;
            case 15:
                readLanguageGroup();
                break;
            case 16:
                readExpansionFactor();
                break;
            case 17:
                readInitialRandomSeed();
                break;
        }
    }

    /**
     * Reads the BlueValues.
     */
    public final void readBlueValues() {
        // The operands are dropped without being stored, so later operators start from an empty
        // stack.
        getOperandStack().clear();
    }

    public final void readOtherBlues() {
        getOperandStack().clear();
    }

    /**
     * Reads the FamilyBlues.
     */
    public final void readFamilyBlues() {
        getOperandStack().clear();
    }

    public final void readFamilyOtherBlues() {
        getOperandStack().clear();
    }

    /**
     * Reads the StdHW.
     */
    public final void readStdHW() {
        getOperandStack().clear();
    }

    /**
     * Reads the StdVW.
     */
    public final void readStdVW() {
        getOperandStack().clear();
    }

    /**
     * Reads the SubrsValue.
     */
    public final void readSubrs() {
        if (state.hasValue()) {
            // Takes only the top operand; anything below it is removed by the clear that follows.
            double pop = getOperandStack().pop();
            privateDict.subrs = ObjectCasts.toInt64(pop, 14);
        }
        // Clears even when no value was present.
        getOperandStack().clear();
    }

    /**
     * Reads the DefaultWidthX.
     */
    public final void readDefaultWidthX() {
        if (state.hasValue()) {
            double pop = getOperandStack().pop();
            // Unlike readSubrs, this reader does not clear the stack, so any operands left below
            // the popped value remain for the next operator.
            privateDict.defaultWidthX = pop;
        }
    }

    /**
     * Reads the NominalWidthX.
     */
    public final void readNominalWidthX() {
        if (state.hasValue()) {
            double pop = getOperandStack().pop();
            // Also leaves any remaining operands on the stack.
            privateDict.nominalWidthX = pop;
        }
    }

    public final void readBlueScale() {
        getOperandStack().clear();
    }

    public final void readBlueShift() {
        getOperandStack().clear();
    }

    public final void readBlueFuzz() {
        getOperandStack().clear();
    }

    public final void readStemSnapH() {
        getOperandStack().clear();
    }

    public final void readStemSnapV() {
        getOperandStack().clear();
    }

    public final void readForceBold() {
        getOperandStack().clear();
    }

    public final void readLanguageGroup() {
        getOperandStack().clear();
    }

    public final void readExpansionFactor() {
        getOperandStack().clear();
    }

    public final void readInitialRandomSeed() {
        getOperandStack().clear();
    }


    /**
     * Position in this table is the case number in setName, so reordering or inserting names
     * changes which reader runs.
     */
    private static final NameTable OPERATOR_NAMES = new NameTable(
        "BlueValues",
        "OtherBlues",
        "FamilyBlues",
        "FamilyOtherBlues",
        "StdHW",
        "StdVW",
        "Subrs",
        "defaultWidthX",
        "nominalWidthX",
        "BlueScale",
        "BlueShift",
        "BlueFuzz",
        "StemSnapH",
        "StemSnapV",
        "ForceBold",
        "LanguageGroup",
        "ExpansionFactor",
        "initialRandomSeed");
}
