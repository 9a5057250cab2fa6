/*
 * Lists the directories to search for font files on the running platform. getDirectories picks a
 * branch from PlatformKind: a fixed list on Mac OS, the WINDIR Fonts folder on Windows, and
 * otherwise the dir entries of the fontconfig files that exist. If those files yield nothing, it
 * uses the unixFontDirs entries that exist as directories. Read failures are logged through Debug
 * and skipped rather than thrown, so on other systems the result can be an empty array.
 */
package com.belvovio.parser.internal.text.util;

import com.belvovio.parser.internal.core.port.runtime.Collections.Generic.List;
import com.belvovio.parser.internal.core.port.runtime.Collections.IDictionary;
import com.belvovio.parser.internal.core.port.runtime.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.port.runtime.internal.io.FileHelper;
import com.belvovio.parser.internal.core.port.runtime.internal.io.FileUtils;
import com.belvovio.parser.internal.core.port.runtime.internal.io.PathUtil;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.port.runtime.ms.System.IDisposable;
import com.belvovio.parser.internal.core.port.runtime.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.core.port.runtime.ms.System.Xml.XmlElement;
import com.belvovio.parser.internal.core.port.runtime.ms.System.Environment;
import com.belvovio.parser.internal.core.port.runtime.ms.System.StringHelper;

import java.io.File;
import java.util.Iterator;

public class FontDirectories implements FontLocator
{
	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static FontLocator instance;
	/**
	 * Used only when no fontconfig file yields a dir entry. Each path is kept only if it exists as
	 * a directory when it is checked. The home-based entry is resolved when the instance is built.
	 */
	protected final String[] unixFontDirs = new String[] { "/usr/share/fonts", 
                                                               PathUtil.combine(System.getProperty("user.home"), ".fonts"), 
                                                               "/usr/local/share/fonts", 
                                                               "/usr/X11R6/lib/X11/fonts", 
                                                               "/usr/openwin/lib/X11/fonts", 
                                                               "/opt/kde3/share/fonts", 
                                                               "/usr/share/X11/fonts", 
                                                               "/run/current-system/sw/share/X11-fonts" };
	
	private FontDirectories()
	{
		
	}

	public static FontLocator getInstance()
	{
		if (instance == null)
			instance = new FontDirectories();
		return instance;
	}

    @Override
    public final String[] getDirectories()
    {
        // The codes come from PlatformKind.getPlatformKind: 0 for Windows, 2 for Mac OS and 1 for
        // any other system.
        switch (PlatformKind.getPlatformKind())
        {
            case 0: // Windows
            return new String[] { this.getWindowsFontsDir() };
            case 1: // other systems
                return this.readFontConfigFiles();
            case 2: // Mac OS
                return new String[] { PathUtil.combine(System.getProperty("user.home"), "Library/Fonts/"), "/Library/Fonts/", "/Network/Library/Fonts/", "/System/Library/Fonts/", "/System Folder/Fonts/" };
            default:
                throw new InvalidOperationException("Unknown operating system.");
        }
    }

    private String[] readFontConfigFiles()
    {
        // The system-wide file comes first, then the two per-user files. Dirs from each existing
        // file are appended in this order, and duplicates across files are kept.
        String[] fontConfigFiles =
		{
			"/etc/fonts/fonts.conf", 
			PathUtil.combine(System.getProperty("user.home"), ".fonts.conf"), 
			PathUtil.combine(System.getProperty("user.home"), ".config/fontconfig/fonts.conf"), 
		};
        List<String> dirs = new List<String>();

        for (String fontConfigFile : fontConfigFiles)
        {
            // Each file has its own try, so a malformed or unreadable file is logged and the
            // remaining files are still read.
            try
            {
                if (FileHelper.exists(fontConfigFile))
                    dirs.addRange(this.readDirsFromXml(fontConfigFile));
            }

            catch (Exception ex)
            {
                Debug.writeRaw(StringHelper.format("Error occurs on reading file: '{0}'.{1}", new Object[] { fontConfigFile, ex.getMessage() }));
            }
        }

        // Fall back to the well-known directories when no configuration was read.
        if (dirs.isEmpty())
        {
            for (String fontDir : this.unixFontDirs)
            {
                // Each candidate is checked in its own try, so one failing check does not drop the
                // others.
                try
                {
					if (FileUtils.directoryExists(fontDir))
						dirs.addItem(fontDir);
                }
                catch (Exception ex)
                {
                    Debug.writeRaw(StringHelper.format("Error occurs in FontsSubsystem.readFontConfigurationFiles.\r\nDirectory: {0}\r\nMessage: {1}", new Object[] { fontDir, ex.getMessage() }));
                }
            }
        }

        // The array can be empty when no configuration is read and none of the fallback
        // directories exist.
        return dirs.toArray(new String[0]);
    }

    private String[] readDirsFromXml(String fontConfigFile)
    {
        List<String> dirs = new List<String>();

        XmlDocument doc = new XmlDocument();
        // Load or parse errors propagate to the per-file catch in readFontConfigFiles.
        doc.load(fontConfigFile);

		Iterator iterator = doc.getElementsByTagName("dir").iterator();
		try
		{
			while (iterator.hasNext())
			{
				String dir = ((XmlElement) iterator.next()).getInnerText();
				// A leading "~" is replaced by the home directory after dropping two characters,
				// so "~/.fonts" becomes the home directory combined with ".fonts".
				if (StringHelper.startsWith(dir, "~"))
					dir = PathUtil.combine(System.getProperty("user.home"), StringHelper.remove(dir, 0, 2));
				dirs.addItem(dir);
			}
		}
		finally
		{
			// Runs in finally, so an iterator that implements IDisposable is disposed even when
			// reading an element throws.
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}
		return dirs.toArray(new String[0]);
	}

    @Override
    public final void configure(IDictionary settings)
    {
        // The settings are ignored, because this locator has nothing to configure.
        return;
    }

    private String getWindowsFontsDir()
    {
        try
        {
            // If reading WINDIR or combining the path throws, the catch falls back to the
            // conventional location.
            return PathUtil.combine(Environment.getEnvironmentVariable("WINDIR"), "Fonts");
        }
        catch (Exception ex)
        {
            try
            {
                // The fallback path is returned only if it exists. Otherwise the result is an
                // empty string, which getDirectories still wraps in a one-element array.
                String defaultDir = "C:\\Windows\\Fonts";
                if (new File(defaultDir).exists())
                    return defaultDir;
                return StringHelper.EMPTY;
            }

            catch (Exception exx)
            {
                return StringHelper.EMPTY;
            }
        }
    }
}
