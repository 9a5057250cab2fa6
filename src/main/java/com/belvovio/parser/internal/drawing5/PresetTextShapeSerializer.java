/*
 * Moves preset text-shape data between a TextParagraphFormat and a PresetGeometry. Loading copies
 * in the adjust list, its name index and the preset kind, and saving writes them back out.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresetGeometry;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;

class PresetTextShapeSerializer {
    public static void loadFrom(TextParagraphFormat tf, PresetGeometry pg) {
        if (pg != null) {
            // A one-element array lets readItems hand back a replacement dictionary, which is then
            // copied into the format.
            Dictionary[] indexByName = new Dictionary[]{tf.indexByName};
            tf.items = SegmentMode.readItems(pg.getAvList(), null, indexByName);
            tf.indexByName = indexByName[0];
            tf.setKind(pg.getPreset());
        }
    }

    public static void saveTo(TextParagraphFormat tf, DelegateCallback<PresetGeometry> pgCreator, WriterContext loadOptions) {
        // Kind -1 means no preset, so no geometry is created.
        if (tf.getKind() != -1) {
            PresetGeometry pg = (PresetGeometry) pgCreator.invoke();
            SegmentMode.writeGuides(tf.items, pg.addAvList());
            // For kind 41 the adjust guides are still written, but the preset is left unset and a
            // warning is raised instead.
            if (tf.getKind() == 41) {
                loadOptions.warn("PPT serialization of the presetTextShape of type TextShapeType.Custom is not implemented yet.", 2);
            } else {
                pg.setPreset(tf.getKind());
            }

        }
    }
}
