/*
 * Converts a chart series' parent label layout to and from the integer code held in
 * LayoutProperties: readLayout applies a stored code to the series, and writeLayout builds a new
 * code element from the series.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ChartExSeries;
import com.belvovio.parser.internal.c.a.s.internal.markup.IntValueElement10;
import com.belvovio.parser.internal.c.a.s.internal.markup.LayoutProperties;

class ParentLabelLayoutMapper extends ChartSeriesConverterBase
{
    // Translates the stored layout code into the series' parent label layout.
    @Override 
    void readLayout(ChartSeries series, LayoutProperties layoutProperties) 
    { 
        // Without a stored layout element the series keeps its current value.
        if (layoutProperties.getParentLabelLayout() != null)
        { 
            switch (layoutProperties.getParentLabelLayout().getValue())
            { 
                // Codes 0 and 3 both read as 2, and unknown codes leave the series unchanged, so a
                // stored 0 comes back as 3 after a read followed by a write.
                case 0:
                case 3: 
                    series.setParentLabelLayout(2);
                    break;
                case 1:
                    series.setParentLabelLayout(1);
                    break;
                case 2:
                    series.setParentLabelLayout(0);
                    break;
                default:
                    break;
            } 
        } 
    }

    // Translates the series' parent label layout back into the stored layout code.
    @Override 
    void writeLayout(ChartSeries series, ChartExSeries chartEx)
    {
        LayoutProperties layoutProperties = new LayoutProperties(); 
        IntValueElement10 valueElement = new IntValueElement10();
        // A series value outside 0 to 2 matches no case, so the element keeps whatever value it
        // was created with, yet it is still attached below.
        switch (series.getParentLabelLayout())
        {
            case 0:
                valueElement.setValue(2); 
                break;
            case 1:
                valueElement.setValue(1); 
                break;
            case 2:
                valueElement.setValue(3); 
                break;
        } 
        
        layoutProperties.setParentLabelLayout(valueElement); 
        chartEx.setLayoutPr(layoutProperties); 
    }
}
