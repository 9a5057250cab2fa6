/*
 * Collects every ancestor of a node by calling the inherited `getParent` repeatedly until it
 * returns null, and returns them outermost first.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ListHelper;

import java.util.ArrayList;
import java.util.Collections;

final class ParentChain extends ParentSearch
{
    public ParentChain(TypeRules rules, boolean flag) {
        super(rules, flag);
    }

    /**
     * The starting node is not included, and a node without a parent yields an empty list.
     */
    @Override
    public final ArrayList<ParentNode> collectParents(ParentNode node) {
        ArrayList list = new ArrayList();

        ParentNode parent;

        while ((parent = this.getParent(node)) != null) {
            ListHelper.add(list, parent);

            node = parent;
        }

        // Order from the outermost ancestor down to the direct parent.
        Collections.reverse(list);

        return list;
    }
}
