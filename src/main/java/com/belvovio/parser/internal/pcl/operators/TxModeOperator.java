/*
 * Instead of changing state in execute, this operator expands into sub-commands: getSubCommands
 * turns the stored TxMode integer into one TransparencyCommand, and write emits the attribute,
 * then the operator byte.
 */
package com.belvovio.parser.internal.pcl.operators;

import com.belvovio.parser.internal.c.a.p.internal.commands.TransparencyCommand;
import com.belvovio.parser.internal.c.a.p.internal.nodes.PclNode;
import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute2;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeType;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Transparency mode #120
 * <p>
 * Translates the TxMode attribute into a transparency sub-command.
 */
public class TxModeOperator extends Pcl6Command {
	public static final int OPERATOR_CODE = 120;
	private Attribute2 txMode;

	@Override
	public List<PclNode> getSubCommands() {

		// Callers get null, not an empty list, when no TxMode attribute was applied, so they must
		// check before iterating.
		if (txMode != null) {
			int mode = asInt(txMode);
			// mode 1 maps to value 0, any other mode to value 1
			TransparencyCommand command = new TransparencyCommand();
			if (mode == 1) {
				command.setValue(0);

			} else {
				command.setValue(1);
			}
			// A new list is built on each call, so changing one result does not affect later
			// calls.
			List<PclNode> subCommands = new ArrayList<PclNode>();
			subCommands.add(command);
			return subCommands;
		} else {
			return null;
		}
	}

	@Override
	public String toHexString() {
		return toHex(OPERATOR_CODE);
	}

	@Override
	public void write(DataOutput output) throws IOException {

		writeAttribute(txMode, output);

		output.writeByte(OPERATOR_CODE);
	}

	@Override
	protected void applyAttribute(Attribute2 attribute) {
		// Other types are ignored; a repeated TxMode replaces the earlier one.
		if (attribute.getType().equals(AttributeType.TxMode)) {
			txMode = attribute;
		}
	}

	public Attribute2 getTxMode() {
		return txMode;
	}

	public void setTxMode(Attribute2 txMode) {
		this.txMode = txMode;
	}
}
