package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Holds DrawingML cell text body properties: margins, text direction, anchoring, overflow, edge
 * lines, 3-D settings, a single fill choice and an extension list.
 */
public class TextBodyProperties2 extends OoxmlHelper
{
	/**
	 * This element specifies the left inset of the bounding rectangle to be used by the floating shape.
	 */
	private double marginLeft;

	/**
	 * This element specifies the right inset of the bounding rectangle to be used by the floating shape.
	 */
	private double marginRight;

	/**
	 * This element specifies the top inset of the bounding rectangle to be used by the floating shape.
	 */
	private double marginTop;

	/**
	 * This element specifies the bottom inset of the bounding rectangle to be used by the floating shape.
	 */
	private double marginBottom;

	/**
	 * This element specifies the text direction the floated text associated with this shape should be displayed in.
	 */
	private byte vert;
	public static final byte vertDefault = TextDirectionCodec.toCode("horz");

	/**
	 * This element determines the anchor point of the frame.
	 */
	private byte anchor;
	public static final byte anchorDefault = AnchorCodec.toCode("t");

	/**
	 * This element specifies whether the anchor point used by the floating shape should be used as a central focus point.
	 */
	private boolean anchorCtr;

	/**
	 * This attribute specifies how a shape reacts to text that overflows the horizontal dimension of the shape's bounds.
	 */
	private byte horzOverflow;
	public static final byte overflowDefault = HorzOverflowConverter.toCode("clip");

	/**
	 * This element specifies the line properties to be utilized for the left edge of the shape text body.
	 */
	private LineProperties2 lineLeft;

	/**
	 * This element specifies the line properties to be utilized for the right edge of the shape text body.
	 */
	private LineProperties2 lineRight;

	/**
	 * This element specifies the line properties to be utilized for the top edge of the shape text body.
	 */
	private LineProperties2 lineTop;

	/**
	 * This element specifies the line properties to be utilized for the bottom edge of the shape text body.
	 */
	private LineProperties2 lineBottom;

	/**
	 * This element specifies the line properties to be utilized for the line that travels from the top-left to the bottom-right corner of the shape text body.
	 */
	private LineProperties2 lineTopLeftToBottomRight;

	/**
	 * This element specifies the line properties to be utilized for the line that travels from the bottom-left to the top-right corner of the shape text body.
	 */
	private LineProperties2 lineBottomLeftToTopRight;

	/**
	 * This element describes the camera and light rig to be utilized to display the presentation in a 3-D environment.
	 */
	private Cell3DProperties cell3D;

	/**
	 * At most one fill element (noFill, solidFill, gradFill, blipFill, pattFill or grpFill) is
	 * kept, together with its tag name so the writer knows its type.
	 */
	private NamedObject fillProperties;
	
	/**
	 * The element containing a child elements which themselves are the extension elements for this elements.
	 */
	private ExtensionList2 extensionList;

	/**
	 * Indexes 0 to 7 are attributes and 8 to 21 are child elements; the reader, the writer and
	 * createFillProperties all use these index numbers.
	 */
	private static final NameTable attributeNames = new NameTable(
			// 0
			"marL",
			// 1
			"marR",
			// 2
			"marT",
			// 3
			"marB",
			// 4
			"vert",
			// 5
			"anchor",
			// 6
			"anchorCtr",
			// 7
			"horzOverflow",
			// 8
			"lnL",
			// 9
			"lnR",
			// 10
			"lnT",
			// 11
			"lnB",
			// 12
			"lnTlToBr",
			// 13
			"lnBlToTr",
			// 14
			"cell3D",
			// 15
			"noFill",
			// 16
			"solidFill",
			// 17
			"gradFill",
			// 18
			"blipFill",
			// 19
			"pattFill",
			// 20
			"grpFill",
			// 21
			"extLst");

	public TextBodyProperties2(XmlReader2 reader)
	{
		setDefaults();

		readAttributes(reader, new OoxmlHelper.AttributeHandler() {
		@Override
		public boolean handle(String localName, String value)
		{
			switch (attributeNames.indexOf(localName))
			{
				case 0: // marL
					// Margins are stored in points, and the file value is divided by 12700 per
					// point. For example, 91440 becomes 7.2 pt, which is the default left and
					// right margin.
					TextBodyProperties2.this.marginLeft = XmlConvert.toDouble(value) / 12700.0; // pt
					return true;
				case 1: // marR
					TextBodyProperties2.this.marginRight = XmlConvert.toDouble(value) / 12700.0; // pt
					return true;
				case 2: // marT
					TextBodyProperties2.this.marginTop = XmlConvert.toDouble(value) / 12700.0; // pt
					return true;
				case 3: // marB
					TextBodyProperties2.this.marginBottom = XmlConvert.toDouble(value) / 12700.0; // pt
					return true;
				case 4: // vert
					TextBodyProperties2.this.vert = TextDirectionCodec.toCode(value); // ST_TextVerticalType
					return true;
				case 5: // anchor
					TextBodyProperties2.this.anchor = AnchorCodec.toCode(value); // ST_TextAnchoringType
					return true;
				case 6: // anchorCtr
					TextBodyProperties2.this.anchorCtr = XmlConvert.toBoolean(value);
					return true;
				case 7: // horzOverflow
					TextBodyProperties2.this.horzOverflow = HorzOverflowConverter.toCode(value); // ST_TextHorzOverflowType
					return true;
				default:
					return false;
			}
		}});
		// A self-closing element has no children, so reading stops after the attributes.
		if (reader.isEmptyElement())
		{
			return;
		}
		final String startName = reader.getName();

		// node types: 1 = element, 15 = end element
		for (boolean needSkip = false; (needSkip && !reader.isAtEnd() || reader.readNext()) && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getName(), startName)); )
		{
			needSkip = false;
			if (reader.getNodeType() == 1)
			{
				switch (attributeNames.indexOf(reader.getName()))
				{
					case 8: // lnL
						TextBodyProperties2.this.lineLeft = new LineProperties2(reader);
						break;
					case 9: // lnR
						TextBodyProperties2.this.lineRight = new LineProperties2(reader);
						break;
					case 10: // lnT
						TextBodyProperties2.this.lineTop = new LineProperties2(reader);
						break;
					case 11: // lnB
						TextBodyProperties2.this.lineBottom = new LineProperties2(reader);
						break;
					case 12: // lnTlToBr
					{
						LineProperties2 lineProperties2 = new LineProperties2(reader);
						TextBodyProperties2.this.lineTopLeftToBottomRight = lineProperties2;
						break;
					}
					case 13: // lnBlToTr
					{
						LineProperties2 lineProperties2 = new LineProperties2(reader);
						TextBodyProperties2.this.lineBottomLeftToTopRight = lineProperties2;
						break;
					}
					case 14: // cell3D
					{
						Cell3DProperties cell3D = new Cell3DProperties(reader);
						TextBodyProperties2.this.cell3D = cell3D;
						// needSkip is set after cell3D as well, so the next node is handled
						// without another readNext.
						needSkip = true;
						break;
					}

					// choice 

					case 15: // noFill
					{
						DrawingMlMain drawingMlMain = new DrawingMlMain(reader);
						TextBodyProperties2.this.fillProperties = new NamedObject("noFill", drawingMlMain);
						break;
					}
					case 16: // solidFill
					{
						ColorChoice colorChoice = new ColorChoice(reader);
						TextBodyProperties2.this.fillProperties = new NamedObject("solidFill", colorChoice);
						break;
					}
					case 17: // gradFill 
					{
						GradientFillElement gradientFill = new GradientFillElement(reader);
						TextBodyProperties2.this.fillProperties = new NamedObject("gradFill", gradientFill);
						break;
					}
					case 18: // blipFill 
					{
						BlipFillProperties blipFillProperties = new BlipFillProperties(reader);
						TextBodyProperties2.this.fillProperties = new NamedObject("blipFill", blipFillProperties);
						break;
					}
					case 19: // pattFill 
					{
						PatternFill2 patternFill = new PatternFill2(reader);
						TextBodyProperties2.this.fillProperties = new NamedObject("pattFill", patternFill);
						break;
					}
					case 20: // grpFill 
					{
						GroupFill groupFill = new GroupFill(reader);
						TextBodyProperties2.this.fillProperties = new NamedObject("grpFill", groupFill);
						break;
					}
					// END choice
					case 21: // extLst
					{
						ExtensionList2 extensionList2 = new ExtensionList2(reader);
						TextBodyProperties2.this.extensionList = extensionList2;
						break;
					}
					default:
						// Unknown children are skipped along with their whole subtree.
						reader.skip();
						needSkip = true;
						break;
				}
			}
		}
	}

	public TextBodyProperties2()
	{
		setDefaults();
	}

	private void setDefaults()
	{
		// 7.2 pt is 91440 in file units and 3.6 pt is 45720; writeContent compares against these
		// same numbers to leave defaults out.
		marginLeft = 7.2;
		marginRight = 7.2;
		marginTop = 3.6;
		marginBottom = 3.6;
		vert = vertDefault;
		anchor = anchorDefault;
		anchorCtr = false;
		horzOverflow = overflowDefault;
	}

	@Override
	public void writeContent(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		// Exact double comparison is used here, so a margin set to a value close to 7.2 but not
		// equal to it is still written.
		if (marginLeft != 7.2)
		{
			// Points are converted back to file units and rounded before formatting. For example,
			// 10 pt becomes 127000.
			writer.writeMappedAttribute("marL", XmlConvert.toString(TypeHelper.castTo(Double.valueOf(MathHelper.round(marginLeft * 12700.0)), 14)));
		}

		if (marginRight != 7.2)
		{
			writer.writeMappedAttribute("marR", XmlConvert.toString(TypeHelper.castTo(Double.valueOf(MathHelper.round(marginRight * 12700.0)), 14)));
		}

		if (marginTop != 3.6)
		{
			writer.writeMappedAttribute("marT", XmlConvert.toString(TypeHelper.castTo(Double.valueOf(MathHelper.round(marginTop * 12700.0)), 14)));
		}

		if (marginBottom != 3.6)
		{
			writer.writeMappedAttribute("marB", XmlConvert.toString(TypeHelper.castTo(Double.valueOf(MathHelper.round(marginBottom * 12700.0)), 14)));
		}

		if (vert != vertDefault)
		{
			writer.writeMappedAttribute("vert", TextDirectionCodec.toName(vert));
		}

		if (anchor != anchorDefault)
		{
			writer.writeMappedAttribute("anchor", AnchorCodec.toName(anchor));
		}

		// anchorCtr is written only when it is true, so its "0" branch is never taken here.
		if (anchorCtr)
		{
			writer.writeMappedAttribute("anchorCtr", (anchorCtr ? "1" : "0"));
		}

		if (horzOverflow != overflowDefault)
		{
			writer.writeMappedAttribute("horzOverflow", HorzOverflowConverter.toName(horzOverflow));
		}

		// Children are written in a fixed order: edge lines, then diagonals, cell3D, fill and
		// extLst, whatever order they were read in.
		if (lineLeft != null)
		{
			lineLeft.writeElement("a", writer, "lnL");
		}

		if (lineRight != null)
		{
			lineRight.writeElement("a", writer, "lnR");
		}

		if (lineTop != null)
		{
			lineTop.writeElement("a", writer, "lnT");
		}

		if (lineBottom != null)
		{
			lineBottom.writeElement("a", writer, "lnB");
		}

		if (lineTopLeftToBottomRight != null)
		{
			lineTopLeftToBottomRight.writeElement("a", writer, "lnTlToBr");
		}

		if (lineBottomLeftToTopRight != null)
		{
			lineBottomLeftToTopRight.writeElement("a", writer, "lnBlToTr");
		}

		if (cell3D != null)
		{
			cell3D.write("a", writer, "cell3D");
		}

		if (fillProperties != null)
		{
			switch (attributeNames.indexOf(fillProperties.getName()))
			{
				case 15: //noFill
					((DrawingMlMain)fillProperties.getValue()).writeTo("a", writer, fillProperties.getName());
					break;
				case 16: //solidFill
					((ColorChoice)fillProperties.getValue()).writeElement("a", writer, fillProperties.getName());
					break;
				case 17: //gradFill
					((GradientFillElement)fillProperties.getValue()).writeTo("a", writer, fillProperties.getName());
					break;
				case 18: //blipFill
					((BlipFillProperties)fillProperties.getValue()).writeTo("a", writer, fillProperties.getName());
					break;
				case 19: //pattFill
					((PatternFill2)fillProperties.getValue()).writeTo("a", writer, fillProperties.getName());
					break;
				case 20: //grpFill
					((GroupFill)fillProperties.getValue()).writeTo("a", writer, fillProperties.getName());
					break;
				default:
					break;
			}
		}

		if (extensionList != null)
		{
			extensionList.writeTo("a", writer, "extLst");
		}

		writer.writeEndElement();
	}

	/**
	 * This element specifies the line properties to be utilized for the left edge of the shape text body.
	 * 
	 * Creates and add <lnL> element.
	 * 
	 * @return The added element.
	 * @throws Exception One <lnL> element can be. 
	 */
	public final LineProperties2 createLineLeft()
	{
		// Each line element may exist only once; calling create again throws instead of replacing
		// the existing one.
		if (lineLeft != null)
		{
			throw new Exception("Only one <lnL> element can be added.");
		}
		lineLeft = new LineProperties2();
		return lineLeft;
	}

	/**
	 * This element specifies the line properties to be utilized for the right edge of the shape text body.
	 * 
	 * Creates and add <lnR> element.
	 * 
	 * @return The added element.
	 * @throws Exception One <lnR> element can be. 
	 */
	public final LineProperties2 createLineRight()
	{
		if (lineRight != null)
		{
			throw new Exception("Only one <lnR> element can be added.");
		}
		lineRight = new LineProperties2();
		return lineRight;
	}

	/**
	 * This element specifies the line properties to be utilized for the top edge of the shape text body.
	 * 
	 * Creates and add <lnT> element.
	 * 
	 * @return The added element.
	 * @throws Exception One <lnT> element can be. 
	 */
	public final LineProperties2 createLineTop()
	{
		if (lineTop != null)
		{
			throw new Exception("Only one <lnT> element can be added.");
		}
		lineTop = new LineProperties2();
		return lineTop;
	}

	/**
	 * This element specifies the line properties to be utilized for the bottom edge of the shape text body.
	 * 
	 * Creates and add <lnB> element.
	 * 
	 * @return The added element.
	 * @throws Exception One <lnB> element can be. 
	 */
	public final LineProperties2 createLineBottom()
	{
		if (lineBottom != null)
		{
			throw new Exception("Only one <lnB> element can be added.");
		}
		lineBottom = new LineProperties2();
		return lineBottom;
	}

	/**
	 * This element specifies the line properties to be utilized for the line that travels from the top-left to the bottom-right corner of the shape text body.
	 * 
	 * Creates and add <lnTlToBr> element.
	 * 
	 * @return The added element.
	 * @throws Exception One <lnTlToBr> element can be. 
	 */
	public final LineProperties2 createLineTopLeftToBottomRight()
	{
		if (lineTopLeftToBottomRight != null)
		{
			throw new Exception("Only one <lnTlToBr> element can be added.");
		}
		lineTopLeftToBottomRight = new LineProperties2();
		return lineTopLeftToBottomRight;
	}

	/**
	 * This element specifies the line properties to be utilized for the line that travels from the bottom-left to the top-right corner of the shape text body.
	 * 
	 * Creates and add <lnBlToTr> element.
	 * 
	 * @return The added element.
	 * @throws Exception One <lnBlToTr> element can be. 
	 */
	public final LineProperties2 createLineBottomLeftToTopRight()
	{
		if (lineBottomLeftToTopRight != null)
		{
			throw new Exception("Only one <lnBlToTr> element can be added.");
		}
		lineBottomLeftToTopRight = new LineProperties2();
		return lineBottomLeftToTopRight;
	}

	/**
	 * Sets cell3D.
	 * 
	 * @param value The value.
	 */
	public final void setCell3D(NamespaceDeclarations value)
	{
		// The cast throws ClassCastException if value is not a Cell3DProperties.
		cell3D = (Cell3DProperties)value;
	}

	/**
	 * The element containing a child elements which themselves are the extension elements for this elements.
	 * 
	 * Sets extension List.
	 * 
	 * @param value The value.
	 */
	public final void setExtensionList(ExtensionBase value)
	{
		// The cast throws ClassCastException if value is not an ExtensionList2.
		extensionList = (ExtensionList2) value;
	}

	/**
	 * Creates the fill properties element with the given name.
	 */
	public final NamedObject createFillProperties(String name)
	{
		// The fill can be created only once, and a name outside indexes 15 to 20 throws.
		if (fillProperties != null)
		{
			throw new Exception("FillProperties already is initialized.");
		}
		switch (attributeNames.indexOf(name))
		{
			case 15: // noFill
				fillProperties = new NamedObject("noFill", new DrawingMlMain());
				break;
			case 16: // solidFill
				fillProperties = new NamedObject("solidFill", new ColorChoice());
				break;
			case 17: // gradFill 
				fillProperties = new NamedObject("gradFill", new GradientFillElement());
				break;
			case 18: // blipFill 
				fillProperties = new NamedObject("blipFill", new BlipFillProperties());
				break;
			case 19: // pattFill 
				fillProperties = new NamedObject("pattFill", new PatternFill2());
				break;
			case 20: // grpFill 
				fillProperties = new NamedObject("grpFill", new GroupFill());
				break;
			default:
				throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
		}
		return fillProperties;
	}

	/**
	 * This element specifies the left inset of the bounding rectangle to be used by the floating shape.
	 * 
	 * Gets the left margin in points.
	 */
	public final double getMarginLeft()
	{
		return marginLeft;
	}
	/**
	 * This element specifies the left inset of the bounding rectangle to be used by the floating shape.
	 * 
	 * Sets the left margin in points.
	 */
	public final void setMarginLeft(double value)
	{
		marginLeft = value;
	}

	/**
	 * This element specifies the right inset of the bounding rectangle to be used by the floating shape.
	 * 
	 * Gets the right margin in points.
	 */
	public final double getMarginRight()
	{
		return marginRight;
	}
	/**
	 * This element specifies the right inset of the bounding rectangle to be used by the floating shape.
	 * 
	 * Sets the right margin in points.
	 */
	public final void setMarginRight(double value)
	{
		marginRight = value;
	}

	/**
	 * This element specifies the top inset of the bounding rectangle to be used by the floating shape.
	 * 
	 * Gets the top margin in points.
	 */
	public final double getMarginTop()
	{
		return marginTop;
	}
	/**
	 * This element specifies the top inset of the bounding rectangle to be used by the floating shape.
	 * 
	 * Sets the top margin in points.
	 */
	public final void setMarginTop(double value)
	{
		marginTop = value;
	}

	/**
	 * This element specifies the bottom inset of the bounding rectangle to be used by the floating shape.
	 * 
	 * Gets the bottom margin in points.
	 */
	public final double getMarginBottom()
	{
		return marginBottom;
	}
	/**
	 * This element specifies the bottom inset of the bounding rectangle to be used by the floating shape.
	 * 
	 * Sets the bottom margin in points.
	 */
	public final void setMarginBottom(double value)
	{
		marginBottom = value;
	}

	/**
	 * This element specifies the text direction the floated text associated with this shape should be displayed in.
	 * 
	 * Gets the vertical type.
	 */
	public final byte getVert()
	{
		return vert;
	}
	/**
	 * This element specifies the text direction the floated text associated with this shape should be displayed in.
	 * 
	 * Sets the vertical type.
	 */
	public final void setVert(byte value)
	{
		vert = value;
	}

	/**
	 * This element determines the anchor point of the frame.
	 * 
	 * Gets the anchor point.
	 */
	public final byte getAnchor()
	{
		return anchor;
	}
	/**
	 * This element determines the anchor point of the frame.
	 * 
	 * Sets the anchor point.
	 */
	public final void setAnchor(byte value)
	{
		anchor = value;
	}

	/**
	 * This element specifies whether the anchor point used by the floating shape should be used as a central focus point.
	 * 
	 * Gets the anchor as a central focus point.
	 */
	public final boolean getAnchorCtr()
	{
		return anchorCtr;
	}
	/**
	 * This element specifies whether the anchor point used by the floating shape should be used as a central focus point.
	 * 
	 * Sets the anchor as a central focus point.
	 */
	public final void setAnchorCtr(boolean value)
	{
		anchorCtr = value;
	}

	/**
	 * This attribute specifies how a shape reacts to text that overflows the horizontal dimension of the shape's bounds.
	 * 
	 * Специфицирует то, каким образом фигура реагирует на текст, который переполняет горизонтальное измерение границ фигуры.
	 */
	public final byte getHorzOverflow()
	{
		return horzOverflow;
	}
	/**
	 * This attribute specifies how a shape reacts to text that overflows the horizontal dimension of the shape's bounds.
	 * 
	 * Специфицирует то, каким образом фигура реагирует на текст, который переполняет горизонтальное измерение границ фигуры.
	 */
	public final void setHorzOverflow(byte value)
	{
		horzOverflow = value;
	}

	/**
	 * This element specifies the line properties to be utilized for the left edge of the shape text body.
	 * 
	 * Gets the line on the left edge of the shape text body.
	 */
	public final LineProperties2 getLineLeft()
	{
		return lineLeft;
	}

	/**
	 * This element specifies the line properties to be utilized for the right edge of the shape text body.
	 * 
	 * Gets the line on the right edge of the shape text body.
	 */
	public final LineProperties2 getLineRight()
	{
		return lineRight;
	}

	/**
	 * This element specifies the line properties to be utilized for the top edge of the shape text body.
	 * 
	 * Gets the line on the top edge of the shape text body.
	 */
	public final LineProperties2 getLineTop()
	{
		return lineTop;
	}

	/**
	 * This element specifies the line properties to be utilized for the bottom edge of the shape text body.
	 * 
	 * Gets the line on the bottom edge of the shape text body.
	 */
	public final LineProperties2 getLineBottom()
	{
		return lineBottom;
	}

	/**
	 * This element specifies the line properties to be utilized for the line that travels from the top-left to the bottom-right corner of the shape text body.
	 * 
	 * Gets the line, which travels from the top-left to the bottom-right corner of the shape text body.
	 */
	public final LineProperties2 getLineTopLeftToBottomRight()
	{
		return lineTopLeftToBottomRight;
	}

	/**
	 * This element specifies the line properties to be utilized for the line that travels from the bottom-left to the top-right corner of the shape text body.
	 * 
	 * Gets the line, which travels from the bottom-left to the top-right corner of the shape text body.
	 */
	public final LineProperties2 getLineBottomLeftToTopRight()
	{
		return lineBottomLeftToTopRight;
	}

	/**
	 * This element describes the camera and light rig to be utilized to display the presentation in a 3-D environment.
	 * 
	 * Gets the description of the 3-D environment of the shape.
	 */
	public final Cell3DProperties getCell3D()
	{
		return cell3D;
	}

	/**
	 * Gets the fill properties.
	 */
	public final NamedObject getFillProperties()
	{
		return fillProperties;
	}

	/**
	 * This element represents the presence of an extension list when the parent extension is allowed.
	 * 
	 * Gets the extension List.
	 */
	public final ExtensionBase getExtensionList()
	{
		return extensionList;
	}
}
