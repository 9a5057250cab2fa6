/*
 * XMP font structure element in the stFnt namespace, holding the child font files, the composite
 * flag, and the face, family, file name, name, type and version strings. Getters and setters pass
 * references straight through, so the childFontFiles array is shared with the caller. getName
 * serialises every property as a prefixed element line and returns the concatenated text.
 */
package com.belvovio.parser.internal.common.shared.base.internal.xmpfont;

import com.belvovio.parser.internal.barcode.core.BoolHasher;
import com.belvovio.parser.internal.common.shared.base.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.c.a.b.internal.xmlwriter.XmlNamespaceElement;

public final class FontElement extends XmlNamespaceElement {
    private String[] childFontFiles;
    private boolean composite;
    private String fontFace;
    private String fontFamily;
    private String fontFileName;
    private String fontName;
    private String fontType;
    private String versionString;

    public FontElement() {
        // Binds the element to the stFnt prefix and the XMP font type namespace.
        super(FontPrefix.PREFIX, "http://ns.adobe.com/xap/1.0/sType/Font#");
    }

    public FontElement(String fontFamily) {
        // Runs the no-argument constructor first so that the prefix and namespace are set before
        // the family is stored.
        this();
        this.setFontFamily(fontFamily);
    }

    public final String[] getChildFontFiles() {
        return childFontFiles;
    }

    public final void setChildFontFiles(String[] childFontFiles) {
        this.childFontFiles = childFontFiles;
    }

    public final boolean isComposite() {
        return composite;
    }

    public final void setComposite(boolean composite) {
        this.composite = composite;
    }

    public final String getFontFace() {
        return fontFace;
    }

    public final void setFontFace(String fontFace) {
        this.fontFace = fontFace;
    }

    public final String getFontFamily() {
        return fontFamily;
    }

    public final void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public final String getFontFileName() {
        return fontFileName;
    }

    public final void setFontFileName(String fontFileName) {
        this.fontFileName = fontFileName;
    }

    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public final String getFontType() {
        return fontType;
    }

    public final void setFontType(String fontType) {
        this.fontType = fontType;
    }

    public final String getVersionString() {
        return versionString;
    }

    public final void setVersionString(String versionString) {
        this.versionString = versionString;
    }

    @Override
    public String getName() {
        BitStringBuilder builder = new BitStringBuilder();
        // The child font files line is written only when the array is non-null.
        if (getChildFontFiles() != null)
            builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{FontPropertyNames.CHILD_FONT_FILES, String.join(", ", getChildFontFiles()), '\n'});
        // The composite line is always written, with the flag formatted by BoolHasher.
        builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{FontPropertyNames.COMPOSITE, BoolHasher.toString(isComposite()), '\n'});
        builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{FontPropertyNames.FONT_FACE, getFontFace(), '\n'});
        builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{FontPropertyNames.FONT_FAMILY, getFontFamily(), '\n'});
        builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{FontPropertyNames.FONT_FILE_NAME, getFontFileName(), '\n'});
        builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{FontPropertyNames.FONT_NAME, getFontName(), '\n'});
        builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{FontPropertyNames.FONT_TYPE, getFontType(), '\n'});
        builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{FontPropertyNames.VERSION_STRING, getVersionString(), '\n'});
        return builder.toString();
    }
}
