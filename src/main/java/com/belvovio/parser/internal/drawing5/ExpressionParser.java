/*
 * Turns expression text into nodes by trying these in order: empty text as constant 0, a
 * PptCoordinate key, the keyword pi, a split at the first operator outside parentheses, removal of
 * enclosing parentheses, a float literal, and finally a function call. A failed branch returns
 * null, and parseBinary and parseFunction pass a null child straight up, so one bad piece makes
 * the whole result null.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

// Parses an expression string into an ExpressionNode tree.
class ExpressionParser {
    /**
     * Id 0 from this table selects the pi constant in parse.
     */
    private static final NameTable keywords = new NameTable("pi");

    public static ExpressionNode parse(String expressionString) {
        if (StringHelper.isNullOrEmpty(expressionString)) {
            return new ConstantNode(0f);
        }

        if (com.belvovio.parser.internal.drawing5.PptCoordinate.isPptKey(expressionString)) {
            return new com.belvovio.parser.internal.drawing5.PptCoordinate(expressionString);
        }

        switch (keywords.getId(expressionString)) {
            case 0: {
                return new ConstantNode(3.141592653589793f);
            }
        }

        /** Locate operations outside braces. */
        for (int i = 0; i < expressionString.length(); i++) {
            // The leftmost operator outside parentheses becomes the root, and the whole remainder
            // is parsed as its right operand, with no precedence. If both * and + count as
            // operators, 2*3+4 is read as 2*(3+4).
            if (BinaryOperatorNode.isOperator(expressionString.charAt(i))) {
                return parseBinary(expressionString, i);
            }

            switch (expressionString.charAt(i)) {
                case '(': {
                    // skipGroup leaves i on the matching ')' and the loop's i++ then steps past
                    // it. An unclosed group leaves i at the length, which ends the loop.
                    int[] iref = {i};
                    skipGroup(expressionString, iref);
                    i = iref[0];
                    break;
                }

                default: {
                    break;
                }
            }
        }

        // Reached only when no operator lies outside parentheses, so text like (1) is unwrapped
        // and parsed again, while an operator between two groups was already split above.
        if (expressionString.charAt(0) == '(' && expressionString.charAt(expressionString.length() - 1) == ')') {
            return parse(StringHelper.substring(expressionString, 1, expressionString.length() - 2));
        }

        float dd = 0f;
        float value[] = {0f};
        // Text that is not a float literal in the invariant number format is tried as a function
        // call last.
        if (FloatHelper.tryParse(expressionString, 511, InvariantCulture.getNumberFormat(), value)) {
            return new ConstantNode(value[0]);
        }

        return parseFunction(expressionString);
    }

    private static ExpressionNode parseFunction(String expressionString) {
        // Needs a trailing ')' and a first '(' preceded by at least one character, and the name
        // before '(' must pass isSupportedFunction.
        if (expressionString.charAt(expressionString.length() - 1) != ')') {
            return null;
        }

        int functionEnd = StringHelper.indexOf(expressionString, '(');
        if (functionEnd <= 0) {
            return null;
        }

        String function = StringHelper.substring(expressionString, 0, functionEnd);
        if (!MathFunctionNode.isSupportedFunction(function)) {
            return null;
        }

        // For "sin(x)", functionEnd is 3, so the call receives start 4 and second argument 6 - 3 -
        // 2 = 1, which covers the x between the parentheses.
        ExpressionNode operand = parse(StringHelper.substring(expressionString, functionEnd + 1 , expressionString.length() - functionEnd - 2));
        if (operand == null) {
            return null;
        }

        return new MathFunctionNode(function, operand);
    }

    // Moves iref[0] to the parenthesis closing the group, or to the end of the string.
    private static void skipGroup(String expressionString, int[] iref) {
        // The character at iref[0] is '(', so the first step sets the count to 1, and the return
        // happens at the ')' that brings it back to 0.
        int braceCount = 0;
        int i = iref[0];
        while (i < expressionString.length()) {
            switch (expressionString.charAt(i)) {
                case '(': {
                    braceCount++;
                    break;
                }

                case ')': {
                    braceCount--;
                    if (braceCount == 0) {
                        iref[0] = i;
                        return;
                    }

                    break;
                }
                default: {
                    break;
                }
            }

            i++;
        }
        iref[0] = i;
    }

    private static ExpressionNode parseBinary(String expressionString, int i) {
        // An empty side parses as constant 0 rather than null, so a leading or trailing operator
        // yields an operation with 0 as that operand.
        ExpressionNode a = parse(StringHelper.substring(expressionString, 0, i));
        if (a == null) {
            return null;
        }

        ExpressionNode b = parse(StringHelper.substringFrom(expressionString, i + 1));
        if (b == null) {
            return null;
        }

        char tag = expressionString.charAt(i);
        return new BinaryOperatorNode(tag, a, b);
    }
}
