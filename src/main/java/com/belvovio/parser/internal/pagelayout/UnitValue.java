/*
 * A length made of a float value and an integer unit code. Codes 1 to 4 print as cm, mm, in and
 * pt, and every other code prints as px. toString joins the number and suffix with no space, using
 * en-US formatting.
 */
package com.belvovio.parser.internal.pagelayout;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class UnitValue {
    public UnitValue(float value, int unit) {
        this.setValue(value);
        this.setUnit(unit);
    }
    
    private int unit;
    
    public final int getUnit() {
        return this.unit;
    }
    
    public final void setUnit(int value) {
        this.unit = value;
    }
    
    private float value;
    
    public final float getValue() {
        return this.value;
    }
    
    public final void setValue(float value) {
        this.value = value;
    }
    
    @Override
    public String toString() {
        return StringHelper.format(
            UnitValue.culture,
            "{0}{1}", 
            new Object[] {
                (float)value,
                unitToString(getUnit())
            });
    }
    
	/**
	 * Fixed to en-US so the decimal separator in toString does not follow the machine's locale.
	 */
	private static final com.belvovio.parser.internal.c.a.s.internal.Cultures.InvariantCulture culture = new com.belvovio.parser.internal.c.a.s.internal.Cultures.InvariantCulture("en-US");
    
    /**
     * Unit 0, used for the header distance, and any unknown code fall to px;
     * LayoutAdjuster.toPoints depends on these exact strings.
     */
    public static String unitToString(int unit) {
        switch (unit) {
            case 1: {
                return "cm";
            }
            
            case 2: {
                return "mm";
            }
            
            case 3: {
                return "in";
            }
            
            case 4: {
                return "pt";
            }
            
            default: {
                return "px";
            }
        }
    }
}
