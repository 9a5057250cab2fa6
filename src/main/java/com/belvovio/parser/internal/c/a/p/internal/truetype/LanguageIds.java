/*
 * Maps numeric language ids (LCIDs) to readable language names. Each id is a public int constant.
 * The static block registers every constant, together with a name string, into one HashMap keyed
 * by the number, and getLanguageName looks a number up in that map. The map is filled once while
 * the class initializes and is only read after that. Regional variants of one language leave the
 * same remainder modulo 1024 and differ in steps of 1024. For example, English_United_States is
 * 1033 = 1024 + 9 and English_United_Kingdom is 2057 = 2048 + 9.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines language IDs for the name
 */
public final class LanguageIds
{
	
	/**
	 * The values run from 1025 (ARABIC_SAUDI_ARABIA) up to 21514 (SPANISH_UNITED_STATES), so every
	 * constant fits in an unsigned 16-bit field.
	 */
	public final static int AFRIKAANS = 1078;
	public final static int ALBANIAN = 1052;
	public final static int ALSATIAN = 1156;
	public final static int AMHARIC = 1118;
	/**
	 * The sixteen Arabic ids are k * 1024 + 1 for k from 1 to 16. For example, ARABIC_EGYPT is
	 * 3073 = 3 * 1024 + 1 and ARABIC_QATAR is 16385 = 16 * 1024 + 1.
	 */
	public final static int ARABIC_ALGERIA = 5121;
	public final static int ARABIC_BAHRAIN = 15361;
	public final static int ARABIC_EGYPT = 3073;
	public final static int ARABIC_IRAQ = 2049;
	public final static int ARABIC_JORDAN = 11265;
	public final static int ARABIC_KUWAIT = 13313;
	public final static int ARABIC_LEBANON = 12289;
	public final static int ARABIC_LIBYA = 4097;
	public final static int ARABIC_MOROCCO = 6145;
	public final static int ARABIC_OMAN = 8193;
	public final static int ARABIC_QATAR = 16385;
	public final static int ARABIC_SAUDI_ARABIA = 1025;
	public final static int ARABIC_SYRIA = 10241;
	public final static int ARABIC_TUNISIA = 7169;
	public final static int ARABIC_U_A_E = 14337;
	public final static int ARABIC_YEMEN = 9217;
	public final static int ARMENIAN = 1067;
	public final static int ASSAMESE = 1101;
	public final static int AZERI_CYRILLIC = 2092;
	public final static int AZERI_LATIN = 1068;
	public final static int BASHKIR = 1133;
	public final static int BASQUE = 1069;
	public final static int BELARUSIAN = 1059;
	public final static int BENGALI_BANGLADESH = 2117;
	public final static int BENGALI_INDIA = 1093;
	/**
	 * The Bosnian, Croatian and Serbian ids all leave remainder 26 modulo 1024 and differ only in
	 * the multiplier. CROATIAN is 1050 = 1024 + 26, CROATIAN_LATIN is 4122 = 4 * 1024 + 26 and
	 * BOSNIAN_CYRILLIC is 8218 = 8 * 1024 + 26.
	 */
	public final static int BOSNIAN_CYRILLIC = 8218;
	public final static int BOSNIAN_LATIN = 5146;
	public final static int BRETON = 1150;
	public final static int BULGARIAN = 1026;
	public final static int CATALAN = 1027;
	/**
	 * The Chinese ids leave remainder 4, with multipliers 1 to 5. CHINESE_TAIWAN is 1028 = 1024 +
	 * 4 and CHINESE_MACAO is 5124 = 5 * 1024 + 4.
	 */
	public final static int CHINESE_HONG_KONG = 3076;
	public final static int CHINESE_MACAO = 5124;
	public final static int CHINESE_PRC = 2052;
	public final static int CHINESE_SINGAPORE = 4100;
	public final static int CHINESE_TAIWAN = 1028;
	public final static int CORSICAN = 1155;
	public final static int CROATIAN = 1050;
	public final static int CROATIAN_LATIN = 4122;
	public final static int CZECH = 1029;
	public final static int DANISH = 1030;
	public final static int DARI = 1164;
	public final static int DIVEHI = 1125;
	public final static int DUTCH_BELGIUM = 2067;
	public final static int DUTCH_NETHERLANDS = 1043;
	/**
	 * The English ids leave remainder 9, with multipliers 1 to 13 and 16 to 18. Multipliers 14 and
	 * 15 are absent, so 14345 = 14 * 1024 + 9 has no entry and getLanguageName returns null for
	 * it. ENGLISH_INDIA is 16393 = 16 * 1024 + 9.
	 */
	public final static int ENGLISH_AUSTRALIA = 3081;
	public final static int ENGLISH_BELIZE = 10249;
	public final static int ENGLISH_CANADA = 4105;
	public final static int ENGLISH_CARIBBEAN = 9225;
	public final static int ENGLISH_INDIA = 16393;
	public final static int ENGLISH_IRELAND = 6153;
	public final static int ENGLISH_JAMAICA = 8201;
	public final static int ENGLISH_MALAYSIA = 17417;
	public final static int ENGLISH_NEW_ZEALAND = 5129;
	public final static int ENGLISH_ROP = 13321;
	public final static int ENGLISH_SINGAPORE = 18441;
	public final static int ENGLISH_SOUTH_AFRICA = 7177;
	public final static int ENGLISH_TT = 11273;
	public final static int ENGLISH_UNITED_KINGDOM = 2057;
	public final static int ENGLISH_UNITED_STATES = 1033;
	public final static int ENGLISH_ZIMBABWE = 12297;
	public final static int ESTONIAN = 1061;
	public final static int FAROESE = 1080;
	public final static int FILIPINO = 1124;
	public final static int FINNISH = 1035;
	/**
	 * The French ids leave remainder 12, with multipliers 1 to 6: FRENCH_FRANCE is 1036 = 1024 +
	 * 12 and FRENCH_MC is 6156 = 6 * 1024 + 12.
	 */
	public final static int FRENCH_BELGIUM = 2060;
	public final static int FRENCH_CANADA = 3084;
	public final static int FRENCH_FRANCE = 1036;
	public final static int FRENCH_LUXEMBOURG = 5132;
	public final static int FRENCH_MC = 6156;
	public final static int FRENCH_SWITZERLAND = 4108;
	public final static int FRISIAN = 1122;
	public final static int GALICIAN = 1110;
	public final static int GEORGIAN = 1079;
	/**
	 * The German ids leave remainder 7, with multipliers 1 to 5: GERMAN_GERMANY is 1031 = 1024 + 7
	 * and GERMAN_LIECHTENSTEIN is 5127 = 5 * 1024 + 7.
	 */
	public final static int GERMAN_AUSTRIA = 3079;
	public final static int GERMAN_GERMANY = 1031;
	public final static int GERMAN_LIECHTENSTEIN = 5127;
	public final static int GERMAN_LUXEMBOURG = 4103;
	public final static int GERMAN_SWITZERLAND = 2055;
	public final static int GREEK = 1032;
	public final static int GREENLANDIC = 1135;
	public final static int GUJARATI = 1095;
	public final static int HAUSA = 1128;
	public final static int HEBREW = 1037;
	public final static int HINDI = 1081;
	public final static int HUNGARIAN = 1038;
	public final static int ICELANDIC = 1039;
	public final static int IGBO = 1136;
	public final static int INDONESIAN = 1057;
	public final static int INUKTITUT = 1117;
	public final static int INUKTITUT_LATIN = 2141;
	/**
	 * IRISH is 2108 = 2 * 1024 + 60, and no constant here uses multiplier 1 with that remainder.
	 * So 1084 is not registered and looks up as null.
	 */
	public final static int IRISH = 2108;
	public final static int ISIXHOSA = 1076;
	public final static int ISIZULU = 1077;
	public final static int ITALIAN_ITALY = 1040;
	public final static int ITALIAN_SWITZERLAND = 2064;
	public final static int JAPANESE = 1041;
	public final static int KANNADA = 1099;
	public final static int KAZAKH = 1087;
	public final static int KHMER = 1107;
	public final static int KICHE = 1158;
	public final static int KINYARWANDA = 1159;
	public final static int KISWAHILI = 1089;
	public final static int KONKANI = 1111;
	public final static int KOREAN = 1042;
	public final static int KYRGYZ = 1088;
	public final static int LAO = 1108;
	public final static int LATVIAN = 1062;
	public final static int LITHUANIAN = 1063;
	public final static int LOWER_SORBIAN = 2094;
	public final static int LUXEMBOURGISH = 1134;
	public final static int MACEDONIAN = 1071;
	public final static int MALAY_BRUNEI_DARUSSALAM = 2110;
	public final static int MALAY_MALAYSIA = 1086;
	public final static int MALAYALAM = 1100;
	public final static int MALTESE = 1082;
	public final static int MAORI = 1153;
	public final static int MAPUDUNGUN = 1146;
	public final static int MARATHI = 1102;
	public final static int MOHAWK = 1148;
	public final static int MONGOLIAN_CYRILLIC = 1104;
	public final static int MONGOLIAN_TRADITIONAL = 2128;
	public final static int NEPALI = 1121;
	/**
	 * NORWEGIAN_BOKMAL (1044 = 1024 + 20) and NORWEGIAN_NYNORSK (2068 = 2048 + 20) share remainder
	 * 20.
	 */
	public final static int NORWEGIAN_BOKMAL = 1044;
	public final static int NORWEGIAN_NYNORSK = 2068;
	public final static int OCCITAN = 1154;
	public final static int ODIA = 1096;
	public final static int PASHTO = 1123;
	public final static int POLISH = 1045;
	public final static int PORTUGUESE_BRAZIL = 1046;
	public final static int PORTUGUESE_PORTUGAL = 2070;
	public final static int PUNJABI = 1094;
	/**
	 * The three Quechua ids leave remainder 107: 1131, 2155 and 3179 are multipliers 1, 2 and 3.
	 */
	public final static int QUECHUA_BOLIVIA = 1131;
	public final static int QUECHUA_ECUADOR = 2155;
	public final static int QUECHUA_PERU = 3179;
	public final static int ROMANIAN = 1048;
	public final static int ROMANSH = 1047;
	public final static int RUSSIAN = 1049;
	/**
	 * The nine Sami ids leave remainder 59, with multipliers 1 to 9. SAMI_NORTHERN_NORWAY is 1083
	 * = 1024 + 59 and SAMI_INARI is 9275 = 9 * 1024 + 59.
	 */
	public final static int SAMI_INARI = 9275;
	public final static int SAMI_LULE_NORWAY = 4155;
	public final static int SAMI_LULE_SWEDEN = 5179;
	public final static int SAMI_NORTHERN_FINLAND = 3131;
	public final static int SAMI_NORTHERN_NORWAY = 1083;
	public final static int SAMI_NORTHERN_SWEDEN = 2107;
	public final static int SAMI_SKOLT = 8251;
	public final static int SAMI_SOUTHERN_NORWAY = 6203;
	public final static int SAMI_SOUTHERN_SWEDEN = 7227;
	public final static int SANSKRIT = 1103;
	/**
	 * The Serbian ids for Serbia use multipliers 2 and 3 (2074 and 3098), and the BIH ids use 6
	 * and 7 (6170 and 7194), all with remainder 26.
	 */
	public final static int SERBIAN_CYRILLIC_BIH = 7194;
	public final static int SERBIAN_CYRILLIC_SERBIA = 3098;
	public final static int SERBIAN_LATIN_BIH = 6170;
	public final static int SERBIAN_LATIN_SERBIA = 2074;
	public final static int SESOTHO_SA_LEBOA = 1132;
	public final static int SETSWANA = 1074;
	public final static int SINHALA = 1115;
	public final static int SLOVAK = 1051;
	public final static int SLOVENIAN = 1060;
	/**
	 * The Spanish ids leave remainder 10, and every multiplier from 1 to 21 is present.
	 * SPANISH_TRADITIONAL_SORT is 1034 = 1024 + 10, SPANISH_MODERN_SORT is 3082 = 3 * 1024 + 10,
	 * and SPANISH_UNITED_STATES is 21514 = 21 * 1024 + 10.
	 */
	public final static int SPANISH_ARGENTINA = 11274;
	public final static int SPANISH_BOLIVIA = 16394;
	public final static int SPANISH_CHILE = 13322;
	public final static int SPANISH_COLOMBIA = 9226;
	public final static int SPANISH_COSTA_RICA = 5130;
	public final static int SPANISH_DOMINICAN_REPUBLIC = 7178;
	public final static int SPANISH_ECUADOR = 12298;
	public final static int SPANISH_EL_SALVADOR = 17418;
	public final static int SPANISH_GUATEMALA = 4106;
	public final static int SPANISH_HONDURAS = 18442;
	public final static int SPANISH_MEXICO = 2058;
	public final static int SPANISH_NICARAGUA = 19466;
	public final static int SPANISH_PANAMA = 6154;
	public final static int SPANISH_PARAGUAY = 15370;
	public final static int SPANISH_PERU = 10250;
	public final static int SPANISH_PUERTO_RICO = 20490;
	public final static int SPANISH_MODERN_SORT = 3082;
	public final static int SPANISH_TRADITIONAL_SORT = 1034;
	public final static int SPANISH_UNITED_STATES = 21514;
	public final static int SPANISH_URUGUAY = 14346;
	public final static int SPANISH_VENEZUELA = 8202;
	/**
	 * SWEDISH_FINLAND (2077) and SWEDISH_SWEDEN (1053) share remainder 29.
	 */
	public final static int SWEDISH_FINLAND = 2077;
	public final static int SWEDISH_SWEDEN = 1053;
	public final static int SYRIAC = 1114;
	public final static int TAJIK = 1064;
	/**
	 * TAMAZIGHT is 2143 = 2 * 1024 + 95, and no constant here uses multiplier 1 with that
	 * remainder, so 1119 looks up as null.
	 */
	public final static int TAMAZIGHT = 2143;
	public final static int TAMIL = 1097;
	public final static int TATAR = 1092;
	public final static int TELUGU = 1098;
	public final static int THAI = 1054;
	public final static int TIBETAN = 1105;
	public final static int TURKISH = 1055;
	public final static int TURKMEN = 1090;
	public final static int UIGHUR = 1152;
	public final static int UKRAINIAN = 1058;
	public final static int UPPER_SORBIAN = 1070;
	public final static int URDU = 1056;
	/**
	 * UZBEK_CYRILLIC (2115 = 2048 + 67) and UZBEK_LATIN (1091 = 1024 + 67) share remainder 67.
	 */
	public final static int UZBEK_CYRILLIC = 2115;
	public final static int UZBEK_LATIN = 1091;
	public final static int VIETNAMESE = 1066;
	public final static int WELSH = 1106;
	public final static int WOLOF = 1160;
	public final static int YAKUT = 1157;
	public final static int YI = 1144;
	public final static int YORUBA = 1130;

	/**
	 * Only the static block synchronizes on this object.
	 */
	private static  Object LOCK = new Object();

	/**
	 * Keyed by the boxed id. Static initializers run in textual order, so this field has to stay
	 * above the static block; otherwise register would find the map still null.
	 */
	private static  Map<Integer, String> NAMES_BY_LCID = new HashMap<Integer, String>();

	/**
	 * Runs once, during class initialization, before outside code can call getLanguageName. The
	 * map is created empty just above, so both size checks pass and every register call below
	 * runs.
	 */
	static
	{
		if (NAMES_BY_LCID.size() == 0)
		{
			synchronized (LOCK)
			{
				if (NAMES_BY_LCID.size() == 0)
				{
					// The order of these calls matters only if two constants share a value,
					// because HashMap.put keeps the last name registered for a key. Each name is
					// the constant's name in mixed case with the underscores kept, so
					// ENGLISH_UNITED_STATES becomes English_United_States.
					register("Afrikaans", AFRIKAANS);
					register("Albanian", ALBANIAN);
					register("Alsatian", ALSATIAN);
					register("Amharic", AMHARIC);
					register("Arabic_Algeria", ARABIC_ALGERIA);
					register("Arabic_Bahrain", ARABIC_BAHRAIN);
					register("Arabic_Egypt", ARABIC_EGYPT);
					register("Arabic_Iraq", ARABIC_IRAQ);
					register("Arabic_Jordan", ARABIC_JORDAN);
					register("Arabic_Kuwait", ARABIC_KUWAIT);
					register("Arabic_Lebanon", ARABIC_LEBANON);
					register("Arabic_Libya", ARABIC_LIBYA);
					register("Arabic_Morocco", ARABIC_MOROCCO);
					register("Arabic_Oman", ARABIC_OMAN);
					register("Arabic_Qatar", ARABIC_QATAR);
					register("Arabic_Saudi_Arabia", ARABIC_SAUDI_ARABIA);
					register("Arabic_Syria", ARABIC_SYRIA);
					register("Arabic_Tunisia", ARABIC_TUNISIA);
					register("Arabic_U_A_E", ARABIC_U_A_E);
					register("Arabic_Yemen", ARABIC_YEMEN);
					register("Armenian", ARMENIAN);
					register("Assamese", ASSAMESE);
					register("Azeri_Cyrillic", AZERI_CYRILLIC);
					register("Azeri_Latin", AZERI_LATIN);
					register("Bashkir", BASHKIR);
					register("Basque", BASQUE);
					register("Belarusian", BELARUSIAN);
					register("Bengali_Bangladesh", BENGALI_BANGLADESH);
					register("Bengali_India", BENGALI_INDIA);
					register("Bosnian_Cyrillic", BOSNIAN_CYRILLIC);
					register("Bosnian_Latin", BOSNIAN_LATIN);
					register("Breton", BRETON);
					register("Bulgarian", BULGARIAN);
					register("Catalan", CATALAN);
					register("Chinese_Hong_Kong", CHINESE_HONG_KONG);
					register("Chinese_Macao", CHINESE_MACAO);
					register("Chinese_PRC", CHINESE_PRC);
					register("Chinese_Singapore", CHINESE_SINGAPORE);
					register("Chinese_Taiwan", CHINESE_TAIWAN);
					register("Corsican", CORSICAN);
					register("Croatian", CROATIAN);
					register("Croatian_Latin", CROATIAN_LATIN);
					register("Czech", CZECH);
					register("Danish", DANISH);
					register("Dari", DARI);
					register("Divehi", DIVEHI);
					register("Dutch_Belgium", DUTCH_BELGIUM);
					register("Dutch_Netherlands", DUTCH_NETHERLANDS);
					register("English_Australia", ENGLISH_AUSTRALIA);
					register("English_Belize", ENGLISH_BELIZE);
					register("English_Canada", ENGLISH_CANADA);
					register("English_Caribbean", ENGLISH_CARIBBEAN);
					register("English_India", ENGLISH_INDIA);
					register("English_Ireland", ENGLISH_IRELAND);
					register("English_Jamaica", ENGLISH_JAMAICA);
					register("English_Malaysia", ENGLISH_MALAYSIA);
					register("English_New_Zealand", ENGLISH_NEW_ZEALAND);
					register("English_ROP", ENGLISH_ROP);
					register("English_Singapore", ENGLISH_SINGAPORE);
					register("English_South_Africa", ENGLISH_SOUTH_AFRICA);
					// The name is not a plain case change of the constant. Abbreviations stay
					// upper case here and in Chinese_PRC, English_ROP, French_MC, the BIH entries
					// and Arabic_U_A_E, and isiXhosa and isiZulu start in lower case.
					register("English_TT", ENGLISH_TT);
					register("English_United_Kingdom", ENGLISH_UNITED_KINGDOM);
					register("English_United_States", ENGLISH_UNITED_STATES);
					register("English_Zimbabwe", ENGLISH_ZIMBABWE);
					register("Estonian", ESTONIAN);
					register("Faroese", FAROESE);
					register("Filipino", FILIPINO);
					register("Finnish", FINNISH);
					register("French_Belgium", FRENCH_BELGIUM);
					register("French_Canada", FRENCH_CANADA);
					register("French_France", FRENCH_FRANCE);
					register("French_Luxembourg", FRENCH_LUXEMBOURG);
					register("French_MC", FRENCH_MC);
					register("French_Switzerland", FRENCH_SWITZERLAND);
					register("Frisian", FRISIAN);
					register("Galician", GALICIAN);
					register("Georgian", GEORGIAN);
					register("German_Austria", GERMAN_AUSTRIA);
					register("German_Germany", GERMAN_GERMANY);
					register("German_Liechtenstein", GERMAN_LIECHTENSTEIN);
					register("German_Luxembourg", GERMAN_LUXEMBOURG);
					register("German_Switzerland", GERMAN_SWITZERLAND);
					register("Greek", GREEK);
					register("Greenlandic", GREENLANDIC);
					register("Gujarati", GUJARATI);
					register("Hausa", HAUSA);
					register("Hebrew", HEBREW);
					register("Hindi", HINDI);
					register("Hungarian", HUNGARIAN);
					register("Icelandic", ICELANDIC);
					register("Igbo", IGBO);
					register("Indonesian", INDONESIAN);
					register("Inuktitut", INUKTITUT);
					register("Inuktitut_Latin", INUKTITUT_LATIN);
					register("Irish", IRISH);
					register("isiXhosa", ISIXHOSA);
					register("isiZulu", ISIZULU);
					register("Italian_Italy", ITALIAN_ITALY);
					register("Italian_Switzerland", ITALIAN_SWITZERLAND);
					register("Japanese", JAPANESE);
					register("Kannada", KANNADA);
					register("Kazakh", KAZAKH);
					register("Khmer", KHMER);
					register("Kiche", KICHE);
					register("Kinyarwanda", KINYARWANDA);
					register("Kiswahili", KISWAHILI);
					register("Konkani", KONKANI);
					register("Korean", KOREAN);
					register("Kyrgyz", KYRGYZ);
					register("Lao", LAO);
					register("Latvian", LATVIAN);
					register("Lithuanian", LITHUANIAN);
					register("Lower_Sorbian", LOWER_SORBIAN);
					register("Luxembourgish", LUXEMBOURGISH);
					register("Macedonian", MACEDONIAN);
					register("Malay_Brunei_Darussalam", MALAY_BRUNEI_DARUSSALAM);
					register("Malay_Malaysia", MALAY_MALAYSIA);
					register("Malayalam", MALAYALAM);
					register("Maltese", MALTESE);
					register("Maori", MAORI);
					register("Mapudungun", MAPUDUNGUN);
					register("Marathi", MARATHI);
					register("Mohawk", MOHAWK);
					register("Mongolian_Cyrillic", MONGOLIAN_CYRILLIC);
					register("Mongolian_Traditional", MONGOLIAN_TRADITIONAL);
					register("Nepali", NEPALI);
					register("Norwegian_Bokmal", NORWEGIAN_BOKMAL);
					register("Norwegian_Nynorsk", NORWEGIAN_NYNORSK);
					register("Occitan", OCCITAN);
					register("Odia", ODIA);
					register("Pashto", PASHTO);
					register("Polish", POLISH);
					register("Portuguese_Brazil", PORTUGUESE_BRAZIL);
					register("Portuguese_Portugal", PORTUGUESE_PORTUGAL);
					register("Punjabi", PUNJABI);
					register("Quechua_Bolivia", QUECHUA_BOLIVIA);
					register("Quechua_Ecuador", QUECHUA_ECUADOR);
					register("Quechua_Peru", QUECHUA_PERU);
					register("Romanian", ROMANIAN);
					register("Romansh", ROMANSH);
					register("Russian", RUSSIAN);
					register("Sami_Inari", SAMI_INARI);
					register("Sami_Lule_Norway", SAMI_LULE_NORWAY);
					register("Sami_Lule_Sweden", SAMI_LULE_SWEDEN);
					register("Sami_Northern_Finland", SAMI_NORTHERN_FINLAND);
					register("Sami_Northern_Norway", SAMI_NORTHERN_NORWAY);
					register("Sami_Northern_Sweden", SAMI_NORTHERN_SWEDEN);
					register("Sami_Skolt", SAMI_SKOLT);
					register("Sami_Southern_Norway", SAMI_SOUTHERN_NORWAY);
					register("Sami_Southern_Sweden", SAMI_SOUTHERN_SWEDEN);
					register("Sanskrit", SANSKRIT);
					register("Serbian_Cyrillic_BIH", SERBIAN_CYRILLIC_BIH);
					register("Serbian_Cyrillic_Serbia", SERBIAN_CYRILLIC_SERBIA);
					register("Serbian_Latin_BIH", SERBIAN_LATIN_BIH);
					register("Serbian_Latin_Serbia", SERBIAN_LATIN_SERBIA);
					register("Sesotho_Sa_Leboa", SESOTHO_SA_LEBOA);
					register("Setswana", SETSWANA);
					register("Sinhala", SINHALA);
					register("Slovak", SLOVAK);
					register("Slovenian", SLOVENIAN);
					register("Spanish_Argentina", SPANISH_ARGENTINA);
					register("Spanish_Bolivia", SPANISH_BOLIVIA);
					register("Spanish_Chile", SPANISH_CHILE);
					register("Spanish_Colombia", SPANISH_COLOMBIA);
					register("Spanish_Costa_Rica", SPANISH_COSTA_RICA);
					register("Spanish_Dominican_Republic", SPANISH_DOMINICAN_REPUBLIC);
					register("Spanish_Ecuador", SPANISH_ECUADOR);
					register("Spanish_El_Salvador", SPANISH_EL_SALVADOR);
					register("Spanish_Guatemala", SPANISH_GUATEMALA);
					register("Spanish_Honduras", SPANISH_HONDURAS);
					register("Spanish_Mexico", SPANISH_MEXICO);
					register("Spanish_Nicaragua", SPANISH_NICARAGUA);
					register("Spanish_Panama", SPANISH_PANAMA);
					register("Spanish_Paraguay", SPANISH_PARAGUAY);
					register("Spanish_Peru", SPANISH_PERU);
					register("Spanish_Puerto_Rico", SPANISH_PUERTO_RICO);
					register("Spanish_Modern_Sort", SPANISH_MODERN_SORT);
					register("Spanish_Traditional_Sort", SPANISH_TRADITIONAL_SORT);
					register("Spanish_United_States", SPANISH_UNITED_STATES);
					register("Spanish_Uruguay", SPANISH_URUGUAY);
					register("Spanish_Venezuela", SPANISH_VENEZUELA);
					register("Swedish_Finland", SWEDISH_FINLAND);
					register("Swedish_Sweden", SWEDISH_SWEDEN);
					register("Syriac", SYRIAC);
					register("Tajik", TAJIK);
					register("Tamazight", TAMAZIGHT);
					register("Tamil", TAMIL);
					register("Tatar", TATAR);
					register("Telugu", TELUGU);
					register("Thai", THAI);
					register("Tibetan", TIBETAN);
					register("Turkish", TURKISH);
					register("Turkmen", TURKMEN);
					register("Uighur", UIGHUR);
					register("Ukrainian", UKRAINIAN);
					register("Upper_Sorbian", UPPER_SORBIAN);
					register("Urdu", URDU);
					register("Uzbek_Cyrillic", UZBEK_CYRILLIC);
					register("Uzbek_Latin", UZBEK_LATIN);
					register("Vietnamese", VIETNAMESE);
					register("Welsh", WELSH);
					register("Wolof", WOLOF);
					register("Yakut", YAKUT);
					register("Yi", YI);
					register("Yoruba", YORUBA);
				}
			}
		}

	}

	/**
	 * No instance is ever made, so every member is reached statically.
	 */
	private LanguageIds()
	{
	}

	/**
	 * The int is boxed to an Integer key. A second call with the same lcid replaces the earlier
	 * name and does not add a second entry.
	 */
	private static void register(String name, int lcid)
	{
		NAMES_BY_LCID.put(lcid, name);
	}

	/**
	 * Returns null for any id that was not registered, including 0 and negative numbers. For
	 * example, 1033 gives English_United_States, while 1084 gives null, so callers have to handle
	 * null.
	 */
	static String getLanguageName(int languageID)
	{
		return NAMES_BY_LCID.get(languageID);
	}

}
