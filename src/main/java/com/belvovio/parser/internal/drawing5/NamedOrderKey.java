/*
 * Pairs a name with an integer order and a separate sort index. Equality and hash code use only
 * the name, while compareTo ranks keys by order in descending sequence, so two keys with one name
 * and different orders are equal but compare as nonzero.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class NamedOrderKey implements Comparable
{
    private String name;
    private int order;
    /**
     * Not set by the constructor, so it stays 0 until setSortIndex is called.
     */
    private int sortIndex;

    NamedOrderKey(String name, int order)
    {
        this.name = name;
        this.order = order;
    }

    final String getName()
    {
        return name;
    }

    final int getOrder()
    {
        return order;
    }

    final void setOrder(int value)
    {
        order = value;
    }

    final int getSortIndex()
    {
        return sortIndex;
    }

    final void setSortIndex(int value)
    {
        sortIndex = value;
    }

    /**
     * Ranks larger orders first: with this order 2 and other order 5 it returns 1, with 5 against
     * 2 it returns -1, and equal orders give 0.
     */
    public final int compareOrder(NamedOrderKey other)
    {
        if (other.getOrder() == getOrder())
        {
            return 0;
        }
        if (other.getOrder() > getOrder())
        {
            return 1;
        }
        return -1;
    }

    @Override
    public boolean equals(Object value)
    {
        if (value == null)
            return false;

        if (!(value instanceof NamedOrderKey))
            return false;

        NamedOrderKey o = (NamedOrderKey)value;
        return StringHelper.equals(getName(), o.getName());
    }

    @Override
    public int hashCode()
    {
        return name.hashCode();
    }

    @Override
    public int compareTo(Object value)
    {
        // The cast means any argument that is not a NamedOrderKey throws ClassCastException.
        return compareOrder((NamedOrderKey)value);
    }
}
