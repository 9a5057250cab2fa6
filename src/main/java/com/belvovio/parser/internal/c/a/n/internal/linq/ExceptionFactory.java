/*
 * Central factory for the parser's exception types; callers throw the returned object themselves,
 * as BinaryIo does. Most types are built reflectively through Reflection.createInstance, passing
 * the message as the only argument, or no argument for the plain corrupted-file case. The
 * unsupported file format exception is built through an explicit (String, int) constructor lookup.
 * The unsupported save format exception is constructed directly.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.export.html.FileCorruptedException;
import com.belvovio.parser.internal.export.html.IncorrectDocumentStructureException;
import com.belvovio.parser.internal.export.html.IncorrectPasswordException;
import com.belvovio.parser.internal.export.html.UnsupportedFileFormatException;
import com.belvovio.parser.internal.export.html.UnsupportedSaveFormatException;

import java.lang.reflect.Constructor;

public class ExceptionFactory {
    public static IncorrectDocumentStructureException createIncorrectStructureException(String message) {
        return (IncorrectDocumentStructureException) Reflection.createInstance(IncorrectDocumentStructureException.class, new Object[]{message});
    }

    public static FileCorruptedException createFileCorruptedException() {
        return (FileCorruptedException) Reflection.createInstance(FileCorruptedException.class, new Object[0]);
    }

    public static FileCorruptedException createFileCorruptedExceptionWithMessage(String message) {
        return (FileCorruptedException) Reflection.createInstance(FileCorruptedException.class, new Object[]{message});
    }

    public static IncorrectPasswordException createIncorrectPasswordException(String message) {
        return (IncorrectPasswordException) Reflection.createInstance(IncorrectPasswordException.class, new Object[]{message});
    }

    /**
     * Looks up the constructor taking a String and a primitive int, so the detected format is
     * passed unboxed to that signature. Any reflective failure, including an exception thrown
     * inside the constructor, is rethrown wrapped in RuntimeException instead of being returned.
     */
    public static UnsupportedFileFormatException createUnsupportedFileFormatException(String message, int detectedFormat) {
        Constructor constructor = Reflection.findConstructor(UnsupportedFileFormatException.class, new Class[]{String.class, int.class});
        try {
            return (UnsupportedFileFormatException) constructor.newInstance(message, detectedFormat);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Passes 0 as the detected format.
     */
    public static UnsupportedFileFormatException createUnsupportedFileFormatExceptionForName(String message) {
        return createUnsupportedFileFormatException(message, 0);
    }

    public static UnsupportedSaveFormatException createUnsupportedSaveFormatException(String format) {
        return new UnsupportedSaveFormatException(format);
    }

}
