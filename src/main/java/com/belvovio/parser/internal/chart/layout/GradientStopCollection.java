/*
 * Keeps gradient stops in an inner list, building each new stop from a color and a position and
 * exposing stored stops both as views and as stop items. sameStops compares two collections stop
 * by stop.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.lang.helpers.collections.ListHelper;

class GradientStopCollection extends CollectionBase<StopItem, StopView> implements GradientStops
{
    @Override
    public StopView getView(int index)
    {
        return InnerList.get(index);
    }
    
    @Override
    public void add(Color color, float position)
    {
        StopItem stop = new StopItem();
        stop.setColor(color);
        stop.setPosition(position);
        ListHelper.add(InnerList, stop);
    }

    StopItem getStop(int index)
    {
        return InnerList.get(index);
    }
    
    /**
     * Equal only when counts match and each pair at the same index passes sameAs, so the same
     * stops in a different order compare unequal.
     */
    boolean sameStops(GradientStopCollection source)
    {
        if (getCount() != source.getCount())
            return false;
        for (int i = 0; i < InnerList.size(); i++)
        {
            if (!getStop(i).sameAs(source.getStop(i)))
                return false;
        }
        return true;
    }

    @Override
    public Object get(int index)
    {
        return getView(index);
    }
}
