/*
 * Holds a fixed set of system parameter values and converts them to and from a PsDictionary keyed
 * by the strings in SystemParamsKeys. toDictionary builds a fresh dictionary holding every field.
 * fromDictionary updates fields one key at a time through readProperty, which calls a field's
 * callback only when the key is present and its value passes the type check. Fields missing from
 * the dictionary or stored under the wrong type keep whatever value they had, so a new instance
 * reports false, zero and null until filled.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.systemparams;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.PsDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.Callback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;

public class SystemParams {

    /**
     * Flags and counters default to false and zero, and the string fields to null, until
     * fromDictionary assigns them.
     */
    private boolean byteOrder;
    private int buildTime;
    private int curDisplayList;
    private int curFontCache;
    private int curFormCache;
    private int curOutlineCache;
    private int curPatternCache;
    private int curScreenStorage;
    private int curSourceList;
    private int curStoredScreenCache;
    private int curUPathCache;
    private boolean factoryDefaults;
    private String fontResourceDir;
    private String genericResourceDir;
    private String genericResourcePathSep;
    private String licenseId;
    private int maxDisplayAndSourceList;
    private int maxDisplayList;
    private int maxFontCache;
    private int maxFormCache;
    private int maxImageBuffer;
    private int maxOutlineCache;
    private int maxPatternCache;
    private int maxScreenStorage;
    private int maxSourceList;
    private int maxStoredScreenCache;
    private int maxUPathCache;
    private int pageCount;
    private String printerName;
    private String realFormat;
    private int revision;
    private String startJobPassword;
    private int startupMode;
    private String systemParamsPassword;

    /**
     * Writes all 34 fields under their keys into a new dictionary on every call, so changes to the
     * result never reach this object; string fields are passed even when still null.
     */
    public final PsDictionary toDictionary() {
        PsDictionary dictionary = new PsDictionary();
        dictionary.set(SystemParamsKeys.byteOrder, byteOrder);
        dictionary.set(SystemParamsKeys.buildTime, buildTime);
        dictionary.set(SystemParamsKeys.curDisplayList, curDisplayList);
        dictionary.set(SystemParamsKeys.curFontCache, curFontCache);
        dictionary.set(SystemParamsKeys.curFormCache, curFormCache);
        dictionary.set(SystemParamsKeys.curOutlineCache, curOutlineCache);
        dictionary.set(SystemParamsKeys.curPatternCache, curPatternCache);
        dictionary.set(SystemParamsKeys.curScreenStorage, curScreenStorage);
        dictionary.set(SystemParamsKeys.curSourceList, curSourceList);
        dictionary.set(SystemParamsKeys.curStoredScreenCache, curStoredScreenCache);
        dictionary.set(SystemParamsKeys.curUPathCache, curUPathCache);
        dictionary.set(SystemParamsKeys.factoryDefaults, factoryDefaults);
        // String fields are passed as they are, and fromDictionary reads these keys back only when
        // the stored value passes the String check.
        dictionary.set(SystemParamsKeys.fontResourceDir, fontResourceDir);
        dictionary.set(SystemParamsKeys.genericResourceDir, genericResourceDir);
        dictionary.set(SystemParamsKeys.genericResourcePathSep, genericResourcePathSep);
        dictionary.set(SystemParamsKeys.licenseId, licenseId);
        dictionary.set(SystemParamsKeys.maxDisplayAndSourceList, maxDisplayAndSourceList);
        dictionary.set(SystemParamsKeys.maxDisplayList, maxDisplayList);
        dictionary.set(SystemParamsKeys.maxFontCache, maxFontCache);
        dictionary.set(SystemParamsKeys.maxFormCache, maxFormCache);
        dictionary.set(SystemParamsKeys.maxImageBuffer, maxImageBuffer);
        dictionary.set(SystemParamsKeys.maxOutlineCache, maxOutlineCache);
        dictionary.set(SystemParamsKeys.maxPatternCache, maxPatternCache);
        dictionary.set(SystemParamsKeys.maxScreenStorage, maxScreenStorage);
        dictionary.set(SystemParamsKeys.maxSourceList, maxSourceList);
        dictionary.set(SystemParamsKeys.maxStoredScreenCache, maxStoredScreenCache);
        dictionary.set(SystemParamsKeys.maxUPathCache, maxUPathCache);
        dictionary.set(SystemParamsKeys.pageCount, pageCount);
        dictionary.set(SystemParamsKeys.printerName, printerName);
        dictionary.set(SystemParamsKeys.realFormat, realFormat);
        dictionary.set(SystemParamsKeys.revision, revision);
        dictionary.set(SystemParamsKeys.startJobPassword, startJobPassword);
        dictionary.set(SystemParamsKeys.startupMode, startupMode);
        dictionary.set(SystemParamsKeys.systemParamsPassword, systemParamsPassword);
        return dictionary;
    }

    /**
     * A null dictionary is rejected before any field changes. After that each key is read on its
     * own, so one missing or mistyped entry does not stop the rest, and the order of the reads
     * does not affect the result.
     */
    public final void fromDictionary(final PsDictionary dictionary) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }

        // Inside the anonymous callbacks, this refers to the callback, so the outer instance is
        // captured as a final local to reach its private fields.
        final SystemParams self = this;

        // A value stored under ByteOrder that is not a Boolean, such as an Integer, is skipped and
        // byteOrder keeps its old value.
        readProperty(Boolean.class, dictionary, SystemParamsKeys.byteOrder, new Callback<Boolean>() {
            @Override
            public void accept(Boolean value) {
                self.byteOrder = value;
            }
        });

        // Integer keys accept only values that pass the Integer check, so a number stored as
        // another type is skipped rather than converted.
        readProperty(Integer.class, dictionary, SystemParamsKeys.buildTime, new Callback<Integer>() {
            @Override
            public void accept(Integer value) {
                self.buildTime = value;
            }
        });

        // The cur* counters are read one per key in the same manner, and each callback writes only
        // its own field.
        readProperty(Integer.class, dictionary, SystemParamsKeys.curDisplayList, new Callback<Integer>() {
            @Override
            public void accept(Integer value) {
                self.curDisplayList = value;
            }
        });

        readProperty(Integer.class, dictionary, SystemParamsKeys.curFontCache, new Callback<Integer>() {
            @Override
            public void accept(Integer value) {
                self.curFontCache = value;
            }
        });

        readProperty(Integer.class, dictionary, SystemParamsKeys.curFormCache, new Callback<Integer>() {
            @Override
            public void accept(Integer value) {
                self.curFormCache = value;
            }
        });

        readProperty(Integer.class, dictionary, SystemParamsKeys.curOutlineCache, new Callback<Integer>() {
            @Override
            public void accept(Integer value) {
                self.curOutlineCache = value;
            }
        });

        readProperty(Integer.class, dictionary, SystemParamsKeys.curPatternCache, new Callback<Integer>() {
            @Override
            public void accept(Integer value) {
                self.curPatternCache = value;
            }
        });

        readProperty(Integer.class, dictionary, SystemParamsKeys.curScreenStorage, new Callback<Integer>() {
            @Override
            public void accept(Integer value) {
                self.curScreenStorage = value;
            }
        });

        readProperty(Integer.class, dictionary, SystemParamsKeys.curSourceList, new Callback<Integer>() {
            @Override
            public void accept(Integer value) {
                self.curSourceList = value;
            }
        });

        readProperty(Integer.class, dictionary, SystemParamsKeys.curStoredScreenCache, new Callback<Integer>() {
            @Override
            public void accept(Integer value) {
                self.curStoredScreenCache = value;
            }
        });

        readProperty(Integer.class, dictionary, SystemParamsKeys.curUPathCache, new Callback<Integer>() {
            @Override
            public void accept(Integer value) {
                self.curUPathCache = value;
            }
        });

        // Like byteOrder, factoryDefaults is set only from a Boolean value.
        readProperty(Boolean.class, dictionary, SystemParamsKeys.factoryDefaults, new Callback<Boolean>() {
            @Override
            public void accept(Boolean value) {
                self.factoryDefaults = value;
            }
        });

        // The string keys from fontResourceDir through licenseId, and later printerName,
        // realFormat and both passwords, take the value only when it passes the String check.
        readProperty(String.class, dictionary, SystemParamsKeys.fontResourceDir, new Callback<String>() {
            @Override
            public void accept(String value) {
                self.fontResourceDir = value;
            }
        });

        readProperty(String.class, dictionary, SystemParamsKeys.genericResourceDir, new Callback<String>() {
            @Override
            public void accept(String value) {
                self.genericResourceDir = value;
            }
        });

        readProperty(String.class, dictionary, SystemParamsKeys.genericResourcePathSep, new Callback<String>() {
            @Override
            public void accept(String value) {
                self.genericResourcePathSep = value;
            }
        });

        // The field licenseId is read from the key spelled LicenseID in SystemParamsKeys.
        readProperty(String.class, dictionary, SystemParamsKeys.licenseId, new Callback<String>() {
            @Override
            public void accept(String value) {
                self.licenseId = value;
            }
        });

        // Every max* limit below is read the same way and is not compared with its cur*
        // counterpart, so a limit below the current value is stored as given.
        readProperty(Integer.class, dictionary, SystemParamsKeys.maxDisplayAndSourceList, new Callback<Integer>() {
            @Override
            public void accept(Integer value) {
                self.maxDisplayAndSourceList = value;
            }
        });

        readProperty(Integer.class, dictionary, SystemParamsKeys.maxDisplayList, new Callback<Integer>() {
            @Override
            public void accept(Integer value) {
                self.maxDisplayList = value;
            }
        });

        readProperty(Integer.class, dictionary, SystemParamsKeys.maxFontCache, new Callback<Integer>() {
            @Override
            public void accept(Integer value) {
                self.maxFontCache = value;
            }
        });

        readProperty(Integer.class, dictionary, SystemParamsKeys.maxFormCache, new Callback<Integer>() {
            @Override
            public void accept(Integer value) {
                self.maxFormCache = value;
            }
        });

        // maxImageBuffer has no cur* partner among these fields and is read like the other limits.
        readProperty(Integer.class, dictionary, SystemParamsKeys.maxImageBuffer, new Callback<Integer>() {
            @Override
            public void accept(Integer value) {
                self.maxImageBuffer = value;
            }
        });

        readProperty(Integer.class, dictionary, SystemParamsKeys.maxOutlineCache, new Callback<Integer>() {
            @Override
            public void accept(Integer value) {
                self.maxOutlineCache = value;
            }
        });

        readProperty(Integer.class, dictionary, SystemParamsKeys.maxPatternCache, new Callback<Integer>() {
            @Override
            public void accept(Integer value) {
                self.maxPatternCache = value;
            }
        });

        readProperty(Integer.class, dictionary, SystemParamsKeys.maxScreenStorage, new Callback<Integer>() {
            @Override
            public void accept(Integer value) {
                self.maxScreenStorage = value;
            }
        });

        readProperty(Integer.class, dictionary, SystemParamsKeys.maxSourceList, new Callback<Integer>() {
            @Override
            public void accept(Integer value) {
                self.maxSourceList = value;
            }
        });

        readProperty(Integer.class, dictionary, SystemParamsKeys.maxStoredScreenCache, new Callback<Integer>() {
            @Override
            public void accept(Integer value) {
                self.maxStoredScreenCache = value;
            }
        });

        readProperty(Integer.class, dictionary, SystemParamsKeys.maxUPathCache, new Callback<Integer>() {
            @Override
            public void accept(Integer value) {
                self.maxUPathCache = value;
            }
        });

        // pageCount is copied as given; no range check is applied, so zero or negative values pass
        // through.
        readProperty(Integer.class, dictionary, SystemParamsKeys.pageCount, new Callback<Integer>() {
            @Override
            public void accept(Integer value) {
                self.pageCount = value;
            }
        });

        // Only the type of the value is checked here, not its content or length.
        readProperty(String.class, dictionary, SystemParamsKeys.printerName, new Callback<String>() {
            @Override
            public void accept(String value) {
                self.printerName = value;
            }
        });

        readProperty(String.class, dictionary, SystemParamsKeys.realFormat, new Callback<String>() {
            @Override
            public void accept(String value) {
                self.realFormat = value;
            }
        });

        // revision is read like the other Integer keys and may hold any int.
        readProperty(Integer.class, dictionary, SystemParamsKeys.revision, new Callback<Integer>() {
            @Override
            public void accept(Integer value) {
                self.revision = value;
            }
        });

        // Both password fields are assigned in the same way as any other string and are written
        // back out by toDictionary.
        readProperty(String.class, dictionary, SystemParamsKeys.startJobPassword, new Callback<String>() {
            @Override
            public void accept(String value) {
                self.startJobPassword = value;
            }
        });

        // startupMode takes any Integer value, with no check against a set of modes.
        readProperty(Integer.class, dictionary, SystemParamsKeys.startupMode, new Callback<Integer>() {
            @Override
            public void accept(Integer value) {
                self.startupMode = value;
            }
        });

        // This is the last read, and no validation across fields runs once all keys have been
        // read.
        readProperty(String.class, dictionary, SystemParamsKeys.systemParamsPassword, new Callback<String>() {
            @Override
            public void accept(String value) {
                self.systemParamsPassword = value;
            }
        });
    }

    /**
     * Looks up the key through the out-parameter form of tryGetValue and calls the callback only
     * when the lookup succeeds and the value passes the type check; the && keeps the type check
     * from running after a failed lookup.
     */
    private static <T> void readProperty(Class<T> clazz, PsDictionary dictionary, String key, Callback<T> callback) {
        // A one-element array acts as the out parameter that tryGetValue fills.
        Object[] reference = new Object[]{ null };
        if (dictionary.tryGetValue(key, reference) && TypeUtils.isInstanceOf(reference[0], clazz)) {
            // Under erasure this cast checks nothing at run time; the real cast to Integer,
            // Boolean or String happens when the anonymous callback's typed accept receives the
            // value.
            T value = (T)reference[0];
            callback.accept(value);
        }
    }
}
