/*
 * Carries a font's full, PostScript, family and subfamily names plus an int style, and when built
 * from a FontNameSource derives the style from those names. The subfamily is first looked up in
 * FontStyleLookup's map; failing that, a one-word subfamily is parsed as a FontStyle name, and a
 * multi-word one has its words' style values ORed together. When parsing fails or the subfamily is
 * null or empty, the text after the first '-' of the PostScript name is used, or 0 if there is no
 * '-'. Setters store values as given and never recompute the style.
 */
package com.belvovio.parser.internal.c.a.i.internal.font;

import com.belvovio.parser.internal.c.a.i.FontStyle;
import com.belvovio.parser.internal.vendor.media.imaging.internal.fontnames.FontNameSource;
import com.belvovio.parser.internal.vendor.media.imaging.internal.fontstyle.FontStyleLookup;
import com.belvovio.parser.internal.vendor.media.imaging.internal.text.TextBuilder2;
import com.belvovio.parser.internal.vendor.media.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.vendor.media.imaging.system.SerializableAttribute;

import java.io.Serializable;
import java.util.HashMap;

@SerializableAttribute
public final class FontDescriptor implements Serializable {

    private String fullName;
    private String postScriptName;
    private String familyName;
    private String subfamilyName;
    /**
     * A set of style bits; applyStyleWords combines word values with OR.
     */
    private int style;

    /**
     * Leaves every name null and style 0.
     */
    public FontDescriptor() {
    }

    public FontDescriptor(FontNameSource fontNameSource) {
        this.fullName = fontNameSource.getFullName();
        this.postScriptName = fontNameSource.getPostScriptName();
        this.familyName = fontNameSource.getFamilyName();

        this.subfamilyName = fontNameSource.getSubfamilyName();
        if (!StringUtils.isNullOrEmpty(this.subfamilyName)) {
            HashMap<String, Integer> fontStyleLookup = FontStyleLookup.getStyleMap();
            if (fontStyleLookup.containsKey(this.subfamilyName)) {
                // An exact, case-sensitive key match wins over every other rule.
                this.style = fontStyleLookup.get(this.subfamilyName);
            } else if (!this.subfamilyName.contains(" ")) {
                try {
                    // A name that is not a FontStyle constant makes this throw a RuntimeException,
                    // caught below, which sends control to the PostScript fallback.
                    this.style = (int) com.belvovio.parser.internal.vendor.media.imaging.system.Enum.parse(FontStyle.class, this.subfamilyName);
                } catch (RuntimeException ex) {
                    if (StringUtils.contains(this.postScriptName, "-")) {
                        // Element 1 of the split on '-' is used, so "Sample-Bold" gives "Bold" and
                        // "A-B-C" gives "B".
                        this.style = FontStyleLookup.fromPostScriptSuffix(StringUtils.split(this.postScriptName, '-')[1]);
                    } else {
                        this.style = 0;
                    }

                }
            } else {
                // Reached only when the subfamily contains a space.
                applyStyleWords();
            }
        } else {
            if (StringUtils.contains(this.postScriptName, "-")) {
                this.style = FontStyleLookup.fromPostScriptSuffix(StringUtils.split(this.postScriptName, '-')[1]);
            } else {
                this.style = 0;
            }
        }

    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getPostScriptName() {
        return postScriptName;
    }

    public void setPostScriptName(String postScriptName) {
        this.postScriptName = postScriptName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getSubfamilyName() {
        return subfamilyName;
    }

    public void setSubfamilyName(String subfamilyName) {
        this.subfamilyName = subfamilyName;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public String toString() {
        // The style is not included in the text.
        TextBuilder2 sb = (new TextBuilder2());
        sb.appendLine(StringUtils.concat(new String[]{"FullFontName: ", this.fullName}));
        sb.appendLine(StringUtils.concat(new String[]{"PostScriptName: ", this.postScriptName}));
        sb.appendLine(StringUtils.concat(new String[]{"FamilyName: ", this.familyName}));
        sb.appendLine(StringUtils.concat(new String[]{"SubfamilyName: ", this.subfamilyName}));
        return sb.toString();
    }

    private void applyStyleWords() {
        String s = this.subfamilyName;
        if (StringUtils.contains(s, " ")) {
            String[] words = StringUtils.split(s, ' ');

            for (int i = 0, loopTo = words.length; i < loopTo; i++) {
                if (i == 0) {
                    // The first word assigns, dropping any earlier value, and later words OR in;
                    // "Bold Italic" gives fromStyleWord("Bold") | fromStyleWord("Italic").
                    this.style = FontStyleLookup.fromStyleWord(words[i]);
                } else {
                    this.style |= FontStyleLookup.fromStyleWord(words[i]);
                }
            }
        }
    }
}
