/*
 * Builds the four border widths, the margin and the inset from an algorithm's parameter list,
 * starting from fixed defaults (left 2, top 3, right 0, bottom 0, inset 2, margin 2) and
 * overriding them by parameter type code. Left and right take their value from parseLength, top
 * and bottom from the side-name lookup in parseBorderWidth, and margin and inset go through the
 * base class setters.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.markup.Algorithm;
import com.belvovio.parser.internal.c.a.s.internal.markup.TypeValue2;

class BorderSettings extends SettingsBase
{
    private int leftBorder = 2;
    private int topBorder = 3;
    private int rightBorder = 0;
    private int bottomBorder = 0;
    private static final NameTable sideNames;
    
    public final int getLeftBorder() {
        return this.leftBorder;
    }
    
    public final int getTopBorder() {
        return this.topBorder;
    }
    
    public final int getRightBorder() {
        return this.rightBorder;
    }
    
    public final int getBottomBorder() {
        return this.bottomBorder;
    }
    
    public BorderSettings(final Algorithm algorithm) {
        // Defaults are set before the loop so a matching parameter replaces them. Parameters with
        // any other type code are ignored, and when a type code appears twice the later value
        // wins.
        this.setInset(2);
        this.setMargin(2);
        for (final TypeValue2 typeValue2 : algorithm.getParameters()) {
            int type = typeValue2.getType();
            if(type == 22){
                this.leftBorder = this.parseLength(typeValue2.getVal());
            }
            else{
                type = typeValue2.getType();
                if(type == 8){
                    // Top and bottom read a side name, not a length, so a value of "r" gives a
                    // width of 4.
                    this.topBorder = this.parseBorderWidth(typeValue2.getVal());
                }
                else{
                    type = typeValue2.getType();
                    if(type == 40){
                        this.rightBorder = this.parseLength(typeValue2.getVal());
                    }
                    else{
                        type = typeValue2.getType();
                        if(type == 39){
                            this.bottomBorder = this.parseBorderWidth(typeValue2.getVal());
                        }
                        else{
                            type = typeValue2.getType();
                            if(type == 21){
                                this.setMargin(this.parseMargin(typeValue2.getVal()));
                            }
                            else{
                                type = typeValue2.getType();
                                if(type == 54){
                                    this.setInset(this.parseInset(typeValue2.getVal()));
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Maps the position of s in sideNames to a width: "t" gives 1, "b" gives 2, "r" gives 4 and
     * "l" gives 3. Any index outside 0 to 3 falls to the default of 0.
     */
    private int parseBorderWidth(final String s) {
        switch (BorderSettings.sideNames.indexOf(s)) {
            case 0: {
                return 1;
            }
            case 1: {
                return 2;
            }
            case 2: {
                return 4;
            }
            case 3: {
                return 3;
            }
            default: {
                return 0;
            }
        }
    }
    
    static {
        // The order matters, because parseBorderWidth switches on each name's index in this table.
        sideNames = new NameTable("t", "b", "r", "l");
    }
}
