/*
 * Holds a static table of marker path shapes keyed by type (1–5), width and length (0–2 each),
 * plus a reverse map from path text to those keys. `getPath` and `getViewBox` read the table, and
 * `getPrefix` names a type. `resolve` works back from a path and its view size to a type, width
 * and length. When the path is unknown, or its view height doesn't fit the registered length, it
 * estimates width and length from the proportions. The static block fills all 45 table slots
 * before registering the extra paths.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.internal.drawing.BoundsRect;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.PathConverter;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class Token {
    /**
     * Indexed by `indexOf`; the 45 slots are 5 types × 3 widths × 3 lengths, with the same layout
     * as `viewBoxes`.
     */
    private static final String[] paths;
    private static final String[] viewBoxes;
    /**
     * Maps path text to its key; several paths can resolve to the same key.
     */
    private static final Dictionary<String, ShapeKey> lookup = new Dictionary<>();
    /**
     * Indexed by type minus 1.
     */
    private static final String[] prefixes = {"msArrowEnd_", "msArrowOpenEnd_", "msArrowStealthEnd_", "msArrowDiamondEnd_", "msArrowOvalEnd_"};

    // Negative width or length falls back to the medium size (1)
    private static int indexOf(byte type, byte width, byte length) {
        if (length < 0) {
            length = 1;
        }
        if (width < 0) {
            width = 1;
        }
        // Type 2, width 1, length 2 gives 9 + 3 + 2 = 14. Values outside the ranges are not
        // checked, so they land in another type's slots or outside the arrays.
        return (type - 1) * 3 * 3 + width * 3 + length;
    }

    private static void register(byte type, byte width, byte length, String viewBox, String path) {
        int index = indexOf(type, width, length);
        // The first registration for a slot wins; later ones with the same key only add a lookup
        // entry.
        if (paths[index] == null) {
            paths[index] = path;
            viewBoxes[index] = viewBox;
        }
        lookup.addItem(path, new ShapeKey(type, width, length));
    }

    public static String getPath(byte type, byte width, byte length) {
        return paths[indexOf(type, width, length)];
    }

    public static String getPrefix(byte type) {
        int index = type - 1;
        // Types outside 1–5 get the generic "Marker_" prefix.
        return ((index >= 0) && (index < prefixes.length)) ? prefixes[index] : "Marker_";
    }

    public static String getViewBox(byte type, byte width, byte length) {
        return viewBoxes[indexOf(type, width, length)];
    }

    /**
     * Results are written to element 0 of each array. Setting `types[0]` to -1 marks "not found"
     * for the check further down.
     */
    public static void resolve(String path, double viewWidth, double viewHeight, byte[] types, byte[] widths, byte[] lengths) {
        types[0] = -1;

        ShapeKey[] result = new ShapeKey[1];
        // The path is normalized before lookup.
        boolean found = lookup.tryGetValue(StringHelper.normalize(path), result);
        ShapeKey token = result[0];
        if (found) {
            types[0] = token.type;
            widths[0] = token.width;
            lengths[0] = token.length;

            // Expected height is (1 + 2^length) × view width × 1.2, and a height within ±3% keeps
            // the looked-up key. With length 2 and view width 10, the expected height is 60, so
            // heights strictly between 58.2 and 61.8 return at once. A length of -1 is treated as
            // 0 here, giving 2.4 × view width.
            double expectedHeight = (1 + (1 << MathHelper.max(0, (int) lengths[0]))) * viewWidth * 1.2D;
            if ((viewHeight > expectedHeight * 0.97D) && (viewHeight < expectedHeight * 1.03D)) {
                return;
            }
        }
        // An unknown path defaults to type 1. A known path that failed the height check keeps its
        // type but gets a new width and length.
        if (types[0] == -1) {
            types[0] = 1;
        }
        // Both start from the view's height-to-width ratio; a ratio of 3 gives 1.
        lengths[0] = (widths[0] = computeType(viewWidth, viewHeight));

        BoundsRect bounds = PathConverter.parse(path).getBounds();
        // The path's own bounds shift the width: a shape wider than 1.8× its height loses 2, and
        // one wider than 1.2× loses 1. Tall shapes gain by the same rules. For example, length 1
        // with 100 × 50 bounds gives -1, which is then clamped to 0.
        if (bounds.getWidth() > bounds.getHeight() * 1.8D) {
            widths[0] = ((byte) (lengths[0] - 2));
        } else if (bounds.getWidth() > bounds.getHeight() * 1.2D) {
            widths[0] = ((byte) (lengths[0] - 1));
        } else if (bounds.getHeight() > bounds.getWidth() * 1.8D) {
            widths[0] = ((byte) (lengths[0] + 2));
        } else if (bounds.getHeight() > bounds.getWidth() * 1.2D) {
            widths[0] = ((byte) (lengths[0] + 1));
        }
        // Clamps width to the 0–2 range used by the table.
        if (widths[0] < 0) {
            widths[0] = 0;
        }
        if (widths[0] > 2) {
            widths[0] = 2;
        }
    }

    /**
     * Classifies the height-to-width ratio: below 2.5 gives 0, above 4.5 gives 1… gives 2, and
     * anything else gives 1. A zero width with positive height gives an infinite ratio and returns
     * 2. A zero width and zero height give NaN, which fails both tests and returns 1.
     */
    public static byte computeType(double width, double height) {
        double ratio = height / width;
        if (ratio < 2.5D) {
            return 0;
        }
        if (ratio > 4.5D) {
            return 2;
        }
        return 1;
    }

    static {
        // 45 slots, the same count as `viewBoxes` below.
        paths = new String[5 * (3 * 3)];

        viewBoxes = new String[45];


        // Each block covers one type over all width × length pairs. Width sets the view height
        // (352, 528 or 880) and length sets the view width.
        register((byte) 1, (byte) 0, (byte) 0, "0 0 352 352", "m176 0 176 352h-352z");
        register((byte) 1, (byte) 1, (byte) 0, "0 0 352 528", "m176 0 176 528h-352z");
        register((byte) 1, (byte) 2, (byte) 0, "0 0 352 880", "m176 0 176 880h-352z");
        register((byte) 1, (byte) 0, (byte) 1, "0 0 528 352", "m264 0 264 352h-528z");
        register((byte) 1, (byte) 1, (byte) 1, "0 0 528 528", "m264 0 264 528h-528z");
        register((byte) 1, (byte) 2, (byte) 1, "0 0 528 880", "m264 0 264 880h-528z");
        register((byte) 1, (byte) 0, (byte) 2, "0 0 880 352", "m440 0 440 352h-880z");
        register((byte) 1, (byte) 1, (byte) 2, "0 0 880 528", "m440 0 440 528h-880z");
        register((byte) 1, (byte) 2, (byte) 2, "0 0 880 880", "m440 0 440 880h-880z");

        register((byte) 5, (byte) 0, (byte) 0, "0 0 616 616", "m308 0 308 561-92 55-216-394-216 394-92-55z");
        register((byte) 5, (byte) 1, (byte) 0, "0 0 616 792", "m308 0 308 721-92 71-216-507-216 507-92-71z");
        register((byte) 5, (byte) 2, (byte) 0, "0 0 616 1056", "m308 0 308 961-92 95-216-676-216 676-92-95z");
        register((byte) 5, (byte) 0, (byte) 1, "0 0 792 616", "m396 0 396 561-119 55-277-394-277 394-119-55z");
        register((byte) 5, (byte) 1, (byte) 1, "0 0 792 792", "m396 0 396 721-119 71-277-507-277 507-119-71z");
        register((byte) 5, (byte) 2, (byte) 1, "0 0 792 1056", "m396 0 396 961-119 95-277-676-277 676-119-95z");
        register((byte) 5, (byte) 0, (byte) 2, "0 0 1056 616", "m528 0 528 561-158 55-370-394-370 394-158-55z");
        register((byte) 5, (byte) 1, (byte) 2, "0 0 1056 792", "m528 0 528 721-158 71-370-507-370 507-158-71z");
        register((byte) 5, (byte) 2, (byte) 2, "0 0 1056 1056", "m528 0 528 961-158 95-370-676-370 676-158-95z");


        register((byte) 2, (byte) 0, (byte) 0, "0 0 352 352", "m176 0 176 352-176-141-176 141z");
        register((byte) 2, (byte) 1, (byte) 0, "0 0 352 528", "m176 0 176 528-176-211-176 211z");
        register((byte) 2, (byte) 2, (byte) 0, "0 0 352 880", "m176 0 176 880-176-352-176 352z");
        register((byte) 2, (byte) 0, (byte) 1, "0 0 528 352", "m264 0 264 352-264-141-264 141z");
        register((byte) 2, (byte) 1, (byte) 1, "0 0 528 528", "m264 0 264 528-264-211-264 211z");
        register((byte) 2, (byte) 2, (byte) 1, "0 0 528 880", "m264 0 264 880-264-352-264 352z");
        register((byte) 2, (byte) 0, (byte) 2, "0 0 880 352", "m440 0 440 352-440-141-440 141z");
        register((byte) 2, (byte) 1, (byte) 2, "0 0 880 528", "m440 0 440 528-440-211-440 211z");
        register((byte) 2, (byte) 2, (byte) 2, "0 0 880 880", "m440 0 440 880-440-352-440 352z");


        register((byte) 3, (byte) 0, (byte) 0, "0 0 352 352", "m176 0 176 176-176 176-176-176z");
        register((byte) 3, (byte) 1, (byte) 0, "0 0 352 528", "m176 0 176 264-176 264-176-264z");
        register((byte) 3, (byte) 2, (byte) 0, "0 0 352 880", "m176 0 176 440-176 440-176-440z");
        register((byte) 3, (byte) 0, (byte) 1, "0 0 528 352", "m264 0 264 176-264 176-264-176z");
        register((byte) 3, (byte) 1, (byte) 1, "0 0 528 528", "m264 0 264 264-264 264-264-264z");
        register((byte) 3, (byte) 2, (byte) 1, "0 0 528 880", "m264 0 264 440-264 440-264-440z");
        register((byte) 3, (byte) 0, (byte) 2, "0 0 880 352", "m440 0 440 176-440 176-440-176z");
        register((byte) 3, (byte) 1, (byte) 2, "0 0 880 528", "m440 0 440 264-440 264-440-264z");
        register((byte) 3, (byte) 2, (byte) 2, "0 0 880 880", "m440 0 440 440-440 440-440-440z");


        register((byte) 4, (byte) 0, (byte) 0, "0 0 352 352", "m352 0c0-97-79-176-176-176s-176 79-176 176 79 176 176 176 176-79 176-176z");
        register((byte) 4, (byte) 1, (byte) 0, "0 0 352 528", "m352 0c0-145-79-264-176-264s-176 119-176 264 79 264 176 264 176-119 176-264z");
        register((byte) 4, (byte) 2, (byte) 0, "0 0 352 880", "m352 0c0-243-79-440-176-440s-176 197-176 440 79 440 176 440 176-197 176-440z");
        register((byte) 4, (byte) 0, (byte) 1, "0 0 528 352", "m528 0c0-97-119-176-264-176s-264 79-264 176 119 176 264 176 264-79 264-176z");
        register((byte) 4, (byte) 1, (byte) 1, "0 0 528 528", "m528 0c0-145-119-264-264-264s-264 119-264 264 119 264 264 264 264-119 264-264z");
        register((byte) 4, (byte) 2, (byte) 1, "0 0 528 880", "m528 0c0-243-119-440-264-440s-264 197-264 440 119 440 264 440 264-197 264-440z");
        register((byte) 4, (byte) 0, (byte) 2, "0 0 880 352", "m880 0c0-97-197-176-440-176s-440 79-440 176 197 176 440 176 440-79 440-176z");
        register((byte) 4, (byte) 1, (byte) 2, "0 0 880 528", "m880 0c0-145-197-264-440-264s-440 119-440 264 197 264 440 264 440-119 440-264z");
        register((byte) 4, (byte) 2, (byte) 2, "0 0 880 880", "m880 0c0-243-197-440-440-440s-440 197-440 440 197 440 440 440 440-197 440-440z");


        // These extra paths use width and length -1, which `indexOf` maps to the already-filled
        // medium slot. They therefore only add lookup entries, which `resolve` can return with
        // width and length -1.
        register((byte) 1, (byte) -1, (byte) -1, null, "m10 0-10 30h20z");
        register((byte) 1, (byte) -1, (byte) -1, null, "m1321 3493h-1321l702-3493z");
        register((byte) 1, (byte) -1, (byte) -1, null, "m737 1131h394l-564-1131-567 1131h398l-398 787h1131z");
        register((byte) 1, (byte) -1, (byte) -1, null, "m1009 1050-449-1008-22-30-29-12-34 12-21 26-449 1012-5 13v8l5 21 12 21 17 13 21 4h903l21-4 21-13 9-21 4-21v-8z");
        register((byte) 1, (byte) -1, (byte) -1, null, "m564 0-564 902h1131z");
        register((byte) 1, (byte) -1, (byte) -1, null, "m1127 2120-449-2006-9-42-25-39-38-25-38-8-43 8-38 25-25 39-9 42-449 2006v13l-4 9 9 42 25 38 38 25 42 9h903l42-9 38-25 26-38 8-42v-9z");
        register((byte) 3, (byte) -1, (byte) -1, null, "m0 0h10v10h-10z");
        register((byte) 3, (byte) -1, (byte) -1, null, "m0 564 564 567 567-567-567-564z");
        register((byte) 5, (byte) -1, (byte) -1, null, "m0 2108v17 17l12 42 30 34 38 21 43 4 29-8 30-21 25-26 13-34 343-1532 339 1520 13 42 29 34 39 21 42 4 42-12 34-30 21-42v-39-12l-4 4-440-1998-9-42-25-39-38-25-43-8-42 8-38 25-26 39-8 42z");
        register((byte) 4, (byte) -1, (byte) -1, null, "m462 1118-102-29-102-51-93-72-72-93-51-102-29-102-13-105 13-102 29-106 51-102 72-89 93-72 102-50 102-34 106-9 101 9 106 34 98 50 93 72 72 89 51 102 29 106 13 102-13 105-29 102-51 102-72 93-93 72-98 51-106 29-101 13z");
        register((byte) 2, (byte) -1, (byte) -1, null, "m1013 1491 118 89-567-1580-564 1580 114-85 136-68 148-46 161-17 161 13 153 46z");
    }

    /**
     * Immutable type, width and length triple stored as the lookup value.
     */
    private static class ShapeKey {
        public ShapeKey(byte type, byte width, byte length) {
            this.type = type;
            this.width = width;
            this.length = length;
        }

        public final byte type;
        public final byte width;
        public final byte length;
    }
}
