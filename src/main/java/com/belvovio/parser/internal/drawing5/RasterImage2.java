/*
 * Abstract holder for the record parts of one shape (children, properties, paragraphs, fill,
 * outline, effects, transform and text body) and the slide it belongs to. Each part is set
 * separately, and the setters store references as given, so callers' later changes to passed
 * arrays show through. Time isn't stored here: getTime and setTime read and write the owning
 * slide's state.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.records2.ChildRecord;
import com.belvovio.parser.internal.c.a.s.internal.records2.EffectsRecord;
import com.belvovio.parser.internal.c.a.s.internal.records2.OutlineRecord;
import com.belvovio.parser.internal.c.a.s.internal.records2.ParagraphRecord;
import com.belvovio.parser.internal.records2.PlaceholderRecord12010;
import com.belvovio.parser.internal.c.a.s.internal.records2.PropertiesRecord;
import com.belvovio.parser.internal.records2.ShapeChildren;
import com.belvovio.parser.internal.c.a.s.internal.records2.TextBodyRecord;

abstract class RasterImage2 extends XmlNodeList2
{
	private BaseSlide slide;
	private boolean initialized;
	private ChildRecord[] children;
	private PropertiesRecord properties;
	private ParagraphRecord[] paragraphs;
	private PlaceholderRecord12010 fill;
	private OutlineRecord outline;
	private EffectsRecord effects;
	private ShapeChildren transform;
	private TextBodyRecord textBody;
	
	/**
	 * Needs setSlide first; with no slide set, the call fails on the null reference.
	 */
	public final long getTime()
	{
		return this.slide.getState().getTime();
	}
	
	public final void setTime(long value)
	{
		// Writes to the slide's state, not this object, so anything else reading that state sees
		// the new time.
		this.slide.getState().setTime(value);
	}
	
	public final boolean isInitialized()
	{
		return this.initialized;
	}
	
	public final void setChildren(ChildRecord[] value)
	{
		this.children = value;
	}
	
	public final void setProperties(PropertiesRecord value)
	{
		this.properties = value;
	}
	
	public final void setParagraphs(ParagraphRecord[] value)
	{
		this.paragraphs = value;
	}
	
	public final void setFill(PlaceholderRecord12010 value)
	{
		this.fill = value;
	}
	
	public final void setOutline(OutlineRecord value)
	{
		this.outline = value;
	}
	
	public final void setEffects(EffectsRecord value)
	{
		this.effects = value;
	}
	
	public final void setTransform(ShapeChildren value)
	{
		this.transform = value;
	}
	
	public final TextBodyRecord getTextBody()
	{
		return this.textBody;
	}
	
	public final void setTextBody(TextBodyRecord value)
	{
		this.textBody = value;
	}
	
	public final void setSlide(BaseSlide value)
	{
		this.slide = value;
	}
}
