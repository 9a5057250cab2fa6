/*
 * Holds the PDF export settings and turns them into a new PdfSaveSettings object each time
 * createSaveSettings runs. Setters store values as given, and only setJpegQuality checks a range,
 * so an out-of-range compliance value is only rejected later, inside createSaveSettings. The extra
 * font family array is cloned on both get and set, and the transparent colour is copied into one
 * fixed Color2 instance. createSaveSettings reads the fields, remaps the text compression and
 * compliance numbers, adds encryption for a non-blank password and sets font flags on a fixed list
 * of families plus any extra ones.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing.color.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.pdf.content.PdfSaveSettings;
import com.belvovio.parser.internal.c.a.s.internal.encryption.EncryptionParams;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.awt.Color;

public class PdfOptions extends SaveOptions implements IPdfOptions {
    private NotesCommentsLayoutingOptions notesCommentsLayouting;
    private int textCompression;
    private boolean bestImagesCompressionRatio;
    private boolean embedTrueTypeFontsForASCII;
    private boolean embedFullFonts;
    private int jpegQuality;
    private boolean flag;
    private int compliance;
    private String password;
    private int accessPermissions;
    private boolean saveMetafilesAsPng;
    private boolean showHiddenSlides;
    private float sufficientResolution;
    private boolean drawSlidesFrame;
    /**
     * The instance made here is kept for the object's whole life, because setTransparentColor
     * copies into it instead of replacing the reference.
     */
    private Color2 transparentColor = Color2.getDefault().copy();
    /**
     * Defaults to true and is passed to setFlattenTransparency when the save settings are built.
     */
    private boolean applyImageTransparent = true;
    private String[] additionalCommonFontFamilies;
    private boolean unusedFlag = false;
    /**
     * These families get font flags in createSaveSettings, but only when compliance is not 3 and
     * TrueType embedding for ASCII is off.
     */
    static final String[] commonFontFamilies = {"Arial", "Helvetica", "Times",
            "Times New Roman",
            "Courier", "Courier New",
            "Symbol", "Zapf Dingbats"};

    /**
     * Text compression 1 becomes 3 in the save settings, and compliance 2 maps to 2. A JPEG
     * quality of 100 is the top of the range that setJpegQuality accepts.
     */
    public PdfOptions() {
        this.notesCommentsLayouting = new NotesCommentsLayoutingOptions();
        this.textCompression = 1;
        this.embedTrueTypeFontsForASCII = true;
        this.embedFullFonts = false;
        this.jpegQuality = 100;
        this.flag = false;
        this.compliance = 2;
        this.saveMetafilesAsPng = true;
        this.sufficientResolution = 96.0f;
        setAccessPermissions(0);
    }

    @Override
    public final INotesCommentsLayoutingOptions getNotesCommentsLayouting() {
        return notesCommentsLayouting;
    }

    @Override
    public final boolean getShowHiddenSlides() {
        return this.showHiddenSlides;
    }

    @Override
    public final void setShowHiddenSlides(boolean value) {
        this.showHiddenSlides = value;
    }

    @Override
    public final int getTextCompression() {
        return this.textCompression;
    }

    @Override
    public final void setTextCompression(int value) {
        this.textCompression = value;
    }

    @Override
    public final boolean getBestImagesCompressionRatio() {
        return this.bestImagesCompressionRatio;
    }

    @Override
    public final void setBestImagesCompressionRatio(boolean value) {
        this.bestImagesCompressionRatio = value;
    }

    @Override
    public final boolean getEmbedTrueTypeFontsForASCII() {
        return this.embedTrueTypeFontsForASCII;
    }

    @Override
    public final void setEmbedTrueTypeFontsForASCII(boolean value) {
        this.embedTrueTypeFontsForASCII = value;
    }

    @Override
    public final String[] getAdditionalCommonFontFamilies() {
        // Returns a clone, so a caller changing the array does not change the stored families. A
        // null array stays null.
        if (this.additionalCommonFontFamilies == null)
            return null;
        return (String[]) this.additionalCommonFontFamilies.clone();
    }

    @Override
    public final void setAdditionalCommonFontFamilies(String[] value) {
        // Stores a clone, so later changes to the caller's array do not reach these options.
        if (value == null)
            this.additionalCommonFontFamilies = null;
        else
            this.additionalCommonFontFamilies = (String[])value.clone();
    }

    @Override
    public final boolean getEmbedFullFonts() {
        return this.embedFullFonts;
    }

    @Override
    public final void setEmbedFullFonts(boolean value) {
        this.embedFullFonts = value;
    }

    @Override
    public final byte getJpegQuality() {
        // The stored value is always 0 to 100 when set through setJpegQuality, and that range fits
        // a signed byte without loss.
        return (byte) this.jpegQuality;
    }

    @Override
    public final void setJpegQuality(byte value) {
        // Because byte is signed, negative values are rejected, and so are 101 to 127.
        if (value < 0 || value > 100)
            throw new ArgumentOutOfRangeException("value", "JpegQuality value must be between 0 and 100.");
        // For the accepted range 0 to 100, masking with 255 leaves the number unchanged. For
        // example, 80 is stored as 80.
        this.jpegQuality = value & 255;
    }

    @Override
    public final int getCompliance() {
        return this.compliance;
    }

    @Override
    public final void setCompliance(int value) {
        this.compliance = value;
    }

    @Override
    public final String getPassword() {
        return this.password;
    }

    @Override
    public final void setPassword(String value) {
        this.password = value;
    }

    @Override
    public final int getAccessPermissions() {
        return this.accessPermissions;
    }

    @Override
    public final void setAccessPermissions(int value) {
        this.accessPermissions = value;
    }

    @Override
    public final boolean getSaveMetafilesAsPng() {
        return saveMetafilesAsPng;

    }

    @Override
    public final void setSaveMetafilesAsPng(boolean value) {
        saveMetafilesAsPng = value;

    }

    @Override
    public final float getSufficientResolution() {
        return this.sufficientResolution;
    }

    @Override
    public final void setSufficientResolution(float value) {
        this.sufficientResolution = value;
    }

    @Override
    public final boolean getDrawSlidesFrame() {
        return this.drawSlidesFrame;
    }

    @Override
    public final void setDrawSlidesFrame(boolean value) {
        this.drawSlidesFrame = value;
    }

    @Override
    public final Color getImageTransparentColor() {
        // Converts the stored Color2 to an AWT colour on each call.
        return Color2.toAwtColor(getTransparentColor());
    }

    /**
     * Returns the stored instance itself, so a package caller that changes it changes these
     * options.
     */
    Color2 getTransparentColor() {
        return transparentColor;
    }

    @Override
    public final void setImageTransparentColor(Color value) {
        setTransparentColor(Color2.fromAwtColor(value));
    }

    void setTransparentColor(Color2 value) {
        // Overwrites the fields of the existing colour instead of keeping the argument. value must
        // not be null, since copyTo is called on it.
        value.copyTo(this.transparentColor);
    }

    @Override
    public final boolean getApplyImageTransparent() {
        return this.applyImageTransparent;
    }

    @Override
    public final void setApplyImageTransparent(boolean value) {
        this.applyImageTransparent = value;
    }

    /**
     * Builds fresh settings from the current state on each call, passing this object wrapped in a
     * PdfOptionsWrapper.
     */
    final PdfSaveSettings createSaveSettings() {
        PdfSaveSettings pdfSaveSettings = new PdfSaveSettings();
        pdfSaveSettings.setOptionsWrapper(new PdfOptionsWrapper(this));
        // A copy of the stored colour is converted, so the stored instance itself is not handed
        // over.
        pdfSaveSettings.setTransparentColor(ArgbColor.fromColor(transparentColor.copy()));
        pdfSaveSettings.setFlattenTransparency(applyImageTransparent);
        // Only the value 1 maps to 3, and every other value, including 0, maps to 0. With the
        // default of 1, the settings receive 3.
        pdfSaveSettings.setTextCompression(getTextCompression() == 1
                ? 3
                : 0);
        pdfSaveSettings.setEmbedFonts(getBestImagesCompressionRatio());
        // The mask turns the byte back into a non-negative int, so a quality of 100 is passed as
        // 100.
        pdfSaveSettings.setJpegQuality(getJpegQuality() & 0xff);
        // This throws ArgumentOutOfRangeException when the stored compliance lies outside 0 to 10,
        // because setCompliance does not validate.
        pdfSaveSettings.setComplianceLevel(mapCompliance(getCompliance()));

        // Encryption is added only when the password is non-null and not blank after trimming. For
        // example, "   " gives no encryption.
        if (password != null && !"".equals(StringHelper.trim(password))) {
            pdfSaveSettings.setEncryption(new EncryptionParams(password, null, getAccessPermissions(), 1));
        }

        // Compliance 3, which maps to 4, skips both the version choice and the per-family font
        // flags.
        if (getCompliance() != 3)
        {
            // Version 4 is used when full fonts are embedded, and 2 otherwise.
            pdfSaveSettings.setVersion(getEmbedFullFonts() ? 4 : 2);
            if (!this.getEmbedTrueTypeFontsForASCII()) {
                // Flags start at 1 and gain bit 4 for full-font embedding, so the value is either
                // 1 or 5.
                int flags = 1;
                if (getEmbedFullFonts())
                    flags |= 4;

                for (int i = 0; i < commonFontFamilies.length; i++) {
                    pdfSaveSettings.getImageOptions().setFontFlags(commonFontFamilies[i], flags);
                }
                if (additionalCommonFontFamilies != null) {
                    for (int i = 0; i < additionalCommonFontFamilies.length; i++) {
                        // Null or empty names are skipped. Names are not trimmed, so a name made
                        // only of spaces still receives flags.
                        if (additionalCommonFontFamilies[i] == null || "".equals(additionalCommonFontFamilies[i]))
                            continue;
                        pdfSaveSettings.getImageOptions().setFontFlags(additionalCommonFontFamilies[i], flags);
                    }
                }
            }
        }

        // These three families always get flag 4 through addFontFlags, whatever the compliance or
        // embedding settings. This runs after any setFontFlags calls above.
        pdfSaveSettings.getImageOptions().addFontFlags("Batang", 4); // 바탕
        pdfSaveSettings.getImageOptions().addFontFlags("BatangChe", 4); // 바탕체
        pdfSaveSettings.getImageOptions().addFontFlags("GulimChe", 4); // 굴림체

        return pdfSaveSettings;

    }

    // Translates the public compliance value into the numbering used by the save settings.
    private static int mapCompliance(int value) {
        // Values 0 to 2, 9 and 10 map to themselves, while the pairs 3 and 4, 5 and 6, and 7 and 8
        // swap. For example, 3 maps to 4 and 4 maps to 3.
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 4;
            case 4:
                return 3;
            case 5:
                return 6;
            case 6:
                return 5;
            case 7:
                return 8;
            case 8:
                return 7;
            case 9:
                return 9;
            case 10:
                return 10;
            default:
                // Any other input, such as -1 or 11, throws.
                throw new ArgumentOutOfRangeException("compliance", Integer.valueOf(value), null);
        }
    }
}
