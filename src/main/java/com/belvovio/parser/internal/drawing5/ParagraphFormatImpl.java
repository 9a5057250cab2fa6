/*
 * Holds one paragraph's formatting, where each setting may be unset: -1 marks an unset integer,
 * short or byte field, and NaN marks an unset float. Setters store a value and call markChanged
 * only when it differs. getVersion adds that counter to the stamps of the tab collection, default
 * portion format, bullet, indent info and an enclosing cell's format. copyFrom, loadFromDocument
 * and the copy constructor overwrite fields; mergeFrom takes only the source's set values,
 * fillFrom fills only its own unset ones, and applyTo pushes its set values onto another format.
 * The bullet, tabs, portion format and the two info objects are assigned only in initialize and
 * are otherwise modified in place.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.objects.ObjectExt;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

/**
 * Implements the chart, paragraph and effective-format interfaces together, so one instance serves
 * all of them; getEffective is the member that refuses to work.
 */
class ParagraphFormatImpl implements IChartParagraphFormat, IParagraphFormat, IEffectiveFormat, Versioned
{
	/**
	 * A raw value of -1 means no depth is set; getDepth reports it as 0, and setDepth can never
	 * store it, only setDepthRaw and the copy methods can.
	 */
	private short depth = (short)-1;
	private PortionFormat portionFormat;
	/**
	 * Alignment, font alignment and the four byte flags use -1 for unset; mergeFrom, applyTo,
	 * fillFrom and isEmpty all test for that exact value.
	 */
	private int alignment = (int)-1;
	/**
	 * Float settings use NaN for unset, which is why comparisons elsewhere go through sameFloat or
	 * isNaN rather than ==, since NaN never equals itself.
	 */
	private float spaceWithin = Float.NaN;
	private float spaceBefore = Float.NaN;
	private float spaceAfter = Float.NaN;
	private byte eastAsianLineBreak = (byte)-1;
	private byte rightToLeft = (byte)-1;
	private byte latinLineBreak = (byte)-1;
	private byte hangingPunctuation = (byte)-1;
	private float marginLeft = Float.NaN;
	private float marginRight = Float.NaN;
	private float indent = Float.NaN;
	private float defaultTabSize = Float.NaN;
	private TabCollection tabs;
	private int fontAlignment = -1;
	private BulletFormat bullet;
	/**
	 * Counter bumped by markChanged; it is only one term of the sum that getVersion returns.
	 */
	private long version;
	private ParentContainer parent;
	private IPresentationComponent presentationComponent;
	/**
	 * Set after the first cell lookup, so a lookup that finds no cell is not repeated.
	 */
	private boolean cellResolved;
	private Cell cell;
	private ParagraphFormatState spacingInfo;
	private ParagraphDefaults indentInfo;
	/**
	 * Empty at field initialization, then given false by initialize; setAlignment empties it again
	 * and isCachedFlag refills it.
	 */
	private Nullable2<Boolean> cachedFlag = new Nullable2<Boolean>();

	ParagraphFormatImpl(ParentContainer paren,  BulletFormat bullet, PortionFormat defaultPortion, TabCollection tabCollection, ParagraphFormatState spacingInfo, ParagraphDefaults indentInfo)
	{
		this.initialize(paren, bullet, defaultPortion, tabCollection, spacingInfo, indentInfo);
	}

	/**
	 * initialize must run first, because copyFrom writes into the bullet, tabs, portion format and
	 * info objects that initialize stores; without them every copy step would hit null.
	 */
	ParagraphFormatImpl(IParagraphFormat copy, ParentContainer paren,  BulletFormat bullet, PortionFormat defaultPortion, TabCollection tabCollection, ParagraphFormatState spacingInfo, ParagraphDefaults indentInfo)
	{
		this.initialize(paren, bullet, defaultPortion, tabCollection, spacingInfo, indentInfo);
		this.copyFrom(copy);
	}

	@SuppressWarnings("unchecked")
	private void initialize( ParentContainer paren, BulletFormat bullet,  PortionFormat defaultPortion, TabCollection tabCollection, ParagraphFormatState spacingInfo, ParagraphDefaults indentInfo)
	{
		this.parent = paren;
		this.bullet = bullet;
		this.portionFormat = defaultPortion;
		this.cachedFlag = new Nullable2<Boolean>(Boolean.valueOf(false));
		this.tabs = tabCollection;
		this.spacingInfo = spacingInfo;
		this.indentInfo = indentInfo;
	}

	/**
	 * A new wrapper is built on each call around this format's own bullet object.
	 */
	@Override
	public final BulletFormatData getBulletData()
	{
		return new BulletFormatDataImpl(this.bullet);
	}

	@Override
	public final short getDepthValue()
	{
		// Delegates to getDepth, so an unset raw depth of -1 is reported as 0.
		return this.getDepth();
	}

	@Override
	public final IBulletFormat getBullet()
	{
		return this.bullet;
	}

	@Override
	public final short getDepth()
	{
		return (this.depth < 0) ? (short)0 : this.depth;
	}

	@Override
	public final void setDepth(short value)
	{
		// Values are clamped to 0 through 9 before comparing, so setDepth(12) stores 9 and
		// setDepth(-3) stores 0; a call whose clamped value equals the stored depth leaves the
		// version unchanged.
		if (value < 0)
		{
			value = 0;
		}
		else if (value > 9)
		{
			value = 9;
		}

		if (this.depth != value)
		{
			this.depth = value;
			this.markChanged();
		}
	}

	@Override
	public final int getAlignment()
	{
		return this.alignment;
	}

	@Override
	public final void setAlignment(int value)
	{
		// Changing alignment also empties the cached flag, so the next isCachedFlag call sets it
		// to false.
		if (this.alignment != value)
		{
			this.alignment = value;
			this.markChanged();
			this.cachedFlag = new Nullable2<Boolean>();
		}
	}

	@Override
	public final float getSpaceWithin()
	{
		return this.spaceWithin;
	}

	@Override
	public final void setSpaceWithin(float value)
	{
		// As in every float setter here, the != test is true when both values are NaN, so setting
		// NaN on an unset field still bumps the version.
		if (this.spaceWithin != value)
		{
			this.spaceWithin = value;
			this.markChanged();
		}
	}

	@Override
	public final float getSpaceBefore()
	{
		return this.spaceBefore;
	}

	@Override
	public final void setSpaceBefore(float value)
	{
		if (this.spaceBefore != value)
		{
			this.spaceBefore = value;
			this.markChanged();
		}
	}

	@Override
	public final float getSpaceAfter()
	{
		return this.spaceAfter;
	}

	@Override
	public final void setSpaceAfter(float value)
	{
		if (this.spaceAfter != value)
		{
			this.spaceAfter = value;
			this.markChanged();
		}
	}

	@Override
	public final byte getEastAsianLineBreak()
	{
		return this.eastAsianLineBreak;
	}

	@Override
	public final void setEastAsianLineBreak(byte value)
	{
		if (this.eastAsianLineBreak != value)
		{
			this.eastAsianLineBreak = value;
			this.markChanged();
		}
	}

	@Override
	public final byte getRightToLeft()
	{
		return this.rightToLeft;
	}

	@Override
	public final void setRightToLeft(byte value)
	{
		if (this.rightToLeft != value)
		{
			this.rightToLeft = value;
			this.markChanged();
		}
	}

	@Override
	public final byte getLatinLineBreak()
	{
		return this.latinLineBreak;
	}

	@Override
	public final void setLatinLineBreak(byte value)
	{
		if (this.latinLineBreak != value)
		{
			this.latinLineBreak = value;
			this.markChanged();
		}
	}

	@Override
	public final byte getHangingPunctuation()
	{
		return this.hangingPunctuation;
	}

	@Override
	public final void setHangingPunctuation(byte value)
	{
		if (this.hangingPunctuation != value)
		{
			this.hangingPunctuation = value;
			this.markChanged();
		}
	}

	@Override
	public final float getMarginLeft()
	{
		return this.marginLeft;
	}

	@Override
	public final void setMarginLeft(float value)
	{
		if (this.marginLeft != value)
		{
			this.marginLeft = value;
			this.markChanged();
		}
	}

	@Override
	public final float getMarginRight()
	{
		return this.marginRight;
	}

	@Override
	public final void setMarginRight(float value)
	{
		if (this.marginRight != value)
		{
			this.marginRight = value;
			this.markChanged();
		}
	}

	@Override
	public final float getIndent()
	{
		return this.indent;
	}

	@Override
	public final void setIndent(float value)
	{
		if (this.indent != value)
		{
			this.indent = value;
			this.markChanged();
		}
	}

	@Override
	public final float getDefaultTabSize()
	{
		return this.defaultTabSize;
	}

	@Override
	public final void setDefaultTabSize(float value)
	{
		if (this.defaultTabSize != value)
		{
			this.defaultTabSize = value;
			this.markChanged();
		}
	}

	@Override
	public final ITabCollection getTabs()
	{
		return this.tabs;
	}

	@Override
	public final int getFontAlignment()
	{
		return this.fontAlignment;
	}

	@Override
	public final void setFontAlignment(int value)
	{
		if (this.fontAlignment != value)
		{
			this.fontAlignment = value;
			this.markChanged();
		}
	}

	@Override
	public final IPortionFormat getDefaultPortionFormat()
	{
		return this.portionFormat;
	}

	@Override
	public final IParagraphFormatEffectiveData getEffective()
	{
		// Always throws; effective values are not computed by this class.
		throw new InvalidOperationException("Impl classes don't need GetEffective() method.");
	}

	final ParagraphFormatState getSpacingInfo()
	{
		return this.spacingInfo;
	}

	final ParagraphDefaults getIndentInfo()
	{
		return this.indentInfo;
	}

	final TabCollection getTabsInternal()
	{
		return this.tabs;
	}

	final PortionFormat getPortionFormatInternal()
	{
		return this.portionFormat;
	}

	/**
	 * Unlike getDepth, returns -1 when no depth is set; merging and comparing rely on that raw
	 * value.
	 */
	final short getDepthRaw()
	{
		return this.depth;
	}

	/**
	 * Bypasses the 0 to 9 clamp and does not bump the version.
	 */
	final void setDepthRaw(short value)
	{
		this.depth = value;
	}

	final Cell getCell()
	{
		// The ancestor walk from the parent runs once; AncestorFinder reports its result through
		// the one-element array, which is then copied back to the field.
		if (!this.cellResolved)
		{
			Cell[] refCell = { this.cell };
			AncestorFinder.<Cell>findAncestor(Cell.class, this.parent, refCell);
cell = refCell[0];
			this.cellResolved = true;
		}

		return this.cell;
	}

	final boolean isCachedFlag()
	{
		// A portion format that reports itself as default makes the answer true without consulting
		// the stored flag.
		if (this.getPortionFormatInternal().isDefaultFormat())
		{
			return true;
		}

		if (this.cachedFlag.getHasValue())
		{
		}
		else
		{
			// An empty flag, as left by setAlignment, is replaced by false before being read.
			this.cachedFlag = new Nullable2<Boolean>(Boolean.valueOf(false));
		}

		return this.cachedFlag.getValue().booleanValue();
	}

	/**
	 * Overwrites every field, including with unset markers, so copyFrom can clear settings that
	 * mergeFrom would keep.
	 */
	final void copyFrom(IParagraphFormat value)
	{
		this.bullet.copyFrom(value.getBullet());
		// Raw depth and the indent and spacing info are read through the concrete class; a source
		// that is neither ParagraphFormat nor ParagraphFormatImpl fails the cast.
		this.depth = (ObjectExt.isInstanceOf(value,ParagraphFormat.class)) ? ((ParagraphFormat)value).getDepthRaw() : ((ParagraphFormatImpl)value).getDepthRaw();
		this.alignment = value.getAlignment();
		this.spaceWithin = value.getSpaceWithin();
		this.spaceBefore = value.getSpaceBefore();
		this.spaceAfter = value.getSpaceAfter();
		this.eastAsianLineBreak = value.getEastAsianLineBreak();
		this.rightToLeft = value.getRightToLeft();
		this.latinLineBreak = value.getLatinLineBreak();
		this.hangingPunctuation = value.getHangingPunctuation();
		this.marginLeft = value.getMarginLeft();
		this.marginRight = value.getMarginRight();
		this.indent = value.getIndent();
		this.defaultTabSize = value.getDefaultTabSize();
		// Tabs and portion format are copied into this format's existing objects, so the
		// references stay those given at construction.
		this.tabs.copyFrom((TabCollection)value.getTabs());
		this.fontAlignment = value.getFontAlignment();
		this.portionFormat.copyFrom((BasePortionFormat)(PortionFormat)value.getDefaultPortionFormat());
		this.getIndentInfo().setFlag((ObjectExt.isInstanceOf(value,ParagraphFormat.class)) ? ((ParagraphFormat)value).getIndentInfo().getFlag() : ((ParagraphFormatImpl)value).getIndentInfo().getFlag());
		this.getIndentInfo().setValue((ObjectExt.isInstanceOf(value,ParagraphFormat.class)) ? ((ParagraphFormat)value).getIndentInfo().getValue() : ((ParagraphFormatImpl)value).getIndentInfo().getValue());
		this.getSpacingInfo().setRightToLeft((ObjectExt.isInstanceOf(value,ParagraphFormat.class)) ? ((ParagraphFormat)value).getSpacingInfo().isRightToLeft() : ((ParagraphFormatImpl)value).getSpacingInfo().isRightToLeft());
		this.getSpacingInfo().setKeepTogether((ObjectExt.isInstanceOf(value,ParagraphFormat.class)) ? ((ParagraphFormat)value).getSpacingInfo().isKeepTogether() : ((ParagraphFormatImpl)value).getSpacingInfo().isKeepTogether());

		// Fields were assigned directly, so no setter change check ran and the version is bumped
		// once here.
		this.markChanged();
	}

	/**
	 * Source values win only where they are set; a source field at -1 or NaN leaves the current
	 * value. The casts below require the source to be a ParagraphFormat.
	 */
	final void mergeFrom(IParagraphFormat value)
	{
		this.bullet.mergeFrom(value.getBullet());
		this.portionFormat.mergeFrom((BasePortionFormat)(PortionFormat)value.getDefaultPortionFormat());

		// A raw depth of -1 counts as not set, as elsewhere, so only a set source depth overrides
		// this one.
		if (((ParagraphFormat)value).getDepthRaw() != -1)
		{
			this.depth = ((ParagraphFormat)value).getDepthRaw();
		}

		if (value.getAlignment() != -1)
		{
			this.alignment = value.getAlignment();
		}

		if (value.getFontAlignment() != -1)
		{
			this.fontAlignment = value.getFontAlignment();
		}

		if (!MiscUtils.sameFloat(value.getSpaceWithin(), Float.NaN))
		{
			this.spaceWithin = value.getSpaceWithin();
		}

		if (!MiscUtils.sameFloat(value.getSpaceBefore(), Float.NaN))
		{
			this.spaceBefore = value.getSpaceBefore();
		}

		if (!MiscUtils.sameFloat(value.getSpaceAfter(), Float.NaN))
		{
			this.spaceAfter = value.getSpaceAfter();
		}

		if (value.getEastAsianLineBreak() != -1)
		{
			this.eastAsianLineBreak = value.getEastAsianLineBreak();
		}

		if (value.getRightToLeft() != -1)
		{
			this.rightToLeft = value.getRightToLeft();
		}

		if (value.getLatinLineBreak() != -1)
		{
			this.latinLineBreak = value.getLatinLineBreak();
		}

		if (value.getHangingPunctuation() != -1)
		{
			this.hangingPunctuation = value.getHangingPunctuation();
		}

		if (!MiscUtils.sameFloat(value.getMarginLeft(), Float.NaN))
		{
			this.marginLeft = value.getMarginLeft();
		}

		if (!MiscUtils.sameFloat(value.getMarginRight(), Float.NaN))
		{
			this.marginRight = value.getMarginRight();
		}

		if (!MiscUtils.sameFloat(value.getIndent(), Float.NaN))
		{
			this.indent = value.getIndent();
		}

		if (!MiscUtils.sameFloat(value.getDefaultTabSize(), Float.NaN))
		{
			this.defaultTabSize = value.getDefaultTabSize();
		}

		// Tabs are replaced wholesale when the source has any, so three source tabs over five
		// current ones leave three.
		if (((TabCollection)value.getTabs()).size() != 0)
		{
			this.tabs.copyFrom((TabCollection)value.getTabs());
		}

		// These flags are copied only when the source has true, so a merge can turn them on but
		// never off.
		if (((ParagraphFormat)value).getIndentInfo().getFlag())
		{
			this.getIndentInfo().setFlag(((ParagraphFormat)value).getIndentInfo().getFlag());
		}

		// A null source value counts as unset and leaves the current one.
		if (((ParagraphFormat)value).getIndentInfo().getValue() != null)
		{
			this.getIndentInfo().setValue(((ParagraphFormat)value).getIndentInfo().getValue());
		}

		if (((ParagraphFormat)value).getSpacingInfo().isRightToLeft())
		{
			this.getSpacingInfo().setRightToLeft(((ParagraphFormat)value).getSpacingInfo().isRightToLeft());
		}

		if (((ParagraphFormat)value).getSpacingInfo().isKeepTogether())
		{
			this.getSpacingInfo().setKeepTogether(((ParagraphFormat)value).getSpacingInfo().isKeepTogether());
		}

		this.markChanged();
	}

	/**
	 * Overwrites every value field from a document-level effective format; the indent and spacing
	 * info are left as they are.
	 */
	final void loadFromDocument(EffectiveParagraphFormat value)
	{
		this.bullet.copyFrom(value.bulletFormat);
		this.depth = value.getDepth();
		this.alignment = value.alignment;
		this.spaceWithin = value.spaceWithin;
		this.spaceBefore = value.spaceBefore;
		this.spaceAfter = value.spaceAfter;
		this.eastAsianLineBreak = value.eastAsianLineBreak;
		this.rightToLeft = value.rightToLeft;
		this.latinLineBreak = value.latinLineBreak;
		this.hangingPunctuation = value.hangingPunctuation;
		this.marginLeft = value.marginLeft;
		this.marginRight = value.marginRight;
		this.indent = value.indent;
		this.defaultTabSize = value.defaultTabSize;
		// Tabs are cleared and rebuilt from the source tab stops by position and alignment, so
		// none of the previous tabs survive.
		this.tabs.clear();

		for (int i = 0; i < value.tabs.size(); i++)
		{
			TabStopData tabStop = (TabStopData)value.tabs.getValues().get_Item(i);
			this.tabs.add(new Tab(tabStop.getPosition(), tabStop.getAlignment()));
		}

		this.fontAlignment = value.fontAlignment;
		this.portionFormat.copyFrom(value.defaultPortionFormat);

		this.markChanged();
	}

	/**
	 * Compares raw stored values, so an unset depth of -1 differs from a depth of 0 here, although
	 * equals treats them as equal; the indent and spacing info are not compared. The depth cast
	 * requires a ParagraphFormat.
	 */
	final boolean isSameAs(IParagraphFormat value)
	{
		if (this.bullet.isEqualTo(value.getBullet()) && this.depth == ((ParagraphFormat)value).getDepthRaw() && this.alignment == value.getAlignment() && MiscUtils.sameFloat(this.spaceWithin, value.getSpaceWithin()) && MiscUtils.sameFloat(this.spaceBefore, value.getSpaceBefore()) && MiscUtils.sameFloat(this.spaceAfter, value.getSpaceAfter()) && this.eastAsianLineBreak == value.getEastAsianLineBreak() && this.rightToLeft == value.getRightToLeft() && this.latinLineBreak == value.getLatinLineBreak() && this.hangingPunctuation == value.getHangingPunctuation() && MiscUtils.sameFloat(this.marginLeft, value.getMarginLeft()) && MiscUtils.sameFloat(this.marginRight, value.getMarginRight()) && MiscUtils.sameFloat(this.indent, value.getIndent()) && MiscUtils.sameFloat(this.defaultTabSize, value.getDefaultTabSize()) && this.tabs.equals(value.getTabs()) && this.fontAlignment == value.getFontAlignment() && this.portionFormat.equals(value.getDefaultPortionFormat()))
		{
			return true;
		}

		return false;
	}

	/**
	 * True only when every listed field holds its unset marker and there are no tabs; depth,
	 * bullet and default portion format are not part of the test.
	 */
	final boolean isEmpty()
	{
		if (this.alignment == -1 && MiscUtils.sameFloat(this.spaceWithin, Float.NaN) && MiscUtils.sameFloat(this.spaceBefore, Float.NaN) && MiscUtils.sameFloat(this.spaceAfter, Float.NaN) && this.eastAsianLineBreak == -1 && this.rightToLeft == -1 && this.latinLineBreak == -1 && this.hangingPunctuation == -1 && MiscUtils.sameFloat(this.marginLeft, Float.NaN) && MiscUtils.sameFloat(this.marginRight, Float.NaN) && MiscUtils.sameFloat(this.indent, Float.NaN) && MiscUtils.sameFloat(this.defaultTabSize, Float.NaN) && this.tabs.size() == 0 && this.fontAlignment == -1)
		{
			return true;
		}

		return false;
	}

	/**
	 * Pushes only set values onto the target through its setters, so the target's own change
	 * checks and version bumps apply; the depth step requires the target to be a ParagraphFormat.
	 */
	final void applyTo(IParagraphFormat value)
	{
		this.bullet.appendFrom(value.getBullet());

		if (this.depth != -1)
		{
			((ParagraphFormat)value).setDepthRaw(this.depth);
		}

		if (this.alignment != -1)
		{
			value.setAlignment(this.alignment);
		}

		if (!FloatHelper.isNaN(this.spaceWithin))
		{
			value.setSpaceWithin(this.spaceWithin);
		}

		if (!FloatHelper.isNaN(this.spaceBefore))
		{
			value.setSpaceBefore(this.spaceBefore);
		}

		if (!FloatHelper.isNaN(this.spaceAfter))
		{
			value.setSpaceAfter(this.spaceAfter);
		}

		if (this.eastAsianLineBreak != -1)
		{
			value.setEastAsianLineBreak(this.eastAsianLineBreak);
		}

		if (this.rightToLeft != -1)
		{
			value.setRightToLeft(this.rightToLeft);
		}

		if (this.latinLineBreak != -1)
		{
			value.setLatinLineBreak(this.latinLineBreak);
		}

		if (this.hangingPunctuation != -1)
		{
			value.setHangingPunctuation(this.hangingPunctuation);
		}

		if (!FloatHelper.isNaN(this.marginLeft))
		{
			value.setMarginLeft(this.marginLeft);
		}

		if (!FloatHelper.isNaN(this.marginRight))
		{
			value.setMarginRight(this.marginRight);
		}

		if (!FloatHelper.isNaN(this.indent))
		{
			value.setIndent(this.indent);
		}

		if (!FloatHelper.isNaN(this.defaultTabSize))
		{
			value.setDefaultTabSize(this.defaultTabSize);
		}

		// Tabs are appended to the target's tabs, not substituted; two here added to one there
		// gives three.
		for (int i = 0; i < this.tabs.size(); i++)
		{
			value.getTabs().add(new Tab(this.tabs.get_Item(i).getPosition(), this.tabs.get_Item(i).getAlignment()));
		}

		if (this.fontAlignment != -1)
		{
			value.setFontAlignment(this.fontAlignment);
		}

		this.portionFormat.applyTo((PortionFormat)value.getDefaultPortionFormat());
	}

	/**
	 * Fills only the fields still unset here from the source, leaving set values alone; unlike
	 * copyFrom and mergeFrom it does not call markChanged itself.
	 */
	final void fillFrom(IParagraphFormat value)
	{
		this.bullet.replaceFrom(value.getBullet());

		if (this.depth == -1)
		{
			this.depth = ((ParagraphFormat)value).getDepthRaw();
		}

		if (this.alignment == -1)
		{
			this.alignment = value.getAlignment();
		}

		if (FloatHelper.isNaN(this.spaceWithin))
		{
			this.spaceWithin = value.getSpaceWithin();
		}

		if (FloatHelper.isNaN(this.spaceBefore))
		{
			this.spaceBefore = value.getSpaceBefore();
		}

		if (FloatHelper.isNaN(this.spaceAfter))
		{
			this.spaceAfter = value.getSpaceAfter();
		}

		if (this.eastAsianLineBreak == -1)
		{
			this.eastAsianLineBreak = value.getEastAsianLineBreak();
		}

		if (this.rightToLeft == -1)
		{
			this.rightToLeft = value.getRightToLeft();
		}

		if (this.latinLineBreak == -1)
		{
			this.latinLineBreak = value.getLatinLineBreak();
		}

		if (this.hangingPunctuation == -1)
		{
			this.hangingPunctuation = value.getHangingPunctuation();
		}

		if (FloatHelper.isNaN(this.marginLeft))
		{
			this.marginLeft = value.getMarginLeft();
		}

		if (FloatHelper.isNaN(this.marginRight))
		{
			this.marginRight = value.getMarginRight();
		}

		if (FloatHelper.isNaN(this.indent))
		{
			this.indent = value.getIndent();
		}

		if (FloatHelper.isNaN(this.defaultTabSize))
		{
			this.defaultTabSize = value.getDefaultTabSize();
		}

		// Source tabs are appended even when tabs already exist here, so two existing tabs and
		// three source tabs give five.
		for (int i = 0; i < ((ParagraphFormat)value).getTabCount(); i++)
		{
			this.tabs.add(new Tab(value.getTabs().get_Item(i).getPosition(), value.getTabs().get_Item(i).getAlignment()));
		}

		if (this.fontAlignment == -1)
		{
			this.fontAlignment = value.getFontAlignment();
		}

		this.portionFormat.fillFrom((PortionFormat)value.getDefaultPortionFormat());

		// The indent and spacing info are always overwritten from the source, unlike the
		// unset-only fields above.
		this.getIndentInfo().setFlag((ObjectExt.isInstanceOf(value,ParagraphFormat.class)) ? ((ParagraphFormat)value).getIndentInfo().getFlag() : ((ParagraphFormatImpl)value).getIndentInfo().getFlag());
		this.getIndentInfo().setValue((ObjectExt.isInstanceOf(value,ParagraphFormat.class)) ? ((ParagraphFormat)value).getIndentInfo().getValue() : ((ParagraphFormatImpl)value).getIndentInfo().getValue());
		this.getSpacingInfo().setRightToLeft((ObjectExt.isInstanceOf(value,ParagraphFormat.class)) ? ((ParagraphFormat)value).getSpacingInfo().isRightToLeft() : ((ParagraphFormatImpl)value).getSpacingInfo().isRightToLeft());
		this.getSpacingInfo().setKeepTogether((ObjectExt.isInstanceOf(value,ParagraphFormat.class)) ? ((ParagraphFormat)value).getSpacingInfo().isKeepTogether() : ((ParagraphFormatImpl)value).getSpacingInfo().isKeepTogether());
	}

	/**
	 * Calling this triggers the cell lookup; an enclosing cell adds its owner's format version,
	 * otherwise 0 is added. With an own counter of 0xFFFFFFFF and a tab stamp of 2, the first
	 * partial sum is 0x100000001, masked to 1.
	 */
	@Override
	public final long getVersion()
	{
		// Sum of own and nested versions, each step kept to 32 bits
		return (((((this.version & 0xffffffffL) + (this.tabs.getVersionStamp() & 0xffffffffL) & 0xffffffffL) + (this.portionFormat.getVersion() & 0xffffffffL) & 0xffffffffL) + (this.bullet.getVersion() & 0xffffffffL) & 0xffffffffL) + (this.indentInfo.getVersionStamp() & 0xffffffffL) & 0xffffffffL) + (((this.getCell() != null) ? this.getCell().getOwner().getFormat().getVersion() : 0L) & 0xffffffffL) & 0xffffffffL;
	}

	/**
	 * Only the low 32 bits of the counter affect getVersion.
	 */
	private void markChanged()
	{
		this.version++;
	}

	@Override
	public final ParentContainer getParent_Immediate()
	{
		return this.parent;
	}

	@Override
	public final IPresentationComponent getParent_IPresentationComponent()
	{
		// Only a found component is cached; while none is found, the ancestor walk repeats on each
		// call.
		if (this.presentationComponent == null)
		{
			IPresentationComponent[] refComponent = { this.presentationComponent };
			AncestorFinder.<IPresentationComponent>findAncestor(IPresentationComponent.class, this.parent, refComponent);
presentationComponent = refComponent[0];
		}

		return this.presentationComponent;
	}

	@Override
	public boolean equals(Object ob)
	{
		// Anything that is not an IParagraphFormat is unequal.
		IParagraphFormat obj = ObjectExt.<IParagraphFormat>tryCast(ob, IParagraphFormat.class);
		if (obj == null)
		{
			return false;
		}

		// The spacing and indent flags are checked only when the other object is one of the two
		// concrete classes; for any other implementation they are skipped.
		if (ObjectExt.isInstanceOf(obj,ParagraphFormatImpl.class))
		{
			if (this.getSpacingInfo().isRightToLeft() != ((ParagraphFormatImpl)obj).getSpacingInfo().isRightToLeft() || this.getSpacingInfo().isKeepTogether() != ((ParagraphFormatImpl)obj).getSpacingInfo().isKeepTogether() || this.getIndentInfo().getFlag() != ((ParagraphFormatImpl)obj).getIndentInfo().getFlag())
			{
				return false;
			}
		}
		else if (ObjectExt.isInstanceOf(obj,ParagraphFormat.class))
		{
			if (this.getSpacingInfo().isRightToLeft() != ((ParagraphFormat)obj).getSpacingInfo().isRightToLeft() || this.getSpacingInfo().isKeepTogether() != ((ParagraphFormat)obj).getSpacingInfo().isKeepTogether() || this.getIndentInfo().getFlag() != ((ParagraphFormat)obj).getIndentInfo().getFlag())
			{
				return false;
			}
		}

		// Values come through getters, so a raw depth of -1 matches a depth of 0; integer fields
		// are widened to float for sameFloat, and tabs are compared only by count, not by content.
		if (!(MiscUtils.sameFloat((float)this.getDepth(), (float)obj.getDepth()) && MiscUtils.sameFloat((float)this.getAlignment(), (float)obj.getAlignment()) && MiscUtils.sameFloat(this.getSpaceAfter(), obj.getSpaceAfter()) && MiscUtils.sameFloat(this.getSpaceBefore(), obj.getSpaceBefore()) && MiscUtils.sameFloat(this.getSpaceWithin(), obj.getSpaceWithin()) && MiscUtils.sameFloat((float)this.getEastAsianLineBreak(), (float)obj.getEastAsianLineBreak()) && MiscUtils.sameFloat((float)this.getRightToLeft(), (float)obj.getRightToLeft()) && MiscUtils.sameFloat((float)this.getLatinLineBreak(), (float)obj.getLatinLineBreak()) && MiscUtils.sameFloat((float)this.getHangingPunctuation(), (float)obj.getHangingPunctuation()) && MiscUtils.sameFloat(this.getMarginLeft(), obj.getMarginLeft()) && MiscUtils.sameFloat(this.getMarginRight(), obj.getMarginRight()) && MiscUtils.sameFloat(this.getIndent(), obj.getIndent()) && MiscUtils.sameFloat(this.getDefaultTabSize(), obj.getDefaultTabSize()) && MiscUtils.sameFloat((float)this.getFontAlignment(), (float)obj.getFontAlignment()) && MiscUtils.sameFloat((float)this.getTabs().size(), (float)obj.getTabs().size()) && MiscUtils.sameObject(this.getBullet(), obj.getBullet()) && MiscUtils.sameObject(this.getDefaultPortionFormat(), obj.getDefaultPortionFormat())))
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		// Uses the identity hash inherited from Object.
		return super.hashCode();
	}
}
