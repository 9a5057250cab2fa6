/*
 * Holds one optional extension element and a version counter that rises on each change. Each
 * change also asks the text frame format to initialize itself when it is a PVIObject. Callers can
 * compare getVersion values to detect edits.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;

class FillFormat2 extends BaseEffect {
    private ExtensionBase dataLabels;
    private ITextFrameFormat textFrameFormat;
    private long version;

    FillFormat2(ITextFrameFormat textFrameFormat) {
        this.textFrameFormat = textFrameFormat;
    }

    final ExtensionBase getDataLabels() {
        return dataLabels;
    }

    final void setDataLabels(ExtensionBase value) {
        dataLabels = value;
        notifyChanged();
    }

    final void copyFrom(FillFormat2 t) 
    {
        // A source without the element leaves this object's element as it is, yet the version
        // still advances.
        if (t.dataLabels != null)
        {
            dataLabels = t.dataLabels.deepClone();
        }

        notifyChanged();
    }

    final boolean hasDataLabels()
    {
        return dataLabels != null;
    }

    private void notifyChanged() 
    {
        ++version;
        if (ObjectCasts.isInstanceOf(textFrameFormat, PVIObject.class))
        {
            ((PVIObject)textFrameFormat).ensureInitialized();
        }
    }

    final long getVersion() 
    {
        return version;
    }
}
