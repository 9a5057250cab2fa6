package com.belvovio.parser.internal.c.a.p.internal.pdfcatalog;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

/**
 Enumeration of page display modes.

*/
public final class PageMode extends EnumBase {
    /**
     Neither document outline nor thumbnail images visible.

    */
    public static final int NONE = 0;
    /**
     Document outline visible.

    */
    public static final int OUTLINES = 1;
    /**
     Thumbnail images visible.

    */
    public static final int THUMBS = 2;
    /**
     Full-screen mode, with no menu bar, window controls, or any other window visible.

    */
    public static final int FULL_SCREEN = 3;
    /**
     Optional content group panel visible.

    */
    public static final int OPTIONAL_CONTENT = 4;
    /**
     Attachments panel is visible.

    */
    public static final int ATTACHMENTS = 5;
    
    static {
        // The registered names are the PDF page mode names and map onto the index constants above.
        EnumBase.register(new EnumBase.EnumRegistration(PageMode.class, Integer.class) {{
                addMember("UseNone", NONE);
                addMember("UseOutlines", OUTLINES);
                addMember("UseThumbs", THUMBS);
                addMember("FullScreen", FULL_SCREEN);
                addMember("UseOC", OPTIONAL_CONTENT);
                addMember("UseAttachments", ATTACHMENTS);
            }});
    }
    
    private PageMode() {
    }
}
