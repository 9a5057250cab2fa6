package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.rendering2.ref.RefInt;

import java.util.HashMap;

/**
 * Assigns new IDs to nodes of types 19, 33 and 34. The mapping from old to new
 * ID is cached, so nodes sharing an old ID get the same new ID, and parent IDs
 * that were already remapped are updated as well.
 */
final class NodeIdRemapper {

    /**
     * Maps each old ID to its new ID. It is created on the first matching node and kept for the
     * life of this remapper.
     */
    private HashMap<Integer, Integer> nodeIdMap;

    final void remapIds(Node node) {
        if (node.getNodeType() == 19 || node.getNodeType() == 33
                || node.getNodeType() == 34) {
            IdentifiedNode idNode = (IdentifiedNode) node;

            if (nodeIdMap == null)
                nodeIdMap = new HashMap<Integer, Integer>();

            RefInt newIdRef = new RefInt(0);
            // An old ID that was seen before reuses its new ID. An unseen one draws the document's
            // next ID and records it.
            boolean isNew = !NodeUtils.tryGet(nodeIdMap, idNode.getIdInternal(), newIdRef);
            int newId = newIdRef.get();
            if (isNew) {
                newId = node.getDocument().getNextNodeId();
                NodeUtils.put(nodeIdMap, idNode.getIdInternal(), newId);
            }
            idNode.setIdInternal(newId);

            RefInt parentIdRef = new RefInt(0);
            // The parent ID is rewritten only if that parent's old ID is already in the map.
            // Parents must therefore be visited before their children.
            boolean hasParent = NodeUtils.tryGet(nodeIdMap,
                    idNode.getParentIdInternal(), parentIdRef);
            int parentId = parentIdRef.get();
            if (hasParent)
                idNode.setParentIdInternal(parentId);
        }
    }
}
