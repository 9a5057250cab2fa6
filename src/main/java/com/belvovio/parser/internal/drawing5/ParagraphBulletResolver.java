/*
 * Works out which style levels and bullet records apply to the paragraphs of one text frame on a
 * shape. setLevelIndex runs first: it settles the level index, loads base levels from the record
 * writer's master styles, and builds cumulative derived levels from the slide context or its first
 * ancestor. applyItemIndex then picks the center, end and start runs for one paragraph depth, and
 * the two fill methods read those runs. applyBullet turns the paragraph's bullet format into a
 * BulletInfo registered in the document's extended record, and commit synchronizes the shape once
 * and appends the lazily created frame settings record.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.drawing5.dotnet.System.Nullable2;
import com.belvovio.parser.internal.core.api.drawing5.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.api.drawing5.internal.imageformats.RtlLanguages;
import com.belvovio.parser.internal.records2.AutoNumberScheme;
import com.belvovio.parser.internal.core.api.drawing5.internal.records2.BulletInfo;
import com.belvovio.parser.internal.records2.CharacterProps;
import com.belvovio.parser.internal.records2.DocumentContainer;
import com.belvovio.parser.internal.records2.ExtendedRecord;
import com.belvovio.parser.internal.records2.RecordTree;
import com.belvovio.parser.internal.records2.TextCharacterStyle;
import com.belvovio.parser.internal.records2.TextMasterStyleAtom;
import com.belvovio.parser.internal.records2.TextMasterStyleLevel;
import com.belvovio.parser.internal.records2.TextParagraphFormat;
import com.belvovio.parser.internal.records2.TextStyleRecord2;
import com.belvovio.parser.internal.core.api.drawing5.internal.records2.VbaInfoContainer;

class ParagraphBulletResolver
{
	/**
	 * Supplies the slide context, record writer, placeholder helper, parent slide and document
	 * container used throughout.
	 */
	private AnimatedShapeBase owner;
	private TextFrame frame;
	/**
	 * Created on demand by getFrameSettings; commit appends it to the owner's sequence only if it
	 * exists by then.
	 */
	private TextStyleRecord2 frameSettings;
	private int levelIndex;

	/**
	 * Set by applyItemIndex: centerRun comes from merged levels, endRun from derived levels when
	 * bullets are visible, startRun from base levels otherwise, so at most one of endRun and
	 * startRun is non-null.
	 */
	private TextMasterStyleLevel startRun;
	private TextMasterStyleLevel endRun;
	private TextMasterStyleLevel centerRun;

	/**
	 * Kept across successive applyBullet calls so a later paragraph can write picture index -1 to
	 * switch off a bullet that an earlier paragraph turned on.
	 */
	private boolean bulletSet;
	private boolean inherited;

	private RecordTree effectiveStyle = null;
	private TextMasterStyleAtom baseLevels;
	private TextMasterStyleAtom derivedLevels;

	private boolean inheritedNumbering = false;
	private boolean rightToLeft = false;
	/**
	 * Makes commit do its work only on the first call.
	 */
	private boolean pending = true;
	/**
	 * Built lazily by getMergedLevels and cleared on every applyItemIndex call, so each call
	 * rebuilds it.
	 */
	private TextMasterStyleAtom mergedLevels;

	ParagraphBulletResolver(TextFrame frame, AnimatedShapeBase owner)
	{
		this.frame = frame;
		this.owner = owner;

		if (frame != null)
		{
			this.rightToLeft = frame.frameFormat.getRightToLeft() == 1;
		}
	}

	public final int getLevelIndex()
	{
		return this.levelIndex;
	}

	/**
	 * The stored index can differ from value, because resolveBulletIndex may replace it.
	 */
	public final void setLevelIndex(int value)
	{
		this.resolveLevel(value);
	}

	private void resolveLevel(int value)
	{
		this.levelIndex = resolveBulletIndex(value);

		this.baseLevels = this.owner.getSlideContext().getRecordWriter().getMasterStyles()[(int)(levelIndex & 0xffffffffL)];
		this.derivedLevels = null;
		SlideContext context = null;
		// Slide kinds below 3 that are not derived use their own context; otherwise the first
		// ancestor is used, and when that is null derivedLevels stays null.
		if (this.owner.getSlideContext().getSlideKind() < 3 && !this.owner.getSlideContext().isDerived())
		{
			context = this.owner.getSlideContext();
		}
		else
		{
			context = this.owner.getSlideContext().getAncestor(0);
		}

		if (context != null)
		{
			TextMasterStyleAtom source = context.getTextStyleEntries()[(int)(this.levelIndex & 0xffffffffL)].getAtom();
			this.derivedLevels = new TextMasterStyleAtom();
			this.derivedLevels.setLevelIndex(source.getLevelIndex());

			int count = source.getLevels().size();
			for (int i = 0; i < count; i++)
			{
				TextMasterStyleLevel current = new TextMasterStyleLevel();
				this.derivedLevels.getLevels().addItem(current);
				current.mergeFrom((TextMasterStyleLevel)source.getLevels().get_Item(i));
				// Each derived level takes its source level and then merges the previous derived
				// level, so level 2 combines source 2 with derived 1, which already holds source 1
				// and source 0.
				if (i > 0)
				{
					current.mergeFrom((TextMasterStyleLevel)this.derivedLevels.getLevels().get_Item(i - 1));
				}
			}
		}

		// True for any level other than 4 on slide kinds up to 3, or for level 2 on slide kind 5;
		// level 4 on kind 5 gives false.
		this.inheritedNumbering = this.levelIndex != 4 && this.owner.getSlideContext().getSlideKind() <= 3;
		this.inheritedNumbering |= this.levelIndex == 2 && this.owner.getSlideContext().getSlideKind() == 5;
	}

	/**
	 * Priority order is the text style's level index, then the frame defaults' level index, then
	 * the requested value. When neither is set, any request other than 4 becomes 4 unless the
	 * owner is an empty-level placeholder. For example, a request of 1 with no style and no
	 * defaults yields 4, or stays 1 for a placeholder of kind 0.
	 */
	private int resolveBulletIndex(int levelIndex)
	{
		int r = levelIndex;
		Nullable2<Integer> list = new Nullable2<Integer>();
		TextStyle textStyle = this.frame.frameFormat.getTextStyle();
		if (textStyle != null)
		{
			this.frame.frameFormat.getTextStyle().getLevelIndex().copyTo(list);
		}

		if (!list.hasValue())
		{
			this.frame.frameFormat.getDefaults().getDefaultLevelIndex().copyTo(list);
		}

		if (list.hasValue())
		{
			r = (int)list.getValue();
		}
		else if (r != 4 && !this.isEmptyLevel())
		{
			r = 4;
		}

		if (this.frame.frameFormat.getTextStyle() != null)
		{
			// Writes the resolved index back into the text style so later reads of the style see
			// the same value.
			this.frame.frameFormat.getTextStyle().setLevelIndex(new Nullable2<Integer>((Integer)r));
		}

		if (textStyle != null && this.isBulletVisible())
		{
			RecordWriter writer = this.owner.getSlideContext().getRecordWriter();
			TextFormatConverter.refreshListStyle(this.getDerivedLevels(), textStyle, writer);
		}

		return r;
	}

	final void applyItemIndex(int itemIndex)
	{
		this.setCenterRun(null);
		this.setStartRun(null);
		this.setEndRun(null);
		this.mergedLevels = null;

		// Only the low 16 bits of itemIndex are used, so 0x10002 selects level 2. An index past
		// the end of a list leaves that run null.
		if (this.getMergedLevels() != null && (itemIndex & 0xffff) < this.getMergedLevels().getLevels().size())
		{
			this.setCenterRun((TextMasterStyleLevel)this.getMergedLevels().getLevels().get_Item(itemIndex & 0xffff));
		}

		if (this.isBulletVisible())
		{
			if (this.getDerivedLevels() != null && (itemIndex & 0xffff) < this.getDerivedLevels().getLevels().size())
			{
				this.setEndRun((TextMasterStyleLevel)this.getDerivedLevels().getLevels().get_Item(itemIndex & 0xffff));
			}
		}
		else if (this.getBaseLevels() != null && (itemIndex & 0xffff) < this.getBaseLevels().getLevels().size())
		{
			this.setStartRun((TextMasterStyleLevel)this.getBaseLevels().getLevels().get_Item(itemIndex & 0xffff));
		}
	}

	/**
	 * The center run is applied straight to target. The end and start runs go into a scratch
	 * format, end first, and that scratch format is then passed to target.fillMissing.
	 */
	public final void fillTextProperties(TextParagraphFormat target)
	{
		TextParagraphFormat list = new TextParagraphFormat();
		if (this.getCenterRun() != null)
		{
			target.apply(this.getCenterRun().getParagraphProps());
		}

		if (this.getEndRun() != null)
		{
			list.apply(this.getEndRun().getParagraphProps());
		}

		if (this.getStartRun() != null)
		{
			list.apply(this.getStartRun().getParagraphProps());
		}

		target.fillMissing(list);
	}

	public final void fillParagraphProperties(CharacterProps target)
	{
		CharacterProps list = new CharacterProps();
		if (this.getCenterRun() != null)
		{
			target.apply(this.getCenterRun().getCharacterProps());
		}

		if (this.getEndRun() != null)
		{
			list.apply(this.getEndRun().getCharacterProps());
		}

		if (this.getStartRun() != null)
		{
			list.apply(this.getStartRun().getCharacterProps());
		}

		target.fillMissing((TextCharacterStyle)list);
	}

	/**
	 * Returns whether a BulletInfo was built. previousResolver is only read when the paragraph's
	 * right-to-left value is -1.
	 */
	final boolean applyBullet(IParagraphFormat paragraphFormat, TextParagraphFormat paragraphProps, CharacterProps paragraphProperties, IPortionFormat portionFormat, ParagraphBulletResolver previousResolver)
	{
		BulletInfo bulletInfo = null;
		// Right-to-left text options apply when the paragraph is right-to-left, its props give
		// text direction 1, or it uses -1 and the previous paragraph's center run has direction 1.
		if (paragraphFormat.getRightToLeft() == 1 || Nullable2.areEqual(paragraphProps.getTextDirection(), new Nullable2<Integer>(1)) || (paragraphFormat.getRightToLeft() == -1 && previousResolver.getCenterRun() != null && Nullable2.areEqual(previousResolver.getCenterRun().getParagraphProps().getTextDirection(), new Nullable2<Integer>(1))))
		{
			bulletInfo = new BulletInfo();
			// An empty language id, or one RtlLanguages reports as right-to-left, sets the option.
			// Any other language leaves the options empty, which counts as no bullet below.
			if (StringHelper.isNullOrEmpty(portionFormat.getLanguageId()))
			{
				bulletInfo.getTextOptions().setRightToLeft((byte)1);
			}
			else if (RtlLanguages.isRightToLeft(portionFormat.getLanguageId()))
			{
				bulletInfo.getTextOptions().setRightToLeft((byte)1);
			}
		}

		boolean hasBullet = paragraphFormat.getBullet() != null;
		boolean isNoBullet = bulletInfo == null || bulletInfo.getTextOptions().isEmpty();

		// nothing to write when there is neither a bullet nor any text option
		if (isNoBullet && !hasBullet)
		{
			return false;
		}
		else if (hasBullet)
		{
			IBulletFormat bulletFormat = paragraphFormat.getBullet();
			switch (bulletFormat.getType())
			{
				case -1:
					// With no numbering style and some text options, the first such paragraph only
					// marks the bullet as set, and later ones write picture index -1.
					if (bulletFormat.getNumberedBulletStyle() == -1 && !isNoBullet)
					{
						if (this.isBulletSet())
						{
							bulletInfo.getBulletProps().setPictureIndex(new Nullable2<Short>((Short)(short)-1));
						}
						else
						{
							this.setBulletSet(true);
						}
					}
					break;
				case 0:
					// Numbered style -1 clears an earlier bullet with picture index -1. Any other
					// style marks the paragraph as numbered and stores a scheme unless the style
					// and start pair is 3 and 1.
					if (bulletFormat.getNumberedBulletStyle() == -1)
					{
						if (this.isBulletSet())
						{
							if (bulletInfo == null)
							{
								bulletInfo = new BulletInfo();
							}
							bulletInfo.getBulletProps().setPictureIndex(new Nullable2<Short>((Short)(short)-1));
							this.setBulletSet(false);
						}
					}
					else
					{
						if (bulletInfo == null)
						{
							bulletInfo = new BulletInfo();
						}
						bulletInfo.getBulletProps().setNumbered((byte)1);
						this.setBulletSet(true);

						if (!(bulletFormat.getNumberedBulletStartWith() == 1 && bulletFormat.getNumberedBulletStyle() == 3))
						{
							bulletInfo.getBulletProps().setNumberScheme(new AutoNumberScheme((int)bulletFormat.getNumberedBulletStyle(), bulletFormat.getNumberedBulletStartWith()));
						}
					}
					break;
				case 1:
					if (bulletInfo == null)
					{
						bulletInfo = new BulletInfo();
					}
					bulletInfo.getBulletProps().setPictureIndex(new Nullable2<Short>((Short)(short)-1));
					bulletInfo.getBulletProps().setNumbered((byte)0);
					this.setBulletSet(true);
					break;
				case 2:
					if (bulletInfo == null)
					{
						bulletInfo = new BulletInfo();
					}

					bulletInfo.getBulletProps().setNumbered((byte)1);

					this.setBulletSet(true);
					// A negative start becomes 1 and style -1 becomes 3, and the pair (style 3,
					// start 1) stores no scheme. For example, start -5 with style -1 stores
					// nothing, while start 2 with style -1 stores scheme (3, 2).
					short numberedBulletStartWith = bulletFormat.getNumberedBulletStartWith();
					if (numberedBulletStartWith < 0)
					{
						numberedBulletStartWith = 1;
					}

					byte numberedBulletStyle = bulletFormat.getNumberedBulletStyle();
					if (numberedBulletStyle == -1)
					{
						numberedBulletStyle = 3;
					}

					if (!(numberedBulletStartWith == 1 && numberedBulletStyle == 3))
					{
						bulletInfo.getBulletProps().setNumberScheme(new AutoNumberScheme((int)numberedBulletStyle, (short)numberedBulletStartWith));
					}
					break;
				case 3:
					if (bulletInfo == null)
					{
						bulletInfo = new BulletInfo();
					}

					bulletInfo.getBulletProps().setNumbered((byte)0);
					// The picture index is the index of the bullet image's entry in the
					// presentation's image collection, narrowed to short.
					bulletInfo.getBulletProps().setPictureIndex(new Nullable2<Short>((Short)(short)owner.getParentSlide().getPresentation().getImages().getEntry(((BulletFormat)bulletFormat).getPicture().getImage()).getIndex()));
					this.setBulletSet(true);
					break;
			}
		}

		if (bulletInfo != null)
		{
			DocumentContainer documentContainer = this.owner.getDocumentContainer();
			// Creates the VBA info container when it is absent, so the extended record is
			// reachable.
			if (documentContainer.getVbaInfo() == null)
			{
				documentContainer.setVbaInfo(new VbaInfoContainer());
			}

			ExtendedRecord extendedRecord = documentContainer.getVbaInfo().getExtendedRecord();
			extendedRecord.setModified(true);
			int i = extendedRecord.getExtension().register(bulletInfo);
			// Only a positive registration index is stored as the paragraph's bullet index.
			if (i > 0)
			{
				paragraphProperties.setBulletIndex(new Nullable2<Byte>((Byte)(byte)i));
			}
		}

		// True whenever a BulletInfo was built, even when registration returned 0 and no bullet
		// index was stored.
		return bulletInfo != null;
	}

	final void commit()
	{
		if (pending)
		{
			ShapeSync.synchronize(this.owner);

			if (this.frameSettings != null)
			{
				this.owner.getSequence().add(this.frameSettings);
			}

			pending = false;
		}
	}

	private void ensureFrameSettings()
	{
		// A newly created record is marked modified.
		if (this.frameSettings == null)
		{
			this.frameSettings = new TextStyleRecord2();
			this.frameSettings.setModified(true);
		}
	}

	/**
	 * Starts from the frame's own list style when its level 0 exists, then walks up the base
	 * placeholder chain and updates from each ancestor's list style with updateFrom(levels, true).
	 * The walk stops at the first base that is not an AutoShape or has no text frame. When the
	 * owner has no shape, only the level index is set.
	 */
	private void buildMergedLevels()
	{
		this.mergedLevels = new TextMasterStyleAtom();
		this.mergedLevels.setLevelIndex((short)this.getLevelIndex());
		TextStyle style = this.getStyle();
		if (style != null && style.getLevel(0) != null)
		{
			TextMasterStyleAtom levels = TextFormatConverter.buildListStyle(style, this.owner.getSlideContext().getRecordWriter());
			this.mergedLevels.getLevels().clear();
			this.mergedLevels.getLevels().addRange(levels.getLevels());
		}

		Shape parent = this.owner.getShape();
		if (parent == null)
		{
			return;
		}

		AutoShape as = ObjectCasts.castTo(parent.getBasePlaceholder(), AutoShape.class);
		while (as != null && as.getTextFrame() != null)
		{
			TextStyle ts = ((TextFrame)as.getTextFrame()).frameFormat.getTextStyle();
			if (ts != null && ts.getLevel(0) != null)
			{
				TextMasterStyleAtom levels = TextFormatConverter.buildListStyle(ts, this.owner.getSlideContext().getRecordWriter());
				this.mergedLevels.updateFrom(levels, true);
			}
			as = ObjectCasts.castTo(as.getBasePlaceholder(), AutoShape.class);
		}
	}

	final TextFrame getFrame()
	{
		return this.frame;
	}

	final TextStyleRecord2 getFrameSettings()
	{
		if (null == frameSettings)
			this.ensureFrameSettings();

		return this.frameSettings;
	}

	/**
	 * Cached after the first call. The inherited flag selects the document's text defaults style
	 * tree; otherwise the frame settings are used, and those are created if missing.
	 */
	final RecordTree getEffectiveStyle()
	{
		if (this.effectiveStyle == null)
		{
			if (this.isInherited())
			{
				this.effectiveStyle = this.owner.getSlideContext().getRecordWriter().getDocumentRecord().getTextDefaults().getStyleTree();
			}
			else
			{
				this.effectiveStyle = this.getFrameSettings().getStyleContainer().getStyleTree();
			}
		}

		return this.effectiveStyle;
	}

	final boolean isEmptyLevel()
	{
		// True only when a placeholder helper exists and its kind is 0.
		return this.owner.getPlaceholderHelper() != null && this.owner.getPlaceholderHelper().getKind() == 0;
	}

	/**
	 * Slide kinds up to 3 use inheritedNumbering. Otherwise an empty-level placeholder is visible
	 * unless its type is bulletless, and any other shape is visible only for levels 0, 1, 2, 5, 6
	 * and 7, so level 4 on slide kind 5 gives false.
	 */
	final boolean isBulletVisible()
	{
		if (this.owner.getSlideContext().getSlideKind() <= 3)
		{
			return this.isInheritedNumbering();
		}
		else if (this.isEmptyLevel())
		{
			return !PlaceholderTypes.isBulletless(this.owner.getPlaceholderHelper().getType());
		}

		switch (this.levelIndex)
		{
			case 0:
			case 1:
			case 2:
				return true;
			case 5:
			case 6:
			case 7:
				return true;
			default:
				return false;
		}
	}

	final boolean isInheritedNumbering()
	{
		return this.inheritedNumbering;
	}

	final TextMasterStyleAtom getBaseLevels()
	{
		return this.baseLevels;
	}

	final TextMasterStyleAtom getDerivedLevels()
	{
		return this.derivedLevels;
	}

	final TextMasterStyleAtom getMergedLevels()
	{
		if (this.mergedLevels == null)
		{
			this.buildMergedLevels();
		}

		return this.mergedLevels;
	}

	final TextStyle getStyle()
	{
		return this.frame.frameFormat.getTextStyle();
	}

	final TextMasterStyleLevel getStartRun()
	{
		return this.startRun;
	}

	final void setStartRun(TextMasterStyleLevel value)
	{
		this.startRun = value;
	}

	final TextMasterStyleLevel getEndRun()
	{
		return this.endRun;
	}

	final void setEndRun(TextMasterStyleLevel value)
	{
		this.endRun = value;
	}

	final TextMasterStyleLevel getCenterRun()
	{
		return this.centerRun;
	}

	final void setCenterRun(TextMasterStyleLevel value)
	{
		this.centerRun = value;
	}

	final boolean isBulletSet()
	{
		return this.bulletSet;
	}

	final void setBulletSet(boolean value)
	{
		this.bulletSet = value;
	}

	final boolean isInherited()
	{
		return this.inherited;
	}
}
