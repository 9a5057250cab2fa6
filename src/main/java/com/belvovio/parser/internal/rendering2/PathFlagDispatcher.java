/*
 * Calls the subclass's onFlag once for each flag set in a PathFlags value, in a fixed order, after
 * saving the flags and the target AttributeMap in protected fields.
 */
package com.belvovio.parser.internal.rendering2;

abstract class PathFlagDispatcher {
	protected PathFlags commandFlags;
	protected AttributeMap output;

	final void dispatch(PathFlags flags, AttributeMap map) throws Exception {
		this.commandFlags = flags;
		this.output = map;

		// The first two flags pass their own values; the rest pass fixed numbers in the order 2,
		// 4, 1, 3, 9 to 12.
		if (commandFlags.hasFirstFlag()) { onFlag(commandFlags.getFirstFlag()); }
		if (commandFlags.hasSecondFlag()) { onFlag(commandFlags.getSecondFlag()); }
		if (commandFlags.hasFlag2()) { onFlag(2); }
		if (commandFlags.hasFlag4()) { onFlag(4); }
		if (commandFlags.hasFlag1()) { onFlag(1); }
		if (commandFlags.hasFlag3()) { onFlag(3); }
		if (commandFlags.hasFlag9()) { onFlag(9); }
		if (commandFlags.hasFlag10()) { onFlag(10); }
		if (commandFlags.hasFlag11()) { onFlag(11); }
		if (commandFlags.hasFlag12()) { onFlag(12); }
	}
	protected abstract void onFlag(int flag) throws Exception;
}
