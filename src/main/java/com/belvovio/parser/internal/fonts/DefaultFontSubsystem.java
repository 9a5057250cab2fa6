package com.belvovio.parser.internal.fonts;

import com.belvovio.parser.internal.common.app.base.internal.cache.FontCache;
import com.belvovio.parser.internal.common.app.base.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.Environment2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.common.app.base.internal.io.DirectoryUtils;
import com.belvovio.parser.internal.common.app.base.internal.io.FileUtils;
import com.belvovio.parser.internal.io.streams.PathUtils;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.xml.validation.XmlDocument2;
import com.belvovio.parser.internal.xml.validation.XmlNode;

import java.io.File;
import java.util.Iterator;

public class DefaultFontSubsystem implements FontSubsystem
{
	/**
	 * The lazy singleton has no synchronization; setInstance can replace it with any
	 * implementation, including null.
	 */
	private static FontSubsystem instance;
	/**
	 * Fallback directories, checked only when no Linux fontconfig file yields any directory.
	 */
	protected final String[] fontDirectories = new String[]
	{
		"/usr/share/fonts",
		PathUtils.combine(System.getProperty("user.home"), ".fonts"),
		"/usr/local/share/fonts",
		"/usr/X11R6/lib/X11/fonts",
		"/usr/openwin/lib/X11/fonts",
		"/opt/kde3/share/fonts",
		"/usr/share/X11/fonts",
		"/run/current-system/sw/share/X11-fonts"
	};

	// Prevents a default instance of the <see cref="DefaultFontSubsystem"/> class from being created.
	private DefaultFontSubsystem()
	{
	}

	/// <summary>
	/// Gets the font subsystem instance.
	/// </summary>
	/// <returns>Returns the font subsystem instance.</returns>
	public static FontSubsystem getInstance()
	{
		if (instance == null)
			instance = new DefaultFontSubsystem();
		return instance;
	}

	/// <summary>
	/// Sets the font subsystem instance to use.
	/// </summary>
	/// <param name="fontSystem">An instance of a font subsystem implementation.</param>
	public static void setInstance(final FontSubsystem fontSystem)
	{
		DefaultFontSubsystem.instance = fontSystem;
	}

	/**
	 * Throws InvalidOperationException2 when the OS type is not 0, 1 or 2.
	 */
	public final String[] getFontDirectories()
	{
		// 0: Windows, 1: Linux, 2: macOS
		switch (ZebraPatternTable.getOsType())
		{
			case 0:
				return new String[]
				{
					this.getWindowsFontDirectory()
				};
			case 1:
				// On Linux the directories come from fontconfig files, with the fixed list as the
				// fallback.
				return this.readFontConfigDirectories();
			case 2:
				return new String[]
				{
					PathUtils.combine(System.getProperty("user.home"), "Library/Fonts/"),
					"/Library/Fonts/",
					"/Network/Library/Fonts/",
					"/System/Library/Fonts/",
					"/System Folder/Fonts/"
				};
			default:
				throw new InvalidOperationException2("Unknown operating system.");
		}
	}

	/// <summary>
	/// Returns all the linux font configuration directories under .fonts.conf and fonts.conf.
	/// </summary>
	/// <returns>The retrieved directories.</returns>
	private String[] readFontConfigDirectories()
	{
		final String[] configFiles = new String[]
		{
			"/etc/fonts/fonts.conf",
			PathUtils.combine(System.getProperty("user.home"), ".fonts.conf"),
			PathUtils.combine(System.getProperty("user.home"), ".config/fontconfig/fonts.conf")
		};
		final ObjectList result = new ObjectList<>();

		// A file that fails to read is logged and skipped, so the files after it are still read.
		for (final String path : configFiles)
		{
			try
			{
				if (FileUtils.exists(path))
					result.addRange(this.readFontConfigFile(path));
			}
			catch (final Exception ex)
			{
				Debug.writeLine(StringUtils.format("Error occurs on reading file: '{0}'.{1}",
					new Object[] { path, ex.getMessage() }));
			}
		}

		// The fixed list is used only when the config files gave no directories at all; the two
		// sources are never merged.
		if (result.isEmpty())
		{
			for (final String path : fontDirectories)
			{
				try
				{
					if (DirectoryUtils.exists(path))
						result.add(path);
				}
				catch (final Exception ex)
				{
					Debug.writeLine(StringUtils.format("Error occurs in FontsSubsystem.readFontConfigurationFiles.\r\nDirectory: {0}\r\nMessage: {1}",
						new Object[] { path, ex.getMessage() }));
				}
			}
		}
		return (String[]) result.toArray(new String[0]);
	}

	/// <summary>
	/// Logic to parse the linux font configuration directories that may have a mix of
	/// using a relative path to a home folder and absolute paths to the base root.
	/// </summary>
	/// <param name="fileName">File to parse.</param>
	/// <returns>String array of found directories.</returns>
	private String[] readFontConfigFile(final String fileName)
	{
		final ObjectList dirs = new ObjectList<>();
		final XmlDocument2 doc = new XmlDocument2();
		doc.load(fileName);
		final Iterator list = doc.getElementsByTagName("dir").iterator();
		try
		{
			while (list.hasNext())
			{
				String dir = ((XmlNode) list.next()).getInnerText();

				// Removes the first two characters, the tilde and the separator, then joins the
				// rest onto the home directory.
				if (StringUtils.startsWith(dir, "~"))
					dir = PathUtils.combine(System.getProperty("user.home"), StringUtils.remove(dir, 0, 2));
				dirs.add(dir);
			}
		}
		finally
		{
			// Releases the iterator even if reading a node throws.
			if (TypeUtils.isInstance(list, Disposable.class))
				((Disposable) list).dispose();
		}
		return (String[]) dirs.toArray(new String[0]);
	}

	/**
	 * Intentionally ignores the cache; this subsystem does not use one.
	 */
	public final void setFontCache(final FontCache cache)
	{
		// do nothing
	}

	/// <summary>
	/// Gets the windows font directory.
	/// </summary>
	/// <returns>Returns the windows font directory.</returns>
	private String getWindowsFontDirectory()
	{
		try
		{
			// If WINDIR cannot be read, the fixed C:\Windows\Fonts path is tried, and an empty
			// string is returned if that fails too.
			return PathUtils.combine(Environment2.getEnvironmentVariable("WINDIR"), "Fonts");
		}
		catch (Exception ex)
		{
			try
			{
				final String fontsPath = "C:\\Windows\\Fonts";
				if (new File(fontsPath).exists())
					return fontsPath;
			}
			catch (Exception ex1)
			{
			}
		}

		return StringUtils.EMPTY;
	}
}
