/*
 * Holds a font's name strings and, when built from a BooleanItem, derives a numeric weight from
 * them. The subfamily name is tried against AsciiString's weight table, then as a FontWeight
 * constant, then word by word. If that fails or the subfamily is empty, the part after '-' in the
 * PostScript name is used, or else 0. The setters only store values, so changing a name later
 * leaves the weight as it was.
 */
package com.belvovio.parser.internal.imaging.internal.fonts;

import com.belvovio.parser.internal.c.a.p.internal.core.FontWeight;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fontstyles.AsciiString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonttables.BooleanItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.lang.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.lang.RenderingContext;

import java.io.Serializable;
import java.util.HashMap;

@RenderingContext
public final class FontNameRecord implements Serializable {
    private String fullFontName;
    private String postScriptName;
    private String familyName;
    private String subfamilyName;
    /**
     * Stays 0 after the no-argument constructor, and in the constructor when no rule assigns a
     * different value.
     */
    private int weight;

    public FontNameRecord() {
    }

    public FontNameRecord(BooleanItem nameRecord) {
        this.fullFontName = nameRecord.getFullFontName();
        this.postScriptName = nameRecord.getPostScriptName();
        this.familyName = nameRecord.getFamilyName();
        this.subfamilyName = nameRecord.getSubfamilyName();

        if (!TextRun.isNullOrEmpty(subfamilyName)) {
            HashMap<String, Integer> fontWeightsDict = AsciiString.getWeightsByName();
            // An exact table match takes priority, so a name found there never reaches the enum
            // parse or the word split.
            if (fontWeightsDict.containsKey(subfamilyName)) {
                weight = fontWeightsDict.get(subfamilyName);
            } else if (!subfamilyName.contains(" ")) {
                try {
                    // A single word is tried as a FontWeight constant and the result is cast to
                    // int. Any RuntimeException from the lookup falls through to the PostScript
                    // suffix.
                    weight = (int) EnumBase.parse(FontWeight.class, subfamilyName);
                } catch (RuntimeException e) {
                    // fall back to the suffix of the PostScript name, e.g. "Name-Bold"
                    weight = TextRun.contains(postScriptName, "-") ? AsciiString.parseWeight(TextRun.split(postScriptName, '-')[1]) : 0;
                }
            } else {
                // Multi-word names such as "Bold Italic" reach here.
                computeWeightFromSubfamily();
            }
        } else {
            // With no usable subfamily, "Name-Bold" passes "Bold" to AsciiString.parseWeight. Only
            // the second piece of the split is used, so "A-B-C" gives "B", and a name without '-'
            // gives 0.
            weight = TextRun.contains(postScriptName, "-") ? AsciiString.parseWeight(TextRun.split(postScriptName, '-')[1]) : 0;
        }
    }

    public String getFullFontName() {
        return fullFontName;
    }

    public void setFullFontName(String value) {
        fullFontName = value;
    }

    public String getPostScriptName() {
        return postScriptName;
    }

    public void setPostScriptName(String value) {
        postScriptName = value;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String value) {
        familyName = value;
    }

    public String getSubfamilyName() {
        return subfamilyName;
    }

    public void setSubfamilyName(String value) {
        subfamilyName = value;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int value) {
        weight = value;
    }

    /**
     * Lists the four names, one per line; the weight is not included.
     */
    @Override
    public String toString() {
        TextStyle sb = new TextStyle();
        sb.appendLine(TextRun.concat(new String[]{"FullFontName: ", fullFontName}));
        sb.appendLine(TextRun.concat(new String[]{"PostScriptName: ", postScriptName}));
        sb.appendLine(TextRun.concat(new String[]{"FamilyName: ", familyName}));
        sb.appendLine(TextRun.concat(new String[]{"SubfamilyName: ", subfamilyName}));
        return sb.toString();
    }

    // Combines the flags of each space-separated word of the subfamily name.
    private void computeWeightFromSubfamily() {
        String input = subfamilyName;
        if (TextRun.contains(input, " ")) {
            String[] styles = TextRun.split(input, ' ');
            for (int i = 0, s_length = styles.length; i < s_length; i++) {
                if (i == 0) {
                    // The first word assigns rather than ORs, so any earlier weight is discarded;
                    // "Bold Italic" yields parseWeightFlags("Bold") | parseWeightFlags("Italic").
                    weight = AsciiString.parseWeightFlags(styles[i]);
                } else {
                    weight |= AsciiString.parseWeightFlags(styles[i]);
                }
            }
        }
    }
}
