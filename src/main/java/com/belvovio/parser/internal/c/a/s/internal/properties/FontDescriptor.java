/*
 * Captures a node's font-related property values and turns them into a font lookup. create reads
 * eight property slots from an ElementNode. matchFonts translates the weight and style ids into a
 * numeric weight and a style name before calling a FontMatcher. equals and hashCode both cover all
 * eight captured values, so equal descriptors hash alike. The hash is computed once and cached,
 * which relies on the fields not changing after construction.
 */
package com.belvovio.parser.internal.c.a.s.internal.properties;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.css.FontFace;
import com.belvovio.parser.internal.c.a.s.internal.css.FontMetrics;
import com.belvovio.parser.internal.c.a.s.internal.fonts.FontMatcher;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.ObjectHelper;
import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;

public class FontDescriptor {
    /**
     * Set once in the constructor from the node's property value, and part of both equality and
     * the hash.
     */
    public final com.belvovio.parser.internal.c.a.s.internal.css.FontFace fontFace;

    public final com.belvovio.parser.internal.c.a.s.internal.css.FontMetrics fontMetrics;
    private ValueList family;
    private final PropertyKey sizeValue;
    private final PropertyKey variantValue;
    private final PropertyKey styleValue;
    private final PropertyKey stretchValue;
    private final PropertyKey weightValue;
    /**
     * -1 marks the hash as not yet computed; a computed hash that happens to equal -1 is simply
     * recomputed on each call, with the same result.
     */
    private int hashCodeCache = -1;

    private FontDescriptor(ValueList family, PropertyKey size, PropertyKey variant, PropertyKey style,
            PropertyKey stretch, PropertyKey weight, FontFace fontFace1, FontMetrics fontMetrics1) {
        this.family = family;
        sizeValue = size;
        variantValue = variant;
        styleValue = style;
        stretchValue = stretch;
        weightValue = weight;
        fontFace = fontFace1;
        fontMetrics = fontMetrics1;
    }

    public static FontDescriptor create(ElementNode node) {
        // Each slot is cast to the type this class expects, so a value of another type raises
        // ClassCastException here rather than later.
        ValueList family = (ValueList) node.getPropertyValue(101);
        PropertyKey size = (PropertyKey) node.getPropertyValue(102);
        PropertyKey variant = (PropertyKey) node.getPropertyValue(105);
        PropertyKey style = (PropertyKey) node.getPropertyValue(106);
        PropertyKey stretch = (PropertyKey) node.getPropertyValue(107);
        PropertyKey weight = (PropertyKey) node.getPropertyValue(108);
        // These two slots are converted through the value's own accessors instead of being cast.
        FontMetrics fontMetrics1 = node.getPropertyValue(104).asDimension();
        FontFace fontFace1 = node.getPropertyValue(103).asValue();
        return new FontDescriptor(family, size, variant, style, stretch, weight, fontFace1, fontMetrics1);

    }

    private String[] getFamilyNames() {
        // Formats each item of the family list in order, so the matcher receives names in the
        // list's order; an empty list gives an empty array.
        List list = family.getItems();
        String[] names = new String[list.size()];
        for (int i = 0, cnt = list.size(); i < cnt; ++i) {
            names[i] = ((PropertyValue) list.get_Item(i)).format();
        }
        return names;
    }

    /**
     * Gets the PropertyId of font style.
     *
     * @return PropertyId of font style.
     *
     */
    public final int getStyle() {
        return styleValue.getId();
    }

    /**
     * Gets the PropertyId of font stretch.
     *
     * @return PropertyId of font stretch.
     *
     */
    public final int getStretch() {
        return stretchValue.getId();
    }

    /**
     * Gets the PropertyId of font weight.
     *
     * @return PropertyId of font weight.
     *
     */
    public final int getWeight() {
        return weightValue.getId();
    }

    /**
     * Finds the matching fonts that fit the font descriptor.
     *
     * @param matcher Font matcher.
     * @return Array of the matched fonts.
     *
     */
    public final com.belvovio.parser.internal.c.a.s.internal.fonts.FontMatch[] matchFonts(FontMatcher matcher) {
        // Weight starts at 400, which any id outside the nine listed cases keeps; the listed ids
        // map in steps of 100, so id 169 gives 100 and id 175 gives 700.
        int weight = 400;
        switch (weightValue.getId()) {
            case 169:
                weight = 100;
                break;
            case 170:
                weight = 200;
                break;
            case 171:
                weight = 300;
                break;
            case 172:
                weight = 400;
                break;
            case 173:
                weight = 500;
                break;
            case 174:
                weight = 600;
                break;
            case 175:
                weight = 700;
                break;
            case 176:
                weight = 800;
                break;
            case 177:
                weight = 900;
                break;
        }

        String style = null;
        // Ids 164 to 166 get their own names, while id 163 and every unlisted id fall through to
        // "normal".
        switch (styleValue.getId()) {
            case 164:
                style = "italic";
                break;
            case 165:
                style = "oblique";
                break;
            case 166:
                style = "backslant";
                break;
            case 163:
            default:
                style = "normal";
                break;
        }

        // Stretch is passed on as the raw property id, unlike weight and style, which are
        // translated first.
        int stretch = stretchValue.getId();
        return matcher.match(getFamilyNames(), style, weight, stretch);
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        FontDescriptor that = ObjectCasts.<FontDescriptor>castTo(obj, FontDescriptor.class);
        if (that == null)
            return false;
        // Compares all eight fields with a null-tolerant helper; the order differs from the hash
        // order but does not change the result.
        return ObjectHelper.objectsEqual(family, that.family)
                && ObjectHelper.objectsEqual(sizeValue, that.sizeValue)
                && ObjectHelper.objectsEqual(fontFace, that.fontFace)
                && ObjectHelper.objectsEqual(fontMetrics, that.fontMetrics)
                && ObjectHelper.objectsEqual(variantValue, that.variantValue)
                && ObjectHelper.objectsEqual(styleValue, that.styleValue)
                && ObjectHelper.objectsEqual(stretchValue, that.stretchValue)
                && ObjectHelper.objectsEqual(weightValue, that.weightValue);
    }

    @Override
    public final int hashCode() {
        if (hashCodeCache == -1) {
            // Multiply-add with 17 and 37 over the same eight fields that equals compares, so
            // equal descriptors get equal hashes.
            int hash = 17;
            hash = 37 * hash + ObjectHelper.objectHashCode(fontFace);
            hash = 37 * hash + ObjectHelper.objectHashCode(fontMetrics);
            hash = 37 * hash + ObjectHelper.objectHashCode(family);
            hash = 37 * hash + ObjectHelper.objectHashCode(sizeValue);
            hash = 37 * hash + ObjectHelper.objectHashCode(variantValue);
            hash = 37 * hash + ObjectHelper.objectHashCode(styleValue);
            hash = 37 * hash + ObjectHelper.objectHashCode(stretchValue);

            hash = 37 * hash + ObjectHelper.objectHashCode(weightValue);
            hashCodeCache = hash;
        }

        return hashCodeCache;
    }
}
