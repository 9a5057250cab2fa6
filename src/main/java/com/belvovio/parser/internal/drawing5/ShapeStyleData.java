/*
 * Plain holder of a shape's display state: visibility and selection flags, name, alternative text,
 * description, z-order, and references to fill, line, effect, text, geometry, picture, scene and
 * hyperlink objects. Each setter stores the value as given, with no validation, copying or change
 * notification. Each getter returns the stored reference.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionListElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExternalLinkUpdate;
import com.belvovio.parser.internal.c.a.s.internal.markup.FormatOverrides;
import com.belvovio.parser.internal.c.a.s.internal.markup.PivotFormats;
import com.belvovio.parser.internal.c.a.s.internal.markup.PivotSource;
import com.belvovio.parser.internal.c.a.s.internal.markup.PrintSettingsElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ProtectionElement;

class ShapeStyleData extends RenderBase {

    /**
     * Both flags default to false, and the string fields default to null until set.
     */
    private boolean selected;
    private boolean hidden;
    private String name;
    /**
     * The format fields use markup element types: fill holds a PivotSource, line a
     * ProtectionElement, effect a PrintSettingsElement and text a PivotFormats, so callers must
     * pass those types.
     */
    private PivotSource fillFormat;
    private ProtectionElement lineFormat;
    private PrintSettingsElement effectFormat;
    private PivotFormats textFormat;
    /**
     * geometry and secondaryGeometry share the ExtensionBase type but are independent; setting one
     * does not touch the other.
     */
    private ExtensionBase geometry;
    private ExtensionBase secondaryGeometry;
    private ExtensionListElement pictureFormat;
    private FormatOverrides sceneFormat;
    private ExternalLinkUpdate hyperlink;
    /**
     * Stored as a signed byte, so only -128 to 127 fit. An int cast to byte wraps, so 200 becomes
     * -56.
     */
    private byte zOrder;
    /**
     * Alternative text and description are separate fields with separate accessors.
     */
    private String alternativeText;
    private String description;


    public final boolean isHidden() {
        return hidden;
    }

    public final void setHidden(boolean value) {
        hidden = value;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final PivotSource getFillFormat() {
        return fillFormat;
    }

    public final void setFillFormat(PivotSource value) {
        fillFormat = value;
    }

    public final ProtectionElement getLineFormat() {
        return lineFormat;
    }

    public final void setLineFormat(ProtectionElement value) {
        lineFormat = value;
    }

    public final PrintSettingsElement getEffectFormat() {
        return effectFormat;
    }

    public final void setEffectFormat(PrintSettingsElement value) {
        effectFormat = value;
    }

    public final PivotFormats getTextFormat() {
        return textFormat;
    }

    public final void setTextFormat(PivotFormats value) {
        textFormat = value;
    }

    public final ExtensionBase getGeometry() {
        return geometry;
    }

    public final void setGeometry(ExtensionBase value) {
        geometry = value;
    }

    public final ExtensionListElement getPictureFormat() {
        return pictureFormat;
    }

    public final void setPictureFormat(ExtensionListElement value) {
        pictureFormat = value;
    }

    public final ExtensionBase getSecondaryGeometry() {
        return secondaryGeometry;
    }

    public final void setSecondaryGeometry(ExtensionBase value) {
        secondaryGeometry = value;
    }

    public final FormatOverrides getSceneFormat() {
        return sceneFormat;
    }

    public final void setSceneFormat(FormatOverrides value) {
        sceneFormat = value;
    }

    public final ExternalLinkUpdate getHyperlink() {
        return hyperlink;
    }

    public final void setHyperlink(ExternalLinkUpdate value) {
        hyperlink = value;
    }

    public final byte getZOrder() {
        return zOrder;
    }

    /**
     * Only records the value; no ordering among shapes changes here.
     */
    public final void setZOrder(byte value) {
        zOrder = value;
    }

    public final String getAlternativeText() {
        return alternativeText;
    }

    public final void setAlternativeText(String value) {
        alternativeText = value;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String value) {
        description = value;
    }


    /**
     * selected is independent of hidden, so a hidden shape can still be marked selected.
     */
    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean value) {
        selected = value;
    }
}
