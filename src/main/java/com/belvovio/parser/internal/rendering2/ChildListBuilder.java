/*
 * Builds a flat list of layout children for a data node. Types 1 and 2 walk the node's roles from
 * the model and add each role's node, its children and a transition; every other type gives an
 * empty list.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;

final class ChildListBuilder extends ChildListBuilderBase
{

    public ChildListBuilder(DataModelContext model, boolean flag)
    {
        super(model, flag);
    }

    @Override
    public final ArrayList<DataNode> collectChildren(DataNode node)
    {
        ArrayList<DataNode> l = new ArrayList<DataNode>();

        switch (node.getType())
        {
        case 1:
        case 2:

            ArrayList roles = this.getModel().getRoles(node.getModelId());

            for (int i = 0; i < roles.size(); i++)
            {
                DataRole r = (DataRole) roles.get(i);
                this.addRoleNode(l, r);
                this.addRoleChildren(l, r);
                // The last argument is true only for the final role.
                this.addTransition(l, r, i == roles.size() - 1);
            }

            break;

        case 5:

            break;

        case 3:
        }

        return l;
    }

}
