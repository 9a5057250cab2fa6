package com.belvovio.parser.internal.drawing5;

/**
 * Stand-in for the presentation engine's information about a presentation file, read without
 * loading its slides.
 */
public interface IPresentationInfo {
    /**
     * The engine's load format code: 1 PPT, 3 PPTX, 4 PPSX, 5 ODP, 6 POTX, 7 PPTM, 8 PPSM, 9 POTM,
     * 10 OTP, 255 unknown.
     */
    int getLoadFormat();

    boolean isEncrypted();

    IDocumentProperties readDocumentProperties();
}
