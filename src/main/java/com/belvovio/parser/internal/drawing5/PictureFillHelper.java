package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.records2.ObjectTable;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.ShapeOptionsFlags;
import com.belvovio.parser.internal.records2.ValueRecord;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Nullable2;

/**
 * Reads and writes picture fill data in shape property tables, choosing property ids by the kind
 * of shape that owns the fill.
 */
class PictureFillHelper {

    static void readPictureFill(PictureFillFormat pictureFillFormat, long fillType, SlideShapeWrapper shapeWrapper) {
        final ShapeContainer3 shapeData = shapeWrapper.getSlideData();
        ObjectTable opt = shapeData.getCharProps() != null ? shapeData.getCharProps().getProperties() : new ObjectTable();
        int fillBlipPropertyId;
        int propertyId2;
        int propertyId3;
        // Controls, OLE frames and picture frames keep their picture at 260 to 262; all other
        // shapes use the fill ids 390 to 392.
        if (ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), Control.class)
                || ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), OleObjectFrame.class)) {
            fillBlipPropertyId = 260;
            propertyId2 = 261;
            propertyId3 = 262;
        } else if (ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), PictureFrame.class)) {
            fillBlipPropertyId = 260;
            propertyId2 = 261;
            propertyId3 = 262;
        } else {
            fillBlipPropertyId = 390;
            propertyId2 = 391;
            propertyId3 = 392;
        }

        BlipSerializer.readBlip(pictureFillFormat.getPicture(), fillBlipPropertyId, propertyId2, propertyId3, shapeWrapper);
        // Crop margins are read only for frame-like owners; other shapes keep their current crop
        // rectangle.
        if (ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), PictureFrame.class)
                || ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), Control.class)
                || ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), OleObjectFrame.class)) {

            CropMargins margins = new CropMargins(0, 0, 0, 0);
            ValueRecord crop = ObjectCasts.castTo(opt.getProperty(256), ValueRecord.class);
            // Stored crop values are fixed-point fractions, converted here to percentages; e.g. a
            // fraction of 0.25 becomes 25. A missing property means no crop.
            margins.cropTop = crop != null ? (float) LittleEndianConverter.fixedToDouble(crop.getValue()) * 100 : 0;

            crop = ObjectCasts.castTo(opt.getProperty(257), ValueRecord.class);
            margins.cropBottom = crop != null ? (float) LittleEndianConverter.fixedToDouble(crop.getValue()) * 100 : 0;

            crop = ObjectCasts.castTo(opt.getProperty(258), ValueRecord.class);
            margins.cropLeft = crop != null ? (float) LittleEndianConverter.fixedToDouble(crop.getValue()) * 100 : 0;

            crop = ObjectCasts.castTo(opt.getProperty(259), ValueRecord.class);
            margins.cropRight = crop != null ? (float) LittleEndianConverter.fixedToDouble(crop.getValue()) * 100 : 0;

            pictureFillFormat.setCropRectangle(margins.toRectangle());
        }
        // Only the low 32 bits are compared, so the value is treated as unsigned; 2 maps to fill
        // mode 0 and 3 to mode 1.
        if ((fillType & 0xffffffffL) == 2L) {
            pictureFillFormat.setPictureFillMode(0);
        } else if ((fillType & 0xffffffffL) == 3L) {
            pictureFillFormat.setPictureFillMode(1);
        } else {
            // The all-ones 32-bit value is accepted without setting a mode; any other unknown fill
            // type throws.
            if (fillType != 4294967295L) {
                throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
            }
        }
    }

    static void writePictureFill(PictureFillFormat pictureFillFormat, RecordTable records, RecordWriter writer) {
        if (pictureFillFormat == null) {
            throw new ArgumentNullException("pictureFillFormat");
        } else {

            // The fill-type property is cleared first so frame-like owners end up with none, and
            // other shapes get exactly one new entry.
            records.getTable().removeProperty(384);
            int propertyId1;
            if (!ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), Control.class)
                    && !ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), OleObjectFrame.class)
                    && !ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), PictureFrame.class)) {
                switch (pictureFillFormat.getPictureFillMode()) {
                    case 0:
                        records.getTable().setProperty(new ValueRecord(384, 2L));
                        break;
                    case 1:
                        records.getTable().setProperty(new ValueRecord(384, 3L));
                        break;
                    default:
                        throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
                }
            }

            if (ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), PictureFrame.class)
                    || ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), OleObjectFrame.class)) {
                propertyId1 = 260;

            } else if (ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), Control.class)) {
                propertyId1 = 260;

            } else {
                propertyId1 = 390;
            }

            // The three blip properties are consecutive ids starting at propertyId1.
            BlipSerializer.writeBlip(pictureFillFormat.getPicture(), records, propertyId1, propertyId1 + 1, propertyId1 + 2, writer);
            // For controls the existing flags property is replaced with one having bits 16 and 18
            // set.
            if (ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), Control.class)) {
                records.getTable().removeProperty(319);
                ShapeOptionsFlags flags = new ShapeOptionsFlags();
                flags.setBit18(true);
                flags.setBit16(true);
                records.getTable().addProperty(flags);
            } else if (ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), OleObjectFrame.class)) {
                OleObjectFrame pictureFrame = (OleObjectFrame) pictureFillFormat.getParent_Immediate();
                // The object id is added only when the frame has one and the table lacks it, so an
                // existing entry is never duplicated.
                if (Nullable2.areNotEqual(pictureFrame.getFrameProperties().getObjectId(), null) && records.getTable().getProperty(267) == null) {
                    ValueRecord objId = new ValueRecord(267, false, (Long) pictureFrame.getFrameProperties().getObjectId().getValue());
                    records.getTable().addProperty(objId);
                }
            }

            // Old crop entries are always removed, so crops are written back only when the branch
            // below adds them.
            records.getTable().removeProperty(258);
            records.getTable().removeProperty(256);
            records.getTable().removeProperty(259);
            records.getTable().removeProperty(257);
            if (Transform.isIdentityOrScaled(pictureFillFormat.getFillData().getBlipData().getTransform().getMatrix())) {
                // Crop writing is supported only for frame-like owners; any other owner throws
                // when the transform passes this check.
                if (!ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), PictureFrame.class) && !ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), Control.class) && !ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), OleObjectFrame.class)) {
                    throw new NotImplementedException();
                }

                CropMargins margins = pictureFillFormat.getCropRectangle().toCropMargins();
                // Margins within 0.001 percent of zero are treated as no crop and not written;
                // values are stored as fractions, e.g. 25 becomes 0.25.
                if (MathHelper.abs(margins.cropLeft) > 0.001D) {
                    ValueRecord crop = new ValueRecord(258, LittleEndianConverter.doubleToFixed(margins.cropLeft / 100.0F));
                    records.getTable().addProperty(crop);
                }

                if (MathHelper.abs(margins.cropTop) > 0.001D) {
                    ValueRecord crop = new ValueRecord(256, LittleEndianConverter.doubleToFixed(margins.cropTop / 100.0F));
                    records.getTable().addProperty(crop);
                }

                if (MathHelper.abs(margins.cropRight) > 0.001D) {
                    ValueRecord crop = new ValueRecord(259, LittleEndianConverter.doubleToFixed(margins.cropRight / 100.0F));
                    records.getTable().addProperty(crop);
                }

                if (MathHelper.abs(margins.cropBottom) > 0.001D) {
                    ValueRecord crop = new ValueRecord(257, LittleEndianConverter.doubleToFixed(margins.cropBottom / 100.0F));
                    records.getTable().addProperty(crop);
                }
            }
        }
    }
}
