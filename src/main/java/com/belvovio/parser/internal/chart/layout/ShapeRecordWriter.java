/*
 * Turns a drawing shape, such as a form control, picture, OLE object or group, into the payload of
 * a record of type 93, and writes that record and any continuation records to a stream. writeShape
 * picks a writer by drawing type. The writers first work out the payload size, allocate `data`
 * from it, let writeShapeHeader fill the common 22-byte header, and then append typed sub-records
 * at an advancing offset. Shapes that kept nested raw data or stored sub-records are mostly copied
 * back through writeShapeWithChildren rather than rebuilt. The ActiveX path also appends control
 * bytes to the stream given to the constructor and records where they start, and combo box items
 * that overflow are held in pendingRecords until writeTo runs after a writer has filled `data`.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.core.model.system.runtime.ArrayHelper;
import com.belvovio.parser.internal.cells.core.model.system.runtime.ByteConverter2;
import com.belvovio.parser.internal.cells.core.model.system.runtime.collections.ListHelper;
import com.belvovio.parser.internal.cells.core.model.system.runtime.io.RecordStream;
import com.belvovio.parser.internal.cells.core.model.util.binary.ValueConverter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds one record whose payload is built by one writer call per shape. `data` and the data length
 * come from DataRecord. Every writer except the patching branch of writeShapeId reassigns `data`,
 * so a second writer call replaces the first payload.
 */
class ShapeRecordWriter extends DataRecord {
    /**
     * Receives the ActiveX control bytes. It may be null: writeShape then skips the ActiveX
     * picture path, and writeShapeHeader then writes the plain object id.
     */
    private RecordStream outputStream;
    /**
     * Stays null unless writeDropDownRecord runs out of room for list items. Each element is an
     * 8228-byte array of type 60 whose used length sits at byte 2, and writeTo sends only that
     * length plus 4.
     */
    private ArrayList pendingRecords; // holds byte[] records

    /**
     * Fixes the record type that writeTo puts in the first two header bytes; the stream argument
     * may be null.
     */
    ShapeRecordWriter(RecordStream recordStream) {
        this.setRecordType(93);
        this.outputStream = recordStream;
    }

    /**
     * Builds a 70-byte drop-down payload the first time and only patches the object id afterwards.
     * The layout must stay in step with the id slot at bytes 6-7 that writeShapeHeader fills.
     */
    void writeShapeId(Shape shape, int id) {
        if (this.data == null) {
            // 70 bytes are the 22-byte header, a 24-byte range sub-record and a 20-byte drop-down
            // block, leaving 4 zero bytes at the end.
            this.setDataLength(70);
            this.data = new byte[this.getDataLength()];
            int offset = this.writeShapeHeader(shape);
            // These assignments overwrite, rather than OR into, the two option bytes that
            // writeShapeHeader just set from the shape at positions 8 and 9. The shape's lock,
            // print and fill bits are therefore replaced here.
            this.data[8] = 1;
            this.data[9] = 33;
            // Writes a range sub-record at 22 with max 100 and page change 10; it always returns
            // 24, so the drop-down block starts at byte 46.
            offset += this.writeRangeRecord(offset, 100, 10);

            // Only type 20 gets a drop-down block. For any other type, or a parent matching none
            // of the three kinds, bytes 46-65 stay zero.
            switch (shape.getMsoDrawingType()) {
                case 20:
                    // drop-down owned by an auto filter, a validation or a pivot table
                    Object drawingManager = ((ComboBox) shape).getParentObject();
                    if (drawingManager instanceof AutoFilter) {
                        byte[] autoFilterRecord = {19, 0, -18, 31, 0, 0, 0, 0, 4, 0, 1, 3, 0, 0, 2, 0, 8, 0, 108, 0};
                        System.arraycopy(autoFilterRecord, 0, this.data, offset, autoFilterRecord.length);
                    } else if (drawingManager instanceof ValidationCollection) {
                        byte[] validationRecord = {19, 0, -18, 31, 0, 0, 0, 0, 1, 0, 1, 6, 0, 0, 2, 0, 8, 0, 64, 0};
                        System.arraycopy(validationRecord, 0, this.data, offset, validationRecord.length);
                    } else if (drawingManager instanceof PivotTable) {
                        byte[] pivotTableRecord = {19, 0, -18, 31, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 2, 0, 8, 0, 0, 0};
                        System.arraycopy(pivotTableRecord, 0, this.data, offset, pivotTableRecord.length);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Only this branch uses the id argument; the first call took the id from the shape
            // through writeShapeHeader.
            System.arraycopy(ByteConverter2.getBytes(id), 0, this.data, 6, 2);
        }
    }

    /**
     * Writes a picture that has a formula, following a three-way split. With no stored sub-records
     * it uses nested raw data when present, and otherwise builds a minimal payload. With stored
     * sub-records it merges the formula into them and copies them back.
     */
    void writePicture(Picture picture) {
        if (picture.getObjectData().records == null || picture.getObjectData().records.size() == 0) {
            if (picture.nestedMode.rawData != null) {
                writeShapeWithChildren(picture);
            } else {
                // 26 bytes are the 22 header bytes plus 4 zero bytes that end the payload; a
                // merged formula record is inserted between them.
                this.setDataLength(26);
                byte[] controlObjData = null;
                if (picture.pictureFormula != null) {
                    // With no old record to keep, the result is just a type 9 record wrapped
                    // around the formula.
                    controlObjData = mergeObjectData(null, picture.pictureFormula);
                    this.setDataLength(this.getDataLength() + (short) controlObjData.length);
                }

                this.data = new byte[this.getDataLength()];
                int offset = this.writeShapeHeader(picture);
                if (controlObjData != null) {
                    System.arraycopy(controlObjData, 0, this.data, offset, controlObjData.length);
                }
            }
        } else {
            // Stored sub-records are edited in place. Each record whose first byte is 9 gets the
            // picture formula while keeping whatever followed its old formula, and the list keeps
            // the new array for later writes.
            if (picture.pictureFormula != null) {
                for (int idx = 0; idx < picture.getObjectData().records.size(); ++idx) {
                    byte[] recordData = (byte[]) picture.getObjectData().records.get(idx);
                    if (recordData[0] == 9) {
                        recordData = this.mergeObjectData(recordData, picture.pictureFormula);
                        picture.getObjectData().records.set(idx, recordData);
                    }
                }
            }

            writeShapeWithChildren(picture);
        }

    }

    /**
     * Builds a type 9 sub-record holding newData as a formula block and appends the part of
     * objData that follows objData's own formula block. The block is a 2-byte size of the rest, a
     * 2-byte formula length, 4 zero bytes, the formula, and one zero pad byte when the length is
     * odd. When newData is null, objData is returned untouched, possibly null.
     */
    byte[] mergeObjectData(byte[] objData, byte[] newData) {
        if (newData == null) {
            return objData;
        }

        // For a 5-byte formula the padding is 1, so the block is 5+2+6+1 = 14 bytes and its size
        // field holds 12, counting everything after that field.
        int padding = newData.length % 2;
        byte[] data = new byte[newData.length + 2 + 6 + padding];
        int pos = 0;
        System.arraycopy(ByteConverter2.getBytes(newData.length + 6 + padding), 0, data, pos, 2);
        pos += 2;
        System.arraycopy(ByteConverter2.getBytes(newData.length), 0, data, pos, 2);
        pos += 2;
        pos += 4;
        System.arraycopy(newData, 0, data, pos, newData.length);

        byte[] mergedData;
        // the part of the old record that follows its formula is kept
        int skip = 6;

        if (objData != null) {
            // Bytes 4-5 of an old type 9 record hold the size field of its formula block. Adding 6
            // to that value skips the 4-byte record header, the size field and the old formula, so
            // an old record with size 12 keeps everything from byte 18 on.
            skip += ByteConverter2.readInt16(objData, 4);
            // The new record is 4 header bytes, the new block and the kept tail. For the 14-byte
            // block with no old record, the total is 18 and the length field holds 14.
            mergedData = new byte[data.length + 4 + objData.length - skip];
        } else {
            mergedData = new byte[data.length + 4];
        }

        pos = 0;
        // Byte 1 stays zero, so the 2-byte record type reads 9.
        mergedData[pos] = 9;
        pos += 2;
        System.arraycopy(ByteConverter2.getBytes(mergedData.length - 4), 0, mergedData, pos, 2);
        pos += 2;
        System.arraycopy(data, 0, mergedData, pos, data.length);
        pos += data.length;

        // A tail of zero or negative length copies nothing.
        if (objData != null && objData.length - skip > 0) {
            System.arraycopy(objData, skip, mergedData, pos, objData.length - skip);
        }
        return mergedData;
    }

    /**
     * Writes a picture carrying an ActiveX control, with the same three-way split as writePicture.
     * writeActiveXControl is called before the payload is sized and also appends the control bytes
     * to outputStream. Each control record produced here therefore adds those bytes to the stream
     * once more.
     */
    private void writePictureRecord(Picture picture) throws Exception {
        if (picture.getObjectData().records == null || picture.getObjectData().records.size() == 0) {
            if (picture.nestedMode.rawData != null) {
                writeShapeWithChildren(picture);
            } else {
                // 38 bytes are the 22-byte header, a 6-byte frame block, a 6-byte flags block and
                // 4 zero bytes at the end; the control record goes before those last 4 bytes.
                this.setDataLength(38);
                byte[] controlObjData = this.writeActiveXControl(picture);

                byte[] frameRecord = {7, 0, 2, 0, 2, 0};
                byte[] flagsRecord = {8, 0, 2, 0, 0, 0};
                // Bytes 4-5 of the flags block take the clipboard format with bit 0x20 set.
                ValueConverter.write(flagsRecord, 4, (short) (picture.clipboardFormat | 0x20));

                if (controlObjData != null) {
                    this.setDataLength(this.getDataLength() + (short) controlObjData.length);
                }

                this.data = new byte[this.getDataLength()];

                int offset = writeShapeHeader(picture);
                ArrayHelper.copy(frameRecord, 0, this.data, offset, frameRecord.length);
                offset += frameRecord.length;
                ArrayHelper.copy(flagsRecord, 0, this.data, offset, flagsRecord.length);
                offset += flagsRecord.length;

                if (controlObjData != null) {
                    ArrayHelper.copy(controlObjData, 0, this.data, offset, controlObjData.length);
                }
            }
        } else {
            // Existing records are rewritten in place. Every type 9 record is replaced outright by
            // a fresh control record, with no tail kept, and every type 8 record gets bit 0x20 in
            // its first body byte; other records are left as they are.
            for (int idx = 0; idx < picture.getObjectData().records.size(); ++idx) {
                byte[] recordData = (byte[]) picture.getObjectData().records.get(idx);
                if (recordData[0] == 9) {
                    // Replace the picture formula record with the ActiveX control record.
                    recordData = writeActiveXControl(picture);
                    picture.getObjectData().records.set(idx, recordData);
                } else if (recordData[0] == 8) {
                    // Set flag 0x20 in the picture option flags.
                    recordData[4] |= 0x20;
                }
            }
            writeShapeWithChildren(picture);
        }
    }

    /**
     * Builds a complete type 9 sub-record for the control and streams the control's data to
     * outputStream. The layout is a 4-byte header, a 2-byte size of the fixed block plus prog id,
     * a 12-byte fixed block, and the encoded prog id padded to even length. A 12-byte block with
     * the stream position and data length follows, then the linked cell block and the input range
     * block.
     */
    private byte[] writeActiveXControl(Picture picture) throws Exception {
        byte[] activeXRecord = {5, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 3};

        String progID = picture.getProgId();
        byte[] unicodeText = StringCodec.encode(progID);
        // progIdLen reserves 3 bytes on top of the encoded text and is then rounded up to even; 20
        // encoded bytes give 23, rounded to 24.
        int progIdLen = 3 + unicodeText.length;
        int padding = progIdLen % 2;
        progIdLen += padding;

        // 6 covers the record header and the size field, 12 the position block, and the two 2s the
        // smallest size of each optional block. With a 24-byte prog id and no formulas, len is
        // 6+12+24+12+4 = 58, the length field holds 54 and the size field 36.
        int len = 6 + activeXRecord.length + progIdLen + 12 + 2 + 2;

        if (picture.linkedCellFormula != null) {
            // A present block grows from 2 to 8 + length + pad bytes, which is the 6 + length +
            // pad added here on top of its base of 2.
            len += 6 + picture.linkedCellFormula.length + picture.linkedCellFormula.length % 2;
        }

        if (picture.inputRangeFormula != null) {
            len += 6 + picture.inputRangeFormula.length + picture.inputRangeFormula.length % 2;
        }

        byte[] result = new byte[len];

        int pos = 0;

        result[pos] = 9;
        pos += 2;
        ValueConverter.write(result, pos, (short) (result.length - 4));
        pos += 2;
        ValueConverter.write(result, pos, (short) (activeXRecord.length + progIdLen));
        pos += 2;
        ArrayHelper.copy(activeXRecord, 0, result, pos, activeXRecord.length);
        pos += activeXRecord.length;

        StringCodec.writeEncoded(result, pos, unicodeText, progID);
        pos += progIdLen;

        // the control data goes to the stream; the record keeps its position and size
        byte[] pictureStream = picture.getActiveXControl().getData();
        // The position is read before the write, so the record points at the first byte of the
        // control data. The length follows at pos+4, and the last 4 bytes of the block stay zero.
        ValueConverter.write(result, pos, (int) this.outputStream.getPosition());
        ValueConverter.write(result, pos + 4, pictureStream.length);
        pos += 12;
        this.outputStream.write(pictureStream, 0, pictureStream.length);

        // The linked cell block must come before the input range block, and the position returned
        // by the first call feeds the second.
        pos = writeOptionalBlock(result, picture.linkedCellFormula, pos);
        writeOptionalBlock(result, picture.inputRangeFormula, pos);

        return result;
    }

    /**
     * Writes one optional formula block at pos and returns the position after it. An absent block
     * is a 2-byte zero size. A present one is a 2-byte size of 6 + length + pad, a 2-byte length,
     * 4 zero bytes, the formula, and one pad byte when the length is odd. A 7-byte formula gets
     * size 14 and moves pos by 16, and the caller must have sized the array for these bytes.
     */
    private int writeOptionalBlock(byte[] result, byte[] optionalData, int pos) {
        if (optionalData == null) {
            pos += 2;
        } else {
            ValueConverter.write(result, pos, (short) (6 + optionalData.length + optionalData.length % 2));
            pos += 2;
            ValueConverter.write(result, pos, (short) optionalData.length);
            pos += 6;

            ArrayHelper.copy(optionalData, 0, result, pos, optionalData.length);
            pos += optionalData.length;

            int padding = optionalData.length % 2;
            if (padding != 0) {
                result[pos] = optionalData[optionalData.length - 2];
                pos += padding;
            }
        }
        return pos;
    }

    /**
     * Entry point that chooses a writer by drawing type. Controls and the special picture and OLE
     * cases return early through their own writers. Everything else reaches the generic part
     * below, which reuses stored sub-records or nested raw data when there are any.
     */
    void writeShape(Shape shape) throws Exception {
        switch (shape.getMsoDrawingType()) {
            case 11:
                writeCheckBox((CheckBox) shape);
                return;
            case 12:
                writeRadioButton((RadioButton) shape);
                return;
            case 16:
            case 17:
                writeScrollBarOrSpinner(shape);
                return;
            case 18:
                writeListBox((ListBox) shape);
                return;
            case 20:
                // A combo box whose format carries control info is written from its stored data
                // instead of being rebuilt.
                if (shape.getFormat().getControlInfo().isPresent()) {
                    writeShapeWithChildren(shape);
                } else {
                    this.writeComboBox((ComboBox) shape);
                }
                return;
            case 8:
                Picture picture = (Picture) shape;
                // A picture formula takes precedence over an ActiveX control.
                if (picture.hasPictureFormula) {
                    this.writePicture((Picture) shape);
                    return;
                }

                // The ActiveX path needs outputStream because the control bytes are written to it.
                // Without a stream or without control data, the picture falls to the generic part
                // below.
                if (this.outputStream != null && picture.isEmbedded() && picture.getActiveXControl() != null &&
                    picture.getActiveXControl().getData() != null) {
                    this.writePictureRecord(picture);
                    return;
                }
                break;
            case 24:
                // A non-embedded OLE object falls into default and on to the generic part, which
                // still ends in writeOleObject when it has no stored data.
                if (((OleObject) shape).isEmbedded()) {
                    this.writeOleObject((OleObject) shape);
                    return;
                }
            default:
                break;
        }

        // Stored raw data or sub-records mean the shape is copied back as read rather than
        // rebuilt.
        if (shape.nestedMode.rawData != null
            || shape.getObjectData().records != null && shape.getObjectData().records.size() != 0) {
            writeShapeWithChildren(shape);
        } else {
            // The base is 22 header bytes plus 4 trailing zero bytes. writeGroupBox and
            // writeGroupShape add to it, while writeOleObject sets it again itself.
            this.setDataLength(26);
            switch (shape.getMsoDrawingType()) {
                case 24:
                    this.writeOleObject((OleObject) shape);
                    break;
                case 19:
                    this.writeGroupBox((GroupBox) shape);
                    break;
                case 0:
                    this.writeGroupShape((GroupShape) shape);
                    break;
                default:
                    // Any other type is just the header followed by 4 zero bytes.
                    this.data = new byte[this.getDataLength()];
                    this.writeShapeHeader(shape);
                    break;
            }
        }
    }

    /**
     * Copies a shape back from what was stored for it: the header is rebuilt, then the nested raw
     * data and each stored sub-record are appended in list order. The length is summed before
     * allocating so the array fits both, and each sub-record length is cast to short before being
     * added.
     */
    void writeShapeWithChildren(Shape shape) {
        this.setDataLength(22);
        if (shape.nestedMode.rawData != null) {
            this.setDataLength(this.getDataLength() + (short) shape.nestedMode.rawData.length);
        }

        if (shape.getObjectData().records != null && shape.getObjectData().records.size() != 0) {
            for (Object obj : shape.getObjectData().records) {
                byte[] drawingData = (byte[]) obj;
                this.setDataLength(this.getDataLength() + (short) drawingData.length);
            }

        } else {
            // With no stored sub-records, 4 zero bytes end the payload instead.
            this.setDataLength(this.getDataLength() + 4);
        }

        this.data = new byte[this.getDataLength()];
        int offset = this.writeShapeHeader(shape);

        if (shape.nestedMode.rawData != null) {
            System.arraycopy(shape.nestedMode.rawData, 0, this.data, offset, shape.nestedMode.rawData.length);
            offset += shape.nestedMode.rawData.length;
        }

        if (shape.getObjectData().records != null && shape.getObjectData().records.size() != 0) {
            for (Object obj : shape.getObjectData().records) {
                byte[] drawingData = (byte[]) obj;
                System.arraycopy(drawingData, 0, this.data, offset, drawingData.length);
                offset += drawingData.length;
            }

        }
    }

    /**
     * Expects the caller to have set the base length already, as writeShape does with 26, giving
     * 36 bytes. These are the header, a type 15 sub-record with a 6-byte body, and 4 zero bytes.
     */
    void writeGroupBox(GroupBox shape) {
        this.setDataLength(this.getDataLength() + 10);
        this.data = new byte[this.getDataLength()];
        int offset = this.writeShapeHeader(shape);

        this.data[offset] = 15;
        this.data[offset + 2] = 6;
        offset += 4;
        if (!shape.getShadow()) {
            // Body byte 4, payload byte 30, is set only when the shape has no shadow.
            this.data[offset + 4] = 1;
        }

        offset += 6;
    }

    /**
     * Adds 6 to the base length from writeShape, so 26 becomes 32: the header, a type 6 sub-record
     * with a 2-byte zero body, and 4 zero bytes.
     */
    void writeGroupShape(GroupShape shape) {
        this.setDataLength(this.getDataLength() + 6);
        this.data = new byte[this.getDataLength()];
        int offset = this.writeShapeHeader(shape);

        this.data[offset] = 6;
        this.data[offset + 2] = 2;
        offset += 6;
    }

    /**
     * Builds a radio button from scratch, then appends nested raw data and stored sub-records. The
     * fixed 72 bytes are the 22-byte header, a 16-byte type 10 block, a 10-byte type 11 block, a
     * 12-byte type 18 block, an 8-byte type 17 block and 4 spare zero bytes. A linked cell formula
     * adds an 11 + length type 20 block between the type 11 and type 18 blocks.
     */
    void writeRadioButton(RadioButton shape) {
        this.setDataLength(72);

        byte[] linkedTextBytes = shape.linkedCellFormula;
        if (linkedTextBytes != null) {
            this.setDataLength(this.getDataLength() + (short) (11 + linkedTextBytes.length));
        }

        if (shape.nestedMode.rawData != null) {
            this.setDataLength(this.getDataLength() + (short) shape.nestedMode.rawData.length);
        }

        if (shape.getObjectData().records != null && shape.getObjectData().records.size() > 0) {
            for (Object obj : shape.getObjectData().records) {
                byte[] drawingData = (byte[]) obj;
                this.setDataLength(this.getDataLength() + (short) drawingData.length);
            }
        }

        this.data = new byte[this.getDataLength()];
        int offset = this.writeShapeHeader(shape);

        this.data[offset] = 10;
        this.data[offset + 2] = 12;
        offset += 4;
        // The checked state is written in both the type 10 body and the type 18 body.
        if (shape.isChecked()) {
            this.data[offset] = 1;
        }

        // These type 10 body bytes are set only when a linked formula block follows.
        if (linkedTextBytes != null) {
            this.data[offset + 2] = 12;
            this.data[offset + 4] = 108;
            this.data[offset + 5] = 1;
        }

        this.data[offset + 10] = 3;
        offset += 12;

        this.data[offset] = 11;
        this.data[offset + 2] = 6;
        offset += 4;
        // The first two body bytes of the type 11 block take one of two fixed values, depending on
        // the checked state.
        if (shape.isChecked()) {
            this.data[offset] = 88;
            this.data[offset + 1] = 14;
        } else {
            this.data[offset] = -16;
            this.data[offset + 1] = 37;
        }

        this.data[offset + 2] = -54;
        this.data[offset + 3] = 1;
        this.data[offset + 4] = 1;
        offset += 6;

        if (linkedTextBytes != null) {
            offset += this.writeBytesRecord(offset, linkedTextBytes);
        }

        this.data[offset] = 18;
        this.data[offset + 2] = 8;
        offset += 4;
        if (shape.isChecked()) {
            this.data[offset] = 1;
        }

        // Body byte 6 of the type 18 block is 2 with a shadow and 3 without.
        if (shape.getShadow()) {
            this.data[offset + 6] = 2;
        } else {
            this.data[offset + 6] = 3;
        }

        offset += 8;
        this.data[offset] = 17;
        this.data[offset + 2] = 4;
        offset += 4;
        this.data[offset + 2] = 1;
        offset += 4;

        if (shape.nestedMode.rawData != null) {
            System.arraycopy(shape.nestedMode.rawData, 0, this.data, offset, shape.nestedMode.rawData.length);
            offset += shape.nestedMode.rawData.length;
        }

        if (shape.getObjectData().records != null && shape.getObjectData().records.size() > 0) {
            for (Object obj : shape.getObjectData().records) {
                byte[] drawingData = (byte[]) obj;
                System.arraycopy(drawingData, 0, this.data, offset, drawingData.length);
                offset += (short) drawingData.length;
            }
        }
    }

    /**
     * Adds its fixed 54 bytes to the length the record already holds instead of resetting it, so
     * any prior length carries into the size. Those bytes are 22 of header, a 16-byte type 10
     * block, a 12-byte type 18 block and 4 spare. The checked value is cut to its low byte and
     * written in both blocks. Unlike writeRadioButton, nested raw data goes before the type 18
     * block and stored sub-records after it.
     */
    void writeCheckBox(CheckBox shape) {
        this.setDataLength(this.getDataLength() + 22 + 4 + 28);
        int value = shape.getCheckedValue();
        byte[] linkedTextBytes = shape.linkedCellFormula;

        if (linkedTextBytes != null) {
            this.setDataLength(this.getDataLength() + (short) (11 + linkedTextBytes.length));
        }

        if (shape.nestedMode.rawData != null) {
            this.setDataLength(this.getDataLength() + (short) shape.nestedMode.rawData.length);
        }

        if (shape.getObjectData().records != null && shape.getObjectData().records.size() > 0) {
            for (Object obj : shape.getObjectData().records) {
                byte[] drawingData = (byte[]) obj;
                this.setDataLength(this.getDataLength() + (short) drawingData.length);
            }
        }

        this.data = new byte[this.getDataLength()];
        int offset = this.writeShapeHeader(shape);
        this.data[offset] = 10;
        this.data[offset + 2] = 12;
        offset += 4;
        this.data[offset] = (byte) value;

        // These type 10 body bytes are set only when the linked formula block follows.
        if (linkedTextBytes != null) {
            this.data[offset + 2] = 12;
            this.data[offset + 4] = -55;
            this.data[offset + 5] = 1;
        }

        offset += 12;

        if (linkedTextBytes != null) {
            offset += this.writeBytesRecord(offset, linkedTextBytes);
        }

        if (shape.nestedMode.rawData != null) {
            System.arraycopy(shape.nestedMode.rawData, 0, this.data, offset, shape.nestedMode.rawData.length);
            offset += shape.nestedMode.rawData.length;
        }

        this.data[offset] = 18;
        this.data[offset + 2] = 8;
        offset += 4;
        this.data[offset] = (byte) value;

        if (shape.getShadow()) {
            this.data[offset + 6] = 2;
        } else {
            this.data[offset + 6] = 3;
        }

        offset += 8;

        if (shape.getObjectData().records != null && shape.getObjectData().records.size() > 0) {
            for (Object obj : shape.getObjectData().records) {
                byte[] drawingData = (byte[]) obj;
                System.arraycopy(drawingData, 0, this.data, offset, drawingData.length);
                offset += drawingData.length;
            }
        }
    }

    /**
     * Builds a combo box in this order: header, a 24-byte range sub-record, nested raw data, the
     * linked formula block, stored sub-records, then the drop-down block with its list items. The
     * base 70 is the header, the range block and a 24-byte drop-down block without an input range.
     * That block is a 4-byte header, 4 count bytes, 6 selection bytes and 10 for the drop line
     * count. The space added below for each optional part must match what the writers emit.
     */
    void writeComboBox(ComboBox shape) {
        this.setDataLength(70);
        if (shape.nestedMode.rawData != null) {
            this.setDataLength(this.getDataLength() + (short) shape.nestedMode.rawData.length);
        }

        if (shape.getObjectData().records != null && shape.getObjectData().records.size() > 0) {
            for (Object obj : shape.getObjectData().records) {
                byte[] drawingData = (byte[]) obj;
                this.setDataLength(this.getDataLength() + (short) drawingData.length);
            }
        }

        byte[] linkedTextBytes = shape.linkedCellFormula;
        if (linkedTextBytes != null) {
            this.setDataLength(this.getDataLength() + (short) (11 + linkedTextBytes.length));
        }

        int items = 0;
        byte[] rangeBytes = shape.inputRangeFormula;
        if (rangeBytes != null) {
            items = shape.getInputRangeCount();
            // An input range adds its formula plus 7 bytes, since the drop-down block's first part
            // grows from 8 to 15 + length bytes.
            this.setDataLength(this.getDataLength() + (short) (7 + rangeBytes.length));
        }

        // items that do not fit into the record are written later to continuation records
        if (shape.listItems != null) {
            for (int i = 0; i < shape.listItems.length; ++i) {
                // Each item takes a 2-byte character count, one flag byte and 2 bytes per
                // character, so an item of 20 characters takes 43 bytes.
                short len = (short) (3 + shape.listItems[i].length() * 2);
                // Counting stops at the first item that would push the payload past 8224 bytes,
                // e.g. 8200 + 43 = 8243. That item and every later one, shorter or not, go to
                // continuation records, and writeDropDownRecord spots this when its offset reaches
                // the data length.
                if (this.getDataLength() + len > 8224) {
                    break;
                }

                this.setDataLength(this.getDataLength() + len);
            }
        }

        this.data = new byte[this.getDataLength()];
        int offset = this.writeShapeHeader(shape);
        // Range block with max 0 and page change 8.
        offset += this.writeRangeRecord(offset, 0, 8);
        if (shape.nestedMode.rawData != null) {
            System.arraycopy(shape.nestedMode.rawData, 0, this.data, offset, shape.nestedMode.rawData.length);
            offset += shape.nestedMode.rawData.length;
        }

        if (linkedTextBytes != null) {
            offset += this.writeLinkedBytesRecord(offset, linkedTextBytes);
        }

        if (shape.getObjectData().records != null && shape.getObjectData().records.size() > 0) {
            for (Object obj : shape.getObjectData().records) {
                byte[] drawingData = (byte[]) obj;
                System.arraycopy(drawingData, 0, this.data, offset, drawingData.length);
                offset += drawingData.length;
            }
        }

        // The drop line count is passed through, and no selection list is given because the
        // selection type is 0.
        offset += this.writeDropDownRecord(offset, rangeBytes, items,
            shape.getSelectedIndex(), shape.getShadow(), (byte) 0, shape.getDropDownLines(),
            null, shape.listItems);
    }

    /**
     * Builds a list box from the header, a 24-byte control block with the scroll settings, the
     * linked formula block and the drop-down block. The base 60 is the header, the control block
     * and a 14-byte drop-down block with no input range and no drop line part, since -1 is passed
     * for the drop lines. Nested raw data and stored sub-records are not written here.
     */
    void writeListBox(ListBox shape) {
        this.setDataLength(60);
        byte[] linkedTextBytes = shape.linkedCellFormula;
        if (linkedTextBytes != null) {
            this.setDataLength(this.getDataLength() + (short) (11 + linkedTextBytes.length));
        }

        int items = 0;
        byte[] rangeBytes = shape.inputRangeFormula;
        if (rangeBytes != null) {
            items = shape.getItemCount();
            this.setDataLength(this.getDataLength() + (short) (7 + rangeBytes.length));
            // For a nonzero selection type, one byte per item is reserved after the drop-down
            // block; writeDropDownRecord sets the selected ones to 1.
            if (shape.getSelectionType() != 0) {
                this.setDataLength(this.getDataLength() + (short) items);
            }
        }

        this.data = new byte[this.getDataLength()];
        int offset = this.writeShapeHeader(shape);
        offset += this.writeControlRecord(offset, shape.getScrollValue(), shape.getScrollMin(),
            shape.getScrollMax(), shape.getScrollIncrement(), shape.getPageChange(), shape.getShadow());

        if (linkedTextBytes != null) {
            offset += this.writeLinkedBytesRecord(offset, linkedTextBytes);
        }

        offset += this.writeDropDownRecord(offset, rangeBytes, items,
            shape.getSelectedIndex(), shape.getShadow(), (byte) shape.getSelectionType(), -1,
            shape.getSelectedIndices(), null);
    }

    /**
     * 50 bytes cover the header, the 24-byte control block and 4 spare zero bytes; the linked
     * formula block and nested raw data are added in that order. Type 17 is written as a scroll
     * bar and any other type, 16 when called from writeShape, as a spinner.
     */
    void writeScrollBarOrSpinner(Shape shape) {
        this.setDataLength(50);
        byte[] linkedTextBytes = shape.linkedCellFormula;
        if (linkedTextBytes != null) {
            this.setDataLength(this.getDataLength() + (short) (11 + linkedTextBytes.length));
        }

        if (shape.nestedMode.rawData != null) {
            this.setDataLength(this.getDataLength() + (short) shape.nestedMode.rawData.length);
        }

        this.data = new byte[this.getDataLength()];

        int offset = this.writeShapeHeader(shape);
        if (shape.getMsoDrawingType() == 17) {
            offset += this.writeScrollBarRecord(offset, (ScrollBar) shape);
        } else {
            offset += this.writeSpinnerRecord(offset, (Spinner) shape);
        }

        if (linkedTextBytes != null) {
            offset += this.writeLinkedBytesRecord(offset, linkedTextBytes);
        }

        if (shape.nestedMode.rawData != null) {
            System.arraycopy(shape.nestedMode.rawData, 0, this.data, offset, shape.nestedMode.rawData.length);
            offset += shape.nestedMode.rawData.length;
        }
    }

    /**
     * Writes a type 12 sub-record with a 20-byte body and always returns 24, whatever the offset.
     * The body is 4 zero bytes, then 2-byte value, min, max, increment and page step at body bytes
     * 4 to 13. Body byte 14 is 1 when horizontal, byte 16 holds a fixed 16, and byte 18 is 1 with
     * a shadow or 9 without.
     */
    private int writeSpinnerRecord(int offset, Spinner shape) {
        this.data[offset] = 12;
        this.data[offset + 2] = 20;
        offset += 4;
        offset += 4;
        System.arraycopy(ByteConverter2.getBytes(shape.getCurrentValue()), 0, this.data, offset, 2);
        System.arraycopy(ByteConverter2.getBytes(shape.getMin()), 0, this.data, offset + 2, 2);
        System.arraycopy(ByteConverter2.getBytes(shape.getMax()), 0, this.data, offset + 4, 2);
        System.arraycopy(ByteConverter2.getBytes(shape.getIncrementalChange()), 0, this.data, offset + 6, 2);
        System.arraycopy(ByteConverter2.getBytes(shape.getPageStep()), 0, this.data, offset + 8, 2);
        if (shape.isHorizontal()) {
            this.data[offset + 10] = 1;
        }

        this.data[offset + 12] = 16;
        if (shape.getShadow()) {
            this.data[offset + 14] = 1;
        } else {
            this.data[offset + 14] = 9;
        }

        return 24;
    }

    /**
     * Same layout as writeSpinnerRecord, taking the page field from getPageChange.
     */
    private int writeScrollBarRecord(int offset, ScrollBar shape) {
        this.data[offset] = 12;
        this.data[offset + 2] = 20;
        offset += 4;
        offset += 4;
        System.arraycopy(ByteConverter2.getBytes(shape.getCurrentValue()), 0, this.data, offset, 2);
        System.arraycopy(ByteConverter2.getBytes(shape.getMin()), 0, this.data, offset + 2, 2);
        System.arraycopy(ByteConverter2.getBytes(shape.getMax()), 0, this.data, offset + 4, 2);
        System.arraycopy(ByteConverter2.getBytes(shape.getIncrementalChange()), 0, this.data, offset + 6, 2);
        System.arraycopy(ByteConverter2.getBytes(shape.getPageChange()), 0, this.data, offset + 8, 2);
        if (shape.isHorizontal()) {
            this.data[offset + 10] = 1;
        }

        this.data[offset + 12] = 16;
        if (shape.getShadow()) {
            this.data[offset + 14] = 1;
        } else {
            this.data[offset + 14] = 9;
        }

        return 24;
    }

    /**
     * Fills the same type 12 layout with fewer fields; the offset advances once instead of twice,
     * yet each value still lands in its slot. Max goes to body byte 8 and page change to byte 12,
     * as in the control block. Byte 10 gives an increment of 1 and byte 18 the value 1, while
     * value and min stay 0. Returns 24.
     */
    private int writeRangeRecord(int offset, int max, int pageChange) {
        this.data[offset] = 12;
        this.data[offset + 2] = 20;
        offset += 4;
        System.arraycopy(ByteConverter2.getBytes(max), 0, this.data, offset + 8, 2);
        this.data[offset + 10] = 1;
        System.arraycopy(ByteConverter2.getBytes(pageChange), 0, this.data, offset + 12, 2);
        this.data[offset + 16] = 16;
        this.data[offset + 18] = 1;
        return 24;
    }

    /**
     * Same type 12 layout as the spinner record but without a horizontal flag; returns 24.
     */
    private int writeControlRecord(int offset, int value, int min,
                                   int max, int incrementalChange, int pageChange, boolean shadow) {
        this.data[offset] = 12;
        this.data[offset + 2] = 20;
        offset += 4;
        offset += 4;
        System.arraycopy(ByteConverter2.getBytes(value), 0, this.data, offset, 2);
        System.arraycopy(ByteConverter2.getBytes(min), 0, this.data, offset + 2, 2);
        System.arraycopy(ByteConverter2.getBytes(max), 0, this.data, offset + 4, 2);
        System.arraycopy(ByteConverter2.getBytes(incrementalChange), 0, this.data, offset + 6, 2);
        System.arraycopy(ByteConverter2.getBytes(pageChange), 0, this.data, offset + 8, 2);
        this.data[offset + 12] = 16;
        if (shadow) {
            this.data[offset + 14] = 1;
        } else {
            this.data[offset + 14] = 9;
        }

        return 24;
    }

    /**
     * Writes a type 14 block: a 4-byte header with size 7 + length, a length byte, 4 fixed bytes
     * at body 2 to 5, the formula from body 6, and one zero byte. It returns 11 + length, e.g. 16
     * for a 5-byte formula, which is what each caller adds to its size. Size and length are single
     * bytes, so both stay exact only for formulas up to 248 bytes.
     */
    private int writeLinkedBytesRecord(int offset, byte[] linkedTextBytes) {
        this.data[offset] = 14;
        this.data[offset + 2] = (byte) (7 + linkedTextBytes.length);
        offset += 4;
        this.data[offset] = (byte) linkedTextBytes.length;
        this.data[offset + 2] = 104;
        this.data[offset + 3] = 42;
        this.data[offset + 4] = -54;
        this.data[offset + 5] = 1;
        System.arraycopy(linkedTextBytes, 0, this.data, offset + 6, linkedTextBytes.length);
        return 11 + linkedTextBytes.length;
    }

    /**
     * Writes the type 19 drop-down block at offset and returns its length. In order it holds a
     * 4-byte header, the input range formula or an item count, a 6-byte selection part, an
     * optional 10-byte drop line part, the literal items, and one byte per item marking
     * selections. The size slot keeps a fixed value unless items spill into continuation records.
     */
    private int writeDropDownRecord(int offset, byte[] rangeBytes,
                                    int items, int selectedIndex, boolean shadow, byte selectionType,
                                    int dropLines, ArrayList listUint, String[] items2) {
        int originalOfs = offset;
        this.data[offset] = 19;
        this.data[offset + 2] = -18;
        this.data[offset + 3] = 31;
        offset += 4;
        // With a range the part is a 2-byte size of length + 7, a 2-byte length, 4 fixed bytes,
        // the formula, one fixed byte and a 2-byte item count that stays zero when items is 0.
        // That makes 15 + length bytes in all.
        if (rangeBytes != null) {
            System.arraycopy(ByteConverter2.getBytes(rangeBytes.length + 7), 0, this.data, offset, 2);
            System.arraycopy(ByteConverter2.getBytes(rangeBytes.length), 0, this.data, offset + 2, 2);
            offset += 4;
            this.data[offset++] = 104;
            this.data[offset++] = 42;
            this.data[offset++] = -64;
            this.data[offset++] = 1;
            System.arraycopy(rangeBytes, 0, this.data, offset, rangeBytes.length);
            offset += rangeBytes.length;
            this.data[offset++] = -16;
            if (items != 0) {
                System.arraycopy(ByteConverter2.getBytes(items), 0, this.data, offset, 2);
            }

            offset += 2;
        } else {
            // Without a range, the count of literal items goes in the second half of a 4-byte
            // part.
            if (items2 != null) {
                System.arraycopy(ByteConverter2.getBytes(items2.length), 0, this.data, offset + 2, 2);
            }

            offset += 4;
        }

        // Only single selection stores a selected index, written one-based, so -1 leaves zero.
        if (selectionType == 0 && selectedIndex != -1) {
            System.arraycopy(ByteConverter2.getBytes(selectedIndex + 1), 0, this.data, offset, 2);
        }

        // The flags put the selection type in the high nibble, add 2 for literal items without a
        // range and 8 for no shadow. Selection type 1 with a range and no shadow gives 0x18.
        byte dataFlag = (byte) ((selectionType & 0xff) << 4);
        if (items2 != null && rangeBytes == null) {
            dataFlag |= 2;
        }

        if (!shadow) {
            dataFlag |= 8;
        }

        this.data[offset + 2] = dataFlag;
        offset += 6;
        // A drop line count of -1 leaves out the 10-byte part; otherwise the count goes at its
        // byte 2.
        if (dropLines != -1) {
            System.arraycopy(ByteConverter2.getBytes(dropLines), 0, this.data, offset + 2, 2);
            offset += 6;
            offset += 4;
        }

        if (items2 != null) {
            for (int i = 0; i < items2.length; ++i) {
                // Reaching the end of data means the sizing done by the caller ran out. The size
                // slot is then set to the bytes remaining after the header minus one, e.g. 8224 -
                // 50 - 1 = 8173 for a block at 46 in an 8224-byte payload.
                if (offset >= this.getDataLength()) {
                    // the remaining items go to continuation records
                    System.arraycopy(ByteConverter2.getBytes(this.getDataLength() - (originalOfs + 4) - 1), 0,
                        this.data, originalOfs + 2, 2);
                    this.pendingRecords = new ArrayList();
                    // Each continuation record is a fixed 8228-byte array of type 60 whose used
                    // length, not counting its 4-byte header, is kept at byte 2; items start at
                    // byte 4.
                    byte[] drawing = new byte[8228];
                    drawing[0] = 60;
                    ListHelper.add(this.pendingRecords, drawing);
                    int letCount = 4;

                    for (; i < items2.length; ++i) {
                        // A new continuation record starts when the next item would not fit. The
                        // inner loop takes all remaining items, which ends the outer loop too.
                        if (letCount + 3 + 2 * items2[i].length() > drawing.length) {
                            System.arraycopy(ByteConverter2.getBytes(letCount - 4), 0, drawing, 2, 2);
                            drawing = new byte[8228];
                            drawing[0] = 60;
                            ListHelper.add(this.pendingRecords, drawing);
                            letCount = 4;
                        }

                        System.arraycopy(ByteConverter2.getBytes(items2[i].length()),
                            0, drawing, letCount, 2);
                        drawing[letCount + 2] = 1;
                        System.arraycopy(Encoding.getUnicode().getBytes(items2[i]), 0, drawing, letCount + 3,
                            items2[i].length() * 2);
                        letCount += 3 + items2[i].length() * 2;
                    }

                    // The last record's length is written here; a record left with no items keeps
                    // length 0.
                    if (letCount > 4) {
                        System.arraycopy(ByteConverter2.getBytes(letCount - 4), 0, drawing, 2, 2);
                    }
                } else {
                    // Each item is a 2-byte character count, a flag byte of 1, then 2 bytes per
                    // character from Encoding.getUnicode.
                    System.arraycopy(ByteConverter2.getBytes(items2[i].length()),
                        0, this.data, offset, 2);
                    this.data[offset + 2] = 1;
                    System.arraycopy(Encoding.getUnicode().getBytes(items2[i]), 0, this.data, offset + 3,
                        items2[i].length() * 2);
                    offset += 3 + items2[i].length() * 2;
                }
            }
        }

        // Each selected index marks its byte in a run of items bytes after the items. Indices are
        // masked to 16 bits and must be below items to land in the reserved space.
        if (selectionType != 0 && listUint != null && listUint.size() != 0) {
            Iterator it = listUint.iterator();
            while (it.hasNext()) {
                int id = (Integer) it.next();
                this.data[offset + (id & 0xffff)] = 1;
            }

            offset += items;
        }

        return offset - originalOfs;
    }

    private int writeBytesRecord(int offset, byte[] linkedTextBytes) {
        this.data[offset] = 20;
        this.data[offset + 2] = (byte) (7 + linkedTextBytes.length);
        offset += 4;
        this.data[offset] = (byte) linkedTextBytes.length;
        this.data[offset + 2] = -72;
        this.data[offset + 3] = 44;
        this.data[offset + 4] = -54;
        this.data[offset + 5] = 1;
        System.arraycopy(linkedTextBytes, 0, this.data, offset + 6, linkedTextBytes.length);
        return 11 + linkedTextBytes.length;
    }

    /**
     * Builds an OLE object: header, a 6-byte type 7 block and a 6-byte type 8 block with the
     * clipboard format. Next comes a linked-object block or an embedded block with prog id and
     * stream id, then nested raw data and stored sub-records. progIdLen is the chosen block's body
     * size and the 4 added with it covers that block's header, so both layouts end with the 4
     * spare zero bytes from the base 26.
     */
    void writeOleObject(OleObject oleObject) throws Exception {
        this.setDataLength(26);
        int progIdLen = 0;
        byte[] unicodeText = null;
        int padding = 0;
        byte[] linkedObjectRecord = null;
        boolean flag = oleObject.isLink();
        // A link is written as such only when both the extern sheet index and the name index are
        // known; if either is -1 the object falls back to the embedded layout.
        if (flag) {
            linkedObjectRecord = new byte[] {9, 0, 16, 0, 14, 0, 7, 0, -24, 72, -26, 4, 89, 0, 0, 0, 0, 0, 0, 0};
            int sheetIndex = oleObject.getExternSheetIndex();
            if (sheetIndex != -1) {
                int nameIndex = oleObject.getNameIndex();
                if (sheetIndex != -1 && nameIndex != -1) {
                    // The sheet index goes at bytes 13-14 and the one-based name index at 15-16 of
                    // the 20-byte template, whose body is 16 bytes.
                    System.arraycopy(ByteConverter2.getBytes(sheetIndex), 0, linkedObjectRecord, 13, 2);
                    System.arraycopy(ByteConverter2.getBytes(nameIndex + 1), 0, linkedObjectRecord, 15, 2);
                    progIdLen = linkedObjectRecord.length - 4;
                } else {
                    flag = false;
                }
            } else {
                flag = false;
            }
        }

        if (!flag) {
            unicodeText = StringCodec.encode(oleObject.getProgID());
            // The embedded body is 21 bytes plus the encoded prog id, rounded up to even; 10
            // encoded bytes give 31, padded to 32.
            progIdLen = 21 + (unicodeText == null ? 0 : unicodeText.length);
            padding = progIdLen % 2 != 0 ? 1 : 0;
            if (padding != 0) {
                ++progIdLen;
            }
        }

        this.setDataLength(this.getDataLength() + (short) (12 + progIdLen + 4));

        if (oleObject.nestedMode.rawData != null) {
            this.setDataLength(this.getDataLength() + (short) oleObject.nestedMode.rawData.length);
        }

        if (oleObject.getObjectData().records != null && oleObject.getObjectData().records.size() != 0) {
            for (Object obj : oleObject.getObjectData().records) {
                byte[] drawingData = (byte[]) obj;
                this.setDataLength(this.getDataLength() + (short) drawingData.length);
            }
        }

        this.data = new byte[this.getDataLength()];
        int offset = this.writeShapeHeader(oleObject);
        this.data[offset] = 7;
        this.data[offset + 2] = 2;
        this.data[offset + 4] = 2;
        offset += 6;
        this.data[offset] = 8;
        this.data[offset + 2] = 2;
        System.arraycopy(ByteConverter2.getBytes((short) (oleObject.getClipboardFormat() & 0xff)),
            0, this.data, offset + 4, 2);
        offset += 6;
        if (flag) {
            System.arraycopy(linkedObjectRecord, 0, this.data, offset, linkedObjectRecord.length);
            offset += linkedObjectRecord.length;
        } else if (oleObject.hasOleData() || oleObject.oleData != null) {
            this.data[offset] = 9;
            // The size field holds the body size. The next field, progIdLen - 6, counts the 12
            // fixed bytes and the prog id part with its pad, but not the stream id.
            System.arraycopy(ByteConverter2.getBytes(progIdLen), 0, this.data, offset + 2, 2);
            offset += 4;
            System.arraycopy(ByteConverter2.getBytes(progIdLen - 6), 0, this.data, offset, 2);
            offset += 2;
            byte[] oleObjectMoniker = {5, 0, -108, 14, -54, 1, 2, -36, 19, -88, 1, 3};
            System.arraycopy(oleObjectMoniker, 0, this.data, offset, oleObjectMoniker.length);
            offset += oleObjectMoniker.length;
            System.arraycopy(ByteConverter2.getBytes(oleObject.getProgID().length()),
                0, this.data, offset, 2);
            if (unicodeText != null) {
                // The flag byte is 0 when the encoded text has one byte per character and 1
                // otherwise.
                this.data[offset + 2] = (byte) (unicodeText.length == oleObject.getProgID().length() ? 0 : 1);
            }

            offset += 3;
            if (unicodeText != null) {
                System.arraycopy(unicodeText, 0, this.data, offset, unicodeText.length);
                offset += unicodeText.length;
            }

            if (padding != 0) {
                ++offset;
            }

            // The 4-byte stream id closes the block, after the pad byte when there is one.
            System.arraycopy(ByteConverter2.getBytes(oleObject.getStreamId()), 0, this.data, offset, 4);
            offset += 4;
        }

        if (oleObject.nestedMode.rawData != null) {
            System.arraycopy(oleObject.nestedMode.rawData, 0, this.data, offset,
                oleObject.nestedMode.rawData.length);
            offset += oleObject.nestedMode.rawData.length;
        }

        if (oleObject.getObjectData().records != null && oleObject.getObjectData().records.size() != 0) {
            for (Object obj : oleObject.getObjectData().records) {
                byte[] drawingData = (byte[]) obj;
                System.arraycopy(drawingData, 0, this.data, offset, drawingData.length);
                offset += drawingData.length;
            }
        }
    }

    /**
     * Writes the common header every payload starts with: a type 21 sub-record whose 18-byte body
     * holds the drawing type, the object id and option bits. It returns 22, the offset just past
     * it. Option bits are ORed in, so data must be freshly zeroed, as each caller allocates it
     * just before.
     */
    int writeShapeHeader(Shape shape) {
        this.data[0] = 21;
        this.data[0 + 2] = 18;
        int pos = 0 + 4;
        switch (shape.getMsoDrawingType()) {
            case 24:
                // Type 24 is written as 8.
                this.data[pos] = 8;
                break;
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                // written as type 30, or as a picture when property 16644 is set
                if (shape.isFilled()) {
                    // A missing property reads as 0, so a filled shape without it is still written
                    // as 30.
                    int embeddedMode = shape.getFormat().getProperties().getInt(16644, 0);
                    this.data[pos] = embeddedMode > 0 ? (byte) 8 : (byte) 30;
                } else {
                    this.data[pos] = 30;
                }
                break;
            default:
                this.data[pos] = (byte) shape.getMsoDrawingType();
                break;
        }

        // With a stream, an id above 1024 on a shape in a container is stored relative to the base
        // id of the sheet's drawing, e.g. 1030 with base 1024 gives 6. When that difference is not
        // positive, only the low byte of the id is kept.
        if (this.outputStream != null && shape.getObjectId() > 1024 && shape.container != null) {
            int relativeId = shape.getObjectId() - shape.getOwnerSheet().getDrawing().getBaseId();
            if (relativeId > 0) {
                System.arraycopy(ByteConverter2.getBytes(relativeId), 0, this.data, pos + 2, 2);
            } else {
                System.arraycopy(ByteConverter2.getBytes(shape.getObjectId() & 0xff), 0, this.data, pos + 2, 2);
            }
        } else {
            System.arraycopy(ByteConverter2.getBytes(shape.getObjectId()), 0, this.data, pos + 2, 2);
        }

        // Option bits are 1 for locked and 16 for printable in byte 8, and 1 for UI object, 32 for
        // auto fill and 64 for auto line in byte 9.
        if (shape.isLocked()) {
            this.data[pos + 4] = (byte) (this.data[pos + 4] | 1);
        }

        if (shape.isPrintable()) {
            this.data[pos + 4] = (byte) (this.data[pos + 4] | 16);
        }

        if (shape.getObjectData().isUiObject()) {
            this.data[pos + 5] = (byte) (this.data[pos + 5] | 1);
        }

        if (shape.getObjectData().isAutoFill()) {
            this.data[pos + 5] = (byte) (this.data[pos + 5] | 32);
        }

        if (shape.getObjectData().isAutoLine()) {
            this.data[pos + 5] = (byte) (this.data[pos + 5] | 64);
        }

        pos += 18;
        return pos;
    }

    /**
     * Emits the record as a 4-byte header, a 2-byte record type and a 2-byte data length, then
     * data, then each continuation record cut to its used length plus 4. The length field matches
     * data only because every allocation in this class uses getDataLength().
     */
    @Override
    void writeTo(OutputStream2 stream) throws Exception {
        byte[] recordData = new byte[this.data.length + 4];
        System.arraycopy(ByteConverter2.getBytes(this.getRecordType()), 0, recordData, 0, 2);
        System.arraycopy(ByteConverter2.getBytes(this.getDataLength()), 0, recordData, 2, 2);
        System.arraycopy(this.data, 0, recordData, 4, this.data.length);
        stream.write(recordData);
        if (this.pendingRecords != null) {
            for (int i = 0; i < this.pendingRecords.size(); ++i) {
                byte[] arr = (byte[]) this.pendingRecords.get(i);
                stream.write(arr, ByteConverter2.readInt16(arr, 2) + 4);
            }
        }
    }
}
