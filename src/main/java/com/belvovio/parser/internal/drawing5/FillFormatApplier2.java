/*
 * Translates between markup fill elements and an IFillFormat. applyFill reads the element's name,
 * sets the matching fill type code and hands the element's payload to the color, gradient, picture
 * or pattern helper. writeFill does the reverse, creating the named child through the node factory
 * and filling its payload from the format. Both directions use the same codes, but for picture and
 * pattern fills the name order in the table differs from the code order.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.BlipFillProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorChoice2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

class FillFormatApplier2
{
	/**
	 * Indices in this table are the switch cases in applyFill, not fill type codes: blipFill is
	 * index 3 but type 4, and pattFill is index 4 but type 3.
	 */
	private static final NameTable fillNames = new NameTable(
		"noFill",
		"solidFill",
		"gradFill",
		"blipFill",
		"pattFill",
		"grpFill");

	// fill type codes: 0 none, 1 solid, 2 gradient, 3 pattern, 4 picture, 5 group
	public static void applyFill(IFillFormat fillFormat, NamedObject fill, XmlWriterOptions options)
	{
		// A null element leaves the format unchanged.
		if (fill == null) return;

		switch (fillNames.indexOf(fill.getName()))
		{
			case 0:
			{
				fillFormat.setFillType((byte) 0);
				break;
			}

			case 1:
			{
				// Each case casts the element to the type its name implies; a mismatched payload
				// throws ClassCastException.
				ColorChoice2 colorChoice = (ColorChoice2) fill.getElement();
				fillFormat.setFillType((byte) 1);
				ColorWriter.applyColorSetting(fillFormat.getSolidFillColor(), colorChoice.getColor());
				break;
			}

			case 2:
			{
				com.belvovio.parser.internal.c.a.s.internal.markup.GradientFillElement gradientFill = (com.belvovio.parser.internal.c.a.s.internal.markup.GradientFillElement) fill.getElement();
				fillFormat.setFillType((byte) 2);
				fillFormat.setRotateWithShape(gradientFill.getRotWithShape());
				GradientFormatter2.applyGradient(fillFormat.getGradientFormat(), gradientFill);
				break;
			}

			case 3:
			{
				BlipFillProperties blipFillProperties = (BlipFillProperties) fill.getElement();
				fillFormat.setFillType((byte) 4);
				fillFormat.setRotateWithShape(blipFillProperties.getRotWithShape());
				FillWriter.applyPictureFill((PictureFillFormat) fillFormat.getPictureFillFormat(), blipFillProperties, options);
				break;
			}

			case 4:
			{
				com.belvovio.parser.internal.c.a.s.internal.markup.PatternFill2 patternFill = (com.belvovio.parser.internal.c.a.s.internal.markup.PatternFill2) fill.getElement();
				fillFormat.setFillType((byte) 3);
				PatternFormatter.applyPattern(fillFormat.getPatternFormat(), patternFill);
				break;
			}

			case 5:
			{
				fillFormat.setFillType((byte) 5);
				break;
			}

			// Any name whose index is not matched by cases 0 to 5 lands here and throws, with the
			// name in the message.
			default:
				throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.concat(new String[]{"Unknown element \"", fill.getName(), "\""}));
		}
	}

	public static void writeFill(IFillFormat format, NamedObject.NodeFactory nodeFactory, WriterContext context)
	{
		// Passes writeEmpty false, so an unrecognized fill type writes nothing.
		writeFill(format, nodeFactory, false, context);
	}

	public static void writeFill(IFillFormat format, final NamedObject.NodeFactory nodeFactory, boolean writeEmpty, WriterContext context)
	{
		// A null format writes nothing, even when writeEmpty is true.
		if (format == null) return;

		switch (format.getFillType())
		{
			case 0:
				nodeFactory.create("noFill");
				break;
			case 1:
			{
				final ColorChoice2 colorChoice = (ColorChoice2) nodeFactory.create("solidFill").getElement();
				// Wraps the solidFill's ColorChoice2 in a node factory so the color writer creates
				// its color child inside that element; the delegate id combines the choice's
				// identity hash with a fixed suffix.
				ColorWriter.applyColorDelegate(format.getSolidFillColor(), new NamedObject.NodeFactory()
				{
					@Override
					public String getDelegateId()
					{
						return System.identityHashCode(colorChoice) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_SolidColorFillPropertiesElementData.AddColor(System.String)";
					}

					@Override
					public NamedObject create(String name)
					{
						return colorChoice.parseLong(name);
					}
				});
				break;
			}

			case 2:
			{
				com.belvovio.parser.internal.c.a.s.internal.markup.GradientFillElement gradientFill =
					(com.belvovio.parser.internal.c.a.s.internal.markup.GradientFillElement) nodeFactory.create("gradFill").getElement();
				gradientFill.setRotWithShape(format.getRotateWithShape());
				GradientFormatter2.saveGradient(format.getGradientFormat(), gradientFill);
				break;
			}

			case 3:
			{
				com.belvovio.parser.internal.c.a.s.internal.markup.PatternFill2 patternFill =
					(com.belvovio.parser.internal.c.a.s.internal.markup.PatternFill2) nodeFactory.create("pattFill").getElement();
				PatternFormatter.savePattern(format.getPatternFormat(), patternFill);
				break;
			}

			case 4:
			{
				final BlipFillProperties blipFillProperties =
					(BlipFillProperties) nodeFactory.create("blipFill").getElement();
				blipFillProperties.setRotWithShape(format.getRotateWithShape());
				FillWriter.savePictureFill((PictureFillFormat) format.getPictureFillFormat(), blipFillProperties, context);
				break;
			}

			case 5:
			{
				nodeFactory.create("grpFill");
				break;
			}

			default:
			{
				// Only here does writeEmpty matter: a type code outside 0 to 5 becomes noFill when
				// it is set; otherwise no element is created.
				if (writeEmpty) nodeFactory.create("noFill");
				break;
			}
		}
	}
}
