/*
 * Carries a raster operation attribute through parsing and writing only: execute does nothing,
 * while write emits the stored attribute followed by the operator byte.
 */
package com.belvovio.parser.internal.pcl.operators;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute2;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeType;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;

import java.io.DataOutput;
import java.io.IOException;

/**
 * ROP3 #123
 * <p>
 * Holds the raster operation attribute; it is written out but not applied.
 */
public class Rop3Operator extends Pcl6Command {
	public static final int OPERATOR_CODE = 123;
	private Attribute2 rop3;

	@Override
	public void execute(CommandVisitor visitor) {
		// the raster operation is not applied
	}

	@Override
	public String toHexString() {
		return toHex(OPERATOR_CODE);
	}

	@Override
	public void write(DataOutput output) throws IOException {

		// Passed to writeAttribute even when no ROP3 attribute was applied, as the other operators
		// do with their fields.
		writeAttribute(rop3, output);

		output.writeByte(OPERATOR_CODE);
	}


	@Override
	protected void applyAttribute(Attribute2 attribute) {
		// Only ROP3 attributes are kept; anything else is dropped and will not be written back
		// out.
		if (attribute.getType().equals(AttributeType.ROP3)) {
			rop3 = attribute;
		}
	}

	public Attribute2 getRop3() {
		return rop3;
	}

	public void setRop3(Attribute2 rop3) {
		this.rop3 = rop3;
	}
}
