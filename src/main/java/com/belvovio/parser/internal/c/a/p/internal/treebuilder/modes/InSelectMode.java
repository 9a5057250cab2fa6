/*
 * Collects character tokens into the builder's table text buffer and, on the first other token,
 * flushes the buffer and hands that token back to the builder. InTableMode enters this mode after
 * creating the buffer and marking its own mode, so restoreInsertionMode returns there. The flush
 * route depends on content: any non-whitespace character sends every buffered string through
 * inTableMode's foster-parenting fallback, otherwise each string is inserted directly.
 */
package com.belvovio.parser.internal.c.a.p.internal.treebuilder.modes;

import com.belvovio.parser.internal.c.a.p.internal.tokens.HtmlTreeBuilder;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token;

public class InSelectMode extends InsertionMode {
    @Override
    public boolean processToken(Token token, HtmlTreeBuilder treeBuilder) {
        switch (token.getType()) {
            // character token
            case 2: {
                Token.CharacterToken characterToken = (Token.CharacterToken) token;
                // A lone NUL character is reported and dropped without being buffered.
                if (characterToken.isSingleChar('\0')) {
                    treeBuilder.reportUnexpectedState(this);
                    return false;
                } else {
                    // Each token's data is stored as one string; nothing is inserted until a
                    // non-character token arrives.
                    treeBuilder.getTableTextBuffer().addItem(characterToken.getData());
                }
                break;
            }
            default: {
                // A buffer holding non-whitespace text is replayed through the table mode's
                // fallback, which uses foster parenting.
                if (!isAllWhitespace(treeBuilder.getTableTextBuffer())) {
                    for (String name : treeBuilder.getTableTextBuffer()) {
                        // Each buffered string is wrapped in a pooled character token that is
                        // recycled right after use, so one token is borrowed at a time.
                        Token.CharacterToken characterToken = Token.CharacterToken.POOL.obtain();
                        characterToken.appendString(name);
                        inTableMode.processEndOfFile(characterToken, treeBuilder);
                        Token.recycle(characterToken);
                    }
                } else {
                    // Whitespace-only text is inserted in place.
                    for (String name : treeBuilder.getTableTextBuffer()) {
                        Token.CharacterToken characterToken = Token.CharacterToken.POOL.obtain();
                        characterToken.appendString(name);
                        treeBuilder.insertCharacter(characterToken);
                        Token.recycle(characterToken);
                    }
                }
                // The mode is restored before reprocessing, so the token that ended buffering is
                // handled by the mode marked earlier.
                treeBuilder.restoreInsertionMode();
                return treeBuilder.processToken(token);
            }
        }
        return true;
    }

    /**
     * Returns true for an empty buffer or empty strings; only space, tab, LF, FF and CR count, so
     * a buffer holding "\n  " gives true and one holding "\n a" gives false.
     */
    private static boolean isAllWhitespace(Iterable<String> items) {
        for (String item : items) {
            for (int i = 0; i < item.length(); i++) {
                char c = item.charAt(i);
                if (c != ' ' && c != '\t' && c != '\n' && c != '\f' && c != '\r') {
                    return false;
                }
            }
        }
        return true;
    }
}
