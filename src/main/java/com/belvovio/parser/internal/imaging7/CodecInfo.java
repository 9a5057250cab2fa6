/*
 * Holds descriptive fields for one image codec; getCodecs builds an array of new instances copied
 * field by field from the values of ImageCodec's codec map. The copies are shallow: the rv objects
 * and the signature and mask arrays are the same objects as in the map entries. A change made
 * through one instance is therefore seen through the other.
 */
package com.belvovio.parser.internal.imaging7;

import com.belvovio.parser.internal.c.a.s.internal.codecs.ImageCodec;
import com.belvovio.parser.internal.c.a.s.ms.System.rv;

import java.util.Collection;
import java.util.HashMap;

/**
 * The codec characteristics description structure.
 */
public final class CodecInfo implements Cloneable {
    private rv dimensions = new rv();

    /**
     * Returns the stored object itself rather than a copy, unlike copyDimensionsTo, which passes
     * it to the argument's ut.
     */
    public rv getDimensions() {
        return this.dimensions;
    }

    public void copyDimensionsTo(rv value) {
        value.ut(this.dimensions);
    }

    private java.lang.String name;

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    private String formatName;

    /**
     * Gets Name of the codec format.
     *
     * @return String.
     */
    public String getFormatName() {
        return this.formatName;
    }

    public void setFormatName(String value) {
        this.formatName = value;
    }

    private int flags;

    /**
     * Gets Codec flags.
     *
     * @return int32.
     */
    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int value) {
        this.flags = value;
    }

    private java.lang.String mimeType;
    private java.lang.String description;

    public void setDescription(String value) {
        this.description = value;
    }

    private rv position = new rv();

    public rv getPosition() {
        return this.position;
    }

    public void copyPositionTo(rv value) {
        value.ut(this.position);
    }

    private java.lang.String extensions;

    /**
     * Gets the filename extensions.
     *
     * @return String.
     */
    public String getExtensions() {
        return this.extensions;
    }

    public void setExtensions(String value) {
        this.extensions = value;
    }

    private byte[][] signatures;

    public void setSignatures(byte[][] value) {
        this.signatures = value;
    }

    private byte[][] masks;

    public void setMasks(byte[][] value) {
        this.masks = value;
    }

    private int version;

    public void setVersion(int value) {
        this.version = value;
    }

    /**
     * The map's values are cast to CodecInfo unchecked, so the map must hold only CodecInfo
     * instances or iteration throws ClassCastException. Array order follows the HashMap's
     * iteration order, which is unspecified.
     */
    public static CodecInfo[] getCodecs() {
        HashMap map = ImageCodec.getCodecMap();
        int index = 0;
        CodecInfo[] res = new CodecInfo[map.size()];
        for (CodecInfo codecInfo : (Collection<CodecInfo>) map.values()) {
            res[index] = new CodecInfo();
            res[index].dimensions = codecInfo.dimensions;
            res[index].position = codecInfo.position;
            res[index].name = codecInfo.name;
            res[index].mimeType = codecInfo.mimeType;
            res[index].flags = codecInfo.flags;
            res[index].formatName = codecInfo.formatName;
            res[index].description = codecInfo.description;
            res[index].extensions = codecInfo.extensions;
            res[index].signatures = codecInfo.signatures;
            res[index].masks = codecInfo.masks;
            res[index++].version = codecInfo.version;
        }
        return res;
    }
}
