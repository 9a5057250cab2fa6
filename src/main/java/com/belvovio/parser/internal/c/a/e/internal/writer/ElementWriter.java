/*
 * Writes an element as four values from its transform: X, Y, width and height, in that order.
 */
package com.belvovio.parser.internal.c.a.e.internal.writer;

import com.belvovio.parser.internal.vendor.graphics.metafile.internal.io.BinaryDataWriter;
import com.belvovio.parser.internal.document.model.ModelObject;
import com.belvovio.parser.internal.document.model.TransformHolder;

public class ElementWriter
{

	static public void write(ModelObject element, BinaryDataWriter writer)
	{
		// The cast expects every element passed here to be a TransformHolder; any other type
		// throws ClassCastException.
		TransformHolder rect = (TransformHolder)element;
		writer.write(rect.getTransform().getX());
		writer.write(rect.getTransform().getY());
		writer.write(rect.getTransform().getWidth());
		writer.write(rect.getTransform().getHeight());
	}
}
