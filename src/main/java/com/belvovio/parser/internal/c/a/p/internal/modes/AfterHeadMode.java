/*
 * Routes tokens by type: whitespace text is skipped, comments are inserted, doctypes are rejected
 * with false, and html start tags go to the body mode. A head start tag creates the head element
 * from the token, records it on the builder and switches to the head mode. Other tokens, and end
 * tags for head, body, html or br, fall back to creating a head element by name and reprocessing
 * the token in the head mode. Any other end tag is rejected.
 */
package com.belvovio.parser.internal.c.a.p.internal.modes;

import com.belvovio.parser.internal.c.a.p.internal.html.TagName;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.constants.TagNames;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.tokens.HtmlTreeBuilder;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token.CharacterToken;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token.Comment;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token.StartTag;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token.TagToken;

public class AfterHeadMode extends InsertionMode
{
	@Override
	public boolean processToken( Token token, HtmlTreeBuilder tb )
	{
		// token types: 0 start tag, 1 end tag, 2 character, 3 comment, 4 doctype, 6 end of file
		if ( token.getType() == 2 && ( ( CharacterToken ) token ).isWhitespace() )
		{
			return true;
		}

		if ( token.getType() == 3 )
		{
			tb.insertComment( ( Comment ) token );
		}
		else if ( token.getType() == 4 )
		{
			tb.reportUnexpectedState( this );
			return false;
		}
		else if ( token.getType() == 0 )
		{
			TagName name = ( ( TagToken ) token ).getParsedName();

			if ( ObjectHelper.equals( TagNames.HTML, name ) )
			{
				return inBodyMode.processToken( token, tb );
			}
			else if ( ObjectHelper.equals( TagNames.HEAD, name ) )
			{
				tb.setHeadElement( tb.insertElementFromTag( ( StartTag ) token ) );
				tb.setInsertionMode( inHeadMode );
			}
			else
			{
				return processAnythingElse( token, tb );
			}
		}
		else if ( token.getType() == 1 )
		{
			TagName name = ( ( TagToken ) token ).getParsedName();

			// Only these four end tags take the fallback; any other end tag is reported and
			// dropped with false.
			if ( ObjectHelper.equals( TagNames.HEAD, name ) || ObjectHelper.equals( TagNames.BODY, name ) || ObjectHelper.equals( TagNames.HTML, name ) || ObjectHelper.equals( TagNames.BR, name ) )
			{
				return processAnythingElse( token, tb );
			}
			else
			{
				tb.reportUnexpectedState( this );
				return false;
			}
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
		// The fallback head is created by name, so it carries no attributes, and the builder's
		// result for the reprocessed token is returned.
		tb.setHeadElement( tb.insertHtmlElement( TagNames.HEAD.getName() ) );
		tb.setInsertionMode( inHeadMode );
		return tb.processToken( token );
	}
}
