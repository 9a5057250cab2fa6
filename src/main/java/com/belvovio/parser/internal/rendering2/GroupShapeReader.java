/*
 * Reads group-like drawing elements into GroupShape objects from the current position of a
 * PartReader's XML stream. readGroup and readLockedCanvas check the current element's local name
 * and return null when it is not one they accept. readGroupShape builds the GroupShape and opens
 * it on the PartReader. It then chooses a CanvasShape or PicFrameShape from the kind for the
 * element name, reads the children and closes the shape. readGroupChildren dispatches each child
 * element by its position in elementNames. The kind decides which children are applied and which
 * are skipped whole.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NameIndex;

final class GroupShapeReader extends ElementReader
{
	private PartReader reader;
	
	private GroupShapeReader(PartReader reader)
	{
		this.reader = reader;		
	}
	
	/**
	 * A name's position in this list is the case label that handles it in the switches below, so
	 * inserting or reordering a name shifts every later case; positions 20 to 26 are used only by
	 * readOutline and readBackground.
	 */
	private static final NameIndex elementNames;
	
	static
	{
		elementNames = new NameIndex(
			new String[] {
				"grpSpPr",
				"sp",
				"cxnSp",
				"wsp",
				"grpSp",		
				"wgp",
				"pic",
				"txSp",
				"nvGrpSpPr",
				"cNvPr",
				"cNvFrPr",
				"cNvGrpSpPr",
				"bg",
				"whole",
				"graphicFrame",
				"contentPart",
				"xfrm",
				"graphic",
				"extLst",
				"nvGraphicFramePr",
				"ln",
				"blipFill",
				"gradFill",
				"grpFill",
				"noFill",
				"pattFill",
				"solidFill",
			}
			);
	}

	/**
	 * Returns null without reading anything when the current element is neither lockedCanvas nor
	 * wpc.
	 */
	static GroupShape readLockedCanvas(PartReader reader) throws Exception
	{
		String name = reader.getXmlReader().getLocalName();
		
		if ("lockedCanvas".equals(name) || "wpc".equals(name))
			return readGroupShape(reader, name);
		
		return null;
	}

	static GroupShape readGroup(PartReader reader) throws Exception
	{
		String name = reader.getXmlReader().getLocalName();
		
		if ("grpSp".equals(name) || "wgp".equals(name) || "spTree".equals(name))
		{
			GroupShape shape = readGroupShape(reader, name);
			
			// A drawing-shape kind of 9 marks the whole reader context as containing a canvas, so
			// nested groups read through this method can set the flag too.
			if (shape.getDrawingShape().getShapeKind() == 9)
				reader.getReaderContext().setContainsCanvas(true);
			
			return shape;			
		}

		return null;
	}

	private void readGroupChildren(GroupShape shape) throws Exception
	{
		// The name is captured before the loop because the reader's local name changes as it moves
		// through the children.
		String name = reader.getXmlReader().getLocalName();
		int shapeKind = shape.getDrawingShape().getShapeKind();
		
		while (reader.getXmlReader().moveToNextChild(name))
		{
			switch (elementNames.indexOf((reader.getXmlReader().getLocalName())))
			{
				case 0: // grpSpPr
					ShapePropertiesReader.readGroupProperties(reader, (GroupShapeProps)shape.getDrawingShape());
					break;

				case 1: // sp
				case 2: // cxnSp
				case 3: // wsp
					// The parsed child goes to reader.appendShape rather than being attached to
					// shape directly.
					Shape child = ShapeReader.readShape(reader);
					reader.appendShape(child);						
					break;

				case 4: // grpSp
				case 5: // wgp
					// The nested GroupShape returned here is not kept; any attaching of it is left
					// to the PartReader.
					readGroup(reader);
					break;

				case 6: // pic
					PictureReader.readPicture(reader);						
					break;

				case 7: // txSp
					// Only a PicFrameShape can take a text shape; on a CanvasShape this element is
					// skipped.
					if (shape.getDrawingShape() instanceof PicFrameShape)
						((PicFrameShape)shape.getDrawingShape()).setTextShape(TextShapeReader.readTextShape(reader));
					else
						skipElement(reader.getXmlReader());
					break;

				case 8: // nvGrpSpPr
					// The properties object is created only when none exists, so values an earlier
					// cNvPr or cNvGrpSpPr child stored in it are kept.
					if (shape.getDrawingShape().getNonVisualProperties() == null)
						shape.getDrawingShape().setNonVisualProperties(new NonVisualShapeProperties());

					ShapePropertiesReader.readNonVisualProperties(shape.getDrawingShape().getNonVisualProperties(), reader);
					break;

				case 9: // cNvPr 
					readShapeProperties(shape.getDrawingShape());
					break;

				case 10: // cNvFrPr
				case 11: // cNvGrpSpPr
					readTextBody(shape.getDrawingShape());
					break;                    

				case 12: // bg
					// Kind 10 always gets a CanvasShape from readGroupShape, so this cast holds;
					// other kinds skip the element.
					if (shapeKind == 10)
						((CanvasShape)shape.getDrawingShape()).setFill(readBackground());
					else
						skipElement(reader.getXmlReader());

					break;

				case 13: // whole
					if (shapeKind == 10)
						((CanvasShape)shape.getDrawingShape()).setOutline(readOutline());
					else
						skipElement(reader.getXmlReader());

					break;

				case 14: // graphicFrame
					// A graphicFrame is read as a further group shape under its own element name,
					// and the result is not kept here.
					readGroupShape(reader, reader.getXmlReader().getLocalName());
					break;                                                           

				case 15: // contentPart
					ContentPartReader.readContentPart(reader);						
					break;

				case 16: // xfrm
					// xfrm, graphic and extLst are applied only for kind 12. Kind 12 is neither 10
					// nor 5, so the drawing shape is a PicFrameShape and the extLst cast holds.
					if (shapeKind == 12)
					{
						shape.getDrawingShape().setTransform(TransformReader.readTransform(reader.getXmlReader(), reader.getReaderContext()));
					}
					else
					{
						skipElement(reader.getXmlReader());
					}
					break;

				case 17: // graphic
					if (shapeKind == 12)
						GraphicReader.readGraphic(reader);
					else
						skipElement(reader.getXmlReader());

					break;

				case 18: // extLst
					if (shapeKind == 12)
						((PicFrameShape)shape.getDrawingShape()).setExtensions(ExtensionReader.readExtensions(reader));
					else
						skipElement(reader.getXmlReader());

					break;

				case 19: // nvGraphicFramePr
					// Unlike nvGrpSpPr, this always replaces any existing non-visual properties
					// with a new graphic-frame set.
					shape.getDrawingShape().setNonVisualProperties(new NonVisualGraphicFrameProperties());
					ShapePropertiesReader.readNonVisualProperties(shape.getDrawingShape().getNonVisualProperties(), reader);
					break;

				default:
					skipElement(reader.getXmlReader());
					break;
			}
		}		
	}

	private void readShapeProperties(DrawingShapeBase shape) throws Exception
	{
		ensureShapeProperties(shape);

		shape.getNonVisualProperties().setDrawingProperties(ShapePropertiesReader.readDrawingProperties(reader));
	}

	private void readTextBody(DrawingShapeBase shape) throws Exception
	{
		ensureShapeProperties(shape);

		shape.getNonVisualProperties().setLocks(ShapePropertiesReader.readLocks(reader));
	}

	private static void ensureShapeProperties(DrawingShapeBase shape)
	{
		// Kind 12 gets graphic-frame properties and every other kind shape properties; an existing
		// properties object is kept whatever its type.
		boolean needGraphicShapeProps = (shape.getShapeKind() == 12);

		if (shape.getNonVisualProperties() == null)
			shape.setNonVisualProperties(needGraphicShapeProps ? new NonVisualGraphicFrameProperties() : new NonVisualShapeProperties());
	}

	private static GroupShape readGroupShape(PartReader reader, String elementName) throws Exception
	{
		GroupShape groupShape = new GroupShape(reader.getDocument(), (byte) 0);

		int kind = getKindForElement(elementName);

		boolean isCanvas = ((kind == 10) 
				|| (kind == 5));

		// beginShape runs before the children are read and endShape(17) after, so every shape the
		// children append falls between the two calls.
		reader.beginShape(groupShape);

		groupShape.setDrawingShape(isCanvas 
						? new CanvasShape(kind) : (DrawingShapeBase)(new PicFrameShape(kind)));

		// Each group gets its own GroupShapeReader around the same PartReader, so nested groups
		// share no state other than that reader.
		GroupShapeReader groupShapeReader = new GroupShapeReader(reader);
		groupShapeReader.readGroupChildren(groupShape);

		reader.endShape(17);

		return groupShape;
	}

	private OutlineProperties readOutline() throws Exception 
	{
		OutlineProperties lineFormat = null;

		// If whole holds several ln children the last one wins; with none, null is returned and
		// set as the outline.
		while (reader.getXmlReader().moveToNextChild("whole"))
		{
			switch (elementNames.indexOf((reader.getXmlReader().getLocalName())))
			{
				case 20: // ln
					lineFormat = LineFormatReader.readLineFormat(reader);                                    
					break;

				default:
					skipElement(reader.getXmlReader());
					break;
			}
		}

		return lineFormat;
	}

	private FillProperties readBackground() throws Exception
	{
		FillProperties background = null;

		// As with the outline, the last fill child wins, and a bg element with no fill child
		// yields null.
		while (reader.getXmlReader().moveToNextChild("bg"))
		{
			switch (elementNames.indexOf((reader.getXmlReader().getLocalName())))
			{
				case 21: // blipFill
				case 22: // gradFill
				case 23: // grpFill
				case 24: // noFill
				case 25: // pattFill
				case 26: // solidFill
					background = FillReader.readFill(reader);
					break;

				default:
					skipElement(reader.getXmlReader());
					break;
			}
		}

		return background;
	}
}
