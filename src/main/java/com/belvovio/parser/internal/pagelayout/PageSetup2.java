/*
 * Bundles the options DocumentConverter reads. These are the page layout settings, a name and
 * library-level defaults for the font loader, a compression switch for rendering, and a
 * different-first-page flag that triggers LayoutAdjuster. The size and margin getters forward to
 * the single anyPage layout and throw InvalidOperationException once odd and even pages have
 * replaced it.
 */
package com.belvovio.parser.internal.pagelayout;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.settings.Comparers;

public class PageSetup2 {
    public PageSetup2() {
        this.pageSettings = new PageSettings();
        this.defaults = createDefaults();
    }
    
    /**
     * Defaults to true; DocumentConverter passes it to RenderOptions as the compression setting.
     */
    private boolean enabled = true;
    
    @Deprecated
    public final PageSize getPageSize() {
        // anyPage is null after setOddEvenPages, so single-layout access fails here instead of
        // with a NullPointerException.
        if (pageSettings.getAnyPage() == null) {
            throw new InvalidOperationException("PageSetup.AnyPage is not defined.");
        }

        return pageSettings.getAnyPage().getSize();
    }
    
    @Deprecated
    public final Margins getMargins() {
        if (pageSettings.getAnyPage() == null) {
            throw new InvalidOperationException("PageSetup.AnyPage is not defined.");
        }

        return pageSettings.getAnyPage().getMargins();
    }
    
    public final boolean isEnabled() {
        return this.enabled;
    }
    
    public final UnitValue getHeaderDistance() {
        return pageSettings.getHeaderDistance();
    }
    
    private PageSettings pageSettings;
    
    private String name;
    
    /**
     * The path-based convert hands this name to the font loader.
     */
    public final String getName() {
        return name;
    }
    
    public final PageSettings getPageSettings() {
        return pageSettings;
    }
    
    private com.belvovio.parser.internal.c.a.s.internal.page.PageSettings defaults;
    
    public final com.belvovio.parser.internal.c.a.s.internal.page.PageSettings getDefaults() {
        return this.defaults;
    }
    
    /**
     * Forwards to PageSettings; a true value makes DocumentConverter run LayoutAdjuster over the
     * rendered lines.
     */
    public final boolean isDifferentFirstPage() {
        return pageSettings.isDifferentFirstPage();
    }
    
    /**
     * Built once per PageSetup2 in the constructor; the path-based convert passes the result to
     * the font loader's setStyle.
     */
    private static com.belvovio.parser.internal.c.a.s.internal.page.PageSettings createDefaults() {
        com.belvovio.parser.internal.c.a.s.internal.page.PageSettings settings = new com.belvovio.parser.internal.c.a.s.internal.page.PageSettings();
        settings.setUnit(7);
        settings.setResolution(Comparers.getInstance().getDefault());
        settings.setDpi(settings.getPageSize().getDpi());
        settings.setDpi(settings.getPageSize().getWidth() >= settings.getPageSize().getRotation() ? 1 : 0);
        return settings;
    }
}
