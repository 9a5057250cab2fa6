/*
 * Static helpers that load embedded resources and files into streams and list font files under the
 * fonts directory taken from WINDIR. They also map the platform id to a category and switch the
 * current culture. Resource and URI loads are copied fully into memory streams. Each culture
 * helper sets both the manager's current culture and the thread culture. restoreCulture returns to
 * the culture captured when the class was first initialized, so a call to useNzCulture or
 * setCulture should be paired with it.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ToolMethod;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.DateStringValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.FileNameUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ArgumentValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.UriUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fontfiles.FontFileEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.loading.ImageLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.loading.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.FontNames;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.generic.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.threading.CultureManager;

import java.io.IOException;
import java.io.InputStream;

public final class FontResources
{
    /**
     * Captured once, at class initialization, not at each restoreCulture call.
     */
    private static final CultureInfo2 ORIGINAL_CULTURE = CultureManager.getInstance().getCurrent();
    private static final CultureInfo2 NZ_CULTURE = new CultureInfo2("en-nz");

    public static DataStream loadResource(String path)
    {
        // Resolved through ToolMethod's class, so a path without a leading slash is relative to
        // that class's package.
        final InputStream stream = ToolMethod.class.getResourceAsStream(path);
        if (stream == null)
        {
            throw new InvalidOperationException(StringUtils.format("Cannot find resource \'{0}\'.", new Object[]{path}));
        }
        MemoryStream2 result = null;
        try
        {
            result = MemoryStream2.fromInputStream(stream);
        }
        catch (IOException e)
        {

        }
        // A null result raises the same "Cannot find resource" error as a missing resource.
        if (result == null)
        {
            throw new InvalidOperationException(StringUtils.format("Cannot find resource \'{0}\'.", new Object[]{path}));
        }
        return result;
    }

    public static DataStream openFile(String path)
    {
        final boolean result = UriUtils.isUri(path);
        if (result)
        {
            // A URI path is decoded through the image loader and its stream is copied into memory.
            // The source stream is disposed even if the copy throws.
            final ImageSource source = ImageLoader.fromPath(path).decode();
            final MemoryStream2 ms = new MemoryStream2();
            DataStream stream = source.getStream();
            try
            {
                ArgumentValidator.copyStream(stream, ms);
            }
            finally
            {
                if (stream != null)
                {
                    stream.dispose();
                }
            }
            // Rewinds so the caller reads from the first copied byte.
            ms.setPosition(0);
            return ms;
        }
        // A path that is not a URI is opened directly.
        return DateStringValidator.openStream(path);
    }

    public static int getOsCategory()
    {
        // Ids 0 to 3 give 0, id 6 gives 2, and every other id gives 1. For example, id 4 gives 1.
        switch (FontNames.getPlatform().getId())
        {
            case 0:
            case 1:
            case 2:
            case 3:
                return 0;
            case 6:
                return 2;
            default:
                return 1;
        }
    }

    public static void collectFontPaths(BrowsingContext<String, String> context)
    {
        final String fontsDirectory = FontResources.getFontsDirectory();
        // With no fonts directory, nothing is added to the context.
        if (!(ArgumentValidator.isNotEmpty(fontsDirectory)))
        {
            return;
        }
        try
        {
            final FontFileEnumerator enumerator = new FontFileEnumerator();
            for (String fontFile : enumerator.enumerate())
            {
                String scope = fontFile;
                // A relative file name is joined to the fonts directory. An absolute one is kept
                // as it is.
                if (!FileNameUtils.isAbsolute(scope))
                {
                    scope = UriUtils.combine(new String[]{fontsDirectory, scope});
                }
                // Each path is stored as both the key and the value.
                context.set_Item(scope, scope);
            }
        }
        catch (SecurityException se)
        {
        }
    }

    public static String getFontsDirectory()
    {
        try
        {
            // The result is the WINDIR value joined with "Fonts". A SecurityException falls
            // through to the empty string, and collectFontPaths then skips enumeration.
            final String windowsFolder = FontNames.getEnvironmentVariable("WINDIR");
            return UriUtils.combine(new String[]{windowsFolder, "Fonts"});
        }
        catch (SecurityException se)
        {
        }
        return StringUtils.EMPTY;
    }

    public static int getSystemValue()
    {
        return ((FontNames.getVersionCode()));
    }

    public static void setCulture(String value)
    {
        // Builds a culture from the given name and applies it to both the manager and the current
        // thread.
        final CultureInfo2 culture = new CultureInfo2(value);
        CultureManager manager = CultureManager.getInstance();
        manager.setCurrent(culture);
        manager.setThreadCulture(culture);
    }

    public static String getCultureName()
    {
        return CultureManager.getInstance().getCurrent().getName();
    }

    public static void useNzCulture()
    {
        CultureManager manager = CultureManager.getInstance();
        // Switches to the cached "en-nz" culture. restoreCulture reverts to the culture captured
        // at class load.
        manager.setCurrent(NZ_CULTURE);
        manager.setThreadCulture(NZ_CULTURE);
    }

    public static void restoreCulture()
    {
        CultureManager manager = CultureManager.getInstance();
        manager.setCurrent(ORIGINAL_CULTURE);
        manager.setThreadCulture(ORIGINAL_CULTURE);
    }

    public static String resolveFontName(String name)
    {
        return DateStringValidator.normalizeName(name);
    }

    private FontResources()
    {
    }
}
