package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Defines the type of calendar.
 */
public final class MapiCalendarRecurrenceCalendarType extends j
{
	/**
	 * Do not use.
	 * 0 Default
	 */
	public static final int Default = 0;
	/**
	 * Gregorian (localized)
	 * 1 CAL_GREGORIAN
	 */
	public static final int CAL_GREGORIAN = 1;
	/**
	 * Gregorian (U.S.)
	 * 2 CAL_GREGORIAN_US
	 */
	public static final int CAL_GREGORIAN_US = 2;
	/**
	 * Japanese Emperor Era
	 * 3 CAL_JAPAN
	 */
	public static final int CAL_JAPAN = 3;
	/**
	 * Republic of China Era
	 * 4 CAL_TAIWAN
	 */
	public static final int CAL_TAIWAN = 4;
	/**
	 * Korean Tangun Era
	 * 5 CAL_KOREA
	 */
	public static final int CAL_KOREA = 5;
	/**
	 * Hijri (Arabic Lunar)
	 * 6 CAL_HIJRI
	 */
	public static final int CAL_HIJRI = 6;
	/**
	 * Thai
	 * 7 CAL_THAI
	 */
	public static final int CAL_THAI = 7;
	/**
	 * Hebrew Lunar
	 * 8 CAL_HEBREW
	 */
	public static final int CAL_HEBREW = 8;
	/**
	 * 
	 * Gregorian Middle-East French
	 * 9 CAL_GREGORIAN_ME_FRENCH
	 */
	public static final int CAL_GREGORIAN_ME_FRENCH = 9;
	/**
	 * 
	 * Gregorian Arabic
	 * 10 CAL_GREGORIAN_ARABIC
	 */
	public static final int CAL_GREGORIAN_ARABIC = 10;
	/**
	 * 
	 * Gregorian Transliterated English
	 * 11 CAL_GREGORIAN_XLIT_ENGLISH
	 */
	public static final int CAL_GREGORIAN_XLIT_ENGLISH = 11;
	/**
	 * 
	 * Gregorian Transliterated French
	 * 12 CAL_GREGORIAN_XLIT_FRENCH
	 */
	public static final int CAL_GREGORIAN_XLIT_FRENCH = 12;
	/**
	 * 
	 * Japanese Lunar
	 * 14 CAL_LUNAR_JAPANESE
	 */
	public static final int CAL_LUNAR_JAPANESE = 14;
	/**
	 * 
	 * Chinese Lunar
	 * 15 CAL_CHINESE_LUNAR
	 */
	public static final int CAL_CHINESE_LUNAR = 15;
	/**
	 * 
	 * Saka Era
	 * 16 CAL_SAKA
	 */
	public static final int CAL_SAKA = 16;
	/**
	 * 
	 * Chinese Lunar (Zodiac)
	 * 17 CAL_LUNAR_ETO_CHN
	 */
	public static final int CAL_LUNAR_ETO_CHN = 17;
	/**
	 * 
	 * Korean Lunar (Zodiac)
	 * 18 CAL_LUNAR_ETO_KOR
	 */
	public static final int CAL_LUNAR_ETO_KOR = 18;
	/**
	 * Japanese Lunar (Zodiac)
	 * 19 CAL_LUNAR_ROKUYOU
	 */
	public static final int CAL_LUNAR_ROKUYOU = 19;
	/**
	 * 
	 * Kanji Date Formats
	 * 20 CAL_LUNAR_KOREAN
	 */
	public static final int CAL_LUNAR_KOREAN = 20;
	/**
	 * 
	 * An Islamic calendar based on the astronomical new moon sightings.
	 * 23 CAL_UMALQURA
	 */
	public static final int CAL_UMALQURA = 23;

	static
	{
		j.register (new j.e(MapiCalendarRecurrenceCalendarType.class, Integer.class)
		{
			{
				addConstant( zbno.a(new byte[]{}),  Long.valueOf(0));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(1));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(2));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(3));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(4));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(5));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(6));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(7));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(8));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(9));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(10));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(11));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(12));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(14));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(15));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(16));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(17));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(18));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(19));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(20));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(23));
			}
		});
	}

	private MapiCalendarRecurrenceCalendarType()
	{
	}
}
