/*
 * Models each spreadsheet error literal as one shared singleton of a private subclass, which fixes
 * its text, byte code, index and number. Static lookups map a code, an index or a text to the
 * singleton, and codeToText maps a code to its text. As a formula node, an error is a leaf that
 * binds and resolves to itself. measure and write agree on a two-byte encoding: token 28, then the
 * code. Because the values are singletons, isSameAs compares by identity.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.office.chart.layout.model.values.ValueConverter;

abstract class ErrorValue extends ExprBase implements FormulaNode {
    /**
     * Every lookup returns one of these seven instances, which is what lets identity comparison
     * work.
     */
    static final ErrorValue DIV_ZERO = new Div0();
    static final ErrorValue NOT_AVAILABLE = new Na();
    static final ErrorValue NAME = new Name();
    static final ErrorValue NULL = new Null();
    static final ErrorValue NUM = new Num();
    static final ErrorValue REF = new Ref();
    static final ErrorValue VALUE = new Value();

    public abstract String getText();

    public abstract byte getCode();

    public abstract int getIndex();

    public abstract NumberLiteral getNumber();

    /**
     * Inverse of getCode, so 42 gives NOT_AVAILABLE; any byte outside the seven codes returns
     * null.
     */
    static ErrorValue fromCode(byte code) {
        switch (code) {
            case 0:
                return NULL;
            case 7:
                return DIV_ZERO;
            case 15:
                return VALUE;
            case 23:
                return REF;
            case 29:
                return NAME;
            case 36:
                return NUM;
            case 42:
                return NOT_AVAILABLE;
            default:
                return null;
        }
    }

    /**
     * Inverse of getIndex: 0 to 6 follow the texts in sorted order, from #DIV/0! to #VALUE!, and
     * any other index returns null.
     */
    static ErrorValue fromIndex(int index) {
        switch (index) {
            case 0:
                return DIV_ZERO;
            case 1:
                return NOT_AVAILABLE;
            case 2:
                return NAME;
            case 3:
                return NULL;
            case 4:
                return NUM;
            case 5:
                return REF;
            case 6:
                return VALUE;
            default:
                return null;
        }
    }

    // Case-insensitive match of an error literal in chars[start, start + length)
    static ErrorValue parseChars(char[] chars, int start, int length) {
        // The length picks the candidates, and one character tells apart the two literals of each
        // length. OR-ing a char with 32 folds ASCII upper case to lower, so 'N' (78) and 'n' (110)
        // both match 110, while '#', '/' and '!' must match exactly. start + length must lie
        // within chars or an ArrayIndexOutOfBoundsException is thrown.
        switch (length) {
            case 0:
                return null;
            case 4:
                // "#n/A" matches: '#' and '/' are exact, and n and a match in either case.
                if (chars[start] != '#' || chars[start + 2] != '/' || ((chars[start + 1] | 32) != 110 || (chars[start + 3] | 32) != 97)) {
                    return null;
                }
                return NOT_AVAILABLE;
            case 5:
                if (chars[start] != '#' || chars[start + 4] != '!') {
                    return null;
                }
                if ((chars[start + 1] | 32) == 110) {
                    if ((chars[start + 2] | 32) == 117 && (chars[start + 3] | 32) == 109) {
                        return NUM;
                    }
                    return null;
                } else if ((chars[start + 1] | 32) == 114 && (chars[start + 2] | 32) == 101 && (chars[start + 3] | 32) == 102) {
                    return REF;
                } else {
                    return null;
                }
            case 6:
                if (chars[start] != '#') {
                    return null;
                }
                // The final char separates #NAME? ('?') from #NULL! ('!').
                if (chars[start + 5] == '?') {
                    if ((chars[start + 1] | 32) == 110 && (chars[start + 2] | 32) == 97 && (chars[start + 3] | 32) == 109) {
                        if ((chars[start + 4] | 32) != 101) {
                            return null;
                        }
                        return NAME;
                    }
                    return null;
                } else if (chars[start + 5] != '!' || (chars[start + 1] | 32) != 110 || (chars[start + 2] | 32) != 117 || (chars[start + 3] | 32) != 108 || (chars[start + 4] | 32) != 108) {
                    return null;
                } else {
                    return NULL;
                }
            case 7:
                if (chars[start + 0] != '#' || chars[start + 6] != '!') {
                    return null;
                }
                // A '0' in position 5 can only mean #DIV/0!; otherwise the rest must spell value.
                if (chars[start + 5] == '0') {
                    if (chars[start + 4] != '/' || (chars[start + 1] | 32) != 100 || (chars[start + 2] | 32) != 105 || (chars[start + 3] | 32) != 118) {
                        return null;
                    }
                    return DIV_ZERO;
                } else if ((chars[start + 1] | 32) != 118 || (chars[start + 2] | 32) != 97 || (chars[start + 3] | 32) != 108 || (chars[start + 4] | 32) != 117 || (chars[start + 5] | 32) != 101) {
                    return null;
                } else {
                    return VALUE;
                }
            default:
                return null;
        }
    }

    /**
     * Uses the same matching as parseChars, but over a whole String; keep the two in step when
     * either changes. A null str throws NullPointerException at length().
     */
    static ErrorValue parse(String str) {
        switch (str.length()) {
            case 0:
                return null;
            case 4:
                if (str.charAt(0) != '#' || str.charAt(2) != '/' || (str.charAt(1) | 32) != 110 || (str.charAt(3) | 32) != 97) {
                    return null;
                }
                return NOT_AVAILABLE;
            case 5:
                if (str.charAt(0) != '#' || str.charAt(4) != '!') {
                    return null;
                }
                if ((str.charAt(1) | 32) == 110) {
                    if ((str.charAt(2) | 32) == 117 && (str.charAt(3) | 32) == 109) {
                        return NUM;
                    }
                    return null;
                } else if ((str.charAt(1) | 32) == 114 && (str.charAt(2) | 32) == 101 && (str.charAt(3) | 32) == 102) {
                    return REF;
                } else {
                    return null;
                }
            case 6:
                if (str.charAt(0) != '#') {
                    return null;
                }
                if (str.charAt(5) == '?') {
                    if ((str.charAt(1) | 32) == 110 && (str.charAt(2) | 32) == 97 && (str.charAt(3) | 32) == 109) {
                        if ((str.charAt(4) | 32) != 101) {
                            return null;
                        }
                        return NAME;
                    }
                    return null;
                } else if (str.charAt(5) != '!' || (str.charAt(1) | 32) != 110 || (str.charAt(2) | 32) != 117 || (str.charAt(3) | 32) != 108 || (str.charAt(4) | 32) != 108) {
                    return null;
                } else {
                    return NULL;
                }
            case 7:
                if (str.charAt(0) != '#' || str.charAt(6) != '!') {
                    return null;
                }
                if (str.charAt(5) == '0') {
                    if (str.charAt(4) != '/' || (str.charAt(1) | 32) != 100 || (str.charAt(2) | 32) != 105 || (str.charAt(3) | 32) != 118) {
                        return null;
                    }
                    return DIV_ZERO;
                } else if ((str.charAt(1) | 32) != 118 || (str.charAt(2) | 32) != 97 || (str.charAt(3) | 32) != 108 || (str.charAt(4) | 32) != 117 || (str.charAt(5) | 32) != 101) {
                    return null;
                } else {
                    return VALUE;
                }
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        return getText();
    }

    /**
     * 28 is the same token byte that write emits first.
     */
    @Override
    public byte getTokenType() {
        return (byte) 28;
    }

    /**
     * This rank of 4 is what compareTo subtracts other values' ranks from.
     */
    @Override
    public int getTypeOrder() {
        return 4;
    }

    @Override
    public boolean isError() {
        return true;
    }

    @Override
    public Object getValue() {
        return ValueConverter.fromErrorCode(getCode());
    }

    @Override
    public Object evaluate(EvalContext evalContext) {
        return getText();
    }

    @Override
    public NumberLiteral evaluateNumber(EvalContext evalContext, int i) {
        return null;
    }

    @Override
    public NullNode evaluateNode(EvalContext evalContext) {
        return null;
    }

    @Override
    public boolean isSameAs(CellState cellState) {
        return cellState == this;
    }

    @Override
    public void appendText(StringBuilder stringBuilder, NumberFormatter numberFormatter) {
        stringBuilder.append(numberFormatter == null ? getText() : numberFormatter.format(getText()));
    }

    @Override
    public String formatText(NumberFormatter numberFormatter) {
        return numberFormatter == null ? getText() : numberFormatter.format(getText());
    }

    /**
     * Any two errors compare as equal. Against another kind the result is 4 minus that kind's
     * rank, so a rank of 1 gives 3 and the error sorts after it. A non-CellState argument throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object obj) {
        if (obj == this) {
            return 0;
        }
        CellState cellState = (CellState) obj;
        return cellState.isError() ? 0 : 4 - cellState.getTypeOrder();
    }

    @Override
    public boolean isArray() {
        return false;
    }

    @Override
    public boolean isConstant() {
        return true;
    }

    @Override
    public boolean isReference() {
        return false;
    }

    /**
     * Every error reports 64 except Ref, which overrides this with 32.
     */
    @Override
    public int getCategoryMask() {
        return 64;
    }

    ErrorValue(){
    }

    @Override
    public CellState resolve(char[] chars, FormulaContext formulaContext) {
        return this;
    }

    /**
     * Errors are leaves, so any child is reported to the context as an error and refused.
     */
    @Override
    public boolean addChild(FormulaNode formulaNode, FormulaContext formulaContext) {
        formulaContext.addError("ERROR operand should not have child.");
        return false;
    }

    @Override
    public void visit(buildParagraphIcon buildparagraphicon) {
    }

    @Override
    public FormulaNode bind(char[] chars, FormulaContext formulaContext) {
        return this;
    }

    /**
     * Reserves exactly the two bytes that write emits, so the sizes computed by measuring match
     * what is written.
     */
    @Override
    public FormulaNode measure(char[] chars, FormulaContext formulaContext, FormulaWriteState formulaWriteState) {
        formulaWriteState.position += 2;
        return this;
    }

    /**
     * There is no bounds check, so bytes must have room at position and position + 1. For #N/A at
     * position 10, this stores 28 at 10 and 42 at 11, leaving position at 12.
     */
    @Override
    public FormulaNode write(char[] chars, FormulaContext formulaContext, FormulaWriteState formulaWriteState) {
        byte[] bytes = formulaWriteState.bytes;
        int index = formulaWriteState.position;
        formulaWriteState.position = index + 1;
        bytes[index] = (byte) 28;
        bytes = formulaWriteState.bytes;
        index = formulaWriteState.position;
        formulaWriteState.position = index + 1;
        bytes[index] = getCode();
        return this;
    }

    @Override
    public void appendFormula(char[] chars, FormulaContext formulaContext, StringBuilder stringBuilder) {
        stringBuilder.append(getText());
    }

    @Override
    public void appendTo(StringBuilder stringBuilder) {
        stringBuilder.append(getText());
    }

    /**
     * Each subclass fixes one error's text, code, result, number and index; here they are
     * "#DIV/0!", 7, ERROR_DIV0, 2 and 0.
     */
    private static class Div0 extends ErrorValue {
        private Div0() {
        }

        @Override
        public String getText() {
            return "#DIV/0!";
        }

        @Override
        public byte getCode() {
            return 7;
        }

        @Override
        public ExprResult evaluateResult(EvalContext evalContext) {
            return ExprResult.ERROR_DIV0;
        }

        /**
         * A new literal is built on each call, as in the other subclasses except Null.
         */
        @Override
        public NumberLiteral getNumber() {
            return new NumberLiteral(2.0d);
        }

        @Override
        public int getIndex() {
            return 0;
        }
    }

    private static class Na extends ErrorValue {
        private Na() {
        }

        @Override
        public String getText() {
            return "#N/A";
        }

        @Override
        public byte getCode() {
            return 42;
        }

        @Override
        public ExprResult evaluateResult(EvalContext evalContext) {
            return ExprResult.ERROR_NA;
        }

        @Override
        public NumberLiteral getNumber() {
            return new NumberLiteral(7.0d);
        }

        @Override
        public int getIndex() {
            return 1;
        }
    }

    private static class Name extends ErrorValue {
        private Name() {
        }

        @Override
        public String getText() {
            return "#NAME?";
        }

        @Override
        public byte getCode() {
            return (byte) 29;
        }

        @Override
        public ExprResult evaluateResult(EvalContext evalContext) {
            return ExprResult.ERROR_NAME;
        }

        @Override
        public NumberLiteral getNumber() {
            return new NumberLiteral(5.0d);
        }

        @Override
        public int getIndex() {
            return 2;
        }
    }

    private static class Null extends ErrorValue {
        private Null() {
        }

        @Override
        public String getText() {
            return "#NULL!";
        }

        @Override
        public byte getCode() {
            return 0;
        }

        @Override
        public ExprResult evaluateResult(EvalContext evalContext) {
            return ExprResult.ERROR_NULL;
        }

        /**
         * Unlike the other subclasses, this returns a shared constant rather than a new literal on
         * each call.
         */
        @Override
        public NumberLiteral getNumber() {
            return NumberLiteral.NULL_ERROR;
        }

        @Override
        public int getIndex() {
            return 3;
        }
    }

    private static class Num extends ErrorValue {
        private Num() {
        }

        @Override
        public String getText() {
            return "#NUM!";
        }

        @Override
        public byte getCode() {
            return 36;
        }

        @Override
        public ExprResult evaluateResult(EvalContext evalContext) {
            return ExprResult.ERROR_NUM;
        }

        @Override
        public NumberLiteral getNumber() {
            return new NumberLiteral(6.0d);
        }

        @Override
        public int getIndex() {
            return 4;
        }
    }

    private static class Ref extends ErrorValue {
        private Ref() {
        }

        /**
         * The only subclass that changes the category mask from the base value of 64.
         */
        @Override
        public int getCategoryMask() {
            return 32;
        }

        @Override
        public String getText() {
            return "#REF!";
        }

        @Override
        public byte getCode() {
            return 23;
        }

        @Override
        public ExprResult evaluateResult(EvalContext evalContext) {
            return ExprResult.ERROR_REF;
        }

        @Override
        public NumberLiteral getNumber() {
            return new NumberLiteral(4.0d);
        }

        @Override
        public int getIndex() {
            return 5;
        }
    }

    private static class Value extends ErrorValue {
        private Value() {
        }

        @Override
        public String getText() {
            return "#VALUE!";
        }

        @Override
        public byte getCode() {
            return 15;
        }

        @Override
        public ExprResult evaluateResult(EvalContext evalContext) {
            return ExprResult.ERROR_VALUE;
        }

        @Override
        public NumberLiteral getNumber() {
            return new NumberLiteral(3.0d);
        }

        @Override
        public int getIndex() {
            return 6;
        }
    }

    /**
     * For the seven codes, this gives the same text as fromCode(code).getText(). Any other code
     * returns null, whereas that chained call would throw NullPointerException.
     */
    static String codeToText(byte code) {
        switch (code) {
            case 0:
                return "#NULL!";
            case 7:
                return "#DIV/0!";
            case 15:
                return "#VALUE!";
            case 23:
                return "#REF!";
            case 29:
                return "#NAME?";
            case 36:
                return "#NUM!";
            case 42:
                return "#N/A";
            default:
                return null;
        }
    }
}
