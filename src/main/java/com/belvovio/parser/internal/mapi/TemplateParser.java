/*
 * Parses template text into a list of nodes by recursive descent over tokens from a TemplateLexer,
 * keeping one token of lookahead in current. Top-level statements are text, loop blocks, calls and
 * parenthesized expressions. Expressions go from parseOr through parseAnd, parseComparison and
 * parseAddition down to parseUnary, and each binary level joins its operands left to right. A
 * parenthesized statement that fails is retried as literal text by restoring a saved lexer state.
 * Syntax errors are thrown as LexerException with a line and column.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.DoubleParser;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.EnumExtensions;

// Token types are the integer values of ResultCode.
class TemplateParser {
    /**
     * Its state is read and reset during the fallback for type-9 statements.
     */
    private final TemplateLexer lexer;
    private final ComponentList result;
    /**
     * The lookahead token. It stays null until parse loads the first token with advance.
     */
    private Token current;

    public TemplateParser(TemplateLexer lexer) {
        this.lexer = lexer;
        this.result = new ComponentList();
    }

    /**
     * Moves the lookahead forward and returns the token that was current before the move.
     */
    private Token advance() {
        Token oldToken = current;
        current = lexer.nextToken();
        return oldToken;
    }

    /**
     * Takes the token before checking its type, so on a mismatch current has already moved on. The
     * error then carries the position of the token after the unexpected one.
     */
    private Token expect(int expectedType) {
        Token oldToken = current;
        current = lexer.nextToken();
        if (oldToken.getType() != expectedType) {
            throw new LexerException(StringHelper.format(new String[]{}), current.getLine(), current.getColumn());
        }
        return oldToken;
    }

    private Token peek() {
        return current;
    }

    /**
     * Clears and refills the same result list on each call, so a list returned earlier is emptied
     * by the next parse.
     */
    public final ComponentList parse() {
        result.clear();
        // Loads the first lookahead token; without this, peek would return null.
        advance();
        while (true) {
            TemplateNode node = parseStatement();
            // Only an end token (type 0) gives null, so the loop stops exactly there.
            if (node == null) {
                return result;
            } else {
                result.add(node);
            }
        }
    }

    private TemplateNode parseStatement() {
        switch (peek().getType()) {
            case 0:
                return null;
            case 3: {
                TextToken result = new TextToken(peek().getLine(), peek().getColumn(), peek().getText());
                advance();
                return result;
            }
            case 4:
                return parseLoop();
            case 7:
                return parseCall();
            // The lexer state and the lookahead are saved before parseParenthesized tries the
            // statement.
            case 9: {
                LexerState state = lexer.getState().copy();
                Token oldCurrent = current;
                try {
                    return parseParenthesized();
                } catch (LexerException e) {
                    // On failure the lookahead goes back to the type-9 token, and the lexer
                    // returns to the saved state with flags cleared. The next advance lexes again
                    // the token that followed it.
                    current = oldCurrent;
                    state.flags = 0;
                    lexer.setState(state.copy());

                    advance();

                    // That token becomes literal text built from "#" and its own text, and is then
                    // used up; the type-9 token itself is not kept. Only a LexerException leads
                    // here; other exceptions pass through.
                    TextToken result = new TextToken(peek().getLine(), peek().getColumn(), StringHelper.format(new String[]{"#", peek().getText()}));
                    advance();
                    return result;
                }
            }
            // Any other token type at the start of a statement is an error that names the type
            // from ResultCode.
            default:
                throw new LexerException(StringHelper.format(new String[]{
                        ByteStringDecoder.decode(new byte[]{}),
                        EnumExtensions.toString(ResultCode.class, peek().getType())
                }), peek().getLine(), peek().getColumn());
        }
    }

    /**
     * Requires 7, an identifier (2), then 5. The node takes the identifier's position and text.
     */
    private StringNode parseCall() {
        expect(7);

        Token name = expect(2);
        expect(5);

        return new StringNode(name.getLine(), name.getColumn(), name.getText());
    }

    /**
     * Requires 9 and 10 around one expression and returns that expression with no wrapper node.
     */
    private ImapNode parseParenthesized() {
        expect(9);

        ImapNode expr = parseExpression();

        expect(10);

        return expr;
    }

    private NamedNode parseLoop() {
        expect(4);

        Token name = expect(2);
        NamedNode node = new NamedNode(name.getLine(), name.getColumn(), name.getText());

        // Any number of name-value arguments may follow, each starting with an identifier.
        while (peek().getType() == 2) {
            node.getChildren().add(parseArgument());
        }

        if (peek().getType() == 5) {
            advance();
        } else if (peek().getType() == 6) {
            advance();
            node.setOpen(true);
        } else {
            throw new LexerException(StringHelper.format(new String[]{
                    ByteStringDecoder.decode(new byte[]{}),
                    com.belvovio.parser.internal.mapi.system.Enum.getName(ResultCode.class, peek().getType())
            }), peek().getLine(), peek().getColumn());
        }
        return node;
    }

    /**
     * Parses an identifier, then 8, then a value that must start a group (27), so the returned
     * entry's value is never null.
     */
    private NameEntry parseArgument() {
        Token name = expect(2);
        expect(8);

        ImapNode value = null;

        if (peek().getType() == 27) {
            value = parseGroup();
        } else {
            throw new LexerException(StringHelper.format(new String[]{
                    ByteStringDecoder.decode(new byte[]{}),
                    com.belvovio.parser.internal.mapi.system.Enum.getName(ResultCode.class, peek().getType()),
                    ByteStringDecoder.decode(new byte[]{})
            }), peek().getLine(), peek().getColumn());
        }
        return new NameEntry(name.getText(), value);
    }

    private ImapNode parseGroup() {
        Token token = expect(27);

        ImapResponseGroup group = new ImapResponseGroup(token.getLine(), token.getColumn());
        while (true) {
            token = peek();
            if (token.getType() == 28) {
                advance();
                // A group with exactly one item returns that item alone, and an empty group or one
                // with several items is returned whole. For example, a group holding a single
                // type-29 token returns that string node itself.
                if (group.getCount() == 1) {
                    return group.getItem(0);
                } else {
                    return group;
                }
            } else if (token.getType() == 0) {
                // Reaching the end token (0) before 28 means the group was never closed.
                throw new LexerException(ByteStringDecoder.decode(new byte[]{}), token.getLine(), token.getColumn());
            } else if (token.getType() == 29) {
                advance();
                group.addItem(new ImapStringNode(token.getLine(), token.getColumn(), token.getText()));
            } else {
                // Besides 29 strings, the only items allowed are parenthesized expressions, which
                // start with 9.
                if (token.getType() != 9) {
                    throw new LexerException(StringHelper.format(new String[]{}), token.getLine(), token.getColumn());
                }
                group.addItem(parseParenthesized());
            }
        }
    }

    private ImapNode parseExpression() {
        return parseOr();
    }

    private ImapNode parseOr() {
        ImapNode result = parseAnd();
        while (peek().getType() == 19) {
            advance();
            ImapNode rightChild = parseAnd();
            // Joins left to right, so a 19 b 19 c builds NestedRange(NestedRange(a, 19, b), 19,
            // c), placed at the position of the leftmost operand.
            result = new NestedRange(result.getLine(), result.getColumn(), result, 19, rightChild);
        }
        return result;
    }

    private ImapNode parseAnd() {
        ImapNode result = parseComparison();
        while (peek().getType() == 20) {
            advance();
            ImapNode rightChild = parseComparison();
            result = new NestedRange(result.getLine(), result.getColumn(), result, 20, rightChild);
        }
        return result;
    }

    private ImapNode parseComparison() {
        ImapNode result = parseAddition();
        // Types 21 and 22 share one level, and the node stores the operator token's type.
        while (peek().getType() == 21
                || peek().getType() == 22) {
            Token token = advance();
            ImapNode rightChild = parseAddition();
            result = new NestedRange(
                    result.getLine(),
                    result.getColumn(),
                    result,
                    token.getType(),
                    rightChild
            );
        }
        return result;
    }

    private ImapNode parseAddition() {
        ImapNode result = parseUnary();
        // Types 23 to 26 share one level, so a 23 b 25 c groups as (a 23 b) 25 c.
        while (peek().getType() == 23
                || peek().getType() == 25
                || peek().getType() == 24
                || peek().getType() == 26) {
            Token token = advance();
            ImapNode rightChild = parseUnary();
            result = new NestedRange(
                    result.getLine(),
                    result.getColumn(),
                    result,
                    token.getType(),
                    rightChild
            );
        }
        return result;
    }

    private ImapNode parseUnary() {
        if (peek().getType() == 27) {
            return parseGroup();
        } else if (peek().getType() == 2) {
            Token token = advance();
            ImapNode result = null;
            // An identifier followed by 11 becomes a call node with its argument list; otherwise
            // it is a plain identifier node.
            if (peek().getType() == 11) {
                advance();
                ImapNode[] parameters = parseArguments();
                expect(12);

                result = new NamedNode2(
                        token.getLine(),
                        token.getColumn(),
                        token.getText(),
                        parameters
                );
            } else {
                result = new IdentifierNode(
                        token.getLine(),
                        token.getColumn(),
                        token.getText()
                );
            }

            // Postfix steps follow only an identifier and chain left to right. Each new node takes
            // the position of the name after 13 or of the 17 token, not the position of its base.
            while (peek().getType() == 13
                    || peek().getType() == 17) {
                if (peek().getType() == 13) {
                    advance();

                    Token next = expect(2);
                    // After 13, a name followed by 11 is a method call on the current result, and
                    // a bare name is a member access node.
                    if (peek().getType() == 11) {
                        advance();
                        ImapNode[] parameters = parseArguments();
                        expect(12);

                        result = new MethodCallNode(
                                next.getLine(),
                                next.getColumn(),
                                result,
                                next.getText(),
                                parameters
                        );
                    } else {
                        result = new NestedRange2(
                                next.getLine(),
                                next.getColumn(),
                                result,
                                next.getText()
                        );
                    }
                } else if (peek().getType() == 17) {
                    Token next = peek();
                    advance();

                    ImapNode index = parseExpression();
                    expect(18);


                    result = new IndexNode(
                            next.getLine(),
                            next.getColumn(),
                            result,
                            index
                    );
                }
            }
            return result;
        } else if (peek().getType() == 15) {
            // The literal text is converted before the token is used up, so a conversion error is
            // raised while current is still on the literal.
            int value = IntConverter.parseInt(peek().getText());
            IntegerNode result = new IntegerNode(
                    peek().getLine(),
                    peek().getColumn(),
                    value);
            advance();
            return result;
        } else if (peek().getType() == 16) {
            double value = DoubleParser.parseDouble(peek().getText());
            DoubleNode result = new DoubleNode(
                    peek().getLine(),
                    peek().getColumn(),
                    value);
            advance();
            return result;
        } else if (peek().getType() == 11) {
            // Parentheses of type 11 only group, and the inner expression is returned with no
            // wrapper node.
            advance();

            ImapNode result = parseExpression();

            expect(12);

            return result;
        } else {
            throw new LexerException(
                    StringHelper.format(new String[]{
                            ByteStringDecoder.decode(new byte[]{}),
                            com.belvovio.parser.internal.mapi.system.Enum.getName(ResultCode.class, peek().getType()),
                            ByteStringDecoder.decode(new byte[]{})
                    }), peek().getLine(), peek().getColumn());
        }
    }

    private ImapNode[] parseArguments() {
        int index = 0;

        ImapNodeList args = new ImapNodeList();
        // Stops at 12 without using it up, so the caller's expect(12) closes the list. An
        // immediate 12 gives zero arguments.
        while (peek().getType() != 12) {
            if (index > 0) {
                // Each argument after the first must come after a 14. A 14 followed directly by 12
                // fails inside parseUnary.
                expect(14);
            }
            args.add(parseExpression());
            index++;
        }
        return args.toArray();
    }

}
