/*
 * Holds a layer name and its text as a value object. Equality and hashing both use these two
 * strings. getName renders the pair as two tagged lines, using the layer-name and layer-text keys
 * from XmpKeys as element names.
 */
package com.belvovio.parser.internal.vendor.imaging.core.internal.photoshop;

import com.belvovio.parser.internal.vendor.imaging.core.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.names.NamedBase;
import com.belvovio.parser.internal.barcode.core.Equatable;
import com.belvovio.parser.internal.vendor.imaging.core.internal.runtime.ObjectUtils;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.vendor.imaging.core.internal.util.TypeUtils;

public class TextLayer extends NamedBase implements Equatable<TextLayer> {
    private String layerName;
    private String layerText;

    public TextLayer(String layerName, String layerText) {
        setLayerName(layerName);
        setLayerText(layerText);
    }

    public TextLayer() {
        this(null, null);
    }

    public final String getLayerName() {
        return layerName;
    }

    public final void setLayerName(String value) {
        layerName = value;
    }

    public final String getLayerText() {
        return layerText;
    }

    public final void setLayerText(String value) {
        layerText = value;
    }

    @Override
    public String getName() {
        BitStringBuilder stringBuilder = new BitStringBuilder();

        // Each call expands to one line, with the key as the opening and closing tag. For example,
        // name "Title" and text "Hi" give "<photoshop:layername>Title</photoshop:layername>" and
        // "<photoshop:layertext>Hi</photoshop:layertext>", each followed by '\n'.
        stringBuilder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{XmpKeys.LAYER_NAME, getLayerName(), '\n'});
        stringBuilder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{XmpKeys.LAYER_TEXT, getLayerText(), '\n'});

        return stringBuilder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        // tryCast gives the argument as a TextLayer, or null for another type, and isEqualTo then
        // returns false for null.
        return isEqualTo(TypeUtils.tryCast(obj, TextLayer.class));
    }

    public final boolean isEqualTo(TextLayer other) {
        // Checking for null first keeps the later calls on other from failing.
        if (ObjectUtils.isSameReference(null, other)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, other)) {
            return true;
        }

        return StringUtils.areEqual(getLayerName(), other.getLayerName()) &&
                StringUtils.areEqual(getLayerText(), other.getLayerText());
    }

    @Override
    public int hashCode() {
        // A null string counts as 0. For example, a null name and the text "a" give (0 * 397) ^ 97
        // = 97, and if both are null the result is 0.
        int hashCode = getLayerName() != null ? getLayerName().hashCode() : 0;
        hashCode = (hashCode * 397) ^ (getLayerText() != null ? getLayerText().hashCode() : 0);
        return hashCode;
    }
}
