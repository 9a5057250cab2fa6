package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

final class FormatRule {
    /**
     * Operation names whose positions are the opcodes; ARITY and FUNCTION_INDEX list their entries
     * in this same order.
     */
    static final StringIndexTable FUNCTIONS = new StringIndexTable(new String[]{"*/", "+-", "+/", "?:", "abs", "at2", "cat2", "cos", "max", "min", "mod", "pin", "sat2", "sin", "sqrt", "tan", "val"});
    static final int[] ARITY = new int[]{3, 3, 3, 3, 1, 2, 3, 2, 2, 2, 3, 3, 3, 2, 1, 2, 1};
    String name;
    /**
     * Set only by the six-argument constructor; the other constructors leave it false.
     */
    private boolean constant;
    private long operand1;
    private long operand2;
    private long operand3;
    /**
     * Position in FUNCTIONS, kept as a byte; toFormula reads it back as unsigned with & 0xFF.
     */
    private byte opCode;

    public FormatRule(String name, String rule, Dictionary<String, Integer> nameTable, List<FormatRule> newRules) {
        this.name = name;

        // One-element arrays act as out-parameters for parseOperands; at this point the fields
        // still hold their default values.
        byte[] opCodeRef = new byte[]{opCode};
        int[] arityRef = new int[]{0};
        long[] operand1Ref = new long[]{operand1};
        long[] operand2Ref = new long[]{operand2};
        long[] operand3Ref = new long[]{operand3};

        // nameTable and newRules are passed on unchanged to FormatTable.parseFormulaReference for
        // every operand.
        parseOperands(rule, nameTable, newRules, opCodeRef, arityRef, operand1Ref, operand2Ref, operand3Ref);

        opCode = opCodeRef[0];
        int arity = arityRef[0];
        operand1 = operand1Ref[0];
        operand2 = operand2Ref[0];
        operand3 = operand3Ref[0];
    }

    public FormatRule(String name, byte opCode, long operand1, long operand2, long operand3) {
        this.name = name;
        // Values are stored as given, with no check that opCode lies within the function table.
        this.opCode = opCode;
        this.operand1 = operand1;
        this.operand2 = operand2;
        this.operand3 = operand3;
    }

    public FormatRule(String name, byte opCode, long operand1, long operand2, long operand3, boolean constant) {
        this(name, opCode, operand1, operand2, operand3);
        this.constant = constant;
    }

    /**
     * Fills the out-arrays from the rule text, where the opcode is everything before the first
     * space. Example: "pin 0 adj 100" gives opcode 11 and arity 3, with operands parsed from "0",
     * "adj" and "100".
     */
    static void parseOperands(String rule, Dictionary<String, Integer> nameTable, List<FormatRule> newRules, byte[] opCode, int[] arity, long[] operand1, long[] operand2, long[] operand3) {
        int i = 0;
        int length = rule.length();
        while ((i < length) && (rule.charAt(i) != ' ')) {
            i++;
        }

        // StringHelper.substring takes a start and a length here, so this yields the first i
        // characters.
        String opCodeStr = StringHelper.substring(rule, 0, i);
        int opCodeIdx = FUNCTIONS.indexOf(opCodeStr);
        opCode[0] = (byte) opCodeIdx;
        arity[0] = ARITY[opCodeIdx];

        // The shared position in iRef lets each parseOperand call resume where the previous token
        // ended.
        int[] iRef = new int[]{i};
        operand1[0] = parseOperand(rule, nameTable, newRules, iRef);
        i = iRef[0];
        // Every ARITY entry is at least 1, so the first operand is always parsed, and unused
        // operand slots are set to 0. Example: "abs x" parses only "x" and stores 0 in operand2
        // and operand3.
        if (arity[0] > 1) {
            iRef[0] = i;
            operand2[0] = parseOperand(rule, nameTable, newRules, iRef);
            i = iRef[0];
            if (arity[0] > 2) {
                iRef[0] = i;
                operand3[0] = parseOperand(rule, nameTable, newRules, iRef);
                i = iRef[0];
            } else {
                operand3[0] = 0;
            }
        } else {
            operand2[0] = 0;
            operand3[0] = 0;
        }
    }

    /*
     * Parses next operand
     */
    private static long parseOperand(String rule, Dictionary<String, Integer> nameTable, List<FormatRule> newRules, int[] position) {
        // Returns the next space-delimited token as converted by FormatTable and leaves position
        // just past it; once the text is used up, the token is empty.
        int end = rule.length();

        // Skip spaces
        while ((position[0] < end) && (rule.charAt(position[0]) == ' ')) {
            position[0] += 1;
        }

        int start = position[0];
        while ((position[0] < end) && (rule.charAt(position[0]) != ' ')) {
            position[0] += 1;
        }

        // The length is position minus start, matching the start-and-length form of
        // StringHelper.substring.
        String operand = StringHelper.substring(rule, start, position[0] - start);
        return FormatTable.parseFormulaReference(operand, nameTable, newRules);
    }

    /**
     * Gets name of format rule
     */
    public final String getName() {
        return name;
    }

    public final boolean isConstant() {
        return constant;
    }

    /**
     * Gets first operand
     */
    public final long getOperand1() {
        return operand1;
    }

    /**
     * Sets first operand
     */
    public final void setOperand1(long operand1) {
        this.operand1 = operand1;
    }

    /**
     * Gets second operand
     */
    public final long getOperand2() {
        return operand2;
    }

    /**
     * Sets second operand
     */
    public final void setOperand2(long operand2) {
        this.operand2 = operand2;
    }

    /**
     * Gets third operand
     */
    public final long getOperand3() {
        return operand3;
    }

    /**
     * Sets third operand
     */
    public final void setOperand3(long operand3) {
        this.operand3 = operand3;
    }

    /**
     * returns operation code index
     */
    public final byte getOpCode() {
        return opCode;
    }

    /**
     * Builds actual fill formula
     */
    public final String toFormula(FormatRule[] fm, AdjustValueEntry[] av, String[] nt) {
        TextBuilder2 result = new TextBuilder2(32);

        // The byte is masked to 0..255 before the name lookup. The name is then mapped back to a
        // case number through FUNCTION_INDEX, whose names are in the same order, so each case
        // number equals the opcode.
        String op = FUNCTIONS.nameAt(opCode & 0xFF);
        switch (FUNCTION_INDEX.indexOf(op)) {
            case 0:
                result.appendFormat("{0}*{1}/{2}", FormatTable.formatFormulaReference(operand1, fm, av, nt), FormatTable.formatFormulaReference(operand2, fm, av, nt), FormatTable.formatFormulaReference(operand3, fm, av, nt));
                break;
            case 1:
                result.appendFormat("{0}+{1}-{2}", FormatTable.formatFormulaReference(operand1, fm, av, nt), FormatTable.formatFormulaReference(operand2, fm, av, nt), FormatTable.formatFormulaReference(operand3, fm, av, nt));
                break;
            case 2:
                result.appendFormat("{0}+{1}/{2}", FormatTable.formatFormulaReference(operand1, fm, av, nt), FormatTable.formatFormulaReference(operand2, fm, av, nt), FormatTable.formatFormulaReference(operand3, fm, av, nt));
                break;
            case 3:
                // "?:" renders as a call if(a,b,c), with the operands in their stored order.
                result.appendFormat("if({0},{1},{2})", FormatTable.formatFormulaReference(operand1, fm, av, nt), FormatTable.formatFormulaReference(operand2, fm, av, nt), FormatTable.formatFormulaReference(operand3, fm, av, nt));
                break;
            case 4:
                result.appendFormat("abs({0})", FormatTable.formatFormulaReference(operand1, fm, av, nt));
                break;
            case 5:
                result.appendFormat("atan2({0},{1})", FormatTable.formatFormulaReference(operand1, fm, av, nt), FormatTable.formatFormulaReference(operand2, fm, av, nt));
                break;
            case 6:
                // The third operand is the numerator of the atan argument and the second the
                // denominator: a, b, c give "a*(cos(atan(c / b)))".
                result.appendFormat("{0}*(cos(atan({2} / {1})))", FormatTable.formatFormulaReference(operand1, fm, av, nt), FormatTable.formatFormulaReference(operand2, fm, av, nt), FormatTable.formatFormulaReference(operand3, fm, av, nt));
                break;
            case 7:
                result.appendFormat("{0}*cos({1})", FormatTable.formatFormulaReference(operand1, fm, av, nt), FormatTable.formatFormulaReference(operand2, fm, av, nt));
                break;
            case 8:
                result.appendFormat("max({0},{1})", FormatTable.formatFormulaReference(operand1, fm, av, nt), FormatTable.formatFormulaReference(operand2, fm, av, nt));
                break;
            case 9:
                result.appendFormat("min({0},{1})", FormatTable.formatFormulaReference(operand1, fm, av, nt), FormatTable.formatFormulaReference(operand2, fm, av, nt));
                break;
            case 10:
                // "mod" prints the length of the three-operand vector: a, b, c give "sqrt(a*a +
                // b*b + c*c)", with each operand's text appearing twice.
                result.appendFormat("sqrt({0}*{0} + {1}*{1} + {2}*{2})", FormatTable.formatFormulaReference(operand1, fm, av, nt), FormatTable.formatFormulaReference(operand2, fm, av, nt), FormatTable.formatFormulaReference(operand3, fm, av, nt));
                break;
            case 11:
                // "pin" clamps the second operand: a, b, c give "max(a,min(b,c))".
                result.appendFormat("max({0},min({1},{2}))", FormatTable.formatFormulaReference(operand1, fm, av, nt), FormatTable.formatFormulaReference(operand2, fm, av, nt), FormatTable.formatFormulaReference(operand3, fm, av, nt));
                break;
            case 12:
                // Same operand order as cat2, using sin: a, b, c give "a*(sin(atan(c / b)))".
                result.appendFormat("{0}*(sin(atan({2} / {1})))", FormatTable.formatFormulaReference(operand1, fm, av, nt), FormatTable.formatFormulaReference(operand2, fm, av, nt), FormatTable.formatFormulaReference(operand3, fm, av, nt));
                break;
            case 13:
                result.appendFormat("{0}*sin({1})", FormatTable.formatFormulaReference(operand1, fm, av, nt), FormatTable.formatFormulaReference(operand2, fm, av, nt));
                break;
            case 14:
                result.appendFormat("sqrt({0})", FormatTable.formatFormulaReference(operand1, fm, av, nt));
                break;
            case 15:
                result.appendFormat("{0}*tan({1})", FormatTable.formatFormulaReference(operand1, fm, av, nt), FormatTable.formatFormulaReference(operand2, fm, av, nt));
                break;
            case 16:  // value
                // "val" prints its single operand unchanged.
                result.appendFormat("{0}", FormatTable.formatFormulaReference(operand1, fm, av, nt));
                break;
        default:
            // Reached when the name's index in FUNCTION_INDEX is not one of the cases 0 to 16.
            result.append("0");
        }
        return result.toString();
    }

    /**
     * Must stay in step with FUNCTIONS, because toFormula maps a name taken from FUNCTIONS to its
     * case number through this table.
     */
    private static final NameTable FUNCTION_INDEX = new NameTable("*/", "+-", "+/", "?:",
            "abs", "at2", "cat2", "cos", "max", "min", "mod", "pin", "sat2", "sin", "sqrt", "tan", "val");
}
