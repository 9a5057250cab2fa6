/*
 * Describes a paragraph bullet whose data lives in a BulletFormatImpl that is created only when
 * needed. While no real object exists, each getter returns a fixed "not set" value: -1, 0xFFFF, an
 * empty string, null or NaN. Each setter first passes that same value and the new one to
 * updateIfChanged, then writes through if a real object exists. The color, picture, paragraph and
 * indent objects are handed to the real object when it is made, so both share them. Copy, merge
 * and compare calls do nothing when neither side has data; otherwise they create this side's data
 * first.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.delegates.EffectiveFactory;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

public class BulletFormat extends PVIObject implements IBulletFormat {
	/**
	 * Factory that getOrCreate uses to build an empty effective-data object for a bullet from its
	 * parent's effective data; getDelegateId gives it a fixed identifier string.
	 */
	static final EffectiveFactory<BulletFormat, BulletFormatEffective, BulletFormatEffective> effectiveFactory = new EffectiveFactory<BulletFormat, BulletFormatEffective, BulletFormatEffective>() {
        @Override
        public String getDelegateId() {
            return "Aspose.Slides.BulletFormatEffectiveData.CreateEmpty(Aspose.Slides.BulletFormat,Aspose.Slides.BulletFormatEffectiveData)";
        }

        @Override
        public BulletFormatEffective create(BulletFormat parent, BulletFormatEffective parentEffectiveData) {
            return BulletFormatEffective.createEmpty(parent, parentEffectiveData);
        }
    };

	/**
	 * Becomes true once getParentPortion has searched; together with paragraph, it decides when
	 * the cached portion must be looked up again.
	 */
	private boolean portionLoaded;
	private com.belvovio.parser.internal.drawing5.Portion portion;
	private com.belvovio.parser.internal.drawing5.Paragraph paragraph;
	/**
	 * Created together with the object, unlike picture and the two data fields, which stay null
	 * until onInitialize runs.
	 */
	private final ColorFormat colorFormat = new ColorFormat(this);
	private Picture picture;

	private ParagraphBulletData paragraphData;
	private BulletStyle indentData;
	private BulletFormatEffective effectiveData;

	BulletFormat(com.belvovio.parser.internal.drawing5.ParentContainer parentImmediate) {
		super(parentImmediate);
	}

	@Override
	void onInitialize() {
		colorFormat.initializeColor();
		picture = new Picture(this);
		paragraphData = new ParagraphBulletData(this);
		indentData = new BulletStyle(this);
	}

	@Override
	Object createRealObject() {
		// Passes the objects made in onInitialize, so these must already exist when the real
		// object is made.
		return new BulletFormatImpl(getParent_Immediate(), colorFormat, picture, paragraphData, indentData);
	}

	final BulletFormatImpl getDataObject() {
		return (BulletFormatImpl)getRealObject();
	}
	
	@Override
	public final byte getType() {
		if (hasRealObject())
			return getDataObject().getType();

		return -1;
	}

	@Override
	public final void setType(byte value) {
		updateIfChanged(BulletType.NotDefined, value);

		if (hasRealObject())
			getDataObject().setType(value);
	}

	@Override
	public final char getChar() {
		if (hasRealObject())
			return getDataObject().getChar();

		// 0xFFFF is the "no character" value; setChar passes the same value to updateIfChanged.
		return 0xFFFF;
	}

	@Override
	public final void setChar(char value) {
		updateIfChanged((char)0xFFFF, value);

		if (hasRealObject())
			getDataObject().setChar(value);

		// Also stores the character as a one-character string through setText, which writes it
		// into the data object's font name.
		setText(StringHelper.fromChars(new char[]{value}));
	}

	final String getText() {
		if (hasRealObject())
			return getDataObject().getFontName();

		return StringHelper.empty;
	}

	final void setText(String value) {
		updateIfChanged(StringHelper.empty, value);

		if (hasRealObject())
			getDataObject().setFontName(value);
	}

	@Override
	public final IFontData getFont() {
		if (hasRealObject())
			return getDataObject().getFont();

		return null;
	}

	@Override
	public final void setFont(IFontData value) {
		updateIfChanged(null, value);

		if (hasRealObject())
			getDataObject().setFont(value);
	}

	@Override
	public final float getHeight() {
		if (hasRealObject())
			return getDataObject().getHeight();

		return Float.NaN;
	}

	@Override
	public final void setHeight(float value) {
		updateIfChanged(Float.NaN, value);

		if (hasRealObject())
			getDataObject().setHeight(value);
	}

	@Override
	public final IColorFormat getColor() {
		return colorFormat;
	}

	@Override
	public final short getNumberedBulletStartWith() {
		if (hasRealObject())
			return getDataObject().getNumberedBulletStartWith();

		return -1;
	}

	@Override
	public final void setNumberedBulletStartWith(short value) {
		updateIfChanged(-1, value);

		if (hasRealObject())
			getDataObject().setNumberedBulletStartWith(value);
	}

	@Override
	public final byte getNumberedBulletStyle() {
		if (hasRealObject())
			return getDataObject().getNumberedBulletStyle();

		return -1;
	}

	@Override
	public final void setNumberedBulletStyle(byte value) {
		updateIfChanged((byte) -1, value);

		if (hasRealObject())
			getDataObject().setNumberedBulletStyle(value);
	}

	@Override
	public final byte isBulletHardColor() {
		if (hasRealObject())
			return getDataObject().isBulletHardColor();

		return -1;
	}

	@Override
	public final void setBulletHardColor(byte value) {
		updateIfChanged((byte) -1, value);

		if (hasRealObject())
			getDataObject().setBulletHardColor(value);
	}

	@Override
	public final byte isBulletHardFont() {
		if (hasRealObject())
			return getDataObject().isBulletHardFont();

		return -1;
	}

	@Override
	public final void setBulletHardFont(byte value) {
		updateIfChanged((byte) -1, value);

		if (hasRealObject())
			getDataObject().setBulletHardFont(value);
	}

	@Override
	public final ISlidesPicture getPicture() {
		// initialize makes sure onInitialize has created picture before it is returned; the other
		// data getters below do the same.
		initialize();

		return picture;
	}

	@Override
	public final void applyDefaultParagraphIndentsShifts() {
		// Unlike the getters, this forces the real object to exist, because the shift is applied
		// to its data.
		ensureInitialized();
		getDataObject().applyDefaultParagraphIndentsShifts();
	}

	@Override
	public final IBulletFormatEffectiveData getEffective() {
		return ensureEffectiveData();
	}
	
	final BulletFormatEffective ensureEffectiveData() {
		// The one-element array lets getOrCreate replace the cached effective data. The possibly
		// new value is read back and stored before attach is called on it.
		BulletFormatEffective[] effectiveData = new BulletFormatEffective[] { this.effectiveData };

		BulletFormatEffective result = BulletFormatEffective.getOrCreate(BulletFormatEffective.class, effectiveData, this, effectiveFactory);
		
		this.effectiveData = effectiveData[0];

		if (this.effectiveData != null) this.effectiveData.attach(BulletFormatEffective.class);

		return result;
	}

	final ParagraphBulletData getParagraphData() {
		initialize();

		return paragraphData;
	}

	final BulletStyle getIndentData() {
		initialize();
		
		return indentData;
	}

	final Picture getPictureData() {
		initialize();
		
		return picture;
	}

	final boolean hasBullet() {
		if (hasRealObject())
			return getDataObject().isBulleted();

		return false;
	}

	final boolean isBulletHardSet() {
		if (hasRealObject())
			return getDataObject().hasCharacter();

		return false;
	}

	final void copyFrom(IBulletFormat srcBullet) {
		// There is nothing to copy when neither bullet has data, and the cast requires the source
		// to be a PVIObject. Otherwise this side's data is created first so the real object can
		// receive the copy.
		if (!hasRealObject() && !((PVIObject)srcBullet).hasRealObject())
			return;

		ensureInitialized();
		getDataObject().copyFrom(srcBullet);
	}

	final void mergeFrom(IBulletFormat baseBullet) {
		if (!hasRealObject() && !((PVIObject)baseBullet).hasRealObject())
			return;

		ensureInitialized();
		getDataObject().mergeFrom(baseBullet);
	}

	final void assignEffective(BulletFormatEffective effectiveData) {
		ensureInitialized();
		getDataObject().copyFromFormat(effectiveData);
	}

	final boolean isEqualTo(IBulletFormat other) {
		// Two bullets with no data count as equal, and neither one's data is created.
		if (!hasRealObject() && !((PVIObject)other).hasRealObject())
			return true;

		ensureInitialized();
		return getDataObject().isEqualTo(other);
	}

	final void appendFrom(IBulletFormat srcBullet) {
		if (!hasRealObject() && !((PVIObject)srcBullet).hasRealObject())
			return;

		ensureInitialized();
		getDataObject().applyTo(srcBullet);
	}

	final void replaceFrom(IBulletFormat srcBullet) {
		if (!hasRealObject() && !((PVIObject)srcBullet).hasRealObject())
			return;

		ensureInitialized();
		getDataObject().fillMissingFrom(srcBullet);
	}
	
	@Override
	public long getVersion() {
		if (!hasRealObject())
	        return 1 + (((getParentPortion() != null) ? getParentPortion().getDataObject().getVersion() : 0) & 0xFFFFFFFFL) & 0xFFFFFFFFL;

		return getDataObject().getVersion();
	}
	
    final Portion getParentPortion() {
        // Searches again on first use, or when the cached portion now belongs to no paragraph or
        // to a different paragraph than the cached one. A null portion is not re-checked, because
        // the second test needs a non-null portion.
        if (!portionLoaded || (portion != null && (portion.getParagraph() == null || !portion.getParagraph().equals(paragraph)))) {
        	Paragraph[] outParagraph = {paragraph};
            // Finds the nearest Paragraph above this bullet and succeeds only if it has at least
            // one portion; that paragraph's first portion becomes the parent portion.
            boolean paragraphSuccess = AncestorFinder.findAncestor(Paragraph.class, getParent_Immediate(), outParagraph)
            		&& outParagraph[0].getPortions().getCount() > 0;
        	paragraph = outParagraph[0];
            if (paragraphSuccess)
                portion = (Portion) paragraph.getPortions().get_Item(0);

            // Set even when the search fails, so when no portion was found the search is not
            // repeated on every call.
            portionLoaded = true;
        }

        return portion;
    }
}
