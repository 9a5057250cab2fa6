/*
 * Holds a labeled quadrangle region with dirty and fixed flags. The copy constructors build a new
 * Quadrangle from the source region instead of keeping the source's reference.
 */
package com.belvovio.parser.internal.barcode.datamatrix2;

import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;

class RegionState
{
    public Quadrangle region = null;
    public String label;
    public boolean dirty = false;
    public boolean fixed = false;

    public RegionState(String label)
    {
        this.label = label;
    }

    public RegionState(String label, Quadrangle other)
    {
        this.label = label;
        this.region = new Quadrangle(other);
    }

    public RegionState(RegionState other)
    {
        this.region = new Quadrangle(other.region);
        this.label = other.label;
        this.dirty = other.dirty;
        this.fixed = other.fixed;
    }
}
