/*
 * Binds one presentation picture to a numbered slot in the render context's primary or secondary
 * image table, and turns it into blip store and drawing records. One constructor starts from a
 * CryptoRecord, validates its bytes and adds them to the presentation as a new picture. Another
 * starts from an existing picture and decodes its record lazily through getImageSource. Every
 * constructor ends in registerContext, which caches the picture and claims an index. Callers
 * invoke writeIndex once per reference before createRecord, because the reference count written
 * into the entry is the number of writeIndex calls made so far.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.exceptions.BadImageFormatException;
import com.belvovio.parser.internal.imaging5.ImageCodec;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.ImageFormatReader;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.ImageUtils;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.MetafileImage;
import com.belvovio.parser.internal.imaging7.ImageInfoReader;
import com.belvovio.parser.internal.records2.BlipStoreEntry;
import com.belvovio.parser.internal.records2.CryptoRecord;
import com.belvovio.parser.internal.records2.DocumentRecordTag;
import com.belvovio.parser.internal.records2.DrawingContainer;
import com.belvovio.parser.internal.records2.EmfPlaceholderAtom;
import com.belvovio.parser.internal.records2.PlaceableMetafile;
import com.belvovio.parser.internal.records2.Record;
import com.belvovio.parser.internal.records2.ValueRecord;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

class ImageContext {
    private RenderContext2 imageContextWriter;
    private CryptoRecord imageSource;
    private PPImage picture;
    /**
     * 0 and 2 file the context in the primary table and 1 in the secondary one; any other value
     * makes registerContext throw.
     */
    private int typeIndex;

    /**
     * A negative index makes registerContext derive one from the size of the target table; an
     * index passed to the first constructor is kept as given.
     */
    private int index = -1;
    private long writeCount = 0;

    /**
     * UID bytes, set by applyBlob or filled lazily in getBytes from the decoded record's
     * encryption key.
     */
    private byte[] cachedBytes = null;

    ImageContext(CryptoRecord imageSource, int typeIndex, int index, RenderContext2 imageContextWriter) {
        this.imageContextWriter = imageContextWriter;
        this.index = index;

        this.imageSource = imageSource;
        // imageSource and imageContextWriter must already be set, since loadPicture reads both.
        this.picture = loadPicture();
        this.typeIndex = typeIndex;
        registerContext();
    }

    ImageContext(PPImage picture, int typeIndex, RenderContext2 imageContextWriter) {
        this.imageContextWriter = imageContextWriter;
        this.picture = picture;
        this.imageSource = null;
        this.typeIndex = typeIndex;
        registerContext();
    }

    /**
     * With no picture, nothing is cached; because the index stays -1, type 2 takes the next
     * primary slot.
     */
    protected ImageContext(RenderContext2 imageContextWriter) {
        this.imageContextWriter = imageContextWriter;
        this.imageSource = null;
        this.typeIndex = 2;
        registerContext();
    }

    final void writeIndex(ValueRecord record) {
        // Each call counts one reference. The index is widened as an unsigned 32-bit value, so -1
        // would become 4294967295.
        record.setValue(getIndex() & 0xffffffffL);
        writeCount += 1;
    }

    final BlipStoreEntry createRecord(long offset) {
        BlipStoreEntry entry = new BlipStoreEntry();
        CryptoRecord imageData = this.getImageSource();
        entry.getHeader().setVersion((byte) 2);
        entry.getHeader().setInstance((short) imageData.getVersionIndex());
        entry.setWin32Type((byte) imageData.getVersionIndex());
        entry.setMacType((byte) imageData.getVersionIndex());
        entry.setDelayOffset(offset);
        // The size is the record size plus 8, kept in 32 unsigned bits; a 1000-byte record gives
        // 1008.
        entry.setSize((imageData.size() & 0xffffffffL) + 8L & 0xffffffffL);

        // A source that is not a Record makes getImageType return -1, which the mask turns into
        // 255.
        entry.setTag(this.getImageType() & 0xff);
        entry.setUid(imageData.getEncryptionKey().toArray());
        entry.setRefCount(writeCount);

        // As a side effect, the source record is written through the render context's record
        // writer, so every call emits it again.
        this.imageContextWriter.getContext().getRecordWriter().writeRecord(imageData);

        return entry;
    }

    final void writeHeader(DrawingContainer dohHeader) {
        // The blip index is narrowed to a short.
        dohHeader.setBlipIndex((short) getIndex());
        CryptoRecord imageSource = getImageSource();
        dohHeader.setChild(imageSource);
        dohHeader.setFlags(imageSource.getVersionIndex());
    }

    private void registerContext() {
        // Only the first context for a picture is cached; later ones for the same picture still
        // claim their own index below.
        if ((getPicture() != null) && !imageContextWriter.getImageCache().containsKey(getPicture())) {
            imageContextWriter.getImageCache().addItem(getPicture(), this);
        }

        switch (typeIndex) {
            case 0:
            case 2: {
                if (index < 0) {
                    // Primary indices are 1-based: with 3 entries already present, the new context
                    // gets 4.
                    this.index = imageContextWriter.getSortedPrimaryImages().size() + 1;
                }

                imageContextWriter.getSortedPrimaryImages().addItem(Integer.valueOf(index), this);
                break;
            }
            case 1: {
                if (index < 0) {
                    // Secondary indices are 0-based: with 3 entries already present, the new
                    // context gets 3.
                    index = imageContextWriter.getSortedSecondaryImages().size();
                }

                imageContextWriter.getSortedSecondaryImages().addItem(Integer.valueOf(index), this);
                break;
            }
            default:
                throw new ArgumentOutOfRangeException("Illegal typeIndex for Image context.");
        }
    }

    private PPImage loadPicture() {
        Presentation presentation = imageContextWriter.getPresentation();
        byte[] bytes;
        int x;
        int y;

        // These two types are tested before the general Record case, so they take the serialized
        // toBytes path even if they are also Records; their position is 0,0.
        if (ObjectCasts.isInstanceOf(imageSource, DocumentRecordTag.class)
                || ObjectCasts.isInstanceOf(imageSource, EmfPlaceholderAtom.class)) {
            bytes = imageSource.toBytes();
            x = 0;
            y = 0;
        } else if (ObjectCasts.isInstanceOf(imageSource, Record.class)) {
            bytes = imageSource.getData();
            x = 0;
            y = 0;
        } else if (ObjectCasts.isInstanceOf(imageSource, PlaceableMetafile.class)) {
            PlaceableMetafile wmfSource = (PlaceableMetafile) imageSource;

            // Version index 3 takes the metafile's raw data, and other versions take its
            // serialized bytes; the position comes from the metafile's X and Y.
            if (imageSource.getVersionIndex() == 0x3) {
                bytes = wmfSource.getRawData();
            } else {
                bytes = imageSource.toBytes();
            }

            x = wmfSource.getX();
            y = wmfSource.getY();
        } else {
            // Any other source type is rejected.
            throw new ArgumentException();
        }

        // Validate the image data before it is added to the presentation
        if (ImageUtils.isEmf(bytes) || ImageUtils.isWmf(bytes)) {
            // Metafile bytes are checked by reading their size; a negative width or height fails
            // with BadImageFormatException.
            Rectangle2 rastersize = ImageUtils.getImageSize(bytes).toRectangle();
            if (rastersize.getWidth() < 0 || rastersize.getHeight() < 0) {
                throw new BadImageFormatException();
            }
        } else {
            MemoryStream2 stream = new MemoryStream2(bytes);
            try {
                ImageFormatReader reader = new ImageFormatReader(stream);

                // When the header reader cannot read the image info, the bytes are fully loaded as
                // a raster image and disposed at once. A failure in that load propagates before
                // addImage is reached.
                if (!reader.readImageInfo()) {
                    IDisposable disposable = RasterImage2.fromStream(stream);
                    if (disposable != null) {
                        disposable.dispose();
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }

        // The validated bytes become a new presentation image, whose position is set from the
        // offset chosen above.
        PPImage image = (PPImage) presentation.getImages().addImage(bytes);
        image.dz().setX(x);
        image.dz().setY(y);

        return image;
    }

    /**
     * Rebuilds a record from the picture's binary data according to the detected format. Returns
     * null without a picture or for an unlisted format.
     */
    CryptoRecord decodeImage() {
        if (picture == null) {
            return null;
        }

        CryptoRecord ret = null;

        byte[] bytes = picture.getBinaryData();
        int type = ImageCodec.detectFormat(bytes);

        MemoryStream2 stream = new MemoryStream2(bytes);
        try {
            switch (type) {
                case 0: {
                    ret = Record.readRecord(stream);
                    break;
                }
                case 8: {
                    // This format is read with the extra argument 0x11; the other handled formats
                    // use the plain readRecord.
                    ret = Record.readRecord(stream, 0x11);
                    break;
                }
                case 7:
                case 6:
                case 5:
                case 4: {
                    ret = Record.readRecord(stream);
                    break;
                }
                case 3: {
                    ret = Record.readRecord(stream);
                    break;
                }
                case 1:
                case 2: {
                    ImageInfoReader imageInfoReader = null;
                    MetafileImage metafileImage = null;
                    try {
                        // The metafile path first tries ImageInfoReader; if that throws, the
                        // stream is rewound and loaded as a MetafileImage instead.
                        imageInfoReader = (ImageInfoReader) ImageInfoReader.load(stream);
                    } catch (Exception ex) {
                        stream.setPosition(0);
                        metafileImage = MetafileImage.load(stream);
                    }

                    // Rewinds so PlaceableMetafile.create reads the stream from its start after
                    // the probing reads.
                    stream.setPosition(0);

                    if (metafileImage != null) {
                        // The picture's stored width and height are passed only when both are
                        // non-zero; otherwise create is called without them.
                        if ((picture.dz().getWidth() == 0) || (picture.dz().getHeight() == 0)) {
                            ret = PlaceableMetafile.create(metafileImage, stream);
                        } else {
                            ret = PlaceableMetafile.create(metafileImage, picture.dz().getWidth(), picture.dz().getHeight(), stream);
                        }
                    } else {
                        if ((picture.dz().getWidth() == 0) || (picture.dz().getHeight() == 0)) {
                            ret = PlaceableMetafile.create(imageInfoReader, stream);
                        } else {
                            ret = PlaceableMetafile.create(imageInfoReader, picture.dz().getWidth(), picture.dz().getHeight(), stream);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
        return ret;
    }

    final void applyBlob(BlipStoreEntry cre) {
        // Storing the entry UID here lets getBytes return it without decoding the image.
        this.cachedBytes = cre.getUid();

        LayoutState attributes = picture.dz();
        attributes.setBuffer(cre.getUid());
        attributes.setPosition(cre.getTag());
    }

    final CryptoRecord getImageSource() {
        // The record is decoded on first use; a null result is not kept, so decoding is retried on
        // the next call.
        if (imageSource == null) {
            imageSource = decodeImage();
        }
        return imageSource;
    }

    final PPImage getPicture() {
        return picture;
    }

    final int getIndex() {
        return index;
    }

    final byte[] getBytes() {
        if (cachedBytes == null) {
            cachedBytes = getImageSource().getEncryptionKey().toArray();
        }
        return cachedBytes;
    }

    final int getTypeIndex() {
        return typeIndex;
    }

    final byte getImageType() {
        Record tag = ObjectCasts.castTo(getImageSource(), Record.class);
        if (tag != null) {
            return tag.getInstance();
        }
        return -1;
    }
}
