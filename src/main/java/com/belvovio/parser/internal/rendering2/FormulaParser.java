/*
 * Turns a formula string into a postfix queue of nodes in stages. A character scanner produces
 * operator and operand tokens, and adjacent pairs of negations are dropped. The TokenResolver then
 * rewrites the token list, an operator-stack pass orders the nodes by precedence, and the resolver
 * builds the final expression from that queue. Names of known functions read their parenthesised
 * arguments straight from the raw text. The tokenizer, output, pending and operatorStack fields
 * are overwritten on each parse, so every call gets a fresh instance.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

/**
 * Parses a formula string into evaluable node trees. Handles token routing,
 * operator precedence, signed-number splitting, and argument parsing.
 * Holds per-parse state; must be invoked once per parse and not reused.
 */
final class FormulaParser {
    /**
     * Function names in the order createFunction's switch expects: the case index must match the
     * position in this list, so adding a name means renumbering the cases after it.
     */
    private static final NameIndex KNOWN_FUNCTIONS = new NameIndex(
        "ABS", "AND", "AVERAGE", "COUNT", "DEFINED", "FALSE", "IF", "INT",
        "MAX", "MIN", "MOD", "NOT", "OR", "PRODUCT", "ROUND", "SIGN", "SUM", "TRUE");

    private FieldLocation context;
    private TokenResolver tokenResolver;

    // Per-parse state.
    private ExpressionReader tokenizer;
    private NodeQueue output;
    private NodeQueue pending;
    private OperatorStack operatorStack;
    /**
     * Separate from the local flag of the same name in tokenize. An opening parenthesis sets it
     * when it is clear. While it is set, emit holds nodes in pending instead of writing them to
     * output.
     */
    private boolean expectOperand;

    /**
     * Private, so parse is the only way to get an instance.
     */
    private FormulaParser(FieldLocation context, TokenResolver tokenResolver) {
        this.context = context;
        this.tokenResolver = tokenResolver;
    }

    /**
     * Parses a formula expression into an operand tree.
     *
     * @param context        The parsing context.
     * @param expression     The raw formula expression.
     * @param tokenResolver  The operator token resolver.
     * @return The parsed operand, or null if the expression could not be parsed.
     * @throws Exception propagated from reading or resolving the expression.
     */
    static NodeQueue parse(FieldLocation context, String expression, TokenResolver tokenResolver)
            throws Exception {
        FormulaParser parser = new FormulaParser(context, tokenResolver);
        return parser.parseExpression(expression);
    }

    /**
     * Either null check stops the pipeline early. A formula that is only "=" fails in tokenize,
     * and a structural error fails in toPostfix.
     */
    private NodeQueue parseExpression(String expression) throws Exception {
        ArrayList<Object> tokens = tokenize(expression);
        if (tokens == null) {
            return null;
        }
        tokens = collapseDoubleNegations(tokens);
        tokens = tokenResolver.resolveTokens(tokens, context);
        NodeQueue postfix = toPostfix(tokens);
        if (postfix == null) {
            return null;
        }
        return tokenResolver.buildExpression(postfix, context, expression);
    }

    /**
     * Drops each adjacent pair of NegateOperator tokens and keeps an odd one. For example, [neg,
     * neg, neg, x] skips indices 0 and 1, then keeps the neg at 2 and the x.
     */
    private static ArrayList<Object> collapseDoubleNegations(ArrayList<Object> tokens) {
        ArrayList<Object> result = new ArrayList<Object>(tokens.size());
        for (int i = 0; i < tokens.size(); ++i) {
            if (isNegationAt(tokens, i) && isNegationAt(tokens, i + 1)) {
                ++i;
                continue;
            }
            ListHelper.add(result, tokens.get(i));
        }
        return result;
    }

    private static boolean isNegationAt(ArrayList<Object> tokens, int index) {
        // Past the end counts as no negation, so a lone trailing negation is kept.
        Object value = (index < tokens.size()) ? tokens.get(index) : null;
        return value instanceof NegateOperator;
    }

    private ArrayList<Object> tokenize(String expression) throws Exception {
        tokenizer = new ExpressionReader(expression);
        ArrayList<Object> tokens = new ArrayList<Object>();
        // True at the start and after any operator except ')'. That is what makes a leading '-' or
        // the '-' in "2*-3" a NegateOperator rather than a SubtractOperator.
        boolean expectOperand = true;

        while (!tokenizer.isAtEnd()) {
            // A leading '=' is skipped only at position 0. An expression holding nothing else
            // yields null.
            if (tokenizer.getPosition() == 0 && tokenizer.getCurrentChar() == '=') {
                tokenizer.advance();
                if (tokenizer.isAtEnd()) {
                    return null;
                }
            }
            tokenizer.skipWhitespace();
            // A backslash ends tokenising, and everything after it is ignored.
            if (tokenizer.isAtEnd() || tokenizer.getCurrentChar() == '\\') {
                break;
            }

            FormulaOperator operator = readOperator(expectOperand);
            if (operator != null) {
                ListHelper.add(tokens, operator);
                expectOperand = !operator.isClosingParenthesis();
            } else {
                ListHelper.add(tokens, readOperand());
                expectOperand = false;
            }
        }
        return tokens;
    }

    /**
     * Rebuilds all the per-parse fields, so calls to it don't share state. Returns null on any
     * structural error instead of throwing.
     */
    private NodeQueue toPostfix(ArrayList<Object> tokens) {
        output = new NodeQueue();
        pending = new NodeQueue();
        operatorStack = new OperatorStack();
        expectOperand = false;
        FormulaOperator negOp = null;
        // Rejects a token list whose first element is both an operator and a node and is not
        // unary.
        if (tokens.size() > 0
                && (negOp = NodeUtils.tryCast(tokens.get(0), FormulaOperator.class)) != null
                && tokens.get(0) instanceof FormulaNode
                && !negOp.isUnary()) {
            return null;
        }

        for (Object item : tokens) {
            FormulaOperator operator = NodeUtils.tryCast(item, FormulaOperator.class);
            if (operator != null) {
                if (!pushOperator(operator)) {
                    return null;
                }
            } else {
                FormulaNode operand = NodeUtils.tryCast(item, FormulaNode.class);
                // Tokens that are neither operators nor nodes are skipped.
                if (operand != null) {
                    pushValue(operand);
                }
            }
        }

        // If the tokens run out while the flag is still set, the parse fails.
        if (expectOperand) {
            return null;
        }

        // Drains what is left on the stack into output. Any stacked operator that is not also a
        // FormulaNode makes the whole parse fail.
        while (operatorStack.getCount() > 0) {
            FormulaOperator op = operatorStack.pop();
            FormulaNode operand = NodeUtils.tryCast(op, FormulaNode.class);
            if (operand == null) {
                return null;
            }
            emit(operand);
        }
        return output;
    }

    /**
     * The order of the checks matters: ">=" is tried before ">", and "<=" and "<>" before "<", so
     * two-character operators aren't split in two.
     */
    private FormulaOperator readOperator(boolean expectOperand) {
        if (tokenizer.tryConsume("+")) {
            return new AddOperator();
        }
        if (tokenizer.tryConsume("-")) {
            return expectOperand ? new NegateOperator() : new SubtractOperator();
        }
        if (tokenizer.tryConsume("%")) {
            return new PercentOperator();
        }
        if (tokenizer.tryConsume("*")) {
            return new MultiplyOperator();
        }
        if (tokenizer.tryConsume("/")) {
            return new DivideOperator();
        }
        if (tokenizer.tryConsume("^")) {
            return new PowerOperator();
        }
        if (tokenizer.tryConsume("=")) {
            return new EqualOperator();
        }
        if (tokenizer.tryConsume(">=")) {
            return new GreaterOrEqualOperator();
        }
        if (tokenizer.tryConsume(">")) {
            return new GreaterOperator();
        }
        if (tokenizer.tryConsume("<=")) {
            return new LessOrEqualOperator();
        }
        if (tokenizer.tryConsume("<>")) {
            return new NotEqualOperator();
        }
        if (tokenizer.tryConsume("<")) {
            return new LessOperator();
        }
        if (tokenizer.tryConsume("(")) {
            return new OpenParenthesis();
        }
        if (tokenizer.tryConsume(")")) {
            return new CloseParenthesis();
        }
        return null;
    }

    /**
     * Handles parentheses first. When an opening parenthesis arrives with the flag already set,
     * the held nodes are flushed to output; otherwise the flag is set.
     */
    private boolean pushOperator(FormulaOperator operator) {
        if (operator.isOpeningParenthesis()) {
            if (expectOperand) {
                flushPending();
            } else {
                expectOperand = true;
            }
        }

        if (operatorStack.getCount() == 0 || operator.isOpeningParenthesis()) {
            operatorStack.push(operator);
            return true;
        }

        // Pops and emits until the matching opening parenthesis, which is discarded. A popped
        // operator that isn't a node fails the parse. With no opener on the stack, the ')' is
        // simply consumed.
        if (operator.isClosingParenthesis()) {
            while (operatorStack.getCount() > 0) {
                FormulaOperator top = operatorStack.pop();
                if (!top.isOpeningParenthesis()) {
                    FormulaNode operand = NodeUtils.tryCast(top, FormulaNode.class);
                    if (operand != null) {
                        emit(operand);
                    } else {
                        return false;
                    }
                } else {
                    // If the flag is still set when the group closes, it is cleared and a
                    // NegateOperator(true) is emitted, which flushes the held nodes first.
                    if (expectOperand) {
                        expectOperand = false;
                        emit(new NegateOperator(true));
                    }
                    return true;
                }
            }
            return true;
        }

        // A binary or postfix operator clears the flag, so later emits go straight to output.
        if (expectOperand && (!operator.isUnary() || operator.isPostfix())) {
            expectOperand = false;
        }

        while (operatorStack.getCount() > 0) {
            // An operator is popped while its precedence value is at or below the incoming one. So
            // a smaller value binds tighter, and equal values emit the stacked operator first,
            // which makes them left-associative.
            if (operator.getPrecedence() >= operatorStack.peek().getPrecedence()) {
                emit((FormulaNode) operatorStack.pop());
            } else {
                break;
            }
        }
        operatorStack.push(operator);
        return true;
    }

    /**
     * A known function name not followed by '(' is returned with no arguments. Other names are
     * tried as numbers first and otherwise become identifiers.
     */
    private FormulaNode readOperand() throws Exception {
        String name = readName();
        BinaryFunction binaryFunc = createFunction(name);
        if (binaryFunc != null) {
            tokenizer.skipWhitespace();
            if (!tokenizer.isAtEnd() && tokenizer.getCurrentChar() == '(') {
                readFunctionArgs(binaryFunc);
            }
            return binaryFunc;
        }

        NumericValue2 number = NumericValue2.tryParse(name);
        if (number != null) {
            return number;
        }
        return new IdentifierNode(name);
    }

    private void pushValue(FormulaNode operand) {
        // Numeric literals leave the pending sign state as it is; any other
        // operand clears it.
        if (expectOperand && !(operand instanceof NumericValue2)) {
            expectOperand = false;
        }
        emit(operand);
    }

    /**
     * While the flag is set, nodes wait in pending. The first emit after it clears writes them out
     * ahead of the new node, in their original order.
     */
    private void emit(FormulaNode nodze) {
        if (expectOperand) {
            pending.add(nodze);
        } else {
            flushPending();
            output.add(nodze);
        }
    }

    private void flushPending() {
        while (pending.getCount() != 0) {
            output.add(pending.removeNext());
        }
    }

    private static BinaryFunction createFunction(String name) {
        // The lookup is case-insensitive because the name is upper-cased first. Any index outside
        // 0–17 means the name is not a function.
        switch (KNOWN_FUNCTIONS.indexOf(name.toUpperCase())) {
            case 0: return new AbsFunction();
            case 1: return new AndFunction();
            case 2: return new AverageFunction();
            case 3: return new CountFunction();
            case 4: return new DefinedFunction();
            case 5: return new FalseFunction();
            case 6: return new IfFunction();
            case 7: return new IntFunction();
            case 8: return new MaxFunction();
            case 9: return new MinFunction();
            case 10: return new ModFunction();
            case 11: return new NotFunction();
            case 12: return new OrFunction();
            case 13: return new ProductFunction();
            case 14: return new RoundFunction();
            case 15: return new SignFunction();
            case 16: return new SumFunction();
            case 17: return new TrueFunction();
            default: return null;
        }
    }

    /**
     * Scans from the character after '(' to the next quote, parenthesis or list separator. Inside
     * quotes only '"' is sought, so parentheses and separators in string literals are ignored.
     * Nested parentheses raise depth, so only a separator or ')' at depth 0 ends an argument.
     */
    private void readFunctionArgs(BinaryFunction function) throws Exception {
        int depth = 0;
        boolean outsideString = true;
        char delimiter = NumberFormatter.getListSeparator();
        char dsep = NumberFormatter.getGroupSeparator();
        char[] markers = new char[4];
        markers[0] = '"';
        markers[1] = '(';
        markers[2] = ')';
        markers[3] = delimiter;
        // When the list separator is also the group separator, segments go through readArgSegment,
        // which can glue digit groups back into one number. Otherwise each segment is trimmed and
        // added as it stands.
        boolean mergeInts = delimiter == dsep;
        char[] inQuoteMarkers = new char[1];
        inQuoteMarkers[0] = '"';

        tokenizer.advance();
        int argStart = tokenizer.getPosition();
        String accum = "";
        char[] activeMarkers = markers;
        while (!tokenizer.isAtEnd() && tokenizer.seekAny(activeMarkers)) {
            char c = tokenizer.getCurrentChar();
            switch (c) {
                case '"':
                    activeMarkers = outsideString ? inQuoteMarkers : markers;
                    outsideString = !outsideString;
                    break;
                case '(':
                    ++depth;
                    break;
                case ')':
                    // The ')' at depth 0 closes the call. The last segment is handled, the reader
                    // moves past the parenthesis, and any number still being accumulated is added.
                    if (depth == 0) {
                        if (mergeInts) {
                            accum = readArgSegment(function, argStart, accum);
                        } else {
                            addSegment(function, argStart);
                        }
                        tokenizer.advance();
                        if (StringHelper.hasText(accum)) {
                            addArgument(function, accum);
                        }
                        return;
                    }
                    --depth;
                    break;
                default:
                    if (depth == 0) {
                        if (mergeInts) {
                            accum = readArgSegment(function, argStart, accum);
                        } else {
                            addSegment(function, argStart);
                        }
                        // The next argument starts after the separator, which is not part of
                        // either argument.
                        argStart = tokenizer.getPosition() + 1;
                    }
                    break;
            }
            tokenizer.advance();
        }

        // Reached only if the text ends before the closing parenthesis. The accumulated value and
        // the remaining text are both added.
        if (StringHelper.hasText(accum)) {
            addArgument(function, accum);
        }
        addSegment(function, argStart);
    }

    /**
     * Returns the number text still open for joining, or "" once everything has been added. A
     * non-number with an operator and exactly 3 digits is still joined, and any other non-number
     * adds both the pending value and itself.
     */
    private String readArgSegment(BinaryFunction function, int segStart, String accum)
            throws Exception {
        int argLen = tokenizer.getPosition() - segStart;
        String segment = tokenizer.getExpression().substring(segStart, segStart + argLen);
        FormulaToken tok = new FormulaToken(segment);
        if (!tok.isNumber()) {
            if (tok.hasOperator() && tok.getDigitCount() == 3) {
                return joinSegments(accum, tok);
            }
            if (StringHelper.hasText(accum)) {
                addArgument(function, accum);
            }
            addArgument(function, tok.getText());
            return "";
        }

        String next;
        // A leading space, a body, a sign, or other than 3 digits start a new value. Otherwise the
        // segment joins the group. With ',' as both separators, "1" then "234" join to "1,234".
        if (tok.hasLeadingSpace()
                || tok.hasBody()
                || tok.isNegative()
                || tok.getValueLength() != 3) {
            if (StringHelper.hasText(accum)) {
                addArgument(function, accum);
            }
            next = tok.getText();
        } else {
            next = joinSegments(accum, tok);
        }

        // A unit, a decimal point or trailing space ends the number. It is added now, so the next
        // segment can't extend it.
        if (tok.hasUnit() || tok.hasDecimalPoint() || tok.hasTrailingSpace()) {
            addArgument(function, next);
            return "";
        }
        return next;
    }

    private static String joinSegments(String accum, FormulaToken tok) {
        // The group separator that splitting removed is put back only between two non-empty parts.
        // With empty accum the result is just the token text.
        String sep = (StringHelper.isNullOrEmpty(accum)
                || StringHelper.isNullOrEmpty(tok.getText()))
                ? ""
                : Character.toString(NumberFormatter.getGroupSeparator());
        return MessageFormatter.concat(accum, sep, tok.getText());
    }

    private void addSegment(BinaryFunction function, int segStart) throws Exception {
        int argLen = tokenizer.getPosition() - segStart;
        String segment = tokenizer.getExpression().substring(segStart, segStart + argLen);
        addArgument(function, MessageFormatter.trim(segment));
    }

    private void addArgument(BinaryFunction function, String value) throws Exception {
        // Functions that take references first try the text as a cell reference. If no reference
        // results, the text is evaluated as a value instead.
        if (function.acceptsReferences()) {
            FormulaNode reference = CellContentResolver.resolve(context, value, true);
            if (reference != null) {
                function.getArguments().add(reference);
                return;
            }
        }
        EvalResult resolved = GeometryUtils.evaluate(context, value);
        function.getArguments().add(resolved);
    }

    /**
     * Reads up to the first operator or terminator character. Whitespace before any name character
     * is skipped. After one, it marks the name complete, so "AB CD" yields "AB" and leaves the
     * reader at 'C'. The decimal separator is always appended, so "1.5" stays whole.
     */
    private String readName() {
        StringBuilder sb = new StringBuilder();
        boolean seenLetter = false;
        boolean done = false;
        while (tokenizer.getPosition() < tokenizer.getExpression().length()) {
            char c = tokenizer.getCurrentChar();
            int action = classifyChar(c, sb);
            boolean stop = false;
            switch (action) {
                case 0:
                    if (!done) {
                        seenLetter = true;
                        sb.append(c);
                        break;
                    }
                    stop = true;
                    break;
                case 1:
                    if (seenLetter) {
                        done = true;
                    }
                    break;
                case 2:
                    stop = true;
                    break;
                case 3:
                    sb.append(c);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            if (stop) {
                break;
            }
            tokenizer.advance();
        }

        return MessageFormatter.trim(sb.toString());
    }

    private int classifyChar(char c, StringBuilder sb) {
        // A whitespace character that is also the group separator doesn't count as whitespace. It
        // falls through and stays part of the name, which keeps space-grouped numbers together.
        if (ListHelper.isWhitespace(c) && (c != NumberFormatter.getGroupSeparator())) {
            return 1;
        } else if (isTokenChar(c, sb)) {
            return 2;
        }
        // Holds the decimal separator. It is only matched when it is a single character.
        String thsep = NumberFormatter.getDecimalSeparator();
        if (thsep.length() == 1 && c == thsep.charAt(0)) {
            return 3;
        }
        return 0;
    }

    private boolean isTokenChar(char c, StringBuilder sb) {
        switch (c) {
            case '+':
            case '-':
            case '*':
            case '/':
            case '(':
            case ')':
            case '<':
            case '>':
            case '=':
            case '^':
            case '%':
            case '\\':
                return true;
            default:
                // When the resolver reports a terminator, the reader steps past it, so that
                // character is consumed here and never read as an operator. This makes
                // classifyChar move the reader as a side effect.
                if (tokenResolver.isNameTerminator(c, tokenizer.getExpression(), tokenizer.getPosition(), sb)) {
                    tokenizer.advance();
                    return true;
                }
                return false;
        }
    }
}
