/*
 * Decides whether a node matches a single node type or any type in a list, with type 0 matching
 * every node. Support for the types is checked once at construction and reported by isValid.
 */
package com.belvovio.parser.internal.rendering2;

class NodeTypeFilter extends NodeFilterBase
{
    private int nodeType = 0;
    private int[] nodeTypes;
    private boolean valid;

    /**
     * Shared instances returned by getFilter for types 0, 26 and 21. Other types get a new filter
     * on each call.
     */
    private static NodeTypeFilter ANY_FILTER = new NodeTypeFilter(0);
    private static NodeTypeFilter FILTER_26 = new NodeTypeFilter(26);
    private static NodeTypeFilter FILTER_21 = new NodeTypeFilter(21);

    protected NodeTypeFilter(int nodeType)
    {
        this.nodeType = nodeType;
        validate();
    }

    static NodeTypeFilter getFilter(int nodeType)
    {
        switch (nodeType)
        {
            case 0:
                return ANY_FILTER;
            case 26:
                return FILTER_26;
            case 21:
                return FILTER_21;
            default:
                return new NodeTypeFilter(nodeType);
        }
    }

    private void validate()
    {
        // An empty array falls back to checking nodeType, which is 0 under the array constructor.
        if (nodeTypes != null && nodeTypes.length > 0)
        {

            for (int i = 0; i < nodeTypes.length; i++)
            {
                if (!DocUtil.isSupportedNodeType(nodeTypes[i]))
                {
                    valid = false;
                    return;
                }
            }

            valid = true;
        }
        else
        {
            valid = DocUtil.isSupportedNodeType(nodeType);
        }
    }

    public NodeTypeFilter(int[] nodeTypes)
    {
        this.nodeTypes = nodeTypes;
        validate();
    }


    @Override
    boolean matches(Node node) throws Exception
    {
        // Any non-null array, even an empty one, decides on its own; an empty array matches no
        // node.
        if (this.nodeTypes != null)
        {
            for (int nodeType : this.nodeTypes)
            {
                if (node.getNodeType() == nodeType) return true;
            }
            return false;
        }

        // node type 0 matches any node
        if (nodeType != 0 && node.getNodeType() != nodeType) return false;

        return true;
    }

    @Override
    final boolean isValid()
    {
        return valid;
    }
}
