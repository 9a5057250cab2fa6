/*
 * Label layout variant that turns segment values into fractions of a supplied total while summing
 * their absolute values.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

class PercentStackedSeries extends PieLabelLayout
{
    public PercentStackedSeries(double graphicsObject, ChartSeries font, LabelEntry[] format)
    {
        super(graphicsObject, font, format);
    }

    // Each segment gets its share of the total, based on absolute values
    @Override
    protected void normalizeValues(double total, LayoutSegment[] segments)
    {
        // Example: values 2, -3 and 5 with a total of 10 give percents 0.2, 0.3 and 0.5 and a
        // running sum of 10.
        this.total = total;
        setRunningSum(0.0);
        int index = 0;
        while (index < segments.length)
        {
            LayoutSegment segment = segments[index];
            double normalizedValue = MathHelper.abs(segment.getValue());
            setRunningSum(getRunningSum() + normalizedValue);

            segment.setPercent(normalizedValue / total);
            index++;
        }
    }


}
