/*
 * Models a diagram data element with a point list and optional connection list, background, whole
 * and extension list children. The reading constructor dispatches children by local name through a
 * five-entry name table. The no-argument constructor creates only the point list, and each create
 * method adds one optional child. writeXml emits the element in the diagram namespace and declares
 * any further namespace prefixes the writer does not already know. It then writes the children in
 * a fixed order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DiagramData2 extends ElementBase
{
	private PointList pointList; 
	private ConnectionList connectionList; 
	private ShapeProperties3 background; 
	private LineProperties whole; 
	private ExtensionList2 extensionList;
	
	private static final NameTable attributeNames=new NameTable(
		"ptLst", 
		"cxnLst", 
		"bg", 
		"whole", 
		"extLst"); 
	
	/**
	 * Unlike the no-argument constructor, this one creates no point list, so pointList stays null
	 * when the input has no ptLst child.
	 */
	public DiagramData2(final XmlReader2 reader) 
	{ 
		readChildren(reader, new ElementHandler()
		{
			public boolean handle(XmlReader2 childReader)
			{
				// Matching on the local name recognises children whatever prefix the input binds
				// to their namespace; an unmatched name returns false so readChildren deals with
				// it.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 0: 
						pointList = new PointList(reader);
						break;
					case 1: 
						connectionList = new ConnectionList(reader);
						break;
					case 2: 
						background = new ShapeProperties3(reader);
						break;
					case 3: 
						whole = new LineProperties(reader);
						break;
					case 4: 
						extensionList = new ExtensionList2(reader);
						break;
					default: 
						return false;
				}
				
				return true;
			}
		});
	}
	
	public DiagramData2() 
	{ 
		pointList = new PointList();
	}
	
	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName) { 
		// The prefix parameter is not used: the element is always written as dgm:localName in the
		// diagram namespace.
		writer.writeStartElement("dgm", localName, "http://schemas.openxmlformats.org/drawingml/2006/diagram");
		
		// Each declaration is added only when lookupNamespace finds no prefix for that URI, so a
		// declaration an enclosing element already made is reused rather than repeated.
		if (writer.lookupNamespace("http://schemas.openxmlformats.org/drawingml/2006/main")==null) { writer.writeQualifiedAttribute("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main"); }
		if (writer.lookupNamespace("http://schemas.openxmlformats.org/officeDocument/2006/relationships")==null) { writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships"); }
		if (writer.lookupNamespace("http://schemas.openxmlformats.org/officeDocument/2006/math")==null) { writer.writeQualifiedAttribute("xmlns", "m", null, "http://schemas.openxmlformats.org/officeDocument/2006/math"); }
		if (writer.lookupNamespace("http://schemas.openxmlformats.org/wordprocessingml/2006/main")==null) { writer.writeQualifiedAttribute("xmlns", "w", null, "http://schemas.openxmlformats.org/wordprocessingml/2006/main"); }
		if (writer.lookupNamespace("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing")==null) { writer.writeQualifiedAttribute("xmlns", "wp", null, "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing"); }
		if (writer.lookupNamespace("http://schemas.microsoft.com/office/drawing/2010/main")==null) { writer.writeQualifiedAttribute("xmlns", "a14", null, "http://schemas.microsoft.com/office/drawing/2010/main"); }
		
		// Written without a null check, so it relies on pointList having been set by the
		// no-argument constructor or by a ptLst child.
		pointList.writeXml("dgm", writer, "ptLst");
		if (connectionList!=null) { connectionList.writeXml("dgm", writer, "cxnLst"); }
		if (background!=null) { background.writeXml("dgm", writer, "bg"); }
		if (whole!=null) { whole.writeXml("dgm", writer, "whole"); }
		if (extensionList!=null) { extensionList.writeXml("dgm", writer, "extLst"); }
		writer.writeEndElement();
	}

	public final ConnectionList createConnectionList()
	{
		if (connectionList!=null) { throw new Exception("Only one <cxnLst> element can be added."); }
		connectionList = new ConnectionList();
		return connectionList;
	}

	public final ShapeProperties3 createBackground()
	{
		if (background!=null) { throw new Exception("Only one <bg> element can be added."); }
		background = new ShapeProperties3();
		return background;
	}

	public final LineProperties createWhole()
	{
		if (whole!=null) { throw new Exception("Only one <whole> element can be added."); }
		whole=new LineProperties();
		return whole;
	}

	public final ExtensionBase createExtensionList()
	{
		if (extensionList!=null) { throw new Exception("Only one <extLst> element can be added."); }
		extensionList = new ExtensionList2();
		return extensionList;
	}

	/**
	 * The cast requires an ExtensionList2 or null, and other ExtensionBase subtypes throw
	 * ClassCastException; unlike createExtensionList it replaces an existing list.
	 */
	public final void setExtensionList(final ExtensionBase value) { extensionList = (ExtensionList2)value; }

	public final PointList getPointList() { return pointList; }
	public final ConnectionList getConnectionList() { return connectionList; }
	public final ShapeProperties3 getBackground() { return background; }
	public final LineProperties getWhole() { return whole; }
	public final ExtensionBase getExtensionList() { return extensionList; }

}
