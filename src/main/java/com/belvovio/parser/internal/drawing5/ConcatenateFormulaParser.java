/*
 * Checks one quoted-text part of an '&' concatenation formula against the operands on either side
 * of it, then builds a ConcatenateExpression from those operands and the quoted text. The regex
 * captures an optional '&' before the quotes, the text between them, and an optional '&' after
 * them.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class ConcatenateFormulaParser {
    public static ConcatenateExpression parseConcatenate(Expression valueOfX, Expression valueOfY, String originalValue) {
        RegexSplitter rgx = new RegexSplitter("(&?)\"(.*)\"(&?)");
        RegexMatch match = rgx.match(originalValue);
        String infoText = match.getGroups().get(2).getValue();
        // An operand counts as present only when it is non-null and not an EmptyExpression, and a
        // present left operand needs a captured leading '&'.
        if (!"&".equals(match.getGroups().get(1).getValue()) && valueOfX != null && !ObjectCasts.isOfType(valueOfX, EmptyExpression.class)) {
            throw new CellInvalidFormulaException("Wrong concatenate formula usage. Left argument exist, but no '&' after it.");
        }
        if (!"&".equals(match.getGroups().get(3).getValue()) && valueOfY != null && !ObjectCasts.isOfType(valueOfY, EmptyExpression.class)) {
            throw new CellInvalidFormulaException("Wrong concatenate formula usage. Right argument exist, but no '&' before it.");
        }
        // Example: '&"x"' with a left operand passes, while '"x"' with no operands skips the first
        // two checks and throws here because neither group holds '&'.
        if ("&".equals(match.getGroups().get(1).getValue()) || "&".equals(match.getGroups().get(3).getValue())) {
            if ((valueOfY == null || ObjectCasts.isOfType(valueOfY, EmptyExpression.class)) && (valueOfX == null || ObjectCasts.isOfType(valueOfX, EmptyExpression.class))) {
                throw new CellInvalidFormulaException("Wrong concatenate formula usage. No arguments.");
            }
        } else {
            throw new CellInvalidFormulaException("Wrong concatenate formula usage. No '&' symbols.");
        }
        return new ConcatenateExpression(valueOfX, valueOfY, infoText);
    }
}
