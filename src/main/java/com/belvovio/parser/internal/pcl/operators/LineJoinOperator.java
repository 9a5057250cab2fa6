/*
 * Reads a line join style number from its attribute and, when run, sets the graphics state's line
 * join to the PclLineJoin whose getStyleB() equals it. write emits the attribute, then the
 * operator byte.
 */
package com.belvovio.parser.internal.pcl.operators;

import com.belvovio.parser.internal.c.a.p.internal.graphics2.PclLineJoin;
import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute2;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeType;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.composer.Pcl6Composer;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Line join #114
 * <p>
 * Selects the line join style whose value matches the attribute.
 */
public class LineJoinOperator extends Pcl6Command {
	public static final int OPERATOR_CODE = 114;
	private Attribute2 lineJoinStyle;

	@Override
	public void execute(CommandVisitor visitor) {

		// A missing attribute makes execute a no-op.
		if (lineJoinStyle != null) {
			int value = asInt(lineJoinStyle);
			// Linear search over all PclLineJoin values: with no match, such as a number no style
			// uses, the line join is left unchanged, and if several values shared a number the
			// last one would win.
			for (PclLineJoin style : PclLineJoin.copyValues()) {
				if (style.getStyleB() == value) {
					((Pcl6Composer) visitor).getGraphicsState().setLineJoin(style);
				}
			}
		}
	}

	@Override
	public String toHexString() {
		return toHex(OPERATOR_CODE);
	}

	@Override
	public void write(DataOutput output) throws IOException {

		writeAttribute(lineJoinStyle, output);

		output.writeByte(OPERATOR_CODE);
	}

	@Override
	protected void applyAttribute(Attribute2 attribute) {
		if (attribute.getType().equals(AttributeType.LineJoinStyle)) {
			lineJoinStyle = attribute;
		}
	}

	public Attribute2 getLineJoinStyle() {
		return lineJoinStyle;
	}

	public void setLineJoinStyle(Attribute2 lineJoinStyle) {
		this.lineJoinStyle = lineJoinStyle;
	}
}
