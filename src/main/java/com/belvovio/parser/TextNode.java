package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.BooleanExtensions;
import com.belvovio.parser.internal.c.a.ms.System.IEquatable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

final class TextNode extends MarkupElement implements IEquatable<TextNode>
{
	/**
	 * A shared default instance that is not emphasized, uses the default font and has an empty
	 * style.
	 */
	public static final TextNode DEFAULT_STYLE = new TextNode();
	private boolean emphasized;
	private String styleName;
	private FontDescriptor font;
	/** 
	 <p>Initializes new instance of <tt>TextNode</tt>.</p>
	*/
	public TextNode()
	{
		this(false);
	}

	/** 
	 <p>Initializes new instance of <tt>TextNode</tt>.</p>
	 
	 @param emphasized The emphasized text flag.
	*/
	public TextNode(boolean emphasized)
	{
		this(emphasized, null);
	}

	/** 
	 <p>Initializes new instance of <tt>TextNode</tt>.</p>
	 
	 @param emphasized The emphasized text flag.
	 @param style Text style
	*/
	public TextNode(boolean emphasized, String style)
	{
		super(10);
		this.setEmphasized(emphasized);
		this.setFont(FontDescriptor.DEFAULT);
		// A null style becomes empty, so equals and hashCode need no null check.
		this.setStyle(style == null ? StringExtensions.Empty : style);
	}

	/** 
	 <p>Initializes new instance of <tt>TextNode</tt>.</p>
	 
	 @param font Text font.
	*/
	public TextNode(FontDescriptor font)
	{
		this(font, null);
	}

	/** 
	 <p>Initializes new instance of <tt>TextNode</tt>.</p>
	 
	 @param font Text font.
	 @param style Text style.
	*/
	public TextNode(FontDescriptor font, String style)
	{
		super(10);
		if (font == null)
		{
			// This constructor requires a font, while the others use FontDescriptor.DEFAULT.
			throw new IllegalArgumentException("font");
		}
		this.setFont(font);
		this.setStyle(style == null ? StringExtensions.Empty : style);
		// Emphasis is taken from the font: italic or bold.
		this.setEmphasized(font.isItalic() || font.isBold());
	}

	public final boolean isEmphasized()
	{
		return emphasized;
	}
	private void setEmphasized(boolean value)
	{
		emphasized = value;
	}
	public final String getStyle()
	{
		return styleName;
	}
	private void setStyle(String value)
	{
		styleName = value;
	}
	public final FontDescriptor getFont()
	{
		return font;
	}
	private void setFont(FontDescriptor value)
	{
		font = value;
	}

	public final boolean isEquivalentTo(TextNode other)
	{
		if (other == null)
		{
			return false;
		}
		// Fonts are compared with matches, and style names are compared as plain strings.
		boolean fontMatches = this.getFont().matches(other.getFont());
		boolean styleNameMatches = StringExtensions.equals(this.getStyle(), other.getStyle());
		return this.isEmphasized() == other.isEmphasized() && fontMatches && styleNameMatches;
	}

	@Override
	public boolean equals(Object other)
	{
		// A non-TextNode argument becomes null, so equals returns false.
		return this.isEquivalentTo(Operators.as(other, TextNode.class));
	}
	@Override
	public int hashCode()
	{
		// FontDescriptor.matches and its hashCode must agree, or equal nodes could hash
		// differently.
		return this.getStyle().hashCode() ^ this.getFont().hashCode() ^ BooleanExtensions.getHashCode(this.isEmphasized());
	}
}
