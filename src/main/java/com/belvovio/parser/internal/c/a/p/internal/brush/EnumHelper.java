/*
 * Keeps a registry that maps enum type descriptors to helpers converting enum values between int
 * and string form. parseValue and formatValue look up the helper for a type and delegate to its
 * parse or format method. The registry is filled on the first lookup, and a type missing from it
 * makes both calls throw.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush;

import com.belvovio.parser.internal.c.a.p.internal.drawing.CompositingMode;
import com.belvovio.parser.internal.c.a.p.internal.drawing.GradientMode;
import com.belvovio.parser.internal.drawing.caps.DashCap;
import com.belvovio.parser.internal.drawing.caps.DashStyle;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.HatchStyle;
import com.belvovio.parser.internal.drawing.caps.LineCap;
import com.belvovio.parser.internal.drawing.caps.LineJoin;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.PenAlignment;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.WrapMode;
import com.belvovio.parser.internal.c.a.p.internal.enums.BrushKindHelper;
import com.belvovio.parser.internal.c.a.p.internal.enums.CurveKindHelper;
import com.belvovio.parser.internal.c.a.p.internal.enums.EnumTypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.enums.PenKindHelper;
import com.belvovio.parser.internal.c.a.p.internal.geometry.CurveKind;
import com.belvovio.parser.internal.c.a.p.internal.graphics.FontStyle2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.TypeInfo2;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

public abstract class EnumHelper {
    /**
     * Monitor held only while the registry is being built.
     */
    private static Object lock = new Object();
    /**
     * volatile, so a thread that sees a non-null map also sees every entry added before it was
     * assigned.
     */
    private static volatile Dictionary2<TypeInfo2, EnumHelper> helpers;

    public static int parseValue(TypeInfo2 type, String value) {
        return getHelper(type).parse(value);
    }

    public static String formatValue(TypeInfo2 type, int value) {
        return getHelper(type).format(value);
    }

    static EnumHelper getHelper(TypeInfo2 type) {
        // Registry is built once, lazily, and published only when complete
        if (helpers == null) {
            synchronized (lock) {
                // Checked again under the lock so that threads that passed the first check
                // together do not build a second registry.
                if (helpers == null) {
                    // Entries go into a local map, and the field is assigned only after the last
                    // entry is added. A new enum type must be registered in this block, because
                    // the map is not rebuilt after the first call.
                    Dictionary2<TypeInfo2, EnumHelper> registry = new Dictionary2<TypeInfo2, EnumHelper>();
                    // Eight types use the generic EnumTypeHelper built from their enum class;
                    // CurveKind, GradientMode and CompositingMode get dedicated helpers.
                    registry.addItem(TypeHelper.typeOf(FontStyle2.class), new EnumTypeHelper(FontStyle2.class));
                    registry.addItem(TypeHelper.typeOf(PenAlignment.class), new EnumTypeHelper(PenAlignment.class));
                    registry.addItem(TypeHelper.typeOf(WrapMode.class), new EnumTypeHelper(WrapMode.class));
                    registry.addItem(TypeHelper.typeOf(DashCap.class), new EnumTypeHelper(DashCap.class));
                    registry.addItem(TypeHelper.typeOf(DashStyle.class), new EnumTypeHelper(DashStyle.class));
                    registry.addItem(TypeHelper.typeOf(LineCap.class), new EnumTypeHelper(LineCap.class));
                    registry.addItem(TypeHelper.typeOf(LineJoin.class), new EnumTypeHelper(LineJoin.class));
                    registry.addItem(TypeHelper.typeOf(HatchStyle.class), new EnumTypeHelper(HatchStyle.class));
                    registry.addItem(TypeHelper.typeOf(CurveKind.class), new CurveKindHelper());
                    registry.addItem(TypeHelper.typeOf(GradientMode.class), new BrushKindHelper());
                    registry.addItem(TypeHelper.typeOf(CompositingMode.class), new PenKindHelper());
                    helpers = registry;
                }
            }
        }
        // An unregistered type throws ArgumentException3 naming the type instead of returning
        // null.
        if (!helpers.containsKey(type))
            throw new ArgumentException3(StringHelper.format("Enum helper for type '{0}' is not found.", new Object[] { type }));
        return helpers.get_Item(type);
    }

    /**
     * Each subclass supplies the name-to-int conversion for its enum family, with format doing the
     * reverse; both are reached only through getHelper.
     */
    protected abstract int parse(String name);

    protected abstract String format(int value);
}
