/*
 * Copies a loaded connector's stored properties onto its drawing model: makes sure the wrapper
 * holds a Connector, sets bounds and the preset geometry, applies fill, line and effect formats,
 * then turns stored adjust values into the geometry's adjust list.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.ValueRecord;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class ConnectorShapeUpdater extends ShapeFormatWriter {
    static void applyShapeOptions(ShapeLoader shape) {
        SlideShapeWrapper wrapper = shape.getHandler();
        ShapeContainer3 shapeContainer = ObjectCasts.tryCast(shape.getDataContainer(), ShapeContainer3.class);
        Connector connector = ObjectCasts.tryCast(wrapper.getComponent(), Connector.class);
        // When the wrapper holds no Connector yet, a new one is created and stored on it, so later
        // calls reuse the same object.
        if (connector == null) {
            connector = shape.getShapes().createConnector();
            wrapper.setComponent(connector);
        }
        applyShapeBounds(shape);
        int index = AdjustConverter.byteToIndex(shapeContainer.getParaProps().getStyleProps());
        connector.getGeometry().setPresetIndex(index);

        FillFormatApplier.applyFillFormat(connector.getFillFormat(), wrapper);

        IShapeFrame frame = connector.getFrame();
        // The XOR passes true only when exactly one of the two flips is 1: flipH 1 and flipV 0
        // gives true, both 1 gives false.
        LineFormatWriter2.applyLineFormat(connector.getLineFormat(),
                (byte) 2, frame.getFlipH() == 1 ^ frame.getFlipV() == 1, wrapper);
        EffectFormatApplier.applyEffectFormat(connector.getEffectFormat(), wrapper);

        ValueRecord valueRecord;
        AdjustValueEntry existing;
        if (connector.getGeometry().getAdjustValues() != null) {
            for (int i = 0; i < connector.getGeometry().getAdjustValues().length; i++) {
                // adjust value i is stored under property id 327 + i
                valueRecord = shapeContainer.getCharProps() != null
                        ? ObjectCasts.tryCast(shapeContainer.getCharProps().getProperties().getById(i + 327), ValueRecord.class)
                        : null;
                existing = connector.getGeometry().getAdjustValues()[i];
                // A stored value is divided by 21600 and multiplied by 100000, so 10800 becomes
                // 50000, keeping the slot's name or using adj plus the index, as adj0; with no
                // stored value an empty slot becomes a named zero, and a filled slot is left
                // unchanged.
                if (valueRecord != null)
                    connector.getGeometry().getAdjustValues()[i] = new AdjustValueEntry(existing != null ? existing.getName() : StringHelper.concat(new String[]{"adj", Int32.toString(i)}), ObjectCasts.toInt32(Double.valueOf((int) valueRecord.getValue() / 21600.0 * 100000.0), 14));
                else if (existing == null)
                    connector.getGeometry().getAdjustValues()[i] = new AdjustValueEntry(StringHelper.concat(new String[]{"adj", Int32.toString(i)}), 0L);
            }
        }
    }
}
