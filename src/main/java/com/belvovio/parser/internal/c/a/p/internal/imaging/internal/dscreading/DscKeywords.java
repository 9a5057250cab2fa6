package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dscreading;

/**
 * DSC keywords collection.
 */
public final class DscKeywords {

    private DscKeywords() {
    }

    /**
     * DSC keyword: EndComments.
     */
    public static final String END_COMMENTS = "EndComments";

    /**
     * DSC keyword: BeginDefaults.
     */
    public static final String BEGIN_DEFAULTS = "BeginDefaults";

    /**
     * DSC keyword: EndDefaults.
     */
    public static final String END_DEFAULTS = "EndDefaults";

    /**
     * DSC keyword: BeginProlog.
     */
    public static final String BEGIN_PROLOG = "BeginProlog";

    /**
     * DSC keyword: EndProlog.
     */
    public static final String END_PROLOG = "EndProlog";

    /**
     * DSC keyword: BeginSetup.
     */
    public static final String BEGIN_SETUP = "BeginSetup";

    /**
     * DSC keyword: EndSetup.
     */
    public static final String END_SETUP = "EndSetup";

    /**
     * DSC keyword: Trailer.
     */
    public static final String TRAILER = "Trailer";

    /**
     * DSC keyword: PageTrailer.
     */
    public static final String PAGE_TRAILER = "PageTrailer";

    /**
     * DSC keyword: Page.
     */
    public static final String PAGE = "Page";

    /**
     * DSC keyword: BoundingBox.
     */
    public static final String BOUNDING_BOX = "BoundingBox";

    /**
     * DSC keyword: HiResBoundingBox.
     */
    public static final String HI_RES_BOUNDING_BOX = "HiResBoundingBox";

    /**
     * DSC keyword: ViewingOrientation.
     */
    public static final String VIEWING_ORIENTATION = "ViewingOrientation";

    /**
     * DSC keyword: EOF.
     */
    public static final String EOF = "EOF";
}
