/*
 * Maps integer codes to Handler objects, filling a static dictionary once when the class loads.
 * getHandler then returns the registered handler for a code, or null when the code has none. Each
 * code maps to a single handler instance that is created at load time, and every lookup of that
 * code returns that same shared object. The codes are sparse and not in order, which is why a
 * keyed dictionary is used rather than an index into an array.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers6;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.drawops.AdjustOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.AppendOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.AddEntryOp;
import com.belvovio.parser.internal.c.a.s.internal.drawops.AppendHunkOp;
import com.belvovio.parser.internal.c.a.s.internal.drawops.AppendPointOp;
import com.belvovio.parser.internal.c.a.s.internal.drawops.ApplyMatrixOp;
import com.belvovio.parser.internal.c.a.s.internal.drawops.AreaUnionOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.ArcOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.AnnotationBoundsOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.BoundingBoxUnionOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.BoundsOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.ByteOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.ClipOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.ClipRegionOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.ColorOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.ConcatenateOp;
import com.belvovio.parser.internal.c.a.s.internal.drawops.CreateOp;
import com.belvovio.parser.internal.c.a.s.internal.drawops.CurveOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.DimensionOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.DrawOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.DrawTextOperation;
import com.belvovio.parser.internal.c.a.s.internal.drawops.EmptyResultOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.FactoryOp;
import com.belvovio.parser.internal.c.a.s.internal.drawops.FillOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.FilterOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.FontLookupOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.GlyphOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.ImageOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.IntersectBoundsOp;
import com.belvovio.parser.internal.c.a.s.internal.drawops.LineOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.LoadClassOp;
import com.belvovio.parser.internal.c.a.s.internal.drawops.LoadTypeOp;
import com.belvovio.parser.internal.c.a.s.internal.drawops.NopOp;
import com.belvovio.parser.internal.c.a.s.internal.drawops.NoOpMarker;
import com.belvovio.parser.internal.c.a.s.internal.drawops.NoOpOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.PairOp;
import com.belvovio.parser.internal.c.a.s.internal.drawops.PatternOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.PlaceholderOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.PushEmptyOp;
import com.belvovio.parser.internal.c.a.s.internal.drawops.PushNullOp;
import com.belvovio.parser.internal.c.a.s.internal.drawops.PushObjectOp;
import com.belvovio.parser.internal.c.a.s.internal.drawops.PushStackOp;
import com.belvovio.parser.internal.c.a.s.internal.drawops.PutEntryOp;
import com.belvovio.parser.internal.c.a.s.internal.drawops.RectangleOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.ResetOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.RgbaOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.ScaleOperation;
import com.belvovio.parser.internal.c.a.s.internal.drawops.ScaleTextOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.SelectObjectOperation;
import com.belvovio.parser.internal.c.a.s.internal.drawops.SetFieldOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.SetFlagOperation;
import com.belvovio.parser.internal.c.a.s.internal.drawops.SetFontOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.SetLineWidthOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.SetMatrixOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.SetPairOp;
import com.belvovio.parser.internal.c.a.s.internal.drawops.SetRangeOp;
import com.belvovio.parser.internal.c.a.s.internal.drawops.SetStateOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.SetTextValueOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.SetValueOperation;
import com.belvovio.parser.internal.c.a.s.internal.drawops.SizeOp;
import com.belvovio.parser.internal.c.a.s.internal.drawops.SkipOp;
import com.belvovio.parser.internal.c.a.s.internal.drawops.StoreFloatOp;
import com.belvovio.parser.internal.c.a.s.internal.drawops.StoreIntOp;
import com.belvovio.parser.internal.c.a.s.internal.drawops.StoreValueOp;
import com.belvovio.parser.internal.c.a.s.internal.drawops.StrokeOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.TextOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.TextShowOperator2;
import com.belvovio.parser.internal.c.a.s.internal.drawops.TransformMatrixOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.ValueOperator;
import com.belvovio.parser.internal.c.a.s.internal.drawops.ErrorOperator;

public class HandlerRegistry {
    /**
     * Private and final, and no method here adds or removes entries after the static block, so the
     * set of codes stays fixed once the class is loaded.
     */
    private static final Dictionary<Integer, Handler> handlers;

    static {
        // All 70 registrations below run in this static initializer. If any handler constructor
        // throws, class initialization fails with an ExceptionInInitializerError, and the registry
        // is then unusable.
        handlers = new Dictionary<Integer, Handler>();
        // Every code in this block is distinct, and the order of the calls does not affect
        // lookups. getHandler(2338) returns this BoundsOperator instance on every call.
        handlers.addItem(2338, new BoundsOperator());
        handlers.addItem(2368, new ArcOperator());
        handlers.addItem(2881, new ImageOperator());
        handlers.addItem(3379, new GlyphOperator());
        handlers.addItem(2851, new RectangleOperator());
        handlers.addItem(3907, new FillOperator());
        // Code 0 is registered like any other key, so getHandler(0) returns a NopOp rather than
        // null.
        handlers.addItem(0, new NopOp());
        handlers.addItem(2071, new FactoryOp());
        handlers.addItem(2096, new CurveOperator());
        handlers.addItem(1048, new PairOp());
        handlers.addItem(1352, new PushStackOp());
        handlers.addItem(2610, new DrawTextOperation());
        handlers.addItem(552, new LoadClassOp());
        handlers.addItem(1049, new PatternOperator());
        handlers.addItem(1065, new AnnotationBoundsOperator());
        handlers.addItem(298, new LoadTypeOp());
        handlers.addItem(531, new IntersectBoundsOp());
        handlers.addItem(299, new FontLookupOperator());
        handlers.addItem(1565, new CreateOp());
        handlers.addItem(2074, new TextOperator());
        handlers.addItem(805, new BoundingBoxUnionOperator());
        handlers.addItem(804, new AreaUnionOperator());
        handlers.addItem(1336, new ConcatenateOp());
        handlers.addItem(1051, new LineOperator());
        handlers.addItem(1564, new ErrorOperator());
        handlers.addItem(1055, new SizeOp());
        handlers.addItem(1313, new TextShowOperator2());
        handlers.addItem(764, new SetStateOperator());
        handlers.addItem(763, new PushObjectOp());
        handlers.addItem(247, new SetFlagOperation());
        handlers.addItem(505, new SetFieldOperator());
        handlers.addItem(762, new PushEmptyOp());
        handlers.addItem(1791, new SetMatrixOperator());
        handlers.addItem(496, new StoreFloatOp());
        handlers.addItem(322, new PushNullOp());
        handlers.addItem(300, new SelectObjectOperation());
        handlers.addItem(301, new StoreValueOp());
        handlers.addItem(564, new StrokeOperator());
        handlers.addItem(1078, new PlaceholderOperator());
        handlers.addItem(1045, new ApplyMatrixOp());
        handlers.addItem(1046, new DrawOperator());
        handlers.addItem(532, new ColorOperator());
        handlers.addItem(544, new AdjustOperator());
        handlers.addItem(529, new AddEntryOp());
        handlers.addItem(527, new PutEntryOp());
        handlers.addItem(53, new ClipOperator());
        handlers.addItem(313, new NoOpMarker());
        handlers.addItem(295, new StoreIntOp());
        handlers.addItem(30, new ResetOperator());
        handlers.addItem(1042, new ScaleOperation());
        handlers.addItem(1040, new TransformMatrixOperator());
        handlers.addItem(513, new ValueOperator());
        // The codes 258 through 264 are all present, although their registrations are spread
        // across several lines in mixed order.
        handlers.addItem(258, new EmptyResultOperator());
        handlers.addItem(329, new SetTextValueOperator());
        handlers.addItem(259, new SetValueOperation());
        handlers.addItem(561, new ScaleTextOperator());
        handlers.addItem(55, new NoOpOperator());
        handlers.addItem(262, new SkipOp());
        handlers.addItem(261, new ClipRegionOperator());
        handlers.addItem(260, new AppendOperator());
        handlers.addItem(263, new DimensionOperator());
        handlers.addItem(302, new SetLineWidthOperator());
        handlers.addItem(264, new RgbaOperator());
        // The codes 521 through 527 form a second complete run, again registered out of order.
        handlers.addItem(521, new ByteOperator());
        handlers.addItem(522, new SetPairOp());
        handlers.addItem(526, new AppendPointOp());
        handlers.addItem(525, new AppendHunkOp());
        handlers.addItem(524, new SetRangeOp());
        handlers.addItem(523, new SetFontOperator());
        handlers.addItem(1574, new FilterOperator());

    }

    /**
     * The containsKey check makes any unregistered code return null without calling get_Item. For
     * example, getHandler(1) returns null because 1 is never added. Callers must therefore handle
     * a null result. There is no bounds check on the argument, so negative numbers are simply
     * looked up like any other key.
     */
    public static Handler getHandler(int index) {
        Handler handler = null;
        if (handlers.containsKey(index))
            handler = handlers.get_Item(index);
        return handler;
    }
}
