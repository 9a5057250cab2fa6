/*
 * Holds the single process-wide font registry: a configured list of font folders, a lazily built
 * FontCache of the files found in them, and a cached fallback face. Changing the folders clears
 * both the cache and the fallback, so the next lookup rescans. Every find method goes through
 * getFontCollection, which builds the cache once under the lock using double-checked locking on a
 * volatile field. findDefaultFont briefly switches to the system font folders and then restores
 * the configured ones.
 */
package com.belvovio.parser.internal.font;

import com.belvovio.parser.internal.core.engine.render.internal.collections.StringMap;
import com.belvovio.parser.internal.fonts.DefaultFontSubsystem;
import com.belvovio.parser.internal.fonts.FontSubsystems;
import com.belvovio.parser.internal.core.engine.render.internal.common.FontUtils;
import com.belvovio.parser.internal.core.engine.render.internal.common.PlatformInfo;
import com.belvovio.parser.internal.core.engine.render.internal.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.engine.render.internal.generic.ObjectList;
import com.belvovio.parser.internal.core.engine.render.internal.io.FileSystem;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.core.engine.render.internal.lang.StringHelper;
import com.belvovio.parser.internal.core.engine.render.internal.system.SystemInfo;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Iterator;

///
/// Manages the fonts that are available.
///
public class FontManager extends FontLookup 
{
	private final Object lock = new Object();
	/**
	 * Created eagerly when the class loads. The private constructor runs loadSystemFonts, so the
	 * first access already points at the system font folders.
	 */
	private static final FontManager instance = new FontManager();
	private String[] fontsFolders;
	private boolean searchSubfolders;
	/**
	 * Volatile so that the unlocked first read in getFontCollection sees a cache that another
	 * thread has fully built. Null means the cache must be rebuilt.
	 */
	private volatile FontCache fontCollection;
	/**
	 * Fallback face found among the system fonts when the configured folders yield none. Each
	 * setFontsFolders call clears it.
	 */
	private FontFace defaultFont;
	
	///
	/// Sets a folder with custom font files to use instead of the system fonts.
	///
	/// <param name="folderPath">Path to the folder that stores font files.</param>
	public final void setFontsFolder(String folderPath)   
	{
		setFontsFolders(new String[] { folderPath }, false);
	}
	
	///
	/// Sets a custom list of folders to use instead of the system fonts.
	///
	/// <param name="folderPaths">An array of paths to the folders that store custom fonts.</param>
	/// <param name="searchSubfolders">If <b>true</b> the subfolders are searched for font files.</param>
	public final void setFontsFolders(String[] folderPaths, boolean searchSubfolders)   
	{
		if (folderPaths == null)
		{
			throw new ArgumentNullException("fontsFolders");
		}
		
		synchronized (lock)
		{
			// Both caches are reset under the same lock as the new folders. The next lookup then
			// rescans the new folders instead of serving faces from the old ones.
			fontsFolders = folderPaths;
			this.searchSubfolders = searchSubfolders;
			fontCollection = null;
			defaultFont = null;
		}
	}
	
	///
	/// Gets a list of folders that stores custom fonts.
	///
	public final String[] getFontsFolders()   
	{
		return TypeUtils.castTo(ArrayUtils.wrap((Object) fontsFolders).deepClone(), String[].class);
	}
	
	///
	/// Sets the system font directories as the font folders, including their subfolders.
	///
	public final void loadSystemFonts()   
	{
		setFontsFolders(DefaultFontSubsystem.getInstance().getFontDirectories(), true);
	}
	
	@Override
	public FontFace findFont(String fontName, int style)   
	{
		return getFontCollection().getFont(fontName, style);
	}
	
	@Override
	public CmapTable findFontByName(String familyName)   
	{
		return getFontCollection().getFamily(familyName);
	}
	
	@Override
	public FontFace findFontByIndex(int index)   
	{
		return getFontCollection().getDefaultFont(index);
	}
	
	@Override
	public FontFace findDefaultFont()   
	{
		FontFace default_ = getFontCollection().getAnyFont();
		if (default_ == null)
		{
			// Order matters here. setFontsFolders below clears defaultFont, so the found face is
			// held in default_ and written back after the folders are restored. Without that last
			// assignment, every call would repeat the system scan.
			if (defaultFont == null)
			{
				// Look the default font up among the system fonts, then restore the configured folders.
				String[] fontFolders = fontsFolders;
				boolean searchSubFolders = searchSubfolders;
				loadSystemFonts();
				defaultFont = findFontByIndex(0);
				if (defaultFont == null)
				{
					// When the system collection has no face at index 0, this falls back to the
					// environment's default family with style 0.
					defaultFont = getFontCollection().getFont(SystemInfo.getInstance().getEnvironment().getDefaultFontFamily(), 0);
				}
				default_ = defaultFont;
				setFontsFolders(fontFolders, searchSubFolders);
				defaultFont = default_;
			}
			else
			{
				default_ = defaultFont;
			}
		}
		return default_;
	}
	
	/// 
	/// Gets  collection of fonts.
	/// 
	public FontCache getFontCollection()   
	{
		// The volatile field is read once into a local. The check and the return then use the same
		// instance, even if setFontsFolders clears the field in the meantime.
		FontCache collection = fontCollection;
		if (collection == null)
		{
			synchronized (lock)
			{
				collection = fontCollection;
				if (collection == null)
				{
					collection = loadFontCollection();
					fontCollection = collection;
				}
			}
		}
		return collection;
	}
	
	private FontCache loadFontCollection()   
	{
		String[] fontsFolders;
		
		boolean searchSubfolders;
		synchronized (lock)
		{
			// The folders and the subfolder flag are copied together under the lock. A concurrent
			// setFontsFolders therefore cannot pair one call's folders with another call's flag.
			fontsFolders = getFontsFolders();
			searchSubfolders = this.searchSubfolders;
		}
		
		// Paths are stored as keys mapped to themselves, so a file reached from two folders yields
		// a single font source.
		StringMap fontFiles = FontSubsystems.getFontSubsystem();
		for (String directoryPath : fontsFolders)
		{
			if (FontUtils.isDirectory(directoryPath))
			{
				scanFontFolder(directoryPath, searchSubfolders, fontFiles);
				// On platform type 0, a configured folder that is a prefix of some system font
				// directory also pulls in the subsystem's own directory entries. These are added
				// once for each such folder.
				if (PlatformInfo.getType() == 0)
				{
					String[] systemDirs = DefaultFontSubsystem.getInstance().getFontDirectories();
					for (String dir : systemDirs)
					{
						if (StringHelper.startsWith(dir, directoryPath))
						{
							DefaultFontSubsystem.getInstance().addFontDirectories(fontFiles);
							break;
						}
					}
				}
			}
		}
		ObjectList<FontSource2> fontList = new ObjectList<FontSource2>();	
		Iterator iterator = fontFiles.keys().iterator();
		try {
			while (iterator.hasNext())
			{
				String fontPath = (String) iterator.next();
				{
					FileFontSource2 file = new FileFontSource2(fontPath);
					fontList.add(file);
				}
			}
		} finally {
			if (TypeUtils.isInstance(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		return new FontCache(fontList.toArray(new FontSource2[0]));
	}
	
	/**
	 * Recursive walk: files are added before subfolders are visited. A RuntimeException stops the
	 * walk of that folder and of any subfolders not yet reached, but paths already added stay in
	 * fontPaths.
	 */
	private static void scanFontFolder(String directoryPath, boolean searchSubfolders, StringMap fontPaths)
	{
		try
		{
			String[] files = FileSystem.listFiles(directoryPath);
			for (String filePath : files)
			{
				fontPaths.put(filePath, filePath);
			}
				
			if (searchSubfolders)
			{
				String[] dirs = FileSystem.listDirectories(directoryPath);
				for (String dir : dirs)
				{
					scanFontFolder(dir, true, fontPaths);
				}
			}
		}
		catch (RuntimeException ex)
		{
			// Errors while listing a directory are ignored.
		}
	}
	
	private FontManager()
	{
		try
		{
			loadSystemFonts();
		}
		catch (RuntimeException e)
		{
			// If the system font directories cannot be read, the manager starts with an empty
			// folder list instead of failing during construction.
			fontsFolders = new String[0];
		}
	}
	
	public static FontManager getInstance()
	{
		return instance;
	}
}
