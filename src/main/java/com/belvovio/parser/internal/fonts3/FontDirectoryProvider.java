/*
 * Works out which directories to search for font files on the running platform. w9() picks a
 * strategy from x6.w9(): a single directory built from gi.w9("WINDIR"), directories gathered from
 * fontconfig XML files with fixed fallback lists, or the fixed macFontDirectories list. The
 * boolean w9 reuses that result to decide whether a named font's file lies in one of those
 * directories. One shared instance is created lazily through getInstance.
 */
package com.belvovio.parser.internal.fonts3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.font.mp;
import com.belvovio.parser.internal.c.a.s.internal.casting.ut;
import com.belvovio.parser.internal.c.a.s.internal.comparison.it;
import com.belvovio.parser.internal.c.a.s.internal.comparison.kq;
import com.belvovio.parser.internal.c.a.s.internal.comparison.x6;
import com.belvovio.parser.internal.c.a.s.internal.q3.kx;
import com.belvovio.parser.internal.c.a.s.internal.q3.po;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.oq;
import com.belvovio.parser.internal.c.a.s.ms.System.dz;
import com.belvovio.parser.internal.c.a.s.ms.System.gi;
import com.belvovio.parser.internal.c.a.s.ms.System.sz;

import java.io.File;
import java.util.Iterator;

/// Provides access to guessed font directories of the current operating system.
public class FontDirectoryProvider implements it
{
	private static it instance;

	/**
	 * Builds the instance on the first call and returns the same object afterwards; with a private
	 * constructor this is the only way to get one.
	 */
	public static it getInstance()
	{
		if (instance == null)
		{
			instance = new FontDirectoryProvider();
		}
		return instance;
	}

	private FontDirectoryProvider()
	{
	}

	/**
	 * Probed in this order only while no fontconfig file has yielded a directory; one entry is
	 * built at class initialisation from gi.w9(5).
	 */
	protected final static String[] unixFontDirectories = new String[]
	{
		"/system/fonts",
        "/usr/share/fonts",
        kx.ky(gi.w9(5), ".fonts"),
		"/usr/local/share/fonts", 
		"/usr/X11R6/lib/X11/fonts",
        "/usr/openwin/lib/X11/fonts",
        "/opt/kde3/share/fonts",
        "/usr/share/X11/fonts",
		"/run/current-system/sw/share/X11-fonts"
    };

	protected final static String[] macFontDirectories = new String[]
	{
		kx.ky(gi.w9(5), "Library/Fonts/"),
		"/Library/Fonts/", 
		"/Network/Library/Fonts/",
		"/System/Library/Fonts/",
		"/System Folder/Fonts/"
	};

	/// Generates And gets the list of font directories.
	@Override
	public final String[] w9()
	{
		// The result depends on the value being 0, 1 or 2; any other value throws
		// InvalidOperationException instead of returning an empty list.
		switch (x6.w9())
		{
		case 0:
			return new String[] { getWindowsFontDirectory() };
		case 1:
			return readFontConfigFiles();
		case 2:
			return macFontDirectories;
		default:
			throw new InvalidOperationException("Unknown operating system.");
		}
	}

	/**
	 * The fallback checks sit inside the per-file loop, so they run after each file while nothing
	 * has been found. If the first file is absent, the unix directories that exist are added, and
	 * a second file that parses still adds its own directories after them.
	 */
	private String[] readFontConfigFiles()
	{
		String[] fontConfigFileNames =
		{
			"/etc/fonts/fonts.conf",
            kx.ky(gi.w9(5), ".fonts.conf"),
            kx.ky(gi.w9(5), ".config/fontconfig/fonts.conf")
		};

		List<String> directories = new List<String>();
		for (String fileName : fontConfigFileNames)
		{
			try
			{
				// Files for which po.ut returns false are skipped silently; a RuntimeException
				// while reading or parsing is logged and the next file is tried.
				if (po.ut(fileName))
				{
					directories.addRange(dz.w9(parseConfigDirectories(fileName)));
				}
			}
			catch (RuntimeException exc)
			{
				com.belvovio.parser.internal.c.a.s.internal.g3.w9.dz(sz.w9("Error occurs on reading file: '{0}'.{1}",
					new Object[] { fileName, exc.getMessage() }));
			}

			// fall back to the well-known directories while nothing has been found yet
			if (directories.size() == 0)
			{
				for (String fontDirectory : unixFontDirectories)
				{
					try
					{
						if (com.belvovio.parser.internal.c.a.s.internal.q3.dz.ut(fontDirectory))
						{
							directories.addItem(fontDirectory);
						}
					}
					catch (RuntimeException exc)
					{
						com.belvovio.parser.internal.c.a.s.internal.g3.w9.dz(sz.w9(
							"Error occurs in FontsSubsystem.readFontConfigurationFiles.\r\nDirectory: {0}\r\nMessage: {1}",
							new Object[] { fontDirectory, exc.getMessage() }));
					}
				}
			}

			// The Mac list is probed only when none of the unix directories passed the q3.dz.ut
			// check either.
			if (directories.size() == 0)
			{
				for (String fontDirectory : macFontDirectories)
				{
					try
					{
						if (com.belvovio.parser.internal.c.a.s.internal.q3.dz.ut(fontDirectory))
						{
							directories.addItem(fontDirectory);
						}
					}
					catch (RuntimeException exc)
					{
						com.belvovio.parser.internal.c.a.s.internal.g3.w9.dz(sz.w9(
							"Error occurs in FontsSubsystem.readFontConfigurationFiles.\r\nDirectory: {0}\r\nMessage: {1}",
							new Object[] { fontDirectory, exc.getMessage() }));
					}
				}
			}
		}

		return directories.toArray(new String[0]);
	}

	private String[] parseConfigDirectories(String fileName)
	{
		List<String> directories = new List<String>();

		XmlDocument configDocument = new XmlDocument();
		configDocument.setXmlResolver(null);
		configDocument.load(fileName);

		// Every dir element in the document contributes its inner text, in document order, with no
		// check for duplicates or existence.
		Iterator iterator = configDocument.getElementsByTagName("dir").iterator();
		try
		{
			while (iterator.hasNext())
			{
				String directory = ((oq) iterator.next()).getInnerText();
				// Entries that pass the "~" test are rebuilt by joining gi.w9(5) with the text
				// that sz.w9(directory, 0, 2) yields.
				if (sz.ky(directory, "~"))
				{
	                directory = kx.ky(gi.w9(5), sz.w9(directory, 0, 2));
				}

				directories.addItem(directory);
			}
		}
		finally
		{
			// The iterator is disposed even when reading an element throws, provided it implements
			// IDisposable.
			if (ut.w9(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}

		return directories.toArray(new String[0]);
	}

	/// Font name substitutions are not applied by this provider.
	@Override
	public final void w9(IGenericDictionary<String, String> substitutions)
	{
	}

	/// Determines If the path given matches to any of the font subsystem font directories.
	/// <param name="namedFontSourceDefinition">Font source candidate.</param>
	/// <returns>True If the path given matches to any of the font subsystem font directories.</returns>
	@Override
	public final boolean w9(Object namedFontSourceDefinition)
	{
		com.belvovio.parser.internal.c.a.s.internal.d8.ky namedFontDefinition = ut.w9(namedFontSourceDefinition,
			com.belvovio.parser.internal.c.a.s.internal.d8.ky.class);
		// Anything that is not a d8.ky, or whose source is not an mp, is reported as lying outside
		// the font directories.
		if (namedFontDefinition == null || !ut.ky(namedFontDefinition.w9().gg(), mp.class))
		{
			return false;
		}

		String fileName = ((mp)namedFontDefinition.w9().gg()).w9();
		String directory = kq.ky(fileName)
			? kx.po(fileName)
			: null;

		if (kq.ky(directory))
		{
			// w9() is evaluated anew on each call of this method, so with value 1 the fontconfig
			// files are read again every time this check runs.
			for (String fontDirectory : w9())
			{
				if (kq.ky(directory, fontDirectory))
				{
					return true;
				}
			}
		}

		return false;
	}

	private String getWindowsFontDirectory()
	{
		try
		{
			// If building this path throws, the fixed C:\Windows\Fonts path is used when it
			// exists, otherwise sz.w9; a second exception also gives sz.w9.
			return kx.ky(gi.w9("WINDIR"), "Fonts");
		}
		catch (Exception ex)
		{
			try
			{
				String defaultFontDirectory = "C:\\Windows\\Fonts";
				if (new File(defaultFontDirectory).exists())
				{
					return defaultFontDirectory;
				}
				else
				{
					return sz.w9;
				}
			}
			catch (Exception ex2)
			{
				return sz.w9;
			}
		}
	}
}
