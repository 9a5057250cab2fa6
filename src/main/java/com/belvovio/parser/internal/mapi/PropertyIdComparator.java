/*
 * Orders MessageObjectProperty instances by ascending id, using the difference of ids; compare
 * casts both arguments, so other types throw ClassCastException.
 */
package com.belvovio.parser.internal.mapi;

import java.util.Comparator;

class PropertyIdComparator implements Comparator
{
    public int compareIds(MessageObjectProperty x, MessageObjectProperty y)
    {
        return x.getId() - y.getId();
    }

    @Override
    public int compare(Object x, Object y)
    {
        return compareIds((MessageObjectProperty)x, (MessageObjectProperty)y);
    }
}
