/*
 * Holds paragraph-level text properties: eleven scalar attributes and up to ten child slots. The
 * reading constructor converts length attributes from EMUs to points. It then dispatches child
 * elements by local name through the same `propertyNames` table the attributes use. Unset scalars
 * keep sentinel values from `initDefaults` (NaN, -1, or 0 for alignment), and `writeTo` checks
 * those sentinels to leave attributes out. The four bullet slots each hold a `NamedObject` that
 * pairs the element name with a typed value. `writeTo` uses that name to choose the cast and the
 * output element name. The add methods create empty children, one per slot.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;

public class ParagraphProperties extends ElementBase
{
	/**
	 * Stored in points, converted from EMUs on read and back on write; NaN means the attribute is
	 * absent.
	 */
	private double marginLeft;
	private double marginRight;
	/**
	 * -1 means absent; `writeTo` writes `lvl` only for other values.
	 */
	private int level;
	private double indent;
	/**
	 * Uses 0, not -1, as its absent marker, so a code of 0 is never written out.
	 */
	private int alignment;
	private double defaultTabSize;
	/**
	 * Tri-state flag: -1 means absent. On write, 1 becomes "1" and any other value becomes "0".
	 * The same holds for the three other byte flags.
	 */
	private byte rtl;
	private byte eaLineBreak;
	private int fontAlignment;
	private byte latinLineBreak;
	private byte hangingPunctuation;
	private TextSpacingElement lineSpacing;
	private TextSpacingElement spaceBefore;
	private TextSpacingElement spaceAfter;
	/**
	 * Either a `buClrTx` or a `buClr` child lands here. If both appear, the one read last
	 * overwrites the other, and the same rule applies to the other three bullet slots.
	 */
	private NamedObject bulletColor;
	private NamedObject bulletSize;
	private NamedObject bulletTypeface;
	private NamedObject bulletStyle;
	private TabStops tabList;
	private TextRunProperties defaultRunProperties;
	private ExtensionList2 extensionList;
	/**
	 * Indices 0–10 are attribute names and 11–27 are child element names. Every switch in the
	 * class relies on these positions, for example "buClr" is 15 and "buChar" is 23, so inserting
	 * a name would shift every later case.
	 */
	private static final NameTable propertyNames = new NameTable("marL", "marR", "lvl", "indent", "algn", "defTabSz", "rtl", "eaLnBrk", "fontAlgn", "latinLnBrk", "hangingPunct", "lnSpc", "spcBef", "spcAft", "buClrTx", "buClr", "buSzTx", "buSzPct", "buSzPts", "buFontTx", "buFont", "buNone", "buAutoNum", "buChar", "buBlip", "tabLst", "defRPr", "extLst");
	
	public ParagraphProperties(final XmlReader2 reader)
	{
		super();
		// Sentinels are set before reading, so attributes missing from the XML stay marked as
		// absent.
		this.initDefaults();
		this.readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(final String name, final String value)
			{
				// lengths are stored in EMUs (12700 per point)
				switch (ParagraphProperties.propertyNames.indexOf(name))
				{
					case 0:
					{
						// Example: marL="342900" gives 342900 / 12700 = 27.0 points.
						ParagraphProperties.this.marginLeft = XmlConvert.parseDouble(value) / 12700.0;
						break;
					}
					case 1:
					{
						ParagraphProperties.this.marginRight = XmlConvert.parseDouble(value) / 12700.0;
						break;
					}
					case 2:
					{
						ParagraphProperties.this.level = XmlConvert.parseInt(value);
						break;
					}
					case 3:
					{
						ParagraphProperties.this.indent = XmlConvert.parseDouble(value) / 12700.0;
						break;
					}
					case 4:
					{
						ParagraphProperties.this.alignment = JustificationCodes.parseCode(value);
						break;
					}
					case 5:
					{
						ParagraphProperties.this.defaultTabSize = XmlConvert.parseDecimal(value) / 12700.0;
						break;
					}
					case 6:
					{
						ParagraphProperties.this.rtl = parseBoolean(value);
						break;
					}
					case 7:
					{
						ParagraphProperties.this.eaLineBreak = parseBoolean(value);
						break;
					}
					case 8:
					{
						ParagraphProperties.this.fontAlignment = FontAlignmentCodes.parseCode(value);
						break;
					}
					case 9:
					{
						ParagraphProperties.this.latinLineBreak = parseBoolean(value);
						break;
					}
					case 10:
					{
						ParagraphProperties.this.hangingPunctuation = parseBoolean(value);
						break;
					}
					default:
					{
						// Attribute names with indices 11–27, and names not in the table, fall
						// here and are reported unhandled.
						return false;
					}
				}
				return true;
			}
		});
		this.readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(final XmlReader2 childReader)
			{
				// Children are looked up in the same table, but only indices 11–27 have cases, so
				// a child named like an attribute (say "lvl") is reported unhandled.
				switch (ParagraphProperties.propertyNames.indexOf(reader.getLocalName()))
				{
					case 11:
					{
						ParagraphProperties.this.lineSpacing = new TextSpacingElement(reader);
						break;
					}
					case 12:
					{
						ParagraphProperties.this.spaceBefore = new TextSpacingElement(reader);
						break;
					}
					case 13:
					{
						ParagraphProperties.this.spaceAfter = new TextSpacingElement(reader);
						break;
					}
					case 14:
					{
						// The element name is kept beside the value so `writeTo` can restore both
						// the cast type and the element name.
						ParagraphProperties.this.bulletColor = new NamedObject("buClrTx", new IntCompare(reader));
						break;
					}
					case 15:
					{
						ParagraphProperties.this.bulletColor = new NamedObject("buClr", new PointElement(reader));
						break;
					}
					case 16:
					{
						ParagraphProperties.this.bulletSize = new NamedObject("buSzTx", new BulletSizeText(reader));
						break;
					}
					case 17:
					{
						ParagraphProperties.this.bulletSize = new NamedObject("buSzPct", new PercentValueElement2(reader));
						break;
					}
					case 18:
					{
						ParagraphProperties.this.bulletSize = new NamedObject("buSzPts", new BulletSizePoints(reader));
						break;
					}
					case 19:
					{
						ParagraphProperties.this.bulletTypeface = new NamedObject("buFontTx", new BulletTypefaceText(reader));
						break;
					}
					case 20:
					{
						ParagraphProperties.this.bulletTypeface = new NamedObject("buFont", new FontFace(reader));
						break;
					}
					case 21:
					{
						ParagraphProperties.this.bulletStyle = new NamedObject("buNone", new BulletNone(reader));
						break;
					}
					case 22:
					{
						ParagraphProperties.this.bulletStyle = new NamedObject("buAutoNum", new AutoNumbering(reader));
						break;
					}
					case 23:
					{
						ParagraphProperties.this.bulletStyle = new NamedObject("buChar", new CharElement(reader));
						break;
					}
					case 24:
					{
						ParagraphProperties.this.bulletStyle = new NamedObject("buBlip", new BlipContainer(reader));
						break;
					}
					case 25:
					{
						ParagraphProperties.this.tabList = new TabStops(reader);
						break;
					}
					case 26:
					{
						ParagraphProperties.this.defaultRunProperties = new TextRunProperties(reader);
						break;
					}
					case 27:
					{
						ParagraphProperties.this.extensionList = new ExtensionList2(reader);
						break;
					}
					default:
					{
						return false;
					}
				}
				return true;
			}
		});
	}
	
	public ParagraphProperties()
	{
		super();
		this.initDefaults();
	}
	
	private void initDefaults()
	{
		// These sentinels double as "not set" markers for `writeTo` and the getters, so changing
		// one requires changing the matching check in `writeTo`.
		this.marginLeft = Double.NaN;
		this.marginRight = Double.NaN;
		this.level = -1;
		this.indent = Double.NaN;
		this.alignment = 0;
		this.defaultTabSize = Double.NaN;
		this.rtl = -1;
		this.eaLineBreak = -1;
		this.fontAlignment = -1;
		this.latinLineBreak = -1;
		this.hangingPunctuation = -1;
	}
	
	@Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		// All attributes are written before the first child element. Each one is skipped while it
		// still holds its sentinel.
		writer.writeStartElement(prefix, localName, null);
		if (!DoubleHelper.isNaN(this.marginLeft))
		{
			// Example: 27.0 points × 12700 = 342900, rounded and written as a 64-bit integer
			// string.
			writer.writeAttribute("marL", XmlConvert.toString(ObjectCasts.toInt64(MathHelper.round(this.marginLeft * 12700.0), 14)));
		}
		if (!DoubleHelper.isNaN(this.marginRight))
		{
			writer.writeAttribute("marR", XmlConvert.toString(ObjectCasts.toInt64(MathHelper.round(this.marginRight * 12700.0), 14)));
		}
		if (this.level != -1)
		{
			writer.writeAttribute("lvl", XmlConvert.toString(this.level));
		}
		if (!DoubleHelper.isNaN(this.indent))
		{
			writer.writeAttribute("indent", XmlConvert.toString(ObjectCasts.toInt64(MathHelper.round(this.indent * 12700.0), 14)));
		}
		if (this.alignment != 0)
		{
			writer.writeAttribute("algn", JustificationCodes.formatCode(this.alignment));
		}
		if (!DoubleHelper.isNaN(this.defaultTabSize))
		{
			writer.writeAttribute("defTabSz", XmlConvert.toString(ObjectCasts.toInt64(MathHelper.round(this.defaultTabSize * 12700.0), 14)));
		}
		if (this.rtl != -1)
		{
			writer.writeAttribute("rtl", (this.rtl == 1) ? "1" : "0");
		}
		if (this.eaLineBreak != -1)
		{
			writer.writeAttribute("eaLnBrk", (this.eaLineBreak == 1) ? "1" : "0");
		}
		if (this.fontAlignment != -1)
		{
			writer.writeAttribute("fontAlgn", FontAlignmentCodes.formatCode(this.fontAlignment));
		}
		if (this.latinLineBreak != -1)
		{
			writer.writeAttribute("latinLnBrk", (this.latinLineBreak == 1) ? "1" : "0");
		}
		if (this.hangingPunctuation != -1)
		{
			writer.writeAttribute("hangingPunct", (this.hangingPunctuation == 1) ? "1" : "0");
		}
		// Children are always written with prefix "a" and in this fixed order, whatever order they
		// had in the input.
		if (this.lineSpacing != null)
		{
			this.lineSpacing.writeTo("a", writer, "lnSpc");
		}
		if (this.spaceBefore != null)
		{
			this.spaceBefore.writeTo("a", writer, "spcBef");
		}
		if (this.spaceAfter != null)
		{
			this.spaceAfter.writeTo("a", writer, "spcAft");
		}
		if (this.bulletColor != null)
		{
			// The stored name chooses the cast. The value must be the class that name maps to, as
			// the constructor and `addBulletColor` create it, or the cast fails. A name other than
			// index 14 or 15 writes nothing.
			switch (ParagraphProperties.propertyNames.indexOf(this.bulletColor.getName()))
			{
				case 14:
				{
					((IntCompare)this.bulletColor.getValue()).writeTo("a", writer, this.bulletColor.getName());
					break;
				}
				case 15:
				{
					((PointElement)this.bulletColor.getValue()).writeTo("a", writer, this.bulletColor.getName());
					break;
				}
			}
		}
		if (this.bulletSize != null)
		{
			switch (ParagraphProperties.propertyNames.indexOf(this.bulletSize.getName()))
			{
				case 16:
				{
					((BulletSizeText)this.bulletSize.getValue()).writeTo("a", writer, this.bulletSize.getName());
					break;
				}
				case 17:
				{
					((PercentValueElement2)this.bulletSize.getValue()).writeTo("a", writer, this.bulletSize.getName());
					break;
				}
				case 18:
				{
					((BulletSizePoints)this.bulletSize.getValue()).writeTo("a", writer, this.bulletSize.getName());
					break;
				}
			}
		}
		if (this.bulletTypeface != null)
		{
			switch (ParagraphProperties.propertyNames.indexOf(this.bulletTypeface.getName()))
			{
				case 19:
				{
					((BulletTypefaceText)this.bulletTypeface.getValue()).writeTo("a", writer, this.bulletTypeface.getName());
					break;
				}
				case 20:
				{
					((FontFace)this.bulletTypeface.getValue()).writeTo("a", writer, this.bulletTypeface.getName());
					break;
				}
			}
		}
		// Example: a `bulletStyle` named "buAutoNum" maps to index 22, is cast to `AutoNumbering`,
		// and is written as `a:buAutoNum`.
		if (this.bulletStyle != null)
		{
			switch (ParagraphProperties.propertyNames.indexOf(this.bulletStyle.getName()))
			{
				case 21:
				{
					((BulletNone)this.bulletStyle.getValue()).writeTo("a", writer, this.bulletStyle.getName());
					break;
				}
				case 22:
				{
					((AutoNumbering)this.bulletStyle.getValue()).writeTo("a", writer, this.bulletStyle.getName());
					break;
				}
				case 23:
				{
					((CharElement)this.bulletStyle.getValue()).writeTo("a", writer, this.bulletStyle.getName());
					break;
				}
				case 24:
				{
					((BlipContainer)this.bulletStyle.getValue()).writeTo("a", writer, this.bulletStyle.getName());
					break;
				}
			}
		}
		if (this.tabList != null)
		{
			this.tabList.writeTo("a", writer, "tabLst");
		}
		if (this.defaultRunProperties != null)
		{
			this.defaultRunProperties.writeTo("a", writer, "defRPr");
		}
		if (this.extensionList != null)
		{
			this.extensionList.writeTo("a", writer, "extLst");
		}
		writer.writeEndElement();
	}
	
	/**
	 * Each add method throws if its slot is already filled, whether by reading or by an earlier
	 * add. Otherwise it stores and returns a new empty element for the caller to fill.
	 */
	public final TextSpacingElement addLineSpacing()
	{
		if (this.lineSpacing != null)
		{
			throw new Exception("Only one <lnSpc> element can be added.");
		}
		return this.lineSpacing = new TextSpacingElement();
	}
	
	public final TextSpacingElement addSpaceBefore()
	{
		if (this.spaceBefore != null)
		{
			throw new Exception("Only one <spcBef> element can be added.");
		}
		return this.spaceBefore = new TextSpacingElement();
	}
	
	public final TextSpacingElement addSpaceAfter()
	{
		if (this.spaceAfter != null)
		{
			throw new Exception("Only one <spcAft> element can be added.");
		}
		return this.spaceAfter = new TextSpacingElement();
	}
	
	public final TabStops addTabList()
	{
		if (this.tabList != null)
		{
			throw new Exception("Only one <tabLst> element can be added.");
		}
		return this.tabList = new TabStops();
	}
	
	public final TextRunProperties addDefaultRunProperties()
	{
		if (this.defaultRunProperties != null)
		{
			throw new Exception("Only one <defRPr> element can be added.");
		}
		return this.defaultRunProperties = new TextRunProperties();
	}
	
	/**
	 * The name chooses the bullet kind. Example: "buChar" maps to 23 and stores a new
	 * `CharElement`, while a name outside 21–24, such as "buFont", throws "Wrong element: buFont".
	 */
	public final NamedObject addBullet(final String name)
	{
		if (this.bulletStyle != null)
		{
			throw new Exception("TextBullet already is initialized.");
		}
		switch (ParagraphProperties.propertyNames.indexOf(name))
		{
			case 21:
			{
				return this.bulletStyle = new NamedObject("buNone", new BulletNone());
			}
			case 22:
			{
				return this.bulletStyle = new NamedObject("buAutoNum", new AutoNumbering());
			}
			case 23:
			{
				return this.bulletStyle = new NamedObject("buChar", new CharElement());
			}
			case 24:
			{
				return this.bulletStyle = new NamedObject("buBlip", new BlipContainer());
			}
			default:
			{
				throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
			}
		}
	}
	
	/**
	 * Accepts only "buClrTx" (14) or "buClr" (15); any other name throws.
	 */
	public final NamedObject addBulletColor(final String name)
	{
		if (this.bulletColor != null)
		{
			throw new Exception("TextBulletColor already is initialized.");
		}
		switch (ParagraphProperties.propertyNames.indexOf(name))
		{
			case 14:
			{
				return this.bulletColor = new NamedObject("buClrTx", new IntCompare());
			}
			case 15:
			{
				return this.bulletColor = new NamedObject("buClr", new PointElement());
			}
			default:
			{
				throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
			}
		}
	}
	
	/**
	 * Accepts "buSzTx", "buSzPct" or "buSzPts" (16–18); any other name throws.
	 */
	public final NamedObject addBulletSize(final String name)
	{
		if (this.bulletSize != null)
		{
			throw new Exception("TextBulletSize already is initialized.");
		}
		switch (ParagraphProperties.propertyNames.indexOf(name))
		{
			case 16:
			{
				return this.bulletSize = new NamedObject("buSzTx", new BulletSizeText());
			}
			case 17:
			{
				return this.bulletSize = new NamedObject("buSzPct", new PercentValueElement2());
			}
			case 18:
			{
				return this.bulletSize = new NamedObject("buSzPts", new BulletSizePoints());
			}
			default:
			{
				throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
			}
		}
	}
	
	/**
	 * Accepts "buFontTx" (19) or "buFont" (20); any other name throws.
	 */
	public final NamedObject addBulletTypeface(final String name)
	{
		if (this.bulletTypeface != null)
		{
			throw new Exception("TextBulletTypeface already is initialized.");
		}
		switch (ParagraphProperties.propertyNames.indexOf(name))
		{
			case 19:
			{
				return this.bulletTypeface = new NamedObject("buFontTx", new BulletTypefaceText());
			}
			case 20:
			{
				return this.bulletTypeface = new NamedObject("buFont", new FontFace());
			}
			default:
			{
				throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
			}
		}
	}
	
	/**
	 * Returns NaN when the attribute was never set.
	 */
	public final double getMarginLeft()
	{
		return this.marginLeft;
	}
	
	/**
	 * The value is in points. Passing NaN marks the margin absent, so `writeTo` omits `marL`.
	 */
	public final void setMarginLeft(final double value)
	{
		this.marginLeft = value;
	}
	
	public final double getMarginRight()
	{
		return this.marginRight;
	}
	
	public final void setMarginRight(final double value)
	{
		this.marginRight = value;
	}
	
	public final int getLevel()
	{
		return this.level;
	}
	
	/**
	 * Setting -1 removes `lvl` from the output.
	 */
	public final void setLevel(final int value)
	{
		this.level = value;
	}
	
	public final double getIndent()
	{
		return this.indent;
	}
	
	public final void setIndent(final double value)
	{
		this.indent = value;
	}
	
	public final int getAlignment()
	{
		return this.alignment;
	}
	
	/**
	 * Setting 0 removes `algn` from the output.
	 */
	public final void setAlignment(final int value)
	{
		this.alignment = value;
	}
	
	public final double getDefaultTabSize()
	{
		return this.defaultTabSize;
	}
	
	public final void setDefaultTabSize(final double value)
	{
		this.defaultTabSize = value;
	}
	
	public final byte getRtl()
	{
		return this.rtl;
	}
	
	/**
	 * Use -1 for absent, 1 for true; any other value is written as "0".
	 */
	public final void setRtl(final byte value)
	{
		this.rtl = value;
	}
	
	public final byte getEaLineBreak()
	{
		return this.eaLineBreak;
	}
	
	public final void setEaLineBreak(final byte value)
	{
		this.eaLineBreak = value;
	}
	
	public final int getFontAlignment()
	{
		return this.fontAlignment;
	}
	
	public final void setFontAlignment(final int value)
	{
		this.fontAlignment = value;
	}
	
	public final byte getLatinLineBreak()
	{
		return this.latinLineBreak;
	}
	
	public final void setLatinLineBreak(final byte value)
	{
		this.latinLineBreak = value;
	}
	
	public final byte getHangingPunctuation()
	{
		return this.hangingPunctuation;
	}
	
	public final void setHangingPunctuation(final byte value)
	{
		this.hangingPunctuation = value;
	}
	
	public final TextSpacingElement getLineSpacing()
	{
		return this.lineSpacing;
	}
	
	public final TextSpacingElement getSpaceBefore()
	{
		return this.spaceBefore;
	}
	
	public final TextSpacingElement getSpaceAfter()
	{
		return this.spaceAfter;
	}
	
	/**
	 * Returns null when unset. Otherwise, the `NamedObject`'s name tells which value class it
	 * holds.
	 */
	public final NamedObject getBulletColor()
	{
		return this.bulletColor;
	}
	
	public final NamedObject getBulletSize()
	{
		return this.bulletSize;
	}
	
	public final NamedObject getBulletTypeface()
	{
		return this.bulletTypeface;
	}
	
	public final NamedObject getBulletStyle()
	{
		return this.bulletStyle;
	}
	
	public final TabStops getTabList()
	{
		return this.tabList;
	}
	
	public final TextRunProperties getDefaultRunProperties()
	{
		return this.defaultRunProperties;
	}
}
