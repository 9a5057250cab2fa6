/*
 * Handles tokens after the body: comments go on the document node, while doctypes, whitespace and
 * an html start tag go to inColumnGroupMode. End of file calls parse(), and anything else takes
 * processEndOfFile, which reports the error, switches to inColumnGroupMode and replays the token.
 */
package com.belvovio.parser.internal.c.a.p.internal.treebuilder.modes;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.DomDefaults;
import com.belvovio.parser.internal.c.a.p.internal.tokens.HtmlTreeBuilder;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token;

public class AfterBodyMode extends InsertionMode {
    @Override
    public boolean processToken(Token token, HtmlTreeBuilder treeBuilder) {
        // token types: 0 start tag, 2 character, 3 comment, 4 doctype, 6 end of file
        if (token.getType() == 3) {
            // The parent is the document itself, not the current open element.
            treeBuilder.insertCommentInto((Token.Comment2)token, treeBuilder.getDocument());
        }else if (token.getType() == 4 || token.getType() == 2 && ((Token.CharacterToken)token).isWhitespace() || token.getType() == 0 && ((Token.TagToken)token).hasTagName(DomDefaults.TagNames.HTML)) {
            return this.inColumnGroupMode.processToken(token, treeBuilder);
        }else if (token.getType() == 6) {
            treeBuilder.parse();
        }else{
            return processEndOfFile(token, treeBuilder);
        }

        return true;
    }

    @Override
    public boolean processEndOfFile(Token token, HtmlTreeBuilder treeBuilder) {
        treeBuilder.reportUnexpectedState(this);
        // The mode is set before the replay so that treeBuilder.processToken handles the token in
        // the new mode.
        treeBuilder.setInsertionMode(inColumnGroupMode);
        return treeBuilder.processToken(token);
    }
}
