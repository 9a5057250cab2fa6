package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.webp;

/**
 * Constants for parsing WebP format
 */
public final class HeaderConstants
{
	/**
	 * Primary webp magic-word 'RIFF'
	 */
	public static final int tagPrimary = 0x52494646;
	/**
	 * Magic-word 'RIFF' in reversed byte order
	 */
	public static final int tagSecondary = 0x46464952;
	public static final short sixteen = 16;
	public static final short two = 2;
	public static final short eight = 8;
	public static final short thirtyTwo = 32;
	public static final short four = 4;
	/**
	 * Webp tag 'WEBP'
	 */
	public static final int tagTertiary = 0x57454250;
	/**
	 * Webp tag 'WEBP' in reversed byte order
	 */
	public static final int tagQuaternary = 0x50424557;

	/**
	 * Private constructor to prohibit creation
	 */
	private HeaderConstants()
	{
	}
}
