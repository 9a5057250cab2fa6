package com.belvovio.parser.internal.drawing5;

/**
 * Stand-in for the presentation engine's click hyperlink.
 */
public interface IHyperlink {
    /**
     * 1 (the engine's "hyperlink" action) for a link to an address outside the presentation.
     */
    int getActionType();

    String getExternalUrl();
}
