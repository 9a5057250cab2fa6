/*
 * Builds a ParagraphStyle from the ParagraphProperties held by the base adapter. Character flags,
 * font name, colors, style id, alignment and spacing are copied one to one, with two conversions:
 * the font size goes through halfPointToPoint, and the font name loses embedded NUL characters.
 * buildObject is the generic entry point and returns the same result.
 */
package com.belvovio.parser.internal.export.html;

import com.belvovio.parser.internal.export.html.internal.layout.ParagraphProperties;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;

/**
 * Adapts paragraph properties to ParagraphStyle format.
 * Handles font properties, alignment, spacing, and other paragraph attributes.
 */
class ParagraphStyleAdapter extends StyleAdapterBase {

    public ParagraphStyleAdapter(Document document, ParagraphProperties properties) {
        super(document, properties);
    }

    public ParagraphStyle buildParagraphStyle() {
        ParagraphStyle paragraphStyle = new ParagraphStyle();
        
        ParagraphProperties paragraphProperties = (ParagraphProperties) this.getProperties();

        paragraphStyle.setBold(paragraphProperties.isBold());
        paragraphStyle.setItalic(paragraphProperties.isItalic());
        paragraphStyle.setUnderline(paragraphProperties.isUnderline());
        paragraphStyle.setStrikethrough(paragraphProperties.isStrikethrough());
        paragraphStyle.setSuperscript(paragraphProperties.isSuperscript());
        paragraphStyle.setSubscript(paragraphProperties.isSubscript());
        paragraphStyle.setFontName(paragraphProperties.getFontName());

        // A missing font size is written as 0 rather than left unset.
        if (paragraphProperties.getFontSize() != null) {
            paragraphStyle.setFontSize(
                    DisplayUnitsConverter.halfPointToPoint(paragraphProperties.getFontSize()));
        } else 
            paragraphStyle.setFontSize(0);


        paragraphStyle.setFontColorInternal(paragraphProperties.getFontColor());
        paragraphStyle.setHighlightInternal(paragraphProperties.getHighlight());
        paragraphStyle.setStyleId(paragraphProperties.getStyleId());
        // The mask keeps only the low eight bits as a value from 0 to 255, so a byte of -1 would
        // become 255.
        paragraphStyle.setParagraphAlignment(paragraphProperties.getAlignment() & 0xff);
        paragraphStyle.setParagraphSpaceBefore(paragraphProperties.getSpaceBefore());
        paragraphStyle.setParagraphSpaceAfter(paragraphProperties.getSpaceAfter());
        paragraphStyle.setParagraphLineSpacingExact(paragraphProperties.getLineSpacingExact());
        
        // The name is read back from the style after it was copied. Null or empty names are left
        // as they are, and any other name has every \0 removed.
        if (!StringHelper.isNullOrEmpty(paragraphStyle.getFontName())) {
            paragraphStyle.setFontName(
                    StringHelper.replace(
                            paragraphStyle.getFontName(),
                            "\0",
                            StringHelper.EMPTY));
        }
        
        return paragraphStyle;
    }
    
    /**
     * Converts paragraph properties to a ParagraphStyle object.
     */
    @Override
    public Object buildObject() {
        // Each call builds a new ParagraphStyle.
        return buildParagraphStyle();
    }
}
