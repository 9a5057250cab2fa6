/*
 * Parses a string holding one CSS term into a primitive Value. The input passes through a chain of
 * lexer, whitespace filter and history wrapper. readTerm turns the first token into a
 * ComponentValue according to the token type, and parseValue maps that value's kind to a
 * CssFunction that carries the number or unit value and a unit code.
 */
package com.belvovio.parser.internal.c.a.s.internal.counterstyle2;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.c.a.s.internal.lexer.Token;
import com.belvovio.parser.internal.c.a.s.internal.parsing.StringInput;
import com.belvovio.parser.internal.c.a.s.internal.parsing.SyntaxException;
import com.belvovio.parser.internal.c.a.s.internal.parsing.WhitespaceFilter;
import com.belvovio.parser.internal.c.a.s.internal.scanning.CssLexer;
import com.belvovio.parser.internal.c.a.s.internal.scanning.ProductiveHistory;

public class CssValueParser {

    public final Value parseValue(String input) {
        ProductiveHistory ptokenizer = new ProductiveHistory(new WhitespaceFilter(new CssLexer(new StringInput(input))));

        try {
            // Only one token is consumed; anything after the first term is not examined.
            ComponentValue cv = readTerm(ptokenizer.nextToken());
            // Maps the component value kind to the primitive value unit type
            switch (cv.getType()) {
                case 13:
                    // Kind 13 is the only case that reads getNumberValue; every other case reads
                    // getUnitValue.
                    return new CssFunction(cv.getNumberValue(), (short) 1);
                case 14:
                    return new CssFunction(cv.getUnitValue(), (short) 1);
                case 15:
                    return new CssFunction(cv.getUnitValue(), (short) 3);
                case 16:
                    return new CssFunction(cv.getUnitValue(), (short) 4);
                case 17:
                    return new CssFunction(cv.getUnitValue(), (short) 5);
                case 18:
                    return new CssFunction(cv.getUnitValue(), (short) 8);
                case 19:
                    return new CssFunction(cv.getUnitValue(), (short) 6);
                case 20:
                    return new CssFunction(cv.getUnitValue(), (short) 7);
                case 21:
                    return new CssFunction(cv.getUnitValue(), (short) 9);
                case 22:
                    return new CssFunction(cv.getUnitValue(), (short) 10);
                case 23:
                    return new CssFunction(cv.getUnitValue(), (short) 2);
                // Kinds outside 13 to 23 are rejected through ErrorFactory.unsupportedType.
                default:
                    throw ErrorFactory.unsupportedType(cv.getType());
            }
        } catch (SyntaxException e) {
            // A SyntaxException becomes the cause of the CssException and keeps its message.
            throw new CssException(e.getMessage(), e);
        }
    }

    private ComponentValue readTerm(Token token) {
        ComponentValue cv = null;
        // Type 44 goes to parseNumber and type 53 goes to parseDimension, each with the token
        // text; types 67, 68 and 69 all pass the whole token to parseFunction.
        switch (token.getType()) {
            case 44:
                cv = ComponentValueSplitter.parseNumber(null, token.getValue());
                break;
            case 53:
                cv = ComponentValueSplitter.parseDimension(null, token.getValue());
                break;
            case 67:
            case 68:
            case 69:
                cv = ComponentValueSplitter.parseFunction(null, token);
                break;
            default:
                // Type 0 is reported as UnexpectedEndException; every other unhandled type goes
                // through ErrorFactory.unexpectedToken with its type and text.
                if (token.getType() == 0) {
                    throw new UnexpectedEndException(token.getValue());
                } else {
                    throw ErrorFactory.unexpectedToken(token.getType(), token.getValue());
                }
        }
        return cv;
    }
}
