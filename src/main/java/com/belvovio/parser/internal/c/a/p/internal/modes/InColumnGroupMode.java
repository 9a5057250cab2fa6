/*
 * Routes tokens inside a column group. Whitespace text and comments are inserted, doctypes are
 * reported and ignored, and col start tags open and close an element at once. Html and template
 * tags are delegated to the body and head modes, and end of file goes to the body mode. A colgroup
 * end tag, or any other token via processAnythingElse, pops the colgroup when it is the current
 * element and switches to inTableMode; the fallback then reprocesses the token.
 */
package com.belvovio.parser.internal.c.a.p.internal.modes;

import com.belvovio.parser.internal.c.a.p.internal.html.TagName;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.constants.TagNames;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.tokens.HtmlTreeBuilder;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token.CharacterToken;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token.Comment;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token.EndTag;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token.StartTag;

public class InColumnGroupMode extends InsertionMode
{
	@Override
	public boolean processToken( Token token, HtmlTreeBuilder tb )
	{
		// token types: 0 start tag, 1 end tag, 2 character, 3 comment, 4 doctype, 6 end of file
		if ( token.getType() == 2 && ( ( CharacterToken ) token ).isWhitespace() )
		{
			tb.insertCharacter( ( CharacterToken ) token );
			return true;
		}

		switch ( token.getType() )
		{
			case 3:
				tb.insertComment( ( Comment ) token );
				break;

			case 4:
				tb.reportUnexpectedState( this );
				break;

			case 0:
				StartTag startTag = ( StartTag ) token;
				TagName name = startTag.getParsedName();

				if ( ObjectHelper.equals( TagNames.HTML, name ) )
				{
					return inBodyMode.processToken( token, tb );
				}
				else if ( ObjectHelper.equals( TagNames.COL, name ) )
				{
					// The col element is pushed, popped at once and its self-closing flag
					// acknowledged, so nothing stays open.
					tb.insertElementFromTag( startTag );
					tb.popOpenElement();
					tb.acknowledgeSelfClosingTag();
				}
				else if ( ObjectHelper.equals( TagNames.TEMPLATE, name ) )
				{
					return inHeadMode.processToken( token, tb );
				}
				else
				{
					return processAnythingElse( token, tb );
				}

				break;

			case 1:
				EndTag endTag1 = ( EndTag ) token;
				TagName name1 = endTag1.getParsedName();

				if ( ObjectHelper.equals( TagNames.COLGROUP, name1 ) )
				{
					// A colgroup end tag over any other current element is rejected with false and
					// the stack is left alone.
					if ( ! ObjectHelper.equals( tb.getCurrentElement()._Tag, name1 ) )
					{
						tb.reportUnexpectedState( this );
						return false;
					}

					tb.popOpenElement();
					tb.setInsertionMode( inTableMode );
				}
				else if ( ObjectHelper.equals( TagNames.COL, name1 ) )
				{
					tb.reportUnexpectedState( this );
					return false;
				}
				else if ( ObjectHelper.equals( TagNames.TEMPLATE, name1 ) )
				{
					return inHeadMode.processToken( token, tb );
				}
				else
				{
					return processAnythingElse( token, tb );
				}

				break;

			case 6:
				return inBodyMode.processToken( token, tb );

			default:
				return processAnythingElse( token, tb );
		}

		return true;
	}

	@Override
	public boolean processAnythingElse( Token token, HtmlTreeBuilder tb )
	{
		// The fallback acts only on a colgroup current element; otherwise the token is reported
		// and dropped with false.
		if ( ! ObjectHelper.equals( tb.getCurrentElement()._Tag, TagNames.COLGROUP ) )
		{
			tb.reportUnexpectedState( this );
			return false;
		}

		tb.popOpenElement();
		tb.setInsertionMode( inTableMode );
		return tb.processToken( token );
	}
}
