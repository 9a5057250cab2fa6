/*
 * Holds twelve integer-coded attributes of a shape element, read from and written to markup, with
 * 0 meaning not present. The vExt value goes through ByteCodec and the others go through
 * IntAttrConverter; each converts text to an int on read and back on write. The reader constructor
 * dispatches on the attributeNames index and skips the rest of the element. writeElement emits
 * only non-zero fields, so setting a field to 0 through a setter removes its attribute from the
 * output.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class VmlShapeElement extends OoxmlHelper
{
	
	/**
	 * Parsed by ByteCodec rather than IntAttrConverter, and written back through the same codec.
	 */
	private int vExt;
	private int position;
	private int selection;
	private int grouping;
	private int ungrouping;
	private int rotation;
	private int cropping;
	private int verticies;
	private int adjustHandles;
	private int text;
	private int aspectRatio;
	private int shapeType;

	/**
	 * Each entry's position matches the case label in the constructor's switch. The names are
	 * written back with the same spelling they are read with.
	 */
	private static final NameTable attributeNames = new NameTable(
		"v:ext", 			// 0
		"position", 		// 1
		"selection", 		// 2
		"grouping", 		// 3
		"ungrouping", 		// 4
		"rotation", 		// 5
		"cropping", 		// 6
		"verticies", 		// 7
		"adjusthandles",	// 8
		"text", 			// 9
		"aspectratio", 		// 10
		"shapetype"			// 11
	);

	public VmlShapeElement()
	{
		this.initDefaults ();
	}

	/**
	 * Zero is the not-present value for every field, and writeElement relies on it to decide which
	 * attributes to emit.
	 */
	private void initDefaults()
	{
		this.vExt = 0;
		this.position = 0;
		this.selection = 0;
		this.grouping = 0;
		this.ungrouping = 0;
		this.rotation = 0;
		this.cropping = 0;
		this.verticies = 0;
		this.adjustHandles = 0;
		this.text = 0;
		this.aspectRatio = 0;
		this.shapeType = 0;
	}

	public VmlShapeElement(XmlReader2 reader)
	{
		this.initDefaults ();

		// load attributes
		this.readAttributes(reader, new AttributeHandler() {
		@Override
		public boolean handle(String name, String value) {
			// An unrecognised name returns false to readAttributes. A recognised one whose
			// converter returns 0 is stored but will not be written.
			switch (attributeNames.indexOf(name))
			{
				case 0: VmlShapeElement.this.vExt = ByteCodec.parse(value); return true;
				case 1: VmlShapeElement.this.position = IntAttrConverter.parse(value); return true;
				case 2: VmlShapeElement.this.selection = IntAttrConverter.parse(value); return true;
				case 3: VmlShapeElement.this.grouping = IntAttrConverter.parse(value); return true;
				case 4: VmlShapeElement.this.ungrouping = IntAttrConverter.parse(value); return true;
				case 5: VmlShapeElement.this.rotation = IntAttrConverter.parse(value); return true;
				case 6: VmlShapeElement.this.cropping = IntAttrConverter.parse(value); return true;
				case 7: VmlShapeElement.this.verticies = IntAttrConverter.parse(value); return true;
				case 8: VmlShapeElement.this.adjustHandles = IntAttrConverter.parse(value); return true;
				case 9: VmlShapeElement.this.text = IntAttrConverter.parse(value); return true;
				case 10: VmlShapeElement.this.aspectRatio = IntAttrConverter.parse(value); return true;
				case 11: VmlShapeElement.this.shapeType = IntAttrConverter.parse(value); return true;
				default: return false;
			}
		}});

		this.skipElement(reader);
	}

	@Override
	public void writeElement(String name, TransitionalUriWriter writer, String prefix)
	{
		writer.writeStartElement(name, prefix, null);

		// write attributes
		if (this.vExt != 0)
			writer.writeMappedAttribute("v:ext", ByteCodec.format(this.vExt));
		if (this.position != 0)
			writer.writeMappedAttribute("position", IntAttrConverter.format(this.position));
		if (this.selection != 0)
			writer.writeMappedAttribute("selection", IntAttrConverter.format(this.selection));
		if (this.grouping != 0)
			writer.writeMappedAttribute("grouping", IntAttrConverter.format(this.grouping));
		if (this.ungrouping != 0)
			writer.writeMappedAttribute("ungrouping", IntAttrConverter.format(this.ungrouping));
		if (this.rotation != 0)
			writer.writeMappedAttribute("rotation", IntAttrConverter.format(this.rotation));
		if (this.cropping != 0)
			writer.writeMappedAttribute("cropping", IntAttrConverter.format(this.cropping));
		if (this.verticies != 0)
			writer.writeMappedAttribute("verticies", IntAttrConverter.format(this.verticies));
		if (this.adjustHandles != 0)
			writer.writeMappedAttribute("adjusthandles", IntAttrConverter.format(this.adjustHandles));
		if (this.text != 0)
			writer.writeMappedAttribute("text", IntAttrConverter.format(this.text));
		if (this.aspectRatio != 0)
			writer.writeMappedAttribute("aspectratio", IntAttrConverter.format(this.aspectRatio));
		if (this.shapeType != 0)
			writer.writeMappedAttribute("shapetype", IntAttrConverter.format(this.shapeType));

		writer.writeEndElement();
	}
	
	/**
	 * Sets the v:ext.
	 * @param vExt The value.
	 */
	public final void setVExt(int vExt)
	{
		// Passing 0 clears v:ext for the next write; any other value is later passed to
		// ByteCodec.format.
		this.vExt = vExt;
	}

	/**
	 * Sets the position.
	 * @param position The value.
	 */
	public final void setPosition(int position)
	{
		// A non-zero value is written through IntAttrConverter.format; 0 leaves position out.
		this.position = position;
	}

	/**
	 * Sets the selection.
	 * @param selection The value.
	 */
	public final void setSelection(int selection)
	{
		this.selection = selection;
	}

	/**
	 * Sets the grouping.
	 * @param grouping The value.
	 */
	public final void setGrouping(int grouping)
	{
		this.grouping = grouping;
	}


	/**
	 * Sets the aspect ratio.
	 * @param aspectRatio The value.
	 */
	public final void setAspectRatio(int aspectRatio)
	{
		// A value of 0 leaves aspectratio out of the output.
		this.aspectRatio = aspectRatio;
	}


	/**
	 * Sets the shape type.
	 * @param shapeType The value.
	 */
	public final void setShapeType(int shapeType)
	{
		// A value of 0 leaves shapetype out of the output.
		this.shapeType = shapeType;
	}
}
