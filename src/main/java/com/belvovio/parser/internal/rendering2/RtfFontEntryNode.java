/*
 * Reads one RTF font-table group and turns each entry into a FontInfo added to the font table of
 * unknownPropertyLogger. Control words fill the pending font's index, charset, family, pitch and
 * flags, and text tokens set its name, alternate name, PANOSE bytes or chunked name text. The
 * pending font and its fields are shared state. flushFont hands them on, and it runs when a new \f
 * arrives or a group starts while a name is set, when a type-2 node is processed, and when
 * finishFont is called.
 */
package com.belvovio.parser.internal.rendering2;

final class RtfFontEntryNode extends MathElement {
    private FontInfo currentFont = new FontInfo();
    private int nameCharset;
    private int fontIndex = -1;
    private int fontFlags;
    private int charset;
    private static final com.belvovio.parser.internal.chart.render.internal.NameIndex FONT_CONTROL_WORDS = new com.belvovio.parser.internal.chart.render.internal.NameIndex("\\f", "\\fcharset", "\\fnil", "\\froman", "\\fswiss", "\\fmodern", "\\fscript", "\\fdecor", "\\fprq");

    RtfFontEntryNode(FieldContext context) {
        super(context);
        resetFont();
    }

    @Override
    final void processFontEntry() throws Exception {
        // In a type-2 node the previous entry is flushed before a new one begins, and the code
        // page is set to -1. Other node types pass on the charset last derived from \fcharset.
        if (getNode().getType() == 2) {
            flushFont();
            unknownPropertyLogger.beginFontEntry();
            if (unknownPropertyLogger.getState().pendingIndex != -1) {
                String name = unknownPropertyLogger.getNameAt(unknownPropertyLogger.getState().pendingIndex);
                unknownPropertyLogger.setFontName(name);
            }
            unknownPropertyLogger.setCodePage(-1);
        } else {
            unknownPropertyLogger.setCodePage(charset);
        }
    }

    @Override
    final void startGroup() {
        flushNamedFont();
    }

    @Override
    final void finishFont() {
        flushFont();
    }

    @Override
    final void handleKeyword(MathToken token) throws Exception {
        // The case numbers are positions in FONT_CONTROL_WORDS, so reordering that list changes
        // which case each word reaches.
        switch (FONT_CONTROL_WORDS.indexOf(token.getName())) {
            case 0: // \f
                flushNamedFont();
                // The pending font is flushed first so its index is not overwritten before it is
                // stored.
                fontIndex = token.getValue();
                break;
            case 1: // \fcharset
                currentFont.setCharset(token.getValue());
                // The charset is mapped to a code page, with the logger's default code page as the
                // fallback, and the result is handed to the logger.
                charset = com.belvovio.parser.internal.chart.render.internal.ContainerPart.mapCharsetToCodePage(currentFont.getCharset(), unknownPropertyLogger.getState().getDefaultCodePage());
                unknownPropertyLogger.setCodePage(charset);
                break;
            case 2: // \fnil
                currentFont.setFamily(0);
                break;
            case 3: // \froman
                currentFont.setFamily(1);
                break;
            case 4: // \fswiss
                currentFont.setFamily(2);
                break;
            case 5: // \fmodern
                currentFont.setFamily(3);
                break;
            case 6: // \fscript
                currentFont.setFamily(4);
                break;
            case 7: // \fdecor
                currentFont.setFamily(5);
                break;
            case 8: // \fprq
                currentFont.setPitch(token.getValue());
                break;
            default: {
                int familyFlags;
                // lookupFamily returns Integer.MIN_VALUE for words it does not know. Anything else
                // replaces fontFlags, and only an unmatched word falls through to
                // handleUnknownKeyword.
                if ((familyFlags = FontFamilyNames.lookupFamily(token.getName())) != Integer.MIN_VALUE) {
                    fontFlags = familyFlags;
                } else {
                    handleUnknownKeyword(token);
                }
                break;
            }
        }
    }

    /// Flushes and resets the current font once it already has a name.
    private void flushNamedFont() {
        // Without a name there is nothing to store, so the pending font is kept and not reset.
        if (!com.belvovio.parser.internal.chart.render.internal.StringHelper.isNullOrEmpty(currentFont.getName())) {
            flushFont();
            resetFont();
        }
    }

    @Override
    final void handleText(MathToken token) {
        byte[] panose;
        switch (getNode().getType()) {
            case 2:
                // Blank text is skipped so that whitespace cannot replace an already read name.
                if (currentFont != null && !com.belvovio.parser.internal.chart.render.internal.StringHelper.isBlank(token.getText())) {
                    readFontName(token);
                }
                break;
            case 3:
                currentFont.setAltName(token.getText());
                break;
            case 4:
                // PANOSE data is accepted only when it is exactly 10 bytes, and other lengths are
                // ignored.
                if ((panose = token.getPanose()).length == 10) {
                    currentFont.setPanose(panose);
                }
                break;
            case 5:
                readFontNameText(token);
                break;
        }
    }

    @Override
    final MathElement createChild(MathNodeInfo info) {
        // Returning this lets the same node receive the child destination's text through
        // handleText. A null return leaves the destination to no handler here.
        switch (info.getType()) {

            case 5:
                // Type 5 is the destination that handleText reads with readFontNameText.
                getDocument().getSettings().symbolFontUsed = true;
                return this;

            case 3:
            case 4:
                unknownPropertyLogger.setCodePage(unknownPropertyLogger.getState().getDefaultCodePage());
                return this;

            default:
                return null; // doesn't care about other destinations.
        }
    }

    ///
    /// Clears current font state.
    ///
    private void resetFont() {
        currentFont = new FontInfo();
        // The reset index is 0, unlike the field initializer's -1, so a later name with no \f is
        // still flushed under index 0.
        this.fontIndex = 0;
        currentFont.setCharset(-1);
        fontFlags = 0;
    }


    ///
    /// Finishes reading font entry.
    ///
    private void flushFont() {
        // An entry is stored only with a non-negative index and a non-empty name.
        if (fontIndex >= 0 && !com.belvovio.parser.internal.chart.render.internal.StringHelper.isNullOrEmpty(currentFont.getName())) {
            if (!currentFont.hasCharset()) {
                applyDefaultCharset();
            }
            unknownPropertyLogger.getFontTable().addFont(fontIndex, currentFont, fontFlags);
        }
    }

    private void applyDefaultCharset() {
        // If the name gave a charset, say 2, that value is used, and a nameCharset of -1 falls
        // back to 1.
        currentFont.setCharset(nameCharset != -1 ? nameCharset : 1);
    }

    ///
    /// Reads the font name and its source character set from the token.
    ///
    private void readFontName(MathToken token) {
        if (!token.isEmpty()) {
            String rawName = token.getRawName();
            // The charset is taken from the raw name before the name-only part is stored.
            nameCharset = com.belvovio.parser.internal.chart.render.internal.FontMap.getCharsetFor(rawName);
            currentFont.setName(com.belvovio.parser.internal.chart.render.internal.FontMap.getNameOnly(rawName));
        }
    }

    ///
    /// Appends the destination text to the current font chunk by chunk.
    ///
    private void readFontNameText(MathToken token) {
        DocumentSettings settings;
        (settings = unknownPropertyLogger.getDocument().getSettings()).unicodeFlag = false;
        int length = token.getTextLength();
        int chunkLength;
        for (int i = 0; i < length; i += chunkLength) {
            // Each chunk covers twice the character length in bytes, so a character length of 3
            // reads 6 bytes, and i advances by that amount.
            chunkLength = token.getCharLength(i) << 1;
            byte[] bytes = token.getBytes(i, chunkLength);
            String text = com.belvovio.parser.internal.chart.render.internal.NodeUtils.getString(bytes);
            // Null characters are trimmed and the text is lowercased before it is parsed as a font
            // style.
            int fontStyle = FontStyleMap.parseFontStyle(com.belvovio.parser.internal.chart.render.internal.MessageFormatter.trimChar(text, '\0').toLowerCase(), unknownPropertyLogger);
            boolean unicode;
            if (unicode = com.belvovio.parser.internal.chart.render.internal.NodeUtils.isUnicode(bytes)) {
                settings.unicodeFlag = true;
            }
            currentFont.appendName(bytes, 0, fontStyle, unicode);
        }
    }
}
