/*
 * Wraps an optional IPortionFormat and compares two holders by that format, treating two empty
 * holders as equal.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.Equatable;

class PortionFormatHolder extends XmlNodeListIterator
        implements Equatable<PortionFormatHolder>
{
    /**
     * Stays null until setPortionFormat stores a value; isPortionFormatNull reports that state.
     */
    private IPortionFormat portionFormat = null;

    public PortionFormatHolder()
    {
    }

    final boolean isPortionFormatNull()
    {
        return null == portionFormat;
    }

    public final IPortionFormat getPortionFormat()
    {
        return portionFormat;
    }

    public final void setPortionFormat(IPortionFormat value)
    {
        portionFormat = value;
    }

    /**
     * A null holder never matches, and two null formats do. Two set formats defer to equals, while
     * one set and one null do not match.
     */
    public final boolean isSamePortionFormat(PortionFormatHolder holder)
    {
        if (holder == null)
        {
            return false;
        }

        if (getPortionFormat() == null && holder.getPortionFormat() == null)
        {
            return true;
        }

        if (getPortionFormat() != null && holder.getPortionFormat() != null)
        {
            return getPortionFormat().equals(holder.getPortionFormat());
        }

        return false;
    }
}
