/*
 * Fills a paragraph format's adjust-value list for a text frame, based on the format's kind and an
 * optional value record read as property 327 from the shape container's character properties. It
 * first replaces the format's name-to-index dictionary with a new one. Each switch branch then
 * adds zero, one or two named AdjustValue entries and registers each name with the next 1-based
 * index. The finished list is stored as an array in the format's items field, so unhandled kinds,
 * or branches whose conditions fail, leave it empty.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.ValueRecord;

class AdjustValueBuilder {
    static void buildAdjustValues(TextLayoutContext layoutContext) {
        ShapeContainer3 shapeContainer = layoutContext.getContext().getShapeContainer();
        TextParagraphFormat textParagraphFormat = layoutContext.getTextFrame2().frameFormat.getParagraphFormat();
        // The dictionary is replaced before anything is read from it, so earlier names on this
        // format are discarded and indices restart at 1.
        textParagraphFormat.indexByName = new Dictionary<String, Integer>();
        Dictionary indexByName = textParagraphFormat.indexByName;
        List list = new List();
        ValueRecord valueRecord = (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(shapeContainer.getCharProps().getProperties().getPropertyValue(327), ValueRecord.class));
        // The dictionary was just created, so its size is 0 here and the name comes out as "adj".
        String name = indexByName.size() != 0 ? com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format("adj{0}", new Object[]{Integer.valueOf(indexByName.size() + 1)}) : "adj";
        switch (textParagraphFormat.getKind()) {
            // Kind 9 gets one entry, which keeps the default "val 10800000" when there is no
            // record.
            case 9:
                indexByName.set_Item(name, Integer.valueOf(indexByName.size() + 1));
                list.addItem(new AdjustValue(name, "val 10800000"));
                if (valueRecord != null) {
                    ((AdjustValue) list.get_Item(0)).setValue(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt64(Double.valueOf(com.belvovio.parser.internal.drawing5.ms.System.MathHelper.Sqrt((int) valueRecord.getValue() / 65536.0F * 60000.0F)), 14));
                    // Negative results wrap by one full turn, since 21600000 is 360 × 60000; for
                    // example -600000 becomes 21000000.
                    if (((AdjustValue) list.get_Item(0)).getValue() < 0) {
                        ((AdjustValue) list.get_Item(0)).setValue(((AdjustValue) list.get_Item(0)).getValue() + 21600000);
                    }
                    AutoShape shape = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(layoutContext.getContext().getShape(), AutoShape.class);
                    if (shape != null) {
                        // The stored angle is turned from degrees into radians, re-projected
                        // through the shape's height and width with atan2, and scaled back to
                        // degrees × 60000.
                        double angle = ((AdjustValue) list.get_Item(0)).getAngle() / 180.0F * 3.141592653589793;
                        ((AdjustValue) list.get_Item(0)).setValue(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt64(Double.valueOf(com.belvovio.parser.internal.drawing5.ms.System.MathHelper.Sqrt(com.belvovio.parser.internal.drawing5.ms.System.MathHelper.atan2(com.belvovio.parser.internal.drawing5.ms.System.MathHelper.sin(angle) * (double) shape.getHeight(), com.belvovio.parser.internal.drawing5.ms.System.MathHelper.cos(angle) * (double) shape.getWidth()) / 3.141592653589793 * 180.0 * 60000.0)), 14));
                    }
                    // The same full-turn wrap is repeated after the re-projection.
                    if (((AdjustValue) list.get_Item(0)).getValue() < 0) {
                        ((AdjustValue) list.get_Item(0)).setValue(((AdjustValue) list.get_Item(0)).getValue() + 21600000);
                    }
                }
                break;
            case 1:
            case 17:
            case 20:
            case 26:
            case 28:
                // These kinds get an entry only when a record is present.
                if (valueRecord != null) {
                    indexByName.set_Item(name, Integer.valueOf(indexByName.size() + 1));
                    // The raw value is treated as unsigned and scaled by 50000/10800, with only
                    // the low 32 bits of the product kept; for example 5400 gives 25000 and 10800
                    // gives 50000.
                    int i = (int) (((valueRecord.getValue() & 0xFFFFFFFFL) * 50000L & 0xFFFFFFFFL) / 10800L);
                    list.addItem(new AdjustValue(name, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{"val ", com.belvovio.parser.internal.drawing5.ms.System.Int32.toString(i)})));
                }
                break;
            case 21:
                // Kind 21 gets two defaults, adj1 = 13005 and adj2 = 0, only when no record
                // exists; with a record nothing is added.
                if (valueRecord == null) {
                    String name2 = com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format("adj{0}", new Object[]{Integer.valueOf(indexByName.size() + 1)});
                    String name3 = name2;
                    indexByName.set_Item(name3, Integer.valueOf(indexByName.size() + 1));
                    list.addItem(new AdjustValue(name3, "val 13005"));
                    String name4 = com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format("adj{0}", new Object[]{Integer.valueOf(indexByName.size() + 1)});
                    String name5 = name4;
                    indexByName.set_Item(name5, Integer.valueOf(indexByName.size() + 1));
                    list.addItem(new AdjustValue(name5, "val 0"));
                }
                break;
            case 23:
                // Kind 23 mirrors kind 21 with defaults adj1 = 6500 and adj2 = 0.
                if (valueRecord == null) {
                    String name6 = com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format("adj{0}", new Object[]{Integer.valueOf(indexByName.size() + 1)});
                    String name7 = name6;
                    indexByName.set_Item(name7, Integer.valueOf(indexByName.size() + 1));
                    list.addItem(new AdjustValue(name7, "val 6500"));
                    String name8 = com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format("adj{0}", new Object[]{Integer.valueOf(indexByName.size() + 1)});
                    String name9 = name8;
                    indexByName.set_Item(name9, Integer.valueOf(indexByName.size() + 1));
                    list.addItem(new AdjustValue(name9, "val 0"));
                }
                break;
            case 37:
                // With no record the default is 55556, and a record whose unsigned value equals
                // 6924 maps to 32056; any other record value adds no entry.
                if (valueRecord == null) {
                    indexByName.set_Item(name, Integer.valueOf(indexByName.size() + 1));
                    list.addItem(new AdjustValue(name, "val 55556"));
                } else if ((valueRecord.getValue() & 0xFFFFFFFFL) == 6924L) {
                    indexByName.set_Item(name, Integer.valueOf(indexByName.size() + 1));
                    list.addItem(new AdjustValue(name, "val 32056"));
                }
                break;
            case 39:
                // Kind 39 ignores the record and always adds a fixed 44444.
                indexByName.set_Item(name, Integer.valueOf(indexByName.size() + 1));
                list.addItem(new AdjustValue(name, "val 44444"));
                break;
        }
        textParagraphFormat.items = (AdjustValue[]) list.toArray(new AdjustValue[0]);
    }
}
