/*
 * Maps CSS keyword value types to the serializers that convert their values between strings and
 * integer indexes. The static initializer fills one shared table as soon as the class is
 * initialized, which always happens before any static method here can run, so every lookup sees
 * the finished table. Each entry is keyed by the hash code of a RuntimeType that
 * ObjectCasts.typeOf gives for a value class. getSerializer finds the serializer for a
 * RuntimeType. getIndex and getName go through getSerializer and then call the serializer's own
 * conversion, the first from string to index and the second from index to string.
 */
package com.belvovio.parser.internal.page;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

/**
 * Every member is static, so callers use the class name and never need an instance; all state sits
 * in the one table below.
 */
public class TypeSerializerRegistry {
    /**
     * The keys are plain int hash codes, not the types themselves, so each key type must have its
     * own hash code. What addItem does when a key is repeated depends on Dictionary. The reference
     * is final and is set once in the static initializer, and no method in this class adds or
     * removes entries afterwards.
     */
    private static final Dictionary<Integer, ValueSerializer> serializers;

    // Keyed by the hash code of each keyword type's runtime type.
    static {
        // The dictionary must exist before the first addItem call below, and Java requires a
        // static final field to be assigned exactly once in the initializer. If this line or any
        // serializer constructor below throws, class initialization fails with
        // ExceptionInInitializerError, and later uses of the class throw NoClassDefFoundError.
        serializers =
                new Dictionary<Integer, ValueSerializer>();

        // Each line follows the same pattern: call ObjectCasts.typeOf on a value class, take the
        // hashCode of the result as the key, and store a newly built serializer. That serializer
        // is created once here and then shared by every caller who looks up that type. Lookups go
        // by key, so the order of these calls does not change what a lookup returns as long as all
        // keys differ.
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.CssAbsoluteSize.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.CssAbsoluteSizeSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.ExtensionHolder.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.AuralPosition());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.BackgroundAttachment.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.BackgroundAttachmentSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.BoxPositionType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.BoxPosition());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.BorderCollapseType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.CssBorderCollapse());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.BorderStyleType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.BorderStyleKeywords());
        // The value types come from the cssvalues2 package and the serializers from the cssvalues
        // package. Both are written with full package names because some simple names appear in
        // both packages, so importing both would clash.
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Width.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.WidthSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Height.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.CssClear());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.FontSize.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.DirectionKeywords());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.FontWeight2.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.Visibility());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Padding2.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.FloatMode());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.FontStyleType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.CssFontStyle());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.ListStyleType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.ListStylePosition());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.OrientationType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.OverflowMode());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Margin2.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.CssPageBreak());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.PositionType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.PositionKeywords());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Border2.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.CssTableLayout());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Opacity.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.OpacitySerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Float.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.TextTransform());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Right.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.CssVisibilityCollapse());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.AdjustValueEntry.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.CssUnit());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.CompositeGlyph.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.CompositeGlyphSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.GeometryRect.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.CursorType());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.VerticalTextType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.VerticalTextSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.CssFontSize.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.CssFontSizeKeyword());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.FontVariant.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.CssFontVariant());
        // FontWeight here and FontWeight2 on an earlier line are separate classes, so they produce
        // separate keys, each with its own serializer instance.
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.FontWeight.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.FontWeightSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.SystemFontKind.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.SystemFontKindSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.ListStyleKeywordsType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.ListStyleKeywords());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.FlagValues.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.FlagValuesSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Bottom.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.UnicodeBidi());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.TransformStyleType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.TransformStyleSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Overflow.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.OverflowSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.TextOverflowType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.TextOverflowSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.BaselineShiftType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.BaselineShift());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.ResamplingQuality.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.ResamplingQualitySerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.TimingFunction.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.TransitionTimingSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.CssRubyAlignType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.RepeatKeywords());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.NumberingMode.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.SpeakNumeralKeywords());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.RepeatType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.CodeMode());
        // This key class comes from the cssvalues package, the same package as the serializers,
        // rather than from cssvalues2 like most keys. The lookup only sees the resulting hash
        // code, so which package a key type lives in makes no difference to getSerializer.
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues.TextAlignLast.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.SpellOutKeywords());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.SpellOutType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.SpellOutSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.VolumeType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.VolumeKeywords());
        // This is another key type from the cssvalues package. It is registered the same way, and
        // its serializer is found only through the RuntimeType's hash code.
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues.CssKeywordMapper.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.KeywordMapperSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.BorderWidthType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.BorderWidth());
        // This key type comes from the css package, outside both value packages, which shows that
        // the table accepts a key type from any package.
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.css.PseudoElementType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.PseudoElementSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.FontCharset.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.FontCharsetSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.WhiteSpaceType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.WhiteSpaceSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.LinePosition.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.TextEmphasisPosition());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.TextEmphasisStyle.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.TextEmphasisStyleSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.BreakControlType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.BreakControl());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.ScrollType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.OverflowWrap());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.ResizeModeType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.ResizeMode());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.LineBreakType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.CssLineBreak());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Position2.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.TextAlign());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.TextJustifyType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.TextJustify());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.SizingType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.SizingSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.WritingModeType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.CssRubyPosition());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.WordBreakMode.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.CssWordBreak());
        // This key is cssvalues2.WritingMode, while the next line uses cssvalues.WritingMode as a
        // serializer. These are two distinct classes with the same simple name, which is why full
        // names are needed throughout this block.
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.WritingMode.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.WritingModeSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.WritingDirectionType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.WritingMode());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues.SpatialPositionKeywords.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.SpatialPositionSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.TextCompression.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.CssTextCompression());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.BoxSizing.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.BoxSizingSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.BorderImageRepeatType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.BorderImageRepeat());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.OverflowModeType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.ScrollKeywords());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.AlignItemsType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.AlignItems());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.GridFlowType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.GridFlowKeywords());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.SlideDirection.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.SlideDirectionSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.SizeKeywordType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.SizeKeywordSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.MarqueeBehavior.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.MarqueeBehaviorSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.AnimationDirection.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.AnimationDirectionSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.TimingFunctionType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.CssTransitionTiming());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.AnimationFillType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.AnimationFillMode());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.PlayStateType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.PlayStateKeywords());
        // Display has no import and no package prefix, so Java resolves it to a class in this same
        // page package. The same applies to AnimationPlayState on the next line.
        serializers.addItem(ObjectCasts.typeOf(Display.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.PageOrientation2());
        // This key type, AnimationPlayState, also belongs to the page package. Its entry is a
        // second play-state mapping alongside the PlayStateType entry above, but it uses its own
        // key and its own serializer instance.
        serializers.addItem(ObjectCasts.typeOf(AnimationPlayState.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.PlayStateKeywordsSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.ClipType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.ClipKeywords());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.ControlState.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.ControlStateSerializer());
        // PageOrientation here is a key type from the cssvalues package. PageOrientation2 on an
        // earlier line is a serializer value, so the two names do not refer to the same kind of
        // entry.
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues.PageOrientation.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.PageOrientationSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.TextDecorationType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.TextDecorationSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.VerticalAlignType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.VerticalAlignSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.CaptionSideType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.CaptionSideSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.EmptyCellsType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.EmptyCellsSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.ContentVisibilityType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.ContentVisibilitySerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.BackgroundRepeatType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.BackgroundRepeatSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.BackgroundClipType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.BackgroundClipSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.BackgroundOriginType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.BackgroundOriginSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.BackgroundBlendType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.BackgroundBlendSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.MixBlendModeType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.MixBlendModeSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.IsolationType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.IsolationSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.ObjectFitType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.ObjectFitSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.ImageRenderingType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.ImageRenderingSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.PointerEventsType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.PointerEventsSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.UserSelectType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.UserSelectSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.FlexDirectionType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.FlexDirectionSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.FlexWrapType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.FlexWrapSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.JustifyContentType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.JustifyContentSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.AlignContentType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.AlignContentSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.AlignSelfType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.AlignSelfSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.HyphensType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.HyphensSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.TextOrientationType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.TextOrientationSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.TextRenderingType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.TextRenderingSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.FontStretchType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.FontStretchSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.FontKerningType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.FontKerningSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.FontSynthesisType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.FontSynthesisSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.ColumnFillType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.ColumnFillSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.ColumnSpanType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.ColumnSpanSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.ColumnRuleStyleType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.ColumnRuleStyleSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.BreakInsideType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.BreakInsideSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.BreakBeforeType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.BreakBeforeSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.BreakAfterType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.BreakAfterSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.PageBreakInsideType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.PageBreakInsideSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.OutlineStyleType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.OutlineStyleSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.QuotesType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.QuotesSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.CounterStyleType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.CounterStyleSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.ScrollBehaviorType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.ScrollBehaviorSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.OverscrollBehaviorType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.OverscrollBehaviorSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.TouchActionType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.TouchActionSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.BackfaceVisibilityType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.BackfaceVisibilitySerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.TransformBoxType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.TransformBoxSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.TextDecorationStyleType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.TextDecorationStyleSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.TextDecorationLineType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.TextDecorationLineSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.TextUnderlinePositionType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.TextUnderlinePositionSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.FontVariantCapsType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.FontVariantCapsSerializer());
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.FontVariantNumericType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.FontVariantNumericSerializer());
        // This is the last registration. Once this line runs the table is complete, and it keeps
        // this fixed set of entries for the life of the class. A new keyword type becomes
        // available to getSerializer, getIndex and getName only if its line is added to this
        // block.
        serializers.addItem(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.cssvalues2.RubyOverhangType.class).hashCode(), new com.belvovio.parser.internal.c.a.s.internal.cssvalues.RubyOverhangSerializer());
    }

    /**
     * Computes type.hashCode() and reads the entry stored under that int. A match depends on the
     * RuntimeType passed in having the same hash code as the one typeOf produced during
     * registration. For example, a RuntimeType for cssvalues2.BoxSizing whose hashCode equals the
     * key built on the BoxSizing line returns that line's BoxSizingSerializer instance. The result
     * for a type that was never registered depends on how Dictionary.get_Item handles a missing
     * key.
     */
    public static ValueSerializer getSerializer(RuntimeType type) {
        return serializers.get_Item(type.hashCode());
    }

    /**
     * Works in two steps: getSerializer finds the serializer for the type's hash code, then that
     * serializer's getIndex turns the string into an int. If getSerializer returned null for an
     * unregistered type, this call would throw NullPointerException before any conversion. The
     * index values themselves are defined by each serializer, not by this class.
     */
    public static int getIndex(RuntimeType type, String value) {
        return getSerializer(type).getIndex(value);
    }

    /**
     * Runs the reverse of getIndex: the same lookup by hash code, followed by the serializer's
     * getName to turn an int back into its string. This method uses getSerializer the same way
     * getIndex does, so a null result would again throw NullPointerException here. Whether a name
     * and an index convert back and forth exactly depends on each serializer's own getIndex and
     * getName.
     */
    public static String getName(RuntimeType type, int value) {
        return getSerializer(type).getName(value);
    }
}
