package com.belvovio.parser.internal.c.a.n.internal.css;

import com.belvovio.parser.internal.encoding2.TextBuffer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.RuntimeInfo;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.core.ported.net.internal.types.ElementCaster;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Style collection.
 */
public final class CssStyle {
    /**
     * Never null after construction; every accessor and equals rely on it.
     */
    private PropertyMap properties;

    public CssStyle() {
        this.properties = new PropertyMap();
    }

    /**
     * Reads property by key.
     *
     * @param key property key
     * @return property value
     */
    public String getProperty(int key) {
        // Returns null when the key was never written. Any int is accepted, including ids with no
        // registered name.
        return this.readProperty(key);
    }

    /**
     * Writes property by key.
     *
     * @param key   property key
     * @param value property value
     */
    public void setProperty(int key, String value) {
        // Writing an existing key replaces its value but keeps its original position in the output
        // order.
        this.writeProperty(key, value);
    }

    public String getBackgroundColor() {
        // Id 0 is the same id CssProperty registers as "background-color".
        return this.readProperty(0);
    }

    public void setBackgroundColor(String value) {
        this.writeProperty(0, value);
    }

    /**
     * Gets "background-image" CSS property. The property contains URL to image.
     *
     * @return URL to image
     */
    public String getBackgroundImage() {
        return this.readProperty(1);
    }

    /**
     * Sets "background-image" CSS property. The property contains URL to image.
     *
     * @param value URL to image
     */
    public void setBackgroundImage(String value) {
        this.writeProperty(1, value);
    }

    /**
     * Gets "border-collapse" CSS property.Mainly used for tables.
     *
     * @return border collapse setting
     */
    public String getBorderCollapse() {
        return this.readProperty(2);
    }

    /**
     * Sets "border-collapse" CSS property.Mainly used for tables.
     *
     * @param value border collapse setting
     */
    public void setBorderCollapse(String value) {
        this.writeProperty(2, value);
    }

    /**
     * Gets "border-color" CSS property.
     *
     * @return border color
     */
    public String getBorderColor() {
        return this.readProperty(3);
    }

    /**
     * Sets "border-color" CSS property.
     *
     * @param value border color
     */
    public void setBorderColor(String value) {
        this.writeProperty(3, value);
    }

    /**
     * Gets "border-style" CSS property.
     *
     * @return border style
     */
    public String getBorderStyle() {
        return this.readProperty(4);
    }

    /**
     * Sets "border-style" CSS property.
     *
     * @param value border style
     */
    public void setBorderStyle(String value) {
        this.writeProperty(4, value);
    }

    /**
     * Gets "border-width" CSS property.
     *
     * @return border width
     */
    public String getBorderWidth() {
        return this.readProperty(5);
    }

    /**
     * Sets "border-width" CSS property.
     *
     * @param value border width
     */
    public void setBorderWidth(String value) {
        this.writeProperty(5, value);
    }

    public String getColor() {
        return this.readProperty(11);
    }

    public void setColor(String value) {
        this.writeProperty(11, value);
    }

    public String getCursor() {
        return this.readProperty(21);
    }

    public void setCursor(String value) {
        this.writeProperty(21, value);
    }

    /**
     * Gets "direction" CSS property
     *
     * @return direction value
     */
    public String getDirection() {
        return this.readProperty(22);
    }

    /**
     * Sets "direction" CSS property.
     *
     * @param value direction value
     */
    public void setDirection(String value) {
        this.writeProperty(22, value);
    }

    /**
     * Gets property "display".
     *
     * @return display value
     */
    public String getDisplay() {
        return this.readProperty(23);
    }

    /**
     * Sets property "display".
     *
     * @param value display value
     */
    public void setDisplay(String value) {
        this.writeProperty(23, value);
    }

    /**
     * Gets "filter" CSS property.
     *
     * @return filter value
     */
    public String getFilter() {
        return this.readProperty(24);
    }

    /**
     * Sets "filter" CSS property.
     *
     * @param value filter value
     */
    public void setFilter(String value) {
        this.writeProperty(24, value);
    }

    public String getFontFamily() {
        return this.readProperty(12);
    }

    public void setFontFamily(String value) {
        this.writeProperty(12, value);
    }

    /**
     * Gets "font-size" CSS property.
     *
     * @return font-size value
     */
    public String getFontSize() {
        return this.readProperty(13);
    }

    /**
     * Sets "font-size" CSS property.
     *
     * @param value font-size value
     */
    public void setFontSize(String value) {
        this.writeProperty(13, value);
    }

    /**
     * Gets "font-style" CSS property.
     *
     * @return font-style value
     */
    public String getFontStyle() {
        return this.readProperty(14);
    }

    /**
     * Sets "font-style" CSS property.
     *
     * @param value font-style value
     */
    public void setFontStyle(String value) {
        this.writeProperty(14, value);
    }

    /**
     * Gets "font-variant" CSS property.
     *
     * @return font-variant value
     */
    public String getFontVariant() {
        return this.readProperty(25);
    }

    /**
     * Sets "font-variant" CSS property.
     *
     * @param value font-variant value
     */
    public void setFontVariant(String value) {
        this.writeProperty(25, value);
    }

    public String getFontWeight() {
        return this.readProperty(15);
    }

    public void setFontWeight(String value) {
        this.writeProperty(15, value);
    }

    /**
     * Gets "height" CSS property. Property provides height for the element.
     *
     * @return height value
     */
    public String getHeight() {
        return this.readProperty(16);
    }

    /**
     * Sets "height" CSS property. Property provides height for the element.
     *
     * @param value height value
     */
    public void setHeight(String value) {
        this.writeProperty(16, value);
    }

    public String getLeft() {
        return this.readProperty(26);
    }

    public void setLeft(String value) {
        this.writeProperty(26, value);
    }

    /**
     * Gets "list-style-image" CSS property.Mainly used for &lt;li&gt; elements in lists.
     *
     * @return image value
     */
    public String getListStyleImage() {
        return this.readProperty(19);
    }

    /**
     * Sets "list-style-image" CSS property.Mainly used for &lt;li&gt; elements in lists.
     *
     * @param value image value
     */
    public void setListStyleImage(String value) {
        this.writeProperty(19, value);
    }

    /**
     * Gets "list-style-type" CSS property.Mainly used for &lt;li&gt; elements in lists.
     *
     * @return list style value
     */
    public String getListStyleType() {
        return this.readProperty(20);
    }

    /**
     * Sets "list-style-type" CSS property.Mainly used for &lt;li&gt; elements in lists.
     *
     * @param value list style value
     */

    public void setListStyleType(String value) {
        this.writeProperty(20, value);
    }

    /**
     * Gets "margin" CSS property.
     *
     * @return margin value
     */
    public String getMargin() {
        return this.readProperty(28);
    }

    /**
     * Sets "margin" CSS property.
     *
     * @param value margin value
     */
    public void setMargin(String value) {
        this.writeProperty(28, value);
    }

    public String getMarginBottom() {
        return this.readProperty(29);
    }

    public void setMarginBottom(String value) {
        this.writeProperty(29, value);
    }

    public String getMarginLeft() {
        return this.readProperty(30);
    }

    public void setMarginLeft(String value) {
        this.writeProperty(30, value);
    }

    public String getMarginRight() {
        return this.readProperty(31);
    }

    public void setMarginRight(String value) {
        this.writeProperty(31, value);
    }

    public String getMarginTop() {
        return this.readProperty(32);
    }

    public void setMarginTop(String value) {
        this.writeProperty(32, value);
    }

    /**
     * Gets "overflow-x" CSS property.
     *
     * @return overflow-x value
     */
    public String getOverflowX() {
        return this.readProperty(35);
    }

    /**
     * Sets "overflow-x" CSS property.
     *
     * @param value overflow-x value
     */
    public void setOverflowX(String value) {
        this.writeProperty(35, value);
    }

    /**
     * Gets "overflow-y" CSS property.
     *
     * @return overflow-y value
     */
    public String getOverflowY() {
        return this.readProperty(36);
    }

    /**
     * Sets "overflow-y" CSS property.
     *
     * @param value overflow-y value
     */
    public void setOverflowY(String value) {
        this.writeProperty(36, value);
    }

    public String getOverflow() {
        return this.readProperty(34);
    }

    public void setOverflow(String value) {
        this.writeProperty(34, value);
    }

    /**
     * Gets "padding" CSS property.
     *
     * @return padding value
     */
    public String getPadding() {
        return this.readProperty(37);
    }

    /**
     * Sets "padding" CSS property.
     *
     * @param value padding value
     */
    public void setPadding(String value) {
        this.writeProperty(37, value);
    }

    /**
     * Gets "padding-bottom" CSS property.
     *
     * @return padding-bottom value
     */
    public String getPaddingBottom() {
        return this.readProperty(38);
    }

    /**
     * Sets "padding-bottom" CSS property.
     *
     * @param value padding-bottom value
     */
    public void setPaddingBottom(String value) {
        this.writeProperty(38, value);
    }

    /**
     * Gets "padding-left" CSS property.
     *
     * @return padding-left value
     */
    public String getPaddingLeft() {
        return this.readProperty(39);
    }

    /**
     * Sets "padding-left" CSS property.
     *
     * @param value padding-left value
     */
    public void setPaddingLeft(String value) {
        this.writeProperty(39, value);
    }

    /**
     * Gets "padding-right" CSS property.
     *
     * @return padding-right value
     */
    public String getPaddingRight() {
        return this.readProperty(40);
    }

    /**
     * Sets "padding-right" CSS property.
     *
     * @param value padding-right value
     */
    public void setPaddingRight(String value) {
        this.writeProperty(40, value);
    }

    /**
     * Gets "padding-top" CSS property.
     *
     * @return padding-top value
     */
    public String getPaddingTop() {
        return this.readProperty(41);
    }

    /**
     * Sets "padding-top" CSS property.
     *
     * @param value padding-top value
     */
    public void setPaddingTop(String value) {
        this.writeProperty(41, value);
    }

    /**
     * Gets "position" CSS property. Describes element position type.
     *
     * @return position value
     */
    public String getPosition() {
        return this.readProperty(43);
    }

    /**
     * Sets "position" CSS property. Describes element position type.
     *
     * @param value position value
     */
    public void setPosition(String value) {
        this.writeProperty(43, value);
    }

    public String getTextAlign() {
        return this.readProperty(44);
    }

    public void setTextAlign(String value) {
        this.writeProperty(44, value);
    }

    public String getTextDecoration() {
        return this.readProperty(17);
    }

    public void setTextDecoration(String value) {
        this.writeProperty(17, value);
    }

    /**
     * Gets "text-overflow" CSS property.
     * @return text-overflow value
     */
    public String getTextOverflow() {
        return this.readProperty(46);
    }
    /**
     * Sets "text-overflow" CSS property.
     * @param value text-overflow value
     */
    public void setTextOverflow(String value) {
        this.writeProperty(46, value);
    }

    public String getTop() {
        return this.readProperty(47);
    }

    public void setTop(String value) {
        this.writeProperty(47, value);
    }

    public String getVerticalAlign() {
        return this.readProperty(45);
    }

    public void setVerticalAlign(String value) {
        this.writeProperty(45, value);
    }

    /**
     * Gets "visibility" CSS property.
     *
     * @return visibility value
     */
    public String getVisibility() {
        return this.readProperty(48);
    }

    /**
     * Sets "visibility" CSS property.
     *
     * @param value visibility value
     */
    public void setVisibility(String value) {
        this.writeProperty(48, value);
    }

    /**
     * Gets "width" CSS property. Setup element width.
     *
     * @return width value
     */
    public String getWidth() {
        return this.readProperty(18);
    }

    /**
     * Sets "width" CSS property. Setup element width.
     *
     * @param value width value
     */
    public void setWidth(String value) {
        this.writeProperty(18, value);
    }

    public String getWhiteSpace() {
        return this.readProperty(49);
    }

    public void setWhiteSpace(String value) {
        this.writeProperty(49, value);
    }

    /**
     * Gets "z-index" CSS property. Z order of an element.
     *
     * @return z-index value
     */
    public String getZIndex() {
        return this.readProperty(50);
    }

    /**
     * Sets "z-index" CSS property. Z order of an element.
     *
     * @param value z-index value
     */
    public void setZIndex(String value) {
        this.writeProperty(50, value);
    }

    /**
     * The four prefixed transform ids (53 to 56) and the plain one (57) are separate entries, so
     * setting one never sets the others.
     */
    public String getMozTransform() {
        return this.readProperty(54);
    }

    public void setMozTransform(String value) {
        this.writeProperty(54, value);
    }

    public String getMsTransform() {
        return this.readProperty(55);
    }

    public void setMsTransform(String value) {
        this.writeProperty(55, value);
    }

    public String getOTransform() {
        return this.readProperty(56);
    }

    public void setOTransform(String value) {
        this.writeProperty(56, value);
    }

    public String getWebkitTransform() {
        return this.readProperty(53);
    }

    public void setWebkitTransform(String value) {
        this.writeProperty(53, value);
    }

    public String getTransform() {
        return this.readProperty(57);
    }

    public void setTransform(String value) {
        this.writeProperty(57, value);
    }

    /**
     * All typed getters go through here, so a missing property always reads as null.
     */
    private String readProperty(int key) {
        return this.properties.get(key);
    }

    /**
     * Values are stored as given. A null value still adds the key, so size() counts it and toCss
     * emits it.
     */
    private void writeProperty(int key, String value) {
        this.properties.put(key, value);
    }

    @Override
    public boolean equals(Object obj) {
        // A non-CssStyle or null argument casts to null, and sameAs then returns false.
        return sameAs(ElementCaster.castOrNull(obj, CssStyle.class));
    }

    @Override
    public int hashCode() {
        // Consistent with equals, because both are delegated to the property map.
        return this.properties.hashCode();
    }

    /**
     * Two styles are equal when they hold the same ids with the same values. Insertion order is
     * ignored.
     */
    public boolean sameAs(CssStyle style) {
        if (AnnotationTypes.referenceEquals(null, style)) {
            return false;
        }
        if (AnnotationTypes.referenceEquals(this, style)) {
            return true;
        }
        // Cheap rejection first. The cached hash is recomputed only for a map that has been
        // written since its last hash.
        if (this.properties.hashCode() != style.properties.hashCode()) {
            return false;
        }
        return this.properties.equals(style.properties);
    }

    public String toCss() {
        // An empty style yields an empty string rather than an empty declaration list.
        if (this.properties.size() == 0) {
            return StringHelper.EMPTY;
        }
        TextBuffer sb = new TextBuffer();
        for (Map.Entry<Integer, String> prop : this.properties) {
            // Output has no spaces or newlines, for example ids 11 and 13 give
            // "color:red;font-size:12px;". An id with no registered name prints whatever nameOf
            // returns for it, which is null.
            sb.appendFormat("{0}:{1};", new Object[]{
                    CssProperty.nameOf(prop.getKey()),
                    prop.getValue()
            });
        }
        return sb.toString();
    }

    /**
     * The selector is used exactly as passed, so callers add any leading dot themselves.
     */
    public String toCssRule(String cssClass) {
        if (this.properties.size() == 0) {
            return StringHelper.EMPTY;
        }
        TextBuffer sb = new TextBuffer();
        // Produces "sel {" followed by one tab-indented "name: value;" line per property and a
        // closing "}" line. No rule is written for an empty style.
        sb.appendLine(StringHelper.concat(new String[]{cssClass, " {"}));
        {
            for (Map.Entry<Integer, String> prop : this.properties) {
                sb.appendFormat("\t{0}: {1};{2}", new Object[]{
                        CssProperty.nameOf(prop.getKey()),
                        prop.getValue(),
                        RuntimeInfo.getNewLine()
                });
            }
        }
        sb.appendLine("}");
        return sb.toString();
    }

    /**
     * A LinkedHashMap wrapper that caches its hash code. The dirty flag marks the cache as stale
     * after any put.
     */
    private static class PropertyMap implements Iterable<Map.Entry<Integer, String>> {
        private Map<Integer, String> map;
        private boolean dirty;
        private int hashCode;

        public PropertyMap() {
            this.map = new LinkedHashMap<Integer, String>();
            // The map starts empty, so the cached hash of 0 is already correct and no recompute is
            // needed.
            this.dirty = false;
        }

        public void put(int key, String value) {
            this.map.put(key, value);
            // Any write, even one that stores an equal value, forces the next hashCode call to
            // recompute.
            this.dirty = true;
        }

        public String get(int key) {
            if (this.map.containsKey(key)) {
                return this.map.get(key);
            }
            return null;
        }

        public int size() {
            return this.map.size();
        }

        @Override
        public Iterator<Map.Entry<Integer, String>> iterator() {
            return this.map.entrySet().iterator();
        }

        @Override
        public boolean equals(Object obj) {
            PropertyMap pm = ElementCaster.castOrNull(obj, PropertyMap.class);
            if (AnnotationTypes.referenceEquals(null, pm)) {
                return false;
            }
            // Unequal hashes prove the maps differ. Equal hashes still need the entry-by-entry
            // check below.
            if (this.hashCode() != pm.hashCode()) {
                return false;
            }

            // Sizes are compared first, so checking only this map's keys covers both maps. A stored
            // null value matches only a null value.
            if (this.map.size() != pm.map.size()) {
                return false;
            }
            for (Map.Entry<Integer, String> kv1 : this.map.entrySet()) {
                if (!pm.map.containsKey(kv1.getKey()) || !Objects.equals(kv1.getValue(), pm.map.get(kv1.getKey()))) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            // The hash is cached and recomputed only after a property was written.
            if (this.dirty) {
                int hash = 0;
                for (Map.Entry<Integer, String> kv : this.map.entrySet()) {
                    // XOR makes the hash independent of insertion order. Key and value are XORed
                    // together, so for example the pairs (1,"a") and ("a"-hash,1)-style collisions
                    // are possible and cancel out. A null value hashes as 0.
                    hash ^= kv.getKey().hashCode() ^ Objects.hashCode(kv.getValue());
                }
                this.hashCode = hash;
                this.dirty = false;
            }

            return this.hashCode;
        }
    }
}
