/*
 * Inserts tokens as foreign content in the namespace of the adjusted current element. Text and
 * comments are inserted directly. Start tags outside the break-out list become foreign elements
 * through processDefault, while listed tags pop the foreign elements and are reprocessed by the
 * builder. End tags either pop an SVG script element or go to processUnhandled, which walks back
 * through the open elements looking for a match.
 */
package com.belvovio.parser.internal.c.a.p.internal.modes;

import com.belvovio.parser.internal.c.a.p.internal.html.TagName;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.constants.Namespaces;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.constants.TagNames;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.tokens.HtmlTreeBuilder;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token.CharacterToken;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token.Comment;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token.EndTag;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token.StartTag;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token.TagToken;

public class InBodyMode extends InsertionMode
{
	@Override
	public boolean processToken( Token token, HtmlTreeBuilder tb )
	{
		// token types: 0 start tag, 1 end tag, 2 character, 3 comment, 4 doctype, 6 end of file
		switch ( token.getType() )
		{
			case 2:
				CharacterToken c = ( CharacterToken ) token;

				// A lone NUL is reported and replaced by U+FFFD instead of being inserted.
				if ( c.isSingleChar( '\0' ) )
				{
					tb.reportUnexpectedState( this );
					tb.insertCharacter( Token.newCharacter( '\ufffd' ) );
				}
				else if ( c.isWhitespace() )
				{
					tb.insertCharacter( c );
				}
				else
				{
					tb.insertCharacter( c );
					// Only non-whitespace text clears frameset-ok; whitespace leaves the flag
					// unchanged.
					tb.setFramesetOk( false );
				}

				break;

			case 3:
				tb.insertComment( ( Comment ) token );
				break;

			case 1:
				// Every end tag is reported before either branch runs, the SVG script case
				// included.
				tb.reportUnexpectedState( this );

				EndTag endTag = ( EndTag ) token;

				// The pop path needs all three: a script end tag, a current element tagged script,
				// and the SVG namespace; e.g. </script> over an HTML-namespace script goes to
				// processUnhandled instead.
				if ( ! ObjectHelper.equals( TagNames.SCRIPT, endTag.getParsedName() ) || ! ObjectHelper.equals( TagNames.SCRIPT, tb.getCurrentElement()._Tag ) || ! ObjectHelper.equals( Namespaces.SVG, tb.getCurrentElement().getNamespaceURI() ) )
				{
					return processUnhandled( token, tb );
				}

				return popOpenElementAndReturn( token, tb );

			case 0:
				StartTag startTag = ( StartTag ) token;
				TagName name = startTag.getParsedName();

				// tags that break out of foreign content
				if ( ! ObjectHelper.equals( TagNames.B, name )
						&& ! ObjectHelper.equals( TagNames.BIG, name )
						&& ! ObjectHelper.equals( TagNames.BLOCKQUOTE, name )
						&& ! ObjectHelper.equals( TagNames.BODY, name )
						&& ! ObjectHelper.equals( TagNames.BR, name )
						&& ! ObjectHelper.equals( TagNames.CENTER, name )
						&& ! ObjectHelper.equals( TagNames.CODE, name )
						&& ! ObjectHelper.equals( TagNames.DD, name )
						&& ! ObjectHelper.equals( TagNames.DIV, name )
						&& ! ObjectHelper.equals( TagNames.DL, name )
						&& ! ObjectHelper.equals( TagNames.DT, name )
						&& ! ObjectHelper.equals( TagNames.EM, name )
						&& ! ObjectHelper.equals( TagNames.EMBED, name )
						&& ! ObjectHelper.equals( TagNames.H1, name )
						&& ! ObjectHelper.equals( TagNames.H2, name )
						&& ! ObjectHelper.equals( TagNames.H3, name )
						&& ! ObjectHelper.equals( TagNames.H4, name )
						&& ! ObjectHelper.equals( TagNames.H5, name )
						&& ! ObjectHelper.equals( TagNames.H6, name )
						&& ! ObjectHelper.equals( TagNames.HEAD, name )
						&& ! ObjectHelper.equals( TagNames.HR, name )
						&& ! ObjectHelper.equals( TagNames.I, name )
						&& ! ObjectHelper.equals( TagNames.IMG, name )
						&& ! ObjectHelper.equals( TagNames.LI, name )
						&& ! ObjectHelper.equals( TagNames.LISTING, name )
						&& ! ObjectHelper.equals( TagNames.MENU, name )
						&& ! ObjectHelper.equals( TagNames.META, name )
						&& ! ObjectHelper.equals( TagNames.NOBR, name )
						&& ! ObjectHelper.equals( TagNames.OL, name )
						&& ! ObjectHelper.equals( TagNames.P, name )
						&& ! ObjectHelper.equals( TagNames.PRE, name )
						&& ! ObjectHelper.equals( TagNames.RUBY, name )
						&& ! ObjectHelper.equals( TagNames.S, name )
						&& ! ObjectHelper.equals( TagNames.SMALL, name )
						&& ! ObjectHelper.equals( TagNames.SPAN, name )
						&& ! ObjectHelper.equals( TagNames.STRONG, name )
						&& ! ObjectHelper.equals( TagNames.STRIKE, name )
						&& ! ObjectHelper.equals( TagNames.SUB, name )
						&& ! ObjectHelper.equals( TagNames.SUP, name )
						&& ! ObjectHelper.equals( TagNames.TABLE, name )
						&& ! ObjectHelper.equals( TagNames.TT, name )
						&& ! ObjectHelper.equals( TagNames.U, name )
						&& ! ObjectHelper.equals( TagNames.UL, name )
						&& ! ObjectHelper.equals( TagNames.VAR, name )
						&& ( ! ObjectHelper.equals( TagNames.FONT, startTag.getParsedName() )
						|| ! startTag.attributes.hasAnyKey( "color", "face", "size" ) ) )
				{
					// Reached for unlisted tags and for font without color, face or size; so a
					// bare <font> stays foreign, while <font size=2> falls through to break out.
					return processDefault( token, tb );
				}

				tb.reportUnexpectedState( this );

				// During fragment parsing a break-out tag is still reported but inserted as
				// foreign content.
				if ( tb.isFragmentParsing() )
				{
					return processDefault( token, tb );
				}

				tb.popForeignElements();
				return tb.processToken( token );

			case 4:
				// Doctypes are reported and ignored, yet the method still returns true.
				tb.reportUnexpectedState( this );
				break;

			case 6:
				tb.parse();
				break;

			default:
				break;
		}

		return true;
	}

	@Override
	public boolean processDefault( Token token, HtmlTreeBuilder tb )
	{
		// The new element takes the namespace of the adjusted current element, not of the current
		// one.
		final Element current = tb.getAdjustedCurrentElement();

		if ( ObjectHelper.equals( current.getNamespaceURI(), Namespaces.MATH_ML ) )
		{
			// Each adjust call returns the token to use from then on; the SVG attribute adjustment
			// below runs in every namespace.
			token = tb.adjustHtmlAttributes( token );
		}

		if ( ObjectHelper.equals( current.getNamespaceURI(), Namespaces.SVG ) )
		{
			token = tb.lowerCaseAttributes( tb.adjustSvgTagName( token ) );
		}

		token = tb.adjustSvgAttributes( token );
		tb.insertForeignElement( ( StartTag ) token, current.getNamespaceURI() );

		// Either way the new element is popped and the flag acknowledged; only the order differs,
		// with script acknowledged first.
		if ( ( ( StartTag ) token ).selfClosing )
		{
			if ( ObjectHelper.equals( TagNames.SCRIPT, ( ( StartTag ) token ).getParsedName() ) )
			{
				tb.acknowledgeSelfClosingTag();
				return popOpenElementAndReturn( token, tb );
			}
			else
			{
				tb.popOpenElement();
				tb.acknowledgeSelfClosingTag();
			}
		}

		return true;
	}

	/**
	 * Pops the current element and reports the token handled; the token itself is not read.
	 */
	private boolean popOpenElementAndReturn( Token token, HtmlTreeBuilder tb )
	{
		tb.popOpenElement();
		return true;
	}

	@Override
	public boolean processUnhandled( Token token, HtmlTreeBuilder tb )
	{
		// A mismatch between the current tag and the end tag is reported once, before the walk.
		Element element = tb.getCurrentElement();
		TagName name = ( ( TagToken ) token ).getParsedName();

		if ( ! ObjectHelper.equals( element._Tag, name ) )
		{
			tb.reportUnexpectedState( this );
		}

		while ( true )
		{
			// Reaching the first open element ends the walk with true and pops nothing.
			if ( tb.getOpenElements().getFirst() == element )
			{
				return true;
			}
			// The element's tag is lower-cased before comparing with the end tag's name; a match
			// calls openElementsContain and ends the walk.
			if ( StringHelper.equals( StringHelper.toLowerInvariant( element._Tag.getName() ), TagName.getNameOf( name ) ) )
			{
				tb.openElementsContain( element );
				return true;
			}

			// Steps to the previous open element; once that element is in the HTML namespace, the
			// builder's current insertion mode processes the token and its result is returned.
			element = tb.getOpenElements().getPrevious( element );

			if ( ObjectHelper.equals( Namespaces.HTML, element.getNamespaceURI() ) )
			{
				return tb.getInsertionMode().processToken( token, tb );
			}
		}
	}
}
