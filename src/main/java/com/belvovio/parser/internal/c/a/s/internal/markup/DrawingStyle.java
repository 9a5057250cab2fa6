/*
 * Holds fill, transition and display settings read from an element's attributes. The reader
 * constructor maps known attributes onto typed fields and then collects child elements; writeXml
 * emits the same attributes back, skipping any field still at its unset value. resetDefaults sets
 * those unset values and must run before parsing, because writeXml compares against them: enum
 * codes use 0, tri-state flags use -1, the step count uses 0xFFFFFFFF, the direction uses
 * FORWARD_DIRECTION and the duration uses DEFAULT_DURATION. A "sound" child is kept in its own
 * field, and every other child becomes an AltChunkItem that is written back in read order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class DrawingStyle extends ElementBase
{
	/**
	 * Enum-like code set by FillTypes.parse; 0 is the unset value that writeXml omits.
	 */
	private int fillType;
	private String fillColor;
	private String secondaryFillColor;
	private String fillGradientName;
	/**
	 * 0xFFFFFFFFL marks "not set", so a parsed count such as 64 is written back while the default
	 * suppresses the attribute.
	 */
	private long gradientStepCount;
	private String fillHatchName;
	/**
	 * Tri-state flag like the other byte fields: -1 means absent, 1 is written as "true" and any
	 * other value as "false".
	 */
	private byte fillHatchSolid;
	private String fillImageName;
	private int styleRepeat;
	private String fillImageWidth;
	private String fillImageHeight;
	private String fillImageRefPointX;
	private String fillImageRefPointY;
	private int fillImageRefPoint;
	private String tileRepeatOffset;
	private String opacity;
	private String opacityName;
	private int fillRule;
	private int transitionType;
	private int transitionStyle;
	private int transitionSpeed;
	private String smilType;
	private String smilSubtype;
	private int smilDirection;
	private String smilFadeColor;
	/**
	 * Created here and afterwards only overwritten through copyTo, so the field keeps the same
	 * TimeSpan2 instance.
	 */
	private TimeSpan2 duration = new TimeSpan2();
	private int visibility;
	private int backgroundSize;
	private byte backgroundObjectsVisible;
	private byte backgroundVisible;
	private byte displayHeader;
	private byte displayFooter;
	private byte displayPageNumber;
	private byte displayDateTime;
	/**
	 * Set only from a "sound" child element and written back as presentation:sound after all
	 * attributes.
	 */
	private Hyperlink2 sound;
	/**
	 * Holds child elements other than "sound" in the order read; resetDefaults creates it, so both
	 * constructors start with an empty list.
	 */
	private List<AltChunkItem> children;
	
	/**
	 * Default for smilDirection; writeXml omits smil:direction while the field still equals this
	 * value.
	 */
	public static final int FORWARD_DIRECTION = DirectionConverter.parse("forward");
	
	/**
	 * Copy of TimeSpan2.ZERO used as the unset duration; resetDefaults copies it into the field,
	 * and writeXml omits presentation:duration when the field equals it.
	 */
	public static final TimeSpan2 DEFAULT_DURATION = TimeSpan2.ZERO.copy();
	
	/**
	 * The position in this table is the case number used in both switches below, so inserting or
	 * reordering a name shifts every case; the last entry, index 34, is matched against child
	 * element names rather than attributes.
	 */
	private static final NameTable ATTRIBUTE_NAMES = new NameTable(
			"draw:fill",
			"draw:fill-color",
			"draw:secondary-fill-color",
			"draw:fill-gradient-name",
			"draw:gradient-step-count",
			"draw:fill-hatch-name",
			"draw:fill-hatch-solid",
			"draw:fill-image-name",
			"style:repeat",
			"draw:fill-image-width",
			"draw:fill-image-height",
			"draw:fill-image-ref-point-x",
			"draw:fill-image-ref-point-y",
			"draw:fill-image-ref-point",
			"draw:tile-repeat-offset",
			"draw:opacity",
			"draw:opacity-name",
			"svg:fill-rule",
			"presentation:transition-type",
			"presentation:transition-style",
			"presentation:transition-speed",
			"smil:type",
			"smil:subtype",
			"smil:direction",
			"smil:fadeColor",
			"presentation:duration",
			"presentation:visibility",
			"draw:background-size",
			"presentation:background-objects-visible",
			"presentation:background-visible",
			"presentation:display-header",
			"presentation:display-footer",
			"presentation:display-page-number",
			"presentation:display-date-time",
			"sound");
	
	public DrawingStyle(XmlReader2 reader)
	{
		// Must run first: it sets the unset markers and creates the children list that the child
		// loop below appends to.
		resetDefaults();
		
		readAttributes(reader, new AttributeHandler()
				{
			@Override
			public boolean handle(String localName, String value)
			{
				// Names without a case here, including "sound", reach default and return false, so
				// the attribute is reported as unhandled.
				switch (ATTRIBUTE_NAMES.indexOf(localName))
				{
				case 0: // 'draw:fill'
					// This is the only case that breaks instead of returning; it reaches the
					// return true after the switch.
					fillType = FillTypes.parse(value);
					break;
				
				case 1: // 'draw:fill-color'
					fillColor = value;
					return true;
				
				case 2: // 'draw:secondary-fill-color'
					secondaryFillColor = value;
					return true;
				
				case 3: // 'draw:fill-gradient-name'
					fillGradientName = value;
					return true;
				
				case 4: // 'draw:gradient-step-count'
					gradientStepCount = parseUnsignedInt(value);
					return true;
				
				case 5: // 'draw:fill-hatch-name'
					fillHatchName = value;
					return true;
				
				case 6: // 'draw:fill-hatch-solid'
					// parseBoolean yields the byte flag that writeXml later compares against -1
					// and 1.
					fillHatchSolid = parseBoolean(value);
					return true;
				
				case 7: // 'draw:fill-image-name'
					fillImageName = value;
					return true;
				
				case 8: // 'style:repeat'
					styleRepeat = RepeatParser.parse(value);
					return true;
				
				case 9: // 'draw:fill-image-width'
					fillImageWidth = value;
					return true;
				
				case 10: // 'draw:fill-image-height'
					fillImageHeight = value;
					return true;
				
				case 11: // 'draw:fill-image-ref-point-x'
					fillImageRefPointX = value;
					return true;
				
				case 12: // 'draw:fill-image-ref-point-y'
					fillImageRefPointY = value;
					return true;
				
				case 13: // 'draw:fill-image-ref-point'
					fillImageRefPoint = RefPoints.parse(value);
					return true;
				
				case 14: // 'draw:tile-repeat-offset'
					tileRepeatOffset = value;
					return true;
				
				case 15: // 'draw:opacity'
					opacity = value;
					return true;
				
				case 16: // 'draw:opacity-name'
					opacityName = value;
					return true;
				
				case 17: // 'svg:fill-rule'
					fillRule = FillRules.parse(value);
					return true;
				
				case 18: // 'presentation:transition-type'
					transitionType = TransitionTypes.parse(value);
					return true;
				
				case 19: // 'presentation:transition-style'
					transitionStyle = TransitionTypes2.indexOfTransition(value);
					return true;
				
				case 20: // 'presentation:transition-speed'
					transitionSpeed = TransitionSpeed.parse(value);
					return true;
				
				case 21: // 'smil:type'
					smilType = value;
					return true;
				
				case 22: // 'smil:subtype'
					smilSubtype = value;
					return true;
				
				case 23: // 'smil:direction'
					smilDirection = DirectionConverter.parse(value);
					return true;
				
				case 24: // 'smil:fadeColor'
					smilFadeColor = value;
					return true;
				
				case 25: // 'presentation:duration'
					// Copies into the existing duration object instead of assigning the parsed
					// one.
					ElementBase.parseDuration(value).copyTo(duration);
					return true;
				
				case 26: // 'presentation:visibility'
					visibility = Visibilities.parse(value);
					return true;
				
				case 27: // 'draw:background-size'
					backgroundSize = BackgroundSizes.parse(value);
					return true;
				
				case 28: // 'presentation:background-objects-visible'
					backgroundObjectsVisible = parseBoolean(value);
					return true;
				
				case 29: // 'presentation:background-visible'
					backgroundVisible = parseBoolean(value);
					return true;
				
				case 30: // 'presentation:display-header'
					displayHeader = parseBoolean(value);
					return true;
				
				case 31: // 'presentation:display-footer'
					displayFooter = parseBoolean(value);
					return true;
				
				case 32: // 'presentation:display-page-number'
					displayPageNumber = parseBoolean(value);
					return true;
				
				case 33: // 'presentation:display-date-time'
					displayDateTime = parseBoolean(value);
					return true;
				
				default:
					return false;
				}
				
				return true;
			}
				});
		
		// A self-closing element has no end tag, so returning here avoids reading past it into the
		// parent's content.
		if (reader.isEmptyElement())
		{
			return;
		}
		
		// Remembered so the loop stops at this element's own end tag.
		String startName = reader.getLocalName();
		// Set when a child constructor has already moved the reader past the child, so the next
		// pass inspects the current node instead of calling read() and skipping it.
		boolean readerIsConsumed = false;
		
		// Example: after an AltChunkItem consumes a child, the reader sits on the following node;
		// unless the reader is at end of input, the left side is true and that node is processed
		// without a read().
		while ((readerIsConsumed && !reader.isEnd()) || reader.read())
		{
			readerIsConsumed = false;
			
			if (reader.getNodeType() == 1) // element
			{
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
				case 34: // 'sound'
					// Leaves readerIsConsumed false, so the loop calls read() before looking at
					// the next node.
					sound = new Hyperlink2(reader);
					continue;
				
				default:
					// Any element other than "sound" is wrapped as an AltChunkItem, whose
					// constructor reads from the current position.
					AltChunkItem altChunk = new AltChunkItem(reader);
					children.addItem(altChunk);
					readerIsConsumed = true;
					break;
				}
			}
			else if (reader.getNodeType() == 15) // end element
			{
				// Only an end tag with the same local name as the start element ends the loop;
				// other end tags are passed over.
				if (StringHelper.equals(reader.getLocalName(), startName))
				{
					break;
				}
				
			}
		}
	}

	/**
	 * Builds a style with every field at its unset value, for callers that fill it through
	 * setters.
	 */
	public DrawingStyle()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		fillType = 0;
		// Sentinel that writeXml compares against after masking to 32 bits.
		gradientStepCount = 0xFFFFFFFFL;
		// -1 in every byte flag means the attribute is absent.
		fillHatchSolid = -1;
		styleRepeat = 0;
		fillImageRefPoint = 0;
		visibility = 0;
		backgroundSize = 0;
		transitionSpeed = 0;
		smilDirection = FORWARD_DIRECTION;
		// Copies rather than assigns, so later copyTo calls made during parsing never write into
		// DEFAULT_DURATION.
		DEFAULT_DURATION.copyTo(duration);
		fillRule = 0;
		transitionType = 0;
		transitionStyle = 0;
		backgroundObjectsVisible = -1;
		backgroundVisible = -1;
		displayHeader = -1;
		displayFooter = -1;
		displayPageNumber = -1;
		displayDateTime = -1;
		// A fresh list on each call; the child loop needs it to be non-null.
		children = new List<AltChunkItem>();
	}
	
	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
	{
		// All attributes are written before the sound and child elements, because an attribute
		// cannot follow element content.
		writer.writeStartElement(prefix, localName, null);
		
		if (fillType != 0)
		{
			// FillTypes.toName maps the code back to the attribute text that FillTypes.parse
			// accepts.
			writer.writeMappedAttribute("draw:fill", FillTypes.toName(fillType));
		}
		
		if (fillColor != null)
		{
			writer.writeMappedAttribute("draw:fill-color", fillColor);
		}

		if (secondaryFillColor != null)
		{
			writer.writeMappedAttribute("draw:secondary-fill-color", secondaryFillColor);
		}
		
		if (fillGradientName != null)
		{
			writer.writeMappedAttribute("draw:fill-gradient-name", fillGradientName);
		}
		
		// Masking keeps only the low 32 bits, so 0xFFFFFFFFL is skipped while, for example, 16 is
		// written as "16".
		if ((gradientStepCount & 0xFFFFFFFFL) != 0xFFFFFFFFL)
		{
			writer.writeMappedAttribute("draw:gradient-step-count", XmlConvert.toString(gradientStepCount));
		}
		
		if (fillHatchName != null)
		{
			writer.writeMappedAttribute("draw:fill-hatch-name", fillHatchName);
		}
		
		if (fillHatchSolid != -1)
		{
			// Only 1 gives "true"; 0 or any other value besides -1 gives "false".
			writer.writeMappedAttribute("draw:fill-hatch-solid", fillHatchSolid == (byte)1 ? "true" : "false");
		}
		
		if (fillImageName != null)
		{
			writer.writeMappedAttribute("draw:fill-image-name", fillImageName);
		}
		
		if (styleRepeat != 0)
		{
			writer.writeMappedAttribute("style:repeat", RepeatParser.toName(styleRepeat));
		}
		
		if (fillImageWidth != null)
		{
			writer.writeMappedAttribute("draw:fill-image-width", fillImageWidth);
		}
		
		if (fillImageHeight != null)
		{
			writer.writeMappedAttribute("draw:fill-image-height", fillImageHeight);
		}
		
		if (fillImageRefPointX != null)
		{
			writer.writeMappedAttribute("draw:fill-image-ref-point-x", fillImageRefPointX);
		}
		
		if (fillImageRefPointY != null)
		{
			writer.writeMappedAttribute("draw:fill-image-ref-point-y", fillImageRefPointY);
		}
		
		if (fillImageRefPoint != 0)
		{
			writer.writeMappedAttribute("draw:fill-image-ref-point", RefPoints.toName(fillImageRefPoint));
		}
		
		if (tileRepeatOffset != null)
		{
			writer.writeMappedAttribute("draw:tile-repeat-offset", tileRepeatOffset);
		}
		
		if (opacity != null)
		{
			writer.writeMappedAttribute("draw:opacity", opacity);
		}
		
		if (opacityName != null)
		{
			writer.writeMappedAttribute("draw:opacity-name", opacityName);
		}
		
		if (fillRule != 0)
		{
			writer.writeMappedAttribute("svg:fill-rule", FillRules.toName(fillRule));
		}
		
		if (transitionType != 0)
		{
			writer.writeMappedAttribute("presentation:transition-type", TransitionTypes.toName(transitionType));
		}
		
		if (transitionStyle != 0)
		{
			writer.writeMappedAttribute("presentation:transition-style", TransitionTypes2.transitionName(transitionStyle));
		}
		
		if (transitionSpeed != 0)
		{
			writer.writeMappedAttribute("presentation:transition-speed", TransitionSpeed.toName(transitionSpeed));
		}
		
		if (smilType != null)
		{
			writer.writeMappedAttribute("smil:type", smilType);
		}
		
		if (smilSubtype != null)
		{
			writer.writeMappedAttribute("smil:subtype", smilSubtype);
		}
		
		// Compared with FORWARD_DIRECTION rather than 0, because resetDefaults uses that value as
		// the default.
		if (smilDirection != FORWARD_DIRECTION)
		{
			writer.writeMappedAttribute("smil:direction", DirectionConverter.toName(smilDirection));
		}
		
		if (smilFadeColor != null)
		{
			writer.writeMappedAttribute("smil:fadeColor", smilFadeColor);
		}
		
		// formatDuration receives the result of duration.copy() rather than the field itself.
		if (TimeSpan2.isNotEqual(duration, DEFAULT_DURATION))
		{
			writer.writeMappedAttribute("presentation:duration", formatDuration(duration.copy()));
		}
		
		if (visibility != 0)
		{
			writer.writeMappedAttribute("presentation:visibility", Visibilities.toName(visibility));
		}
		
		if (backgroundSize != 0)
		{
			writer.writeMappedAttribute("draw:background-size", BackgroundSizes.toName(backgroundSize));
		}
		
		if (backgroundObjectsVisible != -1)
		{
			writer.writeMappedAttribute("presentation:background-objects-visible", backgroundObjectsVisible == (byte)1 ? "true" : "false");
		}
		
		if (backgroundVisible != -1)
		{
			writer.writeMappedAttribute("presentation:background-visible", backgroundVisible == (byte)1 ? "true" : "false");
		}
		
		if (displayHeader != -1)
		{
			writer.writeMappedAttribute("presentation:display-header", displayHeader == (byte)1 ? "true" : "false");
		}
		
		if (displayFooter != -1)
		{
			writer.writeMappedAttribute("presentation:display-footer", displayFooter == (byte)1 ? "true" : "false");
		}
		
		if (displayPageNumber != -1)
		{
			writer.writeMappedAttribute("presentation:display-page-number", displayPageNumber == (byte)1 ? "true" : "false");
		}
		
		if (displayDateTime != -1)
		{
			writer.writeMappedAttribute("presentation:display-date-time", displayDateTime == (byte)1 ? "true" : "false");
		}
		
		// Written with the fixed prefix "presentation" and the name "sound", whatever prefix this
		// element uses.
		if (sound != null)
		{
			sound.writeXml("presentation", writer, "sound");
		}
		
		// Children are written in list order with an empty prefix and name.
		Iterator iterator = children.iterator();
		try
		{
			while (iterator.hasNext())
			{
				AltChunkItem child = (AltChunkItem)iterator.next();
				child.writeXml("", writer, "");
			}
		}
		finally
		{
			// The iterator is disposed only when ObjectCasts.isDisposable reports IDisposable
			// support; the finally block runs this even if a child's writeXml throws.
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		
		// Closes the element opened at the top, after all attributes and children.
		writer.writeEndElement();
	}

	public final int getFillType()
	{
		return fillType;
	}

	/**
	 * Takes the same codes that FillTypes.parse returns; 0 suppresses draw:fill on write.
	 */
	public final void setFillType(int fillType)
	{
		this.fillType = fillType;
	}

	public final String getFillColor()
	{
		return fillColor;
	}

	public final void setFillColor(String fillColor)
	{
		this.fillColor = fillColor;
	}

	public final String getFillGradientName()
	{
		return fillGradientName;
	}

	public final void setFillGradientName(String fillGradientName)
	{
		this.fillGradientName = fillGradientName;
	}

	public final String getFillImageName()
	{
		return fillImageName;
	}

	public final void setFillImageName(String fillImageName)
	{
		this.fillImageName = fillImageName;
	}

	public final int getStyleRepeat()
	{
		return styleRepeat;
	}

	/**
	 * 0 suppresses style:repeat on write.
	 */
	public final void setStyleRepeat(int styleRepeat)
	{
		this.styleRepeat = styleRepeat;
	}

	public final String getFillImageWidth()
	{
		return fillImageWidth;
	}

	public final void setFillImageWidth(String fillImageWidth)
	{
		this.fillImageWidth = fillImageWidth;
	}

	public final String getFillImageHeight()
	{
		return fillImageHeight;
	}

	public final void setFillImageHeight(String fillImageHeight)
	{
		this.fillImageHeight = fillImageHeight;
	}

	public final String getFillImageRefPointX()
	{
		return fillImageRefPointX;
	}

	public final void setFillImageRefPointX(String fillImageRefPointX)
	{
		this.fillImageRefPointX = fillImageRefPointX;
	}

	public final String getFillImageRefPointY()
	{
		return fillImageRefPointY;
	}

	public final void setFillImageRefPointY(String fillImageRefPointY)
	{
		this.fillImageRefPointY = fillImageRefPointY;
	}

	public final int getFillImageRefPoint()
	{
		return fillImageRefPoint;
	}

	/**
	 * 0 suppresses draw:fill-image-ref-point on write.
	 */
	public final void setFillImageRefPoint(int fillImageRefPoint)
	{
		this.fillImageRefPoint = fillImageRefPoint;
	}

	public final String getOpacity()
	{
		return opacity;
	}

	public final void setOpacity(String opacity)
	{
		this.opacity = opacity;
	}

	public final String getOpacityName()
	{
		return opacityName;
	}

	public final void setOpacityName(String opacityName)
	{
		this.opacityName = opacityName;
	}

	public final int getVisibility()
	{
		return visibility;
	}

	/**
	 * 0 suppresses presentation:visibility on write.
	 */
	public final void setVisibility(int visibility)
	{
		this.visibility = visibility;
	}

	/**
	 * Returns -1 when the attribute was never read or set.
	 */
	public final byte getBackgroundObjectsVisible()
	{
		return backgroundObjectsVisible;
	}

	/**
	 * Tri-state: -1 omits the attribute, 1 writes "true", and other values write "false".
	 */
	public final void setBackgroundObjectsVisible(byte backgroundObjectsVisible)
	{
		this.backgroundObjectsVisible = backgroundObjectsVisible;
	}

	/**
	 * Uses the same tri-state encoding as setBackgroundObjectsVisible.
	 */
	public final void setDisplayHeader(byte displayHeader)
	{
		this.displayHeader = displayHeader;
	}

	public final byte getDisplayFooter()
	{
		return displayFooter;
	}

	public final void setDisplayFooter(byte displayFooter)
	{
		this.displayFooter = displayFooter;
	}

	public final byte getDisplayPageNumber()
	{
		return displayPageNumber;
	}

	public final void setDisplayPageNumber(byte displayPageNumber)
	{
		this.displayPageNumber = displayPageNumber;
	}

	public final byte getDisplayDateTime()
	{
		return displayDateTime;
	}

	public final void setDisplayDateTime(byte displayDateTime)
	{
		this.displayDateTime = displayDateTime;
	}
}
