package com.belvovio.parser.internal.imaging.internal.rotation;

import com.belvovio.parser.internal.core.modules.psd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.modules.psd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.modules.psd.internal.graphics.ImageContainer;

/**
 * Provides high level functions to manage PSD layer grouping.
 * 
 */
public final class LayerGroupManager {
	private final ImageContainer container;
	private final LoadOptions2 groups;

	/**
	 * Both arguments are stored as given. The container is the one every layer passed in later
	 * must belong to.
	 */
	public LayerGroupManager(ImageContainer container, LoadOptions2 groups) {
		this.container = container;
		this.groups = groups;
	}

	/**
	 * Creates the new layer group.
	 * 
	 * @param layers The collection of layers to be added to the group.
	 */
	public final short createGroup(PsdLayer layers[]) {
		// All checks run before the group store is touched, so a rejected call changes nothing.
		if (layers == null) {
			throw new ArgumentNullException("layers"); //$NON-NLS-1$
		}

		if (layers.length < 1) {
			throw new ArgumentException("The number of layers must be greater than 1.", "layers"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// A null element fails here when its container is read.
		for (PsdLayer layer : layers) {
			// Reference comparison: a layer from another image is rejected even if its container
			// looks equal.
			if (layer.getContainer() != this.container) {
				throw new ArgumentException("The container of each layer should be the same as the current PsdImage.", "layers"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		// Layers already in a group are moved to the new one. The returned id is the new group.
		return this.groups.createGroup(layers);
	}

	/**
	 * Removes the specified layer from group. If layer has no group assigned,
	 * it will do nothing.
	 * 
	 * @param layer The layer.
	 */
	public final void ungroupLayer(PsdLayer layer) {
		if (layer == null) {
			throw new ArgumentNullException("layer"); //$NON-NLS-1$
		}

		if (layer.getContainer() != this.container) {
			throw new ArgumentException("The container of the layer should be the same as the current PsdImage.", "layer"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// A layer with no group, id 0, is left as it is.
		this.groups.removeFromGroup(layer);
	}

	/**
	 * Returns all layers in the specified group.
	 * 
	 * @param groupId The group ID.
	 * @return Layers in the specified group.
	 */
	public final PsdLayer[] getGroupLayers(short groupId) {
		// No checks here: an unknown id gives null rather than an empty array.
		return this.groups.getGroupLayers(groupId);
	}

	/**
	 * Gets the group id for the specified layer. The value 0 means the layer
	 * does not belong to any group.
	 * 
	 * @param layer The layer.
	 * @return Layer group id or 0 if not grouped
	 */
	public final short getGroupId(PsdLayer layer) {
		if (layer == null) {
			throw new ArgumentNullException("layer"); //$NON-NLS-1$
		}

		if (layer.getContainer() != this.container) {
			throw new ArgumentException("The container of the layer should be the same as the current PsdImage.", "layer"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return this.groups.getGroupId(layer);
	}
}
