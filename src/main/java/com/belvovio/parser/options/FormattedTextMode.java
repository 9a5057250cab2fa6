package com.belvovio.parser.options;

/**
 * The markup of formatted text.
 */
public enum FormattedTextMode {
    /**
     * PlainText has no markup; the other two name the markup the formatted text is written in.
     */
    PlainText,
    Markdown,
    Html
}
