/*
 * Copies a format's fill, line, effect and 3D settings, and then its extension list, onto shape
 * properties in that order. applyFormat writes into the sub-objects the properties already hold.
 * applyFormatDelegates instead hands each converter a factory, so a child element is added only
 * when that converter asks for one. Both methods cast the format to Format to reach its
 * extensions, and hasFormatting decides whether the delegate path runs at all.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.LineProperties2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.Scene3D3;
import com.belvovio.parser.internal.c.a.s.internal.markup.Shape3D;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;

class FormatApplier
{
	/**
	 * Expects a non-null format that is a Format, because its extensions are read through that
	 * cast; a null shapeProperties makes the whole call a no-op.
	 */
	public static void applyFormat(IFormat format, ShapeProperties6 shapeProperties, MathContext context)
	{
		if (shapeProperties == null)
		{
			return;
		}

		FillFormatApplier2.applyFill(format.getFill(), shapeProperties.getFillProperties(), context);
		LineFormatConverter.applyLineFormat(format.getLine(), shapeProperties.getOutline());
		EffectListConverter.applyEffectList(format.getEffect(), shapeProperties.getEffectProperties(), context);
		ThreeDFormatUtil.applyFormat(format.getEffect3D(), shapeProperties.getScene3D(), shapeProperties.getShape3D(), null);

		shapeProperties.setExtensionList(((Format) format).getExtensions().getExtensionList());
	}

	/**
	 * The supplier is invoked at most once, and only when runProperties is true or hasFormatting
	 * finds something to write, so no shape properties are requested for an unformatted object.
	 */
	public static void applyFormatDelegates(final IFormat format, final DelegateCallback<ShapeProperties6> shapePropertiesSupplier, DocumentContext context, Object node, boolean runProperties)
	{
		if (runProperties || hasFormatting(format, node))
		{
			final ShapeProperties6 shapeProperties = shapePropertiesSupplier.invoke();

			FillFormatApplier2.applyFill(format.getFill(),
					new NamedObject.NodeFactory()
					{
						@Override
						public String getDelegateId()
						{
							// Each id joins the identity hash of this shapeProperties instance
							// with a fixed name, so factories built for different property objects
							// get different ids, and the four factories for one object differ by
							// their fixed part.
							return System.identityHashCode(shapeProperties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddFillProperties(System.String)";
						}

						@Override
						public NamedObject create(String localName)
						{
							// Adds a fill child, named by localName, only when the fill converter
							// calls in.
							return shapeProperties.addFillProperties(localName);
						}
					}, context);

			LineFormatConverter.exportLineFormatSupplied(format.getLine(),
					new DelegateCallback()
					{
						@Override
						public String getDelegateId()
						{
							return System.identityHashCode(shapeProperties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddLn()";
						}

						@Override
						public Object invoke()
						{
							return createOutline();
						}

						public LineProperties2 createOutline()
						{
							return shapeProperties.addOutline();
						}
					});

			EffectListConverter.applyEffectListElement(format.getEffect(),
					new NamedObject.NodeFactory()
					{
						@Override
						public String getDelegateId()
						{
							return System.identityHashCode(shapeProperties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddEffectProperties(System.String)";
						}

						@Override
						public NamedObject create(String localName)
						{
							return shapeProperties.parseLong(localName);
						}
					}, context);

			ThreeDFormatUtil.extractFormat(format.getEffect3D(),
					new DelegateCallback()
					{
						@Override
						public String getDelegateId()
						{
							return System.identityHashCode(shapeProperties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddScene3d()";
						}

						@Override
						public Object invoke()
						{
							return createScene3D();
						}

						public Scene3D3 createScene3D()
						{
							return shapeProperties.addScene3D();
						}
					},
					new DelegateCallback()
					{
						@Override
						public String getDelegateId()
						{
							return System.identityHashCode(shapeProperties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddSp3d()";
						}

						@Override
						public Object invoke()
						{
							return createShape3D();
						}

						public Shape3D createShape3D()
						{
							return shapeProperties.addShape3D();
						}
					}, null);

			// Set after all four converters run, so the extension list is copied whichever
			// children were added.
			shapeProperties.setExtensionList(((Format) format).getExtensions().getExtensionList());
		}
	}

	/**
	 * Returns true when any part carries a value: a fill type other than -1, a defined line, a
	 * non-empty effect list, or a 3D effect as judged by ThreeDFormatUtil.hasEffect with true.
	 */
	static boolean hasFormatting(IFormat format, Object node)
	{
		boolean hasFormatting = (format.getFill().getFillType() != -1) || !(format.getLine().isFormatNotDefined()) || !(format.getEffect().isNoEffects()) || ThreeDFormatUtil.hasEffect(format.getEffect3D(), true);
		// A data label whose text frame has paragraphs and a rotation counts as formatted even
		// when every format part is empty. For example, two paragraphs rotated by 45 return true
		// here, while a rotation of 0 falls through to the result above.
		if ((ObjectCasts.isInstanceOf(node, DataLabel.class)))
		{
			DataLabel label = ObjectCasts.castTo(node, DataLabel.class);
			if (label.getTextFrame() != null && label.getTextFrame().getParagraphs().getCount() != 0
					&& ((TextFrame) label.getTextFrame()).frameFormat.getRotationAngle() != 0f
					&& !(FloatHelper.isZero(((TextFrame) label.getTextFrame()).frameFormat.getRotationAngle())))
			{
				return true;
			}
		}
		return hasFormatting;
	}
}
