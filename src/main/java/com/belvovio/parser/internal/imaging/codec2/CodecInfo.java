/*
 * Holds the description of one image codec: MIME type, extension, description, flags, names,
 * header signature and mask byte arrays, priority, and two parameter objects. Two static factories
 * turn the registry maps into arrays. cloneAllCodecs calls clone on each entry, while
 * getDefaultCodecs builds new instances and copies each field reference by hand. The remaining
 * methods are plain accessors and store or return fields without copying them.
 */
package com.belvovio.parser.internal.imaging.codec2;

import com.belvovio.parser.internal.common.api.imaging.internal.codecs.CodecRegistry;
import com.belvovio.parser.internal.common.api.imaging.internal.util.DateFormatter;

import java.util.Collection;
import java.util.HashMap;

public final class CodecInfo implements Cloneable {
    /**
     * Created once per instance. copyEncoderParamsTo passes this same object to the argument's
     * copyTo, so the reference is kept, but getDefaultCodecs replaces it with another instance's
     * object.
     */
    private DateFormatter encoderParams = new DateFormatter();
    private String mimeType;
    private String extension;
    private String formatDescription;
    private int flags;
    private String codecName;
    private DateFormatter decoderParams = new DateFormatter();
    private String displayName;
    private byte[][] headerSignatures;
    private byte[][] headerMasks;
    private int priority;

    public CodecInfo() {
    }

    /**
     * Object.clone gives a shallow copy, so the returned entries share arrays and parameter
     * objects with the registry's entries. The array order follows HashMap iteration order, which
     * is not fixed.
     */
    public static CodecInfo[] cloneAllCodecs() {
        HashMap map = CodecRegistry.getCodecMap();
        CodecInfo[] codecs = new CodecInfo[map.size()];
        int index = 0;

        for (CodecInfo codec : (Collection<CodecInfo>) map.values()) {
            try {
                codecs[index++] = (CodecInfo) codec.clone();
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        }

        return codecs;
    }

    /**
     * Builds new instances instead of cloning, but every field is assigned by reference. Header
     * arrays and parameter objects are therefore shared with the default map's entries.
     */
    public static CodecInfo[] getDefaultCodecs() {
        HashMap map = CodecRegistry.getDefaultCodecMap();
        CodecInfo[] codecs = new CodecInfo[map.size()];
        int index = 0;

        for (CodecInfo codec : (Collection<CodecInfo>) map.values()) {
            codecs[index] = new CodecInfo();
            codecs[index].encoderParams = codec.encoderParams;
            codecs[index].decoderParams = codec.decoderParams;
            codecs[index].mimeType = codec.mimeType;
            codecs[index].extension = codec.extension;
            codecs[index].flags = codec.flags;
            codecs[index].formatDescription = codec.formatDescription;
            codecs[index].codecName = codec.codecName;
            codecs[index].displayName = codec.displayName;
            codecs[index].headerSignatures = codec.headerSignatures;
            codecs[index].headerMasks = codec.headerMasks;
            // The index moves forward only after the last field of the current entry is set, so
            // all assignments in one pass write to the same element.
            codecs[index++].priority = codec.priority;
        }

        return codecs;
    }

    public DateFormatter getEncoderParams() {
        return this.encoderParams;
    }

    /**
     * The argument's copyTo receives this object's existing encoderParams, so the field keeps the
     * same object.
     */
    public void copyEncoderParamsTo(DateFormatter source) {
        source.copyTo(this.encoderParams);
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getFormatDescription() {
        return this.formatDescription;
    }

    public void setFormatDescription(String formatDescription) {
        this.formatDescription = formatDescription;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getCodecName() {
        return this.codecName;
    }

    public void setCodecName(String codecName) {
        this.codecName = codecName;
    }

    public DateFormatter getDecoderParams() {
        return this.decoderParams;
    }

    /**
     * Works like copyEncoderParamsTo and keeps the same decoderParams object.
     */
    public void copyDecoderParamsTo(DateFormatter source) {
        source.copyTo(this.decoderParams);
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public byte[][] getHeaderSignatures() {
        return this.headerSignatures;
    }

    public void setHeaderSignatures(byte[][] headerSignatures) {
        this.headerSignatures = headerSignatures;
    }

    public byte[][] getHeaderMasks() {
        return this.headerMasks;
    }

    public void setHeaderMasks(byte[][] headerMasks) {
        this.headerMasks = headerMasks;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getExtension() {
        return this.extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
