/*
 * Maps CSS value classes to converter objects that turn strings into typed values and back. Every
 * lookup turns a Class into a key with TypeUtils.getTypeKey and reads that key from one shared
 * Hashtable, which getRegistry fills on first use from a fixed list of 127 class-to-converter
 * pairs. parse and format go through getSynchronizedHandler, which holds the class lock only for
 * the lookup, and then call the converter's own parse or format after that lock is released.
 * Callers need no setup call, because the first lookup of any kind builds the table and every
 * later one reuses it. A class with no entry gets a null handler.
 */
package com.belvovio.parser.internal.css.converters;

import java.util.Hashtable;

/**
 * All state is static and shared by every caller in the JVM, so a converter registered here is
 * visible to every thread. The class is final and has no instances. Supporting a new value type
 * means adding one put in getRegistry; no other method here needs to change, since all of them
 * resolve handlers through that same table.
 */
public final class HandlerRegistry
{
    /**
     * Stays null until the first call to getRegistry, and is then assigned exactly once, inside
     * that synchronized method, for the rest of the class's life. The value type is the raw
     * ConverterBase, so whatever get returns is an unchecked raw reference. The typed getters
     * convert it to ConverterBase<T> without any check that the stored converter really handles T.
     * Every read of this field goes through getRegistry, which is what keeps lookups from seeing
     * the map half filled.
     */
    private static Hashtable<com.belvovio.parser.internal.shaded.html.css.internal.util.ObjectWriter, ConverterBase> registry;

    /**
     * Private and empty, so nothing outside this class can create an instance; every method is
     * static and is called on the class itself.
     */
    private HandlerRegistry()
    {
    }

    /**
     * Returns the converter registered for cls, or null if no put in getRegistry used an equal
     * key. It is not synchronized itself, but it still waits on the class lock inside getRegistry,
     * and Hashtable.get is synchronized as well. The returned object is the same shared instance
     * that every other caller receives for that class, not a fresh converter made for this call.
     */
    public static <T extends com.belvovio.parser.internal.shaded.html.css.internal.model.TiffBaseObject<T>> ConverterBase<T> getHandler(Class<T> cls)
    {
        // The key is built by the same TypeUtils.getTypeKey call that getRegistry uses for every
        // entry. A lookup therefore hits only when the key made for cls is equal, under the key
        // type's own equals and hashCode, to the key made for a registered class.
        com.belvovio.parser.internal.shaded.html.css.internal.util.ObjectWriter u = com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(cls);
        // The first call anywhere triggers the full table build inside getRegistry; later calls
        // only take the lock and read the field. Hashtable.get returns null for a missing key, and
        // the raw result is narrowed to ConverterBase<T> by an unchecked conversion, with no type
        // check at this point.
        return getRegistry().get(u);
    }

    /**
     * Does the same lookup as getHandler, but because the method is static synchronized it holds
     * the HandlerRegistry class lock for the whole lookup. getRegistry locks on that same class,
     * and Java monitors are reentrant, so the nested call does not block the thread that already
     * holds the lock. Only the lookup is serialized; the caller then uses the converter after the
     * lock is released. A miss returns null, exactly as getHandler does.
     */
    public static synchronized <T extends com.belvovio.parser.internal.shaded.html.css.internal.model.CssValueBase> ConverterBase<T> getSynchronizedHandler(Class<T> cls)
    {
        // Key derivation must match what getRegistry used when it built the table, or the lookup
        // misses and returns null.
        com.belvovio.parser.internal.shaded.html.css.internal.util.ObjectWriter u = com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(cls);
        // As in getHandler, a missing key gives null and the raw stored converter is handed back
        // as ConverterBase<T> without a check.
        return getRegistry().get(u);
    }

    /**
     * Turns text into a typed value by delegating to the converter found for cls. For example,
     * parse(s, Display.class) derives the key for Display.class, finds the DisplayConverter put
     * into the table at build time, and returns whatever that converter's parse gives for s. Empty
     * or malformed text is handled, or rejected, by that converter, not here.
     */
    public static <T extends com.belvovio.parser.internal.shaded.html.css.internal.model.CssValueBase<T>> T parse(String value, Class<T> cls)
    {
        // If no converter is registered for cls, getSynchronizedHandler returns null and this call
        // throws NullPointerException. The converter's parse runs after the class lock has been
        // released, so two threads can be inside the same converter instance at the same moment.
        return getSynchronizedHandler(cls).parse(value);
    }

    /**
     * Inverse of parse: turns a typed value back into text through the converter registered for
     * cls. For example, format(v, Display.class) resolves the same DisplayConverter instance that
     * parse uses and returns its format result for v. What happens on a null value is decided by
     * that converter, not by this method.
     */
    public static <T extends com.belvovio.parser.internal.shaded.html.css.internal.model.CssValueBase<T>> String format(T value, Class<T> cls)
    {
        // Throws NullPointerException when cls has no entry, because the handler found is null. As
        // with parse, the converter's format runs outside the class lock.
        return getSynchronizedHandler(cls).format(value);
    }

    // Lazily builds the map from each value type's key to its converter.
    private static synchronized Hashtable<com.belvovio.parser.internal.shaded.html.css.internal.util.ObjectWriter, ConverterBase> getRegistry()
    {
        // The null check and the whole build run while the class lock is held, so only one thread
        // ever builds the table. Any other thread calling in the meantime blocks until the table
        // is complete, and then finds the field already set.
        if (registry == null)
        {
            // The field is assigned before the entries are added. That order is harmless only
            // because every reader also enters this synchronized method and cannot see the map
            // until the lock is released, by which point all puts have finished.
            registry = new Hashtable<com.belvovio.parser.internal.shaded.html.css.internal.util.ObjectWriter, ConverterBase>();
            // Each put pairs the key made for one value class with a single converter instance
            // that lives for as long as the class does and is shared by every caller. Hashtable
            // rejects null keys and values, and the constructors used here never produce null. If
            // two lines produced equal keys, the later put would silently replace the earlier one,
            // so with no collisions the order of these lines does not matter.
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.Display.class), new DisplayConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.Pan.class), new PanConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.BackgroundAttachment.class), new BackgroundAttachmentConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.SidePosition.class), new SidePositionConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.BorderCollapse.class), new BorderCollapseConverter());
            // BorderStyle is paired with BorderStyleConverter2, so the converter's class name does
            // not match the value class it serves. A search for the value name alone will not show
            // which converter handles it.
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.BorderStyle.class), new BorderStyleConverter2());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.CaptionSide.class), new CaptionSideConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.Clear.class), new ClearConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.Float.class), new FloatConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.ShowHide.class), new ShowHideConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.Overflow.class), new OverflowConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.Direction.class), new DirectionConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.FontStyle.class), new FontStyleConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.FontVariant.class), new FontVariantConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.FontWeight.class), new FontWeightConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.FontStretch.class), new FontStretchConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.TableLayout.class), new TableLayoutConverter());
            // TextAlignment uses TextAlignConverter2. TextAlign and TextAlignKeyword are separate
            // keys further down, each with its own converter instance, so changing one of these
            // converters leaves the other two entries untouched.
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.TextAlignment.class), new TextAlignConverter2());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.TextTransform.class), new TextTransformConverter());
            // Visibility is served by VisibilityConverter. VisibilityMode is a different key,
            // paired with VisibilityConverter2, and the two entries share nothing.
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.Visibility.class), new VisibilityConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.ListStylePosition.class), new ListStylePositionConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.BackgroundRepeat.class), new BackgroundRepeatConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.ListStyleType.class), new ListStyleTypeConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.EmptyCells.class), new EmptyCellsConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.PageBreak.class), new PageBreakConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.BoxSizing.class), new BoxSizingConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.Cursor.class), new CursorConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.FlexDirection.class), new FlexDirectionConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.FlexWrap.class), new FlexWrapConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.TextDecorationLine.class), new TextDecorationLineConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.UnicodeBidi.class), new UnicodeBidiConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.VerticalAlign.class), new VerticalAlignConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.WhiteSpace.class), new WhiteSpaceConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.AlignContent.class), new AlignContentConverter());
            // Position maps to PositionConverter. PositionType and PositionKeyword are separate
            // keys, paired with PositionConverter3 and PositionConverter2, so each
            // position-related class resolves to its own converter.
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.Position.class), new PositionConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.AlignSelf.class), new AlignSelfConverter());
            // Keys are not limited to the values package: this one comes from types.progressive,
            // and further entries come from properties, imaging and properties.layout. Any class
            // that getTypeKey accepts can be registered here.
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.types.progressive.ProgressiveType.class), new ProgressiveTypeConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.SpeakHeader.class), new SpeakHeaderConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.Continuous.class), new ContinuousConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.SpeakPunctuation.class), new SpeakPunctuationConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.SpeakCapitals.class), new SpeakCapitalsConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.SpeechRate.class), new SpeechRateConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.Volume.class), new VolumeConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.ObjectFit.class), new ObjectFitConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.BorderWidth.class), new BorderWidthConverter());
            // PropertyAccess, from the properties package, is registered alongside the value
            // classes and looked up in exactly the same way as they are.
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.properties.PropertyAccess.class), new PropertyAccessConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.TextDecorationStyle.class), new TextDecorationStyleConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.TextDecorationSkip.class), new TextDecorationSkipConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.TextUnderlinePosition.class), new TextUnderlinePositionConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.TextEmphasisStyle.class), new TextEmphasisStyleConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.Hyphens.class), new HyphensConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.TextOverflow.class), new TextOverflowConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.OverflowWrap.class), new OverflowWrapConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.FontKerning.class), new FontKerningConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.TextAlignLast.class), new TextAlignLastConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.TextJustify.class), new TextJustifyConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.WhiteSpaceCollapse.class), new WhiteSpaceCollapseConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.RubyPosition.class), new RubyPositionConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.WordBreak.class), new WordBreakConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.WritingMode.class), new WritingModeConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.TextOrientation.class), new TextOrientationConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.CharacterClass.class), new CharacterClassConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.TextCompression.class), new TextCompressionConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.BackgroundClip.class), new BackgroundClipConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.BorderImageRepeat.class), new BorderImageRepeatConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.Isolation.class), new IsolationConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.BlendMode.class), new BlendModeConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.PointerEvents.class), new PointerEventsConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.UserSelect.class), new UserSelectConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.BackfaceVisibility.class), new BackfaceVisibilityConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.ColumnSpan.class), new ColumnSpanConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.AnimationDirection.class), new AnimationDirectionConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.TimingFunction.class), new TimingFunctionConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.AnimationFillMode.class), new AnimationFillModeConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.AnimationPlayState.class), new AnimationPlayStateConverter());
            // ImageRendering and InterlaceMode on the next line come from the imaging package.
            // Their lookups depend on the same key rules as every other entry.
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.imaging.ImageRendering.class), new ImageRenderingConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.imaging.InterlaceMode.class), new InterlaceModeConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.LineBreak.class), new LineBreakConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.DetailsState.class), new DetailsStateConverter());
            // VisibilityMode gets its own VisibilityConverter2 instance, separate from the
            // VisibilityConverter registered for Visibility.
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.VisibilityMode.class), new VisibilityConverter2());
            // PositionType is paired with PositionConverter3. This is the third of the distinct
            // converter classes used for the position-related keys.
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.PositionType.class), new PositionConverter3());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.TransformStyle.class), new TransformStyleConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.BackgroundOrigin.class), new BackgroundOriginConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.TextRendering.class), new TextRenderingConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.ShapeRendering.class), new ShapeRenderingConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.ColorRendering.class), new ColorRenderingConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.JustifyContent.class), new JustifyContentConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.AlignItems.class), new AlignItemsConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.FillRule.class), new FillRuleConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.ClipRule.class), new ClipRuleConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.TextAlign.class), new TextAlignConverter());
            // PositionKeyword is paired with PositionConverter2, which is a separate instance from
            // the converters used for Position and for PositionType.
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.PositionKeyword.class), new PositionConverter2());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.Break.class), new BreakConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.StrokeLinecap.class), new StrokeLinecapConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.NoneOrAll.class), new NoneOrAllConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.ColumnFill.class), new ColumnFillConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.DominantBaseline.class), new DominantBaselineConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.StrokeLinejoin.class), new StrokeLinejoinConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.TextAnchor.class), new TextAnchorConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.Speak.class), new SpeakConverter());
            // DominantBaselineKeyword uses DominantBaselineConverter2, while DominantBaseline
            // above uses DominantBaselineConverter. They are two keys with two independent
            // converter instances.
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.DominantBaselineKeyword.class), new DominantBaselineConverter2());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.VerticalAlignment.class), new VerticalAlignConverter2());
            // BaselineAlignment is served by AlignmentBaselineConverter2, whereas
            // AlignmentBaseline a few lines below uses AlignmentBaselineConverter. The class and
            // converter names are crossed, so do not pair them by their names.
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.BaselineAlignment.class), new AlignmentBaselineConverter2());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.Strength.class), new StrengthConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.SpeakNumeral.class), new SpeakNumeralConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.AlignmentBaseline.class), new AlignmentBaselineConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.BeforeEdgeBaseline.class), new BeforeEdgeBaselineConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.Azimuth.class), new AzimuthConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.Elevation.class), new ElevationConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.Pitch.class), new PitchConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.Richness.class), new RichnessConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.Stress.class), new StressConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.Quotes.class), new QuotesConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.FontSynthesis.class), new FontSynthesisConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.BoxDecorationBreak.class), new BoxDecorationBreakConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.MaskType.class), new MaskTypeConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.VectorEffect.class), new VectorEffectConverter());
            // Orientation comes from the properties.layout package rather than from values, and it
            // is registered in the same way as the other entries.
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.properties.layout.Orientation.class), new OrientationConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.WordWrap.class), new WordWrapConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.BreakValue.class), new BreakValueConverter());
            // TextAlignKeyword is paired with TextAlignConverter3, which is distinct from the
            // converters used for TextAlign and for TextAlignment.
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.TextAlignKeyword.class), new TextAlignConverter3());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.FontSizeAdjust.class), new FontSizeAdjustConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.TouchAction.class), new TouchActionConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.OpenTarget.class), new OpenTargetConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.WindowTarget.class), new WindowTargetConverter());
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.ScrollBehavior.class), new ScrollBehaviorConverter());
            // Last entry of the build. Any value class that is not listed anywhere in this block
            // gets null from both getHandler and getSynchronizedHandler, and makes parse and
            // format throw NullPointerException.
            registry.put(com.belvovio.parser.internal.shaded.html.css.internal.model.TypeUtils.getTypeKey(com.belvovio.parser.internal.shaded.html.css.internal.values.Resize.class), new ResizeConverter());
        }

        // Returns the live shared map rather than a copy. Every call after the first returns this
        // same instance without rebuilding it, so anything added to it through this reference
        // would be seen by every later lookup.
        return registry;
    }
}
