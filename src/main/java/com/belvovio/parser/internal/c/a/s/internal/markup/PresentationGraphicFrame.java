/*
 * Models a PresentationML graphic frame with four children: non-visual properties, a 2D transform,
 * graphic data and an optional extension list. The reading constructor builds whichever children
 * appear, and a repeated child replaces the earlier one. The no-argument constructor creates the
 * three required parts and leaves extLst null. writeTo emits the children in a fixed order
 * whatever order they were read in, and the getters and setExtLst expose them through the
 * ElementBase overrides.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.wo;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PresentationGraphicFrame extends ElementBase
{
	private GraphicFrame2 nonVisualProps;
	private Transform2D transform;
	private GraphicData graphicData;
	private ModExtensionList extLst;
	private final static NameTable ATTRIBUTE_NAMES = new NameTable("nvGraphicFramePr", "xfrm", "graphic", "extLst");
	public PresentationGraphicFrame(wo reader)
	{
		readChildren(reader, new OoxmlHelper.ElementHandler()
		{
			@Override
			public boolean handle(wo current)
			{
				switch (ATTRIBUTE_NAMES.indexOf(reader.it()))
				{
					case 0:
						nonVisualProps = new GraphicFrame2(reader);
						break;
					case 1:
						transform = new Transform2D(reader);
						break;
					case 2:
						graphicData = new GraphicData(reader);
						break;
					case 3:
						extLst = new ModExtensionList(reader);
						break;
					default:
						return false;
				}
				return true;
			}

		});
	}

	public PresentationGraphicFrame()
	{
		nonVisualProps = new GraphicFrame2();
		transform = new Transform2D();
		graphicData = new GraphicData();
	}

	@Override
	public void writeTo(String name, TransitionalUriWriter writer, String namespace)
	{
		// The PresentationML URI is passed to writeStartElement only when the writer's prefix for
		// it is not "p"; otherwise null is passed.
		if (!"p".equals(writer.getPrefix("http://schemas.openxmlformats.org/presentationml/2006/main")))
		{
			writer.writeStartElement(name, namespace, "http://schemas.openxmlformats.org/presentationml/2006/main");
		}
		else
		{
			writer.writeStartElement(name, namespace, null);
		}
		nonVisualProps.writeTo("p", writer, "nvGraphicFramePr");
		transform.writeTo("p", writer, "xfrm");
		graphicData.writeTo("a", writer, "graphic");
		if (extLst != null)
		{
			extLst.writeTo("p", writer, "extLst");
		}
		writer.writeEndElement();
	}

	@Override
	public void setExtLst(ExtensionBase value)
	{
		// A value that is not a ModExtensionList throws ClassCastException. Null is stored as is
		// and then suppresses extLst output.
		extLst = (ModExtensionList)value;
	}

	@Override
	public GraphicBase getNonVisualProps()
	{
		return nonVisualProps;
	}

	@Override
	public Transform2D getTransform()
	{
		return transform;
	}

	@Override
	public GraphicData getGraphicData()
	{
		return graphicData;
	}

	@Override
	public ExtensionBase getExtLst()
	{
		return extLst;
	}

}
