/*
 * Loads a color scheme and its color mapping into an IExtraColorScheme from markup data. It does
 * this either at once or deferred through callbacks.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorScheme2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorSchemeAndMap;

class ColorSchemeApplier {
    /**
     * Null data leaves the scheme untouched.
     */
    static void applyColorScheme(IExtraColorScheme scheme, ColorSchemeAndMap data) {
        if (data == null)
            return;

        ColorSchemeReader.read(scheme.getColorScheme(), data.getColorScheme());
        ColorMappingReader.read(((ExtraColorScheme) scheme).getColorMapping(), data.getColorMap());
    }

    /**
     * The momento callback is invoked once and its result captured. The mapping receives a new
     * callback that builds the color map from that saved result only when invoked. Its id joins
     * the momento's identity hash with a fixed string, tying the id to that momento instance.
     */
    static void applyColorSchemeDelayed(IExtraColorScheme scheme, DelegateCallback<ColorSchemeAndMap> momento) {
        if (scheme == null)
            return;

        final ColorSchemeAndMap saved_momento = momento.invoke();
        ColorSchemeReader.readDelayed(scheme.getColorScheme(), saved_momento.getColorScheme());
        ColorMappingReader.read(((ExtraColorScheme) scheme).getColorMapping(), new DelegateCallback() {

            @Override
            public String getDelegateId() {
                return System.identityHashCode(saved_momento) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser." + "a_CT_ColorSchemeAndMappingElementData.AddClrMap()";
            }

            public ColorScheme2 getColorScheme() {
                return saved_momento.createColorMap();
            }

            @Override
            public Object invoke() {
                return getColorScheme();
            }
        });
    }
}
