/*
 * Answers questions about a country or region (ISO codes, English and native names, a geo ID, a
 * metric flag and currency data) from a static table that is filled once when the class
 * initializes. Each RegionInfo holds only a key into regionMap. The name constructor matches a
 * lower-cased name against the table; the culture-ID constructor tries lcid2Region first and
 * CultureInfo second, and throws when no row exists. Each instance getter then reads one fixed
 * column of that row, so a culture-name key and a region-code key for the same country can give
 * different native names, metric flags or names. getCurrentRegion caches one instance built from
 * the current culture's ID, and equals, hashCode and toString all rest on the name column.
 */
package com.belvovio.parser.internal.c.a.ms.System.Globalization;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

import java.util.HashMap;

/**
Region information (ISO codes, names and currency data) looked up in a built-in table,
either by region or culture name or by culture ID.
@see com.belvovio.parser.internal.c.a.ms.System.Globalization.CultureInfo
*/
public class RegionInfo
{
	/**
	 * Cache filled lazily by getCurrentRegion from the current culture's ID. It stays null while
	 * the current culture is the invariant one or a neutral one. Within this class it is only
	 * assigned while it is still null and is never cleared. Its package-private access means other
	 * classes in this package can read or replace it.
	 */
	static RegionInfo currentRegion;
	/**
	 * Key into regionMap that picks this instance's row. Both constructors assign it only after
	 * containsKey has confirmed the row exists, and they throw otherwise. The map is written only
	 * in the static block, so every getter's regionMap.get(key) finds a row. Region-code keys are
	 * lower-case two-letter codes or "029"; culture-name keys are lower-case full culture names
	 * such as "en-us".
	 */
	private String key;

	/**
	 * Row table keyed by lower-case region code or lower-case culture name. Each value is a
	 * twelve-element Object array read by position: 0 two-letter ISO code, 1 three-letter ISO
	 * code, 2 three-letter Windows code, 3 English name, 4 native name, 5 geo ID as Integer, 6
	 * metric flag as Boolean, 7 ISO currency code, 8 currency symbol, 9 currency English name, 10
	 * currency native name, 11 the name that getName returns. Adding or reordering elements shifts
	 * every getter, because each getter reads a fixed index.
	 */
	private static HashMap<String, Object[]> regionMap = new HashMap<String, Object[]>();
	/**
	 * Maps a culture ID to a regionMap key. Only the int constructor reads it, and it is consulted
	 * before CultureInfo, so an ID listed here never reaches CultureInfo. Each value is a
	 * region-only key (two lower-case letters, or "029"), never a culture name. Instances built
	 * from an ID therefore always land on a region row rather than on a culture-specific row.
	 */
	private static HashMap<Integer, String> lcid2Region = new HashMap<Integer, String>();

	/**
	 * Runs once when the class initializes, before any constructor or static method can use the
	 * tables. It fills regionMap first and lcid2Region second. Nothing later in the class writes
	 * to either map, so the data is fixed for the rest of the run. A row that is missing here
	 * surfaces as an exception in a constructor, not as a null returned from a getter.
	 */
	static
	{
		// First region-code row. It shows the twelve-position layout that every getter depends on:
		// codes at 0 to 2, names at 3 and 4, the geo ID 224 at 5, the metric flag true at 6,
		// currency data at 7 to 10, and the name "AE" at 11. Rows keyed by a two-letter code
		// repeat that code in upper case at positions 0 and 11. So new RegionInfo("AE") and new
		// RegionInfo("ae") both resolve to the key "ae" and return "AE" from getName.
		regionMap.put("ae", new Object[] { "AE", "ARE", "ARE", "U.A.E.", "\u0627\u0644\u0625\u0645\u0627\u0631\u0627\u062a \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0645\u062a\u062d\u062f\u0629", 224, true, "AED", "\u062f.\u0625.\u200f", "UAE Dirham", "\u062f\u0631\u0647\u0645\u00a0\u0627\u0645\u0627\u0631\u0627\u062a\u064a", "AE" });
		regionMap.put("af", new Object[] { "AF", "AFG", "AFG", "Afghanistan", "\u0627\u0641\u063a\u0627\u0646\u0633\u062a\u0627\u0646", 3, true, "AFN", "\u060b", "Afghani", "\u0627\u0641\u063a\u0627\u0646\u0649", "AF" });
		regionMap.put("al", new Object[] { "AL", "ALB", "ALB", "Albania", "Shqip\u00ebria", 6, true, "ALL", "Lek", "Albanian Lek", "Lek", "AL" });
		regionMap.put("am", new Object[] { "AM", "ARM", "ARM", "Armenia", "\u0540\u0561\u0575\u0561\u057d\u057f\u0561\u0576", 7, true, "AMD", "\u0564\u0580.", "Armenian Dram", "\u0564\u0580\u0561\u0574", "AM" });
		// The key "ar" here is a region code, not the language prefix seen in culture keys such as
		// "ar-sa". So new RegionInfo("AR") resolves to this row, and both getName and
		// getTwoLetterISORegionName return "AR".
		regionMap.put("ar", new Object[] { "AR", "ARG", "ARG", "Argentina", "Argentina", 11, true, "ARS", "$", "Argentine Peso", "Peso", "AR" });
		regionMap.put("at", new Object[] { "AT", "AUT", "AUT", "Austria", "\u00d6sterreich", 14, true, "EUR", "\u20ac", "Euro", "Euro", "AT" });
		regionMap.put("au", new Object[] { "AU", "AUS", "AUS", "Australia", "Australia", 12, true, "AUD", "$", "Australian Dollar", "Australian Dollar", "AU" });
		regionMap.put("az", new Object[] { "AZ", "AZE", "AZE", "Azerbaijan", "\u0410\u0437\u04d9\u0440\u0431\u0430\u0458\u04b9\u0430\u043d", 5, true, "AZN", "\u043c\u0430\u043d.", "Azerbaijanian Manat", "\u0440\u0443\u0431\u043b\u044c", "AZ" });
		regionMap.put("ba", new Object[] { "BA", "BIH", "BIH", "Bosnia and Herzegovina", "Bosna i Hercegovina", 25, true, "BAM", "KM", "Convertible Marks", "konvertibilna marka", "BA" });
		regionMap.put("bd", new Object[] { "BD", "BGD", "BGD", "Bangladesh", "\u09ac\u09be\u0982\u09b2\u09be\u09a6\u09c7\u09b6", 23, true, "BDT", "\u09f3", "Bangladeshi Taka", "\u099f\u09be\u0995\u09be", "BD" });
		regionMap.put("be", new Object[] { "BE", "BEL", "BEL", "Belgium", "Belgi\u00eb", 21, true, "EUR", "\u20ac", "Euro", "euro", "BE" });
		regionMap.put("bg", new Object[] { "BG", "BGR", "BGR", "Bulgaria", "\u0411\u044a\u043b\u0433\u0430\u0440\u0438\u044f", 35, true, "BGN", "\u043b\u0432.", "Bulgarian Lev", "\u0411\u044a\u043b\u0433\u0430\u0440\u0438\u044f \u043b\u0435\u0432", "BG" });
		regionMap.put("bh", new Object[] { "BH", "BHR", "BHR", "Bahrain", "\u0627\u0644\u0628\u062d\u0631\u064a\u0646", 17, true, "BHD", "\u062f.\u0628.\u200f", "Bahraini Dinar", "\u062f\u064a\u0646\u0627\u0631\u00a0\u0628\u062d\u0631\u064a\u0646\u064a", "BH" });
		regionMap.put("bn", new Object[] { "BN", "BRN", "BRN", "Brunei Darussalam", "Brunei Darussalam", 37, true, "BND", "$", "Brunei Dollar", "Ringgit", "BN" });
		regionMap.put("bo", new Object[] { "BO", "BOL", "BOL", "Bolivia", "Bolivia", 26, true, "BOB", "$b", "Boliviano", "Boliviano", "BO" });
		regionMap.put("br", new Object[] { "BR", "BRA", "BRA", "Brazil", "Brasil", 32, true, "BRL", "R$", "Real", "Real", "BR" });
		regionMap.put("by", new Object[] { "BY", "BLR", "BLR", "Belarus", "\u0411\u0435\u043b\u0430\u0440\u0443\u0441\u044c", 29, true, "BYR", "\u0440.", "Belarusian Ruble", "\u0440\u0443\u0431\u043b\u044c", "BY" });
		regionMap.put("bz", new Object[] { "BZ", "BLZ", "BLZ", "Belize", "Belize", 24, true, "BZD", "BZ$", "Belize Dollar", "Belize Dollar", "BZ" });
		regionMap.put("ca", new Object[] { "CA", "CAN", "CAN", "Canada", "Canada", 39, true, "CAD", "$", "Canadian Dollar", "Canadian Dollar", "CA" });
		regionMap.put("ch", new Object[] { "CH", "CHE", "CHE", "Switzerland", "Svizzera", 223, true, "CHF", "fr.", "Swiss Franc", "Franco svizzero", "CH" });
		regionMap.put("cl", new Object[] { "CL", "CHL", "CHL", "Chile", "Chile", 46, true, "CLP", "$", "Chilean Peso", "Peso", "CL" });
		regionMap.put("cn", new Object[] { "CN", "CHN", "CHN", "People's Republic of China", "\u4e2d\u534e\u4eba\u6c11\u5171\u548c\u56fd", 45, true, "CNY", "\u00a5", "PRC Yuan Renminbi", "\u4eba\u6c11\u5e01", "CN" });
		regionMap.put("co", new Object[] { "CO", "COL", "COL", "Colombia", "Colombia", 51, true, "COP", "$", "Colombian Peso", "Peso", "CO" });
		regionMap.put("cr", new Object[] { "CR", "CRI", "CRI", "Costa Rica", "Costa Rica", 54, true, "CRC", "\u20a1", "Costa Rican Colon", "Col\u00f3n", "CR" });
		regionMap.put("cz", new Object[] { "CZ", "CZE", "CZE", "Czech Republic", "\u010cesk\u00e1\u00a0republika", 75, true, "CZK", "K\u010d", "Czech Koruna", "Koruna \u010cesk\u00e1", "CZ" });
		regionMap.put("de", new Object[] { "DE", "DEU", "DEU", "Germany", "Deutschland", 94, true, "EUR", "\u20ac", "Euro", "Euro", "DE" });
		regionMap.put("dk", new Object[] { "DK", "DNK", "DNK", "Denmark", "Danmark", 61, true, "DKK", "kr.", "Danish Krone", "Dansk krone", "DK" });
		regionMap.put("do", new Object[] { "DO", "DOM", "DOM", "Dominican Republic", "Rep\u00fablica Dominicana", 65, true, "DOP", "RD$", "Dominican Peso", "Peso", "DO" });
		regionMap.put("dz", new Object[] { "DZ", "DZA", "DZA", "Algeria", "\u0627\u0644\u062c\u0632\u0627\u0626\u0631", 4, true, "DZD", "\u062f.\u062c.\u200f", "Algerian Dinar", "\u062f\u064a\u0646\u0627\u0631\u00a0\u062c\u0632\u0627\u0626\u0631\u064a", "DZ" });
		regionMap.put("ec", new Object[] { "EC", "ECU", "ECU", "Ecuador", "Ecuador", 66, true, "USD", "$", "US Dollar", "US Dolar", "EC" });
		regionMap.put("ee", new Object[] { "EE", "EST", "EST", "Estonia", "Eesti", 70, true, "EEK", "kr", "Estonian Kroon", "Kroon", "EE" });
		regionMap.put("eg", new Object[] { "EG", "EGY", "EGY", "Egypt", "\u0645\u0635\u0631", 67, true, "EGP", "\u062c.\u0645.\u200f", "Egyptian Pound", "\u062c\u0646\u064a\u0647\u00a0\u0645\u0635\u0631\u064a", "EG" });
		regionMap.put("es", new Object[] { "ES", "ESP", "ESP", "Spain", "Espa\u00f1a", 217, true, "EUR", "\u20ac", "Euro", "euro", "ES" });
		regionMap.put("et", new Object[] { "ET", "ETH", "ETH", "Ethiopia", "\u12a2\u1275\u12ee\u1335\u12eb", 73, true, "ETB", "ETB", "Ethiopian Birr", "\u1265\u122d", "ET" });
		regionMap.put("fi", new Object[] { "FI", "FIN", "FIN", "Finland", "Suomi", 77, true, "EUR", "\u20ac", "Euro", "euro", "FI" });
		regionMap.put("fo", new Object[] { "FO", "FRO", "FRO", "Faroe Islands", "F\u00f8royar", 81, true, "DKK", "kr.", "Danish Krone", "Dansk krone", "FO" });
		regionMap.put("fr", new Object[] { "FR", "FRA", "FRA", "France", "France", 84, true, "EUR", "\u20ac", "Euro", "euro", "FR" });
		regionMap.put("gb", new Object[] { "GB", "GBR", "GBR", "United Kingdom", "United Kingdom", 242, true, "GBP", "\u00a3", "UK Pound Sterling", "Pound Sterling", "GB" });
		regionMap.put("ge", new Object[] { "GE", "GEO", "GEO", "Georgia", "\u10e1\u10d0\u10e5\u10d0\u10e0\u10d7\u10d5\u10d4\u10da\u10dd", 88, true, "GEL", "Lari", "Lari", "\u10da\u10d0\u10e0\u10d8", "GE" });
		regionMap.put("gl", new Object[] { "GL", "GRL", "GRL", "Greenland", "Kalaallit Nunaat", 93, true, "DKK", "kr.", "Danish Krone", "korunni", "GL" });
		regionMap.put("gr", new Object[] { "GR", "GRC", "GRC", "Greece", "\u0395\u03bb\u03bb\u03ac\u03b4\u03b1", 98, true, "EUR", "\u20ac", "Euro", "\u03b5\u03c5\u03c1\u03ce", "GR" });
		regionMap.put("gt", new Object[] { "GT", "GTM", "GTM", "Guatemala", "Guatemala", 99, true, "GTQ", "Q", "Guatemalan Quetzal", "Quetzal", "GT" });
		regionMap.put("hk", new Object[] { "HK", "HKG", "HKG", "Hong Kong S.A.R.", "\u9999\u6e2f\u7279\u5225\u884c\u653f\u5340", 104, true, "HKD", "HK$", "Hong Kong Dollar", "\u6e2f\u5e63", "HK" });
		regionMap.put("hn", new Object[] { "HN", "HND", "HND", "Honduras", "Honduras", 106, true, "HNL", "L.", "Honduran Lempira", "Lempira", "HN" });
		regionMap.put("hr", new Object[] { "HR", "HRV", "HRV", "Croatia", "Hrvatska", 108, true, "HRK", "kn", "Croatian Kuna", "hrvatska kuna", "HR" });
		regionMap.put("hu", new Object[] { "HU", "HUN", "HUN", "Hungary", "Magyarorsz\u00e1g", 109, true, "HUF", "Ft", "Hungarian Forint", "forint", "HU" });
		regionMap.put("id", new Object[] { "ID", "IDN", "IDN", "Indonesia", "Indonesia", 111, true, "IDR", "Rp", "Indonesian Rupiah", "Rupiah", "ID" });
		regionMap.put("ie", new Object[] { "IE", "IRL", "IRL", "Ireland", "Ireland", 68, true, "EUR", "\u20ac", "Euro", "Euro", "IE" });
		regionMap.put("il", new Object[] { "IL", "ISR", "ISR", "Israel", "\u05d9\u05e9\u05e8\u05d0\u05dc", 117, true, "ILS", "\u20aa", "Israeli New Shekel", "\u05e9\u05e7\u05dc \u05d7\u05d3\u05e9", "IL" });
		regionMap.put("in", new Object[] { "IN", "IND", "IND", "India", "\u092d\u093e\u0930\u0924", 113, true, "INR", "\u0930\u0941", "Indian Rupee", "\u0930\u0941\u092a\u092f\u093e", "IN" });
		regionMap.put("iq", new Object[] { "IQ", "IRQ", "IRQ", "Iraq", "\u0627\u0644\u0639\u0631\u0627\u0642", 121, true, "IQD", "\u062f.\u0639.\u200f", "Iraqi Dinar", "\u062f\u064a\u0646\u0627\u0631\u00a0\u0639\u0631\u0627\u0642\u064a", "IQ" });
		regionMap.put("ir", new Object[] { "IR", "IRN", "IRN", "Iran", "\u0627\u06cc\u0631\u0627\u0646", 116, true, "IRR", "\u0631\u064a\u0627\u0644", "Iranian Rial", "\u0631\u0649\u0627\u0644", "IR" });
		regionMap.put("is", new Object[] { "IS", "ISL", "ISL", "Iceland", "\u00cdsland", 110, true, "ISK", "kr.", "Icelandic Krona", "Kr\u00f3na", "IS" });
		regionMap.put("it", new Object[] { "IT", "ITA", "ITA", "Italy", "Italia", 118, true, "EUR", "\u20ac", "Euro", "euro", "IT" });
		regionMap.put("jm", new Object[] { "JM", "JAM", "JAM", "Jamaica", "Jamaica", 124, false, "JMD", "J$", "Jamaican Dollar", "Jamaican Dollar", "JM" });
		regionMap.put("jo", new Object[] { "JO", "JOR", "JOR", "Jordan", "\u0627\u0644\u0623\u0631\u062f\u0646", 126, true, "JOD", "\u062f.\u0627.\u200f", "Jordanian Dinar", "\u062f\u064a\u0646\u0627\u0631\u00a0\u0627\u0631\u062f\u0646\u064a", "JO" });
		regionMap.put("jp", new Object[] { "JP", "JPN", "JPN", "Japan", "\u65e5\u672c", 122, true, "JPY", "\u00a5", "Japanese Yen", "\u5186", "JP" });
		regionMap.put("ke", new Object[] { "KE", "KEN", "KEN", "Kenya", "Kenya", 129, false, "KES", "S", "Kenyan Shilling", "Shilingi", "KE" });
		regionMap.put("kg", new Object[] { "KG", "KGZ", "KGZ", "Kyrgyzstan", "\u041a\u044b\u0440\u0433\u044b\u0437\u0441\u0442\u0430\u043d", 130, true, "KGS", "\u0441\u043e\u043c", "som", "\u0441\u043e\u043c", "KG" });
		regionMap.put("kh", new Object[] { "KH", "KHM", "KHM", "Cambodia", "\u1780\u1798\u17d2\u1796\u17bb\u1787\u17b6", 40, true, "KHR", "\u17db", "Riel", "x179A\u17c0\u179b", "KH" });
		regionMap.put("kr", new Object[] { "KR", "KOR", "KOR", "Korea", "\ub300\ud55c\ubbfc\uad6d", 134, true, "KRW", "\u20a9", "Korean Won", "\uc6d0", "KR" });
		regionMap.put("kw", new Object[] { "KW", "KWT", "KWT", "Kuwait", "\u0627\u0644\u0643\u0648\u064a\u062a", 136, true, "KWD", "\u062f.\u0643.\u200f", "Kuwaiti Dinar", "\u062f\u064a\u0646\u0627\u0631\u00a0\u0643\u0648\u064a\u062a\u064a", "KW" });
		regionMap.put("kz", new Object[] { "KZ", "KAZ", "KAZ", "Kazakhstan", "\u049a\u0430\u0437\u0430\u049b\u0441\u0442\u0430\u043d", 137, true, "KZT", "\u0422", "Tenge", "\u0422", "KZ" });
		regionMap.put("la", new Object[] { "LA", "LAO", "LAO", "Lao P.D.R.", "\u0eaa.\u0e9b.\u0e9b. \u0ea5\u0eb2\u0ea7", 138, true, "LAK", "\u20ad", "Kip", "\u0e81\u0eb5\u0e9a", "LA" });
		regionMap.put("lb", new Object[] { "LB", "LBN", "LBN", "Lebanon", "\u0644\u0628\u0646\u0627\u0646", 139, true, "LBP", "\u0644.\u0644.\u200f", "Lebanese Pound", "\u0644\u064a\u0631\u0629 \u0644\u0628\u0646\u0627\u0646\u064a", "LB" });
		regionMap.put("li", new Object[] { "LI", "LIE", "LIE", "Liechtenstein", "Liechtenstein", 145, true, "CHF", "CHF", "Swiss Franc", "Schweizer Franken", "LI" });
		regionMap.put("lk", new Object[] { "LK", "LKA", "LKA", "Sri Lanka", "\u0dc1\u0dca\u200d\u0dbb\u0dd3 \u0dbd\u0d82\u0d9a\u0dcf", 42, true, "LKR", "\u0dbb\u0dd4.", "Sri Lanka Rupee", "\u0dbb\u0dd4\u0db4\u0dd2\u0dba\u0dbd\u0dca", "LK" });
		regionMap.put("lt", new Object[] { "LT", "LTU", "LTU", "Lithuania", "Lietuva", 141, true, "LTL", "Lt", "Lithuanian Litas", "Litas", "LT" });
		regionMap.put("lu", new Object[] { "LU", "LUX", "LUX", "Luxembourg", "Luxembourg", 147, true, "EUR", "\u20ac", "Euro", "euro", "LU" });
		regionMap.put("lv", new Object[] { "LV", "LVA", "LVA", "Latvia", "Latvija", 140, true, "LVL", "Ls", "Latvian Lats", "Lats", "LV" });
		regionMap.put("ly", new Object[] { "LY", "LBY", "LBY", "Libya", "\u0644\u064a\u0628\u064a\u0627", 148, true, "LYD", "\u062f.\u0644.\u200f", "Libyan Dinar", "\u062f\u064a\u0646\u0627\u0631\u00a0\u0644\u064a\u0628\u064a", "LY" });
		regionMap.put("ma", new Object[] { "MA", "MAR", "MAR", "Morocco", "\u0627\u0644\u0645\u0645\u0644\u0643\u0629 \u0627\u0644\u0645\u063a\u0631\u0628\u064a\u0629", 159, true, "MAD", "\u062f.\u0645.\u200f", "Moroccan Dirham", "\u062f\u0631\u0647\u0645\u00a0\u0645\u063a\u0631\u0628\u064a", "MA" });
		regionMap.put("mc", new Object[] { "MC", "MCO", "MCO", "Principality of Monaco", "Principaut\u00e9 de Monaco", 158, true, "EUR", "\u20ac", "Euro", "euro", "MC" });
		regionMap.put("me", new Object[] { "ME", "MNE", "MNE", "Montenegro", "Crna Gora", 270, true, "EUR", "\u20ac", "Euro", "Euro", "ME" });
		regionMap.put("mk", new Object[] { "MK", "MKD", "MKD", "Macedonia (FYROM)", "\u041c\u0430\u043a\u0435\u0434\u043e\u043d\u0438\u0458\u0430", 19618, true, "MKD", "\u0434\u0435\u043d.", "Macedonian Denar", "\u0434\u0435\u043d\u0430\u0440", "MK" });
		regionMap.put("mn", new Object[] { "MN", "MNG", "MNG", "Mongolia", "\u041c\u043e\u043d\u0433\u043e\u043b\u00a0\u0443\u043b\u0441", 154, true, "MNT", "\u20ae", "Tugrik", "\u0422\u04e9\u0433\u0440\u04e9\u0433", "MN" });
		// Positions 1 and 2 differ in this row ("MAC" and "MCO"). getThreeLetterISORegionName and
		// getThreeLetterWindowsRegionName therefore return different strings for it. This is the
		// reason the two getters read separate columns rather than one.
		regionMap.put("mo", new Object[] { "MO", "MAC", "MCO", "Macao S.A.R.", "\u6fb3\u9580\u7279\u5225\u884c\u653f\u5340", 151, true, "MOP", "MOP", "Macao Pataca", "\u6fb3\u9580\u5e63", "MO" });
		regionMap.put("mt", new Object[] { "MT", "MLT", "MLT", "Malta", "Malta", 163, true, "EUR", "\u20ac", "Euro", "euro", "MT" });
		regionMap.put("mv", new Object[] { "MV", "MDV", "MDV", "Maldives", "\u078b\u07a8\u0788\u07ac\u0780\u07a8 \u0783\u07a7\u0787\u07b0\u0796\u07ac", 165, true, "MVR", "\u0783.", "Rufiyaa", "\u0783\u07aa\u078a\u07a8\u0794\u07a7", "MV" });
		regionMap.put("mx", new Object[] { "MX", "MEX", "MEX", "Mexico", "M\u00e9xico", 166, true, "MXN", "$", "Mexican Peso", "Peso", "MX" });
		regionMap.put("my", new Object[] { "MY", "MYS", "MYS", "Malaysia", "Malaysia", 167, true, "MYR", "RM", "Malaysian Ringgit", "Ringgit Malaysia", "MY" });
		regionMap.put("ng", new Object[] { "NG", "NGA", "NGA", "Nigeria", "Nigeria", 175, true, "NIO", "N", "Nigerian Naira", "Naira", "NG" });
		regionMap.put("ni", new Object[] { "NI", "NIC", "NIC", "Nicaragua", "Nicaragua", 182, true, "NIO", "C$", "Nicaraguan Cordoba Oro", "C\u00f3rdoba", "NI" });
		regionMap.put("nl", new Object[] { "NL", "NLD", "NLD", "Netherlands", "Nederland", 176, true, "EUR", "\u20ac", "Euro", "euro", "NL" });
		regionMap.put("no", new Object[] { "NO", "NOR", "NOR", "Norway", "Noreg", 177, true, "NOK", "kr", "Norwegian Krone", "Norsk krone", "NO" });
		// Another row where the ISO and Windows three-letter codes differ: position 1 is "NPL" and
		// position 2 is "NEP". The culture row "ne-np" further down repeats the same pair.
		regionMap.put("np", new Object[] { "NP", "NPL", "NEP", "Nepal", "\u0928\u0947\u092a\u093e\u0932", 178, true, "NPR", "\u0930\u0941", "Nepalese Rupees", "\u0930\u0941\u092a\u0948\u092f\u093e\u0901", "NP" });
		regionMap.put("nz", new Object[] { "NZ", "NZL", "NZL", "New Zealand", "New Zealand", 183, true, "NZD", "$", "New Zealand Dollar", "New Zealand Dollar", "NZ" });
		regionMap.put("om", new Object[] { "OM", "OMN", "OMN", "Oman", "\u0639\u0645\u0627\u0646", 164, true, "OMR", "\u0631.\u0639.\u200f", "Omani Rial", "\u0631\u064a\u0627\u0644\u00a0\u0639\u0645\u0627\u0646\u064a", "OM" });
		regionMap.put("pa", new Object[] { "PA", "PAN", "PAN", "Panama", "Panam\u00e1", 192, true, "PAB", "B/.", "Panamanian Balboa", "Balboa", "PA" });
		regionMap.put("pe", new Object[] { "PE", "PER", "PER", "Peru", "Per\u00fa", 187, true, "PEN", "S/.", "Peruvian Nuevo Sol", "Nuevo Sol", "PE" });
		regionMap.put("ph", new Object[] { "PH", "PHL", "PHL", "Republic of the Philippines", "Philippines", 201, false, "PHP", "Php", "Philippine Peso", "Philippine Peso", "PH" });
		regionMap.put("pk", new Object[] { "PK", "PAK", "PAK", "Islamic Republic of Pakistan", "\u067e\u0627\u06a9\u0633\u062a\u0627\u0646", 190, true, "PKR", "Rs", "Pakistan Rupee", "\u0631\u0648\u067e\u064a\u0647", "PK" });
		regionMap.put("pl", new Object[] { "PL", "POL", "POL", "Poland", "Polska", 191, true, "PLN", "z\u0142", "Polish Zloty", "Z\u0142oty", "PL" });
		regionMap.put("pr", new Object[] { "PR", "PRI", "PRI", "Puerto Rico", "Puerto Rico", 202, true, "USD", "$", "US Dollar", "US Dollar", "PR" });
		regionMap.put("pt", new Object[] { "PT", "PRT", "PRT", "Portugal", "Portugal", 193, true, "EUR", "\u20ac", "Euro", "euro", "PT" });
		regionMap.put("py", new Object[] { "PY", "PRY", "PRY", "Paraguay", "Paraguay", 185, true, "PYG", "Gs", "Paraguay Guarani", "Guaran\u00ed", "PY" });
		regionMap.put("qa", new Object[] { "QA", "QAT", "QAT", "Qatar", "\u0642\u0637\u0631", 197, true, "QAR", "\u0631.\u0642.\u200f", "Qatari Rial", "\u0631\u064a\u0627\u0644\u00a0\u0642\u0637\u0631\u064a", "QA" });
		// Here position 1 is "ROU" and position 2 is "ROM". The same pair appears in the culture
		// row "ro-ro", so the two three-letter getters disagree for both keys.
		regionMap.put("ro", new Object[] { "RO", "ROU", "ROM", "Romania", "Rom\u00e2nia", 200, true, "RON", "lei", "Romanian Leu", "Leu", "RO" });
		regionMap.put("rs", new Object[] { "RS", "SRB", "SRB", "Serbia", "Srbija", 271, true, "RSD", "Din.", "Serbian Dinar", "dinar", "RS" });
		regionMap.put("ru", new Object[] { "RU", "RUS", "RUS", "Russia", "\u0420\u043e\u0441\u0441\u0438\u044f", 203, true, "RUB", "\u0440.", "Russian Ruble", "\u0440\u0443\u0431\u043b\u044c", "RU" });
		regionMap.put("rw", new Object[] { "RW", "RWA", "RWA", "Rwanda", "Rwanda", 204, true, "RWF", "RWF", "Rwandan Franc", "Ifaranga", "RW" });
		regionMap.put("sa", new Object[] { "SA", "SAU", "SAU", "Saudi Arabia", "\u0627\u0644\u0645\u0645\u0644\u0643\u0629 \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0633\u0639\u0648\u062f\u064a\u0629", 205, true, "SAR", "\u0631.\u0633.\u200f", "Saudi Riyal", "\u0631\u064a\u0627\u0644\u00a0\u0633\u0639\u0648\u062f\u064a", "SA" });
		regionMap.put("se", new Object[] { "SE", "SWE", "SWE", "Sweden", "Sverige", 221, true, "SEK", "kr", "Swedish Krona", "Svensk krona", "SE" });
		regionMap.put("sg", new Object[] { "SG", "SGP", "SGP", "Singapore", "\u65b0\u52a0\u5761", 215, false, "SGD", "$", "Singapore Dollar", "\u65b0\u5e01", "SG" });
		regionMap.put("si", new Object[] { "SI", "SVN", "SVN", "Slovenia", "Slovenija", 212, true, "EUR", "\u20ac", "Euro", "Euro", "SI" });
		regionMap.put("sk", new Object[] { "SK", "SVK", "SVK", "Slovakia", "Slovensk\u00e1 republika", 143, true, "EUR", "\u20ac", "Euro", "euro", "SK" });
		regionMap.put("sn", new Object[] { "SN", "SEN", "SEN", "Senegal", "S\u00e9n\u00e9gal", 210, true, "XOF", "XOF", "XOF Senegal", "XOF Senegal", "SN" });
		regionMap.put("sv", new Object[] { "SV", "SLV", "SLV", "El Salvador", "El Salvador", 72, true, "USD", "$", "US Dollar", "US Dolar", "SV" });
		regionMap.put("sy", new Object[] { "SY", "SYR", "SYR", "Syria", "\u0633\u0648\u0631\u064a\u0627", 222, true, "SYP", "\u0644.\u0633.\u200f", "Syrian Pound", "\u0644\u064a\u0631\u0629 \u0633\u0648\u0631\u064a", "SY" });
		regionMap.put("th", new Object[] { "TH", "THA", "THA", "Thailand", "\u0e44\u0e17\u0e22", 227, true, "THB", "\u0e3f", "Thai Baht", "\u0e1a\u0e32\u0e17", "TH" });
		regionMap.put("tj", new Object[] { "TJ", "TAJ", "TAJ", "Tajikistan", "\u0422\u043e\u04b7\u0438\u043a\u0438\u0441\u0442\u043e\u043d", 228, true, "TJS", "\u0442.\u0440.", "Ruble", "\u0440\u0443\u0431\u043b", "TJ" });
		regionMap.put("tm", new Object[] { "TM", "TKM", "TKM", "Turkmenistan", "T\u00fcrkmenistan", 238, true, "TMT", "m.", "Turkmen manat", "manat", "TM" });
		regionMap.put("tn", new Object[] { "TN", "TUN", "TUN", "Tunisia", "\u062a\u0648\u0646\u0633", 234, true, "TND", "\u062f.\u062a.\u200f", "Tunisian Dinar", "\u062f\u064a\u0646\u0627\u0631\u00a0\u062a\u0648\u0646\u0633\u064a", "TN" });
		regionMap.put("tr", new Object[] { "TR", "TUR", "TUR", "Turkey", "T\u00fcrkiye", 235, true, "TRY", "TL", "Turkish Lira", "T\u00fcrk Liras\u0131", "TR" });
		regionMap.put("tt", new Object[] { "TT", "TTO", "TTO", "Trinidad and Tobago", "Trinidad y Tobago", 225, true, "TTD", "TT$", "Trinidad Dollar", "Trinidad Dollar", "TT" });
		regionMap.put("tw", new Object[] { "TW", "TWN", "TWN", "Taiwan", "\u53f0\u7063", 237, true, "TWD", "NT$", "New Taiwan Dollar", "\u65b0\u53f0\u5e63", "TW" });
		regionMap.put("ua", new Object[] { "UA", "UKR", "UKR", "Ukraine", "\u0423\u043a\u0440\u0430\u0457\u043d\u0430", 241, true, "UAH", "\u20b4", "Ukrainian Grivna", "\u0433\u0440\u0438\u0432\u043d\u044f", "UA" });
		regionMap.put("us", new Object[] { "US", "USA", "USA", "United States", "United States", 244, false, "USD", "$", "US Dollar", "US Dollar", "US" });
		regionMap.put("uy", new Object[] { "UY", "URY", "URY", "Uruguay", "Uruguay", 246, true, "UYU", "$U", "Peso Uruguayo", "Peso", "UY" });
		regionMap.put("uz", new Object[] { "UZ", "UZB", "UZB", "Uzbekistan", "\u040e\u0437\u0431\u0435\u043a\u0438\u0441\u0442\u043e\u043d\u00a0\u0420\u0435\u0441\u043f\u0443\u0431\u043b\u0438\u043a\u0430\u0441\u0438", 247, true, "UZS", "\u0441\u045e\u043c", "Uzbekistan Som", "\u0441\u045e\u043c", "UZ" });
		regionMap.put("ve", new Object[] { "VE", "VEN", "VEN", "Bolivarian Republic of Venezuela", "Republica Bolivariana de Venezuela", 249, true, "VEF", "Bs. F.", "Venezuelan Bolivar", "Bol\u00edvar", "VE" });
		regionMap.put("vn", new Object[] { "VN", "VNM", "VNM", "Vietnam", "Vi\u1ec7t Nam", 251, true, "VND", "\u20ab", "Vietnamese Dong", "\u0110\u00f4\u0300ng", "VN" });
		regionMap.put("ye", new Object[] { "YE", "YEM", "YEM", "Yemen", "\u0627\u0644\u064a\u0645\u0646", 261, true, "YER", "\u0631.\u064a.\u200f", "Yemeni Rial", "\u0631\u064a\u0627\u0644\u00a0\u064a\u0645\u0646\u064a", "YE" });
		regionMap.put("za", new Object[] { "ZA", "ZAF", "ZAF", "South Africa", "Suid Afrika", 209, true, "ZAR", "R", "South African Rand", "Rand", "ZA" });
		regionMap.put("zw", new Object[] { "ZW", "ZWE", "ZWE", "Zimbabwe", "Zimbabwe", 264, false, "ZWL", "Z$", "Zimbabwe Dollar", "Zimbabwe Dollar", "ZW" });
		// Last region-code row. Its name column is "CS", and lcid2Region maps two IDs (0x81a and
		// 0xc1a) to this key. Culture rows begin after it and run to the end of the map.
		regionMap.put("cs", new Object[] { "CS", "SCG", "SCG", "Serbia and Montenegro (Former)", "\u0421\u0440\u0431\u0438\u0458\u0430 \u0438 \u0426\u0440\u043d\u0430 \u0413\u043e\u0440\u0430 (\u041f\u0440\u0435\u0442\u0445\u043e\u0434\u043d\u043e)", 269, true, "CSD", "\u0414\u0438\u043d.", "Serbian Dinar", "\u0434\u0438\u043d\u0430\u0440", "CS" });
		// First culture-name row. Culture rows repeat the country's codes, geo ID and currency
		// data, but position 11 holds the culture name in its usual mixed case, here "ar-SA". Only
		// the name constructor can reach these keys, because lcid2Region values and the substring
		// taken from CultureInfo names are region codes. An ID lookup for the same country
		// therefore gets getName "SA", while new RegionInfo("ar-SA") gets "ar-SA".
		regionMap.put("ar-sa", new Object[] { "SA", "SAU", "SAU", "Saudi Arabia", "\u0627\u0644\u0645\u0645\u0644\u0643\u0629 \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0633\u0639\u0648\u062f\u064a\u0629", 205, true, "SAR", "\u0631.\u0633.\u200f", "Saudi Riyal", "\u0631\u064a\u0627\u0644\u00a0\u0633\u0639\u0648\u062f\u064a", "ar-SA" });
		regionMap.put("bg-bg", new Object[] { "BG", "BGR", "BGR", "Bulgaria", "\u0411\u044a\u043b\u0433\u0430\u0440\u0438\u044f", 35, true, "BGN", "\u043b\u0432.", "Bulgarian Lev", "\u0411\u044a\u043b\u0433\u0430\u0440\u0438\u044f \u043b\u0435\u0432", "bg-BG" });
		// Same codes, geo ID and currency as the "es" row, but position 4 holds a different native
		// name ("Espanya"). getNativeName thus depends on whether the instance was built from
		// "ca-ES" or from "ES".
		regionMap.put("ca-es", new Object[] { "ES", "ESP", "ESP", "Spain", "Espanya", 217, true, "EUR", "\u20ac", "Euro", "euro", "ca-ES" });
		regionMap.put("zh-tw", new Object[] { "TW", "TWN", "TWN", "Taiwan", "\u53f0\u7063", 237, true, "TWD", "NT$", "New Taiwan Dollar", "\u65b0\u53f0\u5e63", "zh-TW" });
		regionMap.put("cs-cz", new Object[] { "CZ", "CZE", "CZE", "Czech Republic", "\u010cesk\u00e1\u00a0republika", 75, true, "CZK", "K\u010d", "Czech Koruna", "Koruna \u010cesk\u00e1", "cs-CZ" });
		regionMap.put("da-dk", new Object[] { "DK", "DNK", "DNK", "Denmark", "Danmark", 61, true, "DKK", "kr.", "Danish Krone", "Dansk krone", "da-DK" });
		regionMap.put("de-de", new Object[] { "DE", "DEU", "DEU", "Germany", "Deutschland", 94, true, "EUR", "\u20ac", "Euro", "Euro", "de-DE" });
		regionMap.put("el-gr", new Object[] { "GR", "GRC", "GRC", "Greece", "\u0395\u03bb\u03bb\u03ac\u03b4\u03b1", 98, true, "EUR", "\u20ac", "Euro", "\u03b5\u03c5\u03c1\u03ce", "el-GR" });
		regionMap.put("en-us", new Object[] { "US", "USA", "USA", "United States", "United States", 244, false, "USD", "$", "US Dollar", "US Dollar", "en-US" });
		regionMap.put("fi-fi", new Object[] { "FI", "FIN", "FIN", "Finland", "Suomi", 77, true, "EUR", "\u20ac", "Euro", "euro", "fi-FI" });
		regionMap.put("fr-fr", new Object[] { "FR", "FRA", "FRA", "France", "France", 84, true, "EUR", "\u20ac", "Euro", "euro", "fr-FR" });
		regionMap.put("he-il", new Object[] { "IL", "ISR", "ISR", "Israel", "\u05d9\u05e9\u05e8\u05d0\u05dc", 117, true, "ILS", "\u20aa", "Israeli New Shekel", "\u05e9\u05e7\u05dc \u05d7\u05d3\u05e9", "he-IL" });
		regionMap.put("hu-hu", new Object[] { "HU", "HUN", "HUN", "Hungary", "Magyarorsz\u00e1g", 109, true, "HUF", "Ft", "Hungarian Forint", "forint", "hu-HU" });
		regionMap.put("is-is", new Object[] { "IS", "ISL", "ISL", "Iceland", "\u00cdsland", 110, true, "ISK", "kr.", "Icelandic Krona", "Kr\u00f3na", "is-IS" });
		regionMap.put("it-it", new Object[] { "IT", "ITA", "ITA", "Italy", "Italia", 118, true, "EUR", "\u20ac", "Euro", "euro", "it-IT" });
		regionMap.put("ja-jp", new Object[] { "JP", "JPN", "JPN", "Japan", "\u65e5\u672c", 122, true, "JPY", "\u00a5", "Japanese Yen", "\u5186", "ja-JP" });
		regionMap.put("ko-kr", new Object[] { "KR", "KOR", "KOR", "Korea", "\ub300\ud55c\ubbfc\uad6d", 134, true, "KRW", "\u20a9", "Korean Won", "\uc6d0", "ko-KR" });
		regionMap.put("nl-nl", new Object[] { "NL", "NLD", "NLD", "Netherlands", "Nederland", 176, true, "EUR", "\u20ac", "Euro", "euro", "nl-NL" });
		regionMap.put("nb-no", new Object[] { "NO", "NOR", "NOR", "Norway", "Norge", 177, true, "NOK", "kr", "Norwegian Krone", "Norsk krone", "nb-NO" });
		regionMap.put("pl-pl", new Object[] { "PL", "POL", "POL", "Poland", "Polska", 191, true, "PLN", "z\u0142", "Polish Zloty", "Z\u0142oty", "pl-PL" });
		regionMap.put("pt-br", new Object[] { "BR", "BRA", "BRA", "Brazil", "Brasil", 32, true, "BRL", "R$", "Real", "Real", "pt-BR" });
		regionMap.put("rm-ch", new Object[] { "CH", "CHE", "CHE", "Switzerland", "Svizra", 223, true, "CHF", "fr.", "Swiss Franc", "Franc svizzer", "rm-CH" });
		regionMap.put("ro-ro", new Object[] { "RO", "ROU", "ROM", "Romania", "Rom\u00e2nia", 200, true, "RON", "lei", "Romanian Leu", "Leu", "ro-RO" });
		regionMap.put("ru-ru", new Object[] { "RU", "RUS", "RUS", "Russia", "\u0420\u043e\u0441\u0441\u0438\u044f", 203, true, "RUB", "\u0440.", "Russian Ruble", "\u0440\u0443\u0431\u043b\u044c", "ru-RU" });
		regionMap.put("hr-hr", new Object[] { "HR", "HRV", "HRV", "Croatia", "Hrvatska", 108, true, "HRK", "kn", "Croatian Kuna", "hrvatska kuna", "hr-HR" });
		regionMap.put("sk-sk", new Object[] { "SK", "SVK", "SVK", "Slovakia", "Slovensk\u00e1 republika", 143, true, "EUR", "\u20ac", "Euro", "euro", "sk-SK" });
		regionMap.put("sq-al", new Object[] { "AL", "ALB", "ALB", "Albania", "Shqip\u00ebria", 6, true, "ALL", "Lek", "Albanian Lek", "Lek", "sq-AL" });
		regionMap.put("sv-se", new Object[] { "SE", "SWE", "SWE", "Sweden", "Sverige", 221, true, "SEK", "kr", "Swedish Krona", "Svensk krona", "sv-SE" });
		regionMap.put("th-th", new Object[] { "TH", "THA", "THA", "Thailand", "\u0e44\u0e17\u0e22", 227, true, "THB", "\u0e3f", "Thai Baht", "\u0e1a\u0e32\u0e17", "th-TH" });
		regionMap.put("tr-tr", new Object[] { "TR", "TUR", "TUR", "Turkey", "T\u00fcrkiye", 235, true, "TRY", "TL", "Turkish Lira", "T\u00fcrk Liras\u0131", "tr-TR" });
		regionMap.put("ur-pk", new Object[] { "PK", "PAK", "PAK", "Islamic Republic of Pakistan", "\u067e\u0627\u06a9\u0633\u062a\u0627\u0646", 190, true, "PKR", "Rs", "Pakistan Rupee", "\u0631\u0648\u067e\u064a\u0647", "ur-PK" });
		regionMap.put("id-id", new Object[] { "ID", "IDN", "IDN", "Indonesia", "Indonesia", 111, true, "IDR", "Rp", "Indonesian Rupiah", "Rupiah", "id-ID" });
		regionMap.put("uk-ua", new Object[] { "UA", "UKR", "UKR", "Ukraine", "\u0423\u043a\u0440\u0430\u0457\u043d\u0430", 241, true, "UAH", "\u20b4", "Ukrainian Grivna", "\u0433\u0440\u0438\u0432\u043d\u044f", "uk-UA" });
		regionMap.put("be-by", new Object[] { "BY", "BLR", "BLR", "Belarus", "\u0411\u0435\u043b\u0430\u0440\u0443\u0441\u044c", 29, true, "BYR", "\u0440.", "Belarusian Ruble", "\u0440\u0443\u0431\u043b\u044c", "be-BY" });
		regionMap.put("sl-si", new Object[] { "SI", "SVN", "SVN", "Slovenia", "Slovenija", 212, true, "EUR", "\u20ac", "Euro", "Euro", "sl-SI" });
		regionMap.put("et-ee", new Object[] { "EE", "EST", "EST", "Estonia", "Eesti", 70, true, "EEK", "kr", "Estonian Kroon", "Kroon", "et-EE" });
		regionMap.put("lv-lv", new Object[] { "LV", "LVA", "LVA", "Latvia", "Latvija", 140, true, "LVL", "Ls", "Latvian Lats", "Lats", "lv-LV" });
		regionMap.put("lt-lt", new Object[] { "LT", "LTU", "LTU", "Lithuania", "Lietuva", 141, true, "LTL", "Lt", "Lithuanian Litas", "Litas", "lt-LT" });
		regionMap.put("tg-cyrl-tj", new Object[] { "TJ", "TAJ", "TAJ", "Tajikistan", "\u0422\u043e\u04b7\u0438\u043a\u0438\u0441\u0442\u043e\u043d", 228, true, "TJS", "\u0442.\u0440.", "Ruble", "\u0440\u0443\u0431\u043b", "tg-Cyrl-TJ" });
		regionMap.put("fa-ir", new Object[] { "IR", "IRN", "IRN", "Iran", "\u0627\u06cc\u0631\u0627\u0646", 116, true, "IRR", "\u0631\u064a\u0627\u0644", "Iranian Rial", "\u0631\u0649\u0627\u0644", "fa-IR" });
		regionMap.put("vi-vn", new Object[] { "VN", "VNM", "VNM", "Vietnam", "Vi\u1ec7t Nam", 251, true, "VND", "\u20ab", "Vietnamese Dong", "\u0110\u00f4\u0300ng", "vi-VN" });
		regionMap.put("hy-am", new Object[] { "AM", "ARM", "ARM", "Armenia", "\u0540\u0561\u0575\u0561\u057d\u057f\u0561\u0576", 7, true, "AMD", "\u0564\u0580.", "Armenian Dram", "\u0564\u0580\u0561\u0574", "hy-AM" });
		regionMap.put("az-latn-az", new Object[] { "AZ", "AZE", "AZE", "Azerbaijan", "Az\u0259rbaycan", 5, true, "AZN", "man.", "Azerbaijanian Manat", "manat", "az-Latn-AZ" });
		regionMap.put("eu-es", new Object[] { "ES", "ESP", "ESP", "Spain", "Espainia", 217, true, "EUR", "\u20ac", "Euro", "euro", "eu-ES" });
		// In this culture row the Windows code at position 2 is "GER", while the "de" region row
		// and the "de-de" culture row hold "DEU". So getThreeLetterWindowsRegionName can differ
		// between culture keys of the same country. The "dsb-de" row repeats this.
		regionMap.put("hsb-de", new Object[] { "DE", "DEU", "GER", "Germany", "N\u011bmska", 94, true, "EUR", "\u20ac", "Euro", "Euro", "hsb-DE" });
		regionMap.put("mk-mk", new Object[] { "MK", "MKD", "MKD", "Macedonia (FYROM)", "\u041c\u0430\u043a\u0435\u0434\u043e\u043d\u0438\u0458\u0430", 19618, true, "MKD", "\u0434\u0435\u043d.", "Macedonian Denar", "\u0434\u0435\u043d\u0430\u0440", "mk-MK" });
		regionMap.put("tn-za", new Object[] { "ZA", "ZAF", "ZAF", "South Africa", "Aforika Borwa", 209, true, "ZAR", "R", "South African Rand", "Rand", "tn-ZA" });
		regionMap.put("xh-za", new Object[] { "ZA", "ZAF", "ZAF", "South Africa", "uMzantsi Afrika", 209, true, "ZAR", "R", "South African Rand", "Rand", "xh-ZA" });
		regionMap.put("zu-za", new Object[] { "ZA", "ZAF", "ZAF", "South Africa", "iNingizimu Afrika", 209, true, "ZAR", "R", "South African Rand", "Rand", "zu-ZA" });
		regionMap.put("af-za", new Object[] { "ZA", "ZAF", "ZAF", "South Africa", "Suid Afrika", 209, true, "ZAR", "R", "South African Rand", "Rand", "af-ZA" });
		regionMap.put("ka-ge", new Object[] { "GE", "GEO", "GEO", "Georgia", "\u10e1\u10d0\u10e5\u10d0\u10e0\u10d7\u10d5\u10d4\u10da\u10dd", 88, true, "GEL", "Lari", "Lari", "\u10da\u10d0\u10e0\u10d8", "ka-GE" });
		regionMap.put("fo-fo", new Object[] { "FO", "FRO", "FRO", "Faroe Islands", "F\u00f8royar", 81, true, "DKK", "kr.", "Danish Krone", "Dansk krone", "fo-FO" });
		regionMap.put("hi-in", new Object[] { "IN", "IND", "IND", "India", "\u092d\u093e\u0930\u0924", 113, true, "INR", "\u0930\u0941", "Indian Rupee", "\u0930\u0941\u092a\u092f\u093e", "hi-IN" });
		regionMap.put("mt-mt", new Object[] { "MT", "MLT", "MLT", "Malta", "Malta", 163, true, "EUR", "\u20ac", "Euro", "euro", "mt-MT" });
		regionMap.put("se-no", new Object[] { "NO", "NOR", "NOR", "Norway", "Norga", 177, true, "NOK", "kr", "Norwegian Krone", "kruvdno", "se-NO" });
		regionMap.put("ms-my", new Object[] { "MY", "MYS", "MYS", "Malaysia", "Malaysia", 167, true, "MYR", "RM", "Malaysian Ringgit", "Ringgit Malaysia", "ms-MY" });
		regionMap.put("kk-kz", new Object[] { "KZ", "KAZ", "KAZ", "Kazakhstan", "\u049a\u0430\u0437\u0430\u049b\u0441\u0442\u0430\u043d", 137, true, "KZT", "\u0422", "Tenge", "\u0422", "kk-KZ" });
		regionMap.put("ky-kg", new Object[] { "KG", "KGZ", "KGZ", "Kyrgyzstan", "\u041a\u044b\u0440\u0433\u044b\u0437\u0441\u0442\u0430\u043d", 130, true, "KGS", "\u0441\u043e\u043c", "som", "\u0441\u043e\u043c", "ky-KG" });
		regionMap.put("sw-ke", new Object[] { "KE", "KEN", "KEN", "Kenya", "Kenya", 129, false, "KES", "S", "Kenyan Shilling", "Shilingi", "sw-KE" });
		regionMap.put("tk-tm", new Object[] { "TM", "TKM", "TKM", "Turkmenistan", "T\u00fcrkmenistan", 238, true, "TMT", "m.", "Turkmen manat", "manat", "tk-TM" });
		regionMap.put("uz-latn-uz", new Object[] { "UZ", "UZB", "UZB", "Uzbekistan", "U'zbekiston Respublikasi", 247, true, "UZS", "so'm", "Uzbekistan Som", "so\u2018m", "uz-Latn-UZ" });
		regionMap.put("tt-ru", new Object[] { "RU", "RUS", "RUS", "Russia", "\u0420\u043e\u0441\u0441\u0438\u044f", 203, true, "RUB", "\u0440.", "Russian Ruble", "\u0440\u0443\u0431\u043b\u044c", "tt-RU" });
		regionMap.put("bn-in", new Object[] { "IN", "IND", "IND", "India", "\u09ad\u09be\u09b0\u09a4", 113, true, "INR", "\u099f\u09be", "Indian Rupee", "\u099f\u09be\u0995\u09be", "bn-IN" });
		regionMap.put("pa-in", new Object[] { "IN", "IND", "IND", "India", "\u0a2d\u0a3e\u0a30\u0a24", 113, true, "INR", "\u0a30\u0a41", "Indian Rupee", "\u0a30\u0a41\u0a2a\u0a3f\u0a06", "pa-IN" });
		regionMap.put("gu-in", new Object[] { "IN", "IND", "IND", "India", "\u0aad\u0abe\u0ab0\u0aa4", 113, true, "INR", "\u0ab0\u0ac2", "Indian Rupee", "\u0ab0\u0ac2\u0aaa\u0abf\u0aaf\u0acb", "gu-IN" });
		regionMap.put("or-in", new Object[] { "IN", "IND", "IND", "India", "\u0b2d\u0b3e\u0b30\u0b24", 113, true, "INR", "\u0b1f", "Indian Rupee", "\u0b1f\u0b19\u0b4d\u0b15\u0b3e", "or-IN" });
		regionMap.put("ta-in", new Object[] { "IN", "IND", "IND", "India", "\u0b87\u0ba8\u0bcd\u0ba4\u0bbf\u0baf\u0bbe", 113, true, "INR", "\u0bb0\u0bc2", "Indian Rupee", "\u0bb0\u0bc2\u0baa\u0bbe\u0baf\u0bcd", "ta-IN" });
		regionMap.put("te-in", new Object[] { "IN", "IND", "IND", "India", "\u0c2d\u0c3e\u0c30\u0c24\u00a0\u0c26\u0c47\u0c36\u0c02", 113, true, "INR", "\u0c30\u0c42", "Indian Rupee", "\u0c30\u0c42\u0c2a\u0c3e\u0c2f\u0c3f", "te-IN" });
		regionMap.put("kn-in", new Object[] { "IN", "IND", "IND", "India", "\u0cad\u0cbe\u0cb0\u0ca4", 113, true, "INR", "\u0cb0\u0cc2", "Indian Rupee", "\u0cb0\u0cc2\u0caa\u0cbe\u0caf\u0cbf", "kn-IN" });
		regionMap.put("ml-in", new Object[] { "IN", "IND", "IND", "India", "\u0d2d\u0d3e\u0d30\u0d24\u0d02", 113, true, "INR", "\u0d15", "Indian Rupee", "\u0d30\u0d42\u0d2a", "ml-IN" });
		regionMap.put("as-in", new Object[] { "IN", "IND", "IND", "India", "\u09ad\u09be\u09f0\u09a4", 113, true, "INR", "\u099f", "Indian Rupee", "\u099f\u0995\u09be", "as-IN" });
		regionMap.put("mr-in", new Object[] { "IN", "IND", "IND", "India", "\u092d\u093e\u0930\u0924", 113, true, "INR", "\u0930\u0941", "Indian Rupee", "\u0930\u0941\u092a\u092f\u093e", "mr-IN" });
		regionMap.put("sa-in", new Object[] { "IN", "IND", "IND", "India", "\u092d\u093e\u0930\u0924\u092e\u094d", 113, true, "INR", "\u0930\u0941", "Indian Rupee", "\u0930\u0941\u094d\u092f\u0915\u092e\u094d", "sa-IN" });
		regionMap.put("mn-mn", new Object[] { "MN", "MNG", "MNG", "Mongolia", "\u041c\u043e\u043d\u0433\u043e\u043b\u00a0\u0443\u043b\u0441", 154, true, "MNT", "\u20ae", "Tugrik", "\u0422\u04e9\u0433\u0440\u04e9\u0433", "mn-MN" });
		regionMap.put("bo-cn", new Object[] { "CN", "CHN", "CHN", "People's Republic of China", "\u0f40\u0fb2\u0f74\u0f44\u0f0b\u0f67\u0fad\u0f0b\u0f58\u0f72\u0f0b\u0f51\u0f58\u0f44\u0f66\u0f0b\u0f66\u0fa4\u0fb1\u0f72\u0f0b\u0f58\u0f50\u0f74\u0f53\u0f0b\u0f62\u0f92\u0fb1\u0f63\u0f0b\u0f41\u0f56\u0f0d", 45, true, "CNY", "\u00a5", "PRC Renminbi", "\u0f58\u0f72\u0f0b\u0f51\u0f58\u0f44\u0f66\u0f0b\u0f64\u0f7c\u0f42\u0f0b\u0f66\u0f92\u0f7c\u0f6a\u0f0d", "bo-CN" });
		regionMap.put("cy-gb", new Object[] { "GB", "GBR", "GBR", "United Kingdom", "y Deyrnas Unedig", 242, true, "GBP", "\u00a3", "UK Pound Sterling", "UK Pound Sterling", "cy-GB" });
		regionMap.put("km-kh", new Object[] { "KH", "KHM", "KHM", "Cambodia", "\u1780\u1798\u17d2\u1796\u17bb\u1787\u17b6", 40, true, "KHR", "\u17db", "Riel", "x179A\u17c0\u179b", "km-KH" });
		regionMap.put("lo-la", new Object[] { "LA", "LAO", "LAO", "Lao P.D.R.", "\u0eaa.\u0e9b.\u0e9b. \u0ea5\u0eb2\u0ea7", 138, true, "LAK", "\u20ad", "Kip", "\u0e81\u0eb5\u0e9a", "lo-LA" });
		regionMap.put("gl-es", new Object[] { "ES", "ESP", "ESP", "Spain", "Espa\u00f1a", 217, true, "EUR", "\u20ac", "Euro", "euro", "gl-ES" });
		regionMap.put("kok-in", new Object[] { "IN", "IND", "IND", "India", "\u092d\u093e\u0930\u0924", 113, true, "INR", "\u0930\u0941", "Indian Rupee", "\u0930\u0941\u092a\u092f", "kok-IN" });
		regionMap.put("syr-sy", new Object[] { "SY", "SYR", "SYR", "Syria", "\u0633\u0648\u0631\u064a\u0627", 222, true, "SYP", "\u0644.\u0633.\u200f", "Syrian Pound", "\u062c\u0646\u064a\u0647\u00a0\u0633\u0648\u0631\u064a", "syr-SY" });
		regionMap.put("si-lk", new Object[] { "LK", "LKA", "LKA", "Sri Lanka", "\u0dc1\u0dca\u200d\u0dbb\u0dd3 \u0dbd\u0d82\u0d9a\u0dcf", 42, true, "LKR", "\u0dbb\u0dd4.", "Sri Lanka Rupee", "\u0dbb\u0dd4\u0db4\u0dd2\u0dba\u0dbd\u0dca", "si-LK" });
		regionMap.put("iu-cans-ca", new Object[] { "CA", "CAN", "CAN", "Canada", "\u1472\u14c7\u1455", 39, true, "CAD", "$", "Canadian Dollar", "\u1472\u14c7\u1455\u1405\u1449 \u146e\u14c7\u1405\u152d\u1593", "iu-Cans-CA" });
		regionMap.put("am-et", new Object[] { "ET", "ETH", "ETH", "Ethiopia", "\u12a2\u1275\u12ee\u1335\u12eb", 73, true, "ETB", "ETB", "Ethiopian Birr", "\u1265\u122d", "am-ET" });
		regionMap.put("ne-np", new Object[] { "NP", "NPL", "NEP", "Nepal", "\u0928\u0947\u092a\u093e\u0932", 178, true, "NPR", "\u0930\u0941", "Nepalese Rupees", "\u0930\u0941\u092a\u0948\u092f\u093e\u0901", "ne-NP" });
		regionMap.put("fy-nl", new Object[] { "NL", "NLD", "NLD", "Netherlands", "Nederl\u00e2n", 176, true, "EUR", "\u20ac", "Euro", "euro", "fy-NL" });
		regionMap.put("ps-af", new Object[] { "AF", "AFG", "AFG", "Afghanistan", "\u0627\u0641\u063a\u0627\u0646\u0633\u062a\u0627\u0646", 3, true, "AFN", "\u060b", "Afghani", "\u0627\u0641\u063a\u0627\u0646\u0649", "ps-AF" });
		regionMap.put("fil-ph", new Object[] { "PH", "PHL", "PHL", "Philippines", "Pilipinas", 201, false, "PHP", "PhP", "Philippine Peso", "Philippine Peso", "fil-PH" });
		regionMap.put("dv-mv", new Object[] { "MV", "MDV", "MDV", "Maldives", "\u078b\u07a8\u0788\u07ac\u0780\u07a8 \u0783\u07a7\u0787\u07b0\u0796\u07ac", 165, true, "MVR", "\u0783.", "Rufiyaa", "\u0783\u07aa\u078a\u07a8\u0794\u07a7", "dv-MV" });
		regionMap.put("ha-latn-ng", new Object[] { "NG", "NGA", "NGA", "Nigeria", "Nigeria", 175, true, "NIO", "N", "Nigerian Naira", "Naira", "ha-Latn-NG" });
		regionMap.put("yo-ng", new Object[] { "NG", "NGA", "NGA", "Nigeria", "Nigeria", 175, true, "NIO", "N", "Nigerian Naira", "Naira", "yo-NG" });
		regionMap.put("quz-bo", new Object[] { "BO", "BOL", "BOL", "Bolivia", "Bolivia Suyu", 26, true, "BOB", "$b", "Boliviano", "Boliviano", "quz-BO" });
		regionMap.put("nso-za", new Object[] { "ZA", "ZAF", "ZAF", "South Africa", "Afrika Borwa", 209, true, "ZAR", "R", "South African Rand", "Rand", "nso-ZA" });
		regionMap.put("ba-ru", new Object[] { "RU", "RUS", "RUS", "Russia", "\u0420\u043e\u0441\u0441\u0438\u044f", 203, true, "RUB", "\u04bb.", "Russian Ruble", "\u04bb\u0443\u043c", "ba-RU" });
		regionMap.put("lb-lu", new Object[] { "LU", "LUX", "LUX", "Luxembourg", "Luxembourg", 147, true, "EUR", "\u20ac", "Euro", "euro", "lb-LU" });
		regionMap.put("kl-gl", new Object[] { "GL", "GRL", "GRL", "Greenland", "Kalaallit Nunaat", 93, true, "DKK", "kr.", "Danish Krone", "korunni", "kl-GL" });
		regionMap.put("ig-ng", new Object[] { "NG", "NGA", "NGA", "Nigeria", "Nigeria", 175, true, "NIO", "N", "Nigerian Naira", "Naira", "ig-NG" });
		regionMap.put("ii-cn", new Object[] { "CN", "CHN", "CHN", "People's Republic of China", "\ua34f\ua278\ua3d3\ua0b1\ua1ed\ua27c\ua1e9", 45, true, "CNY", "\u00a5", "PRC Renminbi", "\ua386\ua0c0", "ii-CN" });
		regionMap.put("arn-cl", new Object[] { "CL", "CHL", "CHL", "Chile", "Chile", 46, true, "CLP", "$", "Chilean Peso", "Peso", "arn-CL" });
		// The metric flag at position 6 is false here, while the "ca", "en-ca" and "fr-ca" rows
		// hold true. isMetric reads the row of the chosen key only. So new
		// RegionInfo("moh-CA").isMetric() is false and new RegionInfo("CA").isMetric() is true.
		regionMap.put("moh-ca", new Object[] { "CA", "CAN", "CAN", "Canada", "Canada", 39, false, "CAD", "$", "Canadian Dollar", "Canadian Dollar", "moh-CA" });
		regionMap.put("br-fr", new Object[] { "FR", "FRA", "FRA", "France", "Fra\u00f1s", 84, true, "EUR", "\u20ac", "Euro", "euro", "br-FR" });
		regionMap.put("ug-cn", new Object[] { "CN", "CHN", "CHN", "People's Republic of China", "\u062c\u06c7\u06ad\u062e\u06c7\u0627 \u062e\u06d5\u0644\u0642 \u062c\u06c7\u0645\u06be\u06c7\u0631\u0649\u064a\u0649\u062a\u0649", 45, true, "CNY", "\u00a5", "PRC Renminbi", "\u062e\u06d5\u0644\u0642 \u067e\u06c7\u0644\u0649", "ug-CN" });
		regionMap.put("mi-nz", new Object[] { "NZ", "NZL", "NZL", "New Zealand", "Aotearoa", 183, true, "NZD", "$", "New Zealand Dollar", "t\u0101ra", "mi-NZ" });
		regionMap.put("oc-fr", new Object[] { "FR", "FRA", "FRA", "France", "Fran\u00e7a", 84, true, "EUR", "\u20ac", "Euro", "euro", "oc-FR" });
		regionMap.put("co-fr", new Object[] { "FR", "FRA", "FRA", "France", "France", 84, true, "EUR", "\u20ac", "Euro", "euro", "co-FR" });
		regionMap.put("gsw-fr", new Object[] { "FR", "FRA", "FRA", "France", "Fr\u00e0nkrisch", 84, true, "EUR", "\u20ac", "Euro", "euro", "gsw-FR" });
		regionMap.put("sah-ru", new Object[] { "RU", "RUS", "RUS", "Russia", "\u0420\u043e\u0441\u0441\u0438\u044f", 203, true, "RUB", "\u0441.", "Russian Ruble", "\u0441\u043e\u043b\u043a\u0443\u043e\u0431\u0430\u0439", "sah-RU" });
		regionMap.put("qut-gt", new Object[] { "GT", "GTM", "GTM", "Guatemala", "Guatemala", 99, true, "GTQ", "Q", "Guatemalan Quetzal", "Quetzal", "qut-GT" });
		regionMap.put("rw-rw", new Object[] { "RW", "RWA", "RWA", "Rwanda", "Rwanda", 204, true, "RWF", "RWF", "Rwandan Franc", "Ifaranga", "rw-RW" });
		regionMap.put("wo-sn", new Object[] { "SN", "SEN", "SEN", "Senegal", "S\u00e9n\u00e9gal", 210, true, "XOF", "XOF", "XOF Senegal", "XOF Senegal", "wo-SN" });
		regionMap.put("prs-af", new Object[] { "AF", "AFG", "AFG", "Afghanistan", "\u0627\u0641\u063a\u0627\u0646\u0633\u062a\u0627\u0646", 3, true, "AFN", "\u060b", "Afghani", "\u0627\u0641\u063a\u0627\u0646\u0649", "prs-AF" });
		regionMap.put("gd-gb", new Object[] { "GB", "GBR", "GBR", "United Kingdom", "An R\u00ecoghachd Aonaichte", 242, true, "GBP", "\u00a3", "UK Pound Sterling", "Nota Bhreatannach", "gd-GB" });
		regionMap.put("ar-iq", new Object[] { "IQ", "IRQ", "IRQ", "Iraq", "\u0627\u0644\u0639\u0631\u0627\u0642", 121, true, "IQD", "\u062f.\u0639.\u200f", "Iraqi Dinar", "\u062f\u064a\u0646\u0627\u0631\u00a0\u0639\u0631\u0627\u0642\u064a", "ar-IQ" });
		regionMap.put("zh-cn", new Object[] { "CN", "CHN", "CHN", "People's Republic of China", "\u4e2d\u534e\u4eba\u6c11\u5171\u548c\u56fd", 45, true, "CNY", "\u00a5", "PRC Yuan Renminbi", "\u4eba\u6c11\u5e01", "zh-CN" });
		regionMap.put("de-ch", new Object[] { "CH", "CHE", "CHE", "Switzerland", "Schweiz", 223, true, "CHF", "Fr.", "Swiss Franc", "Schweizer Franken", "de-CH" });
		regionMap.put("en-gb", new Object[] { "GB", "GBR", "GBR", "United Kingdom", "United Kingdom", 242, true, "GBP", "\u00a3", "UK Pound Sterling", "Pound Sterling", "en-GB" });
		regionMap.put("es-mx", new Object[] { "MX", "MEX", "MEX", "Mexico", "M\u00e9xico", 166, true, "MXN", "$", "Mexican Peso", "Peso", "es-MX" });
		regionMap.put("fr-be", new Object[] { "BE", "BEL", "BEL", "Belgium", "Belgique", 21, true, "EUR", "\u20ac", "Euro", "euro", "fr-BE" });
		regionMap.put("it-ch", new Object[] { "CH", "CHE", "CHE", "Switzerland", "Svizzera", 223, true, "CHF", "fr.", "Swiss Franc", "Franco svizzero", "it-CH" });
		regionMap.put("nl-be", new Object[] { "BE", "BEL", "BEL", "Belgium", "Belgi\u00eb", 21, true, "EUR", "\u20ac", "Euro", "euro", "nl-BE" });
		regionMap.put("nn-no", new Object[] { "NO", "NOR", "NOR", "Norway", "Noreg", 177, true, "NOK", "kr", "Norwegian Krone", "Norsk krone", "nn-NO" });
		regionMap.put("pt-pt", new Object[] { "PT", "PRT", "PRT", "Portugal", "Portugal", 193, true, "EUR", "\u20ac", "Euro", "euro", "pt-PT" });
		regionMap.put("sr-latn-cs", new Object[] { "CS", "SCG", "SCG", "Serbia and Montenegro (Former)", "Srbija i Crna Gora (Prethodno)", 269, true, "CSD", "Din.", "Serbian Dinar", "dinar", "sr-Latn-CS" });
		regionMap.put("sv-fi", new Object[] { "FI", "FIN", "FIN", "Finland", "Finland", 77, true, "EUR", "\u20ac", "Euro", "euro", "sv-FI" });
		regionMap.put("az-cyrl-az", new Object[] { "AZ", "AZE", "AZE", "Azerbaijan", "\u0410\u0437\u04d9\u0440\u0431\u0430\u0458\u04b9\u0430\u043d", 5, true, "AZN", "\u043c\u0430\u043d.", "Azerbaijanian Manat", "\u0440\u0443\u0431\u043b\u044c", "az-Cyrl-AZ" });
		regionMap.put("dsb-de", new Object[] { "DE", "DEU", "GER", "Germany", "Nimska", 94, true, "EUR", "\u20ac", "Euro", "Euro", "dsb-DE" });
		regionMap.put("se-se", new Object[] { "SE", "SWE", "SWE", "Sweden", "Ruo\u0167\u0167a", 221, true, "SEK", "kr", "Swedish Krona", "kruvdno", "se-SE" });
		regionMap.put("ga-ie", new Object[] { "IE", "IRL", "IRL", "Ireland", "\u00c9ire", 68, true, "EUR", "\u20ac", "Euro", "Euro", "ga-IE" });
		regionMap.put("ms-bn", new Object[] { "BN", "BRN", "BRN", "Brunei Darussalam", "Brunei Darussalam", 37, true, "BND", "$", "Brunei Dollar", "Ringgit", "ms-BN" });
		regionMap.put("uz-cyrl-uz", new Object[] { "UZ", "UZB", "UZB", "Uzbekistan", "\u040e\u0437\u0431\u0435\u043a\u0438\u0441\u0442\u043e\u043d\u00a0\u0420\u0435\u0441\u043f\u0443\u0431\u043b\u0438\u043a\u0430\u0441\u0438", 247, true, "UZS", "\u0441\u045e\u043c", "Uzbekistan Som", "\u0441\u045e\u043c", "uz-Cyrl-UZ" });
		regionMap.put("bn-bd", new Object[] { "BD", "BGD", "BGD", "Bangladesh", "\u09ac\u09be\u0982\u09b2\u09be\u09a6\u09c7\u09b6", 23, true, "BDT", "\u09f3", "Bangladeshi Taka", "\u099f\u09be\u0995\u09be", "bn-BD" });
		// Culture rows carry their own geo ID at position 5, and here it is 154, not the 45 of the
		// "cn" row. getGeoId on an instance built from this name returns 154. equals still
		// compares only names, so geo IDs play no part in equality.
		regionMap.put("mn-mong-cn", new Object[] { "CN", "CHN", "CHN", "People's Republic of China", "\u182a\u1826\u182d\u1826\u1833\u1821 \u1828\u1820\u1822\u1837\u1820\u182e\u1833\u1820\u182c\u1824 \u1833\u1824\u182e\u1833\u1820\u1833\u1824 \u1820\u1837\u1820\u1833 \u1823\u182f\u1823\u1830", 154, true, "CNY", "\u00a5", "PRC Renminbi", "\u1820\u1837\u1820\u1833 \u202f\u1824\u1828 \u1835\u1824\u182d\u1824\u1830", "mn-Mong-CN" });
		regionMap.put("iu-latn-ca", new Object[] { "CA", "CAN", "CAN", "Canada", "kanata", 39, true, "CAD", "$", "Canadian Dollar", "Kanataup Kiinaujanga;", "iu-Latn-CA" });
		regionMap.put("tzm-latn-dz", new Object[] { "DZ", "DZA", "DZA", "Algeria", "Djaza\u00efr", 4, true, "DZD", "DZD", "Algerian Dinar", "Dinar", "tzm-Latn-DZ" });
		regionMap.put("quz-ec", new Object[] { "EC", "ECU", "ECU", "Ecuador", "Ecuador Suyu", 66, true, "USD", "$", "US Dollar", "US Dolar", "quz-EC" });
		regionMap.put("ar-eg", new Object[] { "EG", "EGY", "EGY", "Egypt", "\u0645\u0635\u0631", 67, true, "EGP", "\u062c.\u0645.\u200f", "Egyptian Pound", "\u062c\u0646\u064a\u0647\u00a0\u0645\u0635\u0631\u064a", "ar-EG" });
		regionMap.put("zh-hk", new Object[] { "HK", "HKG", "HKG", "Hong Kong S.A.R.", "\u9999\u6e2f\u7279\u5225\u884c\u653f\u5340", 104, true, "HKD", "HK$", "Hong Kong Dollar", "\u6e2f\u5e63", "zh-HK" });
		regionMap.put("de-at", new Object[] { "AT", "AUT", "AUT", "Austria", "\u00d6sterreich", 14, true, "EUR", "\u20ac", "Euro", "Euro", "de-AT" });
		regionMap.put("en-au", new Object[] { "AU", "AUS", "AUS", "Australia", "Australia", 12, true, "AUD", "$", "Australian Dollar", "Australian Dollar", "en-AU" });
		regionMap.put("es-es", new Object[] { "ES", "ESP", "ESP", "Spain", "Espa\u00f1a", 217, true, "EUR", "\u20ac", "Euro", "euro", "es-ES" });
		regionMap.put("fr-ca", new Object[] { "CA", "CAN", "CAN", "Canada", "Canada", 39, true, "CAD", "$", "Canadian Dollar", "Dollar canadien", "fr-CA" });
		regionMap.put("sr-cyrl-cs", new Object[] { "CS", "SCG", "SCG", "Serbia and Montenegro (Former)", "\u0421\u0440\u0431\u0438\u0458\u0430 \u0438 \u0426\u0440\u043d\u0430 \u0413\u043e\u0440\u0430 (\u041f\u0440\u0435\u0442\u0445\u043e\u0434\u043d\u043e)", 269, true, "CSD", "\u0414\u0438\u043d.", "Serbian Dinar", "\u0434\u0438\u043d\u0430\u0440", "sr-Cyrl-CS" });
		regionMap.put("se-fi", new Object[] { "FI", "FIN", "FIN", "Finland", "Suopma", 77, true, "EUR", "\u20ac", "Euro", "euro", "se-FI" });
		regionMap.put("quz-pe", new Object[] { "PE", "PER", "PER", "Peru", "Peru Suyu", 187, true, "PEN", "S/.", "Peruvian Nuevo Sol", "Nuevo Sol", "quz-PE" });
		regionMap.put("ar-ly", new Object[] { "LY", "LBY", "LBY", "Libya", "\u0644\u064a\u0628\u064a\u0627", 148, true, "LYD", "\u062f.\u0644.\u200f", "Libyan Dinar", "\u062f\u064a\u0646\u0627\u0631\u00a0\u0644\u064a\u0628\u064a", "ar-LY" });
		regionMap.put("zh-sg", new Object[] { "SG", "SGP", "SGP", "Singapore", "\u65b0\u52a0\u5761", 215, false, "SGD", "$", "Singapore Dollar", "\u65b0\u5e01", "zh-SG" });
		regionMap.put("de-lu", new Object[] { "LU", "LUX", "LUX", "Luxembourg", "Luxemburg", 147, true, "EUR", "\u20ac", "Euro", "Euro", "de-LU" });
		regionMap.put("en-ca", new Object[] { "CA", "CAN", "CAN", "Canada", "Canada", 39, true, "CAD", "$", "Canadian Dollar", "Canadian Dollar", "en-CA" });
		regionMap.put("es-gt", new Object[] { "GT", "GTM", "GTM", "Guatemala", "Guatemala", 99, true, "GTQ", "Q", "Guatemalan Quetzal", "Quetzal", "es-GT" });
		regionMap.put("fr-ch", new Object[] { "CH", "CHE", "CHE", "Switzerland", "Suisse", 223, true, "CHF", "fr.", "Swiss Franc", "Franc suisse", "fr-CH" });
		regionMap.put("hr-ba", new Object[] { "BA", "BIH", "BIH", "Bosnia and Herzegovina", "Bosna i Hercegovina", 25, true, "BAM", "KM", "Convertible Marks", "konvertibilna marka", "hr-BA" });
		regionMap.put("smj-no", new Object[] { "NO", "NOR", "NOR", "Norway", "Vuodna", 177, true, "NOK", "kr", "Norwegian Krone", "kr\u00e5vnn\u00e5", "smj-NO" });
		regionMap.put("ar-dz", new Object[] { "DZ", "DZA", "DZA", "Algeria", "\u0627\u0644\u062c\u0632\u0627\u0626\u0631", 4, true, "DZD", "\u062f.\u062c.\u200f", "Algerian Dinar", "\u062f\u064a\u0646\u0627\u0631\u00a0\u062c\u0632\u0627\u0626\u0631\u064a", "ar-DZ" });
		regionMap.put("zh-mo", new Object[] { "MO", "MAC", "MCO", "Macao S.A.R.", "\u6fb3\u9580\u7279\u5225\u884c\u653f\u5340", 151, true, "MOP", "MOP", "Macao Pataca", "\u6fb3\u9580\u5e63", "zh-MO" });
		regionMap.put("de-li", new Object[] { "LI", "LIE", "LIE", "Liechtenstein", "Liechtenstein", 145, true, "CHF", "CHF", "Swiss Franc", "Schweizer Franken", "de-LI" });
		regionMap.put("en-nz", new Object[] { "NZ", "NZL", "NZL", "New Zealand", "New Zealand", 183, true, "NZD", "$", "New Zealand Dollar", "New Zealand Dollar", "en-NZ" });
		regionMap.put("es-cr", new Object[] { "CR", "CRI", "CRI", "Costa Rica", "Costa Rica", 54, true, "CRC", "\u20a1", "Costa Rican Colon", "Col\u00f3n", "es-CR" });
		regionMap.put("fr-lu", new Object[] { "LU", "LUX", "LUX", "Luxembourg", "Luxembourg", 147, true, "EUR", "\u20ac", "Euro", "euro", "fr-LU" });
		regionMap.put("bs-latn-ba", new Object[] { "BA", "BIH", "BIH", "Bosnia and Herzegovina", "Bosna i Hercegovina", 25, true, "BAM", "KM", "Convertible Marks", "konvertibilna marka", "bs-Latn-BA" });
		regionMap.put("smj-se", new Object[] { "SE", "SWE", "SWE", "Sweden", "Svierik", 221, true, "SEK", "kr", "Swedish Krona", "kr\u00e5vnn\u00e5", "smj-SE" });
		regionMap.put("ar-ma", new Object[] { "MA", "MAR", "MAR", "Morocco", "\u0627\u0644\u0645\u0645\u0644\u0643\u0629 \u0627\u0644\u0645\u063a\u0631\u0628\u064a\u0629", 159, true, "MAD", "\u062f.\u0645.\u200f", "Moroccan Dirham", "\u062f\u0631\u0647\u0645\u00a0\u0645\u063a\u0631\u0628\u064a", "ar-MA" });
		regionMap.put("en-ie", new Object[] { "IE", "IRL", "IRL", "Ireland", "Ireland", 68, true, "EUR", "\u20ac", "Euro", "Euro", "en-IE" });
		regionMap.put("es-pa", new Object[] { "PA", "PAN", "PAN", "Panama", "Panam\u00e1", 192, true, "PAB", "B/.", "Panamanian Balboa", "Balboa", "es-PA" });
		regionMap.put("fr-mc", new Object[] { "MC", "MCO", "MCO", "Principality of Monaco", "Principaut\u00e9 de Monaco", 158, true, "EUR", "\u20ac", "Euro", "euro", "fr-MC" });
		regionMap.put("sr-latn-ba", new Object[] { "BA", "BIH", "BIH", "Bosnia and Herzegovina", "Bosna i Hercegovina", 25, true, "BAM", "KM", "Convertible Marks", "konvertibilna marka", "sr-Latn-BA" });
		regionMap.put("sma-no", new Object[] { "NO", "NOR", "NOR", "Norway", "N\u00f6\u00f6rje", 177, true, "NOK", "kr", "Norwegian Krone", "kr\u00e5vnoe", "sma-NO" });
		regionMap.put("ar-tn", new Object[] { "TN", "TUN", "TUN", "Tunisia", "\u062a\u0648\u0646\u0633", 234, true, "TND", "\u062f.\u062a.\u200f", "Tunisian Dinar", "\u062f\u064a\u0646\u0627\u0631\u00a0\u062a\u0648\u0646\u0633\u064a", "ar-TN" });
		regionMap.put("en-za", new Object[] { "ZA", "ZAF", "ZAF", "South Africa", "South Africa", 209, true, "ZAR", "R", "South African Rand", "Rand", "en-ZA" });
		regionMap.put("es-do", new Object[] { "DO", "DOM", "DOM", "Dominican Republic", "Rep\u00fablica Dominicana", 65, true, "DOP", "RD$", "Dominican Peso", "Peso", "es-DO" });
		regionMap.put("sr-cyrl-ba", new Object[] { "BA", "BIH", "BIH", "Bosnia and Herzegovina", "\u0411\u043e\u0441\u043d\u0430 \u0438 \u0425\u0435\u0440\u0446\u0435\u0433\u043e\u0432\u0438\u043d\u0430", 25, true, "BAM", "\u041a\u041c", "Convertible Marks", "\u043a\u043e\u043d\u0432\u0435\u0440\u0442\u0438\u0431\u0438\u043b\u043d\u0430 \u043c\u0430\u0440\u043a\u0430", "sr-Cyrl-BA" });
		regionMap.put("sma-se", new Object[] { "SE", "SWE", "SWE", "Sweden", "Sveerje", 221, true, "SEK", "kr", "Swedish Krona", "kr\u00e5vnoe", "sma-SE" });
		regionMap.put("ar-om", new Object[] { "OM", "OMN", "OMN", "Oman", "\u0639\u0645\u0627\u0646", 164, true, "OMR", "\u0631.\u0639.\u200f", "Omani Rial", "\u0631\u064a\u0627\u0644\u00a0\u0639\u0645\u0627\u0646\u064a", "ar-OM" });
		regionMap.put("en-jm", new Object[] { "JM", "JAM", "JAM", "Jamaica", "Jamaica", 124, false, "JMD", "J$", "Jamaican Dollar", "Jamaican Dollar", "en-JM" });
		regionMap.put("es-ve", new Object[] { "VE", "VEN", "VEN", "Bolivarian Republic of Venezuela", "Republica Bolivariana de Venezuela", 249, true, "VEF", "Bs. F.", "Venezuelan Bolivar", "Bol\u00edvar", "es-VE" });
		regionMap.put("bs-cyrl-ba", new Object[] { "BA", "BIH", "BIH", "Bosnia and Herzegovina", "\u0411\u043e\u0441\u043d\u0430 \u0438 \u0425\u0435\u0440\u0446\u0435\u0433\u043e\u0432\u0438\u043d\u0430", 25, true, "BAM", "\u041a\u041c", "Convertible Marks", "\u043a\u043e\u043d\u0432\u0435\u0440\u0442\u0438\u0431\u0438\u043b\u043d\u0430 \u043c\u0430\u0440\u043a\u0430", "bs-Cyrl-BA" });
		regionMap.put("sms-fi", new Object[] { "FI", "FIN", "FIN", "Finland", "L\u00e4\u00e4\u00b4ddj\u00e2nnam", 77, true, "EUR", "\u20ac", "Euro", "euro", "sms-FI" });
		regionMap.put("ar-ye", new Object[] { "YE", "YEM", "YEM", "Yemen", "\u0627\u0644\u064a\u0645\u0646", 261, true, "YER", "\u0631.\u064a.\u200f", "Yemeni Rial", "\u0631\u064a\u0627\u0644\u00a0\u064a\u0645\u0646\u064a", "ar-YE" });
		// Culture row whose region part is the three-digit string "029" rather than two letters.
		// new RegionInfo("en-029") lower-cases to the key "en-029" and returns "en-029" from
		// getName.
		regionMap.put("en-029", new Object[] { "029", "029", "CAR", "Caribbean", "Caribbean", 124, false, "USD", "$", "US Dollar", "US Dollar", "en-029" });
		// Region row keyed by "029" and reached from the ID 0x2409. Positions 0, 1 and 11 all hold
		// "029", so getTwoLetterISORegionName returns three digits for it, and position 2 holds
		// "CAR". Its geo ID 124 is also the one stored in the "jm" row, so getGeoId alone does not
		// tell the two rows apart.
		regionMap.put("029", new Object[] { "029", "029", "CAR", "Caribbean", "Caribbean", 124, false, "USD", "$", "US Dollar", "US Dollar", "029" });
		regionMap.put("es-co", new Object[] { "CO", "COL", "COL", "Colombia", "Colombia", 51, true, "COP", "$", "Colombian Peso", "Peso", "es-CO" });
		regionMap.put("sr-latn-rs", new Object[] { "RS", "SRB", "SRB", "Serbia", "Srbija", 271, true, "RSD", "Din.", "Serbian Dinar", "dinar", "sr-Latn-RS" });
		regionMap.put("smn-fi", new Object[] { "FI", "FIN", "FIN", "Finland", "Suom\u00e2", 77, true, "EUR", "\u20ac", "Euro", "evro", "smn-FI" });
		regionMap.put("ar-sy", new Object[] { "SY", "SYR", "SYR", "Syria", "\u0633\u0648\u0631\u064a\u0627", 222, true, "SYP", "\u0644.\u0633.\u200f", "Syrian Pound", "\u0644\u064a\u0631\u0629 \u0633\u0648\u0631\u064a", "ar-SY" });
		regionMap.put("en-bz", new Object[] { "BZ", "BLZ", "BLZ", "Belize", "Belize", 24, true, "BZD", "BZ$", "Belize Dollar", "Belize Dollar", "en-BZ" });
		regionMap.put("es-pe", new Object[] { "PE", "PER", "PER", "Peru", "Per\u00fa", 187, true, "PEN", "S/.", "Peruvian Nuevo Sol", "Nuevo Sol", "es-PE" });
		regionMap.put("sr-cyrl-rs", new Object[] { "RS", "SRB", "SRB", "Serbia", "\u0421\u0440\u0431\u0438\u0458\u0430", 271, true, "RSD", "\u0414\u0438\u043d.", "Serbian Dinar", "\u0434\u0438\u043d\u0430\u0440", "sr-Cyrl-RS" });
		regionMap.put("ar-jo", new Object[] { "JO", "JOR", "JOR", "Jordan", "\u0627\u0644\u0623\u0631\u062f\u0646", 126, true, "JOD", "\u062f.\u0627.\u200f", "Jordanian Dinar", "\u062f\u064a\u0646\u0627\u0631\u00a0\u0627\u0631\u062f\u0646\u064a", "ar-JO" });
		regionMap.put("en-tt", new Object[] { "TT", "TTO", "TTO", "Trinidad and Tobago", "Trinidad y Tobago", 225, true, "TTD", "TT$", "Trinidad Dollar", "Trinidad Dollar", "en-TT" });
		regionMap.put("es-ar", new Object[] { "AR", "ARG", "ARG", "Argentina", "Argentina", 11, true, "ARS", "$", "Argentine Peso", "Peso", "es-AR" });
		regionMap.put("sr-latn-me", new Object[] { "ME", "MNE", "MNE", "Montenegro", "Crna Gora", 270, true, "EUR", "\u20ac", "Euro", "Euro", "sr-Latn-ME" });
		regionMap.put("ar-lb", new Object[] { "LB", "LBN", "LBN", "Lebanon", "\u0644\u0628\u0646\u0627\u0646", 139, true, "LBP", "\u0644.\u0644.\u200f", "Lebanese Pound", "\u0644\u064a\u0631\u0629 \u0644\u0628\u0646\u0627\u0646\u064a", "ar-LB" });
		regionMap.put("en-zw", new Object[] { "ZW", "ZWE", "ZWE", "Zimbabwe", "Zimbabwe", 264, false, "ZWL", "Z$", "Zimbabwe Dollar", "Zimbabwe Dollar", "en-ZW" });
		regionMap.put("es-ec", new Object[] { "EC", "ECU", "ECU", "Ecuador", "Ecuador", 66, true, "USD", "$", "US Dollar", "US Dolar", "es-EC" });
		regionMap.put("sr-cyrl-me", new Object[] { "ME", "MNE", "MNE", "Montenegro", "\u0426\u0440\u043d\u0430 \u0413\u043e\u0440\u0430", 270, true, "EUR", "\u20ac", "Euro", "\u0415\u0443\u0440\u043e", "sr-Cyrl-ME" });
		regionMap.put("ar-kw", new Object[] { "KW", "KWT", "KWT", "Kuwait", "\u0627\u0644\u0643\u0648\u064a\u062a", 136, true, "KWD", "\u062f.\u0643.\u200f", "Kuwaiti Dinar", "\u062f\u064a\u0646\u0627\u0631\u00a0\u0643\u0648\u064a\u062a\u064a", "ar-KW" });
		regionMap.put("en-ph", new Object[] { "PH", "PHL", "PHL", "Republic of the Philippines", "Philippines", 201, false, "PHP", "Php", "Philippine Peso", "Philippine Peso", "en-PH" });
		regionMap.put("es-cl", new Object[] { "CL", "CHL", "CHL", "Chile", "Chile", 46, true, "CLP", "$", "Chilean Peso", "Peso", "es-CL" });
		regionMap.put("ar-ae", new Object[] { "AE", "ARE", "ARE", "U.A.E.", "\u0627\u0644\u0625\u0645\u0627\u0631\u0627\u062a \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0645\u062a\u062d\u062f\u0629", 224, true, "AED", "\u062f.\u0625.\u200f", "UAE Dirham", "\u062f\u0631\u0647\u0645\u00a0\u0627\u0645\u0627\u0631\u0627\u062a\u064a", "ar-AE" });
		regionMap.put("es-uy", new Object[] { "UY", "URY", "URY", "Uruguay", "Uruguay", 246, true, "UYU", "$U", "Peso Uruguayo", "Peso", "es-UY" });
		regionMap.put("ar-bh", new Object[] { "BH", "BHR", "BHR", "Bahrain", "\u0627\u0644\u0628\u062d\u0631\u064a\u0646", 17, true, "BHD", "\u062f.\u0628.\u200f", "Bahraini Dinar", "\u062f\u064a\u0646\u0627\u0631\u00a0\u0628\u062d\u0631\u064a\u0646\u064a", "ar-BH" });
		regionMap.put("es-py", new Object[] { "PY", "PRY", "PRY", "Paraguay", "Paraguay", 185, true, "PYG", "Gs", "Paraguay Guarani", "Guaran\u00ed", "es-PY" });
		regionMap.put("ar-qa", new Object[] { "QA", "QAT", "QAT", "Qatar", "\u0642\u0637\u0631", 197, true, "QAR", "\u0631.\u0642.\u200f", "Qatari Rial", "\u0631\u064a\u0627\u0644\u00a0\u0642\u0637\u0631\u064a", "ar-QA" });
		regionMap.put("en-in", new Object[] { "IN", "IND", "IND", "India", "India", 113, true, "INR", "Rs.", "Indian Rupee;", "Rupee;", "en-IN" });
		regionMap.put("es-bo", new Object[] { "BO", "BOL", "BOL", "Bolivia", "Bolivia", 26, true, "BOB", "$b", "Boliviano", "Boliviano", "es-BO" });
		regionMap.put("en-my", new Object[] { "MY", "MYS", "MYS", "Malaysia", "Malaysia", 167, true, "MYR", "RM", "Malaysian Ringgit", "Malaysian Ringgit", "en-MY" });
		regionMap.put("es-sv", new Object[] { "SV", "SLV", "SLV", "El Salvador", "El Salvador", 72, true, "USD", "$", "US Dollar", "US Dolar", "es-SV" });
		// This culture row holds the metric flag true and an English native name, while the "sg"
		// region row holds false and a different native name. lcid2Region maps 0x1004 and 0x4809
		// to "sg". So new RegionInfo(0x4809).isMetric() is false, while new
		// RegionInfo("en-SG").isMetric() is true.
		regionMap.put("en-sg", new Object[] { "SG", "SGP", "SGP", "Singapore", "Singapore", 215, true, "SGD", "$", "Singapore Dollar", "Singapore Dollar", "en-SG" });
		regionMap.put("es-hn", new Object[] { "HN", "HND", "HND", "Honduras", "Honduras", 106, true, "HNL", "L.", "Honduran Lempira", "Lempira", "es-HN" });
		regionMap.put("es-ni", new Object[] { "NI", "NIC", "NIC", "Nicaragua", "Nicaragua", 182, true, "NIO", "C$", "Nicaraguan Cordoba Oro", "C\u00f3rdoba", "es-NI" });
		regionMap.put("es-pr", new Object[] { "PR", "PRI", "PRI", "Puerto Rico", "Puerto Rico", 202, true, "USD", "$", "US Dollar", "US Dollar", "es-PR" });
		// Last regionMap entry. Its position 11 is "es-US" while the "us" row's is "US", so an
		// instance from "es-US" and one from an ID mapped to "us" are not equal under equals.
		regionMap.put("es-us", new Object[] { "US", "USA", "USA", "United States", "Estados Unidos", 244, false, "USD", "$", "US Dollar", "D\u00f3lar de EE.UU.", "es-US" });

		// Culture-ID table. The hex int keys are autoboxed to Integer, just as the int
		// constructor's containsKey and get calls box their argument, so the two match by Integer
		// value. Several IDs may share one region key, and each lookup reads the shared region
		// row, never a culture row.
		lcid2Region.put(0x401, "sa");
		lcid2Region.put(0x402, "bg");
		lcid2Region.put(0x403, "es");
		lcid2Region.put(0x404, "tw");
		lcid2Region.put(0x405, "cz");
		lcid2Region.put(0x406, "dk");
		lcid2Region.put(0x407, "de");
		lcid2Region.put(0x408, "gr");
		// Trace for new RegionInfo(0x409): the ID is not 127, it is a key here, and "us" exists in
		// regionMap, so key becomes "us". getName then returns "US", getGeoId returns 244 and
		// isMetric returns false from that row.
		lcid2Region.put(0x409, "us");
		lcid2Region.put(0x40b, "fi");
		lcid2Region.put(0x40c, "fr");
		lcid2Region.put(0x40d, "il");
		lcid2Region.put(0x40e, "hu");
		lcid2Region.put(0x40f, "is");
		lcid2Region.put(0x410, "it");
		lcid2Region.put(0x411, "jp");
		lcid2Region.put(0x412, "kr");
		lcid2Region.put(0x413, "nl");
		lcid2Region.put(0x414, "no");
		lcid2Region.put(0x415, "pl");
		lcid2Region.put(0x416, "br");
		lcid2Region.put(0x418, "ro");
		lcid2Region.put(0x419, "ru");
		lcid2Region.put(0x41a, "hr");
		lcid2Region.put(0x41b, "sk");
		lcid2Region.put(0x41c, "al");
		lcid2Region.put(0x41d, "se");
		lcid2Region.put(0x41e, "th");
		lcid2Region.put(0x41f, "tr");
		lcid2Region.put(0x420, "pk");
		lcid2Region.put(0x421, "id");
		lcid2Region.put(0x422, "ua");
		lcid2Region.put(0x423, "by");
		lcid2Region.put(0x424, "si");
		lcid2Region.put(0x425, "ee");
		lcid2Region.put(0x426, "lv");
		lcid2Region.put(0x427, "lt");
		lcid2Region.put(0x429, "ir");
		// Each value here must exist in regionMap, or the int constructor throws
		// InvalidOperationException with that value in the message. A value added here without a
		// matching region row therefore makes that ID fail at construction rather than in a
		// getter.
		lcid2Region.put(0x42a, "vn");
		lcid2Region.put(0x42b, "am");
		lcid2Region.put(0x42c, "az");
		// 0x42d is one of several IDs mapped to "es"; 0x403, 0x456 and 0xc0a are others. All of
		// them produce instances with getName "ES", which compare equal. They read the "es" row's
		// native name, not the language-specific rows "eu-es", "ca-es" or "gl-es".
		lcid2Region.put(0x42d, "es");
		lcid2Region.put(0x42f, "mk");
		lcid2Region.put(0x436, "za");
		lcid2Region.put(0x437, "ge");
		lcid2Region.put(0x438, "fo");
		// A long run of IDs (for example 0x439, 0x446, 0x447 and 0x4009) all map to "in". Every
		// such instance returns the "in" row's native name and currency symbol, so
		// language-specific rows such as "ta-in" are reached only through the name constructor.
		lcid2Region.put(0x439, "in");
		lcid2Region.put(0x43e, "my");
		lcid2Region.put(0x43f, "kz");
		lcid2Region.put(0x440, "kg");
		lcid2Region.put(0x441, "ke");
		lcid2Region.put(0x443, "uz");
		lcid2Region.put(0x444, "ru");
		lcid2Region.put(0x446, "in");
		lcid2Region.put(0x447, "in");
		lcid2Region.put(0x449, "in");
		lcid2Region.put(0x44a, "in");
		lcid2Region.put(0x44b, "in");
		lcid2Region.put(0x44E, "in");
		lcid2Region.put(0x44F, "in");
		lcid2Region.put(0x450, "mn");
		lcid2Region.put(0x456, "es");
		lcid2Region.put(0x457, "in");
		lcid2Region.put(0x45A, "sy");
		lcid2Region.put(0x465, "mv");
		lcid2Region.put(0x801, "iq");
		lcid2Region.put(0x804, "cn");
		lcid2Region.put(0x807, "ch");
		lcid2Region.put(0x809, "gb");
		lcid2Region.put(0x80a, "mx");
		lcid2Region.put(0x80c, "be");
		lcid2Region.put(0x810, "ch");
		lcid2Region.put(0x813, "be");
		lcid2Region.put(0x814, "no");
		lcid2Region.put(0x816, "pt");
		lcid2Region.put(0x81a, "cs");
		lcid2Region.put(0x81d, "fi");
		lcid2Region.put(0x82c, "az");
		lcid2Region.put(0x83e, "bn");
		lcid2Region.put(0x843, "uz");
		lcid2Region.put(0xc01, "eg");
		lcid2Region.put(0xc04, "hk");
		lcid2Region.put(0xc07, "at");
		lcid2Region.put(0xc09, "au");
		lcid2Region.put(0xc0a, "es");
		lcid2Region.put(0xc0c, "ca");
		lcid2Region.put(0xc1a, "cs");
		lcid2Region.put(0x1001, "ly");
		lcid2Region.put(0x1004, "sg");
		lcid2Region.put(0x1007, "lu");
		lcid2Region.put(0x1009, "ca");
		lcid2Region.put(0x100a, "gt");
		lcid2Region.put(0x100c, "ch");
		lcid2Region.put(0x1401, "dz");
		lcid2Region.put(0x1404, "mo");
		lcid2Region.put(0x1407, "li");
		lcid2Region.put(0x1409, "nz");
		lcid2Region.put(0x140a, "cr");
		lcid2Region.put(0x140c, "lu");
		lcid2Region.put(0x1801, "ma");
		lcid2Region.put(0x1809, "ie");
		lcid2Region.put(0x180a, "pa");
		lcid2Region.put(0x180c, "mc");
		lcid2Region.put(0x1c01, "tn");
		lcid2Region.put(0x1c09, "za");
		lcid2Region.put(0x1c0a, "do");
		lcid2Region.put(0x2001, "om");
		lcid2Region.put(0x2009, "jm");
		lcid2Region.put(0x200a, "ve");
		lcid2Region.put(0x2401, "ye");
		// 0x2409 maps to the numeric key "029". The resulting instance's getName, toString and
		// two-letter code are all "029", and its hashCode is that of "029".
		lcid2Region.put(0x2409, "029");
		lcid2Region.put(0x240a, "co");
		lcid2Region.put(0x2801, "sy");
		lcid2Region.put(0x2809, "bz");
		lcid2Region.put(0x280a, "pe");
		lcid2Region.put(0x2C01, "jo");
		lcid2Region.put(0x2C09, "tt");
		lcid2Region.put(0x2C0a, "ar");
		lcid2Region.put(0x3001, "lb");
		lcid2Region.put(0x3009, "zw");
		lcid2Region.put(0x300a, "ec");
		lcid2Region.put(0x3401, "kw");
		lcid2Region.put(0x3409, "ph");
		lcid2Region.put(0x340A, "cl");
		lcid2Region.put(0x3801, "ae");
		lcid2Region.put(0x380A, "uy");
		lcid2Region.put(0x3c01, "bh");
		lcid2Region.put(0x3c0a, "py");
		lcid2Region.put(0x4001, "qa");
		lcid2Region.put(0x400A, "bo");
		lcid2Region.put(0x440A, "sv");
		lcid2Region.put(0x480A, "hn");
		lcid2Region.put(0x4c0A, "ni");
		lcid2Region.put(0x500A, "pr");
		lcid2Region.put(0x45e, "et");
		lcid2Region.put(0x85f, "dz");
		lcid2Region.put(0x85d, "ca");
		lcid2Region.put(0x183b, "no");
		lcid2Region.put(0x850, "cn");
		lcid2Region.put(0x491, "gb");
		lcid2Region.put(0x4409, "my");
		lcid2Region.put(0x48c, "af");
		lcid2Region.put(0x845, "bd");
		lcid2Region.put(0x488, "sn");
		lcid2Region.put(0x487, "rw");
		lcid2Region.put(0x486, "gt");
		lcid2Region.put(0x485, "ru");
		lcid2Region.put(0x484, "fr");
		lcid2Region.put(0x483, "fr");
		lcid2Region.put(0x482, "fr");
		lcid2Region.put(0x481, "nz");
		lcid2Region.put(0x83c, "ie");
		lcid2Region.put(0x83b, "se");
		lcid2Region.put(0x47e, "fr");
		lcid2Region.put(0x243b, "fi");
		lcid2Region.put(0x47c, "ca");
		lcid2Region.put(0x47a, "cl");
		lcid2Region.put(0x478, "cn");
		lcid2Region.put(0x82e, "de");
		lcid2Region.put(0x470, "ng");
		lcid2Region.put(0x46f, "gl");
		lcid2Region.put(0x46e, "lu");
		lcid2Region.put(0x46d, "ru");
		lcid2Region.put(0x46c, "za");
		lcid2Region.put(0x46b, "bo");
		lcid2Region.put(0x46a, "ng");
		lcid2Region.put(0x468, "ng");
		lcid2Region.put(0x464, "ph");
		lcid2Region.put(0x463, "af");
		lcid2Region.put(0x462, "nl");
		lcid2Region.put(0x461, "np");
		lcid2Region.put(0x43b, "no");
		lcid2Region.put(0x45d, "ca");
		lcid2Region.put(0x241a, "rs");
		lcid2Region.put(0x45b, "lk");
		lcid2Region.put(0x281a, "rs");
		lcid2Region.put(0x454, "la");
		lcid2Region.put(0x453, "kh");
		lcid2Region.put(0x452, "gb");
		lcid2Region.put(0x451, "cn");
		lcid2Region.put(0x203b, "fi");
		lcid2Region.put(0x44d, "in");
		lcid2Region.put(0x44c, "in");
		lcid2Region.put(0x4009, "in");
		lcid2Region.put(0x448, "in");
		lcid2Region.put(0x445, "in");
		lcid2Region.put(0x442, "tm");
		lcid2Region.put(0x141A, "ba");
		lcid2Region.put(0x43A, "mt");
		lcid2Region.put(0x301a, "me");
		lcid2Region.put(0xC3B, "fi");
		lcid2Region.put(0x435, "za");
		lcid2Region.put(0x434, "za");
		lcid2Region.put(0x432, "za");
		lcid2Region.put(0x42e, "de");
		lcid2Region.put(0x201a, "ba");
		lcid2Region.put(0x428, "tj");
		lcid2Region.put(0x181A, "ba");
		lcid2Region.put(0x103b, "no");
		lcid2Region.put(0x417, "ch");
		lcid2Region.put(0x143b, "se");
		lcid2Region.put(0x86b, "ec");
		lcid2Region.put(0xc6b, "pe");
		lcid2Region.put(0x101A, "ba");
		lcid2Region.put(0x2c1a, "me");
		lcid2Region.put(0x1c3b, "se");
		lcid2Region.put(0x4809, "sg");
		lcid2Region.put(0x480, "cn");
		lcid2Region.put(0x1C1A, "ba");
		// Last entry of the static block. After it returns, both maps hold their final contents
		// for the rest of the run, because no method in the class writes to them.
		lcid2Region.put(0x5409, "us");
	}

	/**
	Returns the RegionInfo corresponding to the current culture.
	@return The {@link RegionInfo}, or {@code null} if the current culture is the invariant or a neutral culture.
	@see com.belvovio.parser.internal.c.a.ms.System.Globalization.CultureInfo
	*/
	public static RegionInfo getCurrentRegion()
	{
		// The cache is only filled while it is null. When the current culture is invariant or
		// neutral, nothing is stored and the method returns null. Each later call then queries
		// CultureInfo again until a specific culture is current.
		if (currentRegion == null)
		{
			// Only the culture's ID is used here, so the constructor's lookup order applies:
			// lcid2Region first, then CultureInfo. Any InvalidOperationException from a missing
			// row is not caught and propagates out of getCurrentRegion. In that case the cache
			// stays null.
			CultureInfo culture = CultureInfo.getCurrentCulture();
			// 127 (0x7F) is the culture ID of the invariant culture
			if (culture.getLCID() != 127 && !culture.isNeutralCulture())
				currentRegion = new RegionInfo(culture.getLCID());
		}

		// Once set, this instance keeps being returned even if the current culture later changes.
		// Only code that resets the package-private field would bring the current culture back
		// into play.
		return currentRegion;
	}
	/**
	Initializes a new {@link RegionInfo} instance with the region of the
	specified culture associated with the specified culture ID.
	
	@param culture The culture ID.
	@throws ArgumentException culture represents the invariant or a neutral
	culture. A region cannot be created from such a culture.
	@throws InvalidOperationException the region of the culture was not found.
	*/
	public RegionInfo(int culture)
	{
		// The invariant ID is rejected before either table is consulted. It therefore never
		// reaches CultureInfo, and the neutral-culture check below never sees it.
		if (culture == 127)
		{
			throw new ArgumentException("There is no region associated with " +
				"the Invariant Culture (Culture ID: 0x7F).");
		}
		else if (lcid2Region.containsKey(culture))
		{
			// This branch takes the table's answer without asking CultureInfo whether the ID is
			// neutral. The ArgumentException for neutral cultures below applies only to IDs absent
			// from lcid2Region.
			if (regionMap.containsKey(lcid2Region.get(culture)))
				this.key = lcid2Region.get(culture);
			else
				throw new InvalidOperationException("Region " +
					"'" + lcid2Region.get(culture) + "' was not found in region's dictionary");
		}
		else
		{
			// Reached only for IDs that are neither 127 nor listed in lcid2Region. What
			// getCultureInfo does with an ID it does not know is decided there, not in this
			// constructor.
			CultureInfo ci = CultureInfo.getCultureInfo(culture);
			if (ci.isNeutralCulture())
			{
				// The pattern uses placeholder 0 twice, once plain and once with an X4 hex format,
				// so the message shows the same ID in decimal and in hex.
				throw new ArgumentException(StringExtensions.format
					("Culture ID {0} (0x{0:X4}) " +
					"is a neutral culture; a region cannot be created from it.", culture));
			}
			else
			{
				// The culture's full name is reduced to its last hyphen-separated part, so that a
				// region-code key is used, never a culture-name key. A culture reached this way
				// therefore gets getName in the two-letter upper-case form, not as the culture
				// name.
				String name = ci.getName();
				// Worked example: for "sr-Latn-CS" the last hyphen is at index 7. The third
				// argument below is 10 - 1 - 7 = 2, the count of characters after the hyphen, so
				// "CS" is taken and lower-cased to "cs". For "en-US", pos is 2 and the count is 2,
				// giving "us".
				int pos = name.lastIndexOf("-");
				// With no hyphen (pos -1), or with one only at index 0, the name is kept whole. It
				// is then looked up exactly as CultureInfo returned it, without lower-casing, so
				// it matches only if it already equals a lower-case key.
				if (pos > 0)
					name = StringExtensions.toLowerInvariant(StringExtensions.substring(name, pos + 1, name.length() - 1 - pos));

				// A region code that has no row leads to InvalidOperationException, the same type
				// as for a bad lcid2Region value. A neutral culture instead leads to
				// ArgumentException.
				if (regionMap.containsKey(name))
					this.key = name;
				else
					throw new InvalidOperationException("Region '" + name + "' was not found in region's dictionary");
			}
		}
	}

	/**
	Initializes a new {@link RegionInfo} instance based on the country/region
	specified by a two-letter ISO 3166 country/region code or by a
	fully qualified culture name. The name is matched case-insensitively.
	 
	@param name A two-letter ISO 3166 region code, or a culture name such as "en-US".
	@throws ArgumentException name is empty or was not found.
	@throws ArgumentNullException name is {@code null}.
	*/
	public RegionInfo(String name)
	{
		// The null check must come first: name.length() on a null name would throw
		// NullPointerException instead of the documented ArgumentNullException.
		if (name == null)
			throw new ArgumentNullException("name");
		else if (name.length() == 0)
			throw new ArgumentException("Region name '" + name + "' is not supported.");
		else
		{
			// The name is lower-cased before lookup, so "EN-us", "en-US" and "en-us" all reach the
			// key "en-us". Any table key is accepted, whether a region code, a culture name or
			// "029". Unlike the culture-ID path, a full culture name keeps its culture row here,
			// so getName returns "en-US" rather than "US".
			if (regionMap.containsKey(StringExtensions.toLowerInvariant(name)))
			{
				// The lower-cased form is stored, not the caller's string. The caller's spelling
				// is therefore lost, and getName returns the row's stored position 11 instead.
				this.key = StringExtensions.toLowerInvariant(name);
			}
			else
				throw new ArgumentException("Region '" + name + "' was not found in region's dictionary");
		}
	}
	
	/**
	Gets the name, in English, of the currency used in the current {@link RegionInfo}.
	@return The English name of the currency, for example, "US Dollar".
	*/
	public String getCurrencyEnglishName()
	{
		// Position 9 of the row, cast back from Object. For the "us" row this gives "US Dollar".
		return (String) regionMap.get(key)[9];
	}

	/**
	Gets the currency symbol for the current {@link RegionInfo}.
	@return The currency symbol for the current RegionInfo
	*/
	public String getCurrencySymbol()
	{
		// Position 8, the symbol as written in the row. It varies between culture rows of one
		// country; for example "de-ch" holds "Fr." while "ch" holds "fr.".
		return (String) regionMap.get(key)[8];
	}

	/**
	Gets the display name for the current {@link RegionInfo}.
	@return The English name of the current RegionInfo
	*/
	public String getDisplayName()
	{
		// There is no separate display-name column; the result is always the English name at
		// position 3.
		return getEnglishName();
	}

	/**
	Gets a unique identifier for the current {@link RegionInfo}.
	@return A unique identifier for the current RegionInfo.
	*/
	public int getGeoId()
	{
		// The stored Integer is cast and then unboxed to int. The cast holds because each row's
		// position 5 is an int literal autoboxed into the array. For "us" the result is 244.
		return (Integer) regionMap.get(key)[5];
	}

	/**
	Indicates whether the current {@link RegionInfo} uses the metric system.
	@return {@code true} if the current RegionInfo uses the metric system; otherwise, {@code false}.
	*/
	public boolean isMetric()
	{
		// The stored Boolean is cast and then unboxed. For "us" the result is false, and for "ca"
		// it is true.
		return (Boolean) regionMap.get(key)[6];
	}

	/**
	Gets the ISO currency code used in the current country/region.
	@return The ISO currency code, for example, "USD".
	*/
	public String getISOCurrencySymbol()
	{
		// Position 7. Rows for different countries can share a code: "ec", "sv", "pr" and "us" all
		// hold "USD".
		return (String) regionMap.get(key)[7];
	}

	/**
	Gets the name of the current {@link RegionInfo}, in English.
	@return The English name of the current RegionInfo.
	@see #getNativeName() 
	@see #getName()
	*/
	public String getEnglishName()
	{
		// Position 3. Culture rows of one country usually repeat the region row's English name,
		// but not always: "en-sg" and "sg" agree, while "fil-ph" holds "Philippines" and "ph"
		// holds "Republic of the Philippines".
		return (String) regionMap.get(key)[3];
	}
	/**
	Gets the name of the current {@link RegionInfo}, in the native language of the region.
	@return The native name of the current RegionInfo.
	*/
	public String getNativeName()
	{
		// Position 4. Culture rows often differ from the region row here, so the answer depends on
		// which key the constructor chose.
		return (String) regionMap.get(key)[4];
	}
	/**
	Gets the native name of the currency used in the current {@link RegionInfo}.
	@return The native name of the currency used in the current RegionInfo.
	*/
	public String getCurrencyNativeName()
	{
		// Position 10. Like the native name, it can differ between culture rows of the same
		// country.
		return (String) regionMap.get(key)[10];
	}

	/**
	Gets the name of the current {@link RegionInfo}: a two-letter ISO 3166 code,
	a culture name or a 3-digit numeric code, depending on how the region was looked up.
	@return The name of the current RegionInfo, for example, "US" or "en-US".
	*/
	public String getName()
	{
		// Position 11, which is the upper-case region code for region rows, the mixed-case culture
		// name for culture rows, and "029" for the numeric rows. new RegionInfo("EN-us").getName()
		// returns "en-US", while new RegionInfo(0x409).getName() returns "US". equals, hashCode
		// and toString all rely on this value.
		return (String) regionMap.get(key)[11];
	}

	/**
	Gets the three-letter code defined in ISO 3166 for the current {@link RegionInfo}.
	@return A three-letter code defined in ISO 3166 that uniquely identifies the current RegionInfo,
	for example, "JPN" for Japan.
	*/
	public String getThreeLetterISORegionName()
	{
		// Position 1. It differs from position 2 in a few rows, such as "mo", "np" and "ro".
		return (String) regionMap.get(key)[1];
	}
	/**
	Gets the three-letter code assigned by Windows to the current {@link RegionInfo}.
	@return The three-letter code assigned by Windows to the current RegionInfo,
	for example, "JPN" for Japan.
	*/
	public String getThreeLetterWindowsRegionName()
	{
		// Position 2. It is "CAR" for the two "029" rows and "GER" for the "hsb-de" and "dsb-de"
		// rows.
		return (String) regionMap.get(key)[2];
	}

	/**
	Gets the two-letter code defined in ISO 3166 for the current {@link RegionInfo}.
	@return A two-letter code defined in ISO 3166 that uniquely identifies the current RegionInfo,
	for example, "US" for United States.
	*/
	public String getTwoLetterISORegionName()
	{
		// Position 0. It is two letters for most rows but "029" for the two numeric rows.
		return (String) regionMap.get(key)[0];
	}
	/**
	Indicates whether the specified {@link RegionInfo} object is the same
	as the current {@link RegionInfo} object.
	@param value An {@link RegionInfo} object to compare to the current {@link RegionInfo} object.
	@return {@code true} if value is equal to the current RegionInfo object;
	otherwise, {@code false}.
	*/
	@Override
	public boolean equals(Object value)
	{
		// Operators.as yields the argument as a RegionInfo, and a null result is handled on the
		// next line, so a null argument gives false.
		RegionInfo ri = Operators.as(value, RegionInfo.class);
		// Equality rests on getName alone, not on the key or any other column. So "US" from a
		// region key and "en-US" from a culture key are unequal, even though both describe the
		// same country. Two IDs that map to the same region key, such as 0x403 and 0x42d, are
		// equal.
		return (ri != null) && StringExtensions.equals(this.getName(), ri.getName());
	}

	/**
	Returns a hash code based on {@link #getName()}.
	@return A hash code for the name property.
	*/
	@Override
	public int hashCode()
	{
		// It hashes the same name that equals compares, so instances that are equal by name share
		// a hash code. Every row's position 11 is a non-null literal, so the call cannot meet a
		// null name.
		return getName().hashCode();
	}

	/**
	Returns the name of the RegionInfo.
	@return The name of the current RegionInfo object.
	*/
	@Override
	public String toString()
	{
		// It returns the name column unchanged, for example "US" or "en-US", so the printed form
		// shows which kind of key the instance was built from.
		return getName();
	}
}
