/*
 * Turns the text of an SVG preserveAspectRatio attribute into a numeric alignment code and a
 * numeric meet-or-slice code, and wraps them as an animated value. The inherited attribute
 * machinery calls parseValue, createValue and setBaseValue, and these call Parse,
 * createAnimatedValue and setBaseAspectRatio. Any missing, malformed or unknown part is replaced
 * from the default "xMidYMid meet". That default is parsed once and then cached in the two private
 * fields.
 */
package com.belvovio.parser.internal.c.a.p.internal.svgattributes;

import com.belvovio.parser.internal.c.a.p.internal.attributes.AnimatedAttribute;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedPreserveAspectRatio;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGPreserveAspectRatio;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;

/**
 * Represents attributes that have a SVGAnimatedPreserveAspectRatio as their value.
 */
public class PreserveAspectRatioAttribute extends AnimatedAttribute
{
    /**
     * Maps each alignment keyword to its code: "none" is 1, then the nine x/y combinations run
     * from 2 to 10, ordered by Y row (Min, Mid, Max) and then by X.
     */
    public static final Dictionary2<String, Integer> alignments = new Dictionary2<String, Integer>();
    
    /**
     * Maps "meet" to 1 and "slice" to 2; Parse looks up its second code here.
     */
    public static final Dictionary2<String, Integer> meetOrSlices = new Dictionary2<String, Integer>();
    
    static
    {
        alignments.addItem("none", 1);
        alignments.addItem("xMinYMin", 2);
        alignments.addItem("xMidYMin", 3);
        alignments.addItem("xMaxYMin", 4);
        
        alignments.addItem("xMinYMid", 5);
        alignments.addItem("xMidYMid", 6);
        alignments.addItem("xMaxYMid", 7);
        
        alignments.addItem("xMinYMax", 8);
        alignments.addItem("xMidYMax", 9);
        alignments.addItem("xMaxYMax", 10);
        
        meetOrSlices.addItem("meet", 1);
        meetOrSlices.addItem("slice", 2);
    }
    
    /**
     * Cached alignment part of the default value, filled lazily by parseDefaults.
     */
    private String align;

    private String meetOrSlice;
    
    public PreserveAspectRatioAttribute(SVGElement element)
    {
        super(element, "preserveAspectRatio", "xMidYMid meet");
    }

    private void parseDefaults()
    {
        // The default value must split into at least two parts, because the next two lines read
        // indexes 0 and 1.
        String[] defaults = StringHelper.split(this.getDefaultValue(), new char[] { }, (short) 1);
        this.align = defaults[0];
        this.meetOrSlice = defaults[1];
    }
    
    /**
     * Parses the defaults on first use, so later calls reuse the cached strings.
     */
    private String getAlign()
    {
        if (align == null)
        {
            parseDefaults();
        }
        
        return this.align;
    }

    private String getMeetOrSlice()
    {
        if (align == null)
        {
            parseDefaults();
        }
        
        return this.meetOrSlice;
    }
    
    /**
     * Works out the two keyword strings, checks them against both maps and then converts them to
     * codes. For example, "xMinYMax slice" gives 8 and 2, while "xMinYMax" alone gives 8 plus the
     * default meet code 1.
     */
    public SVGAnimatedPreserveAspectRatio Parse(String value)
    {
        String align;
        String meetOrSlice;
        
        if (value == null)
        {
            align = getAlign();
            meetOrSlice = getMeetOrSlice();
        }
        else
        {
            String[] values = StringHelper.split(value, new char[] { }, (short) 1);
            // Zero parts or more than two parts fall back to both defaults.
            if (values.length > 2 || values.length < 1)
            {
                align = getAlign();
                meetOrSlice = getMeetOrSlice();
            }
            else if (values.length == 1)
            {
                align = values[0];
                meetOrSlice = getMeetOrSlice();
            }
            else
            {
                align = values[0];
                meetOrSlice = values[1];
            }
        }
        
        // If either keyword is unknown, both are reset to the defaults. So "bogus slice" yields 6
        // and 1, even though "slice" was valid.
        if (!alignments.containsKey(align) || !meetOrSlices.containsKey(meetOrSlice))
        {
            align = getAlign();
            meetOrSlice = getMeetOrSlice();
        }
        
        int alignNum = alignments.get_Item(align);
        int meetOrSliceNum = meetOrSlices.get_Item(meetOrSlice);
            
        // The new value goes through the inherited wrapValue, and the result is cast to the
        // animated aspect-ratio type.
        return (SVGAnimatedPreserveAspectRatio) wrapValue(new SVGPreserveAspectRatio(alignNum, meetOrSliceNum));
    }

    protected SVGAnimatedPreserveAspectRatio createAnimatedValue(SVGPreserveAspectRatio value, ValueGetter<SVGPreserveAspectRatio, SVGPreserveAspectRatio> valueGetter)
    {
        return new SVGAnimatedPreserveAspectRatio(value, getAnimValSource());
    }

    /**
     * Copies the align and meet-or-slice codes into the existing base value, changing it in place
     * rather than replacing it.
     */
    protected void setBaseAspectRatio(SVGPreserveAspectRatio value)
    {
        ((SVGAnimatedPreserveAspectRatio)getAnimatedValue()).getBaseVal().setAlign(value.getAlign());
        ((SVGAnimatedPreserveAspectRatio)getAnimatedValue()).getBaseVal().setMeetOrSlice(value.getMeetOrSlice());
    }

    @Override
    protected void setBaseValue(Object object)
    {
        setBaseAspectRatio((SVGPreserveAspectRatio)object);
    }

    @Override
    public Object parseValue(String value)
    {
        return this.Parse(value);
    }

    @Override
    protected SVGAnimatedValue createValue(Object value, ValueGetter valueGetter)
    {
        return createAnimatedValue((SVGPreserveAspectRatio)value, valueGetter);
    }
}
