/*
 * Holds one double under value type 0. Equality adds a FloatUtil.isEqual check on the number to
 * the base-class check, and hashCode XORs the base hash with a hash of the double.
 */
package com.belvovio.parser.internal.rendering2;

final class NumericValue extends MathBase
{
    private double value;
    
    @Override
    final int getType() {
        return 0;
    }
    
    @Override
    public final boolean equals(final Object o) {
        return super.equals(o) && com.belvovio.parser.internal.chart.render.internal.FloatUtil.isEqual(((NumericValue)o).value, this.value);
    }
    
    @Override
    public final int hashCode() {
        return super.hashCode() ^ com.belvovio.parser.internal.chart.render.internal.HashUtils.hashDouble(this.value);
    }
    
    final double getValue() {
        return this.value;
    }
    
    final void setValue(final double value) {
        this.value = value;
    }
}
