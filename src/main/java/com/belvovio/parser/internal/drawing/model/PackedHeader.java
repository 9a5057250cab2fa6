/*
 * Header whose signature is fixed and whose version defaults to 2; accept unpacks both values from
 * one int.
 */
package com.belvovio.parser.internal.drawing.model;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public final class PackedHeader extends Node2 {
    //region Fields
    private int Signature = 0xDBC01;
    private int Version;
    //endregion

    //region Properties
    public final int getSignature() {
        return Signature;
    }

    private void setSignature(int value) {
        if (value != 0xDBC01) {
            throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2("value");
        }
        Signature = value;
    }

    public final int getVersion() {
        return Version;
    }

    private void setVersion(int value) {
        Version = value;
    }

    //endregion
    //region Constructors
    public PackedHeader() {
        Version = 2;
    }
    //endregion

    @Override
    public void accept(Object visitor) {
        int value = TypeUtils.castTo(visitor, int.class).intValue();
        // Widening to long and masking with 0xFFFFF000L clears the sign-extended high bits, so the
        // shift gives the top 20 bits as a non-negative value: 0xDBC01002 yields signature 0xDBC01
        // and version 2, and any other top 20 bits throw here, leaving Version unchanged.
        setSignature((int) (((long) (value) & 0xFFFFF000L) >> 12));
        setVersion(value & 0xFFF);
    }
}
