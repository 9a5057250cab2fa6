/*
 * Extends RowScanner with a SnapshotList that each instance starts with empty and that
 * setSnapshots can replace.
 */
package com.belvovio.parser.internal.common.shared.platform.internal.state;

import com.belvovio.parser.internal.common.shared.platform.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RowScanner;

public abstract class StateHolder extends RowScanner
{
	private SnapshotList snapshots = new SnapshotList();
	
	public final SnapshotList getSnapshots()
	{
		return snapshots;
	}
	
	/**
	 * Stores value as given, null included.
	 */
	public final void setSnapshots(SnapshotList value)
	{
		snapshots = value;
	}
}
