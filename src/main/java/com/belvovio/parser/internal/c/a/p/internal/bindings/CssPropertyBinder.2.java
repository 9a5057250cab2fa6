package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSS2Properties;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;

// Accessors that read and write individual CSS style properties as script values.
public class CssPropertyBinder extends ElementBinding2<ICSS2Properties>
{
	/**
	 * Each getter here has the same shape. It reads the property string from the ICSS2Properties
	 * object and wraps it with toScriptValue. Scripts see exactly the string the style object
	 * reports, because nothing in this class parses or normalises it.
	 */
	private ScriptValue getAzimuth(ICSS2Properties properties)
	{
		// The properties argument must be non-null in every accessor, since each one calls it
		// straight away.
		return toScriptValue(properties.getAzimuth());
	}

	private void setAzimuth(ICSS2Properties properties, ScriptValue value)
	{
		// Each setter here has the same shape. It converts the script value to a String through
		// Convert2.changeType, then passes it to the matching property setter. The conversion runs
		// before the setter call. So if changeType throws, or the cast fails because it returned
		// something other than a String, the property keeps its previous value. A null value
		// argument fails at toObject before the style object is touched. Keep the target type
		// String, because the cast and every ICSS2Properties setter in this class expect it.
		properties.setAzimuth((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getBackground(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBackground());
	}

	private void setBackground(ICSS2Properties properties, ScriptValue value)
	{
		// background is the CSS 2 shorthand. The whole string is passed through, and nothing in
		// this class splits it into background-color, background-image and the other longhands.
		properties.setBackground((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getBackgroundAttachment(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBackgroundAttachment());
	}

	private void setBackgroundAttachment(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBackgroundAttachment((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getBackgroundColor(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBackgroundColor());
	}

	private void setBackgroundColor(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBackgroundColor((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getBackgroundImage(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBackgroundImage());
	}

	private void setBackgroundImage(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBackgroundImage((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getBackgroundPosition(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBackgroundPosition());
	}

	private void setBackgroundPosition(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBackgroundPosition((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getBackgroundRepeat(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBackgroundRepeat());
	}

	private void setBackgroundRepeat(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBackgroundRepeat((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getBorder(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBorder());
	}

	private void setBorder(ICSS2Properties properties, ScriptValue value)
	{
		// border is likewise a shorthand passed through whole. Its longhand accessors below are
		// separate methods, and none of them calls another, so reading one property here never
		// reads a related one.
		properties.setBorder((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getBorderCollapse(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBorderCollapse());
	}

	private void setBorderCollapse(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBorderCollapse((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getBorderColor(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBorderColor());
	}

	private void setBorderColor(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBorderColor((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getBorderSpacing(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBorderSpacing());
	}

	private void setBorderSpacing(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBorderSpacing((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getBorderStyle(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBorderStyle());
	}

	private void setBorderStyle(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBorderStyle((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	/**
	 * The per-side groups use top, right, bottom, left order, the same order CSS uses for box
	 * sides. Adding a side accessor in the same place keeps each group of four easy to check
	 * against its shorthand.
	 */
	private ScriptValue getBorderTop(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBorderTop());
	}

	private void setBorderTop(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBorderTop((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getBorderRight(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBorderRight());
	}

	private void setBorderRight(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBorderRight((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getBorderBottom(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBorderBottom());
	}

	private void setBorderBottom(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBorderBottom((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getBorderLeft(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBorderLeft());
	}

	private void setBorderLeft(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBorderLeft((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	/**
	 * The colour of each side has its own pair of accessors. border-color above is set and read
	 * separately from these four.
	 */
	private ScriptValue getBorderTopColor(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBorderTopColor());
	}

	private void setBorderTopColor(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBorderTopColor((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getBorderRightColor(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBorderRightColor());
	}

	private void setBorderRightColor(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBorderRightColor((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getBorderBottomColor(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBorderBottomColor());
	}

	private void setBorderBottomColor(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBorderBottomColor((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getBorderLeftColor(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBorderLeftColor());
	}

	private void setBorderLeftColor(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBorderLeftColor((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	/**
	 * Per-side style pairs, in the same side order as the colour group above.
	 */
	private ScriptValue getBorderTopStyle(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBorderTopStyle());
	}

	private void setBorderTopStyle(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBorderTopStyle((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getBorderRightStyle(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBorderRightStyle());
	}

	private void setBorderRightStyle(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBorderRightStyle((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getBorderBottomStyle(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBorderBottomStyle());
	}

	private void setBorderBottomStyle(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBorderBottomStyle((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getBorderLeftStyle(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBorderLeftStyle());
	}

	private void setBorderLeftStyle(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBorderLeftStyle((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	/**
	 * Per-side width pairs, in the same side order. The value is kept as a CSS string, so a length
	 * such as "2px" reaches the style object with its unit attached.
	 */
	private ScriptValue getBorderTopWidth(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBorderTopWidth());
	}

	private void setBorderTopWidth(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBorderTopWidth((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getBorderRightWidth(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBorderRightWidth());
	}

	private void setBorderRightWidth(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBorderRightWidth((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getBorderBottomWidth(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBorderBottomWidth());
	}

	private void setBorderBottomWidth(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBorderBottomWidth((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getBorderLeftWidth(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBorderLeftWidth());
	}

	private void setBorderLeftWidth(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBorderLeftWidth((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getBorderWidth(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBorderWidth());
	}

	private void setBorderWidth(ICSS2Properties properties, ScriptValue value)
	{
		// border-width is the shorthand for the four per-side widths above. Like the other
		// shorthands, it is passed through as one string.
		properties.setBorderWidth((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getBottom(ICSS2Properties properties)
	{
		return toScriptValue(properties.getBottom());
	}

	private void setBottom(ICSS2Properties properties, ScriptValue value)
	{
		properties.setBottom((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getCaptionSide(ICSS2Properties properties)
	{
		return toScriptValue(properties.getCaptionSide());
	}

	private void setCaptionSide(ICSS2Properties properties, ScriptValue value)
	{
		properties.setCaptionSide((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getClear(ICSS2Properties properties)
	{
		return toScriptValue(properties.getClear());
	}

	private void setClear(ICSS2Properties properties, ScriptValue value)
	{
		properties.setClear((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getClip(ICSS2Properties properties)
	{
		return toScriptValue(properties.getClip());
	}

	private void setClip(ICSS2Properties properties, ScriptValue value)
	{
		properties.setClip((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getColor(ICSS2Properties properties)
	{
		return toScriptValue(properties.getColor());
	}

	private void setColor(ICSS2Properties properties, ScriptValue value)
	{
		properties.setColor((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getContent(ICSS2Properties properties)
	{
		return toScriptValue(properties.getContent());
	}

	private void setContent(ICSS2Properties properties, ScriptValue value)
	{
		properties.setContent((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getCounterIncrement(ICSS2Properties properties)
	{
		return toScriptValue(properties.getCounterIncrement());
	}

	private void setCounterIncrement(ICSS2Properties properties, ScriptValue value)
	{
		properties.setCounterIncrement((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getCounterReset(ICSS2Properties properties)
	{
		return toScriptValue(properties.getCounterReset());
	}

	private void setCounterReset(ICSS2Properties properties, ScriptValue value)
	{
		properties.setCounterReset((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	/**
	 * cue is the shorthand for cue-before and cue-after. All three pairs go straight to their own
	 * ICSS2Properties members and do not touch each other here.
	 */
	private ScriptValue getCue(ICSS2Properties properties)
	{
		return toScriptValue(properties.getCue());
	}

	private void setCue(ICSS2Properties properties, ScriptValue value)
	{
		properties.setCue((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getCueAfter(ICSS2Properties properties)
	{
		return toScriptValue(properties.getCueAfter());
	}

	private void setCueAfter(ICSS2Properties properties, ScriptValue value)
	{
		properties.setCueAfter((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getCueBefore(ICSS2Properties properties)
	{
		return toScriptValue(properties.getCueBefore());
	}

	private void setCueBefore(ICSS2Properties properties, ScriptValue value)
	{
		properties.setCueBefore((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
	}

	private ScriptValue getCursor(ICSS2Properties properties)
	{
		return toScriptValue(properties.getCursor());
	}

}
