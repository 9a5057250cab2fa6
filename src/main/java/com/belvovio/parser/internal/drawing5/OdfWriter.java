/*
 * Writes ODF styles for a presentation. Each style or list style is created from an entry looked
 * up in the style collection, given a generated name, and registered in the matching map under
 * that name.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.OdfStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.StyleCollection;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class OdfWriter extends ElementWriterBase
{
	private final StyleCollection privateStyles;

	protected final StyleCollection getStyles()
	{
		return privateStyles;
	}

	private final OdpSerializationContext serializationContext;

	public final OdpSerializationContext getSerializationContext()
	{
		return serializationContext;
	}

	/**
	 * Writer-wide prefix, placed in front of the per-call prefix in every generated style name.
	 */
	private final String prefix;
	private final Dictionary<IShape, String> shapeNames = new Dictionary<IShape, String>();

	public OdfWriter(StyleCollection styles, OdpSerializationContext serializationContext, String prefix)
	{
		this.privateStyles = styles;
		this.serializationContext = serializationContext;
		this.prefix = prefix;
	}

	/**
	 * The name joins the writer prefix, the caller's prefix and the current size of the style map.
	 * With writer prefix "P", caller prefix "gr" and three stored styles, the name is "Pgr3". The
	 * size is read before the new style is stored, so it serves as this style's index.
	 */
	public final OdfStyle addStyle(String prefix, int styleFamily)
	{
		OdfStyle odfStyle = (OdfStyle) getStyles().parseLong("style").createInstance();
		odfStyle.setFamily(styleFamily);
		odfStyle.setStyleName(StringHelper.format("{0}{1}{2}",	
				new Object[] { this.prefix, prefix, getStyleMap().size() }));
		getStyleMap().set_Item(odfStyle.getStyleName(), odfStyle);
		return odfStyle;
	}
	
	/**
	 * Uses the same naming as addStyle but counts the separate list-style map, so list styles and
	 * ordinary styles are numbered independently.
	 */
	public final ListStyle addListStyle(String prefix)
	{
		ListStyle listStyle = (ListStyle) getStyles().parseLong("list-style").createInstance();
		listStyle.setStyleName(StringHelper.format("{0}{1}{2}",
				new Object[] { this.prefix, prefix, getListStyleMap().size() }));
		getListStyleMap().set_Item(listStyle.getStyleName(), listStyle);
		return listStyle;
	}
}
