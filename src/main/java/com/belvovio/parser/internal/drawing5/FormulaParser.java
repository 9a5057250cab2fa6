/*
 * Recursive-descent parser that turns the token stream of a Tokenizer2 into an Expression tree,
 * one method per precedence level: comparison, additive, multiplicative, concatenation, postfix
 * percent, prefix unary, range, and finally single operands. All methods share the tokenizer's
 * current token. Each expects it to be the first token of its construct and leaves it on the first
 * token it did not consume, so parse must advance once before descending. Failure is signalled by
 * returning null, which every level passes upward; the step in this class that fails records the
 * reason in errorMessage. Cell, row, column, qualified and range references met along the way are
 * appended to cellReferences for the caller.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.assembly.sheets.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.core.assembly.sheets.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.core.assembly.sheets.internal.helpers.ObjectExtensions;
import com.belvovio.parser.internal.core.assembly.sheets.ms.System.CharExtensions;
import com.belvovio.parser.internal.core.assembly.sheets.ms.System.DoubleExtensions;
import com.belvovio.parser.internal.core.assembly.sheets.ms.System.StringExtensions;

class FormulaParser {
    /**
     * Written only on failure and never cleared, so after a successful parse it still holds any
     * message from an earlier failed parse on the same instance.
     */
    private String errorMessage;
    private final Tokenizer2 tokenizer;
    private final int originRow;
    private final int originColumn;
    /**
     * Value 0 selects StandardReferenceParser, which also receives originRow and originColumn; any
     * other value selects CellReferenceParser, which takes no origin.
     */
    private final int referenceStyle;
    /**
     * Left null by the four-argument constructor; passed to row, column and cell reference parsing
     * but not to qualified references.
     */
    private String worksheetName;
    /**
     * Filled in parse order; a range adds its two endpoint references first, then the
     * RangeReference built from them.
     */
    private final IGenericList<CellReference> cellReferences;

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    private void setErrorMessage(String value) {
        this.errorMessage = value;
    }

    public final IGenericList<CellReference> getCellReferences() {
        return cellReferences;
    }

    public FormulaParser(Tokenizer2 tokenizer, int originRowWhenParsingA1Reference, int originColumnWhenParsingA1Reference, int desiredReferenceStyle) {
        this.tokenizer = tokenizer;
        originRow = originRowWhenParsingA1Reference;
        originColumn = originColumnWhenParsingA1Reference;
        referenceStyle = desiredReferenceStyle;
        cellReferences = new List<CellReference>();
    }

    public FormulaParser(Tokenizer2 tokenizer, int originRow, int originColumn, int desiredReferenceStyle, String worksheetName) {
        this(tokenizer, originRow, originColumn, desiredReferenceStyle);
        this.worksheetName = worksheetName;
    }

    /**
     * Returns the tree only when the whole token stream is consumed; a valid prefix followed by
     * leftover tokens, such as an operand followed by another operand, is reported as an
     * unexpected token and yields null.
     */
    public final Expression parse() {
        // Every parse method reads the current token without advancing first, so the first token
        // must be loaded here.
        tokenizer.advance();
        Expression result = parseComparison();
        if (result == null) {
            return null;
        }
        // token type 0 marks the end of the expression
        if (tokenizer.getTokenType() != 0) {
            setErrorMessage(StringExtensions.format("An unexpected token '{0}' is encountered at position {1}.", tokenizer.getToken(), tokenizer.getTokenStart()));
            return null;
        }
        return result;
    }

    /**
     * Lowest precedence level; comparison operators chain left to right, each taking the additive
     * expression on its right.
     */
    private Expression parseComparison() {
        Expression result = parseAdditive();
        if (result == null) {
            return null;
        }
        if (ObjectExtensions.is(result, ErrorValue.class))
        // an error value is returned without applying further operators
        {
            return result;
        }

        while (true) {
            // The comparison kind is the token type minus 13, so tokens 13 to 18 give kinds 0 to
            // 5; for example token 15 gives kind 2. Any other token ends the chain.
            int symbol;
            switch (tokenizer.getTokenType()) {
                case 13:
                    symbol = 0;
                    break;
                case 14:
                    symbol = 1;
                    break;
                case 15:
                    symbol = 2;
                    break;
                case 16:
                    symbol = 3;
                    break;
                case 17:
                    symbol = 4;
                    break;
                case 18:
                    symbol = 5;
                    break;
                default:
                    return result;
            }
            tokenizer.advance();
            Expression right = parseAdditive();
            if (right == null) {
                return null;
            }
            result = new ComparisonExpression(symbol, result, right);
        }
    }

    /**
     * Token 6 builds operator kind 0 and token 7 kind 1. The loop groups chains left to right: for
     * operands a, b, c joined by two token-7 operators it builds BinaryOperatorNode2(1,
     * BinaryOperatorNode2(1, a, b), c).
     */
    private Expression parseAdditive() {
        Expression result = parseMultiplicative();
        if (result == null) {
            return null;
        }
        if (ObjectExtensions.is(result, ErrorValue.class))
        // an error value is returned without applying further operators
        {
            return result;
        }

        while (true) {
            switch (tokenizer.getTokenType()) {
                case 6:
                    tokenizer.advance();
                    Expression right = parseMultiplicative();
                    if (right == null) {
                        return null;
                    }
                    result = new BinaryOperatorNode2(0, result, right);
                    break;

                case 7:
                    tokenizer.advance();
                    right = parseMultiplicative();
                    if (right == null) {
                        return null;
                    }
                    result = new BinaryOperatorNode2(1, result, right);
                    break;

                default:
                    return result;
            }
        }
    }

    /**
     * Token 8 gives operator kind 2 and token 9 kind 3, grouped left to right as in parseAdditive;
     * operands come from parseConcatenation, so concatenation binds tighter than these operators.
     */
    private Expression parseMultiplicative() {
        Expression result = parseConcatenation();
        if (result == null) {
            return null;
        }
        if (ObjectExtensions.is(result, ErrorValue.class))
        // an error value is returned without applying further operators
        {
            return result;
        }

        while (true) {
            switch (tokenizer.getTokenType()) {
                case 8:
                    tokenizer.advance();
                    Expression right = parseConcatenation();
                    if (right == null) {
                        return null;
                    }
                    result = new BinaryOperatorNode2(2, result, right);
                    break;

                case 9:
                    tokenizer.advance();
                    right = parseConcatenation();
                    if (right == null) {
                        return null;
                    }
                    result = new BinaryOperatorNode2(3, result, right);
                    break;

                default:
                    return result;
            }
        }
    }

    /**
     * Each token 10 joins the next percent-level operand with operator kind 4, grouped left to
     * right.
     */
    private Expression parseConcatenation() {
        Expression result = parsePercent();
        if (result == null) {
            return null;
        }
        if (ObjectExtensions.is(result, ErrorValue.class))
        // an error value is returned without applying further operators
        {
            return result;
        }

        while (tokenizer.getTokenType() == 10) {
            tokenizer.advance();
            Expression right = parsePercent();
            if (right == null) {
                return null;
            }
            result = new BinaryOperatorNode2(4, result, right);
        }
        return result;
    }

    /**
     * Token 11 is postfix and may repeat: two in a row after an operand x give UnaryExpression(5,
     * UnaryExpression(5, x)). Each wrap happens before advancing, as no operand follows the token.
     */
    private Expression parsePercent() {
        Expression result = parseUnary();
        if (result == null) {
            return null;
        }
        if (ObjectExtensions.is(result, ErrorValue.class))
        // an error value is returned without applying further operators
        {
            return result;
        }

        while (tokenizer.getTokenType() == 11) {
            result = new UnaryExpression(5, result);
            tokenizer.advance();
        }
        return result;
    }

    /**
     * Prefix tokens are handled recursively so they can stack. A token 6 prefix is dropped and
     * adds no node, while each token 7 prefix wraps the operand in UnaryExpression kind 1, so two
     * of them give UnaryExpression(1, UnaryExpression(1, x)).
     */
    private Expression parseUnary() {
        if (tokenizer.getTokenType() == 6) {
            tokenizer.advance();
            return parseUnary();
        } else if (tokenizer.getTokenType() == 7) {
            tokenizer.advance();
            Expression result = parseUnary();
            if (result == null) {
                return null;
            }
            return new UnaryExpression(1, result);
        } else {
            return parseRange();
        }
    }

    private Expression parseRange() {
        Expression operand1 = parseOperand();
        Expression operand2;
        // Only one range operator is taken per operand pair; after a range is built, a further
        // token 12 is left for the caller.
        switch (tokenizer.getTokenType()) {
            case 12:
                if (operand1 == null) {
                    return null;
                }
                if (ObjectExtensions.is(operand1, ErrorValue.class))
                // an error value is returned without applying further operators
                {
                    return operand1;
                }
                tokenizer.advance();
                operand2 = parseOperand();
                if (operand2 == null) {
                    return null;
                }
                // Both sides must be plain reference expressions; a literal, function or
                // parenthesized operand on either side makes the range invalid.
                if (ObjectExtensions.is(operand1, CellReferenceExpression.class) == false || ObjectExtensions.is(operand2, CellReferenceExpression.class)
                        == false) {
                    setErrorMessage(StringExtensions.format("An invalid range reference is encountered at position {0}.", tokenizer.getTokenStart()));
                    return null;
                }
                CellReference firstReference = ((CellReferenceExpression) operand1).getReference();
                CellReference secondReference = ((CellReferenceExpression) operand2).getReference();
                // The range takes its worksheet name from the first reference only.
                RangeReference rangeReference = new RangeReference(firstReference, secondReference, firstReference.getWorksheetName());
                operand1 = new CellReferenceExpression(rangeReference);
                cellReferences.addItem(rangeReference);
                break;

            case 23:
                // The operator text is read before advance, which moves on to the next token. The
                // right side is parsed at additive level, so it takes in any following additive,
                // multiplicative, concatenation or percent operators.
                String operator = tokenizer.getToken();
                tokenizer.advance();
                operand1 = ConcatenateFormulaParser.parseConcatenate(operand1, parseAdditive(), operator);
                break;
        }
        return operand1;
    }

    /**
     * Consumes exactly one operand token, except for parentheses and functions, which consume
     * everything through their closing token.
     */
    private Expression parseOperand() {
        Expression expression;

        switch (tokenizer.getTokenType()) {
            case 0:
                setErrorMessage("Unexpected end of the expression.");
                return null;

            case 3:
                // Literal values are converted from the token text before advancing, since advance
                // replaces that text.
                expression = new NumberLiteral(parseNumber(tokenizer.getToken()));
                tokenizer.advance();
                return expression;

            case 4:
                expression = new StringLiteral(parseString(tokenizer.getToken()));
                tokenizer.advance();
                return expression;

            case 2:
                expression = new BooleanLiteral(parseBoolean(tokenizer.getToken()));
                tokenizer.advance();
                return expression;

            case 5:
                expression = new TextLiteral(toText(tokenizer.getToken()));
                tokenizer.advance();
                return expression;

            case 19:
                return parseParenthesized();

            case 21:
                return parseFunction();

            case 1:
                // A name is parsed as the error value "#NAME?".
                return parseName();

            case 24:
                // Each reference token is converted by the style-specific helper below, recorded
                // in cellReferences and wrapped in a CellReferenceExpression.
                CellReference reference = parseCellOperand(tokenizer.getToken());
                expression = new CellReferenceExpression(reference);
                cellReferences.addItem(reference);
                tokenizer.advance();
                return expression;

            case 25:
                reference = parseRowOperand(tokenizer.getToken());
                expression = new CellReferenceExpression(reference);
                cellReferences.addItem(reference);
                tokenizer.advance();
                return expression;

            case 26:
                reference = parseColumnOperand(tokenizer.getToken());
                expression = new CellReferenceExpression(reference);
                cellReferences.addItem(reference);
                tokenizer.advance();
                return expression;

            case 27:
                reference = parseQualifiedOperand(tokenizer.getToken());
                expression = new CellReferenceExpression(reference);
                cellReferences.addItem(reference);
                tokenizer.advance();
                return expression;

            default:
                // Any other token, including a close parenthesis (20) or argument separator (22)
                // where an operand is needed, is an error.
                setErrorMessage(StringExtensions.format("An unexpected token \"{0}\" is encountered at position {1}.", tokenizer.getToken(), tokenizer.getTokenStart()));
                return null;
        }
    }

    /**
     * Case-insensitive: "true" or "True" give true; any other text gives false.
     */
    private boolean parseBoolean(String s) {
        return "TRUE".equals(StringExtensions.toUpper(s));
    }

    /**
     * The number format comes from Cultures.getFormatProvider rather than being fixed in this
     * class.
     */
    private double parseNumber(String s) {
        return DoubleExtensions.parse(s, Cultures.getFormatProvider());
    }

    /**
     * For the quoted token "a""b" the result is a"b.
     */
    private String parseString(String s) {
        // strips the enclosing quotes and unescapes doubled quotes
        return StringExtensions.replace(StringExtensions.substring(s, 1, s.length() - 2), "\"\"", "\"");
    }

    private String toText(String s) {
        return s;
    }

    /**
     * Entered on token 19; the inner expression restarts at the lowest precedence level and token
     * 20 must follow. The result is wrapped in ParenthesizedDelegate, which also keeps it from
     * being used as a range endpoint.
     */
    private Expression parseParenthesized() {
        tokenizer.advance();
        Expression result = parseComparison();
        if (result == null) {
            return null;
        }
        if (tokenizer.getTokenType() != 20) {
            setErrorMessage("The close parenthesis is missed.");
            return null;
        }
        tokenizer.advance();
        return new ParenthesizedDelegate(result);
    }

    /**
     * The name drops every "_xlfn." occurrence and trailing '(' characters, so "_xlfn.ABC("
     * becomes "ABC". The token after the name starts the argument list; token 20 closes it, and
     * token 0 means the close parenthesis is missing.
     */
    private Expression parseFunction() {
        final String prefix = "_xlfn.";
        String functionName = tokenizer.getToken();
        functionName = StringExtensions.replace(functionName, prefix, "");
        functionName = StringExtensions.trimEnd(functionName, new char[] { '(' });

        FunctionNode function = new FunctionNode(functionName);
        // Holds the argument parsed since the last separator, or null when there was none; it
        // decides whether a separator marks a missing argument.
        Expression argument = null;
        tokenizer.advance();
        // For F(,x) the leading separator adds MissingArgument, then x, giving [missing, x]; for
        // F(x,,y) the first separator follows x and adds nothing, the second finds argument null
        // and adds one, giving [x, missing, y]; for F(x,) the separator is followed by token 20,
        // giving [x, missing]. F() gets no children.
        while (true) {
            if (tokenizer.getTokenType() == 20) {
                break;
            } else if (tokenizer.getTokenType() == 0) {
                setErrorMessage(StringExtensions.format("The close parenthesis is missed for the {0} function.", functionName));
                return null;
            } else if (tokenizer.getTokenType() == 22) {
                // Add "missing" argument node to the argument list.
                if (argument == null)
                // Several commas in a row means missed arguments.
                {
                    function.addChild(new MissingArgument());
                }
                argument = null;
                tokenizer.advance();
                if (tokenizer.getTokenType() == 20)
                // The last argument is missed.
                {
                    argument = new MissingArgument();
                    function.addChild(argument);
                }
            } else {
                argument = parseComparison();
                if (argument == null) {
                    return null;
                }
                function.addChild(argument);
            }
        }
        // Consumes the close parenthesis so the caller continues after the call.
        tokenizer.advance();
        return function;
    }

    /**
     * A name token whose first character is a letter becomes the error value "#NAME?", which each
     * operator level above returns at once, leaving any following operator token unconsumed; other
     * name tokens fail.
     */
    private Expression parseName() {
        if (CharExtensions.isLetter(tokenizer.getToken().charAt(0)))
        {
            tokenizer.advance();
            return new ErrorValue("#NAME?");
        }
        setErrorMessage(StringExtensions.format("Undefined symbol sequence '{0}' is encountered at position {1}.", tokenizer.getToken(), tokenizer.getTokenStart()));
        return null;
    }

    /**
     * Style 0 passes originRow here; column references below pass originColumn instead, and cell
     * references pass both, column first.
     */
    private CellReference parseRowOperand(String reference) {
        CellReference result;
        if (referenceStyle == 0) {
            result = StandardReferenceParser.parseRowReference(reference, originRow, worksheetName);
        } else {
            result = CellReferenceParser.parseRowReference(reference, worksheetName);
        }
        return result;
    }

    private CellReference parseColumnOperand(String reference) {
        CellReference result;
        if (referenceStyle == 0) {
            result = StandardReferenceParser.parseColumnReference(reference, originColumn, worksheetName);
        } else {
            result = CellReferenceParser.parseColumnReference(reference, worksheetName);
        }
        return result;
    }

    private CellReference parseCellOperand(String reference) {
        CellReference result;
        if (referenceStyle == 0) {
            result = StandardReferenceParser.parseCellReference(reference, originColumn, originRow, worksheetName);
        } else {
            result = CellReferenceParser.parseCellReference(reference, worksheetName);
        }
        return result;
    }

    /**
     * Qualified references get no worksheetName from this parser.
     */
    private CellReference parseQualifiedOperand(String reference) {
        CellReference result;
        if (referenceStyle == 0) {
            result = StandardReferenceParser.parseQualifiedReference(reference, originColumn, originRow);
        } else {
            result = CellReferenceParser.parseQualifiedReference(reference);
        }
        return result;
    }
}
