/*
 * Declares a shared base for many element types. Most accessors return null here and subclasses
 * override the ones they carry, while getSubElements, getSubElement, getValue and setValue must be
 * supplied by every concrete subclass. getChildElements builds an array from the first, second and
 * third child accessors. checkElementCode gates access to getSubElement by the object's runtime
 * type: it accepts only the element codes listed for that type and throws otherwise.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public abstract class OfficeElement extends ElementBase
{
    /**
     * The base returns null for this and every other optional accessor below, so callers must
     * handle null from any accessor a subclass does not override.
     */
    public ColElement getFormat()
    {
        return (ColElement)null;
    }
    
    public abstract ElementBase2[] getSubElements();
    /**
     * Returned by checkElementCode once the element code passes the type check.
     */
    public abstract ElementBase2 getSubElement();
    
    /**
     * Collects the children in order and stops at the first null, so a later child is never
     * included after a missing earlier one. Example: first set, second null, third set gives a
     * one-element array. With the base accessors, which all return null, the result is empty.
     */
    public IntValueElement9[] getChildElements()
    {
        List<IntValueElement9> result = new List<IntValueElement9>();
        if (getFirstChild() != null)
        {
            result.addItem(getFirstChild());
            if (getSecondChild() != null)
            {
                result.addItem(getSecondChild());
                if (getThirdChild() != null)
                {
                    result.addItem(getThirdChild());
                }
            }
        }
        return result.toArray(new IntValueElement9[0]);
    }
    
    /**
     * Subclasses that have children override these; getChildElements calls the three in order.
     */
    public IntValueElement9 getFirstChild()
    {
        return (IntValueElement9)null;
    }
    
    public IntValueElement9 getSecondChild()
    {
        return (IntValueElement9)null;
    }
    
    public IntValueElement9 getThirdChild()
    {
        return (IntValueElement9)null;
    }
    
    /**
     * Every concrete subclass must implement this abstract pair, unlike the null-returning
     * accessors around it.
     */
    public abstract ExtensionBase getValue();
    public abstract void setValue(ExtensionBase value);
    
    public DataLabels3 getStyle()
    {
        return (DataLabels3)null;
    }
    
    public Numbering getNumbering()
    {
        return (Numbering)null;
    }
    
    public ChartTypeElement getChartType()
    {
        return (ChartTypeElement)null;
    }
    
    public ValueElement9 getEffect()
    {
        return (ValueElement9)null;
    }
    
    public BooleanValue getAnchor()
    {
        return (BooleanValue)null;
    }
    
    public PercentValue4 getLineProps()
    {
        return (PercentValue4)null;
    }
    
    public PercentValue4 getTextProps()
    {
        return (PercentValue4)null;
    }
    
    public ByteValueElement4 getSize()
    {
        return (ByteValueElement4)null;
    }
    
    public ChartShapeProperties getOffsetX()
    {
        return (ChartShapeProperties)null;
    }
    
    public ChartShapeProperties getOffsetY()
    {
        return (ChartShapeProperties)null;
    }
    
    public ValueElement2 getFill()
    {
        return (ValueElement2)null;
    }
    
    public ValueHolder getPosition()
    {
        return (ValueHolder)null;
    }
    
    public PercentValue3 getAlignment()
    {
        return (PercentValue3)null;
    }
    
    public ChartShapeProperties[] getPoints()
    {
        return (ChartShapeProperties[])null;
    }
    
    public BooleanValue getOpacity()
    {
        return (BooleanValue)null;
    }
    
    public AreaValue getTransform()
    {
        return (AreaValue)null;
    }
    
    public NumericValue2 getMargins()
    {
        return (NumericValue2)null;
    }
    
    public IntegerValue getPadding()
    {
        return (IntegerValue)null;
    }
    
    public BooleanValue getSpacing()
    {
        return (BooleanValue)null;
    }
    
    public BooleanValue getIndent()
    {
        return (BooleanValue)null;
    }
    
    public LongValue2 getGeometry()
    {
        return (LongValue2)null;
    }
    
    public BooleanValue getPlaceholder()
    {
        return (BooleanValue)null;
    }
    
    public SecondPiePointsExtension getCoordinates()
    {
        return (SecondPiePointsExtension)null;
    }
    
    public SecondPiePointsExtension getBounds()
    {
        return (SecondPiePointsExtension)null;
    }
    
    public PatternTable getRotation()
    {
        return (PatternTable)null;
    }
    
    public MarkerElement getScene()
    {
        return (MarkerElement)null;
    }
    
    public BoxTypeValueElement getTiming()
    {
        return (BoxTypeValueElement)null;
    }
    
    public BoxTypeValueElement getTimingCond()
    {
        return (BoxTypeValueElement)null;
    }
    
    public BooleanValue getOutline()
    {
        return (BooleanValue)null;
    }
    
    public BooleanValue getCaption()
    {
        return (BooleanValue)null;
    }
    
    /**
     * Checks elementCode against the set allowed for this object's runtime type. If the code is
     * allowed it returns getSubElement(), and the code itself is not passed on. A code outside the
     * set, or an object matching none of the listed types, throws the package's own Exception with
     * no message. Across all branches the sets cover every code from 0 to 72, and no code is
     * listed twice.
     */
    public final ElementBase2 checkElementCode(int elementCode)
    {
        // The instance tests run top to bottom and the first match decides. If one listed type
        // extends another, the earlier branch's codes apply and the later branch is never reached
        // for that object, so moving a branch can change which codes pass.
        if (ObjectCasts.isInstanceOf(this, BarChartGroup.class))
        {
            switch (elementCode)
            {
                case 50: 
                case 51: 
                case 52: 
                    break;
                default: 
                    throw new Exception();
            }
        }
        else if (ObjectCasts.isInstanceOf(this, ChartGroup2.class))
        {
            switch (elementCode)
            {
                case 47: 
                case 48: 
                case 49: 
                    break;
                default: 
                    throw new Exception();
            }
        }
        else if (ObjectCasts.isInstanceOf(this, BarChart2.class))
        {
            // Example: for a BarChart2, codes 3 to 18, 33 and 36 to 46 pass, while 19 or 34
            // throws.
            switch (elementCode)
            {
                case 3: 
                case 4: 
                case 5: 
                case 6: 
                case 7: 
                case 8: 
                case 9: 
                case 10: 
                case 11: 
                case 12: 
                case 13: 
                case 14: 
                case 15: 
                case 16: 
                case 17: 
                case 18: 
                case 33: 
                case 36: 
                case 37: 
                case 38: 
                case 39: 
                case 40: 
                case 41: 
                case 42: 
                case 43: 
                case 44: 
                case 45: 
                case 46: 
                    break;
                default: 
                    throw new Exception();
            }
        }
        else if (ObjectCasts.isInstanceOf(this, BarChart.class))
        {
            // Codes are not contiguous here: 0 to 2, 32, 34 and 35 pass, while 33 falls to the
            // default and throws.
            switch (elementCode)
            {
                case 0: 
                case 1: 
                case 2: 
                case 32: 
                case 34: 
                case 35: 
                    break;
                default: 
                    throw new Exception();
            }
        }
        else if (ObjectCasts.isInstanceOf(this, BubbleChart.class))
        {
            switch (elementCode)
            {
                case 68: 
                case 69: 
                    break;
                default: 
                    throw new Exception();
            }
        }
        else if (ObjectCasts.isInstanceOf(this, DoughnutChart.class))
        {
            switch (elementCode)
            {
                case 66: 
                case 67: 
                    break;
                default: 
                    throw new Exception();
            }
        }
        else if (ObjectCasts.isInstanceOf(this, ChartGroupElement.class))
        {
            switch (elementCode)
            {
                case 25: 
                    break;
                default: 
                    throw new Exception();
            }
        }
        else if (ObjectCasts.isInstanceOf(this, LineChart.class))
        {
            switch (elementCode)
            {
                case 19: 
                case 20: 
                case 21: 
                case 22: 
                case 23: 
                case 24: 
                    break;
                default: 
                    throw new Exception();
            }
        }
        else if (ObjectCasts.isInstanceOf(this, PieChart.class))
        {
            // PieChart accepts 28 and 31, and the two following types take 27 and 30, then 26 and
            // 29. These three branches split one interleaved range between them.
            switch (elementCode)
            {
                case 28: 
                case 31: 
                    break;
                default: 
                    throw new Exception();
            }
        }
        else if (ObjectCasts.isInstanceOf(this, VaryColorsChartGroup.class))
        {
            switch (elementCode)
            {
                case 27: 
                case 30: 
                    break;
                default: 
                    throw new Exception();
            }
        }
        else if (ObjectCasts.isInstanceOf(this, PieChart2.class))
        {
            switch (elementCode)
            {
                case 26: 
                case 29: 
                    break;
                default: 
                    throw new Exception();
            }
        }
        else if (ObjectCasts.isInstanceOf(this, RadarChart.class))
        {
            switch (elementCode)
            {
                case 70: 
                case 71: 
                case 72: 
                    break;
                default: 
                    throw new Exception();
            }
        }
        else if (ObjectCasts.isInstanceOf(this, ScatterChart.class))
        {
            switch (elementCode)
            {
                case 53: 
                case 54: 
                case 55: 
                case 56: 
                case 57: 
                    break;
                default: 
                    throw new Exception();
            }
        }
        else if (ObjectCasts.isInstanceOf(this, ChartGroup.class))
        {
            switch (elementCode)
            {
                case 58: 
                case 59: 
                case 60: 
                case 61: 
                    break;
                default: 
                    throw new Exception();
            }
        }
        else if (ObjectCasts.isInstanceOf(this, SurfaceChart2.class))
        {
            switch (elementCode)
            {
                case 62: 
                case 63: 
                    break;
                default: 
                    throw new Exception();
            }
        }
        else if (ObjectCasts.isInstanceOf(this, SurfaceChart.class))
        {
            switch (elementCode)
            {
                case 64: 
                case 65: 
                    break;
                default: 
                    throw new Exception();
            }
        }
        else
        {
            // Reached when the object is an instance of none of the sixteen listed types, so such
            // a subclass never passes the check for any code.
            throw new Exception();
        }
        // Reached only after a passing code; the subclass's getSubElement supplies the result.
        return getSubElement();
    }
    
    public OfficeElement()
    {
    }
}
