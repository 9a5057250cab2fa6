package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.encoding.UnicodeEncoding;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.StringAtom;
import com.belvovio.parser.internal.records2.ValueRecord;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Uri;

class PictureRecords {
	static void readPicture(ISlidesPicture picture, int id, int linkRecordId, int linkFlagsRecordId, SlideShapeWrapper slideShape) {
		ShapeContainer3 data = slideShape.getSlideData();
		ValueRecord valueRecord = ObjectCasts.castTo(data.getCharProps().getTable().getRecord(id), ValueRecord.class);
		if (valueRecord != null) {
			long imageId = valueRecord.getValue();
			if ((long) (imageId & (long) 4294901760L) == (long) 4294901760L) {
				imageId &= 65535L;
			}
			int pictureNum = (int) imageId;
			SortedList<Integer, ImageContext> images = slideShape.getPresentationData().getImageResources().getImageContexts();
			if (images.containsKey(pictureNum)) {
				picture.setImage(images.get_Item(pictureNum).getPicture());
				((Picture) picture).getLinkInfo().setLinked(true);
			}

		}

		StringAtom stringRedord = ObjectCasts.castTo(data.getCharProps().getTable().getRecord(linkRecordId), StringAtom.class);
		ValueRecord valueRecord2 = ObjectCasts.castTo(data.getCharProps().getTable().getRecord(linkFlagsRecordId), ValueRecord.class);
		if (stringRedord != null && valueRecord2 != null && (((long) (valueRecord2.getValue() & 1) & 0xFFFFFFFFL) != (long) 0
				|| ((long) (valueRecord2.getValue() & 2) & 0xFFFFFFFFL) != (long) 0)) {
			String linkPath = null;
			char[] stringChars = new UnicodeEncoding().getChars(stringRedord.getData());
			// if the char array has any characters, build the string without a trailing null character
			if (stringChars != null && stringChars.length > 0) {
				if (stringChars[stringChars.length - 1] == '\u0000') {
					linkPath = StringHelper.fromChars(stringChars, 0, stringChars.length - 1);
				} else {
					linkPath = StringHelper.fromChars(stringChars);
				}
			}

			if (!StringHelper.isNullOrEmpty(linkPath)) {
				try {
					Uri uri = new Uri(linkPath);
					((Picture) picture).setLinkPath(uri.isAbsoluteUri() ? uri.getAbsoluteUri() : uri.getLocalPath());
				} catch (RuntimeException exc) {
					if (!MiscUtils.hasControlChars(linkPath)) {
						((Picture) picture).setLinkPath(linkPath);
					}		

					MiscUtils.ignoreException(exc);
					
				}
				if (((Picture) picture).getLinkInfo().isLinked()
						&& !StringHelper.isNullOrEmpty(picture.getLinkPathLong())) {
					IPPImage image = slideShape.getPresentationData().getImageResources().getImageCollection()
							.findImage(picture.getLinkPathLong());
					if (image != null && image != ((ImageCollection) picture.getPresentation().getImages()).getNoImage()) {
						picture.setImage(image);
					}
				}
			}
		}

		PictureEffectMapper.applyPictureEffects(picture, slideShape);
	}

	static void writePicture(ISlidesPicture picture, RecordTable records, int pictureRecordNum, int linkRecordNum,
			int linkFlagsRecordNum, RecordWriter recordWriter) {
		records.getTable().add(pictureRecordNum);
		records.getTable().add(linkRecordNum);
		records.getTable().add(linkFlagsRecordNum);

		if (picture == null) {
			return;
		}

		if (!StringHelper.isNullOrEmpty(picture.getLinkPathLong())) {
			StringAtom stringRecord = new StringAtom(linkRecordNum, picture.getLinkPathLong());
			records.getTable().add(stringRecord);

			ValueRecord valueRecord2 = new ValueRecord(linkFlagsRecordNum, 0 | 2 | (picture.getImage() == null ? 4 : 0) | 8 & (long) 4294967295L);
			records.getTable().add(valueRecord2);

			if (((Picture) picture).getLinkInfo().isLinked() && picture.getImage() != null) {
				ValueRecord valueRecord = new ValueRecord(pictureRecordNum, true, 0 & (long) 4294967295L);
				records.getTable().add(valueRecord);
				recordWriter.writeImage(valueRecord, picture.getImage());
			}
		} else if (picture.getImage() != null) {
			ValueRecord valueRecord = new ValueRecord(pictureRecordNum, true, 0 & (long) 4294967295L);
			records.getTable().add(valueRecord);
			recordWriter.writeImage(valueRecord, picture.getImage());

		} else {
			ValueRecord valueRecord = new ValueRecord(pictureRecordNum, true, 0 & (long) 4294967295L);
			records.getTable().add(valueRecord);
			recordWriter.writeImage(valueRecord, ((ImageCollection) picture.getPresentation().getImages()).getNoImage());
		}

		PictureEffectMapper.writePictureEffects(picture.getImageTransform(), records, recordWriter);
	}
}
