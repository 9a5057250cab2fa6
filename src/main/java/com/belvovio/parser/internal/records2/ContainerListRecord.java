/*
 * Container record whose allowed children are type 4013 records with no count limit. getItems
 * returns those children that cast to ContainerItemRecord, and getAllowedChildTypes hands the same
 * table to the base class.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class ContainerListRecord extends RecordBase {
    // pairs of child record type and maximum count
    private static final int[] typeIds = new int[] {
        4013, Integer.MAX_VALUE
    };

	/**
	 * Keeps child order and skips any child the cast turns into null, so a record with no matching
	 * children returns an empty array.
	 */
	public final ContainerItemRecord[] getItems() {
		List<ContainerItemRecord> items = new List<ContainerItemRecord>();
		for(int i = 0; i < getChildren().size(); i++)
		{
			ContainerItemRecord childContainer = ObjectCasts.tryCastTo(getChildren().get_Item(i), ContainerItemRecord.class);
			if(childContainer != null)
			{
				items.addItem(childContainer);
			}
		}
		return (ContainerItemRecord[]) items.toArray(new ContainerItemRecord[0]);
	}

    @Override
    protected int[] getAllowedChildTypes() {
        return typeIds;
    }
}
