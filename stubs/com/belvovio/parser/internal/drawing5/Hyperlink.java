package com.belvovio.parser.internal.drawing5;

import org.apache.poi.common.usermodel.HyperlinkType;

/**
 * Stand-in for the presentation engine's hyperlink: wraps an Apache POI hyperlink of a shape or a
 * text run. A link to a URL, a mail address or a file has action type 1 (the engine's
 * "hyperlink"); a jump within the presentation has 0 and no external URL.
 */
final class Hyperlink implements IHyperlink {
    private final org.apache.poi.common.usermodel.Hyperlink link;

    private Hyperlink(org.apache.poi.common.usermodel.Hyperlink link) {
        this.link = link;
    }

    static IHyperlink of(org.apache.poi.common.usermodel.Hyperlink link) {
        return link == null ? null : new Hyperlink(link);
    }

    private boolean isExternal() {
        return link.getType() == HyperlinkType.URL || link.getType() == HyperlinkType.EMAIL || link.getType() == HyperlinkType.FILE;
    }

    @Override
    public int getActionType() {
        return isExternal() ? 1 : 0;
    }

    @Override
    public String getExternalUrl() {
        return isExternal() ? link.getAddress() : null;
    }
}
