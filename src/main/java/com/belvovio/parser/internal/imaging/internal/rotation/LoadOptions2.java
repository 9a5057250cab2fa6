/*
 * Tracks layer grouping in two tables kept in step: one maps a group id to its member layers, the
 * other maps a layer's unique id to its group id, with 0 meaning ungrouped. createGroup pulls each
 * layer out of any earlier group before adding it, removing a layer dissolves a group left with
 * one member, and rebuildGroups regenerates the member lists from the id table.
 */
package com.belvovio.parser.internal.imaging.internal.rotation;

import com.belvovio.parser.internal.core.modules.psd.internal.system.Disposable;
import com.belvovio.parser.internal.core.modules.psd.internal.collections.Dictionary;
import com.belvovio.parser.internal.core.modules.psd.internal.collections.KeyValuePair;
import com.belvovio.parser.internal.core.modules.psd.internal.collections.List;
import com.belvovio.parser.internal.core.modules.psd.internal.imaging.internal.runtime.Operators;

import java.util.Iterator;

public final class LoadOptions2 {
	private final Dictionary<Short, List<PsdLayer>> groupMembers;
	private Dictionary<String, Short> groupIdsByName;

	/**
	 * Highest id handed out or seen; the next group gets this plus one, and it returns to 0 once
	 * no group remains.
	 */
	private short lastGroupId = 0;

	public LoadOptions2() {
		this.groupMembers = new Dictionary<Short, List<PsdLayer>>();
		this.groupIdsByName = new Dictionary<String, Short>();
	}

	public final int getGroupCount() {
		return this.groupMembers.size();
	}

	public final short getGroupId(PsdLayer layer) {
		// One-element array acts as an out parameter, seeded with 0 for layers with no entry.
		Short[] groupId = new Short[] { 0 };
		this.groupIdsByName.tryGetValue(layer.getUniqueId(), groupId);
		return groupId[0];
	}

	public final void setGroupId(PsdLayer layer, short value) {
		this.groupIdsByName.set_Item(layer.getUniqueId(), value);
	}

	public final short createGroup(PsdLayer[] layers) {
		// All layers in one call share this single new id.
		short groupId = (short)(++this.lastGroupId);
		for (PsdLayer layer : layers) {
			// remove any existing group the layer may belong to
			this.removeFromGroup(layer);

			this.setGroupId(layer, groupId);
			this.addToGroup(layer, groupId);
		}
		return groupId;
	}

	public final void removeFromGroup(PsdLayer layer) {
		// cannot ungroup a layer without a group
		if (getGroupId(layer) <= 0) {
			return;
		}

		this.detachLayer(layer);
		this.setGroupId(layer, (short)0);
	}

	/**
	 * Returns the member list as an array, or null when the id has no group.
	 */
	public final PsdLayer[] getGroupLayers(short groupId) {
		List<PsdLayer>[] members = new List[] { null };
		boolean exists = this.groupMembers.tryGetValue(groupId, members);
		List<PsdLayer> collection = members[0];
		if (exists) {
			return collection.toArray(new PsdLayer[] {});
		}

		return null;
	}

	/**
	 * Only layers passed here are kept: the new id table replaces the old one, and with null,
	 * empty or single-layer input both tables end up empty.
	 */
	public final void rebuildGroups(PsdLayer[] layers) {
		this.groupMembers.clear();
		this.lastGroupId = 0;
		Dictionary<String, Short> newNameTable = new Dictionary<String, Short>();

		if (layers != null && layers.length > 1) {
			for (PsdLayer layer : layers) {
				short groupId = this.getGroupId(layer);
				this.addToGroup(layer, groupId);
				newNameTable.set_Item(layer.getUniqueId(), groupId);
			}
		}

		this.groupIdsByName = newNameTable;
	}

	private void addToGroup(PsdLayer layer, short groupId) {
		if (groupId <= 0) {
			return;
		}
		// Raising the counter to the largest id seen keeps later ids fresh; after a rebuild with
		// ids 2 and 5, the next createGroup returns 6.
		this.lastGroupId = (short)(groupId > this.lastGroupId ? groupId : this.lastGroupId);
		List<PsdLayer>[] members = new List[] { null };
		boolean exists = this.groupMembers.tryGetValue(groupId, members);
		List<PsdLayer> collection = members[0];
		if (!exists) {
			collection = new List<PsdLayer>();
			this.groupMembers.set_Item(groupId, collection);
		}

		if (!collection.containsItem(layer)) {
			collection.addItem(layer);
		}
	}

	private void detachLayer(PsdLayer layer) {
		short groupId = (short)0;
		{
			Iterator<KeyValuePair<Short, List<PsdLayer>>> iterator = this.groupMembers.iterator();
			try {
				while (iterator.hasNext()) {
					KeyValuePair<Short, List<PsdLayer>> gr = iterator.next();
					if (gr.getValue().containsItem(layer)) {
						gr.getValue().removeItem(layer);
						// A group left with at most one member is marked for removal; the loop
						// stops at the first list holding the layer.
						if (gr.getValue().size() <= 1) {
							groupId = gr.getKey();
						}
						break;
					}
				}
			}
			finally {
				if (Operators.isInstanceOf(iterator, Disposable.class))
					((Disposable)iterator).dispose();
			}
		}

		// Example: group 3 holds A and B; detaching A leaves [B], so B's id becomes 0 and group 3
		// is dropped.
		if (groupId > 0) {
			List<PsdLayer> remainingLayers = this.groupMembers.get_Item(groupId);
			if (remainingLayers.size() > 0) {
				this.setGroupId(remainingLayers.get_Item(0), (short)0);
			}

			this.groupMembers.removeItemByKey(groupId);
		}

		if (this.groupMembers.size() == 0) {
			this.lastGroupId = 0;
		}
	}
}
