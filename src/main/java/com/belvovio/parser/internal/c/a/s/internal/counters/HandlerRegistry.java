/*
 * Builds one fixed table of ValueParserBase objects when the class is first initialized, and hands
 * that same table to any caller through getHandlers. The static initializer creates each entry
 * with its no-argument constructor, in the order listed, and stores the array in a static final
 * field. Every HandlerRegistry instance therefore shares the one array, and no later call
 * allocates or rebuilds anything. No lookup or filtering happens here: callers get the raw array
 * and do any matching themselves. The array is always fully built before getHandlers can read it,
 * because the JVM finishes class initialization before any instance method runs.
 */
package com.belvovio.parser.internal.c.a.s.internal.counters;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ValueParserBase;
import com.belvovio.parser.internal.c.a.s.internal.css.BackgroundProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BackgroundAttachmentProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BackgroundColorProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BackgroundPosition;
import com.belvovio.parser.internal.c.a.s.internal.css.BackgroundRepeatProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BackgroundImage;
import com.belvovio.parser.internal.c.a.s.internal.css.BackgroundClipProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BackgroundSize;
import com.belvovio.parser.internal.c.a.s.internal.css.BackgroundOriginProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderImageOutsetProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderImageRepeatProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderImageProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderColorProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderTopColorProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderRightColorStyle;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderBottomColor;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderLeftColorProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderStyleProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderTopStyle;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderRightStyle;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderBottomStyleProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderLeftStyleProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderWidthProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderTopWidth;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderRightWidthProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderBottomWidthProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderLeftWidthProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderTop;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderRightProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderBottomProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderLeftProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderCollapseProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderSpacingProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderImageSliceStyle;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderTopLeftRadius;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderTopRightRadiusProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderBottomRightRadiusProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderBottomLeftRadiusProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderRadiusProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.ValueReaderBase;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderImageSource;
import com.belvovio.parser.internal.c.a.s.internal.css.BorderImageWidthProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.TopProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.RightProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BottomStyle;
import com.belvovio.parser.internal.c.a.s.internal.css.LeftProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.ZIndexProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.Position2;
import com.belvovio.parser.internal.c.a.s.internal.css.DisplayProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.Clear;
import com.belvovio.parser.internal.c.a.s.internal.css.FloatProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.MarginProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.ColorSpaceEnum;
import com.belvovio.parser.internal.c.a.s.internal.css.MarginRightProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.MarginBottomProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.MarginLeftProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.PaddingProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.PaddingTop;
import com.belvovio.parser.internal.c.a.s.internal.css.PaddingRightProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.PaddingBottomProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.PaddingLeftStyle;
import com.belvovio.parser.internal.c.a.s.internal.css.HeightProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.WidthProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.MaxWidthProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.MaxHeight;
import com.belvovio.parser.internal.c.a.s.internal.css.MinWidthProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.MinHeightProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.Visibility;
import com.belvovio.parser.internal.c.a.s.internal.css.OverflowXProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.OverflowYProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.Overflow;
import com.belvovio.parser.internal.c.a.s.internal.css.Clip2;
import com.belvovio.parser.internal.c.a.s.internal.css.DirectionProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.LetterSpacing;
import com.belvovio.parser.internal.c.a.s.internal.css.LineBreakProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.WordBreak;
import com.belvovio.parser.internal.c.a.s.internal.css.WordSpacing;
import com.belvovio.parser.internal.c.a.s.internal.css.ComponentPlacement;
import com.belvovio.parser.internal.c.a.s.internal.css.TextAlignProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.TextDecorationProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.TextDecorationLineProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.TextDecorationStyleProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.TextDecorationColorProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.TextDecorationSkipProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.TextOutlineProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.TextIndentProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.TextTransformProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.TextEmphasisColor;
import com.belvovio.parser.internal.c.a.s.internal.css.TextEmphasisStyle;
import com.belvovio.parser.internal.c.a.s.internal.css.TextEmphasisPosition;
import com.belvovio.parser.internal.c.a.s.internal.css.TextEmphasisProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.HangingPunctuationProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.WordWrapProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.WhiteSpaceProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.TextShadow;
import com.belvovio.parser.internal.c.a.s.internal.css.TextSpaceCollapse;
import com.belvovio.parser.internal.c.a.s.internal.css.TextUnderlinePositionProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.TextOrientationProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.TextAlignLastProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.TabSizeProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.Hyphens;
import com.belvovio.parser.internal.c.a.s.internal.css.TextJustifyProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.LineHeightProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.VerticalAlignStyle;
import com.belvovio.parser.internal.c.a.s.internal.css.CaptionSideStyle;
import com.belvovio.parser.internal.c.a.s.internal.css.EmptyCellsStyle;
import com.belvovio.parser.internal.c.a.s.internal.css.TableLayoutProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.ColorProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.OpacityProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.OrphansProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.WidowsProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.PageBreakBeforeProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.PageBreakAfterProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.PageBreakInsideProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.FitProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.FitPositionProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.PageSizeProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.MarksProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BreakAfterProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BreakBefore;
import com.belvovio.parser.internal.c.a.s.internal.css.ColumnsProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.ColumnFill;
import com.belvovio.parser.internal.c.a.s.internal.css.ColumnGapProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.ColumnCountProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.ScanlineList;
import com.belvovio.parser.internal.c.a.s.internal.css.ColumnWidthProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.ColumnRuleProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.ColumnRuleColor;
import com.belvovio.parser.internal.c.a.s.internal.css.ColumnRuleStyleProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.ColumnRuleWidthProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.MarqueeDirectionProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.MarqueeStyle;
import com.belvovio.parser.internal.c.a.s.internal.css.MarqueeSpeedStyle;
import com.belvovio.parser.internal.c.a.s.internal.css.MarqueePlayCountProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.Cursor;
import com.belvovio.parser.internal.c.a.s.internal.css.OutlineColorProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.OutlineStyleProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.OutlineWidth;
import com.belvovio.parser.internal.c.a.s.internal.css.OutlineProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.FontWeightProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.FontVariant;
import com.belvovio.parser.internal.c.a.s.internal.css.FontVariantAlternatesProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.FontVariantCapsProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.FontVariantEastAsian;
import com.belvovio.parser.internal.c.a.s.internal.css.FontVariantLigaturesProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.FontVariantNumericProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.FontVariantPositionProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.FontStyle2;
import com.belvovio.parser.internal.c.a.s.internal.css.FontStretch;
import com.belvovio.parser.internal.c.a.s.internal.css.FontLanguageOverride;
import com.belvovio.parser.internal.c.a.s.internal.css.FontFamilyProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.HandleBase;
import com.belvovio.parser.internal.c.a.s.internal.css.SrcProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.UnicodeRangeProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.FontSizeProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.ListStyleImage;
import com.belvovio.parser.internal.c.a.s.internal.css.ListStylePositionProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.ListStyleTypeProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.ListStyle;
import com.belvovio.parser.internal.c.a.s.internal.css.ContentProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.QuotesProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.CounterIncrementProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.CounterResetProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.CropProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.MoveToStyle;
import com.belvovio.parser.internal.c.a.s.internal.css.PagePolicyProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.AlignmentAdjustProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BaselineShiftProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.byteWriter;
import com.belvovio.parser.internal.c.a.s.internal.css.DropInitialBeforeAdjustProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.DropInitialSizeProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.DropInitialValue;
import com.belvovio.parser.internal.c.a.s.internal.css.DropInitialAfterAdjustProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.DropInitialBeforeAlign;
import com.belvovio.parser.internal.c.a.s.internal.css.DropInitialAfterAlign;
import com.belvovio.parser.internal.c.a.s.internal.css.InlineBoxAlign;
import com.belvovio.parser.internal.c.a.s.internal.css.LineStackingProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.LineStackingRubyProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.ShapeCollection;
import com.belvovio.parser.internal.c.a.s.internal.css.LineStackingShift;
import com.belvovio.parser.internal.c.a.s.internal.css.LineStackingStrategy;
import com.belvovio.parser.internal.c.a.s.internal.css.WritingMode;
import com.belvovio.parser.internal.c.a.s.internal.css.TextCombineUpright;
import com.belvovio.parser.internal.c.a.s.internal.css.ObjectFitProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.ImageOrientation;
import com.belvovio.parser.internal.c.a.s.internal.css.ObjectPositionStyle;
import com.belvovio.parser.internal.c.a.s.internal.css.ImageResolutionProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.BlurEffectiveData;
import com.belvovio.parser.internal.c.a.s.internal.css.TargetNewProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.TargetNameProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.TargetProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.RubyAlignProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.RubyPosition;
import com.belvovio.parser.internal.c.a.s.internal.css.RubyOverhangProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.AzimuthProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.CueProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.Token;
import com.belvovio.parser.internal.c.a.s.internal.css.CueAfterProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.VolumeProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.VoiceFamilyProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.ElevationStyle;
import com.belvovio.parser.internal.c.a.s.internal.css.Pause;
import com.belvovio.parser.internal.c.a.s.internal.css.PauseBeforeProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.PauseAfterProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.PitchRangeProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.PlayDuringProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.GlyphInfo;
import com.belvovio.parser.internal.c.a.s.internal.css.Richness;
import com.belvovio.parser.internal.c.a.s.internal.css.StressProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.SpeakNumeralProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.Pitch;
import com.belvovio.parser.internal.c.a.s.internal.css.SpeakHeader;
import com.belvovio.parser.internal.c.a.s.internal.css.SpeakProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.SpeakPunctuationProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.Rest;
import com.belvovio.parser.internal.c.a.s.internal.css.RestAfterProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.RestBeforeProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.VoiceBalanceProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.SpeakAs;
import com.belvovio.parser.internal.c.a.s.internal.css.VoiceDurationProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.ZoomProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.FillProperty;
import com.belvovio.parser.internal.c.a.s.internal.css.Stroke2;

/**
 * Has no instance fields, so all instances behave the same. getHandlers is an instance method, so
 * a caller needs an instance, but every instance returns the same static array.
 */
public class HandlerRegistry
{
    /**
     * The final modifier fixes only the reference, not the contents. Anyone holding the array can
     * still overwrite its slots, and such a change would be seen by every other caller for as long
     * as the class stays loaded in its class loader. The length is fixed at the number of entries
     * in the initializer, and nothing grows or shrinks it.
     */
    private static final ValueParserBase[] handlers;

    /**
     * Returns the shared array itself, not a copy, so each call costs constant time and allocates
     * nothing. A caller that sorts, nulls out or replaces elements changes what every later caller
     * sees. Under the JVM's class-initialization rules, the elements written during initialization
     * are visible to every thread that reads them through this method.
     */
    public final ValueParserBase[] getHandlers()
    {
        // Never null here: the static block assigns the field during class initialization, before
        // any instance can exist to call this method.
        return handlers;
    }

    /**
     * Runs once per class loader, the first time the class is initialized, for example when the
     * first HandlerRegistry is constructed. The JVM serializes class initialization, so concurrent
     * first uses do not build two arrays. If any constructor listed below throws, initialization
     * fails with ExceptionInInitializerError, and later uses of the class fail with
     * NoClassDefFoundError, so a partly filled array never becomes visible.
     */
    static
    {
        // Each element is a new instance made by its no-argument constructor, and each listed type
        // must be assignable to ValueParserBase for this to compile. Positions follow the listing
        // exactly: BackgroundProperty is at index 0, BackgroundAttachmentProperty at index 1, and
        // so on. A caller that iterates from the start meets entries in this order, and one that
        // stops at its first match picks the earliest suitable entry. Every handler is created
        // eagerly, even if no caller ever uses it, and the same instance is reused on every call,
        // so any state a handler keeps between uses is shared by all callers. Inserting a new
        // handler mid-list shifts the index of each entry after it.
        handlers = new ValueParserBase[]
        {
            new BackgroundProperty(), new BackgroundAttachmentProperty(), new BackgroundColorProperty(),
            new BackgroundPosition(), new BackgroundRepeatProperty(), new BackgroundImage(),
            new BackgroundClipProperty(), new BackgroundSize(), new BackgroundOriginProperty(),
            new BorderImageOutsetProperty(), new BorderImageRepeatProperty(), new BorderImageProperty(),
            new BorderProperty(), new BorderColorProperty(), new BorderTopColorProperty(), new BorderRightColorStyle(),
            new BorderBottomColor(), new BorderLeftColorProperty(), new BorderStyleProperty(), new BorderTopStyle(),
            new BorderRightStyle(), new BorderBottomStyleProperty(), new BorderLeftStyleProperty(),
            new BorderWidthProperty(), new BorderTopWidth(), new BorderRightWidthProperty(), new BorderBottomWidthProperty(),
            new BorderLeftWidthProperty(), new BorderTop(), new BorderRightProperty(),
            new BorderBottomProperty(), new BorderLeftProperty(), new BorderCollapseProperty(), new BorderSpacingProperty(),
            new BorderImageSliceStyle(), new BorderTopLeftRadius(), new BorderTopRightRadiusProperty(),
            new BorderBottomRightRadiusProperty(), new BorderBottomLeftRadiusProperty(),
            new BorderRadiusProperty(), new ValueReaderBase(), new BorderImageSource(),
            new BorderImageWidthProperty(), new TopProperty(), new RightProperty(), new BottomStyle(),
            new LeftProperty(), new ZIndexProperty(), new Position2(), new DisplayProperty(), new Clear(), new FloatProperty(),
            new MarginProperty(), new ColorSpaceEnum(), new MarginRightProperty(), new MarginBottomProperty(),
            new MarginLeftProperty(), new PaddingProperty(), new PaddingTop(), new PaddingRightProperty(),
            new PaddingBottomProperty(), new PaddingLeftStyle(), new HeightProperty(), new WidthProperty(),
            new MaxWidthProperty(), new MaxHeight(), new MinWidthProperty(),
            new MinHeightProperty(), new Visibility(), new OverflowXProperty(), new OverflowYProperty(), new Overflow(),
            new Clip2(), new DirectionProperty(), new LetterSpacing(), new LineBreakProperty(), new WordBreak(),
            new WordSpacing(), new ComponentPlacement(), new TextAlignProperty(), new TextDecorationProperty(),
            new TextDecorationLineProperty(), new TextDecorationStyleProperty(), new TextDecorationColorProperty(),
            new TextDecorationSkipProperty(), new TextOutlineProperty(), new TextIndentProperty(),
            new TextTransformProperty(), new TextEmphasisColor(), new TextEmphasisStyle(), new TextEmphasisPosition(),
            new TextEmphasisProperty(), new HangingPunctuationProperty(), new WordWrapProperty(), new WhiteSpaceProperty(),
            new TextShadow(), new TextSpaceCollapse(), new TextUnderlinePositionProperty(), new TextOrientationProperty(),
            new TextAlignLastProperty(), new TabSizeProperty(), new Hyphens(), new TextJustifyProperty(),
            new LineHeightProperty(), new VerticalAlignStyle(), new CaptionSideStyle(), new EmptyCellsStyle(),
            new TableLayoutProperty(), new ColorProperty(), new OpacityProperty(), new OrphansProperty(),
            new WidowsProperty(), new PageBreakBeforeProperty(), new PageBreakAfterProperty(),
            new PageBreakInsideProperty(), new FitProperty(), new FitPositionProperty(), new PageSizeProperty(),
            new MarksProperty(), new BreakAfterProperty(), new BreakBefore(), new ColumnsProperty(), new ColumnFill(),
            new ColumnGapProperty(), new ColumnCountProperty(), new ScanlineList(), new ColumnWidthProperty(),
            new ColumnRuleProperty(), new ColumnRuleColor(), new ColumnRuleStyleProperty(), new ColumnRuleWidthProperty(),
            new MarqueeDirectionProperty(), new MarqueeStyle(), new MarqueeSpeedStyle(), new MarqueePlayCountProperty(),
            new Cursor(), new OutlineColorProperty(), new OutlineStyleProperty(), new OutlineWidth(),
            new OutlineProperty(), new FontWeightProperty(), new FontVariant(), new FontVariantAlternatesProperty(),
            new FontVariantCapsProperty(), new FontVariantEastAsian(), new FontVariantLigaturesProperty(),
            new FontVariantNumericProperty(), new FontVariantPositionProperty(), new FontStyle2(), new FontStretch(),
            new FontLanguageOverride(), new FontFamilyProperty(), new HandleBase(), new SrcProperty(),
            new UnicodeRangeProperty(), new FontSizeProperty(), new ListStyleImage(), new ListStylePositionProperty(),
            new ListStyleTypeProperty(), new ListStyle(), new ContentProperty(), new QuotesProperty(),
            new CounterIncrementProperty(), new CounterResetProperty(), new CropProperty(), new MoveToStyle(),
            new PagePolicyProperty(), new AlignmentAdjustProperty(),
            new BaselineShiftProperty(), new byteWriter(), new DropInitialBeforeAdjustProperty(),
            new DropInitialSizeProperty(), new DropInitialValue(),
            new DropInitialAfterAdjustProperty(), new DropInitialBeforeAlign(), new DropInitialAfterAlign(),
            new InlineBoxAlign(), new LineStackingProperty(), new LineStackingRubyProperty(),
            new ShapeCollection(), new LineStackingShift(), new LineStackingStrategy(), new WritingMode(),
            new TextCombineUpright(), new ObjectFitProperty(),
            new ImageOrientation(), new ObjectPositionStyle(), new ImageResolutionProperty(), new BlurEffectiveData(),
            new TargetNewProperty(), new TargetNameProperty(),
            new TargetProperty(), new RubyAlignProperty(), new RubyPosition(), new RubyOverhangProperty(),
            new AzimuthProperty(),
            new CueProperty(), new Token(), new CueAfterProperty(), new VolumeProperty(), new VoiceFamilyProperty(),
            new ElevationStyle(), new Pause(), new PauseBeforeProperty(), new PauseAfterProperty(),
            new PitchRangeProperty(), new PlayDuringProperty(), new GlyphInfo(), new Richness(), new StressProperty(),
            new SpeakNumeralProperty(), new Pitch(), new SpeakHeader(), new SpeakProperty(),
            new SpeakPunctuationProperty(), new Rest(), new RestAfterProperty(), new RestBeforeProperty(),
            new VoiceBalanceProperty(), new SpeakAs(), new VoiceDurationProperty(), new ZoomProperty(),
            new FillProperty(), new Stroke2()
        };
    }
}
