package com.belvovio.parser.internal.c.a.ms.System.IO;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;

/**
 * Path string operations, as System.IO.Path. Both '/' and '\' separate directories, as on
 * Windows, so paths taken from archives split either way; combine joins with the platform's
 * separator.
 */
public final class Path
{
	/**
	 * Used only for joining; splitting accepts both separators on every platform.
	 */
	private static final char DirectorySeparatorChar = java.io.File.separatorChar;

	private Path()
	{
	}

	private static boolean isSeparator(char c)
	{
		return c == '/' || c == '\\';
	}

	private static int lastSeparator(String path)
	{
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	}

	/**
	 * Length of the root: a leading separator, or a drive letter with its colon and separator.
	 */
	private static int rootLength(String path)
	{
		// "C:\a" gives 3, "C:a" 2, "\a" 1 and "a" 0.
		int n = path.length();
		if (n >= 2 && path.charAt(1) == ':' && Character.isLetter(path.charAt(0)))
			return n >= 3 && isSeparator(path.charAt(2)) ? 3 : 2;
		if (n >= 2 && isSeparator(path.charAt(0)) && isSeparator(path.charAt(1)))
		{
			// UNC root: \\server\share
			int i = 2, parts = 0;
			// Stops just past the separator that ends the share: "\\srv\sh\f" gives 8, the root
			// "\\srv\sh".
			while (i < n && parts < 2)
			{
				if (isSeparator(path.charAt(i)))
					parts++;
				i++;
			}
			// Fewer than two separators after the leading pair makes the whole path the root.
			return parts < 2 ? n : i - 1;
		}
		return n >= 1 && isSeparator(path.charAt(0)) ? 1 : 0;
	}

	/**
	 * Joins two paths: a rooted path2 wins, an empty one leaves path1.
	 */
	public static String combine(String path1, String path2)
	{
		if (path1 == null)
			throw new ArgumentNullException("path1");
		if (path2 == null)
			throw new ArgumentNullException("path2");
		if (path2.length() == 0)
			return path1;
		if (path1.length() == 0 || rootLength(path2) > 0)
			return path2;
		char last = path1.charAt(path1.length() - 1);
		// A bare drive joins without a separator: "C:" and "x" give "C:x", which stays
		// drive-relative.
		if (isSeparator(last) || last == ':')
			return path1 + path2;
		return path1 + DirectorySeparatorChar + path2;
	}

	/**
	 * The part before the last separator: "" when there is none, null for null or a root alone.
	 */
	public static String getDirectoryName(String path)
	{
		if (path == null)
			return null;
		int root = rootLength(path);
		int i = lastSeparator(path);
		// A root alone, as "C:\" or "/", has no directory and gives null.
		if (path.length() <= root)
			return null;
		// "C:\a" gives "C:\", and "a" gives "".
		if (i < root)
			return root > 0 ? path.substring(0, root) : "";
		int end = i;
		// Repeated separators are dropped, "a//b" giving "a", but never into the root.
		while (end > root && isSeparator(path.charAt(end - 1)))
			end--;
		return path.substring(0, Math.max(end, root));
	}

	/**
	 * The extension with its period, or "" when the name has none or ends with a period.
	 */
	public static String getExtension(String path)
	{
		if (path == null)
			return null;
		int dot = path.lastIndexOf('.');
		// A dot only in a directory name, as in "a.b/c", counts as none.
		if (dot <= lastSeparator(path) || dot == path.length() - 1)
			return "";
		return path.substring(dot);
	}

	public static String getFileName(String path)
	{
		if (path == null)
			return null;
		// After a bare drive the name starts past the colon: "C:x" gives "x".
		int i = Math.max(lastSeparator(path), rootLength(path) == 2 ? 1 : -1);
		return path.substring(i + 1);
	}

	public static String getFileNameWithoutExtension(String path)
	{
		String name = getFileName(path);
		if (name == null)
			return null;
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}
}
