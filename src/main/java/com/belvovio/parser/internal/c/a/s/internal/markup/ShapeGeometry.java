/*
 * Models a shape geometry element with optional avLst, gdLst, ahLst, cxnLst and rect children,
 * plus a pathLst child that always exists. Children are either read by local name or added one at
 * a time through the create methods, which refuse a second instance of the same child.
 * writeElement emits the children that are present in a fixed order, ending with pathLst.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ShapeGeometry extends ElementBase
{
	private GuideList avList;
	private GuideList gdList;
	private AdjustHandleList ahList;
	private ConnectionList cxnList;
	private ShapeInsetsElement rect;
	private PathList pathList;

	/**
	 * Table positions 0 to 5 are the cases in the child handler, so inserting an entry renumbers
	 * those cases.
	 */
	private static final NameTable attributeNames = new NameTable("avLst", "gdLst", "ahLst"
		, "cxnLst", "rect", "pathLst");

	public ShapeGeometry(XmlReader2 reader)
	{
		// When the source has no pathLst, the read constructor makes an empty pathList so
		// writeElement can always write it.
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 childReader)
			{
				// A repeated child in the source replaces the earlier one here, because the read
				// path makes no check like the one in the create methods.
				switch (ShapeGeometry.attributeNames.indexOf(reader.getLocalName()))
				{
					case 0:
						ShapeGeometry.this.avList = new GuideList(reader);
						break;
					case 1:
						ShapeGeometry.this.gdList = new GuideList(reader);
						break;
					case 2:
						ShapeGeometry.this.ahList = new AdjustHandleList(reader);
						break;
					case 3:
						ShapeGeometry.this.cxnList = new ConnectionList(reader);
						break;
					case 4:
						ShapeGeometry.this.rect = new ShapeInsetsElement(reader);
						break;
					case 5:
						ShapeGeometry.this.pathList = new PathList(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
		if (pathList == null)
			pathList = new PathList();
	}

	public ShapeGeometry()
	{
		// This constructor makes an empty path list, so an empty pathLst is written for new shapes.
		pathList = new PathList();
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String elementName)
	{
		// declare the DrawingML namespace unless it is already bound to the "a" prefix
		if (!"a".equals(writer.prefixFor("http://schemas.openxmlformats.org/drawingml/2006/main")))
			writer.writeStartElement(prefix, elementName, "http://schemas.openxmlformats.org/drawingml/2006/main");
		else
			writer.writeStartElement(prefix, elementName, null);
		// Children are written in table order: avLst, gdLst, ahLst, cxnLst, rect, then pathLst;
		// each optional child is skipped when it is null.
		if (avList != null)
			avList.writeElement("a", writer, "avLst");
		if (gdList != null)
			gdList.writeElement("a", writer, "gdLst");
		if (ahList != null)
			ahList.writeElement("a", writer, "ahLst");
		if (cxnList != null)
			cxnList.writeElement("a", writer, "cxnLst");
		if (rect != null)
			rect.writeElement("a", writer, "rect");
		// pathList needs no null check because both constructors set it and no method clears it.
		pathList.writeElement("a", writer, "pathLst");
		writer.writeEndElement();
	}

	/**
	 * Each create method throws if its child already exists and otherwise stores and returns a new
	 * empty child, so a caller that may find the child already present should check the getter
	 * first.
	 */
	public final GuideList createAvList()
	{
		if (avList != null)
			throw new Exception("Only one <avLst> element can be added.");
		return (avList = new GuideList());
	}

	public final GuideList createGdList()
	{
		if (gdList != null)
			throw new Exception("Only one <gdLst> element can be added.");
		return (gdList = new GuideList());
	}

	public final com.belvovio.parser.internal.c.a.s.internal.markup.AdjustHandleList createAhList()
	{
		if (ahList != null)
			throw new Exception("Only one <ahLst> element can be added.");
		return (ahList = new com.belvovio.parser.internal.c.a.s.internal.markup.AdjustHandleList
			());
	}

	public final ConnectionList createCxnList()
	{
		if (cxnList != null)
			throw new Exception("Only one <cxnLst> element can be added.");
		return (cxnList = new ConnectionList());
	}

	public final ShapeInsetsElement createRect()
	{
		if (rect != null)
			throw new Exception("Only one <rect> element can be added.");
		return (rect = new ShapeInsetsElement());
	}

	public final GuideList getAvList()
	{
		return avList;
	}

	public final GuideList getGdList()
	{
		return gdList;
	}

	public final com.belvovio.parser.internal.c.a.s.internal.markup.AdjustHandleList getAhList
		()
	{
		return ahList;
	}

	public final ConnectionList getCxnList()
	{
		return cxnList;
	}

	public final ShapeInsetsElement getRect()
	{
		return rect;
	}

	/**
	 * Never returns null, unlike the other getters.
	 */
	public final PathList getPathList()
	{
		return pathList;
	}
}
