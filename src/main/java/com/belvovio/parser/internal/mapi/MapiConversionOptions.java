/*
 * Holds the settings for converting a message to MAPI form: a format code, several preserve and
 * compression switches, a forced RTF body switch for appointments, and two progress-handler slots.
 * Both constructors set the same defaults for dates and appointments and differ only in the format
 * code. The static getASCIIFormat and getUnicodeFormat factories simply call the one-argument
 * constructor with 0 and 1. copyOptions gives a separate object, so later setter calls on one
 * instance do not reach the other.
 */
package com.belvovio.parser.internal.mapi;

public class MapiConversionOptions {
    /**
     * Format code. getASCIIFormat asks for 0 and getUnicodeFormat asks for 1, but no value is
     * checked here, so setFormat accepts any int.
     */
    private int format;
    private boolean preserveSignature;
    private boolean useBodyCompression;
    private boolean preserveOriginalDates;
    private boolean preserveEmptyDates;
    private boolean preserveOriginalAddresses;
    private boolean preserveEmbeddedMessageFormat;
    /**
     * Progress hook reachable only through the package-private getter and setter, unlike
     * customProgressHandler, which has public accessors.
     */
    private ProgressEventHandlerInfo progressHandlerInfo;
    private boolean forcedRtfBodyForAppointment;
    private ConversionProgressEventHandler customProgressHandler;

    /**
     * Defaults are: original dates kept, empty dates not kept, RTF body forced for appointments,
     * and format 0. Every other boolean starts false and both handlers start null.
     */
    public MapiConversionOptions() {
        this.preserveOriginalDates = true;
        this.preserveEmptyDates = false;
        this.forcedRtfBodyForAppointment = true;
        this.format = 0;
    }

    public MapiConversionOptions(int format) {
        this.preserveOriginalDates = true;
        this.preserveEmptyDates = false;
        this.forcedRtfBodyForAppointment = true;
        this.format = format;
    }

    public final ConversionProgressEventHandler getCustomProgressHandler() {
        return this.customProgressHandler;
    }

    public final void setCustomProgressHandler(ConversionProgressEventHandler value) {
        this.customProgressHandler = value;
    }

    public final int getFormat() {
        return this.format;
    }

    public final void setFormat(int value) {
        this.format = value;
    }

    public final boolean getPreserveSignature() {
        return this.preserveSignature;
    }

    public final void setPreserveSignature(boolean value) {
        this.preserveSignature = value;
    }

    public final boolean getUseBodyCompression() {
        return this.useBodyCompression;
    }

    public final void setUseBodyCompression(boolean value) {
        this.useBodyCompression = value;
    }

    public final boolean getPreserveOriginalDates() {
        return this.preserveOriginalDates;
    }

    public final void setPreserveOriginalDates(boolean value) {
        this.preserveOriginalDates = value;
    }

    public final boolean getPreserveEmptyDates() {
        return this.preserveEmptyDates;
    }

    public final void setPreserveEmptyDates(boolean value) {
        this.preserveEmptyDates = value;
    }

    public final boolean getPreserveOriginalAddresses() {
        return this.preserveOriginalAddresses;
    }

    public final void setPreserveOriginalAddresses(boolean value) {
        this.preserveOriginalAddresses = value;
    }

    public final boolean getPreserveEmbeddedMessageFormat() {
        return this.preserveEmbeddedMessageFormat;
    }

    public final void setPreserveEmbeddedMessageFormat(boolean value) {
        this.preserveEmbeddedMessageFormat = value;
    }

    public static MapiConversionOptions getASCIIFormat() {
        return new MapiConversionOptions(0);
    }

    public static MapiConversionOptions getUnicodeFormat() {
        return new MapiConversionOptions(1);
    }

    public final boolean getForcedRtfBodyForAppointment() {
        return this.forcedRtfBodyForAppointment;
    }

    public final void setForcedRtfBodyForAppointment(boolean value) {
        this.forcedRtfBodyForAppointment = value;
    }

    /**
     * Starts from the no-arg constructor. The six fields assigned here take this object's values,
     * while preserveEmptyDates, forcedRtfBodyForAppointment and both handlers keep that
     * constructor's values (false, true, null, null).
     */
    final MapiConversionOptions copyOptions() {
        MapiConversionOptions copy = new MapiConversionOptions();
        copy.format = this.format;
        copy.preserveSignature = this.preserveSignature;
        copy.useBodyCompression = this.useBodyCompression;
        copy.preserveOriginalDates = this.preserveOriginalDates;
        copy.preserveOriginalAddresses = this.preserveOriginalAddresses;
        copy.preserveEmbeddedMessageFormat = this.preserveEmbeddedMessageFormat;
        return copy;
    }

    final ProgressEventHandlerInfo getProgressHandlerInfo() {
        return this.progressHandlerInfo;
    }

    final void setProgressHandlerInfo(ProgressEventHandlerInfo progressInfo) {
        this.progressHandlerInfo = progressInfo;
    }
}
