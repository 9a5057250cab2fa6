/*
 * Static front for conformance checks and document-to-image conversions that hands each call to
 * one shared ExternalToolsCaller. The caller is built on first use from ExternalToolsSettings and
 * then kept for the life of the class. The caller type and proxy options must therefore be set
 * before the first call here; later changes to those settings are not picked up.
 */
package com.belvovio.parser.internal.common.api.shared.internal.tools;

import com.belvovio.parser.internal.common.api.shared.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.externaltools.ExternalToolsProxy;
import com.belvovio.parser.internal.c.a.s.internal.externaltools.ExternalToolsValidator;

public class ExternalTools {

    /**
     * Guards creation of toolsCaller so concurrent first calls build only one caller.
     */
    private static Object lock = new Object();
    /**
     * Stays null after a failed build, so the next call tries again.
     */
    private static ExternalToolsCaller toolsCaller = null;

    public static void checkXpsConformance(String inputFilePath) {
        getCaller().checkXpsConformance(inputFilePath);
    }

    public static void checkPdfConformance(String inputFilePath, String level, String logFilePath) {
        getCaller().checkPdfConformance(inputFilePath, level, logFilePath);
    }

    public static void convertPdfToBmp(String inputFilePath, String outputBitmapFilePath, int format, int numberPerPage, int startPageNumber, boolean isMonochrome) {
        getCaller().convertPdfToBmp(inputFilePath, outputBitmapFilePath, format, numberPerPage, startPageNumber, isMonochrome);
    }

    public static void convertSwfToImage(String inputFilePath, String outputImageFilePath, int imageFormat, int zoom, int bitScale) {
        getCaller().convertSwfToImage(inputFilePath, outputImageFilePath, imageFormat, zoom, bitScale);
    }

    public static void convertXpsToImage(String inputFilePath, int quality, String outFilePattern, int numberPerPage, boolean startPageNumber) {
        getCaller().convertXpsToImage(inputFilePath, quality, outFilePattern, numberPerPage, startPageNumber);
    }

    public static boolean checkPptPresentation(String inputFilePath) {
        return getCaller().checkPptPresentation(inputFilePath);
    }

    /**
     * Forces the caller to exist first; only a validator caller takes the base path, and with a
     * proxy caller the value is dropped.
     */
    public static void setBasePath(String basePath) {
        if (toolsCaller == null) {
            getCaller();
        }
        if (toolsCaller instanceof ExternalToolsValidator) {
            ((ExternalToolsValidator) toolsCaller).setBasePath(basePath);
        }
    }

    /**
     * Type 0 builds a validator and type 3 a proxy configured with the proxy options; every other
     * type throws. The null check repeats inside the lock because another thread may have built
     * the caller while this one waited.
     */
    private static ExternalToolsCaller getCaller() {
        if (toolsCaller == null) {
            // Critical area
            synchronized (lock) {
                if (toolsCaller == null) // Double-checked
                {
                    switch (ExternalToolsSettings.getCallerType()) {
                        case 0:
                            toolsCaller = new ExternalToolsValidator();
                            break;
                        case 3:
                            toolsCaller = new ExternalToolsProxy(ExternalToolsSettings.getProxyOptions());
                            break;
                        default:
                            throw new ArgumentOutOfRangeException("Unsupported external tools caller type");
                    }
                }
            }
        }
        return toolsCaller;
    }
}
