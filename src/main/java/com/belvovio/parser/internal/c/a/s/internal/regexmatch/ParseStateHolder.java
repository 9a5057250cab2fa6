/*
 * Owns one format context and three token lists, all created once in the constructor and returned
 * by getters; no method here reassigns them.
 */
package com.belvovio.parser.internal.c.a.s.internal.regexmatch;

public class ParseStateHolder extends ParseBase {
    private FormatContext tokens;
    private TokenList Words;
    private TokenList Spaces;
    private TokenList Marks;

    public ParseStateHolder() {
        this.tokens = new FormatContext();
        this.Words = new TokenList();
        this.Spaces = new TokenList();
        this.Marks = new TokenList();
        init(3);
    }

    public final FormatContext getTokens() {
        return tokens;
    }

    public final TokenList getWords() {
        return Words;
    }

    public final TokenList getSpaces() {
        return Spaces;
    }

    public final TokenList getMarks() {
        return Marks;
    }

    @Override
    public void accept(Visitor visitor) {
        // Visiting reaches only the format context; the word, space and mark lists are not passed
        // to the visitor.
        this.tokens.accept(visitor);
    }
}
