package com.belvovio.parser.internal.vendor.barcode.recognition.internal.detection;

import com.belvovio.parser.internal.components.imaging.recognition.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.components.imaging.recognition.internal.geometry.BitMatrix;

public abstract class Stage {
    private float value;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public abstract ObjectList<BitMatrix> process(DetectionParams data, AbortCheck abortCheck);
}
