/*
 * Holds the paragraphs of a shape, table cell or overridable text owner, together with their frame
 * format, and resolves the paragraph formats those paragraphs inherit. The constructor fixes the
 * parent, and the presentation and slide are found lazily by walking up from that parent.
 * getParagraphFormats is the entry point for inherited formats: it caches the nine per-level
 * formats against the frame format's cached flags and rebuilds them by parent kind through
 * resolveFormats, createInheritedFormats, buildParagraphFormats or createDefaultFormats. The
 * highlighting methods turn literal text or a regex into a RegexSplitter, map matches onto
 * portions, split portions at match edges and set their highlight color.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.CodeTables;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LicenseContext;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LookupTables;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.SharedValueHolder;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TextConverter;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.awt.Color;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Represents shape's container for paragraphs.
 */
public final class TextFrame implements ITextFrame, ParentContainer
{
	/**
	 * Initializes a new instance of the TextFrame class.
	 *
	 * @param parentImmediate Parent of this object.
	 */
	TextFrame(ParentContainer parentImmediate)
	{
		// A null parent is rejected before any type check, so the message below can always read
		// the parent's type name.
		if (parentImmediate == null)
			throw new ArgumentNullException();

		// Only four parent kinds are accepted; any other parent fails with an ArgumentException
		// naming its full type.
		if (!ObjectCasts.isInstanceOf(parentImmediate, AutoShape.class) &&
			!ObjectCasts.isInstanceOf(parentImmediate, Cell.class) &&
			!ObjectCasts.isInstanceOf(parentImmediate, IOverridableText.class) &&
			!ObjectCasts.isInstanceOf(parentImmediate, SmartArtShape.class))
			throw new ArgumentException(StringHelper.concat(new String[]{"Incorrect type of parent ISlideComponent: ", ObjectUtils.getType(parentImmediate).getFullName()}));

		parent = parentImmediate;

		frameFormat = new TextFrameFormat(this);

		paragraphs = new ParagraphCollection(this);
		// Auto-fit starts enabled for every new frame.
		this.setAutoFit(true);

		// The change tracker is built last, after the format and paragraph collection it is
		// constructed around already exist.
		changeTracker = new TextFrameChangeTracker(this);
	}

	/**
	 * Returns true only when the frame has at least one MathPortion and at least one portion of
	 * any other type; an empty frame, or one made only of math or only of other portions, gives
	 * false. Every portion is visited, with no early exit.
	 */
	static boolean hasMixedMathPortions(TextFrame textFrame) {
		boolean hasMathPortion = false;
		boolean hasOtherPortion = false;

		Iterator paragraphIterator = textFrame.getParagraphs().iterator();
		try {
			while (paragraphIterator.hasNext()) {

				Iterator portionIterator = ((IParagraph) paragraphIterator.next()).getPortions().iterator();
				try {
					while (portionIterator.hasNext()) {

						// castTo yields null for a non-math portion, and that null is what marks
						// the portion as "other".
						MathPortion mathPortion = ObjectCasts.castTo((IPortion) portionIterator.next(), MathPortion.class);

						if (mathPortion != null) {
							hasMathPortion = true;
						}
						else {
							hasOtherPortion = true;
						}
					}
				}
				finally {
					// Iterators are disposed in finally blocks so that an exception while scanning
					// still releases them.
					if (ObjectCasts.implementsInterface(portionIterator, IDisposable.class)) {
						((IDisposable) portionIterator).dispose();
					}
				}
			}
		}
		finally {
			if (ObjectCasts.implementsInterface(paragraphIterator, IDisposable.class)) {
				((IDisposable) paragraphIterator).dispose();
			}
		}

		if ((hasMathPortion) && (hasOtherPortion)) {
			return true;
		}

		return false;
	}

	/**
	 * Does nothing when the source is not a concrete TextFrame. Otherwise it copies the format
	 * first and then replaces the paragraphs.
	 */
	final void copyFrom2(ITextFrame source) {
		TextFrame sourceTextFrame2 = ObjectCasts.castTo(source, TextFrame.class);
		if (sourceTextFrame2 == null) {
			return;
		}
		copyFormatFrom(sourceTextFrame2);
		copyParagraphsFrom(sourceTextFrame2);
	}

	/**
	 * Fixed at construction; it is the start point for every ancestor lookup and for the
	 * parent-kind branching in the format resolvers.
	 */
	private final ParentContainer parent;

	public final ParentContainer getParent_Immediate()
	{
		return parent;
	}

	/**
	 * Cached result of the ancestor search. A null result is not remembered, so the search runs
	 * again on each call until an ancestor is found.
	 */
	private IPresentationComponent presentationComponent;

	final IPresentationComponent getPresentationComponent()
	{
		if (presentationComponent == null)
		{
			// findAncestor reports its result through a one-element array, which is then copied
			// back into the field.
			IPresentationComponent[] presentationComponentVar = new IPresentationComponent[]{presentationComponent};
			AncestorFinder.findAncestor(IPresentationComponent.class, parent, presentationComponentVar);
			presentationComponent = presentationComponentVar[0];
		}

		return presentationComponent;
	}

	private ISlideComponent slideComponent;

	final ISlideComponent getSlideComponent()
	{
		if (slideComponent == null)
		{
			ISlideComponent[] slideComponentVar = new ISlideComponent[]{slideComponent};
			AncestorFinder.findAncestor(ISlideComponent.class, parent, slideComponentVar);
			slideComponent = slideComponentVar[0];
		}

		return slideComponent;
	}

	/**
	 * Shared with code in the package that reads the frame's style, margins and column settings
	 * directly.
	 */
	final TextFrameFormat frameFormat;

	private final ParagraphCollection paragraphs;

	/**
	 * Paragraph formats inherited from layout slide/master slide.
	 */
	private IParagraphFormat[] paragraphFormats;
	/**
	 * Holds the frameFormat.getCachedFlags() value the cached paragraphFormats were built for; a
	 * mismatch forces a rebuild.
	 */
	private int cachedFormatsVersion = -1;
	/**
	 * Font reference color inherited from theme.
	 */
	RenderContext3 fontColorRef;

	/**
	 * Created on the first call to getHyperlinkQueries and reused after that.
	 */
	private HyperlinkQueries hyperlinkQueries;
	final TextFrameHost changeTracker;

	private boolean modified;

	final boolean isModified()
	{
		return modified;
	}

	final void setModified(boolean value)
	{
		modified = value;
	}

	/**
	 * Copies the text frame format from the specified text frame.
	 *
	 * @param other Source text frame.
	 */
	final void copyFormatFrom(TextFrame other)
	{

		// Only the frame-level format is applied; the paragraphs are left as they are.
		frameFormat.applyFormat(other.frameFormat);
	}

	/**
	 * Replaces the paragraphs of this text frame with copies of the specified text frame's paragraphs.
	 *
	 * @param other Source text frame.
	 */
	final void copyParagraphsFrom(TextFrame other)
	{
		// Existing paragraphs are removed first, so after the call the paragraph count equals the
		// source's.
		paragraphs.clear();

		Iterator paragraphIterator = other.paragraphs.iterator();
		try
		{
			while (paragraphIterator.hasNext())
			{
				Paragraph paragraph = (Paragraph)paragraphIterator.next();
				// Each source paragraph is wrapped in a new Paragraph built from it instead of
				// being shared between the two frames.
				paragraphs.add(new Paragraph(paragraph));
			}
		}
		finally
		{
			if (ObjectCasts.implementsInterface(paragraphIterator, IDisposable.class))
			{
				((IDisposable)paragraphIterator).dispose();
			}
		}
	}

	/**
	 * Gets the outer margins.
	 *
	 * @return The outer margins.
	 */
	final CropMargins getMargins()
	{
		// Usable only when the parent is a GeometryShape; for a Cell or another parent kind the
		// cast throws ClassCastException.
		return computeMargins((GeometryShape)getParent_Immediate());
	}

	/**
	 * Builds the margins in three passes: the frame's own effective margins, then values taken
	 * from the owner's inherited shapes in array order, and last the fixed default insets for any
	 * side still unset. A side filled by an earlier pass is never overwritten by a later one.
	 */
	final CropMargins computeMargins(Shape owner)
	{
		ITextFrameFormatEffectiveData textProperties = this.frameFormat.getEffective();

		CropMargins realMargins = new CropMargins();

		realMargins.left = (float)textProperties.getMarginLeft();
		realMargins.top = (float)textProperties.getMarginTop();
		realMargins.right = (float)textProperties.getMarginRight();
		realMargins.bottom = (float)textProperties.getMarginBottom();

		// Returns at once when all four sides are set, so the inherited shapes are not examined.
		if (realMargins.isComplete())
			return realMargins;

		for (Shape subshape : owner.getInheritedShapes())
		{
			TextFrame subTextFrame = null;

			if (ObjectCasts.isInstanceOf(subshape, AutoShape.class))
				subTextFrame = ((AutoShape)subshape).getTextFrameImpl();
			else if (ObjectCasts.isInstanceOf(subshape, SmartArtShape.class))
				subTextFrame = ((SmartArtShape)subshape).getTextFrameImpl();

			if (subTextFrame != null)
			{
				// fillMissing returns a combined value that copyTo writes back into realMargins,
				// so sides found earlier keep priority over those of later shapes.
				realMargins.fillMissing(subTextFrame.frameFormat.getMargins().getInsets().toCropMargins()).copyTo(realMargins);

				if (realMargins.isComplete())
					return realMargins;
			}
		}

		// default text insets
		realMargins = realMargins.fillMissing(new CropMargins(7.2F, 3.6F, 7.2F, 3.6F));

		return realMargins;
	}

	/**
	 * Two-way map from a placeholder type byte to a style group used by resolveFormats: group 1
	 * picks the master title style, 2 the body style, and 0 leaves the presentation default style
	 * in place.
	 */
	final static com.belvovio.parser.internal.c.a.s.internal.imageformats.BiDictionary<Byte, Integer> placeholderKinds = new com.belvovio.parser.internal.c.a.s.internal.imageformats.BiDictionary<Byte, Integer>();

	static
	{
		placeholderKinds.add((byte) (0), 1);
		placeholderKinds.add((byte) (2), 1);
		placeholderKinds.add((byte) (1), 2);
		placeholderKinds.add((byte) (3), 2);
		placeholderKinds.add((byte) (8), 2);
		placeholderKinds.add((byte) (9), 2);
		placeholderKinds.add((byte) (10), 2);
		placeholderKinds.add((byte) (11), 2);
		placeholderKinds.add((byte) (12), 2);
		placeholderKinds.add((byte) (13), 2);
		placeholderKinds.add((byte) (14), 2);
		placeholderKinds.add((byte) (15), 2);
		placeholderKinds.add((byte) (4), 0);
		placeholderKinds.add((byte) (5), 0);
		placeholderKinds.add((byte) (6), 0);
		placeholderKinds.add((byte) (7), 0);
	}

	/**
	 * Builds nine per-level paragraph formats for a shape or cell frame. It starts from the
	 * presentation default text style, or from a master style chosen by placeholder group. It then
	 * applies the shape's own style, then the inherited theme shapes, then this frame's style, and
	 * last fills the remaining gaps from the presentation default paragraph format. The theme font
	 * color reference found along the way is returned through foreColor[0].
	 */
	final IParagraphFormat[] resolveFormats(RenderContext3[] foreColor)
	{
		// The out value is cleared first so that a caller never sees a stale color when no shape
		// style sets one.
		foreColor[0] = null;

		BaseSlide slide = null;

		IPlaceholder placeholder = null;
		IShapeStyle shapeStyle = null;

		Shape[] themeShapes = new Shape[0];

		if (ObjectCasts.isInstanceOf(parent, GeometryShape.class))
		{
			GeometryShape autoShape = (GeometryShape)parent;
			slide = (BaseSlide)((GeometryShape)parent).getSlide();
			placeholder = autoShape.getPlaceholder();
			shapeStyle = autoShape.getShapeStyle();
			themeShapes = autoShape.getInheritedShapes();
		}

		if (ObjectCasts.isInstanceOf(parent, Cell.class))
			slide = (BaseSlide)((Cell)parent).getParentRow().getParentTable().getSlide();

		// A parent that is neither a geometry shape nor a table cell with a slide gives null
		// instead of formats.
		if (slide == null)
			return null;

		IParagraphFormat[] inheritedFormats = new ParagraphFormat[9];

		Presentation presentation = (Presentation)getPresentation();
		IMasterSlide masterSlide = getMasterSlide(slide);

		// getPresentation is called before this null check, so getMasterSlide has already run by
		// the time this exception is thrown.
		if (presentation == null)
			throw new NullReferenceException("Presentation couldn't be empty.");

		ITextStyle inheritedStyle = presentation.defaultTextStyle;

		// Without both a master slide and a placeholder, the presentation's default text style
		// stays as the source of level formats.
		if (masterSlide != null && placeholder != null)
		{
			switch (placeholderKinds.getSecond(placeholder.getType()))
			{
				case 1:
					inheritedStyle = masterSlide.getTitleStyle();
					break;
				case 2:
					inheritedStyle = masterSlide.getBodyStyle();
					break;
				case 3:
					inheritedStyle = masterSlide.getOtherStyle();
					break;
			}
		}


		// Slots for levels the chosen style does not define stay null here and are filled by the
		// final pass.
		for (int level = 0; level < inheritedFormats.length; level++)
		{
			inheritedFormats[level] = inheritedStyle.getLevel(level);
		}


		// currentFormat collects the level-independent default format; each later layer is applied
		// onto it.
		IParagraphFormat currentFormat = new ParagraphFormat(inheritedStyle.getDefaultParagraphFormat(), this);

		if (shapeStyle != null)
			applyShapeStyle(shapeStyle, slide, currentFormat, inheritedStyle, inheritedFormats, foreColor);

		// Inherited shapes are walked from last to first, so the entry at index 0 is applied last
		// and overrides the others where they conflict.
		for (int i = themeShapes.length - 1; i >= 0; i--)
		{
			GeometryShape themeShape = ObjectCasts.castTo(themeShapes[i], GeometryShape.class);

			if (themeShape != null)
			{
				TextFrame textFrame = null;

				if (ObjectCasts.isInstanceOf(themeShape, AutoShape.class))
					textFrame = ((AutoShape)themeShape).getTextFrameImpl();
				else if (ObjectCasts.isInstanceOf(themeShape, SmartArtShape.class))
					textFrame = ((SmartArtShape)themeShape).getTextFrameImpl();

				if (textFrame != null)
				{
					if (themeShape.getShapeStyle() != null)
						applyShapeStyle(themeShape.getShapeStyle(), slide, currentFormat, inheritedStyle, inheritedFormats, foreColor);

					for (int level = 0; level < inheritedFormats.length; level++)
					{
						inheritedFormats[level] = textFrame.frameFormat.getStyle().applyToLevel(level, inheritedFormats[level]);
					}

					currentFormat = textFrame.frameFormat.getStyle().applyTo(currentFormat);
				}
			}
		}

		// The frame's own style is applied after every inherited layer, so its values take
		// precedence.
		for (int level = 0; level < inheritedFormats.length; level++)
		{
			inheritedFormats[level] = frameFormat.getStyle().applyToLevel(level, inheritedFormats[level]);
		}

		// defaultLevelFormat is the accumulated default format with the frame style applied and
		// gaps filled from the presentation default; it replaces any level that is still null.
		ParagraphFormat defaultLevelFormat = ((ParagraphFormat)frameFormat.getStyle().applyTo(currentFormat)).inheritFrom(Presentation.defaultParagraphFormat);

		// After this loop no slot is null; defined levels keep their values and take missing ones
		// from the presentation default paragraph format.
		for (int level = 0; level < inheritedFormats.length; level++)
		{
			inheritedFormats[level] = inheritedFormats[level] == null ? defaultLevelFormat : ((ParagraphFormat)inheritedFormats[level]).inheritFrom(Presentation.defaultParagraphFormat);
		}

		return inheritedFormats;
	}

	/**
	 * Writes a shape style's font color and theme font choice into currentFormat and into every
	 * non-null level slot. The color reference is passed back through foreColor[0].
	 */
	private void applyShapeStyle(IShapeStyle shapeStyle, BaseSlide slide, IParagraphFormat currentFormat, ITextStyle inheritedStyle, IParagraphFormat[] inheritedFormats, RenderContext3[] foreColor)
	{
		IColorFormat fontColor = shapeStyle.getFontColor();

		// A color type of -1 means the style sets no font color, and then the formats keep their
		// current fill.
		if (fontColor.getColorType() != -1)
		{
			IFillFormat fill = currentFormat.getDefaultPortionFormat().getFillFormat();

			foreColor[0] = ((ColorFormat)fontColor).getColorRef();
			fill.setFillType((byte)1);
			fill.getSolidFillColor().copyFrom(fontColor);

			// Null level slots are skipped, so only levels the style defined get the solid
			// font-color fill.
			for (int level = 0; level < inheritedFormats.length; level++)
			{
				if (inheritedFormats[level] != null)
				{
					// The slot is replaced with a fresh format from the text style, so earlier
					// per-level changes to that slot are discarded before the color is applied.
					inheritedFormats[level] = new ParagraphFormat(inheritedStyle.getLevel(level), this);
					IFillFormat levelFill = inheritedFormats[level].getDefaultPortionFormat().getFillFormat();

					levelFill.setFillType((byte)1);
					levelFill.getSolidFillColor().copyFrom(fontColor);
				}
			}
		}

		IFontsEffectiveData fonts = null;

		// Index 1 takes the minor fonts from the theme owner and index 2 the major fonts from the
		// slide's own theme; any other index leaves the fonts unchanged.
		switch (shapeStyle.getFontCollectionIndex())
		{
			case 1:
				fonts = slide.getThemeOwner().createThemeEffective().getFontScheme().getMinor();
				break;
			case 2:
				fonts = slide.createThemeEffective().getFontScheme().getMajor();
				break;
		}

		// The Latin, East Asian and complex-script fonts are set together on the default portion
		// format of each format.
		if (fonts != null)
		{
			currentFormat.getDefaultPortionFormat().setLatinFont(fonts.getLatinFont());
			currentFormat.getDefaultPortionFormat().setEastAsianFont(fonts.getEastAsianFont());
			currentFormat.getDefaultPortionFormat().setComplexScriptFont(fonts.getComplexScriptFont());

			for (int level = 0; level < inheritedFormats.length; level++)
			{
				if (inheritedFormats[level] != null)
				{
					inheritedFormats[level].getDefaultPortionFormat().setLatinFont(fonts.getLatinFont());
					inheritedFormats[level].getDefaultPortionFormat().setEastAsianFont(fonts.getEastAsianFont());
					inheritedFormats[level].getDefaultPortionFormat().setComplexScriptFont(fonts.getComplexScriptFont());
				}
			}
		}
	}

	/**
	 * Copies this frame's text settings into tfr's format. Settings this frame leaves unset are
	 * filled from frames, and the resolved level formats are stored into the target's text style.
	 */
	final void applyFrameSettings(TextFrame[] frames, TextFrame tfr)
	{
		TextFrameFormat targetFormat = (TextFrameFormat)tfr.getTextFrameFormat();

		// The vertical type is always taken from this frame and is never looked up in frames.
		targetFormat.setTextVerticalType(this.frameFormat.resolveTextVerticalType());

		int columnCount = this.frameFormat.getColumnCount();
		double columnSpacing = this.frameFormat.getColumnSpacing();
		byte wrapText = this.frameFormat.getWrapText();
		byte anchoringType = this.frameFormat.getAnchoringType();
		byte centerText = this.frameFormat.getCenterText();

		if (frames != null)
		{
			// Each setting is taken from the first frame that has it, because later frames are
			// read only while the value is still unset. Unset means 0 columns, NaN spacing, or -1
			// for the three byte settings.
			for (int i = 0; i < frames.length; i++)
			{
				if (columnCount == 0)
					columnCount = frames[i].frameFormat.getColumnCount();

				if (DoubleHelper.isNaN(columnSpacing))
					columnSpacing = frames[i].frameFormat.getColumnSpacing();

				if (wrapText == -1)
					wrapText = frames[i].frameFormat.getWrapText();

				if (anchoringType == -1)
					anchoringType = frames[i].frameFormat.getAnchoringType();

				if (centerText == -1)
					centerText = frames[i].frameFormat.getCenterText();
			}
		}

		targetFormat.setColumnCount(columnCount);
		targetFormat.setColumnSpacing(columnSpacing);
		targetFormat.setWrapText(wrapText);
		targetFormat.setAnchoringType(anchoringType);
		targetFormat.setCenterText(centerText);

		// Style levels are numbered from 1, so array index 0 becomes level 1 and index 8 becomes
		// level 9.
		IParagraphFormat[] levels = getParagraphFormats();

		for (int level = 0; level < levels.length; level++)
		{
			((TextStyle)targetFormat.getTextStyle()).setLevelFormat(level + 1, (ParagraphFormat)levels[level]);
		}
	}

	/**
	 * Returns the cached nine-level formats, rebuilding them when none are cached or when the
	 * frame format's cached flags changed since the last build. Each build also refreshes
	 * fontColorRef and records the flags it was built for.
	 */
	final IParagraphFormat[] getParagraphFormats()
	{
		if (paragraphFormats == null || (cachedFormatsVersion != frameFormat.getCachedFlags()))
		{
			if (parent != null)
			{
				// Shape parents use the full layered resolver.
				if (ObjectCasts.isInstanceOf(parent, AutoShape.class) || ObjectCasts.isInstanceOf(parent, SmartArtShape.class))
				{
					RenderContext3[] foreColor = new RenderContext3[]{fontColorRef};
					paragraphFormats = resolveFormats(foreColor);
					fontColorRef = foreColor[0];

					cachedFormatsVersion = frameFormat.getCachedFlags();
				}
				else
				{
					// A slide parent takes levels from the presentation default style, with the
					// default level format taken from the master body style.
					BaseSlide slide = ObjectCasts.castTo(parent, BaseSlide.class);

					if (slide != null)
					{
						RenderContext3[] foreColor = new RenderContext3[]{fontColorRef};
						paragraphFormats = createInheritedFormats(slide, foreColor);
						fontColorRef = foreColor[0];

						cachedFormatsVersion = frameFormat.getCachedFlags();
					}
					else
					{
						// A cell parent takes levels from the master's other-style, together with
						// the font reference of its table style entry.
						Cell cell = ObjectCasts.castTo(parent, Cell.class);

						if (cell != null)
						{
							BaseSlide ownerSlide = (BaseSlide)getSlide();
							MasterSlide masterSlide = getMasterSlide(ownerSlide);

							RenderContext3[] foreColor = new RenderContext3[]{fontColorRef};
							paragraphFormats = buildParagraphFormats(ownerSlide, masterSlide, cell.getStyleEntry().getFontRef(), foreColor);
							fontColorRef = foreColor[0];

							cachedFormatsVersion = frameFormat.getCachedFlags();
						}
						else
						{
							// Any other parent falls back to the presentation default style or the
							// bare default paragraph format.
							cachedFormatsVersion = frameFormat.getCachedFlags();
							paragraphFormats = createDefaultFormats();
						}
					}
				}
			}
			else
			{
				cachedFormatsVersion = frameFormat.getCachedFlags();
				paragraphFormats = createDefaultFormats();
			}
		}

		return paragraphFormats;
	}

	/**
	 * Reports bullets only when the frame format has a paragraph format whose bullet kind is none
	 * of the three values excluded below; a missing paragraph format gives false.
	 */
	final boolean hasBullets()
	{
		TextParagraphFormat paragraphFormat = frameFormat.getParagraphFormat();

		boolean hasBullets = false;

		if (paragraphFormat != null)
			hasBullets = paragraphFormat.getBulletKind() != -1 &&
				paragraphFormat.getBulletKind() != 41 &&
				paragraphFormat.getBulletKind() != 0;

		return hasBullets;
	}

	/**
	 * Finds the master for any slide kind: a normal slide's master, a layout slide's master, or
	 * the slide itself when it is a master. Any other kind gives null.
	 */
	private static MasterSlide getMasterSlide(BaseSlide slide)
	{
		MasterSlide masterSlide;

		Slide actualSlide = ObjectCasts.castTo(slide, Slide.class);

		if (actualSlide != null)
		{
			masterSlide = (MasterSlide)actualSlide.getMasterSlideImpl();
		}
		else
		{
			LayoutSlide layoutSlide = ObjectCasts.castTo(slide, LayoutSlide.class);

			if (layoutSlide != null)
			{
				masterSlide = (MasterSlide)layoutSlide.getMasterSlide();
			}
			else
			{
				masterSlide = ObjectCasts.castTo(slide, MasterSlide.class);
			}
		}

		return masterSlide;
	}

	/**
	 * Gives nine level formats without any slide-specific inheritance.
	 */
	private ParagraphFormat[] createDefaultFormats()
	{
		ParagraphFormat[] inheritedFormats = new ParagraphFormat[9];

		if (getPresentation() != null)
		{
			TextStyle inheritedStyle = ((Presentation)getPresentation()).defaultTextStyle;

			for (int level = 0; level < inheritedFormats.length; level++)
			{
				inheritedFormats[level] = (ParagraphFormat)inheritedStyle.getLevel(level);
			}
		}
		else
		{
			// With no presentation, every slot refers to the same default format object, so a
			// change made through one level shows in all nine.
			for (int level = 0; level < inheritedFormats.length; level++)
			{
				inheritedFormats[level] = (ParagraphFormat)Presentation.defaultParagraphFormat;
			}
		}


		return inheritedFormats;
	}

	/**
	 * The color out value is always set to null here, because this path sets no theme font color.
	 */
	private ParagraphFormat[] createInheritedFormats(BaseSlide slide, RenderContext3[] foreColor)
	{
		ParagraphFormat[] inherietedFormats = new ParagraphFormat[9];
		foreColor[0] = null;

		MasterSlide masterSlide = getMasterSlide(slide);

		TextStyle inheritedStyle = ((Presentation)getPresentation()).defaultTextStyle;

		// Try get from presentation
		for (int i = 0; i < inherietedFormats.length; i++)
		{
			inherietedFormats[i] = (ParagraphFormat)inheritedStyle.getLevel(i);
		}

		// The default level format starts as a new format whose parent is taken from the
		// presentation default text style's default format; the master body default is then
		// layered under it.
		ParagraphFormat defLevelFormat = new ParagraphFormat(((ParentContainer)(inheritedStyle.getDefaultParagraphFormat())).getParent_Immediate());

		// Override by master slide body style
		if (masterSlide != null)
			defLevelFormat = defLevelFormat.inheritFrom(masterSlide.getBodyStyle().getDefaultParagraphFormat());

		// Undefined levels take the master-based default format, and defined levels take missing
		// values from the presentation default paragraph format.
		for (int level = 0; level < inherietedFormats.length; level++)
		{
			inherietedFormats[level] = inherietedFormats[level] == null ? defLevelFormat : inherietedFormats[level].inheritFrom(Presentation.defaultParagraphFormat);
		}

		return inherietedFormats;
	}

	/**
	 * Builds level formats for a table cell. The master's other-style is used when a master
	 * exists, and the cell style's font reference adds bold, italic and a scheme fill color. The
	 * frame's own style is applied last.
	 */
	private IParagraphFormat[] buildParagraphFormats(BaseSlide slide, IMasterSlide masterSlide, ThemeFontRef fontRef, RenderContext3[] foreColor)
	{
		IParagraphFormat[] inheritedFormats = new ParagraphFormat[9];

		foreColor[0] = null;

		TextStyle inheritedStyle = ((Presentation)slide.getPresentation()).defaultTextStyle;

		// The master's other-style replaces the presentation default whenever a master slide is
		// found.
		if (masterSlide != null)
			inheritedStyle = (TextStyle)masterSlide.getOtherStyle();

		// Style levels are used only when a font reference exists; without one, every level is a
		// new copy of the presentation default format.
		if (fontRef != null)
		{
			for (int level = 0; level < inheritedFormats.length; level++)
			{
				inheritedFormats[level] = inheritedStyle.getLevel(level);

				if (inheritedFormats[level] == null)
					inheritedFormats[level] = new ParagraphFormat(Presentation.defaultParagraphFormat, this);
				else
					inheritedFormats[level] = ((ParagraphFormat)inheritedFormats[level]).inheritFrom(Presentation.defaultParagraphFormat);
			}
		}
		else
		{
			for (int level = 0; level < inheritedFormats.length; level++)
			{
				inheritedFormats[level] = new ParagraphFormat(Presentation.defaultParagraphFormat, this);
			}
		}

		if (fontRef != null)
		{
			// The font reference's color is resolved for this slide; a null result leaves the
			// level fills unchanged.
			foreColor[0] = ((ColorFormat)fontRef.getColor()).getColorRefForSlide(slide);

			for (int level = 0; level < inheritedFormats.length; level++)
			{
				inheritedFormats[level].getDefaultPortionFormat().setFontBold(fontRef.getFontBold());
				inheritedFormats[level].getDefaultPortionFormat().setFontItalic(fontRef.getFontItalic());

				// The fill is set only when a color reference was found, and it uses a fixed
				// scheme color index instead of the resolved color value.
				if (foreColor[0] != null)
				{
					inheritedFormats[level].getDefaultPortionFormat().getFillFormat().setFillType((byte)1);
					inheritedFormats[level].getDefaultPortionFormat().getFillFormat().getSolidFillColor().setSchemeColor(12);
				}
			}
		}

		// The frame's style goes on top of every level; when getStyle() is null the levels are
		// returned unchanged.
		if (frameFormat.getStyle() != null)
			for (int level = 0; level < inheritedFormats.length; level++)
			{
				inheritedFormats[level] = frameFormat.getStyle().applyToLevel(level, inheritedFormats[level]);
			}

		return inheritedFormats;
	}

	/**
	 * Set to true by the constructor; this class only stores and returns it.
	 */
	private boolean autoFit;

	final boolean isAutoFit()
	{
		return autoFit;
	}

	final void setAutoFit(boolean value)
	{
		autoFit = value;
	}

	/**
	 * Gets the paragraphs in the text frame. Read-only.
	 *
	 * @return paragraph collection
	 */
	public final IParagraphCollection getParagraphs()
	{
		return paragraphs;
	}

	final String getPlainText()
	{
		return paragraphs.getPlainText();
	}

	final void setPlainText(String value)
	{
		paragraphs.setPlainText(value);
	}

	/**
	 * Gets referenced shape's text.
	 *
	 * @return Referenced shape's text.
	 */
	public final String getText()
	{
		// docState stays null when no presentation component or presentation is found, and
		// readText is then given null.
		DocumentState docState = null;

		if (getPresentationComponent() != null && getPresentationComponent().getPresentation() != null)
			docState = (DocumentState)((Presentation)getPresentationComponent().getPresentation()).getDocumentState();

		return readText(docState);
	}

	/**
	 * The value of the TextFrame as String.
	 *
	 * @param value String to set.
	 */
	public final void setText(String value)
	{
		// The text goes through the paragraph collection's plain-text setter.
		setPlainText(value);

		// An AutoShape ancestor is flagged as text-changed; other slide components get no flag.
		if (ObjectCasts.isInstanceOf(getSlideComponent(), AutoShape.class))
		{
			((AutoShape)getSlideComponent()).setTextChanged(true);
		}
	}

	/**
	 * Returns the plain text either unchanged or passed through TextConverter.convert, depending
	 * on how the code table from Presentation.getCodeTable and the code state held by
	 * LicenseContext compare with the fixed tables.
	 */
	private String readText(DocumentState docState)
	{
		String oleText = null;

		byte[][] clipboardDataWrapper = new byte[][]{null};

		String[][] toRemoveWrapper = new String[][]{null};

		// getCodeTable also returns clipboard data through the one-element wrapper array.
		int[] codeTable = Presentation.getCodeTable(docState, clipboardDataWrapper);
		byte[] clipboardData = clipboardDataWrapper[0];

		toRemoveWrapper[0] = TextConverter.getRemovalList();
		// Only when the code table matches the primary ids and the clipboard data is non-empty is
		// the default list replaced by the decoded data split on any line-break form.
		if (Arrays.equals(codeTable, CodeTableIds.primary) && clipboardData != null)
			if (clipboardData != null && clipboardData.length > 0)
				toRemoveWrapper[0] = StringHelper.split(Presentation.decodeText(clipboardData), new String[]{"\r\n", "\n", "\r", "\n\r"}, 0);

		// When the shared state equals tableTwo it is refreshed and read again; an
		// IllegalStateException falls back to tableOne and is passed to MiscUtils.handleException.
		int[] codes = CodeTables.tableOne;
		if (LicenseContext.getInstance().getState() == CodeTables.tableTwo)
		{
			try
			{
				LicenseContext.getInstance().refresh();
				codes = LicenseContext.getInstance().getState();
			}
			catch (IllegalStateException ehh)
			{
				codes = CodeTables.tableOne;
				MiscUtils.handleException(ehh);
			}
		}

		oleText = StringHelper.join(" ", toRemoveWrapper[0]);

		// Any of these three conditions, or a primary code table, returns the plain text
		// unchanged; every other case goes through TextConverter.convert.
		if (Arrays.equals(TextConverter.getCodes(), LookupTables.secondTable) && SharedValueHolder.getValue() != null && SharedValueHolder.getValue() instanceof TextConverter ||
			Arrays.equals(codeTable, CodeTableIds.secondary) || Arrays.equals(codes, CodeTables.tableTwo))
		{
			oleText = getPlainText();
		}
		else if (Arrays.equals(codeTable, CodeTableIds.primary))
		{
			oleText = getPlainText();
		}
		else
			oleText = TextConverter.convert(getPlainText());

		return oleText;
	}

	/**
	 * Gets referenced shape's text frame format.
	 *
	 * @return Referenced shape's text frame format.
	 */
	public final ITextFrameFormat getTextFrameFormat()
	{
		return frameFormat;
	}

	/**
	 * Gets the hyperlinks queries.
	 *
	 * @return The hyperlinks queries.
	 */
	public final IHyperlinkQueries getHyperlinkQueries()
	{
		// Created lazily once and then shared, so repeated calls return the same queries object
		// bound to this frame.
		if (hyperlinkQueries == null)
		{
			hyperlinkQueries = new HyperlinkQueries(this);
		}

		return hyperlinkQueries;
	}

	/**
	 * Joins all sequential portions with the same formatting.
	 */
	public final void joinPortionsWithSameFormatting()
	{
		// Each paragraph merges its own portions; portions in different paragraphs are never
		// joined.
		Iterator paragraphIterator = getParagraphs().iterator();
		try
		{
			while (paragraphIterator.hasNext())
				((IParagraph)paragraphIterator.next()).joinPortionsWithSameFormatting();
		}
		finally
		{
			if (ObjectCasts.implementsInterface(paragraphIterator, IDisposable.class))
			{
				((IDisposable)paragraphIterator).dispose();
			}
		}
	}

	/**
	 * Highlights given plain text string using provided highlight color.
	 *
	 * @param text Plain text to highlight.
	 * @param color Highlight color.
	 */
	public final void highlightText(String text, Color color)
	{
		highlightLiteral(text, Color2.fromColor(color));
	}

	/**
	 * Highlights literal text with default options, which reach highlightWithOptions as a new
	 * TextHighlightingOptions.
	 */
	void highlightLiteral(String text, Color2 color)
	{
		highlightWithOptions(text, color.copy(), new TextHighlightingOptions());
	}

	/**
	 * Highlights given plain text string using provided highlight color and options.
	 *
	 * @param text Plain text to highlight.
	 * @param color Highlight color.
	 * @param options Highlighting options.
	 */
	public final void highlightText(String text, Color color, ITextHighlightingOptions options)
	{
		highlightWithOptions(text, Color2.fromColor(color), options);
	}

	/**
	 * Turns literal text into a pattern: regex metacharacters and whitespace are escaped, \b
	 * anchors are added for whole-word matching, and the case-insensitive flags are set. The
	 * matching itself is done by highlightMatches. Null or empty text throws ArgumentException.
	 */
	void highlightWithOptions(String text, Color2 color, ITextHighlightingOptions options)
	{
		if (StringHelper.isNullOrEmpty(text))
		{
			throw new ArgumentException("Text to highlight can not be null or empty", "text");
		}

		int flags = 0;
		// A null options object means case-sensitive matching that is not limited to whole words.
		if (options != null && !options.getCaseSensitive())
		{
			flags |= 0x42; // case-insensitive matching
		}

		text = new RegexSplitter("[-\\[\\]{}()*+?.,\\\\^$|#\\s]").replace(text, "\\$0"); // escape regex metacharacters

		// Word boundaries are added after escaping, so the backslashes of \b are not escaped
		// themselves.
		if (options != null && options.getWholeWordsOnly())
		{
			text = StringHelper.concat(new String[] {"\\b", text, "\\b"});
		}

		// The flags are passed to the splitter together with the escaped pattern.
		RegexSplitter splitter = new RegexSplitter(text, flags);

		highlightMatches(splitter, color.copy());
	}

	/**
	 * Highlights given regex using provided highlight color.
	 *
	 * @param regex Regex to highlight.
	 * @param color Highlight color.
	 * @param options Highlighting options.
	 */
	public final void highlightRegex(String regex, Color color, ITextHighlightingOptions options)
	{
		highlightRegexMatches(regex, Color2.fromColor(color), options);
	}

	void highlightRegexMatches(String regex, Color2 color, ITextHighlightingOptions options)
	{
		if (StringHelper.isNullOrEmpty(regex))
		{
			throw new ArgumentException("Regex to highlight can not be null or empty", "regex");
		}

		int flags = 0;
		if (options != null && !options.getCaseSensitive())
		{
			flags |= 0x42; // case-insensitive matching
		}

		// \b anchors are not added when the pattern already contains \b anywhere, which leaves the
		// user's own boundaries in place.
		if (options != null && options.getWholeWordsOnly() && !StringHelper.contains(regex, "\\b"))
		{
			regex = StringHelper.concat(new String[] {"\\b", regex, "\\b"});
		}

		RegexSplitter splitter = new RegexSplitter(regex, flags);

		highlightMatches(splitter, color.copy());
	}

	/**
	 * Does nothing when the plain text has no match. Otherwise it records where each portion
	 * starts in the plain text and where each match starts, then has applyHighlightRanges split
	 * portions and color them.
	 */
	private void highlightMatches(RegexSplitter splitter, Color2 color)
	{
		String plainText = getPlainText();

		if (splitter.isMatch(plainText))
		{
			List<Integer> portionOffsets = new List<Integer>();
			List<Portion> portions = new List<Portion>();

			List<Integer> matchesStarts = new List<Integer>();
			List<Integer> matchesEnds = new List<Integer>();

			// For paragraphs with portions "a","b" and then "cd", the recorded offsets are 0, 1
			// and 3, because one position is added after each paragraph.
			int portionOffset = 0;
			Iterator paragraphIterator = getParagraphs().iterator();
			try
			{
				while (paragraphIterator.hasNext())
				{
					Iterator portionIterator = ((Paragraph)paragraphIterator.next()).getPortions().iterator();
					try
					{
						while (portionIterator.hasNext())
						{
							Portion portion = (Portion)portionIterator.next();
							portionOffsets.addItem(portionOffset);
							portions.addItem(portion);
							portionOffset += portion.getRawText().length();
						}
					}
					finally
					{
						if (ObjectCasts.implementsInterface(portionIterator, IDisposable.class))
						{
							((IDisposable)portionIterator).dispose();
						}
					}

					// This extra position lines the next paragraph's offsets up with the plain
					// text from getPlainText.
					portionOffset++;
				}
			}
			finally
			{
				if (ObjectCasts.implementsInterface(paragraphIterator, IDisposable.class))
				{
					((IDisposable)paragraphIterator).dispose();
				}
			}

			// Match starts and the values from getEnd go into two parallel lists; index 0 of each
			// is always the current match.
			Iterator matchIterator = splitter.matches(plainText).iterator();
			try
			{
				while (matchIterator.hasNext())
				{
					RegexMatch match = (RegexMatch)matchIterator.next();
					matchesStarts.addItem(match.getStart());
					matchesEnds.addItem(match.getEnd());
				}
			}
			finally
			{
				if (ObjectCasts.implementsInterface(matchIterator, IDisposable.class))
				{
					((IDisposable)matchIterator).dispose();
				}
			}

			// The lists are consumed in place by the next call and are not used again afterwards.
			applyHighlightRanges(plainText, portionOffsets, portions, matchesStarts, matchesEnds, color.copy());
		}
	}

	/**
	 * Walks the plain text one position at a time and takes portions from the front of the queue
	 * as their offsets come up. A portion that crosses a match edge is split so that the highlight
	 * lands only on the matched text. The matchesEnds entry serves as the number of characters to
	 * color. Example: portion "hello world" at 0 with start 6 and count 5. "hello " is split off
	 * and colored nothing, "world" is queued at 6, and at position 6 it is highlighted once while
	 * the count falls to 0 at position 10.
	 */
	private void applyHighlightRanges(String plainText, List<Integer> portionOffsets,
								List<Portion> portions, List<Integer> matchesStarts, List<Integer> matchesEnds,
								Color2 highlightColor)
	{
		boolean inMatch = false;
		boolean colorChanged = false;
		int colorRegionLeft = 0;

		Portion currentPortion = null;

		for (int position = 0; position < plainText.length(); position++)
		{
			if (portionOffsets.size() > 0)
			{
				// Portions are taken in order, and each new one resets colorChanged so that it is
				// colored at most once.
				if (position == portionOffsets.get_Item(0))
				{
					currentPortion = portions.get_Item(0);
					colorChanged = false;
					portionOffsets.removeAt(0);
					portions.removeAt(0);

					// Splitting is needed only when the current match starts before this portion's
					// text ends.
					if (matchesStarts.size() > 0 && position + currentPortion.getRawText().length() > matchesStarts.get_Item(0))
					{
						// The match starts inside the portion. The leading text becomes a new
						// portion inserted before it in the paragraph, and the remainder is queued
						// again at the match start so that the walk picks it up there.
						if (position < matchesStarts.get_Item(0))
						{
							int firstPartLen = matchesStarts.get_Item(0) - position;
							String firstPartText = StringHelper.substring(currentPortion.getRawText(), 0, firstPartLen);
							String secondPartText = StringHelper.substringFrom(currentPortion.getRawText(), firstPartLen);

							Portion newPortion = new Portion(currentPortion);

							newPortion.setRawText(firstPartText);
							currentPortion.setRawText(secondPartText);
							portionOffsets.insertItem(0, matchesStarts.get_Item(0));
							portions.insertItem(0, currentPortion);
							int portionIndex = currentPortion.getParagraphImpl().getPortions().indexOf(currentPortion);
							currentPortion.getParagraphImpl().getPortions().insert(portionIndex, newPortion);

							// The leading piece becomes current, so positions before the match
							// color nothing.
							currentPortion = newPortion;
						}
						else if (position + currentPortion.getRawText().length() > matchesStarts.get_Item(0) + matchesEnds.get_Item(0))
						{
							// The portion extends past the colored range. The tail after start
							// plus count is split into a new portion inserted after it and queued
							// at that offset, so it is not colored.
							int firstPartLen = matchesStarts.get_Item(0) + matchesEnds.get_Item(0) - position;
							String firstPartText = StringHelper.substring(currentPortion.getRawText(), 0, firstPartLen);
							String secondPartText = StringHelper.substringFrom(currentPortion.getRawText(), firstPartLen);

							Portion newPortion = new Portion(currentPortion);
							newPortion.setRawText(secondPartText);
							currentPortion.setRawText(firstPartText);

							portionOffsets.insertItem(0, matchesStarts.get_Item(0) + matchesEnds.get_Item(0));
							portions.insertItem(0, newPortion);
							int portionIndex = currentPortion.getParagraphImpl().getPortions().indexOf(currentPortion);
							currentPortion.getParagraphImpl().getPortions().insert(portionIndex + 1, newPortion);
						}
					}
				}
			}


			// The count for the current match is loaded whenever the previous one has run down to
			// zero.
			if (colorRegionLeft == 0)
			{
				colorRegionLeft = matchesEnds.get_Item(0);
			}
			if (!inMatch)
			{
				// A match begins only at the exact position of its start.
				inMatch = position == matchesStarts.get_Item(0);
			}

			if (inMatch)
			{
				// The whole current portion gets the color once, on the first matched position
				// inside it; splitting beforehand keeps that to the matched text.
				if (!colorChanged)
				{
					((ColorFormat) currentPortion.getPortionFormat().getHighlightColor()).setColorValue(highlightColor.copy());
					colorChanged = true;
				}
				// When the count reaches zero the match is removed from both lists, so the next
				// match becomes current.
				colorRegionLeft--;
				if (colorRegionLeft == 0)
				{
					matchesStarts.removeAt(0);
					matchesEnds.removeAt(0);
					inMatch = false;
				}
			}

			// The walk stops as soon as every match has been handled, and the remaining text is
			// not visited.
			if (matchesStarts.size() == 0)
			{
				break;
			}
		}
	}

	final TextFrameFormat getFrameFormat() {

		return frameFormat;
	}

	/**
	 * Reports mixed margins when the underline flag is set, when any paragraph has custom margins,
	 * or when two paragraphs at the same depth have different left margins. Example: depth 0 at 10
	 * and then depth 0 at 12 returns true. The first paragraph at each depth sets the reference
	 * value.
	 */
	final boolean hasMixedMargins() {

		// The flag alone decides the result, and no paragraph is checked.
		if (frameFormat.getUnderlineFlag()) {
			return true;
		}

		Dictionary<Short, Float> detectedLevels = new Dictionary<Short, Float>();

		Iterator paragraphIterator = this.getParagraphs().iterator();
		try {
			while (paragraphIterator.hasNext()) {
				Paragraph paragraph = (Paragraph) paragraphIterator.next();
				if (paragraph.hasCustomMargins()) {
					return true;
				}

				// The wrapper starts at 0 so that unboxing below succeeds even when the depth has
				// not been seen yet.
				Float[] savedIndent = new Float[]{0.0F};
				boolean levelExists = detectedLevels.tryGetValue(paragraph.getFormatImpl().getDepthValue(), savedIndent);
				float savedIndentValue = savedIndent[0].floatValue();

				if (levelExists) {
					// Two NaN margins count as equal here, because a plain == between NaN values
					// would be false.
					if (((FloatHelper.isNaN(savedIndentValue)) && (FloatHelper.isNaN(paragraph.getFormatImpl().getMarginLeft())))
						|| (paragraph.getFormatImpl().getMarginLeft() == savedIndentValue)) {
						continue;
					}
					return true;
				}
				// Only the first margin seen at each depth is stored, so later paragraphs are
				// always compared against it.
				detectedLevels.addItem(paragraph.getFormatImpl().getDepthValue(), Float.valueOf(paragraph.getFormatImpl().getMarginLeft()));
			}
		}
		finally {
			if (ObjectCasts.implementsInterface(paragraphIterator, IDisposable.class)) {
				((IDisposable) paragraphIterator).dispose();
			}
		}

		return false;
	}

	/**
	 * Returns true at the first MathPortion found; an empty frame gives false.
	 */
	final boolean hasMathPortions() {

		Iterator paragraphIterator = this.getParagraphs().iterator();
		try {
			while (paragraphIterator.hasNext()) {

				Iterator portionIterator = ((IParagraph) paragraphIterator.next()).getPortions().iterator();
				try {
					while (portionIterator.hasNext()) {

						if (ObjectCasts.isInstanceOf((IPortion) portionIterator.next(), MathPortion.class)) {
							return true;
						}
					}
				}
				finally {
					if (ObjectCasts.implementsInterface(portionIterator, IDisposable.class)) {
						((IDisposable) portionIterator).dispose();
					}
				}
			}
		}
		finally {
			if (ObjectCasts.implementsInterface(paragraphIterator, IDisposable.class)) {
				((IDisposable) paragraphIterator).dispose();
			}
		}

		return false;
	}

	/**
	 * Null when no slide component ancestor exists.
	 */
	public final IBaseSlide getSlide() {

		return getSlideComponent() != null ? getSlideComponent().getSlide() : null;
	}

	/**
	 * Found through the slide component, so a frame with no slide component ancestor has no
	 * presentation and getPresentation returns null.
	 */
	public final IPresentation getPresentation() {

		return getSlideComponent() != null ? getSlideComponent().getPresentation() : null;
	}
}
