/*
 * Holds the page layouts a setup can use. anyPage starts as A4 and serves as the single layout
 * until setOddEvenPages replaces it with an odd and even pair. Once that happens, PageSetup2's
 * page size and margin getters throw, because they read anyPage.
 */
package com.belvovio.parser.internal.pagelayout;

import com.belvovio.parser.internal.c.a.s.internal.validation.ArgumentChecks;

public class PageSettings {
    PageSettings() {
        // 13 in unit 0, which unitToString prints as px.
        this.headerDistance = new UnitValue(13, 0);
    }
    
    private String name;
    
    public final String getName() {
        return this.name;
    }
    
    private UnitValue headerDistance;
    
    public final UnitValue getHeaderDistance() {
        return this.headerDistance;
    }
    
    /**
     * The layout that PageSetup2's deprecated size and margin getters read.
     */
    private Page2 anyPage = Page2.createA4();
    
    public final Page2 getAnyPage() {
        return this.anyPage;
    }
    
    private Page2 defaultPage;
    
    public final Page2 getDefaultPage() {
        return this.defaultPage;
    }
    
    private Page2 firstPage;
    
    public final Page2 getFirstPage() {
        return this.firstPage;
    }
    
    private boolean differentFirstPage;
    
    public final boolean isDifferentFirstPage() {
        return this.differentFirstPage;
    }
    
    public final void setFirstPage(Page2 value) {
        this.firstPage = value;
    }
    
    private Page2 evenPage;
    
    public final Page2 getEvenPage() {
        return this.evenPage;
    }
    
    private Page2 oddPage;
    
    public final Page2 getOddPage() {
        return this.oddPage;
    }
    
    /**
     * Both pages must be non-null; clearing anyPage makes the two layouts mutually exclusive.
     */
    public final void setOddEvenPages(Page2 oddPage, Page2 evenPage) {
        ArgumentChecks.ensureNotNull(oddPage, "oddPage");
        ArgumentChecks.ensureNotNull(evenPage, "evenPage");
        this.oddPage = oddPage;
        this.evenPage = evenPage;
        this.anyPage = null;
    }
}
