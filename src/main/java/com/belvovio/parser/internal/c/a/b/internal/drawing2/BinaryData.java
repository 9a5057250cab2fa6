package com.belvovio.parser.internal.c.a.b.internal.drawing2;

import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.bitmaps.EncodedBitmap;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.images.EncodedImage;

/**
 * This class wraps the encoded data of an image or a bitmap.
 */
public final class BinaryData {

    EncodedImage encodedImage = null;
    EncodedBitmap encodedBitmap = null;

    /**
     * Each constructor sets exactly one of the two encodings. getBytes reads the image when it is
     * set and otherwise falls back to the bitmap.
     */
    public BinaryData(EncodedImage image) {
        encodedImage = image;
    }

    public BinaryData(EncodedBitmap image) {
        encodedBitmap = image;
    }

    /**
     * returns a copy of the raw data for this image.
     */
    public byte[] getBytes() {
        // Cloning means writes to the returned array never reach the wrapped object's array.
        byte[] data = encodedImage != null ? encodedImage.getData() : encodedBitmap.getData();
        return (byte[]) data.clone();
    }

}
