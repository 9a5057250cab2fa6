/*
 * Sample model for plain precision-bit values: height is 2^precision, width is its all-ones mask,
 * predict adds modulo height and signExtend reads the low precision bits as a signed number.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class DirectCodingModel extends CoderBase {

    public DirectCodingModel(int precision) {
        this.setComponents(0);
        this.setSamplingX(precision);
        this.setPrecision(precision);
        this.setHeight(1 << this.getSamplingX());
        this.setWidth(this.getHeight() - 1);
        this.setSamplingY(2 * (precision + MathHelper.max(8, precision)));
        this.setStride(64);
    }

    @Override
    public int decode(int value) {
        return this.signExtend(value);
    }

    @Override
    public boolean isValid(int value, int bits) {
        return value == bits;
    }

    public int signExtend(int value) {
        return (value << (32 - this.getSamplingX())) >> (32 - this.getSamplingX());
    }

    @Override
    public int predict(int value, int sign) {
        return this.getWidth() & (value + sign);
    }

    @Override
    public int encode(int value) {
        // Out-of-range values are clamped: with precision 8, 300 becomes 255 and -5 becomes 0,
        // since ~(value >> 31) is 0 for negatives and all ones otherwise.
        if ((value & this.getWidth()) == value) {
            return value;
        }

        return ~(value >> 31) & this.getWidth();
    }
}
