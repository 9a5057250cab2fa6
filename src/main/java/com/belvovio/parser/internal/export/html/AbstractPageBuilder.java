/*
 * Builds a Page from stored page settings, node info and revision metadata, leaving the last step
 * to subclasses through finishPage. The constructor converts the settings' offsets from half-inch
 * units to points once and keeps them. createPage copies the settings onto a new page, converts
 * its size and margins the same way, attaches the title, and fills a revision summary. It then
 * takes the author and modified time from that summary where they are missing, and only then calls
 * finishPage. addChildNode subtracts the page offsets from each child, the inverse of the shift
 * PageNodeConverter adds.
 */
package com.belvovio.parser.internal.export.html;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.Variant;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;
import com.belvovio.parser.internal.c.a.n.internal.linq.MetadataSection;
import com.belvovio.parser.internal.export.html.internal.linq.PageInfo;
import com.belvovio.parser.internal.export.html.internal.linq.PageSettings;
import com.belvovio.parser.internal.export.html.internal.runtime.ElementCaster;

/**
 * Provides creation of a Page with nested elements.
 */
abstract class AbstractPageBuilder extends PageBuilderBase {
    private Source source;
    private PageSettings pageSettings;
    private MetadataSection revisionSource;
    /**
     * Page offset in points, derived once in the constructor; addChildNode subtracts it from every
     * non-title child.
     */
    private float horizontalOffset;
    private float verticalOffset;

    /**
     * Initializes a new instance of the AbstractPageBuilder class.
     *
     * @param source           Source of nested element builders.
     * @param document         Current document.
     * @param pageInfo         Page info object.
     * @param pageSettings     Page settings.
     * @param revisionMetadata Page revision metadata.
     */
    public AbstractPageBuilder(Source source, Document document, PageInfo pageInfo, PageSettings pageSettings, MetadataSection revisionMetadata) {
        super(document, pageInfo);
        setSource(source);
        setPageSettings(pageSettings);
        setRevisionSource(revisionMetadata);
        // The offsets are computed after setPageSettings because they read through
        // getPageSettings, which would still be null before it.
        setHorizontalOffset(DisplayUnitsConverter.halfInchToPoint(getPageSettings().getHorizontalOffset()));
        setVerticalOffset(DisplayUnitsConverter.halfInchToPoint(getPageSettings().getVerticalOffset()));
    }

    /**
     * Creates a new instance of the Page element.
     *
     * @return Page instance.
     */
    public Page createPage() {
        Page page = new Page();
        page.setNodeId(getPageSettings().getNodeId());
        // The cast relies on the constructor having passed a PageInfo to the base class as node
        // info.
        page.setCreationTimeInternal(((PageInfo) getNodeInfo()).getCreationTime());
        page.setLevel((byte) ((PageInfo) getNodeInfo()).getLevel());
        page.setLastModifiedTimeInternal(getPageSettings().getLastModifiedTime());
        page.setAuthor(getPageSettings().getAuthor());
        // The settings hold width, height and margins in half-inch units; the layout size and
        // margins are converted to points, with Margins taking left, right, top, bottom in that
        // order.
        page.setPageLayoutSizeInternal(new Size2(DisplayUnitsConverter.halfInchToPoint(getPageSettings().getWidth()),
                DisplayUnitsConverter.halfInchToPoint(getPageSettings().getHeight())));
        page.setMargin(new Margins(DisplayUnitsConverter.halfInchToPoint(getPageSettings().getMarginLeft()),
                DisplayUnitsConverter.halfInchToPoint(getPageSettings().getMarginRight()),
                DisplayUnitsConverter.halfInchToPoint(getPageSettings().getMarginTop()),
                DisplayUnitsConverter.halfInchToPoint(getPageSettings().getMarginBottom())));

        page.setSizeType(getPageSettings().getSizeType());
        page.setConflictPage(getPageSettings().isConflictPage());
        page.setBackgroundColorInternal(getPageSettings().getBackgroundColor());

        // A title is built only when the settings carry one; addChildNode routes it to setTitle
        // rather than the child list, so it gets no offset shift.
        if (getPageSettings().getTitle() != null) {
            addChildNode(page, (Title) getSource().createTitleBuilder(getDocument(), getPageSettings().getTitle()).create());
        }

        page.setPageContentRevisionSummary(new RevisionSummary());
        page.getPageContentRevisionSummary().setLastModifiedTimeInternal(getRevisionSource().getLastModifiedTime());
        // A missing author in the revision metadata gives a null most-recent author instead of an
        // exception.
        page.getPageContentRevisionSummary().setAuthorMostRecent(
                getRevisionSource().getAuthor() != null ? getRevisionSource().getAuthor().getName() : null);

        // These fallbacks read the summary, so it must be filled first. Variant.MIN_VALUE marks an
        // unset modified time, which is then taken from the revision. A null or empty author is
        // replaced by the revision's author, which may itself be null.
        if (Variant.areEqual(page.getLastModifiedTimeInternal(), Variant.MIN_VALUE))
            page.setLastModifiedTimeInternal(page.getPageContentRevisionSummary().getLastModifiedTimeInternal());
        if (StringHelper.isNullOrEmpty(page.getAuthor()))
            page.setAuthor(page.getPageContentRevisionSummary().getAuthorMostRecent());

        // The subclass hook runs last, so it sees the title, summary and fallbacks already
        // applied.
        finishPage(page);
        return page;
    }

    /**
     * Appends the child node.
     *
     * @param page The page.
     * @param node The node.
     */
    protected final void addChildNode(Page page, IPageChildNode node) {
        // Title nodes become the page title. Any other node is appended last and moved into the
        // page frame, e.g. a node at horizontal offset 100 with a page offset of 36 ends at 64.
        if (ElementCaster.isInstance(node, Title.class)) {
            page.setTitle(ElementCaster.castOrNull(node, Title.class));
        } else {
            page.appendChildLast(node);
            node.setHorizontalOffset(node.getHorizontalOffset() - getHorizontalOffset());
            node.setVerticalOffset(node.getVerticalOffset() - getVerticalOffset());
        }
    }

    /**
     * Finishes the page creation process.
     *
     * @param page The page.
     */
    protected abstract void finishPage(Page page);

    protected final Source getSource() {
        return this.source;
    }

    private void setSource(Source value) {
        this.source = value;
    }

    protected final PageSettings getPageSettings() {
        return this.pageSettings;
    }

    private void setPageSettings(PageSettings value) {
        this.pageSettings = value;
    }

    protected final MetadataSection getRevisionSource() {
        return this.revisionSource;
    }

    private void setRevisionSource(MetadataSection value) {
        this.revisionSource = value;
    }

    protected final float getHorizontalOffset() {
        return this.horizontalOffset;
    }

    private void setHorizontalOffset(float value) {
        this.horizontalOffset = value;
    }

    protected final float getVerticalOffset() {
        return this.verticalOffset;
    }

    private void setVerticalOffset(float value) {
        this.verticalOffset = value;
    }

    @Override
    public Object create() {
        return createPage();
    }
}
