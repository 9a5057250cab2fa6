/*
 * Holds an ordered list of drawing shapes read from child elements and writes them back in the
 * same order. The reader constructor maps each child's local name through shapeTypeNames to one of
 * seventeen element classes and stores the element paired with that name as a NamedObject. writeTo
 * looks the stored name up again in the same table to choose the cast and the write method.
 * Reading and writing agree only while the table order, the case labels and the class chosen for
 * each case stay in step.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public  class ShapeTree3 extends OoxmlHelper
{
	
	/**
	 * Shapes in document order, each paired with the local name it was read under. That name
	 * drives both the cast and the element name on output.
	 */
	private List<NamedObject> shapes;
	
	private final static NameTable shapeTypeNames;
	
	static {
		String rect = "rect";
		String line = "line";
		String polyline = "polyline";
		String polygon = "polygon";
		String regularPolygon = "regular-polygon";
		String path = "path";
		String circle = "circle";
		String ellipse = "ellipse";
		String group = "g";
		String pageThumbnail = "page-thumbnail";
		String frame = "frame";
		String measure = "measure";
		String caption = "caption";
		String connector = "connector";
		String control = "control";
		String scene = "scene";
		// A name's position in this table is its case number in both switches; for example "g"
		// sits at index 8 and maps to GroupShape3, and "custom-shape" sits at index 16 and maps to
		// DrawFrame3.
		shapeTypeNames = new NameTable(rect, line, polyline, polygon, regularPolygon, path, circle, ellipse, 
				group, pageThumbnail, frame, measure, caption, connector, control, scene, "custom-shape");
	}
	
	
	/** 
	 Initializes a new instance of the class.
	 
	 @param reader The source document reader.
	*/
	public ShapeTree3(XmlReader2 reader)
	{
		// The list must exist before readChildren runs, because the handler appends to it for
		// every recognised child.
		initShapes();
		readChildren(reader, new ElementHandler() {
		/** 
		 Invokes a child element handler.
		 
		 @param current The reader argument of the handler; the element is read from the constructor's reader.
		 @return A value indicating whether a child element was successfully handled.
		*/
		@Override
		public boolean handle(XmlReader2 current)
		{
			NameTable names = ShapeTree3.shapeTypeNames;
			String localName = reader.getLocalName();
			// Each recognised name builds its element from the reader and appends it. Children
			// with any other name return false and are not added, so the list holds only names
			// from the table.
			switch(names.indexOf(localName))
			{
				// For example, a rect child becomes a DrawElement stored under "rect", which
				// writeTo later emits through writeElement.
				case 0:
					DrawElement el = new DrawElement(reader);
					shapes.addItem(new NamedObject("rect", el));
					break;
				case 1:
					DrawLine line = new DrawLine(reader);
					shapes.addItem(new NamedObject("line", line));
					break;
				case 2:
					DrawShapeElement3 polyline = new DrawShapeElement3(reader);
					shapes.addItem(new NamedObject("polyline", polyline));
					break;
				case 3:
					DrawPolygon polygon = new DrawPolygon(reader);
					shapes.addItem(new NamedObject("polygon", polygon));
					break;
				case 4:
					DrawShapeElement regularPolygon = new DrawShapeElement(reader);
					shapes.addItem(new NamedObject("regular-polygon", regularPolygon));
					break;
				case 5:
					PathElement path = new PathElement(reader);
					shapes.addItem(new NamedObject("path", path));
					break;
				case 6:
					DrawShape circle = new DrawShape(reader);
					shapes.addItem(new NamedObject("circle", circle));
					break;
				case 7:
					OdfShape ellipse = new OdfShape(reader);
					shapes.addItem(new NamedObject("ellipse", ellipse));
					break;
				case 8:
					GroupShape3 group = new GroupShape3(reader);
					shapes.addItem(new NamedObject("g", group));
					break;
				case 9:
					DrawShapeProperties3 thumbnail = new DrawShapeProperties3(reader);
					shapes.addItem(new NamedObject("page-thumbnail", thumbnail));
					break;
				case 10:
					DrawFrame5 frame = new DrawFrame5(reader);
					shapes.addItem(new NamedObject("frame", frame));
					break;
				case 11:
					DrawShape3 measure = new DrawShape3(reader);
					shapes.addItem(new NamedObject("measure", measure));
					break;
				case 12:
					DrawCaption caption = new DrawCaption(reader);
					shapes.addItem(new NamedObject("caption", caption));
					break;
				case 13:
					ConnectorShape connector = new ConnectorShape(reader);
					shapes.addItem(new NamedObject("connector", connector));
					break;
				case 14:
					ControlShape control = new ControlShape(reader);
					shapes.addItem(new NamedObject("control", control));
					break;
				case 15:
					Scene3D scene = new Scene3D(reader);
					shapes.addItem(new NamedObject("scene", scene));
					break;
				case 16:
					DrawFrame3 customShape = new DrawFrame3(reader);
					shapes.addItem(new NamedObject("custom-shape", customShape));
					break;
				default:
					return false;
			}
			
			return true;
		}
	});
	}
	
	/** 
	 Initializes a new instance of the  class.
	*/
	public ShapeTree3()
	{
		initShapes();
	}
	
	private void initShapes()
	{
		// The list starts empty, so a tree built by the parameterless constructor writes only its
		// start and end element.
		shapes = new List<NamedObject>();
	}
	
	/** 
	 Writes the element markup to a specified writer instance.
	 
	 @param prefix The associated mnemonic.
	 @param writer The markup writer.
	 @param localName The name of the XML element, without namespace.
	*/
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		{
			// An explicit iterator is used so the finally block can dispose it when it implements
			// IDisposable, even if writing a shape throws.
			Iterator<NamedObject> iterator = shapes.iterator();
			try
			{
				while (iterator.hasNext())
				{
					NamedObject shape = iterator.next();
					NameTable names = shapeTypeNames;
					String name = shape.getName();
					// The stored name is matched again to pick the concrete type. Each shape is
					// written with its stored name as the local name, and each case calls its own
					// class's write method. Because only table names are ever stored, every entry
					// matches exactly one case.
					switch(names.indexOf(name))
					{
						case 0:
							DrawElement el = (DrawElement) shape.getValue();
							el.writeElement("draw", writer, shape.getName());
							break;
						case 1:
							DrawLine line = (DrawLine) shape.getValue();
							line.writeContent("draw", writer, shape.getName());
							break;
						case 2:
							DrawShapeElement3 polyline = (DrawShapeElement3) shape.getValue();
							polyline.writeElement("draw", writer, shape.getName());
							break;
						case 3:
							DrawPolygon polygon = (DrawPolygon) shape.getValue();
							polygon.write("draw", writer, shape.getName());
							break;
						case 4:
							DrawShapeElement regularPolygon = (DrawShapeElement) shape.getValue();
							regularPolygon.writeTo("draw", writer, shape.getName());
							break;
						case 5:
							PathElement path = (PathElement) shape.getValue();
							path.writeTo("draw", writer, shape.getName());
							break;
						case 6:
							DrawShape circle = (DrawShape) shape.getValue();
							circle.writeTo("draw", writer, shape.getName());
							break;
						case 7:
							OdfShape ellipse = (OdfShape) shape.getValue();
							ellipse.writeContent("draw", writer, shape.getName());
							break;
						case 8:
							GroupShape3 group = (GroupShape3) shape.getValue();
							group.writeTo("draw", writer, shape.getName());
							break;
						case 9:
							DrawShapeProperties3 thumbnail = (DrawShapeProperties3) shape.getValue();
							thumbnail.writeXml("draw", writer, shape.getName());
							break;
						case 10:
							DrawFrame5 frame = (DrawFrame5) shape.getValue();
							frame.write("draw", writer, shape.getName());
							break;
						case 11:
							DrawShape3 measure = (DrawShape3) shape.getValue();
							measure.writeTo("draw", writer, shape.getName());
							break;
						case 12:
							DrawCaption caption = (DrawCaption) shape.getValue();
							caption.writeElement("draw", writer, shape.getName());
							break;
						case 13:
							ConnectorShape connector = (ConnectorShape) shape.getValue();
							connector.writeTo("draw", writer, shape.getName());
							break;
						case 14:
							ControlShape control = (ControlShape) shape.getValue();
							control.writeTo("draw", writer, shape.getName());
							break;
						// The scene is the only shape written with the "dr3d" prefix; all the
						// others use "draw".
						case 15:
							Scene3D scene = (Scene3D) shape.getValue();
							scene.writeTo("dr3d", writer, shape.getName());
							break;
						case 16:
							DrawFrame3 customShape = (DrawFrame3) shape.getValue();
							customShape.writeElement("draw", writer, shape.getName());
							break;
					}
				}
			}
			finally
			{
				// Disposal runs whether or not a write fails; iterators that are not IDisposable
				// are left as they are.
				if (ObjectCasts.isDisposable(iterator,IDisposable.class))
				{
					((IDisposable)iterator).dispose();
				}
			}
		}
		// Closes the element opened above once every shape has been written, so all shapes stay
		// nested inside it.
		writer.writeEndElement();
	}
}
