/*
 * Maps integer codes to handler objects through one static dictionary that is filled when the
 * class is initialised, and lets callers fetch the handler for a code. Each code is bound to a
 * single instance created in the static block, so every lookup for that code returns the same
 * shared object, and any state it carries is shared by all callers. Codes are written partly in
 * decimal and partly in hex, but all land in the same int key space. getHandler is the only way
 * in. A code with no entry yields null rather than an exception, so callers must check the result
 * before use.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile;

import com.belvovio.parser.internal.core.common.system.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.imaging.render.CodeHandler526;
import com.belvovio.parser.internal.imaging.render.CodeHandler524;
import com.belvovio.parser.internal.imaging.render.PointRenderer;
import com.belvovio.parser.internal.imaging.render.CodeHandler263;
import com.belvovio.parser.internal.imaging.render.CodeHandler762;
import com.belvovio.parser.internal.imaging.render.CodeHandler295;
import com.belvovio.parser.internal.imaging.render.CodeHandler1574;
import com.belvovio.parser.internal.imaging.render.CodeHandler300;
import com.belvovio.parser.internal.imaging.render.CodeHandler564;
import com.belvovio.parser.internal.imaging.render.PaletteApplier;
import com.belvovio.parser.internal.imaging.render.CodeHandler30;
import com.belvovio.parser.internal.imaging.render.CodeHandler258;
import com.belvovio.parser.internal.imaging.render.FloodFill;
import com.belvovio.parser.internal.imaging.render.CodeHandler1040;
import com.belvovio.parser.internal.imaging.render.CodeHandler1046;
import com.belvovio.parser.internal.imaging.render.ColorTransform;
import com.belvovio.parser.internal.imaging.render.PaintOperation;
import com.belvovio.parser.internal.imaging.render.CodeHandler262;
import com.belvovio.parser.internal.imaging.render.CodeHandler313;
import com.belvovio.parser.internal.imaging.render.CodeHandler496;
import com.belvovio.parser.internal.imaging.render.PushBrush;
import com.belvovio.parser.internal.imaging.render.TransformPen;
import com.belvovio.parser.internal.imaging.render.CodeHandler1042;
import com.belvovio.parser.internal.imaging.render.BitBltOperation;
import com.belvovio.parser.internal.imaging.render.CodeHandler2851;
import com.belvovio.parser.internal.imaging.render.CodeHandler0;
import com.belvovio.parser.internal.imaging.render.BitmapFillPainter;
import com.belvovio.parser.internal.imaging.render.CodeHandler529;
import com.belvovio.parser.internal.imaging.render.CodeHandler1045;
import com.belvovio.parser.internal.imaging.render.CodeHandler1791;
import com.belvovio.parser.internal.imaging.render.CodeHandler53;
import com.belvovio.parser.internal.imaging.render.CodeHandler302;
import com.belvovio.parser.internal.imaging.render.CodeHandler259;
import com.belvovio.parser.internal.imaging.render.CodeHandler531;
import com.belvovio.parser.internal.imaging.render.CodeHandler561;
import com.belvovio.parser.internal.imaging.render.PolyPolygonPainter;
import com.belvovio.parser.internal.imaging.render.CodeHandler521;
import com.belvovio.parser.internal.imaging.render.ImagePainter;
import com.belvovio.parser.internal.imaging.render.CodeHandler532;
import com.belvovio.parser.internal.imaging.render.CodeHandler522;
import com.belvovio.parser.internal.imaging.render.CodeHandler264;
import com.belvovio.parser.internal.imaging.render.CodeHandler505;
import com.belvovio.parser.internal.imaging.render.CodeHandler329;
import com.belvovio.parser.internal.imaging.render.PolylinePainter;
import com.belvovio.parser.internal.imaging.render.CodeHandler513;
import com.belvovio.parser.internal.imaging.render.CodeHandler525;
import com.belvovio.parser.internal.imaging.render.RoundRectPainter;
import com.belvovio.parser.internal.imaging.render.CodeHandler523;
import com.belvovio.parser.internal.imaging.render.CodeHandler301;
import com.belvovio.parser.internal.imaging.render.CodeHandler261;
import com.belvovio.parser.internal.imaging.render.CodeHandler544;
import com.belvovio.parser.internal.imaging.render.PolygonPainter;
import com.belvovio.parser.internal.imaging.render.TextOutHandler;
import com.belvovio.parser.internal.imaging.render.CodeHandler1048;
import com.belvovio.parser.internal.imaging.render.CodeHandler260;
import com.belvovio.parser.internal.imaging.render.CodeHandler3379;
import com.belvovio.parser.internal.imaging.render.RectHandler;
import com.belvovio.parser.internal.imaging.render.ExtTextHandler;
import com.belvovio.parser.internal.imaging.render.ArcHandler;
import com.belvovio.parser.internal.imaging.render.CodeHandler3907;
import com.belvovio.parser.internal.imaging.render.BitmapHandler;
import com.belvovio.parser.internal.imaging.render.CodeHandler527;
import com.belvovio.parser.internal.imaging.render.FloodFillRecord;

public class HandlerRegistry {
    /**
     * Keys are boxed Integers; the map is only written in the static block below and only read
     * afterwards by getHandler.
     */
    private static final Dictionary<Integer, CodeHandler> handlers = new Dictionary<Integer, CodeHandler>();

    static {
        // Java runs this static block once, before the first getHandler call completes, so every
        // entry exists before any lookup.
        handlers.addItem(2338, new com.belvovio.parser.internal.imaging.render.BitmapMaskPainter());
        handlers.addItem(2368, new BitmapFillPainter());
        handlers.addItem(2881, new BitBltOperation());
        handlers.addItem(3379, new CodeHandler3379());
        handlers.addItem(2851, new CodeHandler2851());
        handlers.addItem(3907, new CodeHandler3907());
        // Code 0 is a real key here, so getHandler(0) returns CodeHandler0 rather than null.
        handlers.addItem(0, new CodeHandler0());
        handlers.addItem(2071, new com.belvovio.parser.internal.imaging.render.ArcPainter());
        handlers.addItem(2096, new com.belvovio.parser.internal.imaging.render.PiePainter());
        handlers.addItem(1048, new CodeHandler1048());
        handlers.addItem(1352, new FloodFillRecord());
        handlers.addItem(2610, new TextOutHandler());
        handlers.addItem(552, new PaintOperation());
        handlers.addItem(1049, new FloodFill());
        handlers.addItem(1065, new TransformPen());
        handlers.addItem(298, new ColorTransform());
        handlers.addItem(531, new CodeHandler531());
        handlers.addItem(299, new com.belvovio.parser.internal.core.common.system.internal.render.Contour());
        handlers.addItem(1565, new BitmapHandler());
        handlers.addItem(2074, new ArcHandler());

        // Hex literals are plain ints: 0x325 is 805, 0x324 is 804 and 0x538 is 1336, none of which
        // repeats a decimal key above.
        handlers.addItem(0x325, new PolylinePainter());
        handlers.addItem(0x324, new PolygonPainter());
        handlers.addItem(0x538, new PolyPolygonPainter());

        // 0x41B is 1051, 0x61C is 1564 and 0x41F is 1055; each differs from the decimal 1048,
        // 1049, 1065 and 1565 entries above.
        handlers.addItem(0x41B, new RectHandler());
        handlers.addItem(0x61C, new RoundRectPainter());
        handlers.addItem(0x41F, new PointRenderer());

        handlers.addItem(0x521, new ExtTextHandler());

        // From here the class suffix equals the decimal key: 0x2fc is 764 for CodeHandler764 and
        // 0x1f9 is 505 for CodeHandler505.
        handlers.addItem(0x2fc, new com.belvovio.parser.internal.imaging.render.CodeHandler764());
        handlers.addItem(0x2fb, new com.belvovio.parser.internal.imaging.render.CodeHandler763());
        handlers.addItem(0x0f7, new com.belvovio.parser.internal.imaging.render.CodeHandler247());
        handlers.addItem(0x1f9, new CodeHandler505());
        handlers.addItem(0x2FA, new CodeHandler762());
        handlers.addItem(0x6FF, new CodeHandler1791());
        handlers.addItem(0x1f0, new CodeHandler496());
        handlers.addItem(0x142, new PushBrush());

        // 0x12c and 0x12d are 300 and 301, adjacent keys bound to distinct handler classes.
        handlers.addItem(0x12c, new CodeHandler300());
        handlers.addItem(0x12d, new CodeHandler301());
        handlers.addItem(0x234, new CodeHandler564());
        handlers.addItem(0x436, new com.belvovio.parser.internal.imaging.render.PaletteUpdater());
        handlers.addItem(0x415, new CodeHandler1045());
        handlers.addItem(0x416, new CodeHandler1046());

        handlers.addItem(0x214, new CodeHandler532());
        handlers.addItem(0x220, new CodeHandler544());

        handlers.addItem(0x211, new CodeHandler529());
        handlers.addItem(0x20F, new CodeHandler527());

        // Small codes: 0x035 is 53, 0x139 is 313, 0x127 is 295 and 0x01e is 30.
        handlers.addItem(0x035, new CodeHandler53());
        handlers.addItem(0x139, new CodeHandler313());
        handlers.addItem(0x127, new CodeHandler295());
        handlers.addItem(0x01e, new CodeHandler30());

        handlers.addItem(0x412, new CodeHandler1042());
        handlers.addItem(0x410, new CodeHandler1040());

        handlers.addItem(0x201, new CodeHandler513());
        handlers.addItem(0x102, new CodeHandler258());

        handlers.addItem(0x149, new CodeHandler329());

        handlers.addItem(0x103, new CodeHandler259());

        handlers.addItem(0x231, new CodeHandler561());

        // 0x037 is 55, next to the 53 entry above yet a separate key with its own handler.
        handlers.addItem(0x037, new PaletteApplier());

        // 0x104 through 0x108 are 260 to 264, and 0x12e is 302, which sits beside the 300 and 301
        // keys registered earlier.
        handlers.addItem(0x106, new CodeHandler262());
        handlers.addItem(0x105, new CodeHandler261());
        handlers.addItem(0x104, new CodeHandler260());
        handlers.addItem(0x107, new CodeHandler263());
        handlers.addItem(0x12e, new CodeHandler302());
        handlers.addItem(0x108, new CodeHandler264());

        handlers.addItem(0x209, new CodeHandler521());

        // 0x20a to 0x20e are 522 to 526, added out of key order; with distinct keys, insertion
        // order does not change which handler a lookup finds.
        handlers.addItem(0x20a, new CodeHandler522());
        handlers.addItem(0x20e, new CodeHandler526());
        handlers.addItem(0x20d, new CodeHandler525());
        handlers.addItem(0x20c, new CodeHandler524());
        handlers.addItem(0x20b, new CodeHandler523());
        // 0x626 is 1574.
        handlers.addItem(0x626, new CodeHandler1574());

        // 0xffff is 65535, the largest key registered and the highest value an unsigned 16-bit
        // code can take.
        handlers.addItem(0xffff, new ImagePainter());
    }

    /**
     * Looks up code after boxing it to Integer; with the map built, getHandler(0x20e) returns the
     * CodeHandler526 instance and getHandler(1) returns null, since no entry has key 1.
     */
    public static CodeHandler getHandler(int code) {
        CodeHandler handler = null;

        // containsKey guards get_Item, so an unknown code leaves handler at null instead of
        // reaching the dictionary's missing-key behaviour.
        if (handlers.containsKey(code)) {
            handler = handlers.get_Item(code);
        }

        return handler;
    }
}
