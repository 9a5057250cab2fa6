/*
 * Copies 3-D chart wall settings between an Outline and an IChartWall in both directions. Reading
 * takes thickness, picture type, shape formatting and the extension list from the outline. Picture
 * options and the extension list are kept in the wall's ChartWallData so that writing can put them
 * back. Writing runs only when hasChartWallData finds something to emit, and gets its Outline from
 * the supplied factory.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlElement;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.Outline;
import com.belvovio.parser.internal.c.a.s.internal.markup.PictureTypeConverter;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;

/**
 * Reads and writes the 3-D chart wall elements.
 */
class ChartWallSerializer
{
	/**
	 * Reads wall settings.
	 */
	static void readChartWall(IChartWall wall, Outline outline, MathContext diagnostics)
	{
		// A null outline leaves the wall unchanged.
		if (outline == null)
		{
			return;
		}

		// The cast requires the wall to be a ChartWall; any other IChartWall implementation throws
		// ClassCastException.
		ChartWallData wallData = ((ChartWall) wall).getWallData();

		if (outline.getThickness() != null)
		{
			wall.setThickness((int) outline.getThickness().getValue());
		}

		if (outline.getPictureOptions() != null)
		{
			wallData.setPictureOptions(outline.getPictureOptions());
			XmlElement picFormat = (XmlElement) XmlElementFinder.find(
				outline.getPictureOptions().getXmlDocument().getDocumentElement(),
				"pictureFormat",
				"http://schemas.openxmlformats.org/drawingml/2006/chart");
			if (picFormat != null)
			{
				// A missing or empty val keeps the wall's current picture type.
				String type = picFormat.getAttribute("val");
				if (type != null && !"".equals(type))
				{
					wall.setPictureType(PictureTypeConverter.Names.parse(type));
				}
			}
		}

		FormatApplier.applyFormat(wall.getFormat(), outline.getShapeProperties(), diagnostics);

		wallData.setExtensionList(outline.getExtensionList());
	}

	/**
	 * Writes wall settings.
	 */
	static void writeChartWall(IChartWall wall, final DelegateCallback<Outline> outlineFactory, DocumentContext documentContext)
	{
		// With no positive thickness, no formatting and picture type -1, the factory is never
		// invoked, so no outline element is created.
		if (!hasChartWallData(wall))
		{
			return;
		}

		final Outline outline = outlineFactory.invoke();
		ChartWallData wallData = ((ChartWall) wall).getWallData();

		// The mask stores the int as an unsigned 32-bit value, so 5 stays 5 and -1 becomes
		// 4294967295.
		outline.addThickness().setValue(((long) wall.getThickness()) & 0xFFFFFFFFL);

		outline.setExtensionList(wallData.getExtensionList());

		// -1 means the picture type is not set
		if (wall.getPictureType() != -1)
		{
			String ns = "http://schemas.openxmlformats.org/drawingml/2006/chart";

			// When no picture options were read, it builds a new XML document whose root is a
			// pictureOptions element with prefix c.
			if (outline.getPictureOptions() == null)
			{
				outline.addPictureOptions();
				outline.getPictureOptions().setXmlDocument(new XmlDocument());
				outline.getPictureOptions().getXmlDocument().appendChild(
					outline.getPictureOptions().getXmlDocument().createElement("c", "pictureOptions", ns));
			}

			XmlElement picFormat = (XmlElement) XmlElementFinder.find(
				outline.getPictureOptions().getXmlDocument().getDocumentElement(),
				"pictureFormat",
				ns);
			// An existing pictureFormat element is reused, so its val is overwritten rather than
			// duplicated.
			if (picFormat == null)
			{
				picFormat = outline.getPictureOptions().getXmlDocument().createElement("c", "pictureFormat", ns);
				outline.getPictureOptions().getXmlDocument().getDocumentElement().appendChild(picFormat);
			}

			picFormat.setAttribute("val", PictureTypeConverter.format(wall.getPictureType()));
		}

		FormatApplier.applyFormatDelegates(
			wall.getFormat(),
				new DelegateCallback() {
					@Override
					public String getDelegateId() {
						return System.identityHashCode(outline) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_SurfaceElementData.AddSpPr()";
					}
					public ShapeProperties6 getShapeProperties()
					{
						return outline.addShapeProperties();
					}
					@Override
					public Object invoke()
					{
						return getShapeProperties();
					}
			},
			documentContext,
			null,
			false);

		// This runs after the delegate step, so the outline ends up holding the shape properties
		// stored in wallData.
		outline.setShapeProperties(wallData.getShapeProperties());
	}

	static boolean hasChartWallData(IChartWall wall)
	{
		// Any one of the three conditions is enough to trigger writing.
		return wall.getThickness() > 0 ||
			FormatApplier.hasFormatting(wall.getFormat(), null) ||
			wall.getPictureType() != -1;
	}
}
