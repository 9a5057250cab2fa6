/*
 * Keeps a private list of Snapshot objects, which each constructor creates empty.
 */
package com.belvovio.parser.internal.common.shared.platform.internal.state;

import com.belvovio.parser.internal.collections.FixedList;
import com.belvovio.parser.internal.common.shared.platform.internal.generic.ObjectList;

public class SnapshotList
{
	private ObjectList<Snapshot> items;

	public SnapshotList(FixedList filter)
	{
		items = new ObjectList<Snapshot>();
	}

	public SnapshotList()
	{
		items = new ObjectList<Snapshot>();
	}
}
