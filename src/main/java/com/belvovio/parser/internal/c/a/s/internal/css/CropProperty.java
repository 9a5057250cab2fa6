/*
 * Parses the crop property value. Type 12 gives INHERIT, and a type-35 word that starts with the
 * auto keyword name gives AUTO. A type-38 item gives a RectValue, and a type-41 function whose
 * name starts with "inset-rect(" gives an InsetRectValue. Both rectangle forms walk the item's
 * child list and read four parts in top, right, bottom, left order, with a type-0 item between
 * each pair; a missing, extra or wrongly typed item throws. Each part goes through parseRectPart,
 * which takes the auto word or passes the item to the inherited numeric parser, and the default
 * value is AUTO.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import static com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants.AUTO;
import static com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants.INHERIT;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.cssvalue.InsetRectValue;
import com.belvovio.parser.internal.cssvalue.RectValue;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.NumericParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

/**
 * Represents the 'crop' property descriptor.
 */
public class CropProperty extends NumericParser
{
    /**
     * Gets name of the style describtion property (an attribute of HTML element). 
     * Value always lowercased.
     */
    @Override
    public String getName()
    {
        return "crop";
    }

    /**
     * Gets priority of the style describtion property.
     */
    @Override
    public int getPriority()
    {
        return 86;
    }

    @Override
    public boolean isEmpty()
    {
        return false;
    }

    /**
     * Gets default style describtion property.
     */
    @Override
    public Value getDefaultValue()
    {
        return AUTO;
    }

    /**
     * Converts the specified <paramref name="m"/> to an appropriate object.
     */
    @Override
    public Value parse(ComponentValue m, CssStyleSheet sheet)
    {
        // Dispatches on the item's type code; any code other than 12, 35, 38 or 41 falls to the
        // default branch and throws toTokenValue with the item.
        switch (m.getType())
        {
            case 12:
                return INHERIT;
            case 35:
                // The auto keyword is the only bare word accepted here; any other word is rejected
                // with its own text.
                if (StringHelper.startsWith(m.getText(), AUTO.getName(), (short) 3))
                    return AUTO;
                
                throw toStringValue(m.getText());
            case 38:
            {
                // The four rectangle parts are read from the children, so an item with no children
                // fails at once.
                m = m.getChild();
                if (m == null)
                    throw toIdentifierValue("rect");
                
                TypedValue top = parseRectPart(m, sheet);
                m = m.getNext();
                // Each pair of parts must have a type-0 item between them; for example, children
                // A, sep, B, sep, C, sep, D give top A, right B, bottom C, left D.
                if (m == null || m.getType() != 0)
                    throw toIdentifierValue("rect");
                
                m = m.getNext();
                if (m == null)
                    throw toIdentifierValue("rect");
                
                TypedValue right = parseRectPart(m, sheet);
                m = m.getNext();
                if (m == null || m.getType() != 0)
                    throw toIdentifierValue("rect");
                
                m = m.getNext();
                if (m == null)
                    throw toIdentifierValue("rect");
                
                TypedValue bottom = parseRectPart(m, sheet);
                m = m.getNext();
                if (m == null || m.getType() != 0)
                    throw toIdentifierValue("rect");
                
                m = m.getNext();
                if (m == null)
                    throw toIdentifierValue("rect");
                
                TypedValue left = parseRectPart(m, sheet);
                m = m.getNext();
                // The list must end after the fourth part, so a fifth item makes the whole
                // rectangle invalid.
                if (m != null)
                    throw toIdentifierValue("rect");
                
                return new RectValue(top, right, bottom, left);
            }
            case 41:
            {
                // A function is accepted here only if its name starts with "inset-rect("; any
                // other function throws toTokenValue with the item.
                if (!StringHelper.startsWith(m.getFunctionName(), "inset-rect(", (short) 3))
                    throw toTokenValue(m);

                // From here the child walk matches the rect case step for step; only the returned
                // type differs.
                m = m.getChild();
                if (m == null)
                    throw toIdentifierValue("rect");
                
                TypedValue top = parseRectPart(m, sheet);
                m = m.getNext();
                if (m == null || m.getType() != 0)
                    throw toIdentifierValue("rect");
                
                m = m.getNext();
                if (m == null)
                    throw toIdentifierValue("rect");
                
                TypedValue right = parseRectPart(m, sheet);
                m = m.getNext();
                if (m == null || m.getType() != 0)
                    throw toIdentifierValue("rect");
                
                m = m.getNext();
                if (m == null)
                    throw toIdentifierValue("rect");
                
                TypedValue bottom = parseRectPart(m, sheet);
                m = m.getNext();
                if (m == null || m.getType() != 0)
                    throw toIdentifierValue("rect");
                
                m = m.getNext();
                if (m == null)
                    throw toIdentifierValue("rect");
                
                TypedValue left = parseRectPart(m, sheet);
                m = m.getNext();
                if (m != null)
                    throw toIdentifierValue("rect");
                
                return new InsetRectValue(top, right, bottom, left);
            }
            default:
                throw toTokenValue(m);
        }
    }
    
    /**
     * Parses one rectangle side. A type-35 word must start with the auto keyword name and yields
     * AUTO; any other word throws with its text.
     */
    private TypedValue parseRectPart(ComponentValue m, CssStyleSheet sheet)
    {
        if (m.getType() == 35)
        {
            if (StringHelper.startsWith(m.getText(), AUTO.getName(), (short) 3))
                return AUTO;
            
            throw toStringValue(m.getText());
        }

        // A non-word item goes to the inherited numeric parser, and its result is cast to
        // TypedValue for the rectangle constructors.
        return (TypedValue) super.parse(m, sheet);
    }
}
