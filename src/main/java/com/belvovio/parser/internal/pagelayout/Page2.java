/*
 * Pairs a required page size with margins. The margins start at zero and have no setter, so
 * callers change them through the returned Margins object.
 */
package com.belvovio.parser.internal.pagelayout;

import com.belvovio.parser.internal.c.a.s.internal.validation.ArgumentChecks;

public class Page2 {
    public Page2(PageSize size) {
        this.setSize(size);
        this.margins = new Margins();
    }
    
    private PageSize size;
    
    public final PageSize getSize() {
        return this.size;
    }
    
    public final void setSize(PageSize value) {
        ArgumentChecks.ensureNotNull(value, "value");
        this.size = value;
    }
    
    private Margins margins;
    
    public final Margins getMargins() {
        return this.margins;
    }
    
    static Page2 createA4() {
        // Builds an A4 page: 210 × 297 in unit 2, which prints as mm.
        return new Page2(new PageSize(new UnitValue(210, 2), new UnitValue(297, 2)));
    }
}
