/*
 * Turns a counter value into text by greedy additive decomposition over the style's weighted
 * entries. It hands the value to the style's value-type converter when the value is negative, when
 * it is zero and no zero-weight entry exists, or when any entry would be needed more than three
 * times. Each conversion first sorts the shared entry list in place from largest to smallest
 * weight, and both the zero check and the greedy loop depend on that order.
 */
package com.belvovio.parser.internal.c.a.s.internal.counterstyle;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.css.StyleDefinition;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.Comparison2;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;

public class AdditiveCounter extends CounterStyleConverter
{
    public AdditiveCounter(StyleDefinition counterStyle)
    {
        super(counterStyle);
    }

    @Override
    public String convert(int value)
    {
        if (value < 0)
        {
            return getCounterStyle().getValueType().convert(value);
        }

        // Sorting in place reorders the style definition's own entry list on every call, not a
        // copy of it.
        getCounterStyle().getEntries().sort(new Comparison2<StyleDefinition.Entry>()
                                     {
                                         @Override
                                         public String getDelegateId()
                                         {
                                             return "Aspose.Css.Model.CounterStyleConverters.AdditiveCounterStyleConverter.AdditiveGlyphsInvertSort(Aspose.Css.Model.CounterStyle.AdditiveTuple,Aspose.Css.Model.CounterStyle.AdditiveTuple)";
                                         }

                                         @Override
                                         public int compare(StyleDefinition.Entry obj1, StyleDefinition.Entry obj2)
                                         {
                                             return compareDescending(obj1, obj2);
                                         }
                                     }
        );
        if (value == 0)
        {
            // After the descending sort the smallest weight is last, so a zero-weight entry, if
            // there is one, sits at the end.
            if (getCounterStyle().getEntries().get_Item(getCounterStyle().getEntries().size() - 1).getCode() == 0)
                return getCounterStyle().getEntries().get_Item(getCounterStyle().getEntries().size() - 1).getText();
            return getCounterStyle().getValueType().convert(value);
        }

        TextBuilder2 builder = new TextBuilder2();

        int currentValue = value;

        IGenericEnumerator<StyleDefinition.Entry> iter = getCounterStyle().getEntries().iterator();
        while (currentValue > 0 && iter.hasNext())
        {
            StyleDefinition.Entry entry = iter.next();
            // A code-0 entry adds nothing to a nonzero value and is skipped.
            if (entry.getCode() == 0)
            {
                continue;
            }
            // With weights 10, 5 and 1, value 27 takes 10 twice, 5 once and 1 twice, which leaves
            // 0 and gives five glyphs. Value 40 gives a quotient of 4 for weight 10, so the whole
            // value falls back.
            int iterationField = currentValue / entry.getCode();
            if (iterationField > 3)
            {
                return getCounterStyle().getValueType().convert(value);
            }

            for (int i = 0; i < iterationField; i++)
            {
                builder.append(entry.getText());
                currentValue -= entry.getCode();
            }
        }

        return builder.toString();
    }

    /**
     * Negating the ascending comparison puts larger weights first.
     */
    private static int compareDescending(StyleDefinition.Entry x, StyleDefinition.Entry y)
    {
        return Int32.compare(x.getCode(), y.getCode()) * -1;
    }
}
