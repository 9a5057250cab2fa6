/*
 * Paragraph layout that builds a text shape carrying the source node's style and takes its bounds
 * and layout style from the style resolver for the current level. setStyleResolver must be called
 * before buildBounds, createLayoutKey or applyFormat, since each of them dereferences the
 * resolver.
 */
package com.belvovio.parser.internal.rendering2;

final class ContentFormatter extends ParagraphLayout2
{
	private TextBounds styleResolver;

	public ContentFormatter ( final LayoutContext context )
	{
		super ( context );
	}

	@Override
	protected final TextShape createParagraphRoot ()
	{
		TextShape textElement = new TextShape ( 0 );
		textElement.setStyle ( this.getSourceNode ().getStyle () );
		return textElement;
	}

	@Override
	protected final ShapeBounds2 buildBounds ( TextShape element )
	{
		return this.styleResolver.getBounds ( this.getLevel () );
	}

	@Override
	protected final LayoutKey createLayoutKey ()
	{
		return new LayoutKey ( this, new LayoutSettings ( this.getSettings () ), this.styleResolver.getLayoutStyle ( this.getLevel () ) );
	}

	public final void applyFormat ( TextShape element )
	{
		this.applyLevelStyle ( element );

		// Only a shape that has a frame gets bounds; a frameless shape receives just the level
		// style.
		if ( element.getFrame () != null )
		{
			element.getFrame ().setBounds ( this.buildBounds ( element ) );
		}
	}

	public final void setStyleResolver ( TextBounds value )
	{
		this.styleResolver = value;
	}
}
