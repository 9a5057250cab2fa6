/*
 * Routes each token by type. Comments attach to the document itself. Doctypes, whitespace text and
 * html start tags are delegated to the body mode, and noframes start tags go to the head mode. End
 * of file calls tb.parse(), and any other token is reported and rejected with false.
 */
package com.belvovio.parser.internal.c.a.p.internal.modes;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.constants.TagNames;
import com.belvovio.parser.internal.c.a.p.internal.tokens.HtmlTreeBuilder;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token.CharacterToken;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token.Comment;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token.TagToken;

public class AfterAfterBodyMode extends InsertionMode
{
	@Override
	public boolean processToken( Token token, HtmlTreeBuilder tb )
	{
		// token types: 0 start tag, 1 end tag, 2 character, 3 comment, 4 doctype, 6 end of file
		if ( token.getType() == 3 )
		{
			tb.insertCommentToDocument( ( Comment ) token );
		}
		else if ( 
			token.getType() == 4 || 
			( token.getType() == 2 && ( ( CharacterToken ) token ).isWhitespace() ) || 
			( token.getType() == 0 && ( ( TagToken ) token ).isNameEqual( TagNames.HTML ) ) 
		)
		{
			return inBodyMode.processToken( token, tb );
		}
		else if ( token.getType() == 6 )
		{
			tb.parse();
		}
		else if ( token.getType() == 0 && ( ( TagToken ) token ).isNameEqual( TagNames.NOFRAMES ) )
		{
			return inHeadMode.processToken( token, tb );
		}
		else
		{
			return processAnythingElse( token, tb );
		}

		// Only the comment and end-of-file branches reach this line; every delegated branch
		// returns its delegate's result instead.
		return true;
	}

	@Override
	public boolean processAnythingElse( Token token, HtmlTreeBuilder tb )
	{
		tb.reportUnexpectedState( this );
		return false;
	}
}
