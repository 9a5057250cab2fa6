/*
 * Captures per-run text flags once from a text cursor and its portion: bold, character set,
 * all-caps and one char-value test. An optional font is kept for hasEmbeddedFont and isSymbolFont,
 * which read its metrics and encoding on each call.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.fonts.CharSetConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;

class LayoutOptions {
    private FontDescriptor fontWrapper;

    private final boolean hidden;

    private final boolean allCaps;

    private final boolean underlined;

    private final boolean bold;

    private final byte charSet;

    /**
     * Rejects a null font with an ArgumentNullException, so instances built here can always answer
     * the two font queries.
     */
    public LayoutOptions(ByteSource portion, TextCursor2 token, FontDescriptor font, boolean isHidden) {
        if (font == null)
            throw new ArgumentNullException("fontWrapper");
        this.fontWrapper = font;
        this.hidden = isHidden;
        this.bold = TextLayoutHelper.isBit0Set(token, portion);
        this.charSet = CharSetConverter.getCharSetCode(token.getFontCharSet());
        // allCaps is true only when the run's cap type equals 1; any other value leaves it false.
        this.allCaps = (token.getRunProperties().properties.getTextCapType() == 1);
        this.underlined = CharHelper.isEmbeddedFont(token.getCharValue());
    }

    /**
     * Leaves fontWrapper null. hasEmbeddedFont and isSymbolFont dereference it, so call them only
     * on instances from the other constructor.
     */
    public LayoutOptions(ByteSource portion, TextCursor2 token, boolean isHidden) {
        this.hidden = isHidden;
        this.bold = TextLayoutHelper.isBit0Set(token, portion);
        this.charSet = CharSetConverter.getCharSetCode(token.getFontCharSet());
        this.allCaps = (token.getRunProperties().properties.getTextCapType() == 1);
        this.underlined = CharHelper.isEmbeddedFont(token.getCharValue());
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final boolean isAllCaps() {
        return this.allCaps;
    }

    /**
     * Returns the CharHelper.isEmbeddedFont result on the token's char value, taken at
     * construction.
     */
    public final boolean isUnderlined() {
        return this.underlined;
    }

    public final boolean hasEmbeddedFont() {
        return this.fontWrapper.getMetrics().getFontData().isEmbedded();
    }

    public final boolean isSymbolFont() {
        return (this.fontWrapper.getEncoding() == -78);
    }

    public final byte getCharSet() {
        return this.charSet;
    }

    public final boolean isBold() {
        return this.bold;
    }
}
