/*
 * Routes tokens by type: whitespace text and html start tags go to the body mode, comments go into
 * the first open element, doctypes are rejected with false, and end of file calls tb.parse(). An
 * html end tag sets the mode to beforeHtmlMode, or is rejected during fragment parsing. Every
 * other token is reported, the mode becomes inBodyMode, and the builder processes the token again.
 */
package com.belvovio.parser.internal.c.a.p.internal.modes;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.constants.TagNames;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.tokens.HtmlTreeBuilder;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token.CharacterToken;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token.Comment;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token.TagToken;

public class BeforeHeadMode extends InsertionMode
{
	@Override
	public boolean processToken( Token token, HtmlTreeBuilder tb )
	{
		// token types: 0 start tag, 1 end tag, 2 character, 3 comment, 4 doctype, 6 end of file
		if ( token.getType() == 2 && ( ( CharacterToken ) token ).isWhitespace() )
		{
			return inBodyMode.processToken( token, tb );
		}
		else if ( token.getType() == 3 )
		{
			// Comments are placed in the first open element rather than at the current insertion
			// point.
			tb.insertCommentInto( ( Comment ) token, tb.getOpenElements().getFirst() );
		}
		else if ( token.getType() == 4 )
		{
			tb.reportUnexpectedState( this );
			return false;
		}
		else if ( token.getType() == 0 )
		{
			if ( ObjectHelper.equals( TagNames.HTML, ( ( TagToken ) token ).getParsedName() ) )
			{
				return inBodyMode.processToken( token, tb );
			}
			else
			{
				return processAnythingElse( token, tb );
			}
		}
		else if ( token.getType() == 1 )
		{
			if ( ObjectHelper.equals( TagNames.HTML, ( ( TagToken ) token ).getParsedName() ) )
			{
				if ( tb.isFragmentParsing() )
				{
					tb.reportUnexpectedState( this );
					return false;
				}
				else
				{
					tb.setInsertionMode( beforeHtmlMode );
				}
			}
			else
			{
				return processAnythingElse( token, tb );
			}
		}
		else if ( token.getType() == 6 )
		{
			tb.parse();
		}
		else
		{
			return processAnythingElse( token, tb );
		}

		return true;
	}

	@Override
	public boolean processAnythingElse( Token token, HtmlTreeBuilder tb )
	{
		tb.reportUnexpectedState( this );
		// The result of reprocessing the token after the mode change is what this method returns.
		tb.setInsertionMode( inBodyMode );
		return tb.processToken( token );
	}
}
