/*
 * Holds one embedded picture as two nested byte records: an outer 44-byte entry (an 8-byte record
 * header plus a 36-byte body), and an inner record whose prefix, uid and optional extent block
 * come before the picture bytes. load builds the state from raw image bytes via
 * MetafileHelper.convert. readHeader parses the same state back from stored record bytes, and
 * writeHeader and toBytes write it out again, so the byte offsets in these three methods must stay
 * in step. The type byte set by load or readHeader drives getFormatCode and getPayload.
 * header.raw, filled with ZlibCodec.compress of the payload, is what gets written in the 16-byte
 * uid slots.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.spreadsheet.core.drawing.compression.CompressionUtils;
import com.belvovio.parser.internal.spreadsheet.core.drawing.imaging.codec.BitmapDecoder;
import com.belvovio.parser.internal.spreadsheet.core.drawing.imaging.codec.ZlibCodec;
import com.belvovio.parser.internal.emfplus.Dimensions;
import com.belvovio.parser.internal.emfplus.ImageSizeReader;
import com.belvovio.parser.internal.emfplus.MetafileConverter;
import com.belvovio.parser.internal.spreadsheet.core.drawing.runtime.system.ByteConverter2;
import com.belvovio.parser.internal.shape.geometry.model.Bitmap2;
import com.belvovio.parser.internal.spreadsheet.core.drawing.runtime.system.io.BiffStream;

class MetafilePicture extends PictureBase {
    //#region Fields

    byte type = 5;
    /**
     * Holds the outer record's own fields: source and destination type bytes, the 16-byte raw uid,
     * unit, stride and tail byte.
     */
    private PictureHeader header;
    /**
     * Set to null by reset, so every method that reads image data checks getImageData for null
     * first.
     */
    private PictureData data;

    @Override
    byte getDataType() {
        // This reads data directly, so it relies on data being non-null, which reset does not
        // guarantee.
        return data.kind;
    }

    @Override
    boolean isValid() {
        return true;
    }

    @Override
    int getStride() {
        // The stride is written by writeHeader as the 4-byte field at offset 32, but only when the
        // image data is non-empty.
        return header.stride;
    }

    @Override
    void setStride(int value) {
        header.stride = value;
    }

    @Override
    int advanceStride(int value) {
        // Adds to the stored stride and returns the new total, e.g. stride 2 advanced by 1 returns
        // 3.
        header.stride += value;
        return header.stride;
    }

    @Override
    int getFormatCode() throws Exception {
        int type;
        // With no image bytes the code is 7, whatever the type is.
        if (getImageData() == null || getImageData().getData() == null)
            type = 7;
        else {
            switch (this.type) {
                // For these types the format is not fixed by the type; it is detected from the
                // payload bytes.
                case -1:
                case 0:
                case 1:
                case 32:
                    type = MetafileHelper.getKind(getImageData().getData());
                    break;
                case 2:
                    type = 2;
                    break;
                case 3:
                    type = 3;
                    break;
                // Type 4 reports the same code as type 2.
                case 4:
                    type = 2;
                    break;
                case 5:
                    type = 5;
                    break;
                case 6:
                    type = 6;
                    break;
                case 7:
                    type = 7;
                    break;
                case 64:
                case 66:
                    type = 7;
                    break;
                // Only 65 is remapped, to 66; 64 and 66 fall through to 7, the same as the
                // default.
                case 65:
                    type = 66;
                    break;
                default:
                    type = 7;
                    break;
            }
        }
        return type;
    }

    MetafilePicture() {
        super();
        // The dpi defaults to 96, and the type keeps its initial 5 until load, readHeader or
        // copyFrom sets it.
        dpi = 96;
        header = new PictureHeader();
        data = new PictureData(this);
    }

    //#endregion
    //#region Methods

    @Override
    byte[] getPayload() {
        if (getImageData() == null || getImageData().getData() == null)
            return null;

        byte[] cmp;
        switch (type) {
            case -1:
            case 0:
            case 1:
            case 32:
                cmp = getImageData().getData();
                break;
            // The three wrapWmf calls differ only in their two flags: type 2 uses (false, false),
            // 3 uses (true, false) and 4 uses (false, true). Each also passes the size, the dpi
            // and the stored offset.
            case 2:
                cmp = CompressionUtils.wrapWmf(false, false, width, height, dpi, getImageData().getData(), getImageData().offset);
                break;
            case 3:
                cmp = CompressionUtils.wrapWmf(true, false, width, height, dpi, getImageData().getData(), getImageData().offset);
                break;
            case 4:
                cmp = CompressionUtils.wrapWmf(false, true, width, height, dpi, getImageData().getData(), getImageData().offset);
                break;
            case 5:
            case 6:
                cmp = getImageData().getData();
                break;
            case 7:
                // Type 7 is the only type whose payload is converted on the fly rather than
                // wrapped or returned as is.
                cmp = MetafileHelper.convertPayload(getImageData().getData());
                break;
            case 64:
            case 65:
            case 66:
                cmp = getImageData().getData();
                break;
            default:
                cmp = null;
                break;
        }
        return cmp;
    }

    /**
     * After reset, getImageData is null, so getSize returns 36, getPayload returns null and
     * getFormatCode returns 7. raw is 16 zero bytes, so writeHeader still has its 16 bytes to
     * copy.
     */
    private void reset() {
        header = new PictureHeader();
        header.raw = new byte[16];
        this.type = 0;
        header.srcType = 0;
        header.dstType = 0;
        width = 96;
        height = 96;
        dpi = 96;
        data = null;
    }

    //#endregion
    //#region Load

    @Override
    void load(byte[] bytes, int thumbWidth, int thumbHeight, String attachmentName) throws Exception {
        // A null input leaves an empty picture instead of throwing.
        if (bytes == null) {
            this.reset();
            return;
        }

        int dataSize = bytes.length;
        BiffStream stream = new BiffStream(bytes);
        int resolution;

        // MetafileHelper.convert fills parts with the tag, width, height and resolution, plus a
        // flag. A flag of 0 means a bitmap result must be re-measured at 96 dpi.
        int[] parts = new int[5];
        byte[] cnv = MetafileHelper.convert(attachmentName, stream, thumbWidth, thumbHeight, parts);
        if (cnv != null) {
            bytes = cnv;
        }

        // The tag can be overwritten to 6 below, when the input ends up stored as PNG or as
        // converted metafile data.
        byte tag = (byte) parts[0];
        int width = parts[1];
        int height = parts[2];
        resolution = parts[3];
        byte[] payload;

        switch (parts[0]) {
            case 2:
            case 3:
            case 4: {
                // For tags 2 to 4, only the bytes after the stream's current position are
                // decompressed. dataSize becomes the length of that compressed part, not the whole
                // input.
                dataSize = (int) (stream.length() - stream.position());
                byte buff[] = new byte[dataSize];
                stream.read(buff, 0, buff.length);
                payload = CompressionUtils.decompress(buff);
                break;
            }

            case 5:
            case 6: {
                // For tags 5 and 6, the payload is sized to the whole stream length and read as
                // is.
                payload = new byte[(int) stream.length()];
                stream.read(payload, 0, payload.length);
                break;
            }

            case 66: {
                // The bitmap is saved as PNG into a temporary stream, optionally measured, and
                // then passed through MetafileConverter. The stored payload is the converter's
                // output, kept as type 6.
                tag = 6;
                BiffStream stm = new BiffStream();
                try {
                    Bitmap2 bmp = (Bitmap2) Bitmap2.load(stream);
                    try {
                        if (parts[4] == 0) {
                            // Forcing 96 dpi before saving makes the measured size below depend on
                            // the pixel size alone.
                            bmp.setResolution(96.0F, 96.0F);
                        }
                        bmp.save(stm, ImageFormat.getPng());
                    } finally {
                        if (bmp != null) {
                            bmp.dispose();
                        }
                    }

                    if (parts[4] == 0) {
                        stm.seek(0L);
                        Dimensions bounds = ImageSizeReader.read(stm);

                        // The size is rescaled from the measured bounds, e.g. a bounds width of
                        // 144 with a thumbWidth of 96 gives 144 * 96 / 72 + 0.5 = 192.5, stored as
                        // 192.
                        width = (int) (bounds.getWidth() * thumbWidth / 72.0 + 0.5);
                        height = (int) (bounds.getHeight() * thumbHeight / 72.0 + 0.5);
                    }

                    // The PNG stream is rewound, because measuring it moved its position.
                    stm.seek(0L);
                    BiffStream metaStream = new BiffStream();
                    new MetafileConverter(bytes, metaStream).convert(stm);
                    payload = metaStream.toByteArray();
                    metaStream.close();
                } finally {
                    if (stm != null) {
                        stm.close();
                    }
                }
                break;
            }

            case 68:
                // Tag 68 empties the picture and keeps nothing from the input.
                reset();
                return;

            default:
                // Any other tag is treated as a bitmap and stored as PNG with tag 6. If loading or
                // saving fails, the picture is reset instead of the error propagating.
                try {
                    tag = 6;
                    BiffStream metaStream = new BiffStream();
                    try {
                        Bitmap2 bmp = (Bitmap2) Bitmap2.load(stream);
                        try {
                            if (parts[4] == 0) {
                                bmp.setResolution(96.0F, 96.0F);
                            }
                            bmp.save(metaStream, ImageFormat.getPng());
                        } finally {
                            if (bmp != null) {
                                bmp.dispose();
                            }
                        }
                        payload = metaStream.toByteArray();
                        if (parts[4] == 0) {
                            metaStream.seek(0L);
                            Dimensions bounds = ImageSizeReader.read(metaStream);

                            width = (int) (bounds.getWidth() * thumbWidth / 72.0 + 0.5);
                            height = (int) (bounds.getHeight() * thumbHeight / 72.0 + 0.5);
                        }
                    } finally {
                        if (metaStream != null) {
                            metaStream.close();
                        }
                    }
                    break;
                } catch (Exception e) {
                    reset();
                    return;
                }
        }

        // The compressed payload becomes header.raw, the bytes later written in both uid slots.
        byte[] uid = ZlibCodec.compress(payload);

        header = new PictureHeader();
        header.raw = uid;
        this.type = tag;
        header.srcType = tag;
        // The source and destination type bytes are both set to the final tag, so the outer and
        // inner records agree.
        header.dstType = tag;

        // The data object keeps both the payload and dataSize, which differ when the input was
        // decompressed or converted.
        this.data = new PictureData(this, payload, dataSize);
        dpi = resolution;
        this.height = height;
        this.width = width;
    }

    //#endregion
    //#region CopyFrom

    void copyFrom(MetafilePicture t) {
        // New header and data objects are created for this picture and filled from t's. The type
        // and size are taken over, but dpi keeps this picture's value.
        header = new PictureHeader();
        header.copyFrom(t.getHeader());
        this.type = t.type;
        data = new PictureData(this);
        data.copyFrom(t.data);
        this.height = t.height;
        this.width = t.width;
    }

    //#endregion
    //#region GetRecordSize

    long getRecordSize() {
        // The size is zero-extended to 32 bits. A non-zero size adds the inner 8-byte record
        // header and the 36-byte outer body, e.g. 1000 gives 1044; empty data gives 36.
        long size = data == null ? 0 : data.getSize();
        if ((size & 0xFFFFFFFFL) != 0) {
            return (size & 0xFFFFFFFFL) + 8 + 36;
        } else {
            return 36;
        }
    }

    //#endregion
    //#region GetSize

    /**
     * Return size
     */
    int getSize() {
        // This uses getDataSize rather than getSize, so it can differ from getRecordSize for the
        // same picture.
        if (getImageData() == null || getImageData().getData() == null)
            return 36;

        return data.getDataSize() + 8 + 36;
    }

    //#endregion
    //#region Write

    void writeHeader(byte[] array) {
        byte[] buff;
        int index = 0;
        // The version 2 sits in the low four bits and the type in the bits above it, e.g. type 6
        // gives 0x62.
        buff = ByteConverter2.toBytes(2 | (type & 0xFF) << 4);
        System.arraycopy(buff, 0, array, index, 2);
        index += 2;

        // These two fixed bytes complete the outer 8-byte header, together with the length that
        // follows.
        array[index++] = 7;
        array[index++] = (byte) 0xF0;

        // The outer length counts the 36-byte body, plus the inner record and its 8-byte header
        // when there is data, e.g. 1000 gives 1044 and 0 gives 36.
        long recordLength = getImageData() == null ? 0 : getImageData().getSize();
        if ((recordLength & 0xFFFFFFFFL) == 0) {
            buff = ByteConverter2.toBytes((recordLength & 0xFFFFFFFFL) + 36L);
        } else {
            buff = ByteConverter2.toBytes((recordLength & 0xFFFFFFFFL) + 8L + 36L);
        }
        System.arraycopy(buff, 0, array, index, 4);
        index += 4;

        array[index++] = header.srcType;
        array[index++] = header.dstType;

        // header.raw must hold at least 16 bytes here; both load and reset set it before any
        // write.
        System.arraycopy(header.raw, 0, array, index, 16);
        index += 16;

        buff = ByteConverter2.toBytes(header.unit);
        System.arraycopy(buff, 0, array, index, 2);
        index += 2;
        // This field is the inner record's full size including its 8-byte header, or 0 when there
        // is no data.
        buff = ByteConverter2.toBytes((recordLength & 0xFFFFFFFFL) == 0 ? 0L : (recordLength & 0xFFFFFFFFL) + 8L);
        System.arraycopy(buff, 0, array, index, 4);
        index += 4;

        // The stride goes at offset 32. Index then moves on by 8, so bytes 36 to 39 keep whatever
        // the caller's array held.
        if ((recordLength & 0xFFFFFFFFL) != 0) {
            buff = ByteConverter2.toBytes(header.stride);
            System.arraycopy(buff, 0, array, index, 4);
        }
        index += 8;
        // The tail byte lands at offset 40 and a zero at 41. Skipping two more bytes puts index at
        // 44, where the inner record begins.
        array[index++] = header.tail;
        array[index++] = 0;// reserved
        index += 2;

        // With no image data, only the outer 44 bytes are written.
        if (getImageData() == null || getImageData().getData() == null)
            return;

        // This is the inner record header: the code shifted left by 4, the flags, then the data
        // length. readHeader reverses this layout.
        buff = ByteConverter2.toBytes(getImageData().getCode() << 4);
        System.arraycopy(buff, 0, array, index, 2);
        buff = ByteConverter2.toBytes(getImageData().getFlags());
        System.arraycopy(buff, 0, array, index + 2, 2);
        buff = ByteConverter2.toBytes(recordLength);
        System.arraycopy(buff, 0, array, index + 4, 4);
        index += 8;

        // The optional 16 bytes are present only when readHeader found a secondary uid.
        if (data.getExtra() != null) {
            System.arraycopy(data.getExtra(), 0, array, index, data.getExtra().length);
            index += data.getExtra().length;
        }

        System.arraycopy(header.raw, 0, array, index, 16);
        index += 16;

        // The extended block writes an offset, a rectangle of 0, 0, w, h, extents in EMU, the
        // stored data length and two flag bytes. Without it, a single kind byte follows the uid.
        if (getImageData().hasExt()) {
            buff = ByteConverter2.toBytes(getImageData().offset);
            System.arraycopy(buff, 0, array, index, 4);
            index += 4;
            buff = ByteConverter2.toBytes(0);   // reserved
            System.arraycopy(buff, 0, array, index, 4);
            buff = ByteConverter2.toBytes(0);   // reserved
            System.arraycopy(buff, 0, array, index + 4, 4);

            int w = width;
            // Only type 3 is scaled by dpi, e.g. width 96 at 200 dpi is written as 200. readHeader
            // turns this back into dpi 200.
            if (type == 3 && dpi != 96) {
                w = (int) (w * dpi / 96.0F + 0.5);
            }
            buff = ByteConverter2.toBytes(w);
            System.arraycopy(buff, 0, array, index + 8, 4);

            int h = height;
            if (type == 3 && dpi != 96) {
                h = (int) (h * dpi / 96.0F + 0.5);
            }
            buff = ByteConverter2.toBytes(h);
            System.arraycopy(buff, 0, array, index + 12, 4);
            index += 16;

            // Pixels at 96 per inch become EMU at 914400 per inch, e.g. 48 becomes 457200.
            buff = ByteConverter2.toBytes((int) (width / 96.0F * 914400.0F + 0.5));
            System.arraycopy(buff, 0, array, index, 4);
            buff = ByteConverter2.toBytes((int) (height / 96.0F * 914400.0F + 0.5));
            System.arraycopy(buff, 0, array, index + 4, 4);
            index += 8;

            buff = ByteConverter2.toBytes(getImageData().getData().length);
            System.arraycopy(buff, 0, array, index, 4);
            index += 4;

            array[index++] = getImageData().flagA;
            array[index++] = getImageData().flagB;
        } else {
            array[index++] = getImageData().kind;
        }
    }

    @Override
    byte[] toBytes() {
        // Builds only the inner record: the same prefix as the second half of writeHeader,
        // followed by the payload. The two must change together. It needs non-null image data, and
        // the array is sized to the record length plus its 8-byte header.
        int index = 0;
        byte[] buff;
        long recordLength = getImageData().getSize();
        byte[] array = new byte[(int) ((recordLength & 0xFFFFFFFFL) + 8L)];

        buff = ByteConverter2.toBytes(getImageData().getCode() << 4);
        System.arraycopy(buff, 0, array, index, 2);
        buff = ByteConverter2.toBytes(getImageData().getFlags());
        System.arraycopy(buff, 0, array, index + 2, 2);
        buff = ByteConverter2.toBytes(recordLength);
        System.arraycopy(buff, 0, array, index + 4, 4);
        index += 8;

        if (data.getExtra() != null) {
            System.arraycopy(data.getExtra(), 0, array, index, data.getExtra().length);
            index += data.getExtra().length;
        }
        System.arraycopy(header.raw, 0, array, index, 16);
        index += 16;

        if (getImageData().hasExt()) {
            buff = ByteConverter2.toBytes(getImageData().offset);
            System.arraycopy(buff, 0, array, index, 4);
            index += 4;
            buff = ByteConverter2.toBytes(0);   // reserved
            System.arraycopy(buff, 0, array, index, 4);
            buff = ByteConverter2.toBytes(0);   // reserved
            System.arraycopy(buff, 0, array, index + 4, 4);

            int w = width;
            if (type == 3 && dpi != 96) {
                w = (int) (w * dpi / 96.0F + 0.5);
            }
            buff = ByteConverter2.toBytes(w);
            System.arraycopy(buff, 0, array, index + 8, 4);

            int h = height;
            if (type == 3 && dpi != 96) {
                h = (int) (h * dpi / 96.0F + 0.5);
            }
            buff = ByteConverter2.toBytes(h);
            System.arraycopy(buff, 0, array, index + 12, 4);
            index += 16;

            buff = ByteConverter2.toBytes((int) (width / 96.0F * 914400.0F + 0.5));
            System.arraycopy(buff, 0, array, index, 4);
            buff = ByteConverter2.toBytes((int) (height / 96.0F * 914400.0F + 0.5));
            System.arraycopy(buff, 0, array, index + 4, 4);
            index += 8;

            buff = ByteConverter2.toBytes(getImageData().getData().length);
            System.arraycopy(buff, 0, array, index, 4);
            index += 4;

            array[index++] = getImageData().flagA;
            array[index++] = getImageData().flagB;
        } else {
            array[index++] = getImageData().kind;
        }
        // The payload is copied directly after the prefix, filling the rest of the array.
        if (getImageData().getData() != null) {
            System.arraycopy(getImageData().getData(), 0, array, index, getImageData().getData().length);
        }
        return array;
    }

    //#endregion
    //#region Read

    void readHeader(byte[] bytes, int thumbnailDpi) {
        // The passed dpi is what the EMU extents are converted with, and it is kept unless a type
        // 3 rectangle overrides it.
        dpi = thumbnailDpi;
        header = new PictureHeader();
        data = new PictureData(this);
        int index = 0;
        int tmpValue;
        PictureData imgData = data;
        // The first unsigned short holds the code in its upper twelve bits; the low four bits are
        // dropped.
        imgData.setCode((ByteConverter2.readUnsignedShort(bytes, index) & 0xFFFF) >> 4);
        imgData.setTag((short) ByteConverter2.readUnsignedShort(bytes, index + 2));

        // The codes come in pairs that map to one type, the odd member of each pair marking a
        // secondary uid. An unknown code leaves the type unchanged.
        switch (imgData.getCode()) {
            case 534:
            case 535:
                this.type = 3;
                break;
            case 980:
            case 981:
                this.type = 2;
                break;
            case 1130:
            case 1131:
                this.type = 5;
                break;
            case 1346:
            case 1347:
                this.type = 4;
                break;
            case 1760:
            case 1761:
                this.type = 6;
                break;
            case 1960:
            case 1961:
                this.type = 7;
                break;
            default:
                break;
        }
        header.dstType = this.type;
        header.srcType = this.type;

        // The record length is read but not used; the parse relies on bytes.length instead.
        ByteConverter2.readInt(bytes, index + 4);
        index += 8;

        // the secondary uid is present when the instance has its lowest bit set
        boolean hasHeader = false;
        // For example, code 1347 ^ 0x542 is 1, so a secondary uid is read, while 1346 gives 0.
        switch (this.type) {
            case 4:
                hasHeader = (imgData.getCode() ^ 0x542) == 1;
                break;
            case 6:
                hasHeader = (imgData.getCode() ^ 0x6E0) == 1;
                break;
            case 7:
                hasHeader = (imgData.getCode() ^ 0x7A8) == 1;
                break;
            default:
                hasHeader = (imgData.getCode() & 1) == 1;
                break;
        }

        if (imgData.hasExt()) {
            if (hasHeader) {
                imgData.setExtra(new byte[16]);
                System.arraycopy(bytes, index, imgData.getExtra(), 0, 16);
                index += 16;
            }
            // The primary uid is skipped because header.raw is recomputed from the data at the
            // end.
            index += 16;

            imgData.offset = ByteConverter2.readInt(bytes, index);
            index += 4;
            int x1 = ByteConverter2.readInt(bytes, index + 8);
            // Right minus left of the stored rectangle gives the written width, which type 3 uses
            // to recover its dpi.
            int x2 = ByteConverter2.readInt(bytes, index);
            int x = x1 - x2;
            index += 16;

            // The stored extents are EMU (914400 per inch); scaling by dpi gives pixels, e.g.
            // 914400 EMU at 96 dpi gives 96. The product is computed in double before the
            // division, so the result is rounded.
            this.width = (int) (ByteConverter2.readInt(bytes, index) * (double) dpi / 914400 + 0.5);
            this.height = (int) (ByteConverter2.readInt(bytes, index + 4) * (double) dpi / 914400 + 0.5);

            if (this.type == 3 && this.width != 0) {
                // This undoes writeHeader's scaling with integer division, e.g. x 200 and width 96
                // give dpi 200.
                this.dpi = x * 96 / this.width;
            }

            // Skips the EMU height and the stored data length before the two flag bytes.
            index += 8;
            index += 4;

            imgData.flagA = bytes[index];
            imgData.flagB = bytes[index + 1];
            index += 2;
        } else {
            if (hasHeader) {
                imgData.setExtra(new byte[16]);
                System.arraycopy(bytes, index, imgData.getExtra(), 0, 16);
                index += 16;
            }
            // The kind byte follows the 16-byte uid, so 17 bytes are consumed.
            imgData.kind = bytes[index + 16];
            index += 17;
        }

        // Everything after the prefix is the picture data, so the prefix layout must be exact or
        // the data will be misaligned.
        tmpValue = bytes.length - index;
        imgData.setData(new byte[tmpValue]);
        System.arraycopy(bytes, index, imgData.getData(), 0, tmpValue);

        // The uid is recomputed from the data rather than read, matching what load stores.
        byte[] tellTale = ZlibCodec.compress(imgData.getData());
        getHeader().raw = tellTale;

        // Without an extent block, the size has to come from the picture bytes themselves.
        if (!getImageData().hasExt()) {
            switch (this.type) {
                case 7:
                    // Type 7 data carries its width and height as ints at offsets 4 and 8.
                    this.width = ByteConverter2.readInt(imgData.getData(), 4);
                    this.height = ByteConverter2.readInt(imgData.getData(), 8);
                    break;
                default:
                    try {
                        int kind = MetafileHelper.getKind(imgData.getData());
                        Dimensions bounds = MetafileHelper.readDimensions(imgData.getData(), kind);
                        if (kind == 0) {
                            int[] w_h = BitmapDecoder.decode(this.type == 64, imgData.getData(), UnitConverter.getDpi());
                            this.width = w_h[0];
                            this.height = w_h[1];
                        } else {
                            double adj = 0.5;
                            // Kind 2 rounds the height up from a fraction of 0.1, e.g. 10.2
                            // becomes 11 where 0.5 would give 10.
                            if (kind == 2) adj = 0.9;

                            // Points are turned into pixels at the converter's dpi, e.g. 72 at 96
                            // dpi gives 96.
                            this.width = (int) (Math.abs(bounds.getWidth()) * UnitConverter.getDpi() / 72.0 + 0.5);
                            this.height = (int) (Math.abs(bounds.getHeight()) * UnitConverter.getDpi() / 72.0 + adj);
                        }
                    } catch (Exception e) {
                        // the size stays as it is when the picture cannot be measured
                    }
                    break;
            }
        }
    }

    //#endregion

    PictureData getImageData() {
        // Returns the live data object, or null after reset.
        return data;
    }

    PictureHeader getHeader() {
        return header;
    }

    @Override
    byte[] getExtra() {
        // Returns the same raw uid bytes that writeHeader and toBytes copy.
        return header.raw;
    }
}
