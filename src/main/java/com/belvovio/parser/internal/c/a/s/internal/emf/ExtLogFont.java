package com.belvovio.parser.internal.c.a.s.internal.emf;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 Contains extended font information.
*/
public class ExtLogFont extends LogFont
{
	private String fullName;
	private String style;
	private String script;

	/** 
	 Initializes a new instance of the <see cref="ExtLogFont"/> class.
	 
	 @param logfont The logfont.
	*/
	public ExtLogFont(LogFont logfont)
	{
		this.setHeight(logfont.getHeight());
		this.setWidth(logfont.getWidth());
		this.setEscapement(logfont.getEscapement());
		this.setOrientation(logfont.getOrientation());
		this.setWeight(logfont.getWeight());
		this.setItalic(logfont.getItalic());
		this.setUnderline(logfont.getUnderline());
		this.setStrikeOut(logfont.getStrikeOut());
		this.setCharSet(logfont.getCharSet());
		this.setOutPrecision(logfont.getOutPrecision());
		this.setClipPrecision(logfont.getClipPrecision());
		this.setQuality(logfont.getQuality());
		this.setPitchAndFamily(logfont.getPitchAndFamily());
		this.setFaceName(logfont.getFaceName());
	}

	/**
	 The full font name of the logical font.
	 <value>The full name.</value>
	*/
	public final String getFullName()
	{
		return this.fullName;
	}
	public final void setFullName(String value)
	{
		this.fullName = value;
	}

	/**
	 The font style of the logical font.
	 <value>The style.</value>
	*/
	public final String getStyle()
	{
		return this.style;
	}
	public final void setStyle(String value)
	{
		this.style = value;
	}

	/**
	 The script of the logical font.
	 <value>The script.</value>
	*/
	public final String getScript()
	{
		return this.script;
	}
	public final void setScript(String value)
	{
		this.script = value;
	}

	/**
	 The Panose font classification bytes.
	 <value>The panose.</value>
	*/
	private byte[] panose;
	public final byte[] getPanose()
	{
		return this.panose;
	}
	public final void setPanose(byte[] value)
	{
		this.panose = value;
	}

	@Override
	public String toString()
	{
		return StringHelper.format(
			"{0}, FullName: {1}, Style: {2}, Script: {3}",
			new Object[]{
				super.toString(),
				this.getFullName(),
				this.getStyle(),
				this.getScript()});
	}

	/// <summary>
	/// Determines whether the fields of the specified font are equal to those of this instance.
	/// </summary>
	/// <param name="obj">The font to compare with this instance.</param>
	/// <returns>
	///   <see langword="true"/> if all fields are equal; otherwise, <see langword="false"/>.
	/// </returns>
	protected final boolean equalsFields(ExtLogFont obj)
	{
		// Panose bytes take no part in equality or the hash, so fonts differing only in panose
		// compare equal.
		if (super.sameAs(obj))
		{
			if (StringHelper.equals(this.getFullName(), obj.getFullName()))
			{
				if (StringHelper.equals(this.getStyle(), obj.getStyle()))
				{
					return StringHelper.equals(this.getScript(), obj.getScript());
				}
			}
		}

		return false;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj))
		{
			return false;
		}
		if (ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}

		return this.equalsFields((ExtLogFont)obj);
	}
	
	@Override
	public int hashCode()
	{
		// The base hash comes first, then full name, style and script, each null counting as 0.
		return (((((super.hashCode() * 397) ^ (fullName != null ? fullName.hashCode() : 0)) * 397) ^
			(style != null ? style.hashCode() : 0)) * 397) ^ (script != null ? script.hashCode() : 0);
	}
}
