/*
 * Bundles the image being written, its TIFF compression code and its encoder parameters, so
 * TiffSaver can hand one object from the first-frame step to the later frame and flush steps.
 * Copies are shallow: copyTo shares the image and parameter references, so rewriting an entry of
 * the parameter array through one copy is seen through the other. Equality compares the image and
 * parameters through AnnotationTypes.areEqual and the compression by value.
 */
package com.belvovio.parser.internal.imaging3;

import com.belvovio.parser.internal.core.api.net.internal.graphics2.Image2;
import com.belvovio.parser.internal.metafile.render.EncoderParameters;
import com.belvovio.parser.internal.core.api.net.internal.structs.ValueStruct;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;

/**
 * Contains TIFF frame image for save operation.
 */
public class TiffFrame2 extends ValueStruct {
    private Image2 image;
    private int compression;
    private EncoderParameters encoderParams;

    public TiffFrame2() {
    }


    public Image2 getImage() {
        return image;
    }

    public void setImage(Image2 value) {
        image = value;
    }


    public int getCompression() {
        return compression;
    }

    public void setCompression(int value) {
        compression = value;
    }


    public EncoderParameters getEncoderParams() {
        return encoderParams;
    }

    public void setEncoderParams(EncoderParameters value) {
        encoderParams = value;
    }

    public void copyTo(TiffFrame2 target) {
        target.image = image;
        target.compression = compression;
        target.encoderParams = encoderParams;
    }

    public TiffFrame2 copy() {
        TiffFrame2 target = new TiffFrame2();
        this.copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean isEqualTo(TiffFrame2 other) {
        return AnnotationTypes.areEqual(other.image, this.image) && other.compression == this.compression && AnnotationTypes.areEqual(other.encoderParams, this.encoderParams);
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument fails here with an AssertionError before the
        // null check below can return false.
        assert obj != null;
        if (AnnotationTypes.referenceEquals(null, obj)) return false;
        if (AnnotationTypes.referenceEquals(this, obj)) return true;

        if (!(obj instanceof TiffFrame2)) return false;
        return this.isEqualTo((TiffFrame2) obj);
    }

    public static boolean areEqual(TiffFrame2 left, TiffFrame2 right) {
        // Calls equals on the left argument, so a null left throws NullPointerException while a
        // null right goes through equals.
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // Casts without a check, so a target that is not a TiffFrame2 throws ClassCastException.
        this.copyTo((TiffFrame2) target);
    }
}
