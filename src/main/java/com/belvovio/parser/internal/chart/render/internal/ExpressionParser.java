/*
 * Turns expression text into an expression tree by recursive descent. One token of lookahead is
 * held in tokenKind and tokenText; advance() fills it either by scanning characters through the
 * ParserBase cursor or by replaying tokens queued in pushedBack. The entry points parse,
 * parseInClause and parseAssignment each call beginParse first and expectEnd last, and parse
 * values starting at parseConditional, which descends through one method per precedence level down
 * to literals, identifiers and member chains. Speculative steps such as casts, dotted type names,
 * lambdas and named initializers record the tokens they read and rewind through restoreTokens when
 * the guess fails. Most nodes are built through factory().
 */
package com.belvovio.parser.internal.chart.render.internal;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Token kinds are plain ints: 1 is end of input, 2 an identifier (keywords included), 3 a string,
 * 4 a double, 35 a char and 36 a float. Integer literals carry bit 0x10000, plus 0x20000 for
 * hexadecimal and 0x40000 for an L suffix. Operator and punctuation codes are the ones assigned in
 * advance, e.g. 8 '(', 9 ')', 14 '.', 18 '=', 32 '=>'.
 */
final class ExpressionParser extends ParserBase
{
    // Fields.
    private int tokenKind;
    /**
     * Together with tokenKind this is the single token of lookahead: each parse method starts with
     * the first token of its construct current and returns with the token after that construct
     * current.
     */
    private String tokenText;
    /**
     * Tokens to replay before any more input is read; advance pops from the front and sets the
     * field back to null once the list is empty, so null means "read from the input".
     */
    private LinkedList<ExpressionParser.Token> pushedBack;

    // Expression constant instances.
    private static Expression trueConstant = ConstantExpressions.of(Boolean.TRUE);
    /**
     * Shared nodes that parseIdentifier returns for the keywords true, false and null without
     * calling the factory.
     */
    private static Expression falseConstant = ConstantExpressions.of(Boolean.FALSE);
    private static Expression nullConstant = ConstantExpressions.NULL;    
    
    // Index of keywords.
    private static final NameIndex keywords = new NameIndex("true", "false", "null", "new", "in");

    // Parse expression to ast tree.
    @Override
    protected final Expression parse() throws Exception
    {
        // The whole input must form one conditional expression, the lowest precedence level, and
        // expectEnd rejects anything left after it.
        beginParse();
        Expression expr = parseConditional();
        expectEnd();
        return expr;
    }

    /**
     * Whitespace is skipped here as well as in advance so that input made only of spaces is
     * reported as empty before any token is read; advance then loads the first token.
     */
    private void beginParse()
    {
        skipWhitespace();
        
        if (current() == endChar())
            throw new OperatorException("An expression can not be empty.");
        
        advance();
    }


    /**
     * The input is accepted when the current token is the end token, or when its text is the
     * single end character; any other leftover token, such as the b in "a b", raises the error.
     */
    private void expectEnd()
    {
        if (tokenKind == 1)
            return;
        
        if (!(tokenText.length() == 1 && tokenText.charAt(0) == endChar()))
            throw new OperatorException("Unexpected end of expression.");
    }

    /**
     * The top of the precedence ladder: conditional, then ??, ||, &&, |, ^, &, equality,
     * relational, shift, additive, multiplicative, unary and primary, each level calling the next
     * tighter one for its operands.
     */
    private Expression parseConditional() throws Exception
    {
        Expression cond = parseNullCoalesce();
        if (tokenKind == 20)
        {
            advance();
            // Both branches recurse into parseConditional, so "a ? b : c ? d : e" nests the second
            // conditional inside the false branch.
            Expression positive = parseConditional();
            // expectToken only checks the kind and never advances, so the ':' is stepped over
            // explicitly before the false branch.
            expectToken(16, "Colon is expected.");
            
            advance();
            Expression negative = parseConditional();
            cond = factory().conditional(cond, positive, negative, location());
        }
            
        return cond;
    }

    
    private Expression parseNullCoalesce() throws Exception
    {
        Expression expr = parseLogicalOr();
        if (tokenKind == 42)
        {
            advance();
            // The right operand recurses into this method instead of looping, making ??
            // right-associative: "a ?? b ?? c" becomes a ?? (b ?? c).
            Expression right = parseNullCoalesce();
            expr = factory().nullCoalesce(expr, right, location());
        }
        
        return expr;
    }


    /**
     * Binary levels from here down loop instead of recursing, so they associate to the left: "a ||
     * b || c" becomes (a || b) || c.
     */
    private Expression parseLogicalOr() throws Exception
    {
        Expression expr = parseLogicalAnd();
        while (tokenKind == 31)
        {
            advance();
            Expression right = parseLogicalAnd();
            expr = factory().logicalOr(expr, right, location());
        }
        
        return expr;
    }


    private Expression parseLogicalAnd() throws Exception
    {
        Expression expr = parseBitwiseOr();
        while (tokenKind == 27)
        {
            advance();
            Expression right = parseBitwiseOr();
            expr = factory().logicalAnd(expr, right, location());
        }
        
        return expr;
    }


    /**
     * The bitwise levels sit between the logical ones and equality, so "a | b && c" parses as (a |
     * b) && c.
     */
    private Expression parseBitwiseOr() throws Exception
    {
        Expression expr = parseBitwiseXor();
        while (tokenKind == 25)
        {
            advance();
            Expression right = parseBitwiseXor();
            expr = factory().bitwiseOr(expr, right, location());
        }
        
        return expr;
    }


    private Expression parseBitwiseXor() throws Exception
    {
        Expression expr = parseBitwiseAnd();
        while (tokenKind == 38)
        {
            advance();
            Expression right = parseBitwiseAnd();
            expr = factory().bitwiseXor(expr, right, location());
        }
        
        return expr;
    }


    /**
     * Because '&' binds looser than equality, "a & b == c" parses as a & (b == c).
     */
    private Expression parseBitwiseAnd() throws Exception
    {
        Expression expr = parseEquality();
        while (tokenKind == 7)
        {
            advance();
            Expression right = parseEquality();
            expr = factory().bitwiseAnd(expr, right, location());
        }
        
        return expr;
    }


    private Expression parseEquality() throws Exception
    {
        Expression expr = parseRelational();
        while (tokenKind == 29 || tokenKind == 26)
        {
            // The operator kind is copied before advance overwrites tokenKind; the default case
            // cannot be reached because the loop condition admits only kinds 29 and 26.
            int id = tokenKind;
            advance();
            Expression right = parseRelational();
            switch (id)
            {
                case 29:
                    expr = factory().equal(expr, right, location());
                    break;
                case 26:
                    expr = factory().notEqual(expr, right, location());
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
        
        return expr;
    }


    /**
     * Relational operators bind looser than shifts and tighter than equality, so "a == b < c << 1"
     * parses as a == (b < (c << 1)).
     */
    private Expression parseRelational() throws Exception
    {
        Expression expr = parseShift();
        while (tokenKind == 19 ||tokenKind == 30 || tokenKind == 17 || tokenKind == 28)
        {
            int id = tokenKind;
            advance();
            Expression right = parseShift();
            
            switch (id)
            {
                case 17:
                    expr = factory().lessThan(expr, right, location());
                    break;
                case 19:
                    expr = factory().greaterThan(expr, right, location());
                    break;
                case 28:
                    expr = factory().lessOrEqual(expr, right, location());
                    break;
                case 30:
                    expr = factory().greaterOrEqual(expr, right, location());
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
        
        return expr;
    }


    private Expression parseShift() throws Exception
    {
        Expression expr = parseAdditive();
        while (tokenKind == 40 || tokenKind == 41)
        {
            int id = tokenKind;
            advance();
            Expression right = parseAdditive();
            
            switch (id)
            {
                case 40:
                    expr = factory().shiftLeft(expr, right, location());
                    break;
                case 41:
                    expr = factory().shiftRight(expr, right, location());
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
        
        return expr;
    }


    /**
     * Kind 13 is the same '-' token that parseUnary treats as negation; here it is only reached
     * after a complete left operand, so "a - b" subtracts while "- b" negates.
     */
    private Expression parseAdditive() throws Exception
    {
        Expression expr = parseMultiplicative();
        while (tokenKind == 11 || tokenKind == 13)
        {
            int id = tokenKind;
            advance();
            Expression right = parseMultiplicative();
                
            switch (id)
            {
                case 11:
                    expr = factory().add(expr, right, location());
                    break;
                case 13:
                    expr = factory().subtract(expr, right, location());
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
        
        return expr;
    }


    private Expression parseMultiplicative() throws Exception
    {
        // Operands come from parseUnary, so "-a * b" multiplies (-a) by b.
        Expression expr = parseUnary();
        while (tokenKind == 10 || tokenKind == 15 || tokenKind == 6)
        {
            int id = tokenKind;
            advance();
            
            Expression right = parseUnary();            
            switch (id)
            {
                case 10:
                    expr = factory().multiply(expr, right, location());
                    break;
                case 15:
                    expr = factory().divide(expr, right, location());
                    break;
                case 6:
                    expr = factory().modulo(expr, right, location());
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
        
        return expr;
    }


    private Expression parseUnary() throws Exception
    {
        // Any other token is left to parsePrimary. The lexer never folds a sign into a number, so
        // "-2" becomes a negate node around the constant 2.
        if (tokenKind != 13 && tokenKind != 5 && tokenKind != 39)
            return parsePrimary();
        
        Expression expr;
        int id = tokenKind;
        
        advance();
        // The prefix operators recurse into this method, so "!!a" and "- -a" nest one node per
        // operator.
        Expression op = parseUnary();
        
        switch (id)
        {
            case 5:
                expr = factory().not(op, location());
                break;
            case 39:
                expr = factory().bitwiseNot(op, location());
                break;
            case 13:
                expr = factory().negate(op, location());
                break;
            default:
                throw new IllegalStateException();
        }
        
        return expr;
    }


    private Expression parsePrimary() throws Exception
    {
        // parseOperand returns null for a token that cannot start an operand. parseMemberChain
        // turns a leading '[' into an indexer on the implicit target, so "[0]" alone parses, while
        // a leading '.' or any other token keeps null and reaches the error, as in "a + )".
        Expression expr = parseMemberChain(parseOperand());
        if (expr == null)
            throw new OperatorException("An expression is expected.");
        
        // Once a '?.' or '?[' appears, the rest of the chain, plain '.' and '[' steps included, is
        // parsed by parsePostfixChain instead of parseMemberChain.
        if (tokenKind == 21 || tokenKind == 22)
            expr = parsePostfixChain(expr);
        
        return expr;
    }


    /**
     * Dispatches on the current token kind; parenthesized expressions and casts both go through
     * kind 8.
     */
    private Expression parseOperand() throws Exception
    {
        switch (tokenKind)
        {
            case 3:
                return parseStringLiteral();

            case 35:
                return parseCharLiteral();

            case 4:
                return parseDoubleLiteral();

            case 36:
                return parseFloatLiteral();

            case 2:
                return parseIdentifier();

            case 8:
                return parseParenthesized();

            default:
                // Integer literal kinds vary with their flags (0x10000, 0x30000, 0x50000 or
                // 0x70000), so they are recognized by the shared 0x10000 bit rather than by a case
                // label.
                if ((tokenKind & 0x10000) != 0)
                    return parseNumericLiteral();

                return null;
        }
    }

    private Expression parseStringLiteral()
    {
        // The token text of a string literal is already unescaped and stripped of its quotes by
        // readStringBody.
        return pushConstant(tokenText);
    }

    private Expression parseCharLiteral()
    {
        // readStringBody guarantees a char literal's text holds exactly one char.
        return pushConstant(Character.valueOf(tokenText.charAt(0)));
    }


    private Expression parseFloatLiteral()
    {
        float value = NumberFormatter.parseFloat(tokenText);
        // A NaN result is taken as a failed parse and reported with the token text.
        if (Float.isNaN(value))
            throwInvalidLiteral(float.class);
            
        return pushConstant(Float.valueOf(value));
    }


    private Expression parseDoubleLiteral()
    {
        double value = NumberFormatter.parseDouble(tokenText);
        if (Double.isNaN(value))
            throwInvalidLiteral(double.class);
        
        return pushConstant(Double.valueOf(value));
    }


    /**
     * The flags come from the scanner: "0x1FL" is lexed with kind 0x70000, so both hex and force64
     * are true.
     */
    private Expression parseNumericLiteral()
    {
        boolean hex = (tokenKind & 0x20000) != 0;
        boolean force64 = (tokenKind & 0x40000) != 0;
        
        return parseIntegerLiteral(hex, force64);
    }


    /**
     * throwInvalidLiteral always throws, so the value is only used when parsing succeeded. Values
     * up to Integer.MAX_VALUE become Integer unless an L suffix was read: "2147483647" gives an
     * Integer, "2147483648" and "5L" give a Long.
     */
    private Expression parseIntegerLiteral(boolean hex, boolean force64)
    {
        long integer = 0;
        try
        {
            integer = hex ? NumberFormatter.parseHexLong(tokenText) : NumberFormatter.parseLong(tokenText);
        }
        catch (Exception e)
        {
            throwInvalidLiteral(long.class);
        }
        
        if (!force64 && integer <= Integer.MAX_VALUE)
            return pushConstant(Integer.valueOf((int) integer));
        
        return pushConstant(Long.valueOf(integer));
    }


    /**
     * The token text is read by the caller before this call; advance runs after the node is built
     * so the caller continues at the token following the literal.
     */
    private Expression pushConstant(Object value)
    {
        Expression constant = factory().constant(value);
        advance();
        
        return constant;
    }


    /**
     * Always throws; the message names the offending token text and the target type.
     */
    private void throwInvalidLiteral(Class clazz)
    {
        throw new OperatorException(MessageFormatter.format(
            "Literal '{0}' does not represent a valid {1} value.", tokenText, clazz));
    }


    /**
     * Entered with '(' current. A type name directly inside is tried as a cast, as in "(int)x" or
     * "(T[])x"; anything else, such as "(a + b)", is parsed as a grouped expression and returned
     * without a wrapping node.
     */
    private Expression parseParenthesized() throws Exception
    {

        // Move past '('.
        advance();
        Class asType;
        if (tokenKind == 2)
        {
            if ((asType = tryParseTypeName()) != null)
            {
                // tryParseTypeName leaves the type's last identifier current, so the capture
                // starts there and a failed cast rewinds to that token.
                LinkedList<ExpressionParser.Token> stack = captureTokens();
                
                asType = parseTypeWithRank(asType, stack);
                if (tokenKind == 9)
                {
                    // Cast expressions.
                    advance();
                    // The cast operand is read with parseUnary, so "(int)a + b" casts only a
                    // before the addition.
                    return factory().cast(parseUnary(), asType, location());
                }

                // Not a cast: the tokens read since the capture are replayed and parseConditional
                // reparses from the identifier where the capture began.
                restoreTokens(stack);
            }
        }
        
        Expression expr = parseConditional();
        // The closing parenthesis is required; "(a b" fails here because b is neither ')' nor an
        // operator.
        expectToken(9, "Closing parenthesis or operator is expected.");
        advance();
        
        return expr;
    }


    /**
     * The new list always begins with the current token, so rewinding with it makes that token
     * current again.
     */
    private LinkedList<ExpressionParser.Token> captureTokens()
    {
        LinkedList<ExpressionParser.Token> stack = new LinkedList<ExpressionParser.Token>();
        captureToken(stack);
        return stack;
    }


    private void captureToken(LinkedList<ExpressionParser.Token> stack)
    {
        stack.addLast(new ExpressionParser.Token(tokenKind, tokenText));
    }


    /**
     * The first captured token is popped by advance at once, so after the call the token that was
     * current at capture time is current again, followed by the rest of the capture and then any
     * tokens that were still queued.
     */
    private void restoreTokens(LinkedList<ExpressionParser.Token> stack)
    {
        // Tokens still waiting in the 'pushBack' stack are appended
        // after the captured ones; then reading restarts from the captured stack.
        if (pushedBack != null)
        {
            while (pushedBack.size() != 0)
                stack.addLast(pushedBack.removeFirst());
        }
        
        pushedBack = stack;
        advance();
    }


    /**
     * Names resolve in this order: lambda parameter in scope, type name (static member access),
     * the literal keywords and 'new', any other keyword as an error, and finally a member or
     * method of the implicit target.
     */
    private Expression parseIdentifier() throws Exception
    {
        // A non-null result means the name belongs to a parameter; the parameter node itself is
        // returned as the operand.
        LambdaParam param = createParam(tokenText); 
        
        if (param != null)
        {
            advance();
            return param;
        }
        
        Class type;
        
        // On success the current token is the last identifier of the type name, which
        // parseStaticMemberAccess moves past.
        if ((type = tryParseTypeName()) != null)
            return parseStaticMemberAccess(type);
        
        switch (keywords.indexOf(tokenText))
        {
            case 0:
                advance();
                return trueConstant;
            case 1:
                advance();
                return falseConstant;
            case 2:
                advance();
                return nullConstant;
            case 3:
                return parseNewExpression();
            
        }
        
        // Keyword indices 0 to 3 have returned above, so this rejects the remaining keyword, 'in',
        // when it appears as an operand.
        if (isKeyword(tokenText))
            throw new OperatorException(MessageFormatter.format("Illegal usage of keyword '{0}'.", tokenText));

        // Identifier -> member or method of the implicit target.
        return parseQualifiedCall(null, implicitTarget());
    }


    /**
     * Returns the matched type with the last identifier of its name current, or null with the
     * starting identifier current again. A simple name is tried first; otherwise dotted prefixes
     * grow one segment at a time and the first one that matches wins, so for "p.A.B" a match on
     * "p.A" stops at A and leaves ".B" unread.
     */
    private Class tryParseTypeName()
    {
        // The current identifier is a type name in simple form.
        // -> check for qualified name.
        Class clazz;
        LinkedList<ExpressionParser.Token> stack;
        if ((clazz = matchQualifiedType(tokenText)) != null)
            return clazz;
            
        // The capture holds the starting identifier so a failed search can rewind to it.
        stack = captureTokens();

        // Check for qualified (=dotted) type name.
        // Simple jump back if fails.
        StringBuilder builder = new StringBuilder(tokenText);
        
        for (;;)
        {
            // Every token read in the loop is captured, including the one that ends it, so the
            // rewind replays all of them in order.
            advanceAndCapture(stack);
            if (tokenKind != 14)
                break;
            
            // Build dotted name.
            NodeUtils.append(builder, tokenText);
            advanceAndCapture(stack);
            
            // Check for an identifier ('simple' part of the dotted name).
            if (tokenKind == 2)
            {
                // Ident dot ...
                NodeUtils.append(builder, tokenText);
                // Only identifier segments trigger a lookup; a dot followed by anything else ends
                // the search and rewinds.
                if ((clazz = matchQualifiedType(builder.toString())) != null)
                    return clazz;
            }
            else
                break;
        }
        
        // If we have come here, no type name was recognized.
        restoreTokens(stack);
        
        return null;
    }

    /**
     * Accepted forms: "new T[] { 1, 2 }", "new T(args)", "new T(args) { X = 1 }", "new T { X = 1
     * }" and "new { a.b, X = 1 }". An identifier after 'new' must name a type or parseTypeOrFail
     * throws.
     */
    private Expression parseNewExpression() throws Exception
    {
        Class clazz = null;
        Expression constructor = null;
        
        // Move past the 'new' keyword.
        advance();
        if (tokenKind == 2)
        {
            if ((clazz = parseTypeOrFail()).isArray())
            {
                // Array initializer -> return immediately (no member init allowed).
                expectToken(33, "An array initializer is expected.");
                
                // The array form ends here: elements are any conditional expressions between
                // braces, an empty "{}" is allowed, and no member initializer may follow.
                Expression[] args = parseDelimitedArguments((Expression) null, false, 34, "Closing brace or comma is expected.");
                return factory().arrayInit(clazz, args);
            }

            if (tokenKind == 8)
            {
                // The null qualifier means constructor arguments are parsed as plain expressions,
                // with no lambda detection.
                constructor = factory().newObject(clazz, parseArguments((Expression) null, false), location());
            }
        }
        
        // Without an argument list braces are mandatory; clazz is still null only when 'new' was
        // not followed by an identifier, which selects the anonymous-object message.
        if (constructor == null)
        {
            if (tokenKind != 33)
            {
                throw new OperatorException(clazz != null ? "An argument list or object initializer is expected."
                    : "An anonymous object initializer is expected.");
            }
            
            if (clazz == null)
                clazz = AnonymousObject.class;
            
            // Both the typed and the anonymous brace forms construct with an empty argument list
            // before the initializers are applied.
            constructor = factory().newObject(clazz, Expression.EMPTY_ARGS, location());
        }
        
        // After an argument list the braces are optional, so "new T(1)" returns the constructor
        // node alone.
        if (tokenKind == 33)
            return factory().memberInit(constructor, parseInitializerList(constructor));

        return constructor;
    }


    /**
     * The type may carry one array rank; the null stack means no rewind is possible from here, so
     * a missing type is a hard error.
     */
    private Class parseTypeOrFail()
    {
        Class clazz = null;
        if (tokenKind == 2)
            clazz = tryParseTypeName();
            
        if (clazz == null)
            throw new OperatorException("A type identifier is expected.");
        
        return parseTypeWithRank(clazz, (LinkedList<ExpressionParser.Token>) null);
    }

    
    private MemberInit[] parseInitializerList(Expression constructor) throws Exception
    {
        // Move past '{'.
        advance();
        // An empty "{}" yields MemberInit.EMPTY without reading any initializer.
        MemberInit[] init = tokenKind != 34 ? parseMemberInitializers(constructor) : MemberInit.EMPTY;
        
        expectToken(34, "Closing brace or comma is expected.");
        advance();
        
        return init;
    }

    
    /**
     * Each element is either "Name = value" or, only for an anonymous object, a bare expression
     * whose member name is derived from it. Elements are separated by commas; a trailing comma
     * fails because the next element finds '}'.
     */
    private MemberInit[] parseMemberInitializers(Expression constructor) throws Exception
    {
        ArrayList<MemberInit> list = new ArrayList<MemberInit>();
        String name;
        
        for (;;)
        {
            name = null;
            Expression value = null;

            // Check for named initializer.
            if (tokenKind == 2)
            {
                name = tokenText;
                // The name is captured so it can be rewound when no '=' follows, as with a bare
                // "X" or "X == 1", where '==' is a single token of kind 29.
                LinkedList<ExpressionParser.Token> stack = captureTokens();
                advanceAndCapture(stack);
                
                if (tokenKind == 18)
                {
                    // Assignment expression -> named initializer.
                    advance();
                    value = parseConditional();
                }
                else
                    restoreTokens(stack);
            }

            // Check for anonymous type initializer.
            if (value == null)
            {
                // A typed object accepts only named initializers, so "new T { 3 }" fails here.
                if (constructor.getType() != AnonymousObject.class)
                    throw new OperatorException("A member initializer is expected.");

                // Anonymous type -> property declarator needed.
                value = parseConditional();
                name = anonymousMemberName(value);
            }

            factory().memberInit(list, constructor, name, location(), value);
            // Any token other than a comma ends the list; parseInitializerList then requires the
            // closing brace.
            if (tokenKind != 12)
                return list.toArray(new MemberInit[0]);

            advance();
        }
    }


    /**
     * The member name comes from the initializer expression's stringValue; a null or empty result
     * makes the declarator invalid.
     */
    private static String anonymousMemberName(Expression member)
    {
        // The member name is taken from the initializer expression.
        String name = member.stringValue();
        if (!MessageFormatter.isNullOrEmpty(name))
            return name;
                
        throw new OperatorException("An anonymous type member declarator is expected.");
    }


    /**
     * Entered with the type's last identifier current: parseTypeWithRank moves past it and an
     * optional "[]", a '.' must follow, and the member name after it gives "T.Max(1, 2)" as a
     * static call or "T.Value" as a static member.
     */
    private Expression parseStaticMemberAccess(Class clazz) throws Exception
    {
        clazz = parseTypeWithRank(clazz, (LinkedList<ExpressionParser.Token>) null);
        expectToken(14, "Dot is expected.");
        
        advance();
        return parseQualifiedCall(clazz, (Expression) null);
    }

    /**
     * The identifier is consumed first; if '[' follows, parseArrayTypeSuffix reads one rank. When
     * stack is non-null every consumed token is captured so a caller can rewind over the type.
     */
    private Class parseTypeWithRank(Class clazz, LinkedList<ExpressionParser.Token> stack)
    {
        advanceAndCapture(stack);
        return tokenKind == 23 ? parseArrayTypeSuffix(clazz, stack) : clazz;
    }


    /**
     * The brackets must be empty: "int[3]" fails with "Closing bracket is expected."
     */
    private Class parseArrayTypeSuffix(Class parent, LinkedList<ExpressionParser.Token> stack)
    {
        // The current token is '['; a closing ']' must follow.
        advanceAndCapture(stack);
        expectToken(24, "Closing bracket is expected.");

        Class array = TypeHelper.arrayOf(parent);
        advanceAndCapture(stack);

        return array;
    }


    /**
     * Extends an operand with '.' members and '[' indexers, so "a.b[0].c()" becomes nested nodes,
     * each wrapping the previous one. A null target comes from parseOperand: a '.' then stops the
     * chain and returns null, while a '[' indexes the implicit target.
     */
    private Expression parseMemberChain(Expression target) throws Exception
    {
        for (;;)
        {
            if (tokenKind == 14)
            {
                if (target == null)
                    break;
                
                // The current token holds '.':
                advance();
                // The current token holds the identifier.
                target = parseQualifiedCall(null, target);
                continue;
            }
            if (tokenKind == 23)
            {
                if (target == null)
                    target = implicitTarget();
                
                target = parseIndexer(target);
                continue;
            }
            break;
        }
        
        return target;
    }
    
    /**
     * Entered only when the current token is '?.' or '?[', so link is set in the first iteration
     * before any exit. Each step extends the same IndexAccess, and link.finish builds the final
     * expression once no member or index token follows.
     */
    private Expression parsePostfixChain(Expression expr) throws Exception
    {
        IndexAccess link = null;
        for (;;)
        {
            // Check for the head of a dot expression:
            // - Qualified call.
            final boolean isMember = tokenKind == 14 || tokenKind == 21;
            // Check for the head of an index expression.
            final boolean isIndex = tokenKind == 23 || tokenKind == 22;
            if (!isMember && !isIndex)
                return link.finish();

            // Only '?.' and '?[' set the flag; a plain '.' or '[' after them extends the same link
            // with the flag off, so "a?.b.c" stays one chain.
            boolean inconditional = tokenKind == 21 || tokenKind == 22;

            if (isMember)
                expr = (link = parseIndexOrCall(expr, link, inconditional)).asExpression();
            else
                expr = (link = parseIndexChain(expr, link, inconditional)).asExpression();
        }
    }
    
    /**
     * The current token is the member name; exactly one of clazz and qualifier is used, clazz only
     * when qualifier is null. The qualifier also enables lambda detection in the arguments, so
     * static calls, which pass a null qualifier, take only plain expressions as arguments.
     */
    private Expression parseQualifiedCall(Class clazz, Expression qualifier) throws Exception
    {
        String name = tokenText;
        Expression[] args = parseOptionalArguments(qualifier, false);
        Expression expr;
        if (args != null)
        {
            expr = qualifier != null ?
                factory().invoke(qualifier, name, args, location()) :
                factory().invokeStatic(clazz, name, args, location());
        }
        else
        {
            expr = qualifier != null ?
                factory().member(qualifier, name, location()) :
                factory().staticMember(clazz, name, location());
        }
        
        return expr;
    }
    
    /**
     * Entered with '.' or '?.' current; the token after it is taken as the name without checking
     * its kind. The first step starts a new IndexAccess, later ones extend link.
     */
    private IndexAccess parseIndexOrCall(Expression expr, IndexAccess link, boolean inconditional) throws Exception
    {
        // Move past the dot.
        advance();
        // Current: identifier.
        
        IndexAccess temp;
        String name = tokenText;
        
        // Extend path.
        Expression[] args;
        if ((args = parseOptionalArguments(expr, inconditional)) != null)
        {
            // Method call with args.
            temp = link != null ?
                link.extend(inconditional, name, args, location(), factory()) :
                IndexAccess.start(expr, name, args, location(), factory());
        }
        else
        {
            // Member access.
            temp = link != null ?
                link.extend(inconditional, name, location(), factory()) :
                IndexAccess.start(expr, name, location(), factory());
        }
        
        return temp;
    }
    
    /**
     * Moves past the member name; a '(' next marks a call. The null and empty results differ:
     * "a.b" gives null and a member access, "a.b()" gives an empty array and a call without
     * arguments.
     */
    private Expression[] parseOptionalArguments(Expression expr, boolean inconditional) throws Exception
    {
        advance();
        return tokenKind != 8 ? null :
            parseArguments(expr, inconditional);
    }
    
    private Expression[] parseArguments(Expression expr, boolean inconditional) throws Exception
    {
        return parseDelimitedArguments(expr, inconditional, 9,
            "Closing parenthesis or comma is expected.");
    }
    
    /**
     * Entered with the opening bracket current; an immediate terminator gives
     * Expression.EMPTY_ARGS, as in "f()", otherwise a comma-separated list is read and must end
     * with the terminator, which is consumed.
     */
    private Expression[] parseDelimitedArguments(Expression expr, boolean inconditional, int terminator, String error) throws Exception
    {
        // Move past the opening bracket.
        advance();
        Expression[] arguments = tokenKind != terminator ? parseExpressionList(expr, inconditional) : Expression.EMPTY_ARGS;
        expectToken(terminator, error);
        
        advance();
        return arguments;
    }
    
    private Expression parseIndexer(Expression expr) throws Exception
    {
        // The current token is '['.
        Expression[] args = parseIndexExpressions();
        // parseMemberChain uses this plain indexer; the null-conditional chain goes through
        // parseIndexChain instead.
        return factory().index(expr, args, location());
    }
    
    private IndexAccess parseIndexChain(Expression expr, IndexAccess link, boolean inconditional) throws Exception
    {
        // The current token is '[' or '?['.
        Expression[] args = parseIndexExpressions();
        return link != null ?
                link.extend(inconditional, args, location(), factory()) :
                IndexAccess.start(expr, args, location(), factory());
    }


    /**
     * Unlike argument lists, at least one index is required: for "a[]" the ']' cannot start an
     * operand and parsing fails with "An expression is expected."
     */
    private Expression[] parseIndexExpressions() throws Exception
    {
        advance();
        Expression[] args = parseExpressionList((Expression) null, false);
        expectToken(24, "Closing bracket or comma is expected.");
        
        advance();
        return args;
    }
    
    /**
     * Lambdas are tried only when a qualifier exists; otherwise, or when the attempt returns null,
     * each element is a conditional expression. The list ends at the first token that is not a
     * comma.
     */
    private Expression[] parseExpressionList(Expression qualifier, boolean inconditional) throws Exception
    {
        // Method arguments or array indices.
        ArrayList<Expression> list = new ArrayList<Expression>();
        
        for (;;)
        {
            Expression expr = null;
            
            if (qualifier != null)
                expr = parseLambdaOrCast(qualifier, inconditional);

            if (expr == null)
                expr = parseConditional();

            ListHelper.add(list, expr);
            if (tokenKind != 12)
                break;
            
            advance();
        }
        
        return list.toArray(new Expression[0]);
    }
    
    /**
     * Recognizes "(T a, T b) => body", "(a, b) => body", "(a) => body" and "a => body". When none
     * matches, the tokens are rewound and null is returned, so the caller reads the element as an
     * ordinary expression such as "(x + 1)".
     */
    private Expression parseLambdaOrCast(Expression owner, boolean inconditional) throws Exception
    {
        Expression expr = null;
        
        // Methods with lambda arguments.
        if (tokenKind == 8)
        {
            // The current token is '('.
            // Expect lambda expression in the form of "(T t, T t, ...) => ...".
            
            Class clazz;
            // The capture begins at '(' so every failed attempt below rewinds to it.
            LinkedList<ExpressionParser.Token> stack = captureTokens();
            advanceAndCapture(stack);
            
            if (tokenKind == 2)
            {
                if ((clazz = tryParseTypeName()) != null)
                {
                    // The simple name previously matched is a type name.
                    clazz = parseTypeWithRank(clazz, stack);
                    
                    // A typed lambda needs a parameter name right after the type; otherwise
                    // control falls through to the rewind at the end of this branch.
                    if (isLambdaStart())
                        return parseLambdaWithParams(owner, clazz, inconditional);
                }
                else if (isLambdaStart())
                {
                    // Untyped parameters: '(ident, ...' or '(ident) =>'.
                    boolean isInferred = false;
                    
                    // For untyped parameters a comma after the first name is enough to commit, but
                    // a ')' must be followed by '=>', so "(a)" alone stays a grouped expression.
                    advanceAndCapture(stack);
                    if (tokenKind == 12)
                    {
                        // Ident, ...
                        isInferred = true;
                    }
                    else if (tokenKind == 9)
                    {
                        // Ident).
                        advanceAndCapture(stack);
                        if (tokenKind == 32)
                            isInferred = true;    // Ident) =>.
                    }

                    if (isInferred)
                    {        
                        // Rewind to '(' and move to the first parameter name.
                        restoreTokens(stack);
                        // The capture started at '(', so after the rewind '(' is current and this
                        // advance makes the first parameter name current.
                        advance();
                        return parseLambdaWithParams(owner, (Class) null, inconditional);
                    }
                }
            }
            
            // No matches -> restore the initial state.
            restoreTokens(stack);
        }
        else if (isLambdaStart())
        {
            // Single untyped parameter: item => ...
            String parameter = tokenText;
            // The name is captured so a plain identifier argument, such as the a in "f(a, 1)", is
            // rewound and read normally.
            LinkedList<ExpressionParser.Token> stack = captureTokens();
            advanceAndCapture(stack);
            
            // If lambda (ident =>), continue processing.
            if (tokenKind == 32)
                return parseSingleParamLambda(owner, parameter, inconditional);

            // Not followed by '=>': the identifier is current again and null is returned.
            restoreTokens(stack);
        }
        
        return expr;
    }
    
    private boolean isLambdaStart()
    {
        // Only an identifier accepted by isParameterName can begin a parameter list or a
        // single-parameter lambda.
        return tokenKind == 2 && isParameterName(tokenText);
    }
    
    /**
     * Entered with the first parameter name current. Whether the first parameter has a type
     * decides the mode for the rest: in "(int a, int b) => a + b" every later name needs a type,
     * while in "(a, b) => ..." none may have one. Parameters are registered before the body is
     * parsed so its identifiers resolve to them, then unregistered; the lambda is wrapped as a
     * constant node.
     */
    private Expression parseLambdaWithParams(Expression owner, Class clazz, boolean inconditional) throws Exception
    {
        // Parameters are declared either with types (type and name) or by name only.
        
        ArrayList<LambdaParam> args = new ArrayList<LambdaParam>();
        addLambdaParam(owner, clazz, args, inconditional);
        advance();

        // Check the first parameter type and parse types only when these
        // types are found.
        boolean hasTypes = clazz != null;
        while (tokenKind == 12)
        {
            advance();
            // parseTypeOrFail moves past the type and leaves the parameter name current, which
            // expectToken then checks.
            clazz = hasTypes ? parseTypeOrFail() : null;
            expectToken(2, "A parameter name is expected.");
            
            addLambdaParam(owner, clazz, args, inconditional);
            advance();
        }
        
        expectToken(9, "Closing parenthesis or comma is expected.");
        advance();
        expectToken(32, "Lambda operator is expected.");
        advance();

        // Parse the body, then release the parameters.
        Expression body = parseConditional();
        
        // Unregistering after the body keeps these names from resolving as parameters in sibling
        // arguments or later expressions.
        for (LambdaParam arg : args)
            unregisterParameter(arg);
        
        LambdaExpression lambda = new LambdaExpression(body, args.toArray(new LambdaParam[0]));
        
        return factory().constant(lambda);
    }


    /**
     * Entered with '=>' current; the single untyped parameter is registered only while the body is
     * parsed.
     */
    private Expression parseSingleParamLambda(Expression owner, String parameter, boolean inconditional) throws Exception
    {
        // Inline parameter without type: a => ...
        LambdaParam map = createLambdaParam(owner, (Class) null, parameter, inconditional);
        
        // Advance past =>.
        advance();
        // Release the parameter after parsing the body.
        Expression body = parseConditional();
        unregisterParameter(map);
        
        LambdaExpression lambda = new LambdaExpression(body, new LambdaParam[] { map });
        return factory().constant(lambda);
    }


    private void addLambdaParam(Expression owner, Class clazz, ArrayList<LambdaParam> args, boolean inconditional) throws Exception
    {
        // Current: argument name.
        ListHelper.add(args, createLambdaParam(owner, clazz, tokenText, inconditional));
    }
    
    /**
     * The owner is the call target whose argument list holds the lambda, and the null-conditional
     * flag is passed on to the parameter.
     */
    private LambdaParam createLambdaParam(Expression owner, Class clazz, String name, boolean inconditional) throws Exception
    {
        // Current: argument name.
        LambdaParam param = LambdaParam.create(owner, clazz, name, location(), inconditional);
        registerParameter(param);

        return param;
    }

    // Parse an 'in' clause to ast tree.
    @Override
    protected final InClause parseInClause() throws Exception
    {
        // Begin parsing.
        beginParse();
        
        // Parse object type and element name.
        Class clazz = null;
        // Accepts "T name in source", "name in source" and "in source"; clazz stays null without a
        // type and map stays null without a name.
        if (tokenKind == 2)
        {
            // Enumerable variables can be declared explicitly, e.g. (int item in items)
            // or argument in inferred mode (item in items).
            if ((clazz = tryParseTypeName()) != null)
            {
                clazz = parseTypeWithRank(clazz, (LinkedList<ExpressionParser.Token>) null);
            }
        }
        
        String map = null;
        if (isLambdaStart())
        {
            map = tokenText;
            advance();
        }

        // 'in' is lexed as an ordinary identifier and compared by ordinal, so "IN" is rejected.
        if (tokenKind != 2 || !MessageFormatter.equals(tokenText, "in", StringComparison.ORDINAL))
            throw new OperatorException(MessageFormatter.format("Keyword '{0}' is expected.", "in"));
        
        // keyword 'in'
        advance();

        Expression parent = parseConditional();
        expectEnd();

        return createInClause(parent, clazz, map);
    }

    // Parse assignment to ast tree.
    @Override
    protected final AssignClause parseAssignment() throws Exception
    {
        // Begin parsing.
        beginParse();

        // Parse object type and variable name.
        Class clazz = null;
        // Accepts "T name = value" or "name = value", e.g. "int total = a + b". A '==' is lexed as
        // one token of kind 29, so "x == 1" fails with "An assignment operator is expected."
        if (tokenKind == 2)
        {
            if ((clazz = tryParseTypeName()) != null)
                clazz = parseTypeWithRank(clazz, (LinkedList<ExpressionParser.Token>) null);
        }

        expectToken(2, "A variable name is expected.");
        String variable = tokenText;
        advance();

        expectToken(18, "An assignment operator is expected.");
        advance();

        Expression value = parseConditional();
        expectEnd();

        return createAssignClause(clazz, variable, value);
    }
    
    /**
     * A null stack only advances; callers without a rewind pass null.
     */
    private void advanceAndCapture(LinkedList<ExpressionParser.Token> stack)
    {
        advance();
        if (stack != null)
            captureToken(stack);
    }

    // Advance to next token.
    private void advance()
    {
        // Check the 'pushBack' stack:
        // if it is not empty, simply move to the next token from the stack.
        if (pushedBack != null)
        {
            // Replayed tokens were already scanned, so no whitespace skipping or character
            // matching is needed for them.
            ExpressionParser.Token token = pushedBack.removeFirst();
            // Resetting to null once the list is empty sends the next call back to the input and
            // tells restoreTokens that no tokens are waiting.
            if (pushedBack.size() == 0)
                pushedBack = null;

            restoreToken(token);
            return;
        }

        // Each matcher consumes characters only when the first one fits, so the order below
        // decides only the overlaps; single-character tokens come first.
        skipWhitespace();

        // Read token.
        if (matchChar('%', 6))
            return;

        if (matchChar('(', 8))
            return;

        if (matchChar(')', 9))
            return;

        if (matchChar('*', 10))
            return;

        if (matchChar('+', 11))
            return;

        if (matchChar(',', 12))
            return;

        if (matchChar('-', 13))
            return;

        if (matchChar('/', 15))
            return;

        if (matchChar(':', 16))
            return;

        if (matchChar('[', 23))
            return;

        if (matchChar(']', 24))
            return;

        if (matchChar('{', 33))
            return;

        if (matchChar('}', 34))
            return;

        if (matchChar('^', 38))
            return;

        if (matchChar('~', 39))
            return;
        
        // '??' gives 42, '?.' gives 21, '?[' gives 22 and a lone '?' gives 20.
        if (matchOperator('?', '?', '.', '[', 42, 21, 22, 20))
            return;
            
        // '&&' gives 27 and a lone '&' 7; '||' gives 31 and '|' 25; '!=' gives 26 and '!' 5.
        if (matchTwoCharOp('&', '&', 27, 7))
            return;

        if (matchTwoCharOp('|', '|', 31, 25))
            return;

        if (matchTwoCharOp('!', '=', 26, 5))
            return;

        // '<=' 28, '<<' 40, '<' 17; '>=' 30, '>>' 41, '>' 19; '==' 29, '=>' 32, '=' 18.
        if (matchThreeCharOp('<', '=', '<', 28, 40, 17))
            return;

        if (matchThreeCharOp('>', '=', '>', 30, 41, 19))
            return;

        if (matchThreeCharOp('=', '=', '>', 29, 32, 18))
            return;

        
        // A dot can start a number.
        if (matchDot())
            return;

        
        // The dot was tried first so ".5" becomes a number while a lone '.' becomes token 14; '?.'
        // has already been taken above.
        if (matchNumber())
            return;

        if (matchQuotedLiteral())
            return;

        if (matchVerbatimString())
            return;

        if (matchIdentifier())
            return;

        if (matchEndOfInput())
            return;

        // No matcher accepted the current character.
        throw new OperatorException(MessageFormatter.format("Character '{0}' was unexpected at this position.", current()));
    }

    private void skipWhitespace()
    {
        while (ListHelper.isWhitespace(current()))
            next();
    }

    /**
     * Copies a recorded token back into tokenKind and tokenText without touching the input
     * position.
     */
    private void restoreToken(ExpressionParser.Token token)
    {
        setCurrent(token.getId(), token.getText());
    }

    private void setCurrent(int token, String text)
    {
        this.tokenKind = token;
        this.tokenText = text;
    }

    private void setCharToken(int token, char ch)
    {
        setCurrent(token, Character.toString(ch));
    }

    private void setTwoCharToken(int token, char first, char second)
    {
        setCurrent(token, new String(new char[] { first, second }));
    }

    // Try to parse token as char.
    private boolean matchChar(char ch, int token)
    {
        // Check current symbol.
        if (current() != ch)
            return false;
    
        // Parsing next token.
        next();

        // Setup parsed values.
        setCharToken(token, ch);
        return true;
    }

    // Try to parse token as a one- or two-char operator.
    private boolean matchTwoCharOp(char first, char second, int token, int onFail)
    {
        // '&&' produces token; for "&x" the single-character onFail token is produced and x is
        // left for the next call.
        return matchOperator(first, second, (char) 0xFFFF,
            (char) 0xFFFF, token, 0, 0, onFail);
    }

    // Try to parse token as a one-char operator or one of two two-char operators.
    private boolean matchThreeCharOp(char first, char second, char third, int token1, int token2,
        int onFail)
    {
        // The second character tested is always '=', then third: for '<' this yields '<=', '<<' or
        // '<'.
        return matchOperator(first, '=', third, (char) 0xFFFF, token1, token2, 0, onFail);
    }

    // Try to parse any combination of chars as operator.
    private boolean matchOperator(char first, char second, char third, char fourth, int token1, int token2,
        int token3, int onFail)
    {
        // Check first symbol.
        if (current() != first)
            return false;

        // Parsing next token.
        next();

        // Get parsed symbol.
        char lookAhead = current();

        // Once the first character matches the method always returns true; the next character is
        // consumed only when it equals second, third or fourth, otherwise the one-character onFail
        // token is set and that character stays unread.
        if (lookAhead == second)
        {
            next();
            setTwoCharToken(token1, first, second);
        }
        else if (lookAhead == third)
        {
            next();
            setTwoCharToken(token2, first, third);
        }
        else if (lookAhead == fourth)
        {
            next();
            setTwoCharToken(token3, first, fourth);
        }
        else
            setCharToken(onFail, first);

        return true;
    }

    
    private boolean matchDot()
    {
        // Check first symbol.
        if (current() != '.')
            return false;

        next();
        // A digit right after the dot makes a fractional number such as ".5"; anything else makes
        // the member-access dot.
        if (StringHelper.isDigit(current()))
            restoreToken(readNumber(true));
        else
            setCurrent(14, ".");
        return true;
    }
    
    private boolean matchNumber()
    {
        // Check first symbol.
        if (!StringHelper.isDigit(current()))
            return false;

        restoreToken(readNumber(false));

        return true;
    }

    /**
     * Scans a number and returns it as a token of kind 4, 36 or an integer kind carrying 0x10000.
     * Decimal input is read as integral digits, optional L suffix, optional fraction, optional
     * exponent, then an optional f or d suffix.
     */
    private ExpressionParser.Token readNumber(boolean fractional)
    {
        StringBuilder builder = new StringBuilder();
        boolean isFractional = fractional;
        
        if (fractional)
        {
            // Scan from the decimal position.
            builder.append('.');
            readDigits(builder, false);
        }
        else
        {
            // Hexadecimal.
            if (current() == '0')
            {
                // A leading '0' is kept, so without an 'x' after it "012" is read as the decimal
                // digits 012.
                appendCurrent(builder);
                if (current() == 'x' || current() == 'X')
                {
                    // Skip 'x'
                    next();
                    // "0x" without a hex digit fails here.
                    requireDigit(true);
                    
                    // Hexadecimals are written as-is, without '0x' prefix.
                    builder.setLength(0);
                    readDigits(builder, true);
                    
                    // The suffix bits are merged into the hex flag: "0x1F" gives kind 0x30000 with
                    // text "1F", "0x1FL" gives 0x70000.
                    int kind = 0x20000 | readNumberSuffix();
                    return new ExpressionParser.Token(kind, builder);
                }
            }
    
            // Read integral part of number.
            readDigits(builder, false);
            // The loop runs at most once and acts as a check: "12L" returns kind 0x50000 with text
            // "12", while no suffix continues to the fraction.
            for (int kind; (kind = readNumberSuffix()) != 0x10000; )
                return new ExpressionParser.Token(kind, builder);
    
            // Read fractional part of number if present.
            if (current() == '.')
            {
                appendCurrent(builder);
                // A '.' after the digits must be followed by a digit, so "1.5" reads on while
                // "1.x" fails with "A digit is expected."
                requireDigit(false);
                isFractional = true;
                readDigits(builder, false);
            }
        }
        
        // An exponent makes the literal real even without a fraction: "2e10" and "2e-3" become
        // doubles, while "2e" fails for lack of a digit.
        if (current() == 'e' || current() == 'E')
        {
            // Scan exponent part.
            isFractional = true;
            appendCurrent(builder);
            if (current() == '+' || current() == '-')
                appendCurrent(builder);
        
            requireDigit(false);            
            readDigits(builder, false);
        }

        // This is a real literal.
        if (current() == 'f' || current() == 'F')
            return makeToken(36, builder);
        // An f or d suffix picks float (36) or double (4) and is consumed by makeToken; "3f"
        // becomes a float even without a dot.
        if (current() == 'd' || current() == 'D')
            return makeToken(4, builder);
    
        // 65536 is 0x10000, the plain integer kind with neither hex nor long flags.
        int tokenID = isFractional ? 4 : 65536;
        
        return new ExpressionParser.Token(tokenID, builder);
    }


    private void readDigits(StringBuilder builder, boolean hexadecimal)
    {
        while (isDigitAt(hexadecimal))
            appendCurrent(builder);
    }


    private void requireDigit(boolean hexadecimal)
    {
        if (!isDigitAt(hexadecimal))
            throw new OperatorException(hexadecimal ? "A hexadecimal digit is expected." : "A digit is expected.");
    }


    private boolean isDigitAt(boolean hexadecimal)
    {
        return hexadecimal ? StringHelper.isHexDigit(current()) : StringHelper.isDigit(current());
    }


    /**
     * At most one L is consumed: "5" returns 0x10000 and "5L" returns 0x50000.
     */
    private int readNumberSuffix()
    {
        int tokenID = 65536;
        for (;;)
        {
            if (current() == 'l' || current() == 'L')
            {
                if ((tokenID & 0x40000) != 0)
                    return tokenID;
                
                tokenID = 65536 | 0x40000;
                next();
            }
            else
                return tokenID;
        }
    }


    /**
     * The token is built before next() so the suffix character is consumed without entering the
     * text.
     */
    private ExpressionParser.Token makeToken(int id, StringBuilder builder)
    {
        ExpressionParser.Token token = new ExpressionParser.Token(id, builder);
        next();
        
        return token;
    }

    // Parse various quoted literals.
    private boolean matchQuotedLiteral()
    {
        // Check current symbol.
        int token;
        // A single quote starts a char literal (35), a double quote a string (3); the token text
        // is the decoded body without quotes.
        switch (current())
        {
            case '\'':
                token = 35;
                break;
            case '\"':
                token = 3;
                break;
            default:
                return false;
        }
        
        // Read body.
        setCurrent(token, readStringBody());

        return true;
    }
    
    // Read quoted body.
    private String readStringBody()
    {
        // Entered with the opening quote current; the closing character must be the same quote, so
        // '"' may appear unescaped inside a char literal and vice versa.
        char quote = current();

        next();
        StringBuilder builder = new StringBuilder();

        for (;;)
        {
            if (current() == '\\')
                readEscape(builder);
            else if (current() == quote)
            {
                next();
                // The count is taken after escapes are decoded, so "'\n'" is valid while "'ab'"
                // and "''" are rejected.
                if (quote == '\'' && builder.length() != 1)
                {
                    throw new OperatorException(builder.length() != 0 ?
                        "A char literal can not contain more than one character." :
                        "A char literal can not be empty.");
                }
                
                return builder.toString();
            }
            else if (current() == endChar())
                throw new OperatorException("A string or char literal is not closed.");
            else if (isNewLine(current()))
                throw new OperatorException("Illegal usage of a new line character in a string or char literal.");
            else
                appendCurrent(builder);
        }
    }
    
    /**
     * Entered with the backslash current; both it and the escape letter are consumed before the
     * switch, so the hex readers start at the first digit.
     */
    private void readEscape(StringBuilder builder)
    {
        next();

        char escapeChar = current();
        next();

        switch (escapeChar)
        {
            case 'a':
                builder.append((char) 7);
                break;

            case 'b':
                builder.append((char) 8);
                break;

            case 'f':
                builder.append((char) 12);
                break;

            case 'n':
                builder.append('\n');
                break;

            case 'r':
                builder.append('\r');
                break;

            case 't':
                builder.append('\t');
                break;

            case 'v':
                builder.append((char) 0x0B);
                break;

            case '\\':
                builder.append('\\');
                break;

            case '0':
                builder.append((char) 0);
                break;

            case '\'':
            case '\"':
                builder.append(escapeChar);
                break;

            case 'x':
                // \x takes one to four hex digits: "\x7g" reads one digit, while "\x12345" reads
                // four and leaves the 5 as a plain character.
                appendHexChar(builder, false);
                break;

            case 'u':
                appendHexChar(builder, true);
                break;

            case 'U':
                // \U requires exactly eight hex digits and a value up to 0x10FFFF; the code point
                // is appended through NodeUtils.toChars.
                appendUnicodeEscape(builder);
                break;

            default:
                throw new OperatorException(
                    MessageFormatter.format("Escape character sequence '\\{0}' is not valid.", escapeChar));
        }
    }


    private void appendHexChar(StringBuilder builder, boolean mandatory)
    {
        // When 'mandatory' is set, all 4 digits are required.
        long value = readHexDigits(4, mandatory);
        // The value holds at most four hex digits, so it fits in a char.
        builder.append((char) value);
    }


    private void appendUnicodeEscape(StringBuilder builder)
    {
        long value = readHexDigits(8, true);
        if (value > 0x10FFFF)
            throw new OperatorException(MessageFormatter.format("'U+{0}' is not a valid UTF-32 code point.", NumberFormatter.toHexString(value)));

        NodeUtils.append(builder, NodeUtils.toChars((int) value));
    }


    /**
     * Accumulates in base 16, e.g. "1F" gives 1 * 16 + 15 = 31. A missing digit in the first
     * position is always an error; later positions end the read early only when strict is false.
     */
    private long readHexDigits(int maxDigits, boolean strict)
    {
        // Digit number can be variable if the given sequence is '\x(Hex)'.
        long value = 0;
        for (int digit = 0; digit < maxDigits; digit++)
        {
            if (StringHelper.isHexDigit(current()))
            {
                value = (value << 4) + StringHelper.hexValue(current());
                next();
            }
            else if (strict || digit == 0)
                throw new OperatorException(MessageFormatter.format("'{0}' is not a valid hexadecimal digit.", current()));
            else
                break;
        }
        
        return value;
    }

    
    /**
     * Ordinary string and char literals reject these line breaks, while verbatim strings have no
     * such check.
     */
    private static boolean isNewLine(char ch)
    {
        switch (ch)
        {
            case '\n':
                // Line feed.
            case '\r':
                // Carriage return.
            case '\u0085':
                // Next line.
            case '\u2028':
                // Unicode 2028.
            case '\u2029':
                // Unicode 2029.
                return true;
            default:
                return false;
        }
    }

    // Parse verbatim string literals.
    private boolean matchVerbatimString()
    {
        // Check for symbol.
        if (current() != '@')
            return false;

        // '@' must be followed by '"', so '@' can never start a token other than a verbatim
        // string, though it may appear inside an identifier.
        next();
        if (current() == '"')
        {
            setCurrent(3, readVerbatimBody());
            return true;
        }
        
        throw new OperatorException("Double quotes are expected.");
    }

    
    /**
     * Escapes are not processed; a doubled quote stands for one quote, so @"a""b" yields a"b, and
     * line breaks are kept.
     */
    private String readVerbatimBody()
    {
        next();
        StringBuilder builder = new StringBuilder();

        // The loop ends at the closing quote, or throws at the end of input.
        for (;;)
        {
            if (current() == '"')
            {
                next();
                // For a doubled quote the method falls through to appendCurrent, which stores the
                // second quote and moves past it.
                if (current() != '"')
                    return builder.toString();
            }
            else if (current() == endChar())
                throw new OperatorException("A verbatim string literal is not closed.");
            appendCurrent(builder);
        }
    }

    
    /**
     * The first character must be '_' or a letter as judged by isLetter; later ones may also be
     * digits, '@', '$' or '#', so "a@b" is one identifier. Keywords are lexed here too and sorted
     * out by parseIdentifier.
     */
    private boolean matchIdentifier()
    {
        // Check for an identifier.
        if (current() != '_' && !isLetter())
            return false;

        // Parse identifier.
        StringBuilder builder = new StringBuilder();
        
        do
            appendCurrent(builder);
        while (isIdentifierPart());
            
        setCurrent(2, builder.toString());
        return true;
    }


    private boolean isIdentifierPart()
    {
        switch (current())
        {
            case '@':
            case '_':
            case '$':
            case '#':
                return true;
            default:
                return StringHelper.isDigit(current()) || isLetter();
        }
    }

    
    private boolean matchEndOfInput()
    {
        // Check for the end of input.
        if (current() != endChar())
            return false;
        
        // The token text is the end character itself, which expectEnd also compares against.
        setCharToken(1, endChar());
        return true;
    }

    private void appendCurrent(StringBuilder builder)
    {
        builder.append(current());
        next();
    }

    /**
     * Only checks; the caller still has to advance past the expected token.
     */
    private void expectToken(int token, String error)
    {
        if (tokenKind != token)
            throw new OperatorException(error);
    }
    
    /**
     * True for any of the five names in keywords, including 'in', which parseIdentifier rejects as
     * an operand.
     */
    @Override
    protected final boolean isKeyword(String name)
    {
        switch (keywords.indexOf(name))
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }

    // A token kind with its text.
    static final class Token
    {
        // Fields.
        private int kind;
        /**
         * A recorded kind and text pair, produced by number scanning and by token capture;
         * restoreToken copies both back into the current token.
         */
        private String text;

        // Constructors.
        Token(int kind, StringBuilder builder)
        {
            // The builder's content is copied into a String, so later changes to the builder do
            // not affect the token.
            this(kind, builder.toString());
        }

        Token(int kind, String text)
        {
            this.kind = kind;
            this.text = text;
        }

        final int getId()
        {
            return kind;
        }

        final String getText()
        {
            return text;
        }
    }
}
