/*
 * Pairs a color with an integer kind and carries an index that takes no part in copying or
 * equality.
 */
package com.belvovio.parser.internal.rendering2;

class StyleState
{
    com.belvovio.parser.internal.chart.render.internal.Color2 color;
    int kind;
    private int index;
    
    StyleState() {
    }
    
    /**
     * Gives the copy its own Color2 built from color.copy(). index is not copied and stays 0.
     * Requires a non-null color in the source.
     */
    StyleState(final StyleState styleState) {
        this.color = new com.belvovio.parser.internal.chart.render.internal.Color2(styleState.color.copy());
        this.kind = styleState.kind;
    }
    
    @Override
    public boolean equals(final Object o) {
        // Only objects of exactly class StyleState can be equal, so subclass instances never
        // match. Equality is decided by kind and color.
        if (o == null || o.getClass() != StyleState.class) {
            return false;
        }
        final StyleState styleState = (StyleState)o;
        return this.kind == styleState.kind && this.color.equals(styleState.color);
    }
    
    final int getIndex() {
        return this.index;
    }
    
    final void setIndex(final int index) {
        this.index = index;
    }
}
