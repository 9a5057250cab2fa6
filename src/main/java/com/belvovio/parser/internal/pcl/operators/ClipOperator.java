/*
 * Turns the graphics state's clip path into its clip region when the operator runs, and writes
 * itself as a single operator byte with no attributes. If the state has no clip path, execute
 * changes nothing.
 */
package com.belvovio.parser.internal.pcl.operators;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute2;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.composer.Pcl6Composer;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;

import java.io.DataOutput;
import java.io.IOException;

/**
 * PCL6 operator #128
 * <p>
 * Sets the clip region from the current clip path.
 */
public class ClipOperator extends Pcl6Command {
	public static final int OPERATOR_CODE = 128;

	@Override
	public void execute(CommandVisitor visitor) {
		Pcl6Composer composer = ((Pcl6Composer) visitor);
		// For a path with segments, resetPath runs before getClipPath() is read again for its
		// region, so the region comes from whatever clip path the state holds after the reset; a
		// path with no segments is used as is.
		if (composer.getGraphicsState().getClipPath() != null) {
			if (composer.getGraphicsState().getClipPath().getSegments().size() != 0) {
				composer.getGraphicsState().resetPath();
			}
			composer.getGraphicsState().setClipRegion(composer.getGraphicsState().getClipPath().getRegion());
		}
	}

	@Override
	public String toHexString() {
		return toHex(OPERATOR_CODE);
	}

	@Override
	public void write(DataOutput output) throws IOException {
		// writeByte keeps only the low eight bits of its argument, so this emits 0x80, the same
		// byte as OPERATOR_CODE 128.
		output.writeByte(0xFFFFFF80);
	}


	@Override
	protected void applyAttribute(Attribute2 attribute) {
	}
}
