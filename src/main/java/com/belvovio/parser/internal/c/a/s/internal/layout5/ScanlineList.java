/*
 * Combines space values into one LineBounds. Once a forcing value arrives, only forcing values are
 * kept and their spaces are summed. Until then, non-zero values compete by precedence, with ties
 * broken by optimum and then by narrowing the minimum and maximum.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.table.LineBounds;
import com.belvovio.parser.internal.c.a.s.internal.table.SpaceValue;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/// <summary>
/// Class to manager scan space relative specifiers cases
/// </summary>
public class ScanlineList
{
    /**
     * When true, a conditional value is dropped while the list is still empty.
     */
    private boolean limitAuto;
    /**
     * Becomes true with the first forcing value and switches both add and resolve into summing
     * mode.
     */
    private boolean hasRelative = false;
    private List<SpaceValue> values = new List();

    public ScanlineList(boolean limitAuto)
    {
        this.limitAuto = limitAuto;
    }

    @Override
    public final Object clone()
    {
        ScanlineList newItem = new ScanlineList(limitAuto);
        newItem.hasRelative = hasRelative;
        newItem.values = new List();
        newItem.values = new List<>(values);
        return newItem;
    }

    public final boolean hasValues()
    {
        return values.size() != 0;
    }

    public final void add(SpaceValue value)
    {
        // Leading conditional values are discarded only in the auto-limited case.
        if (limitAuto && value.isConditional()
                && !hasValues())
            return;

        // The first forcing value clears all earlier values, and later forcing values are
        // appended. A non-forcing value is kept only before any forcing value and only if its
        // space is non-zero.
        if (value.isForcing())
        {
            if (!hasRelative)
            {
                values.clear();
                hasRelative = true;
            }

            values.addItem(value);
        }
        else if (!hasRelative && value.getSpace().isNonZero())
        {
            values.addItem(value);
        }
    }

    public final LineBounds resolve(boolean after)
    {
        // For the trailing side, conditional values at the end are ignored; for [A, C1, C2] with
        // both C values conditional, only A is used.
        int lastIndex = values.size();
        if (after)
        {
            while (lastIndex > 0
                    && values.get_Item(lastIndex - 1).isConditional())
            {
                lastIndex--;
            }
        }

        // With no usable values, ZERO is returned.
        LineBounds bestValue = LineBounds.ZERO;
        int bestPriority = -1;

        for (int index = 0; index < lastIndex; index++)
        {
            SpaceValue current = values.get_Item(index);
            LineBounds currentValue = current.getSpace();

            if (hasRelative)
            {
                bestValue = bestValue.add(currentValue);
            }
            else
            {
                // A higher precedence replaces the best value, and an equal precedence with a
                // larger optimum replaces it too. With equal optimums, the minimum is raised and
                // the maximum lowered. A best of (2,5,9) and a current of (3,5,7) give (3,5,7).
                int currentPriority = current.getPrecedence();

                if (currentPriority > bestPriority)
                {
                    bestPriority = currentPriority;
                    bestValue = currentValue;
                }
                else if (currentPriority == bestPriority)
                {
                    if (currentValue.getOptimum() > bestValue.getOptimum())
                        bestValue = currentValue;
                    else if (currentValue.getOptimum() == bestValue.getOptimum())
                    {
                        if (bestValue.getMinimum() < currentValue.getMinimum())
                        {
                            bestValue = LineBounds.of(currentValue.getMinimum(),
                                    bestValue.getOptimum(), bestValue.getMaximum());
                        }
                        if (bestValue.getMaximum() > currentValue.getMaximum())
                        {
                            bestValue = LineBounds.of(bestValue.getMinimum(),
                                    bestValue.getOptimum(), currentValue.getMaximum());
                        }
                    }
                }
            }
        }

        return bestValue;
    }

    @Override
    public String toString()
    {
        // Shows both the leading and the trailing resolution.
        return StringHelper.concat(new Object[]{
                "Space Specifier (resolved at begin/end of ref. area:):\n",
                resolve(false), "\n"
        })
        + resolve(true);
    }
}
