/*
 * Builds one shared list of CSS property value handlers from two fixed arrays of handler objects.
 * Both arrays are filled when the class is first loaded. The first call to getHandlers merges them
 * into a map keyed by each handler's type info, reading extendedHandlers before defaultHandlers,
 * so a handler class listed in both ends up with the extendedHandlers instance. The merged values
 * are kept in a static field, and every later call returns that same list object without
 * rebuilding it. The static arrays are read only while that list is first built, so any edit to
 * them has to be in place before the first call.
 */
package com.belvovio.parser.internal.c.a.p.internal.cascade;

import com.belvovio.parser.internal.c.a.p.internal.handlers.CssValueProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.AlignmentBaselineProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.AzimuthProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BackfaceVisibilityProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BackgroundAttachmentProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BackgroundBlendModeProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BackgroundClipProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BackgroundColorProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BackgroundImageProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BackgroundOriginProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BackgroundPositionProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BackgroundProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BackgroundRepeatProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BackgroundSizeProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BaselineShiftProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BleedProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BlockSizeProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BookmarkLabelProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderBottomColorProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderBottomLeftRadiusProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderBottomProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderBottomRightRadiusProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderBottomStyleProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderBottomWidthProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderCollapseProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderColorShorthandProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderImageOutsetProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderImageProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderImageRepeatProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderImageSliceProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderImageSourceProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderImageWidthProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderLeftColorProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderLeftProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderLeftStyleProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderLeftWidthProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderRadiusProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderRightColorProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderRightProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderRightStyleProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderRightWidthProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderShorthandProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderSpacingProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderStyleShorthandProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderTopColorProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderTopLeftRadiusProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderTopProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderTopRightRadiusProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderTopStyleProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderTopWidthProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BorderWidthShorthandProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BottomProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BoxDecorationBreakProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BoxShadowProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BoxSizingProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BreakAfterProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BreakBeforeProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BreakInsideProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.BufferedRenderingProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.CaptionSideProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.CaretColorProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ClearProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ClipPathProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ClipProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ColorInterpolationFiltersProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ColorInterpolationProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ColorProfileProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ColorProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ColorRenderingProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ColumnCountProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ColumnFillProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ColumnGapProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ColumnRuleColorProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ColumnRuleProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ColumnRuleStyleProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ColumnRuleWidthProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ColumnSpanProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ColumnWidthProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ColumnsProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ContainProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ContentProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.CounterIncrementProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.CounterResetProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.CounterSetProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.CueAfterProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.CueBeforeProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.CueProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.CursorProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.DirectionProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.DisplayProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.DominantBaselineProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ElevationProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.EmptyCellsProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.EnableBackgroundProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FillOpacityProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FillProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FillRuleProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FilterProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FloatProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FloodColorProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FloodOpacityProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FontFamilyProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FontFeatureSettingsProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FontKerningProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FontLanguageOverrideProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FontShorthandProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FontSizeAdjustProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FontSizeProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FontStretchProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FontStyleProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FontSynthesisProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FontVariantAlternatesProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FontVariantCapsProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FontVariantEastAsianProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FontVariantLigaturesProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FontVariantNumericProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FontVariantPositionProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FontVariantProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FontWeightProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.GlyphOrientationHorizontalProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.GlyphOrientationVerticalProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.HeightProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.HyphensProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ImageOrientationProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ImageRenderingProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ImageResolutionProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.InlineSizeProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.IsolationProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.KerningProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.LeftProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.LetterSpacingProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.LightingColorProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.LineBreakProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.LineHeightProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.LineIncrementProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.LineStackingProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.LineStackingRuleProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.LineStackingStrategyProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ListStyleImageProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ListStylePositionProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ListStyleProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ListStyleTypeProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.MarginBlockEndProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.MarginBlockStartProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.MarginBottomProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.MarginInlineEndProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.MarginInlineStartProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.MarginLeftProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.MarginProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.MarginRightProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.MarginTopProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.MarkerEndProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.MarkerMidProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.MarkerProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.MarkerStartProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.MarksProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.MaskProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.MaskTypeProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.MaxHeightProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.MaxWidthProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.MinHeightProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.MinWidthProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.MixBlendModeProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ObjectFitProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ObjectPositionProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.OpacityProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.OrphansProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.OutlineColorProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.OutlineOffsetProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.OutlineProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.OutlineStyleProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.OutlineWidthProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.OverflowProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.OverflowWrapProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.OverflowXProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.OverflowYProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PaddingBlockEndProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PaddingBlockStartProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PaddingBottomProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PaddingInlineEndProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PaddingInlineStartProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PaddingLeftProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PaddingProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PaddingRightProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PaddingTopProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PageBreakAfterProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PageBreakBeforeProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PageBreakInsideProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PagePolicyProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PageProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PaintOrderProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PauseAfterProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PauseBeforeProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PauseProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PerspectiveOriginProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PerspectiveProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PitchProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PitchRangeProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PlayDuringProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PointerEventsProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PositionProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PresentationLevelProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.QuotesProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ResizeProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.RestProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.RichnessProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.RightProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.RubyAlignProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.RubyPositionProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ScrollBehaviorProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ScrollSnapAlignProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ScrollSnapTypeProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ShapeImageThresholdProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ShapeMarginProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ShapeOutsideProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ShapeRenderingProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.SolidColorProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.SolidOpacityProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.SpeakHeaderProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.SpeakNumeralProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.SpeakProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.SpeakPunctuationProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.SpeechRateProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.StopColorProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.StopOpacityProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.StressProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.StrokeDasharrayProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.StrokeDashoffsetProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.StrokeLinecapProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.StrokeLinejoinProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.StrokeMiterlimitProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.StrokeOpacityProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.StrokeProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.StrokeWidthProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TabSizeProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TableLayoutProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TargetNameProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TargetNewProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TargetPositionProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TargetShorthandProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TextAlignLastProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TextAlignProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TextAnchorProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TextCombineUprightProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TextDecorationColorProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TextDecorationLineProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TextDecorationSkipProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TextDecorationStyleProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TextEmphasisColorProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TextEmphasisPositionProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TextEmphasisProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TextEmphasisStyleProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TextHeightProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TextIndentProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TextJustifyProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TextOrientationProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TextOverflowProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TextRenderingProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TextShadowProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TextSizeAdjustProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TextSpaceCollapseProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TextTransformProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TextUnderlinePositionProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TopProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TouchActionProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TransformOriginProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TransformProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TransformStyleProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TransitionDelayProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TransitionDurationProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TransitionProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TransitionPropertyProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.TransitionTimingFunctionProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.UnicodeBidiProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.UserSelectProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.VectorEffectProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.VisibilityProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.VoiceBalanceProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.VoiceDurationProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.VoiceFamilyProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.VoicePitchProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.VoiceRangeProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.VoiceRateProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.VoiceStressProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.VoiceVolumeProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.VolumeProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.WhiteSpaceProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.WidowsProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.WidthProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.WillChangeProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.WordSpacingProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.WordWrapProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.WritingModeProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ZIndexProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.ZoomProperty;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.TypeInfo2;

/**
 * Holds only static state and one static method, so the class is never instantiated. Callers reach
 * the handlers through getHandlers, not through the arrays, which are private.
 */
public class HandlerRegistry {
    /**
     * Fallback handlers, read in the second pass of getHandlers. An entry here only reaches the
     * result if no entry in extendedHandlers has the same type info. For example, DisplayProperty,
     * VisibilityProperty, OverflowYProperty, ClipProperty, CursorProperty and OpacityProperty are
     * also in extendedHandlers, so the objects made here for them are built but never returned.
     * Entries such as ResizeProperty, UserSelectProperty, TouchActionProperty,
     * ScrollBehaviorProperty, MaskProperty, FilterProperty and ColorProperty appear only here, so
     * these instances are the ones callers get. Every object is built during static
     * initialization, so a constructor that throws makes class loading fail with an
     * ExceptionInInitializerError.
     */
    private static CssValueProperty[] defaultHandlers = {
        new FontShorthandProperty(),
        new FontFamilyProperty(),
        new FontSizeProperty(),
        new FontSizeAdjustProperty(),
        new FontStyleProperty(),
        new FontWeightProperty(),
        new FontStretchProperty(),
        new FontVariantProperty(),
        new LetterSpacingProperty(),
        new LineHeightProperty(),
        new TextIndentProperty(),
        new UnicodeBidiProperty(),
        new WordSpacingProperty(),
        new BoxSizingProperty(),
        new ResizeProperty(),
        new UserSelectProperty(),
        new TouchActionProperty(),
        new ScrollBehaviorProperty(),
        new ScrollSnapTypeProperty(),
        new ScrollSnapAlignProperty(),
        new ClipProperty(),
        new CursorProperty(),
        new OutlineOffsetProperty(),
        new DisplayProperty(),
        new OverflowYProperty(),
        new VisibilityProperty(),
        new ClipPathProperty(),
        new MaskProperty(),
        new FilterProperty(),
        new OpacityProperty(),
        new ColorInterpolationProperty(),
        new ColorRenderingProperty(),
        new FloodColorProperty(),
        new FloodOpacityProperty(),
        new IsolationProperty(),
        new MixBlendModeProperty(),
        new BackgroundBlendModeProperty(),
        new ShapeRenderingProperty(),
        new ColorProperty(),
        new ColorInterpolationFiltersProperty(),
        new ColorProfileProperty(),
        new EnableBackgroundProperty(),
        new MaskTypeProperty(),
        new MarkerProperty(),
        new ImageRenderingProperty(),
        new VectorEffectProperty(),
        new SolidColorProperty(),
        new SolidOpacityProperty(),
        new BufferedRenderingProperty(),
        new PaintOrderProperty(),
        new ShapeOutsideProperty(),
        new ShapeMarginProperty(),
        new ShapeImageThresholdProperty(),
        new WillChangeProperty(),
        new ContainProperty(),
        new BackfaceVisibilityProperty(),
        new PerspectiveProperty(),
        new PerspectiveOriginProperty(),
        new TransformStyleProperty(),
        new TextRenderingProperty(),
        new TextAnchorProperty(),
        new BaselineShiftProperty(),
        new LightingColorProperty(),
        new InlineSizeProperty(),
        new BlockSizeProperty(),
        new LineIncrementProperty(),
        new TextSizeAdjustProperty(),
        new LineStackingStrategyProperty()
    };

    /**
     * Main handler set, read in the first pass of getHandlers, so for any handler class listed
     * here the instance from this array is the one kept. Within this array the first entry of a
     * class wins, because later entries with the same type info fail the containsKey check. Order
     * here decides which duplicate is kept, not the order of the returned list. To add a handler
     * that should override a defaultHandlers entry of the same class, list it here. A new class
     * listed only once, in either array, is kept whichever array holds it.
     */
    private static CssValueProperty[] extendedHandlers = { 
        new BackgroundProperty(), 
        new BackgroundAttachmentProperty(),
        new BackgroundColorProperty(), 
        new BackgroundImageProperty(),
        new BackgroundRepeatProperty(), 
        new BackgroundPositionProperty(),
        new BackgroundClipProperty(), 
        new BackgroundSizeProperty(),
        new BackgroundOriginProperty(), 
        new BorderShorthandProperty(), 
        new BorderImageProperty(), 
        new BorderImageSourceProperty(), 
        new BorderImageSliceProperty(), 
        new BorderColorShorthandProperty(), 
        new BorderTopColorProperty(),
        new BorderRightColorProperty(), 
        new BorderBottomColorProperty(), 
        new BorderLeftColorProperty(),
        new BorderStyleShorthandProperty(), 
        new BorderTopStyleProperty(),
        new BorderRightStyleProperty(), 
        new BorderBottomStyleProperty(), 
        new BorderLeftStyleProperty(),
        new BorderWidthShorthandProperty(), 
        new BorderTopWidthProperty(), 
        new BorderRightWidthProperty(), 
        new BorderBottomWidthProperty(), 
        new BorderLeftWidthProperty(), 
        new BorderTopProperty(), 
        new BorderRightProperty(),
        new BorderBottomProperty(), 
        new BorderLeftProperty(), 
        new BorderCollapseProperty(), 
        new BorderSpacingProperty(),
        new BorderRadiusProperty(), 
        new BorderTopLeftRadiusProperty(), 
        new BorderTopRightRadiusProperty(),
        new BorderBottomLeftRadiusProperty(), 
        new BorderBottomRightRadiusProperty(), 
        new BorderImageWidthProperty(), 
        new BorderImageOutsetProperty(),
        new BorderImageRepeatProperty(), 
        new BoxShadowProperty(), 
        new TopProperty(), 
        new RightProperty(), 
        new BottomProperty(), 
        new LeftProperty(),
        new ZIndexProperty(), 
        new PositionProperty(), 
        new DisplayProperty(), 
        new ClearProperty(), 
        new FloatProperty(), 
        new DirectionProperty(),
        new MarginProperty(), 
        new MarginTopProperty(), 
        new MarginRightProperty(), 
        new MarginBottomProperty(), 
        new MarginLeftProperty(),
        new MarginBlockStartProperty(),
        new MarginBlockEndProperty(), 
        new MarginInlineStartProperty(), 
        new MarginInlineEndProperty(), 
        new PaddingProperty(),
        new PaddingTopProperty(),
        new PaddingRightProperty(), 
        new PaddingBottomProperty(), 
        new PaddingLeftProperty(), 
        new PaddingInlineStartProperty(),
        new PaddingInlineEndProperty(), 
        new PaddingBlockStartProperty(), 
        new PaddingBlockEndProperty(), 
        new HeightProperty(),
        new WidthProperty(), 
        new MaxHeightProperty(),
        new MaxWidthProperty(), 
        new MinWidthProperty(),
        new MinHeightProperty(), 
        new VisibilityProperty(), 
        new OverflowProperty(), 
        new OverflowXProperty(),
        new OverflowYProperty(),
        new ClipProperty(), 
        new TransformProperty(), 
        new TransformOriginProperty(), 
        new LetterSpacingProperty(), 
        new LineHeightProperty(),
        new LineBreakProperty(), 
        new OverflowWrapProperty(), 
        new WordSpacingProperty(), 
        new WhiteSpaceProperty(), 
        new TextAlignProperty(), 
        new TextIndentProperty(), 
        new TextDecorationLineProperty(), 
        new TextDecorationStyleProperty(), 
        new TextDecorationColorProperty(), 
        new TextDecorationSkipProperty(), 
        new UnicodeBidiProperty(), 
        new TextShadowProperty(), 
        new TextTransformProperty(), 
        new TextEmphasisColorProperty(),
        new TextEmphasisStyleProperty(), 
        new TextEmphasisPositionProperty(), 
        new TextEmphasisProperty(),
        new FontFeatureSettingsProperty(), 
        new WritingModeProperty(), 
        new OrphansProperty(), 
        new TextOverflowProperty(), 
        new TextSpaceCollapseProperty(), 
        new TextUnderlinePositionProperty(), 
        new TextOrientationProperty(),
        new TextAlignLastProperty(), 
        new TabSizeProperty(), 
        new HyphensProperty(), 
        new TextJustifyProperty(), 
        new WordWrapProperty(), 
        new WidowsProperty(), 
        new CaretColorProperty(), 
        new FillProperty(), 
        new FillRuleProperty(),
        new FillOpacityProperty(), 
        new StrokeProperty(), 
        new StrokeWidthProperty(), 
        new StrokeOpacityProperty(), 
        new StrokeDasharrayProperty(),
        new StrokeDashoffsetProperty(), 
        new StrokeLinecapProperty(), 
        new StrokeLinejoinProperty(),
        new StrokeMiterlimitProperty(),
        new MarkerStartProperty(), 
        new MarkerMidProperty(), 
        new MarkerEndProperty(), 
        new CursorProperty(), 
        new OpacityProperty(), 
        new PointerEventsProperty(),
        new ZoomProperty(), 
        new PageBreakBeforeProperty(), 
        new PageBreakAfterProperty(), 
        new PageBreakInsideProperty(), 
        new BreakInsideProperty(),
        new BreakBeforeProperty(), 
        new BreakAfterProperty(), 
        new BoxDecorationBreakProperty(), 
        new ColumnsProperty(), 
        new ColumnCountProperty(), 
        new ColumnFillProperty(), 
        new ColumnGapProperty(),
        new ColumnRuleProperty(), 
        new ColumnRuleColorProperty(), 
        new ColumnRuleStyleProperty(), 
        new ColumnRuleWidthProperty(), 
        new ColumnSpanProperty(), 
        new ColumnWidthProperty(), 
        new TableLayoutProperty(), 
        new CaptionSideProperty(), 
        new EmptyCellsProperty(), 
        new QuotesProperty(), 
        new OutlineOffsetProperty(), 
        new OutlineColorProperty(), 
        new OutlineStyleProperty(), 
        new OutlineWidthProperty(), 
        new OutlineProperty(), 
        new FontVariantProperty(), 
        new FontStretchProperty(), 
        new FontKerningProperty(),
        new FontVariantCapsProperty(), 
        new FontVariantLigaturesProperty(), 
        new FontVariantNumericProperty(), 
        new FontVariantPositionProperty(), 
        new FontVariantEastAsianProperty(), 
        new FontWeightProperty(), 
        new FontStyleProperty(), 
        new FontLanguageOverrideProperty(), 
        new FontSizeProperty(), 
        new FontFamilyProperty(), 
        new FontVariantAlternatesProperty(), 
        new FontSizeAdjustProperty(), 
        new FontShorthandProperty(), 
        new FontSynthesisProperty(), 
        new ListStyleImageProperty(), 
        new ListStyleProperty(), 
        new ListStyleTypeProperty(), 
        new ListStylePositionProperty(), 
        new ContentProperty(),
        new BookmarkLabelProperty(), 
        new CounterSetProperty(), 
        new CounterIncrementProperty(), 
        new CounterResetProperty(), 
        new PagePolicyProperty(), 
        new AlignmentBaselineProperty(), 
        new BaselineShiftProperty(), 
        new DominantBaselineProperty(), 
        new GlyphOrientationVerticalProperty(), 
        new GlyphOrientationHorizontalProperty(), 
        new KerningProperty(), 
        new TextAnchorProperty(), 
        new StopColorProperty(), 
        new StopOpacityProperty(),
        new LightingColorProperty(), 
        new TextHeightProperty(), 
        new LineStackingProperty(), 
        new LineStackingRuleProperty(), 
        new LineStackingStrategyProperty(), 
        new TextCombineUprightProperty(), 
        new ObjectFitProperty(), 
        new ImageOrientationProperty(), 
        new ObjectPositionProperty(), 
        new ImageResolutionProperty(),
        new TargetNameProperty(), 
        new TargetNewProperty(), 
        new TargetPositionProperty(), 
        new TargetShorthandProperty(), 
        new PresentationLevelProperty(),
        new RubyAlignProperty(), 
        new RubyPositionProperty(), 
        new AzimuthProperty(), 
        new CueProperty(), 
        new CueBeforeProperty(),
        new CueAfterProperty(),
        new VolumeProperty(), 
        new VoiceFamilyProperty(), 
        new ElevationProperty(), 
        new PauseProperty(),
        new PauseBeforeProperty(), 
        new PauseAfterProperty(), 
        new PitchRangeProperty(), 
        new PlayDuringProperty(), 
        new RichnessProperty(), 
        new SpeakProperty(), 
        new StressProperty(), 
        new SpeakHeaderProperty(), 
        new PitchProperty(), 
        new SpeakNumeralProperty(), 
        new SpeakPunctuationProperty(), 
        new SpeechRateProperty(), 
        new VoiceBalanceProperty(), 
        new VoiceDurationProperty(), 
        new VoicePitchProperty(), 
        new VoiceRangeProperty(), 
        new VoiceRateProperty(), 
        new VoiceStressProperty(), 
        new VoiceVolumeProperty(), 
        new RestProperty(), 
        new TransitionDurationProperty(), 
        new TransitionDelayProperty(), 
        new TransitionTimingFunctionProperty(), 
        new TransitionPropertyProperty(), 
        new TransitionProperty(), 
        new MarksProperty(), 
        new BleedProperty(), 
        new PageProperty()  
    };
        
    /**
     * Cached merge result. It stays null until the first getHandlers call, then holds the list
     * that every later call returns. Nothing in this class resets it, so changes to either array
     * after that first call never reach callers.
     */
    private static IGenericList<CssValueProperty> handlers;
    
    /**
     * Returns the merged handler list, building it on the first call and returning the cached
     * object afterwards. The list holds at most one handler per type info, as given by
     * ObjectHelper.getTypeInfo. Both arrays only ever hold objects created with new, so none of
     * the loops meets a null entry. If both arrays were empty, the result would be an empty list,
     * not null. Callers all share one list object.
     */
    public static IGenericList<CssValueProperty> getHandlers() {
        // The null test is the only thing that decides between building and reusing. Because
        // handlers is assigned only once the map is fully built, in a single-threaded run this
        // test never sees a half-filled list.
        if (handlers == null) {
            // One handler per runtime type; entries of extendedHandlers win over defaultHandlers.
            Dictionary2<TypeInfo2, CssValueProperty> handlersMap = new Dictionary2<TypeInfo2, CssValueProperty>();

            // The first pass over extendedHandlers fills the map before defaultHandlers is seen.
            // Reversing the two loops would let defaultHandlers instances take the place of
            // extendedHandlers ones for every class listed in both.
            for (CssValueProperty handler : extendedHandlers) {
                // The map key is the handler's type info, not the handler object, so two separate
                // instances of the same class count as the same key. That is what lets the
                // duplicate check below reject a second BorderTopProperty-style entry even though
                // it is a different object.
                TypeInfo2 typeInfo = ObjectHelper.getTypeInfo(handler);
                // This guard keeps the first instance seen for each key and drops the rest,
                // without replacing anything. Inside extendedHandlers this means the earlier array
                // position wins. Removing it would leave the result depending on how
                // Dictionary2.addItem treats an existing key, which this code does not rely on.
                if(!handlersMap.containsKey(typeInfo)) {
                    // Only the first handler of a type is stored. Later handlers of that type from
                    // either array are left out of the result, though they still exist as objects
                    // in the static arrays.
                    handlersMap.addItem(typeInfo, handler);
                }
            }
            // The second pass over defaultHandlers only adds classes the first pass did not cover.
            // As a worked case, DisplayProperty is already a key after the first loop, so its
            // defaultHandlers instance is skipped. ResizeProperty is not a key yet, so its
            // instance is added here.
            for (CssValueProperty handler : defaultHandlers) {                
                // This uses the same key function as the first loop. Both loops have to compute
                // keys the same way, or an overlap between the arrays would not be detected and
                // both instances could end up in the map.
                TypeInfo2 typeInfo = ObjectHelper.getTypeInfo(handler);
                // Same first-wins check as the first loop. Here it is what gives extendedHandlers
                // priority: any class the first loop already stored is skipped, so defaultHandlers
                // can only add new keys and never replace one.
                if(!handlersMap.containsKey(typeInfo)) {
                    // Reached only for handler classes that appear in defaultHandlers and not in
                    // extendedHandlers. Every entry stored here adds one element to the final
                    // list.
                    handlersMap.addItem(typeInfo, handler);
                }
            }

            // The list is built from the map's values after both loops have finished, so it holds
            // exactly one handler per distinct key. Nothing here sorts the values. The resulting
            // order is whatever handlersMap.getValues supplies, and it does not follow either
            // array's order. The local map is not kept afterwards, and the duplicate instances
            // rejected above are absent from the result.
            handlers = new GenericList<CssValueProperty>(handlersMap.getValues());
        }
        
        // Returns the cached list on every call after the first, so all callers share one object
        // and the handler instances in it. On a first call this is the list that has just been
        // built.
        return handlers;
    }
}
