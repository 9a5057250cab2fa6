/*
 * Holds one drawing path: its width and height, its fill mode, stroke and extrusion flags, and an
 * ordered list of drawing commands. Reading divides w and h by 12700, and writing multiplies them
 * back and rounds; fill, stroke and extrusionOk are written only when they differ from their
 * defaults. Each command child is wrapped in a NamedObject tagged with its element name. One
 * NameTable maps the attribute names (indices 0 to 4) and the command names (5 to 10), and write
 * and createCommand use it to choose the concrete type.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public final class PathGeometry extends OoxmlHelper
{
	/**
	 * Width and height are held in the divided scale, and 0 means unset, so it is not written.
	 */
	private double width = 0;
	private double height = 0;
	/**
	 * Byte code from FillMode; write compares it with defaultFill to decide whether to emit fill.
	 */
	private byte fill = defaultFill;
	private boolean stroke = true;
	private boolean extrusionOk = true;
	
	/**
	 * Command order matters, because write emits commands in list order.
	 */
	private List<NamedObject> commands = new List<NamedObject>();
	
	/**
	 * Static, so it is already set when an instance initializer copies it into fill.
	 */
	public static final byte defaultFill = FillMode.parse("norm");
	
	private static final NameTable commandNames = new NameTable(
		new String[]{
			"w", // 0x00000000
			"h", // 0x00000001
			"fill", // 0x00000002
			"stroke", // 0x00000003
			"extrusionOk", // 0x00000004
			"close", // 0x00000005
			"moveTo", // 0x00000006
			"lnTo", // 0x00000007
			"arcTo", // 0x00000008
			"quadBezTo", // 0x00000009
			"cubicBezTo" // 0x0000000a
		});
	
	public PathGeometry(final XmlReader2 reader)
	{
		// Delegating runs the field initializers, so commands and the defaults exist before
		// attributes and children are read.
		this();
		
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value) 
			{
				switch (commandNames.indexOf(name)) {
				case 0x00000000:
					// For example, w="25400" gives 25400 / 12700 = 2.0, and write computes 2.0 *
					// 12700 = 25400 again.
					width = XmlConvert.parseDouble(value) / 12700.0;
					return true;
				case 0x00000001:
					height = XmlConvert.parseDouble(value) / 12700.0;
					return true;
				case 0x00000002:
					fill = FillMode.parse(value);
					return true;
				case 0x00000003:
					stroke = XmlConvert.toBoolean(value);
					return true;
				case 0x00000004:
					extrusionOk = XmlConvert.toBoolean(value);
					return true;
				}
				return false;
			}
		});
		
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 current) 
			{
				// Children that are not one of the six commands return false and are not stored.
				switch (commandNames.indexOf(reader.getLocalName())) {
				case 0x00000005:
				{
					PathClose close = new PathClose(reader);
					commands.addItem(new NamedObject("close", close));
					break;
				}
				case 0x00000006:
				{
					PointCollection moveTo = new PointCollection(reader);
					commands.addItem(new NamedObject("moveTo", moveTo));
					break;
				}
				case 0x00000007:
				{
					PtList lineTo = new PtList(reader);
					commands.addItem(new NamedObject("lnTo", lineTo));
					break;
				}
				case 0x00000008:
				{
					PresetArc arc = new PresetArc(reader);
					commands.addItem(new NamedObject("arcTo", arc));
					break;
				}
				case 0x00000009:
				{
					PointPair quadBez = new PointPair(reader);
					commands.addItem(new NamedObject("quadBezTo", quadBez));
					break;
				}
				case 0x0000000a:
				{
					PointTripleElement cubicBez = new PointTripleElement(reader);
					commands.addItem(new NamedObject("cubicBezTo", cubicBez));
					break;
				}
				default:
					return false;
				}
				
				return true;
			}
		});
	}
	
	public PathGeometry()
	{
	}
	
	@Override
	public void write(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		
		// A zero size counts as absent, so w="0" in the input is not written back.
		if (this.width != 0)
			writer.writeMappedAttribute("w", XmlConvert.formatInt64(ObjectCasts.toInt64(MathHelper.round(width * 12700.0), 14)));
		
		if (this.height != 0)
			writer.writeMappedAttribute("h", XmlConvert.formatInt64(ObjectCasts.toInt64(MathHelper.round(height * 12700.0), 14)));
		
		if (fill != defaultFill)
			writer.writeMappedAttribute("fill", FillMode.format(fill));
		
		// Written only when false, so the value emitted is always "0", and true is implied when
		// the attribute is absent.
		if (!this.stroke)
			writer.writeMappedAttribute("stroke", stroke ? "1" : "0");
		
		if (!this.extrusionOk)
			writer.writeMappedAttribute("extrusionOk", extrusionOk ? "1" : "0");
		
		Iterator iterator = commands.iterator();
		try {
			while (iterator.hasNext())
			{
				NamedObject command = (NamedObject)iterator.next();
				// addCommand does no checks, so an entry named outside the six commands is skipped
				// here, and one whose value does not match its name's type fails the cast.
				switch (commandNames.indexOf(command.getName())) {
				case 0x00000005:
					((PathClose)command.getValue()).write("a", writer, command.getName());
					break;
					
				case 0x00000006:
					((PointCollection)command.getValue()).write("a", writer, command.getName());
					break;
					
				case 0x00000007:
					((PtList)command.getValue()).write("a", writer, command.getName());
					break;
					
				case 0x00000008:
					((PresetArc)command.getValue()).write("a", writer, command.getName());
					break;
					
				case 0x00000009:
					((PointPair)command.getValue()).write("a", writer, command.getName());
					break;
					
				case 0x0000000a:
					((PointTripleElement)command.getValue()).write("a", writer, command.getName());
					break;
				}
			}
		} finally {
			// The iterator is disposed when it implements IDisposable, even if writing a command
			// throws.
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
				((IDisposable)iterator).dispose();
		}
		
		writer.writeEndElement();
	}
	
	/**
	 * Builds an empty command of the type its name selects, appends it to the end of commands and
	 * returns it for the caller to fill in. For example, "lnTo" appends a NamedObject holding a
	 * new PtList. Attribute names such as "w" and unknown names both throw.
	 */
	public final NamedObject createCommand(String name)
	{
		NamedObject command;
		switch (commandNames.indexOf(name)) {
		case 0x00000005:
			command = new NamedObject("close", new PathClose());
			break;
			
		case 0x00000006:
			command = new NamedObject("moveTo", new PointCollection());
			break;
			
		case 0x00000007:
			command = new NamedObject("lnTo", new PtList());
			break;
			
		case 0x00000008:
			command = new NamedObject("arcTo", new PresetArc());
			break;
			
		case 0x00000009:
			command = new NamedObject("quadBezTo", new PointPair());
			break;
			
		case 0x0000000a:
			command = new NamedObject("cubicBezTo", new PointTripleElement());
			break;
			
		default:
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
		}
		commands.addItem(command);
		return command;
	}
	
	/**
	 * Appends the command as given, without checking its name or value type.
	 */
	public final void addCommand(NamedObject command)
	{
		commands.addItem(command);
	}
	
	public final double getWidth() {
		return width;
	}
	/**
	 * The value is in the divided scale, so 1.0 is written as w="12700".
	 */
	public final void setWidth(double value) {
		width = value;
	}
	
	public final double getHeight() {
		return height;
	}
	public final void setHeight(double value) {
		height = value;
	}
	
	public final byte getFill() {
		return fill;
	}
	public final void setFill(byte value) {
		fill = value;
	}
	
	public final boolean getStroke() {
		return stroke;
	}
	public final void setStroke(boolean value) {
		stroke = value;
	}
	
	public final boolean getExtrusionOk() {
		return extrusionOk;
	}
	public final void setExtrusionOk(boolean value) {
		extrusionOk = value;
	}
	
	public final NamedObject[] getCommands() {
		return commands.toArray(new NamedObject[0]);
	}
}
