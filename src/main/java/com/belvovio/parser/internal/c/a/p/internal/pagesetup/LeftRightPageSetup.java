/*
 * Applies the left-page and right-page margin settings that PageMarginsBase has collected onto the
 * pages of the options' page setup, then handles the first page. The apply path ends in
 * applyToFirstPage and the override path ends in ensureFirstPage.
 */
package com.belvovio.parser.internal.c.a.p.internal.pagesetup;

import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Page;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.RenderingOptions;

public class LeftRightPageSetup extends PageMarginsBase {
    public LeftRightPageSetup(RenderingOptions options) {

        super(options);
    }

    /**
     * Gives the base class the right page held in the options' page setup, so its margin work
     * targets that object.
     */
    @Override
    protected Page getRightPage2() {
        return this.options.getPageSetup().getRightPage();
    }

    @Override
    protected Page getLeftPage2() {
        return this.options.getPageSetup().getLeftPage();
    }

    /**
     * A side whose Margins is not enabled leaves its page margin as it was. The left page is
     * handled before the right page.
     */
    @Override
    public RenderingOptions applyMarginsOption() {

        if (this.getLeftMargins().isEnabled()) {
            this.applyMargins(this.options.getPageSetup().getLeftPage().getMargin(), this.getLeftMargins());
        }

        if (this.getRightMargins().isEnabled()) {
            this.applyMargins(this.options.getPageSetup().getRightPage().getMargin(), this.getRightMargins());
        }

        // The first page is handled only after both side pages have been updated.
        return this.applyToFirstPage();

    }

    /**
     * Follows the same steps as applyMarginsOption but calls overrideMargins and finishes with
     * ensureFirstPage.
     */
    @Override
    public RenderingOptions overrideMarginsOption() {
        if (this.getLeftMargins().isEnabled()) {
            this.overrideMargins(this.options.getPageSetup().getLeftPage().getMargin(), this.getLeftMargins());
        }

        if (this.getRightMargins().isEnabled()) {
            this.overrideMargins(this.options.getPageSetup().getRightPage().getMargin(), this.getRightMargins());
        }

        return this.ensureFirstPage();
    }
}
