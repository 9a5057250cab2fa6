/*
 * Lists the string keys under which SystemParams writes and reads each of its fields in a
 * PsDictionary, one constant per field.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.systemparams;

/**
 * The class is final and its only constructor is private, so it serves as a holder of constants
 * and cannot be instantiated or extended.
 */
public final class SystemParamsKeys {

    /**
     * Each key is a compile-time constant, so its text is copied into every class that uses it,
     * and changing a value means recompiling those classes too.
     */
    public static final String byteOrder = "ByteOrder";
    public static final String buildTime = "BuildTime";
    public static final String curDisplayList = "CurDisplayList";
    public static final String curFontCache = "CurFontCache";
    public static final String curFormCache = "CurFormCache";
    public static final String curOutlineCache = "CurOutlineCache";
    public static final String curPatternCache = "CurPatternCache";
    public static final String curScreenStorage = "CurScreenStorage";
    public static final String curSourceList = "CurSourceList";
    public static final String curStoredScreenCache = "CurStoredScreenCache";
    public static final String curUPathCache = "CurUPathCache";
    public static final String factoryDefaults = "FactoryDefaults";
    public static final String fontResourceDir = "FontResourceDir";
    public static final String genericResourceDir = "GenericResourceDir";
    public static final String genericResourcePathSep = "GenericResourcePathSep";
    /**
     * The other keys capitalise the first letter of their field name, but this one ends in ID
     * rather than Id.
     */
    public static final String licenseId = "LicenseID";
    public static final String maxDisplayAndSourceList = "MaxDisplayAndSourceList";
    public static final String maxDisplayList = "MaxDisplayList";
    public static final String maxFontCache = "MaxFontCache";
    public static final String maxFormCache = "MaxFormCache";
    public static final String maxImageBuffer = "MaxImageBuffer";
    public static final String maxOutlineCache = "MaxOutlineCache";
    public static final String maxPatternCache = "MaxPatternCache";
    public static final String maxScreenStorage = "MaxScreenStorage";
    public static final String maxSourceList = "MaxSourceList";
    public static final String maxStoredScreenCache = "MaxStoredScreenCache";
    public static final String maxUPathCache = "MaxUPathCache";
    public static final String pageCount = "PageCount";
    public static final String printerName = "PrinterName";
    public static final String realFormat = "RealFormat";
    public static final String revision = "Revision";
    public static final String startJobPassword = "StartJobPassword";
    public static final String startupMode = "StartupMode";
    public static final String systemParamsPassword = "SystemParamsPassword";

    /**
     * Blocks instantiation from outside the class.
     */
    private SystemParamsKeys() {
    }
}
