/*
 * Keeps one shared table that maps a value type's tag, as returned by TypeUtils.getTagValue, to a
 * converter object that parses text into that type and formats it back. The table is built on the
 * first lookup inside the synchronized getHandlers, and every later call reuses the same instance.
 * getHandler and getHandlerFor turn a Class into its tag and read the table. parseValue and
 * formatValue add one step on top of getHandlerFor: they hand the string or value to the converter
 * that was found. Nothing here removes or replaces entries after the first build, so the set of
 * supported types is fixed by the registration block.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlerregistry;

import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.drawing.DrawingOptions;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.drawing.GradientKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.graphics.OverflowKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.graphics.PaddingKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.settings.ShapeSettings;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.typetags.EnumTagValue;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.types.CloneableBase;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.types.NumericValue;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.AlignmentKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.AnchorKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.ArcKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.AxisKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.BackgroundKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.BaselineKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.BevelKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.BlendKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.BorderKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.BoundsKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.BrushKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.CapKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.CaseKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.ChannelKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.ClipKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.ColorFormats;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.CompositeKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.CompressionKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.ContentKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.CoordinateKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.CornerKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.CursorKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.CurveKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.DashKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.DecorationKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.DensityKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.DirectionKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.DisplayKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.DitherKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.EdgeKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.EffectKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.EncodingKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.EndKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.FillKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.FilterKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.FitKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.FlipKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.FlowKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.FocusKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.FontKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.FormatKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.FrameKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.GammaKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.GridKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.GroupKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.HatchKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.HintKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.ImageKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.IndentKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.InterpolationKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.JoinKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.JustifyKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.KerningKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.LayerKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.LayoutKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.LeadingKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.LightingKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.LineKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.LinkKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.ListKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.MarginKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.MarkerKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.MaskKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.MatrixKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.MeasureKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.MirrorKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.MiterKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.MotionKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.NoiseKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.OpacityKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.OrderKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.OrientationKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.PageKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.PaintKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.PaletteKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.PathKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.PatternKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.PenKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.PixelKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.PlacementKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.PointKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.PositionKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.PreserveKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.ProjectionKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.QualityKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.RadiusKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.RasterKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.RatioKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.RenderKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.RepeatKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.ResolutionKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.RotationKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.RoundingKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.RuleKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.ScaleKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.ScrollKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.SegmentKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.ShadowKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.ShapeKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.SizeKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.SkewKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.SmoothingKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.SnapKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.SpacingKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.SpreadKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.StackKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.StartKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.StretchKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.StrokeKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.StyleKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.SweepKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.Tags;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.TileKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.TransformKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.TransparencyKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.UnitKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.VerticalKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.ViewKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.VisibilityKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.WeightKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.WrapKind;
import com.belvovio.parser.internal.thirdparty.engine.module.internal.imaging.internal.valuetypes.ZoomKind;

import java.util.Hashtable;

/**
 * Only static members are reachable, and the private constructor below blocks instances. All state
 * is the one static table, so every caller in the process sees the same converters.
 */
public final class HandlerRegistry {
    /**
     * Holds raw ValueConverter values, so the generic type of each converter is not checked when
     * it is stored. It stays null until the first call to getHandlers, and code here reads it only
     * through that method. Because it is a Hashtable, put and get reject a null key or value with
     * a NullPointerException.
     */
    private static Hashtable<EnumTagValue, ValueConverter> handlers;

    /**
     * Private and empty, so nothing outside the class can create an instance. Every entry point is
     * a static method working on the shared table.
     */
    private HandlerRegistry() {
    }

    /**
     * Looks up the converter for a type bounded by CloneableBase rather than NumericValue, but it
     * reads the same table that getHandlerFor reads. The method itself is not synchronized. The
     * first-time build is still serialized, because getHandlers takes the class lock, and
     * Hashtable.get locks on the table for the read.
     */
    public static <T extends CloneableBase<T>> ValueConverter<T> getHandler(Class<T> itemType)
    {
        // The lookup key is the tag, not the Class object. Any class whose tag equals a registered
        // tag gets that converter, and a class whose tag was never registered finds nothing.
        EnumTagValue key = TypeUtils.getTagValue(itemType);
        // Returns null when no converter is registered under the tag. The cast to
        // ValueConverter<T> is unchecked. Whether the returned converter really handles T depends
        // only on which converter getHandlers paired with that tag.
        return (ValueConverter<T>)getHandlers().get(key);
    }

    /**
     * Uses the same tag lookup as getHandler, for types bounded by NumericValue, and it is used by
     * parseValue and formatValue. As a static synchronized method it holds the HandlerRegistry
     * class monitor for the whole call. The nested call to the static synchronized getHandlers
     * takes that same monitor again, which Java allows because monitors are reentrant. While one
     * thread is inside this method, other threads wait to enter this method or getHandlers.
     */
    public static synchronized <T extends NumericValue>
    ValueConverter<T> getHandlerFor(final Class<T> type) {
        // Turns the Class into its registered tag. For example, ZoomKind.class yields the same tag
        // that getHandlers computed from ZoomKind.class when it registered ZoomKindConverter, so
        // the read below finds that converter. If getTagValue ever returned null, the Hashtable
        // read would throw NullPointerException rather than return null.
        EnumTagValue key = TypeUtils.getTagValue(type);
        // The first call to getHandlers builds the table, and every later call returns the stored
        // one. A result of null means the type's tag was never registered.
        return (ValueConverter<T>)getHandlers().get(key);
    }

    /**
     * Turns text into a value by handing it to the type's registered converter. Neither this
     * method nor getHandlerFor inspects the string. Rules for empty, malformed or out-of-range
     * input, and what parse returns or throws for them, belong to the converter. Any exception it
     * throws passes straight to the caller.
     */
    public static <T extends NumericValue<T>> T parseValue(final String input,
                                                           final Class<T> type) {
        // The handler is looked up again on each call and not cached per type. After the first
        // build, each call costs one tag computation and one table read under the class lock.
        final ValueConverter<T> handler = getHandlerFor(type);
        // For a type whose tag has no entry, handler is null and this call throws
        // NullPointerException before any parsing happens. For a registered type, the result is
        // whatever the converter's parse returns for this input.
        return handler.parse(input);
    }

    /**
     * Does the reverse of parseValue: a value of type T goes to the type's converter, and its text
     * comes back. The explicit Class argument picks the converter. The converter is not looked up
     * from the runtime class of input.
     */
    public static <T extends NumericValue<T>>
    String formatValue(final T input, final Class<T> type) {
        // Uses the same lookup and class lock as parseValue. Formatting and parsing of one type
        // therefore always go through the same converter instance.
        final ValueConverter<T> handler = getHandlerFor(type);
        // A missing registration makes handler null, so this line throws NullPointerException.
        // Whether a null input is allowed, and what text comes out, is decided inside the
        // converter's format.
        return handler.format(input);
    }

    // Lazily builds the map from each value type's tag to the converter that parses and formats it.
    private static synchronized Hashtable<EnumTagValue, ValueConverter> getHandlers() {
        // The check runs while the class lock is held, so only one thread can find the field null
        // and fill it. Threads that arrive later skip the whole block and get the table that is
        // already built.
        if ((handlers == null)) {
            // The new table is stored in the field before any entries go in. Other threads can't
            // see it half-filled, because they are blocked on the class lock until this method
            // returns. If a converter's constructor throws partway through the registrations, the
            // field is left non-null with only the earlier entries. Later calls then skip this
            // block and never add the remaining ones. Each put below creates one converter
            // instance, and that single instance serves every later lookup for its tag. If two
            // classes in the list produce equal tags, the later put replaces the earlier
            // converter.
            handlers = new Hashtable<EnumTagValue, ValueConverter>();
            (handlers).put(TypeUtils.getTagValue(AlignmentKind.class), new AlignmentKindConverter());
            (handlers).put(TypeUtils.getTagValue(AnchorKind.class), new AnchorKindConverter());
            (handlers).put(TypeUtils.getTagValue(ArcKind.class), new ArcKindConverter());
            (handlers).put(TypeUtils.getTagValue(AxisKind.class), new AxisKindConverter());
            (handlers).put(TypeUtils.getTagValue(BackgroundKind.class), new BackgroundKindConverter());
            (handlers).put(TypeUtils.getTagValue(BaselineKind.class), new DxfStyleObject());
            (handlers).put(TypeUtils.getTagValue(BevelKind.class), new BevelKindConverter());
            (handlers).put(TypeUtils.getTagValue(BlendKind.class), new BlendKindConverter());
            (handlers).put(TypeUtils.getTagValue(BorderKind.class), new DoubleItem());
            (handlers).put(TypeUtils.getTagValue(BoundsKind.class), new ClassAndKeyItem());
            (handlers).put(TypeUtils.getTagValue(BrushKind.class), new TextLine());
            (handlers).put(TypeUtils.getTagValue(CapKind.class), new CapKindConverter());
            (handlers).put(TypeUtils.getTagValue(CaseKind.class), new CaseKindConverter());
            (handlers).put(TypeUtils.getTagValue(ChannelKind.class), new ChannelKindConverter());
            (handlers).put(TypeUtils.getTagValue(ClipKind.class), new ClipKindConverter());
            (handlers).put(TypeUtils.getTagValue(ColorFormats.class), new ColorFormatsConverter());
            (handlers).put(TypeUtils.getTagValue(CompositeKind.class), new CompositeKindConverter());
            (handlers).put(TypeUtils.getTagValue(CompressionKind.class), new CompressionKindConverter());
            (handlers).put(TypeUtils.getTagValue(ContentKind.class), new ContentKindConverter());
            (handlers).put(TypeUtils.getTagValue(CoordinateKind.class), new CoordinateKindConverter());
            (handlers).put(TypeUtils.getTagValue(CornerKind.class), new ObjectItem());
            (handlers).put(TypeUtils.getTagValue(CursorKind.class), new CursorKindConverter());
            (handlers).put(TypeUtils.getTagValue(CurveKind.class), new DescriptorItem());
            (handlers).put(TypeUtils.getTagValue(Tags.class), new DwgObject());
            (handlers).put(TypeUtils.getTagValue(DashKind.class), new DashKindConverter());
            (handlers).put(TypeUtils.getTagValue(DecorationKind.class), new DecorationKindConverter());
            (handlers).put(TypeUtils.getTagValue(DensityKind.class), new DensityKindConverter());
            (handlers).put(TypeUtils.getTagValue(DirectionKind.class), new DirectionKindConverter());
            (handlers).put(TypeUtils.getTagValue(DisplayKind.class), new DisplayKindConverter());
            (handlers).put(TypeUtils.getTagValue(DitherKind.class), new DitherKindConverter());
            (handlers).put(TypeUtils.getTagValue(EdgeKind.class), new EdgeKindConverter());
            (handlers).put(TypeUtils.getTagValue(EffectKind.class), new EffectKindConverter());
            (handlers).put(TypeUtils.getTagValue(EncodingKind.class), new EncodingKindConverter());
            (handlers).put(TypeUtils.getTagValue(EndKind.class), new EndKindConverter());
            (handlers).put(TypeUtils.getTagValue(FillKind.class), new NamedClassItem());
            (handlers).put(TypeUtils.getTagValue(FilterKind.class), new FilterKindConverter());
            (handlers).put(TypeUtils.getTagValue(ShapeSettings.OutlineKind.class), new OutlineKindConverter());
            (handlers).put(TypeUtils.getTagValue(FitKind.class), new FitKindConverter());
            (handlers).put(TypeUtils.getTagValue(FlipKind.class), new DxfContext());
            (handlers).put(TypeUtils.getTagValue(FlowKind.class), new TextRun());
            (handlers).put(TypeUtils.getTagValue(FocusKind.class), new FocusKindConverter());
            (handlers).put(TypeUtils.getTagValue(FontKind.class), new FontKindConverter());
            (handlers).put(TypeUtils.getTagValue(FormatKind.class), new FormatKindConverter());
            (handlers).put(TypeUtils.getTagValue(FrameKind.class), new FrameKindConverter());
            (handlers).put(TypeUtils.getTagValue(GammaKind.class), new GammaKindConverter());
            (handlers).put(TypeUtils.getTagValue(GradientKind.class), new GradientKindConverter());
            (handlers).put(TypeUtils.getTagValue(GridKind.class), new GridKindConverter());
            (handlers).put(TypeUtils.getTagValue(GroupKind.class), new GroupKindConverter());
            (handlers).put(TypeUtils.getTagValue(HatchKind.class), new HatchKindConverter());
            (handlers).put(TypeUtils.getTagValue(HintKind.class), new HintKindConverter());
            (handlers).put(TypeUtils.getTagValue(ImageKind.class), new ImageKindConverter());
            (handlers).put(TypeUtils.getTagValue(IndentKind.class), new IndentKindConverter());
            (handlers).put(TypeUtils.getTagValue(InterpolationKind.class), new InterpolationKindConverter());
            (handlers).put(TypeUtils.getTagValue(JoinKind.class), new JoinKindConverter());
            (handlers).put(TypeUtils.getTagValue(JustifyKind.class), new JustifyKindConverter());
            (handlers).put(TypeUtils.getTagValue(KerningKind.class), new KerningKindConverter());
            (handlers).put(TypeUtils.getTagValue(LayerKind.class), new LayerKindConverter());
            (handlers).put(TypeUtils.getTagValue(LayoutKind.class), new LayoutKindConverter());
            (handlers).put(TypeUtils.getTagValue(LeadingKind.class), new LeadingKindConverter());
            (handlers).put(TypeUtils.getTagValue(LightingKind.class), new LightingKindConverter());
            (handlers).put(TypeUtils.getTagValue(LineKind.class), new LineKindConverter());
            (handlers).put(TypeUtils.getTagValue(LinkKind.class), new LinkKindConverter());
            (handlers).put(TypeUtils.getTagValue(ListKind.class), new ListKindConverter());
            (handlers).put(TypeUtils.getTagValue(MarginKind.class), new MarginKindConverter());
            (handlers).put(TypeUtils.getTagValue(MarkerKind.class), new MarkerKindConverter());
            (handlers).put(TypeUtils.getTagValue(MaskKind.class), new MaskKindConverter());
            (handlers).put(TypeUtils.getTagValue(MatrixKind.class), new MatrixKindConverter());
            (handlers).put(TypeUtils.getTagValue(MeasureKind.class), new MeasureKindConverter());
            (handlers).put(TypeUtils.getTagValue(MirrorKind.class), new MirrorKindConverter());
            (handlers).put(TypeUtils.getTagValue(MiterKind.class), new MiterKindConverter());
            (handlers).put(TypeUtils.getTagValue(MotionKind.class), new MotionKindConverter());
            (handlers).put(TypeUtils.getTagValue(NoiseKind.class), new NoiseKindConverter());
            (handlers).put(TypeUtils.getTagValue(OpacityKind.class), new OpacityKindConverter());
            (handlers).put(TypeUtils.getTagValue(OrderKind.class), new OrderKindConverter());
            (handlers).put(TypeUtils.getTagValue(OrientationKind.class), new OrientationKindConverter());
            (handlers).put(TypeUtils.getTagValue(OverflowKind.class), new OverflowKindConverter());
            (handlers).put(TypeUtils.getTagValue(PaddingKind.class), new PaddingKindConverter());
            (handlers).put(TypeUtils.getTagValue(PageKind.class), new PageKindConverter());
            (handlers).put(TypeUtils.getTagValue(PaintKind.class), new PaintKindConverter());
            (handlers).put(TypeUtils.getTagValue(PaletteKind.class), new PaletteKindConverter());
            (handlers).put(TypeUtils.getTagValue(PathKind.class), new PathKindConverter());
            (handlers).put(TypeUtils.getTagValue(PatternKind.class), new PatternKindConverter());
            (handlers).put(TypeUtils.getTagValue(PenKind.class), new PenKindConverter());
            (handlers).put(TypeUtils.getTagValue(PixelKind.class), new PixelKindConverter());
            (handlers).put(TypeUtils.getTagValue(PlacementKind.class), new Glyph());
            (handlers).put(TypeUtils.getTagValue(PointKind.class), new PointKindConverter());
            (handlers).put(TypeUtils.getTagValue(PositionKind.class), new PositionKindConverter());
            (handlers).put(TypeUtils.getTagValue(PreserveKind.class), new PreserveKindConverter());
            (handlers).put(TypeUtils.getTagValue(ProjectionKind.class), new UnicodeStringItem());
            (handlers).put(TypeUtils.getTagValue(QualityKind.class), new QualityKindConverter());
            (handlers).put(TypeUtils.getTagValue(RadiusKind.class), new RadiusKindConverter());
            (handlers).put(TypeUtils.getTagValue(RasterKind.class), new RasterKindConverter());
            (handlers).put(TypeUtils.getTagValue(RatioKind.class), new RatioKindConverter());
            (handlers).put(TypeUtils.getTagValue(RenderKind.class), new RenderKindConverter());
            (handlers).put(TypeUtils.getTagValue(RepeatKind.class), new RepeatKindConverter());
            (handlers).put(TypeUtils.getTagValue(ResolutionKind.class), new ResolutionKindConverter());
            (handlers).put(TypeUtils.getTagValue(RotationKind.class), new RotationKindConverter());
            (handlers).put(TypeUtils.getTagValue(RoundingKind.class), new RoundingKindConverter());
            (handlers).put(TypeUtils.getTagValue(RuleKind.class), new RuleKindConverter());
            (handlers).put(TypeUtils.getTagValue(ScaleKind.class), new ScaleKindConverter());
            (handlers).put(TypeUtils.getTagValue(ScrollKind.class), new ScrollKindConverter());
            (handlers).put(TypeUtils.getTagValue(SegmentKind.class), new SegmentKindConverter());
            (handlers).put(TypeUtils.getTagValue(ShadowKind.class), new ShadowKindConverter());
            (handlers).put(TypeUtils.getTagValue(ShapeKind.class), new DxfRecord());
            (handlers).put(TypeUtils.getTagValue(SizeKind.class), new SizeKindConverter());
            (handlers).put(TypeUtils.getTagValue(SkewKind.class), new SkewKindConverter());
            (handlers).put(TypeUtils.getTagValue(SmoothingKind.class), new SmoothingKindConverter());
            (handlers).put(TypeUtils.getTagValue(SnapKind.class), new TextRenderer());
            (handlers).put(TypeUtils.getTagValue(SpacingKind.class), new SpacingKindConverter());
            (handlers).put(TypeUtils.getTagValue(SpreadKind.class), new SpreadKindConverter());
            (handlers).put(TypeUtils.getTagValue(StackKind.class), new StackKindConverter());
            (handlers).put(TypeUtils.getTagValue(StartKind.class), new MetricsHelper());
            (handlers).put(TypeUtils.getTagValue(StretchKind.class), new StretchKindConverter());
            (handlers).put(TypeUtils.getTagValue(StrokeKind.class), new StrokeKindConverter());
            (handlers).put(TypeUtils.getTagValue(StyleKind.class), new TextStyle());
            (handlers).put(TypeUtils.getTagValue(SweepKind.class), new SweepKindConverter());
            (handlers).put(TypeUtils.getTagValue(TileKind.class), new TileKindConverter());
            (handlers).put(TypeUtils.getTagValue(DrawingOptions.ToggleKind.class), new BooleanItem());
            (handlers).put(TypeUtils.getTagValue(TransformKind.class), new TransformKindConverter());
            (handlers).put(TypeUtils.getTagValue(TransparencyKind.class), new TransparencyKindConverter());
            (handlers).put(TypeUtils.getTagValue(UnitKind.class), new UnitKindConverter());
            (handlers).put(TypeUtils.getTagValue(VerticalKind.class), new VerticalKindConverter());
            (handlers).put(TypeUtils.getTagValue(ViewKind.class), new ViewKindConverter());
            (handlers).put(TypeUtils.getTagValue(VisibilityKind.class), new VisibilityKindConverter());
            (handlers).put(TypeUtils.getTagValue(WeightKind.class), new WeightKindConverter());
            (handlers).put(TypeUtils.getTagValue(WrapKind.class), new WrapKindConverter());
            (handlers).put(TypeUtils.getTagValue(ZoomKind.class), new ZoomKindConverter());
        }
        // Returns the live shared table, not a copy, so any change made through the returned
        // reference would be visible to all later lookups. Inside this class the table is only
        // read after it is built.
        return handlers;
    }
}
