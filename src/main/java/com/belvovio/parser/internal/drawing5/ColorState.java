/*
 * Holds one color, and when it changes, asks the associated color format to initialize itself if
 * that format is a PVIObject.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.office.slides.drawing5.internal.util.ObjectEquality;

class ColorState extends XmlNodeListIterator {
    private Color2 colorData = new Color2();
    private IColorFormat colorFormat;

    public ColorState(IColorFormat colorFormat) {
        this.colorFormat = colorFormat;
    }

    public final Color2 getColorData() {
        return colorData;
    }

    public final void setColorData(Color2 value) {
        // An equal value is ignored and fires no notification. A change is copied into the
        // existing colorData instance, so references already obtained from getColorData see the
        // new color.
        if (!ObjectEquality.areEqual(colorData.getValue(), value.getValue())) {
            value.copyTo(colorData);
            notifyColorChanged();
        }
    }

    private void notifyColorChanged() {
        if (ObjectCasts.isInstanceOf(colorFormat, PVIObject.class)) {
            ((PVIObject) colorFormat).ensureInitialized();
        }
    }
}
