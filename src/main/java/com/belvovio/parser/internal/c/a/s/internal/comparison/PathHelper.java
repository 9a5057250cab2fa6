/*
 * Resolves a file path against the file system and gives image resolution with a fallback of 96
 * DPI. resolvePath builds an ordered list of candidates with splitPathCandidates and returns the
 * first one that exists. On Mac it also accepts a directory entry that tryFindMatch finds by name
 * prefix. The platform flags are computed once, when the class loads.
 */
package com.belvovio.parser.internal.c.a.s.internal.comparison;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.imaging.io.CffValueFactory;
import com.belvovio.parser.internal.imaging.io.FileUtils;
import com.belvovio.parser.internal.imaging.io.PathUtil;

import java.util.Iterator;

public class PathHelper
{
	public static final boolean isWindows = PlatformKind.getKind() == 0;
	public static final boolean isMac = PlatformKind.getKind() == 1;
	public static final boolean isUnix = PlatformKind.getKind() == 2;
	public static final boolean isMono = RuntimeType.getType("Mono.Runtime") != null;

	public static float getHorizontalDpi(RasterImage2 inputImage)
	{
		// A resolution under 0.01, including zero or a negative value, falls back to 96.
		float dpi = inputImage.getHorizontalResolution();
		if (dpi < 0.01)
			dpi = 96f;
		return dpi;
	}

	public static float getVerticalDpi(RasterImage2 inputImage)
	{
		float dpi = inputImage.getVerticalResolution();
		if (dpi < 0.01)
			dpi = 96f;
		return dpi;
	}

	private static IGenericEnumerable<String> splitPathCandidates(String path)
	{
		String extensions[] = new String[] { StringHelper.EMPTY };
		List candidates = new List();
		String separator = PathUtil.getDirectorySeparator(path);
		// For each entry, the method adds path combined with that entry plus the separator, then
		// repeats this for each parent of the entry until the parent is null or empty. Path itself
		// is always added last, so it is the final candidate.
		for (String ext : extensions)
		{
			String spath = ext;
			while (!StringHelper.isNullOrEmpty(spath))
			{
				candidates.addItem(PathUtil.combine(path, StringHelper.join(new String[]{spath, separator})));
				spath = PathUtil.getParentPath(spath);
			}
		}
		candidates.addItem(path);
		return candidates;
	}

	public static String resolvePath(String path)
	{
		if (isMac)
			path = StringHelper.replace(path, '\\', '/');
		Iterator<String> candidates = splitPathCandidates(path).iterator();
		try
		{
			while (candidates.hasNext())
			{
				String candidate = candidates.next();
				if (CffValueFactory.fileExists(candidate))
					return candidate;

				String[] result = new String[1];
				if (isMac)
				{
					if (tryFindMatch(candidate, result))
						return result[0];
				}
			}
		}
		finally
		{
			// The iterator is disposed both when a candidate is returned and when the loop
			// finishes.
			if (ObjectCasts.isDisposable(candidates, IDisposable.class))
			{
				((IDisposable)candidates).dispose();
			}
		}
		return path;
	}

	private static boolean tryFindMatch(String path, String[] result)
	{
		// The directory is searched only when path is non-empty and does not exist. The first
		// listed name that startsWith accepts, with comparison mode (short)5, goes into result[0].
		// Otherwise result[0] holds path and the method returns false.
		if (!StringHelper.isNullOrEmpty(path) && !CffValueFactory.fileExists(path))
		{
			String dir = PathUtil.getDirectoryName(path);
			if (FileUtils.isDirectory(dir))
			{
				for (String fileName : FileUtils.listFiles(dir))
				{
					if (StringHelper.startsWith(fileName, path, (short)5))
					{
						result[0] = fileName;
						return true;
					}
				}
			}
		}
		result[0] = path;
		return false;
	}
}
