/*
 * Container record whose getters find particular children by record type, or by type plus instance
 * for the two masters, and narrow them with ObjectExt.as. Two lookups are cached in fields, and
 * the named-list getters reach extension content through findListByName. getOrCreateExtension and
 * getVbaInfo can add children, so calling them changes the child list.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectExt;

public class DocumentContainer extends OfficeArtContainer
{
	public DocumentContainer()
	{
		getHeader().setType(61457);
	}

	public final Environment getEnvironment()
	{
		return (Environment) ObjectExt.as(getChildByType(3035), Environment.class);
	}

	public final ScaleRecord getDocumentAtom()
	{
		return (ScaleRecord) ObjectExt.as(getChildByType(3036), ScaleRecord.class);
	}

	public final SlideHeaders getSlideHeaders()
	{
		return (SlideHeaders) ObjectExt.as(getChildByType(3009), SlideHeaders.class);
	}

	public final ExObjList getExObjList()
	{
		return (ExObjList) ObjectExt.as(getChildByType(4116), ExObjList.class);
	}

	public final MasterSlide getNotesMaster()
	{
		// 4082 appears twice in childTypes, with instances 0 and 1, matching this lookup and
		// getHandoutMaster.
		return (MasterSlide) ObjectExt.as(findChild(4082, (short) 0), MasterSlide.class);
	}

	public final MasterSlide getHandoutMaster()
	{
		return (MasterSlide) ObjectExt.as(findChild(4082, (short) 1), MasterSlide.class);
	}

	private IndexModeRecord masterSlideAtoms;
	public final IndexModeRecord getDocumentTextInfo()
	{
		// Only a found child is cached; while the child is missing, each call searches again.
		if (masterSlideAtoms != null)
		{
			return masterSlideAtoms;
		}
		masterSlideAtoms = (IndexModeRecord) ObjectExt.as(getChildByType(3011), IndexModeRecord.class);
		return masterSlideAtoms;
	}

	public final BinaryDataRecord2 getSoundCollection()
	{
		return (BinaryDataRecord2) ObjectExt.as(getChildByType(4071), BinaryDataRecord2.class);
	}

	private VbaInfo environmentCache;
	public final VbaInfo getVbaInfo()
	{
		if (environmentCache != null)
		{
			return environmentCache;
		}
		environmentCache = (VbaInfo) ObjectExt.as(getChildByType(5000), VbaInfo.class);
		if (environmentCache == null)
		{
			// A missing child is created only when isLayoutDeferred() holds; it is added as a
			// child and cached, so later calls return the same object.
			if (isLayoutDeferred())
			{
				environmentCache = new VbaInfo();
				environmentCache.setEnabled(true);
				addChild(environmentCache);
			}
		}
		return environmentCache;
	}

	public final UnsignedByteRecord3037 getColorSchemes()
	{
		return (UnsignedByteRecord3037) ObjectExt.as(getChildByType(3037), UnsignedByteRecord3037.class);
	}

	public final LongValueRecord getPptAnimationInfo()
	{
		return (LongValueRecord) ObjectExt.as(getChildByType(1055), LongValueRecord.class);
	}

	public final UnsignedByteRecord1056 getPresentationInfo()
	{
		return (UnsignedByteRecord1056) ObjectExt.as(getChildByType(1056), UnsignedByteRecord1056.class);
	}

	public final ShapeBounds2 getProgTags()
	{
		return (ShapeBounds2) ObjectExt.as(getChildByType(1062), ShapeBounds2.class);
	}

	/**
	 * Read as pairs of child type and instance, the same layout DocumentInfoContainer documents
	 * for its own list.
	 */
	private static final int[] childTypes = { 3035, Integer.MAX_VALUE, 3036, Integer.MAX_VALUE, 3009, Integer.MAX_VALUE, 4116, Integer.MAX_VALUE, 4082, 0, 4082, 1, 3011, Integer.MAX_VALUE, 4071, Integer.MAX_VALUE, 5000, Integer.MAX_VALUE, 3037, Integer.MAX_VALUE, 1062, Integer.MAX_VALUE, 1055, Integer.MAX_VALUE, 1056, Integer.MAX_VALUE };
	@Override
	protected int[] getAllowedChildTypes()
	{
		return childTypes;
	}

	public ExtendedRecord getExtension() {
		FormatContext holder = findListByName("___PPT9");
		// A missing holder gives null; a holder whose content is another class throws
		// ClassCastException from the cast.
		return holder == null ? null : (ExtendedRecord) holder.getContent();
	}

	public ChangeListener getChangeListener() {
		FormatContext holder = findListByName("___PPT10");
		return holder == null ? null : (ChangeListener) holder.getContent();
	}

	public CameraData getCameraData() {
		FormatContext holder = findListByName("___PPT11");
		return holder == null ? null : (CameraData) holder.getContent();
	}

	/**
	 * The new holder gets the name record as its first child and the extension as its second, with
	 * each parent set, and is named with the same string getExtension searches for.
	 */
	public ExtendedRecord getOrCreateExtension() {
		FormatContext holder = findListByName("___PPT9");
		if (holder == null) {
			FormatContext newHolder = new GroupRecord();
			StringRecord2 nameRecord = new StringRecord2("___PPT9", (short) 0);
			nameRecord.setParent(newHolder);
			newHolder.getChildren().addItem(nameRecord);

			ExtendedRecord extension = new ExtendedRecord();
			extension.setParent(newHolder);
			newHolder.getChildren().addItem(extension);

			newHolder.setParent(this);
			getChildren().addItem(newHolder);
			return extension;
		} else {
			// When a holder already exists, nothing is added.
			return (ExtendedRecord) holder.getContent();
		}
	}
}
