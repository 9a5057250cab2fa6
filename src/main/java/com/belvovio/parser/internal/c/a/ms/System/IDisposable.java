package com.belvovio.parser.internal.c.a.ms.System;

/**
 * System.IDisposable: releases what an object holds.
 */
public interface IDisposable {

    /**
     * Bitmap, BinaryReader and FileStream accept a second call, which does nothing.
     */
    void dispose();
}
