/*
 * Maps a fixed set of integer editing-language codes to two kinds of text label and back again.
 * Every code is a public int constant, and getName, toString and fromName each enumerate the same
 * set by hand. getName and fromName are inverses: getName yields the constant's identifier, and
 * fromName turns that identifier back into the code. toString yields a camel-case label that only
 * goes one way. The methods share no state beyond the constants, so they can be called in any
 * order and from any thread.
 */
package com.belvovio.parser.internal.rendering2;

/**
 * Holds only static members and is not a Java enum, so callers pass plain ints. Nothing stops an
 * int outside this set from reaching the methods, which is why getName and toString need a default
 * branch and fromName needs a final throw.
 */
public final class EditingLanguage {

	/**
	 * Private and empty so the utility class cannot be instantiated; being final, it also cannot
	 * be subclassed to reach this constructor.
	 */
	private EditingLanguage() {
	}

	/**
	 * Returns the exact identifier of the constant whose value equals the argument, for example
	 * getName(1033) matches ENGLISH_US and returns "ENGLISH_US". An unmatched int does not throw
	 * but returns the same sentence as toString's default. Callers that need to detect failure
	 * must compare against that text or check the value against getValues first.
	 */
	public static String getName(int editingLanguage) {
		// Case labels in a Java switch must be distinct compile-time constants. So if a new
		// constant reused an existing value and got its own case here, this method would stop
		// compiling. That keeps every listed code unique.
		switch (editingLanguage) {
			// Case order has no effect on the result, because a switch jumps straight to the
			// matching label. The alphabetical layout only makes it easier to check this method
			// against toString and fromName.
			case AFRIKAANS:
				return "AFRIKAANS";
			case ALBANIAN:
				return "ALBANIAN";
			case ALSATIAN:
				return "ALSATIAN";
			case AMHARIC:
				return "AMHARIC";
			case ARABIC_ALGERIA:
				return "ARABIC_ALGERIA";
			case ARABIC_BAHRAIN:
				return "ARABIC_BAHRAIN";
			case ARABIC_EGYPT:
				return "ARABIC_EGYPT";
			case ARABIC_IRAQ:
				return "ARABIC_IRAQ";
			case ARABIC_JORDAN:
				return "ARABIC_JORDAN";
			case ARABIC_KUWAIT:
				return "ARABIC_KUWAIT";
			case ARABIC_LEBANON:
				return "ARABIC_LEBANON";
			case ARABIC_LIBYA:
				return "ARABIC_LIBYA";
			case ARABIC_MOROCCO:
				return "ARABIC_MOROCCO";
			case ARABIC_OMAN:
				return "ARABIC_OMAN";
			case ARABIC_QATAR:
				return "ARABIC_QATAR";
			case ARABIC_SAUDI_ARABIA:
				return "ARABIC_SAUDI_ARABIA";
			case ARABIC_SYRIA:
				return "ARABIC_SYRIA";
			case ARABIC_TUNISIA:
				return "ARABIC_TUNISIA";
			case ARABIC_UAE:
				return "ARABIC_UAE";
			case ARABIC_YEMEN:
				return "ARABIC_YEMEN";
			case ARMENIAN:
				return "ARMENIAN";
			case ASSAMESE:
				return "ASSAMESE";
			case AZERBAIJANI_CYRILLIC:
				return "AZERBAIJANI_CYRILLIC";
			case AZERBAIJANI_LATIN:
				return "AZERBAIJANI_LATIN";
			case BANGLA_BANGLADESH:
				return "BANGLA_BANGLADESH";
			case BANGLA_INDIA:
				return "BANGLA_INDIA";
			case BASHKIR:
				return "BASHKIR";
			case BASQUE:
				return "BASQUE";
			case BELARUSIAN:
				return "BELARUSIAN";
			case BOSNIAN_CYRILLIC:
				return "BOSNIAN_CYRILLIC";
			case BOSNIAN_LATIN:
				return "BOSNIAN_LATIN";
			case BRETON:
				return "BRETON";
			case BULGARIAN:
				return "BULGARIAN";
			case BURMESE:
				return "BURMESE";
			case CATALAN:
				return "CATALAN";
			case CENTRAL_KURDISH_IRAQ:
				return "CENTRAL_KURDISH_IRAQ";
			case CHEROKEE:
				return "CHEROKEE";
			case CHINESE_HONG_KONG:
				return "CHINESE_HONG_KONG";
			case CHINESE_MACAO:
				return "CHINESE_MACAO";
			case CHINESE_PRC:
				return "CHINESE_PRC";
			case CHINESE_SINGAPORE:
				return "CHINESE_SINGAPORE";
			case CHINESE_TAIWAN:
				return "CHINESE_TAIWAN";
			case CORSICAN:
				return "CORSICAN";
			// This case and CROATIAN are separate values, so each returns its own identifier even
			// though one name begins with the other.
			case CROATIAN_BOZNIA_AND_HERZEGOVINA:
				return "CROATIAN_BOZNIA_AND_HERZEGOVINA";
			case CROATIAN:
				return "CROATIAN";
			case CZECH:
				return "CZECH";
			case DANISH:
				return "DANISH";
			case DIVEHI:
				return "DIVEHI";
			case DUTCH_BELGIUM:
				return "DUTCH_BELGIUM";
			case DUTCH_NETHERLANDS:
				return "DUTCH_NETHERLANDS";
			case EDO:
				return "EDO";
			case ENGLISH_AUSTRALIA:
				return "ENGLISH_AUSTRALIA";
			case ENGLISH_BELIZE:
				return "ENGLISH_BELIZE";
			case ENGLISH_CANADA:
				return "ENGLISH_CANADA";
			case ENGLISH_CARIBBEAN:
				return "ENGLISH_CARIBBEAN";
			case ENGLISH_HONG_KONG:
				return "ENGLISH_HONG_KONG";
			case ENGLISH_INDIA:
				return "ENGLISH_INDIA";
			case ENGLISH_INDONESIA:
				return "ENGLISH_INDONESIA";
			case ENGLISH_IRELAND:
				return "ENGLISH_IRELAND";
			case ENGLISH_JAMAICA:
				return "ENGLISH_JAMAICA";
			case ENGLISH_MALAYSIA:
				return "ENGLISH_MALAYSIA";
			case ENGLISH_NEW_ZEALAND:
				return "ENGLISH_NEW_ZEALAND";
			case ENGLISH_PHILIPPINES:
				return "ENGLISH_PHILIPPINES";
			case ENGLISH_SINGAPORE:
				return "ENGLISH_SINGAPORE";
			case ENGLISH_SOUTH_AFRICA:
				return "ENGLISH_SOUTH_AFRICA";
			case ENGLISH_TRINIDAD_AND_TOBAGO:
				return "ENGLISH_TRINIDAD_AND_TOBAGO";
			case ENGLISH_UK:
				return "ENGLISH_UK";
			// Worked example: ENGLISH_US is 1033, so getName(1033) lands here and returns
			// "ENGLISH_US", the string fromName maps back to 1033.
			case ENGLISH_US:
				return "ENGLISH_US";
			case ENGLISH_ZIMBABWE:
				return "ENGLISH_ZIMBABWE";
			case ESTONIAN:
				return "ESTONIAN";
			case FAEROESE:
				return "FAEROESE";
			case FILIPINO:
				return "FILIPINO";
			case FINNISH:
				return "FINNISH";
			case FRENCH_BELGIUM:
				return "FRENCH_BELGIUM";
			case FRENCH_CANADA:
				return "FRENCH_CANADA";
			case FRENCH_FRANCE:
				return "FRENCH_FRANCE";
			case FRENCH_LUXEMBOURG:
				return "FRENCH_LUXEMBOURG";
			case FRENCH_MONACO:
				return "FRENCH_MONACO";
			case FRENCH_SWITZERLAND:
				return "FRENCH_SWITZERLAND";
			case FRISIAN:
				return "FRISIAN";
			case FULAH_LATIN_SENEGAL:
				return "FULAH_LATIN_SENEGAL";
			case FULAH_NIGERIA:
				return "FULAH_NIGERIA";
			case GALICIAN:
				return "GALICIAN";
			case GEORGIAN:
				return "GEORGIAN";
			case GERMAN_AUSTRIA:
				return "GERMAN_AUSTRIA";
			case GERMAN_GERMANY:
				return "GERMAN_GERMANY";
			case GERMAN_LIECHTENSTEIN:
				return "GERMAN_LIECHTENSTEIN";
			case GERMAN_LUXEMBOURG:
				return "GERMAN_LUXEMBOURG";
			case GERMAN_SWITZERLAND:
				return "GERMAN_SWITZERLAND";
			case GREEK:
				return "GREEK";
			case GREENLANDIC:
				return "GREENLANDIC";
			case GUARANI:
				return "GUARANI";
			case GUJARATI:
				return "GUJARATI";
			case HAUSA:
				return "HAUSA";
			case HAWAIIAN:
				return "HAWAIIAN";
			case HEBREW:
				return "HEBREW";
			case HINDI:
				return "HINDI";
			case HUNGARIAN:
				return "HUNGARIAN";
			case ICELANDIC:
				return "ICELANDIC";
			case IGBO:
				return "IGBO";
			case INARI_SAMI_FINLAND:
				return "INARI_SAMI_FINLAND";
			case INDONESIAN:
				return "INDONESIAN";
			case INUKTITUT_LATIN:
				return "INUKTITUT_LATIN";
			case INUKTITUT_SYLLABICS:
				return "INUKTITUT_SYLLABICS";
			case IRISH:
				return "IRISH";
			case ISI_XHOSA:
				return "ISI_XHOSA";
			case ISI_ZULU:
				return "ISI_ZULU";
			case ITALIAN_ITALY:
				return "ITALIAN_ITALY";
			case ITALIAN_SWITZERLAND:
				return "ITALIAN_SWITZERLAND";
			case JAPANESE:
				return "JAPANESE";
			case KANNADA:
				return "KANNADA";
			case KANURI:
				return "KANURI";
			case KASHMIRI:
				return "KASHMIRI";
			case KASHMIRI_ARABIC:
				return "KASHMIRI_ARABIC";
			case KAZAKH:
				return "KAZAKH";
			case KHMER:
				return "KHMER";
			case KICHE:
				return "KICHE";
			case KINYARWANDA:
				return "KINYARWANDA";
			case KISWAHILI:
				return "KISWAHILI";
			case KONKANI:
				return "KONKANI";
			case KOREAN:
				return "KOREAN";
			case KYRGYZ:
				return "KYRGYZ";
			case LAO:
				return "LAO";
			case LATIN:
				return "LATIN";
			case LATVIAN:
				return "LATVIAN";
			case LITHUANIAN:
				return "LITHUANIAN";
			case LOWER_SORBIAN:
				return "LOWER_SORBIAN";
			case LULE_SAMI_NORWAY:
				return "LULE_SAMI_NORWAY";
			case LULE_SAMI_SWEDEN:
				return "LULE_SAMI_SWEDEN";
			case LUXEMBOUGISH:
				return "LUXEMBOUGISH";
			case MACEDONIAN:
				return "MACEDONIAN";
			case MALAY_MALAYSIA:
				return "MALAY_MALAYSIA";
			case MALAY_BRUNEI_DARUSSALAM:
				return "MALAY_BRUNEI_DARUSSALAM";
			case MALAYALAM:
				return "MALAYALAM";
			case MALTESE:
				return "MALTESE";
			case MANIPURI:
				return "MANIPURI";
			case MAORI:
				return "MAORI";
			case MAPUDUNGUN_CHILE:
				return "MAPUDUNGUN_CHILE";
			case MARATHI:
				return "MARATHI";
			case MOHAWK:
				return "MOHAWK";
			case MONGOLIAN_CYRILLIC:
				return "MONGOLIAN_CYRILLIC";
			case MONGOLIAN_MONGOLIAN:
				return "MONGOLIAN_MONGOLIAN";
			case NEPALI:
				return "NEPALI";
			case NORTHERN_SAMI_FINLAND:
				return "NORTHERN_SAMI_FINLAND";
			case NORTHERN_SAMI_NORWAY:
				return "NORTHERN_SAMI_NORWAY";
			case NORTHERN_SAMI_SWEDEN:
				return "NORTHERN_SAMI_SWEDEN";
			case NORWEGIAN_BOKMAL:
				return "NORWEGIAN_BOKMAL";
			case NORWEGIAN_NYNORSK:
				return "NORWEGIAN_NYNORSK";
			case ORIYA:
				return "ORIYA";
			case OROMO:
				return "OROMO";
			case PAPIAMENTU:
				return "PAPIAMENTU";
			case PASHTO:
				return "PASHTO";
			case PERSIAN:
				return "PERSIAN";
			case POLISH:
				return "POLISH";
			case PORTUGUESE_BRAZIL:
				return "PORTUGUESE_BRAZIL";
			case PORTUGUESE_PORTUGAL:
				return "PORTUGUESE_PORTUGAL";
			case PUNJABI_INDIA:
				return "PUNJABI_INDIA";
			case PUNJABI_PAKISTAN:
				return "PUNJABI_PAKISTAN";
			case QUECHUA_BOLIVIA:
				return "QUECHUA_BOLIVIA";
			case QUECHUA_ECUADOR:
				return "QUECHUA_ECUADOR";
			case QUECHUA_PERU:
				return "QUECHUA_PERU";
			case ROMANIAN:
				return "ROMANIAN";
			case ROMANSH:
				return "ROMANSH";
			case RUSSIAN:
				return "RUSSIAN";
			case SAKHA:
				return "SAKHA";
			case SANSKRIT:
				return "SANSKRIT";
			case SCOTTISH_GAELIC:
				return "SCOTTISH_GAELIC";
			case SERBIAN_CYRILLIC_BOSNIA_AND_HERZEGOVINA:
				return "SERBIAN_CYRILLIC_BOSNIA_AND_HERZEGOVINA";
			case SERBIAN_CYRILLIC_SERBIA_AND_MONTENEGRO:
				return "SERBIAN_CYRILLIC_SERBIA_AND_MONTENEGRO";
			case SERBIAN_LATIN_BOSNIA_AND_HERZEGOVINA:
				return "SERBIAN_LATIN_BOSNIA_AND_HERZEGOVINA";
			case SERBIAN_LATIN_SERBIA_AND_MONTENEGRO:
				return "SERBIAN_LATIN_SERBIA_AND_MONTENEGRO";
			case SINDHI:
				return "SINDHI";
			case SINDHI_DEVANAGARIC:
				return "SINDHI_DEVANAGARIC";
			case SINHALESE:
				return "SINHALESE";
			case SLOVAK:
				return "SLOVAK";
			case SLOVENIAN:
				return "SLOVENIAN";
			case SOMALI:
				return "SOMALI";
			case SORBIAN:
				return "SORBIAN";
			case SPANISH_ARGENTINA:
				return "SPANISH_ARGENTINA";
			case SPANISH_BOLIVIA:
				return "SPANISH_BOLIVIA";
			case SPANISH_CHILE:
				return "SPANISH_CHILE";
			case SPANISH_COLOMBIA:
				return "SPANISH_COLOMBIA";
			case SPANISH_COSTA_RICA:
				return "SPANISH_COSTA_RICA";
			case SPANISH_DOMINICAN_REPUBLIC:
				return "SPANISH_DOMINICAN_REPUBLIC";
			case SPANISH_ECUADOR:
				return "SPANISH_ECUADOR";
			case SPANISH_EL_SALVADOR:
				return "SPANISH_EL_SALVADOR";
			case SPANISH_GUATEMALA:
				return "SPANISH_GUATEMALA";
			case SPANISH_HONDURAS:
				return "SPANISH_HONDURAS";
			case SPANISH_MEXICO:
				return "SPANISH_MEXICO";
			case SPANISH_NICARAGUA:
				return "SPANISH_NICARAGUA";
			case SPANISH_PANAMA:
				return "SPANISH_PANAMA";
			case SPANISH_PARAGUAY:
				return "SPANISH_PARAGUAY";
			case SPANISH_PERU:
				return "SPANISH_PERU";
			case SPANISH_PUERTO_RICO:
				return "SPANISH_PUERTO_RICO";
			// The two Spanish-Spain entries have different values (3082 here, 1034 for the next
			// one) and so produce different names. Neither one is folded into the other.
			case SPANISH_SPAIN_MODERN_SORT:
				return "SPANISH_SPAIN_MODERN_SORT";
			case SPANISH_SPAIN_TRADITIONAL_SORT:
				return "SPANISH_SPAIN_TRADITIONAL_SORT";
			case SPANISH_URUGUAY:
				return "SPANISH_URUGUAY";
			case SPANISH_VENEZUELA:
				return "SPANISH_VENEZUELA";
			case SUTU:
				return "SUTU";
			case SWEDISH_FINLAND:
				return "SWEDISH_FINLAND";
			case SWEDISH_SWEDEN:
				return "SWEDISH_SWEDEN";
			case SYRIAC:
				return "SYRIAC";
			case TAJIK:
				return "TAJIK";
			case TAMAZIGHT:
				return "TAMAZIGHT";
			case TAMAZIGHT_LATIN:
				return "TAMAZIGHT_LATIN";
			case TAMIL:
				return "TAMIL";
			case TATAR:
				return "TATAR";
			case TELUGU:
				return "TELUGU";
			case THAI:
				return "THAI";
			case TIBETAN_BUTAN:
				return "TIBETAN_BUTAN";
			case TIBETAN_CHINA:
				return "TIBETAN_CHINA";
			case TIGRIGNA_ERITREA:
				return "TIGRIGNA_ERITREA";
			case TIGRIGNA_ETHIOPIA:
				return "TIGRIGNA_ETHIOPIA";
			case TSONGA:
				return "TSONGA";
			case TSWANA:
				return "TSWANA";
			case TURKISH:
				return "TURKISH";
			case TURKMEN:
				return "TURKMEN";
			case UKRAINIAN:
				return "UKRAINIAN";
			case URDU:
				return "URDU";
			case UZBEK_CYRILLIC:
				return "UZBEK_CYRILLIC";
			case UZBEK_LATIN:
				return "UZBEK_LATIN";
			case VENDA:
				return "VENDA";
			case VIETNAMESE:
				return "VIETNAMESE";
			case WELSH:
				return "WELSH";
			case YI:
				return "YI";
			case YIDDISH:
				return "YIDDISH";
			case YORUBA:
				return "YORUBA";
			// Reached for any int that is not one of the constants. That includes 0 and every
			// negative number, since the smallest listed value is 1025. Passing this result to
			// fromName throws IllegalArgumentException, because the sentence is not a constant
			// name.
			default:
				return "Unknown EditingLanguage value.";
		}
	}

	/**
	 * Returns a mixed-case label built from the constant name: underscores are dropped and each
	 * word is capitalised, for example ARABIC_SAUDI_ARABIA gives "ArabicSaudiArabia". This is a
	 * static method taking an int, so it overloads rather than overrides Object.toString().
	 * fromName does not accept these labels; fromName("EnglishUS") throws.
	 */
	public static String toString(int editingLanguage) {
		// Lists the same cases as getName. A constant added without a case here gets the
		// unknown-value sentence from this method even if getName knows it.
		switch (editingLanguage) {
			case AFRIKAANS:
				return "Afrikaans";
			case ALBANIAN:
				return "Albanian";
			case ALSATIAN:
				return "Alsatian";
			case AMHARIC:
				return "Amharic";
			case ARABIC_ALGERIA:
				return "ArabicAlgeria";
			case ARABIC_BAHRAIN:
				return "ArabicBahrain";
			case ARABIC_EGYPT:
				return "ArabicEgypt";
			case ARABIC_IRAQ:
				return "ArabicIraq";
			case ARABIC_JORDAN:
				return "ArabicJordan";
			case ARABIC_KUWAIT:
				return "ArabicKuwait";
			case ARABIC_LEBANON:
				return "ArabicLebanon";
			case ARABIC_LIBYA:
				return "ArabicLibya";
			case ARABIC_MOROCCO:
				return "ArabicMorocco";
			case ARABIC_OMAN:
				return "ArabicOman";
			case ARABIC_QATAR:
				return "ArabicQatar";
			case ARABIC_SAUDI_ARABIA:
				return "ArabicSaudiArabia";
			case ARABIC_SYRIA:
				return "ArabicSyria";
			case ARABIC_TUNISIA:
				return "ArabicTunisia";
			case ARABIC_UAE:
				// Abbreviations inside a name keep their capitals, so ARABIC_UAE becomes
				// "ArabicUAE" rather than "ArabicUae".
				return "ArabicUAE";
			case ARABIC_YEMEN:
				return "ArabicYemen";
			case ARMENIAN:
				return "Armenian";
			case ASSAMESE:
				return "Assamese";
			case AZERBAIJANI_CYRILLIC:
				return "AzerbaijaniCyrillic";
			case AZERBAIJANI_LATIN:
				return "AzerbaijaniLatin";
			case BANGLA_BANGLADESH:
				return "BanglaBangladesh";
			case BANGLA_INDIA:
				return "BanglaIndia";
			case BASHKIR:
				return "Bashkir";
			case BASQUE:
				return "Basque";
			case BELARUSIAN:
				return "Belarusian";
			case BOSNIAN_CYRILLIC:
				return "BosnianCyrillic";
			case BOSNIAN_LATIN:
				return "BosnianLatin";
			case BRETON:
				return "Breton";
			case BULGARIAN:
				return "Bulgarian";
			case BURMESE:
				return "Burmese";
			case CATALAN:
				return "Catalan";
			case CENTRAL_KURDISH_IRAQ:
				return "CentralKurdishIraq";
			case CHEROKEE:
				return "Cherokee";
			case CHINESE_HONG_KONG:
				return "ChineseHongKong";
			case CHINESE_MACAO:
				return "ChineseMacao";
			case CHINESE_PRC:
				// As with UAE, the PRC part stays upper case in the label.
				return "ChinesePRC";
			case CHINESE_SINGAPORE:
				return "ChineseSingapore";
			case CHINESE_TAIWAN:
				return "ChineseTaiwan";
			case CORSICAN:
				return "Corsican";
			case CROATIAN_BOZNIA_AND_HERZEGOVINA:
				return "CroatianBozniaAndHerzegovina";
			case CROATIAN:
				return "Croatian";
			case CZECH:
				return "Czech";
			case DANISH:
				return "Danish";
			case DIVEHI:
				return "Divehi";
			case DUTCH_BELGIUM:
				return "DutchBelgium";
			case DUTCH_NETHERLANDS:
				return "DutchNetherlands";
			case EDO:
				return "Edo";
			case ENGLISH_AUSTRALIA:
				return "EnglishAustralia";
			case ENGLISH_BELIZE:
				return "EnglishBelize";
			case ENGLISH_CANADA:
				return "EnglishCanada";
			case ENGLISH_CARIBBEAN:
				return "EnglishCaribbean";
			case ENGLISH_HONG_KONG:
				return "EnglishHongKong";
			case ENGLISH_INDIA:
				return "EnglishIndia";
			case ENGLISH_INDONESIA:
				return "EnglishIndonesia";
			case ENGLISH_IRELAND:
				return "EnglishIreland";
			case ENGLISH_JAMAICA:
				return "EnglishJamaica";
			case ENGLISH_MALAYSIA:
				return "EnglishMalaysia";
			case ENGLISH_NEW_ZEALAND:
				return "EnglishNewZealand";
			case ENGLISH_PHILIPPINES:
				return "EnglishPhilippines";
			case ENGLISH_SINGAPORE:
				return "EnglishSingapore";
			case ENGLISH_SOUTH_AFRICA:
				return "EnglishSouthAfrica";
			case ENGLISH_TRINIDAD_AND_TOBAGO:
				return "EnglishTrinidadAndTobago";
			case ENGLISH_UK:
				// ENGLISH_UK and ENGLISH_US give "EnglishUK" and "EnglishUS". Only the first
				// letter of the language word is lowered-after, so these differ from their getName
				// forms in case and underscores.
				return "EnglishUK";
			case ENGLISH_US:
				return "EnglishUS";
			case ENGLISH_ZIMBABWE:
				return "EnglishZimbabwe";
			case ESTONIAN:
				return "Estonian";
			case FAEROESE:
				return "Faeroese";
			case FILIPINO:
				return "Filipino";
			case FINNISH:
				return "Finnish";
			case FRENCH_BELGIUM:
				return "FrenchBelgium";
			case FRENCH_CANADA:
				return "FrenchCanada";
			case FRENCH_FRANCE:
				return "FrenchFrance";
			case FRENCH_LUXEMBOURG:
				return "FrenchLuxembourg";
			case FRENCH_MONACO:
				return "FrenchMonaco";
			case FRENCH_SWITZERLAND:
				return "FrenchSwitzerland";
			case FRISIAN:
				return "Frisian";
			case FULAH_LATIN_SENEGAL:
				return "FulahLatinSenegal";
			case FULAH_NIGERIA:
				return "FulahNigeria";
			case GALICIAN:
				return "Galician";
			case GEORGIAN:
				return "Georgian";
			case GERMAN_AUSTRIA:
				return "GermanAustria";
			case GERMAN_GERMANY:
				return "GermanGermany";
			case GERMAN_LIECHTENSTEIN:
				return "GermanLiechtenstein";
			case GERMAN_LUXEMBOURG:
				return "GermanLuxembourg";
			case GERMAN_SWITZERLAND:
				return "GermanSwitzerland";
			case GREEK:
				return "Greek";
			case GREENLANDIC:
				return "Greenlandic";
			case GUARANI:
				return "Guarani";
			case GUJARATI:
				return "Gujarati";
			case HAUSA:
				return "Hausa";
			case HAWAIIAN:
				return "Hawaiian";
			case HEBREW:
				return "Hebrew";
			case HINDI:
				return "Hindi";
			case HUNGARIAN:
				return "Hungarian";
			case ICELANDIC:
				return "Icelandic";
			case IGBO:
				return "Igbo";
			case INARI_SAMI_FINLAND:
				return "InariSamiFinland";
			case INDONESIAN:
				return "Indonesian";
			case INUKTITUT_LATIN:
				return "InuktitutLatin";
			case INUKTITUT_SYLLABICS:
				return "InuktitutSyllabics";
			case IRISH:
				return "Irish";
			case ISI_XHOSA:
				// Multi-part names drop every underscore: ISI_XHOSA becomes "IsiXhosa", with the
				// first word capitalised and the rest lower-cased.
				return "IsiXhosa";
			case ISI_ZULU:
				return "IsiZulu";
			case ITALIAN_ITALY:
				return "ItalianItaly";
			case ITALIAN_SWITZERLAND:
				return "ItalianSwitzerland";
			case JAPANESE:
				return "Japanese";
			case KANNADA:
				return "Kannada";
			case KANURI:
				return "Kanuri";
			case KASHMIRI:
				return "Kashmiri";
			case KASHMIRI_ARABIC:
				return "KashmiriArabic";
			case KAZAKH:
				return "Kazakh";
			case KHMER:
				return "Khmer";
			case KICHE:
				return "Kiche";
			case KINYARWANDA:
				return "Kinyarwanda";
			case KISWAHILI:
				return "Kiswahili";
			case KONKANI:
				return "Konkani";
			case KOREAN:
				return "Korean";
			case KYRGYZ:
				return "Kyrgyz";
			case LAO:
				return "Lao";
			case LATIN:
				return "Latin";
			case LATVIAN:
				return "Latvian";
			case LITHUANIAN:
				return "Lithuanian";
			case LOWER_SORBIAN:
				return "LowerSorbian";
			case LULE_SAMI_NORWAY:
				return "LuleSamiNorway";
			case LULE_SAMI_SWEDEN:
				return "LuleSamiSweden";
			case LUXEMBOUGISH:
				return "Luxembougish";
			case MACEDONIAN:
				return "Macedonian";
			case MALAY_MALAYSIA:
				return "MalayMalaysia";
			case MALAY_BRUNEI_DARUSSALAM:
				return "MalayBruneiDarussalam";
			case MALAYALAM:
				return "Malayalam";
			case MALTESE:
				return "Maltese";
			case MANIPURI:
				return "Manipuri";
			case MAORI:
				return "Maori";
			case MAPUDUNGUN_CHILE:
				return "MapudungunChile";
			case MARATHI:
				return "Marathi";
			case MOHAWK:
				return "Mohawk";
			case MONGOLIAN_CYRILLIC:
				return "MongolianCyrillic";
			case MONGOLIAN_MONGOLIAN:
				return "MongolianMongolian";
			case NEPALI:
				return "Nepali";
			case NORTHERN_SAMI_FINLAND:
				return "NorthernSamiFinland";
			case NORTHERN_SAMI_NORWAY:
				return "NorthernSamiNorway";
			case NORTHERN_SAMI_SWEDEN:
				return "NorthernSamiSweden";
			case NORWEGIAN_BOKMAL:
				return "NorwegianBokmal";
			case NORWEGIAN_NYNORSK:
				return "NorwegianNynorsk";
			case ORIYA:
				return "Oriya";
			case OROMO:
				return "Oromo";
			case PAPIAMENTU:
				return "Papiamentu";
			case PASHTO:
				return "Pashto";
			case PERSIAN:
				return "Persian";
			case POLISH:
				return "Polish";
			case PORTUGUESE_BRAZIL:
				return "PortugueseBrazil";
			case PORTUGUESE_PORTUGAL:
				return "PortuguesePortugal";
			case PUNJABI_INDIA:
				return "PunjabiIndia";
			case PUNJABI_PAKISTAN:
				return "PunjabiPakistan";
			case QUECHUA_BOLIVIA:
				return "QuechuaBolivia";
			case QUECHUA_ECUADOR:
				return "QuechuaEcuador";
			case QUECHUA_PERU:
				return "QuechuaPeru";
			case ROMANIAN:
				return "Romanian";
			case ROMANSH:
				return "Romansh";
			case RUSSIAN:
				return "Russian";
			case SAKHA:
				return "Sakha";
			case SANSKRIT:
				return "Sanskrit";
			case SCOTTISH_GAELIC:
				return "ScottishGaelic";
			case SERBIAN_CYRILLIC_BOSNIA_AND_HERZEGOVINA:
				// Long names are joined the same way, so SERBIAN_CYRILLIC_BOSNIA_AND_HERZEGOVINA
				// becomes a single word with "And" capitalised.
				return "SerbianCyrillicBosniaAndHerzegovina";
			case SERBIAN_CYRILLIC_SERBIA_AND_MONTENEGRO:
				return "SerbianCyrillicSerbiaAndMontenegro";
			case SERBIAN_LATIN_BOSNIA_AND_HERZEGOVINA:
				return "SerbianLatinBosniaAndHerzegovina";
			case SERBIAN_LATIN_SERBIA_AND_MONTENEGRO:
				return "SerbianLatinSerbiaAndMontenegro";
			case SINDHI:
				return "Sindhi";
			case SINDHI_DEVANAGARIC:
				return "SindhiDevanagaric";
			case SINHALESE:
				return "Sinhalese";
			case SLOVAK:
				return "Slovak";
			case SLOVENIAN:
				return "Slovenian";
			case SOMALI:
				return "Somali";
			case SORBIAN:
				return "Sorbian";
			case SPANISH_ARGENTINA:
				return "SpanishArgentina";
			case SPANISH_BOLIVIA:
				return "SpanishBolivia";
			case SPANISH_CHILE:
				return "SpanishChile";
			case SPANISH_COLOMBIA:
				return "SpanishColombia";
			case SPANISH_COSTA_RICA:
				return "SpanishCostaRica";
			case SPANISH_DOMINICAN_REPUBLIC:
				return "SpanishDominicanRepublic";
			case SPANISH_ECUADOR:
				return "SpanishEcuador";
			case SPANISH_EL_SALVADOR:
				return "SpanishElSalvador";
			case SPANISH_GUATEMALA:
				return "SpanishGuatemala";
			case SPANISH_HONDURAS:
				return "SpanishHonduras";
			case SPANISH_MEXICO:
				return "SpanishMexico";
			case SPANISH_NICARAGUA:
				return "SpanishNicaragua";
			case SPANISH_PANAMA:
				return "SpanishPanama";
			case SPANISH_PARAGUAY:
				return "SpanishParaguay";
			case SPANISH_PERU:
				return "SpanishPeru";
			case SPANISH_PUERTO_RICO:
				return "SpanishPuertoRico";
			case SPANISH_SPAIN_MODERN_SORT:
				// The two Spanish-Spain sort variants keep their sort-order words, so their labels
				// stay distinct just as their names do.
				return "SpanishSpainModernSort";
			case SPANISH_SPAIN_TRADITIONAL_SORT:
				return "SpanishSpainTraditionalSort";
			case SPANISH_URUGUAY:
				return "SpanishUruguay";
			case SPANISH_VENEZUELA:
				return "SpanishVenezuela";
			case SUTU:
				return "Sutu";
			case SWEDISH_FINLAND:
				return "SwedishFinland";
			case SWEDISH_SWEDEN:
				return "SwedishSweden";
			case SYRIAC:
				return "Syriac";
			case TAJIK:
				return "Tajik";
			case TAMAZIGHT:
				return "Tamazight";
			case TAMAZIGHT_LATIN:
				return "TamazightLatin";
			case TAMIL:
				return "Tamil";
			case TATAR:
				return "Tatar";
			case TELUGU:
				return "Telugu";
			case THAI:
				return "Thai";
			case TIBETAN_BUTAN:
				return "TibetanButan";
			case TIBETAN_CHINA:
				return "TibetanChina";
			case TIGRIGNA_ERITREA:
				return "TigrignaEritrea";
			case TIGRIGNA_ETHIOPIA:
				return "TigrignaEthiopia";
			case TSONGA:
				return "Tsonga";
			case TSWANA:
				return "Tswana";
			case TURKISH:
				return "Turkish";
			case TURKMEN:
				return "Turkmen";
			case UKRAINIAN:
				return "Ukrainian";
			case URDU:
				return "Urdu";
			case UZBEK_CYRILLIC:
				return "UzbekCyrillic";
			case UZBEK_LATIN:
				return "UzbekLatin";
			case VENDA:
				return "Venda";
			case VIETNAMESE:
				return "Vietnamese";
			case WELSH:
				return "Welsh";
			case YI:
				return "Yi";
			case YIDDISH:
				return "Yiddish";
			case YORUBA:
				return "Yoruba";
			// Returns the same sentence as getName's default, so an unknown code produces
			// identical text from both methods.
			default:
				return "Unknown EditingLanguage value.";
		}
	}

	/**
	 * Tests the argument against each constant identifier in turn with case-sensitive
	 * String.equals and returns the first match. Each name appears once, so the first match is the
	 * only match. The cost grows with the position of the name in the list, with up to 227
	 * comparisons before the throw. Only getName-style upper-case identifiers succeed:
	 * "ENGLISH_US" gives 1033, while "english_us", "EnglishUS" and leading or trailing spaces all
	 * throw.
	 */
	public static int fromName(String editingLanguageName) {
		// The literal is the receiver of equals, so a null argument is compared rather than
		// dereferenced. "X".equals(null) is false, so null fails every test and ends at the
		// IllegalArgumentException instead of a NullPointerException.
		if ("AFRIKAANS".equals(editingLanguageName))
			return AFRIKAANS;
		if ("ALBANIAN".equals(editingLanguageName))
			return ALBANIAN;
		if ("ALSATIAN".equals(editingLanguageName))
			return ALSATIAN;
		if ("AMHARIC".equals(editingLanguageName))
			return AMHARIC;
		if ("ARABIC_ALGERIA".equals(editingLanguageName))
			return ARABIC_ALGERIA;
		if ("ARABIC_BAHRAIN".equals(editingLanguageName))
			return ARABIC_BAHRAIN;
		if ("ARABIC_EGYPT".equals(editingLanguageName))
			return ARABIC_EGYPT;
		if ("ARABIC_IRAQ".equals(editingLanguageName))
			return ARABIC_IRAQ;
		if ("ARABIC_JORDAN".equals(editingLanguageName))
			return ARABIC_JORDAN;
		if ("ARABIC_KUWAIT".equals(editingLanguageName))
			return ARABIC_KUWAIT;
		if ("ARABIC_LEBANON".equals(editingLanguageName))
			return ARABIC_LEBANON;
		if ("ARABIC_LIBYA".equals(editingLanguageName))
			return ARABIC_LIBYA;
		if ("ARABIC_MOROCCO".equals(editingLanguageName))
			return ARABIC_MOROCCO;
		if ("ARABIC_OMAN".equals(editingLanguageName))
			return ARABIC_OMAN;
		if ("ARABIC_QATAR".equals(editingLanguageName))
			return ARABIC_QATAR;
		if ("ARABIC_SAUDI_ARABIA".equals(editingLanguageName))
			return ARABIC_SAUDI_ARABIA;
		if ("ARABIC_SYRIA".equals(editingLanguageName))
			return ARABIC_SYRIA;
		if ("ARABIC_TUNISIA".equals(editingLanguageName))
			return ARABIC_TUNISIA;
		if ("ARABIC_UAE".equals(editingLanguageName))
			return ARABIC_UAE;
		if ("ARABIC_YEMEN".equals(editingLanguageName))
			return ARABIC_YEMEN;
		if ("ARMENIAN".equals(editingLanguageName))
			return ARMENIAN;
		if ("ASSAMESE".equals(editingLanguageName))
			return ASSAMESE;
		if ("AZERBAIJANI_CYRILLIC".equals(editingLanguageName))
			return AZERBAIJANI_CYRILLIC;
		if ("AZERBAIJANI_LATIN".equals(editingLanguageName))
			return AZERBAIJANI_LATIN;
		if ("BANGLA_BANGLADESH".equals(editingLanguageName))
			return BANGLA_BANGLADESH;
		if ("BANGLA_INDIA".equals(editingLanguageName))
			return BANGLA_INDIA;
		if ("BASHKIR".equals(editingLanguageName))
			return BASHKIR;
		if ("BASQUE".equals(editingLanguageName))
			return BASQUE;
		if ("BELARUSIAN".equals(editingLanguageName))
			return BELARUSIAN;
		if ("BOSNIAN_CYRILLIC".equals(editingLanguageName))
			return BOSNIAN_CYRILLIC;
		if ("BOSNIAN_LATIN".equals(editingLanguageName))
			return BOSNIAN_LATIN;
		if ("BRETON".equals(editingLanguageName))
			return BRETON;
		if ("BULGARIAN".equals(editingLanguageName))
			return BULGARIAN;
		if ("BURMESE".equals(editingLanguageName))
			return BURMESE;
		if ("CATALAN".equals(editingLanguageName))
			return CATALAN;
		if ("CENTRAL_KURDISH_IRAQ".equals(editingLanguageName))
			return CENTRAL_KURDISH_IRAQ;
		if ("CHEROKEE".equals(editingLanguageName))
			return CHEROKEE;
		if ("CHINESE_HONG_KONG".equals(editingLanguageName))
			return CHINESE_HONG_KONG;
		if ("CHINESE_MACAO".equals(editingLanguageName))
			return CHINESE_MACAO;
		if ("CHINESE_PRC".equals(editingLanguageName))
			return CHINESE_PRC;
		if ("CHINESE_SINGAPORE".equals(editingLanguageName))
			return CHINESE_SINGAPORE;
		if ("CHINESE_TAIWAN".equals(editingLanguageName))
			return CHINESE_TAIWAN;
		if ("CORSICAN".equals(editingLanguageName))
			return CORSICAN;
		// Whole-string equality is used, so "CROATIAN" does not match this longer name. The order
		// of these two tests therefore does not change the result.
		if ("CROATIAN_BOZNIA_AND_HERZEGOVINA".equals(editingLanguageName))
			return CROATIAN_BOZNIA_AND_HERZEGOVINA;
		// Reached for "CROATIAN" after the longer Croatian name failed to match, and returns its
		// distinct value 1050.
		if ("CROATIAN".equals(editingLanguageName))
			return CROATIAN;
		if ("CZECH".equals(editingLanguageName))
			return CZECH;
		if ("DANISH".equals(editingLanguageName))
			return DANISH;
		if ("DIVEHI".equals(editingLanguageName))
			return DIVEHI;
		if ("DUTCH_BELGIUM".equals(editingLanguageName))
			return DUTCH_BELGIUM;
		if ("DUTCH_NETHERLANDS".equals(editingLanguageName))
			return DUTCH_NETHERLANDS;
		if ("EDO".equals(editingLanguageName))
			return EDO;
		if ("ENGLISH_AUSTRALIA".equals(editingLanguageName))
			return ENGLISH_AUSTRALIA;
		if ("ENGLISH_BELIZE".equals(editingLanguageName))
			return ENGLISH_BELIZE;
		if ("ENGLISH_CANADA".equals(editingLanguageName))
			return ENGLISH_CANADA;
		if ("ENGLISH_CARIBBEAN".equals(editingLanguageName))
			return ENGLISH_CARIBBEAN;
		if ("ENGLISH_HONG_KONG".equals(editingLanguageName))
			return ENGLISH_HONG_KONG;
		if ("ENGLISH_INDIA".equals(editingLanguageName))
			return ENGLISH_INDIA;
		if ("ENGLISH_INDONESIA".equals(editingLanguageName))
			return ENGLISH_INDONESIA;
		if ("ENGLISH_IRELAND".equals(editingLanguageName))
			return ENGLISH_IRELAND;
		if ("ENGLISH_JAMAICA".equals(editingLanguageName))
			return ENGLISH_JAMAICA;
		if ("ENGLISH_MALAYSIA".equals(editingLanguageName))
			return ENGLISH_MALAYSIA;
		if ("ENGLISH_NEW_ZEALAND".equals(editingLanguageName))
			return ENGLISH_NEW_ZEALAND;
		if ("ENGLISH_PHILIPPINES".equals(editingLanguageName))
			return ENGLISH_PHILIPPINES;
		if ("ENGLISH_SINGAPORE".equals(editingLanguageName))
			return ENGLISH_SINGAPORE;
		if ("ENGLISH_SOUTH_AFRICA".equals(editingLanguageName))
			return ENGLISH_SOUTH_AFRICA;
		if ("ENGLISH_TRINIDAD_AND_TOBAGO".equals(editingLanguageName))
			return ENGLISH_TRINIDAD_AND_TOBAGO;
		if ("ENGLISH_UK".equals(editingLanguageName))
			return ENGLISH_UK;
		if ("ENGLISH_US".equals(editingLanguageName))
			return ENGLISH_US;
		if ("ENGLISH_ZIMBABWE".equals(editingLanguageName))
			return ENGLISH_ZIMBABWE;
		if ("ESTONIAN".equals(editingLanguageName))
			return ESTONIAN;
		if ("FAEROESE".equals(editingLanguageName))
			return FAEROESE;
		if ("FILIPINO".equals(editingLanguageName))
			return FILIPINO;
		if ("FINNISH".equals(editingLanguageName))
			return FINNISH;
		if ("FRENCH_BELGIUM".equals(editingLanguageName))
			return FRENCH_BELGIUM;
		if ("FRENCH_CANADA".equals(editingLanguageName))
			return FRENCH_CANADA;
		if ("FRENCH_FRANCE".equals(editingLanguageName))
			return FRENCH_FRANCE;
		if ("FRENCH_LUXEMBOURG".equals(editingLanguageName))
			return FRENCH_LUXEMBOURG;
		if ("FRENCH_MONACO".equals(editingLanguageName))
			return FRENCH_MONACO;
		if ("FRENCH_SWITZERLAND".equals(editingLanguageName))
			return FRENCH_SWITZERLAND;
		if ("FRISIAN".equals(editingLanguageName))
			return FRISIAN;
		if ("FULAH_LATIN_SENEGAL".equals(editingLanguageName))
			return FULAH_LATIN_SENEGAL;
		if ("FULAH_NIGERIA".equals(editingLanguageName))
			return FULAH_NIGERIA;
		if ("GALICIAN".equals(editingLanguageName))
			return GALICIAN;
		if ("GEORGIAN".equals(editingLanguageName))
			return GEORGIAN;
		if ("GERMAN_AUSTRIA".equals(editingLanguageName))
			return GERMAN_AUSTRIA;
		if ("GERMAN_GERMANY".equals(editingLanguageName))
			return GERMAN_GERMANY;
		if ("GERMAN_LIECHTENSTEIN".equals(editingLanguageName))
			return GERMAN_LIECHTENSTEIN;
		if ("GERMAN_LUXEMBOURG".equals(editingLanguageName))
			return GERMAN_LUXEMBOURG;
		if ("GERMAN_SWITZERLAND".equals(editingLanguageName))
			return GERMAN_SWITZERLAND;
		if ("GREEK".equals(editingLanguageName))
			return GREEK;
		if ("GREENLANDIC".equals(editingLanguageName))
			return GREENLANDIC;
		if ("GUARANI".equals(editingLanguageName))
			return GUARANI;
		if ("GUJARATI".equals(editingLanguageName))
			return GUJARATI;
		if ("HAUSA".equals(editingLanguageName))
			return HAUSA;
		if ("HAWAIIAN".equals(editingLanguageName))
			return HAWAIIAN;
		if ("HEBREW".equals(editingLanguageName))
			return HEBREW;
		if ("HINDI".equals(editingLanguageName))
			return HINDI;
		if ("HUNGARIAN".equals(editingLanguageName))
			return HUNGARIAN;
		if ("ICELANDIC".equals(editingLanguageName))
			return ICELANDIC;
		if ("IGBO".equals(editingLanguageName))
			return IGBO;
		if ("INARI_SAMI_FINLAND".equals(editingLanguageName))
			return INARI_SAMI_FINLAND;
		if ("INDONESIAN".equals(editingLanguageName))
			return INDONESIAN;
		if ("INUKTITUT_LATIN".equals(editingLanguageName))
			return INUKTITUT_LATIN;
		if ("INUKTITUT_SYLLABICS".equals(editingLanguageName))
			return INUKTITUT_SYLLABICS;
		if ("IRISH".equals(editingLanguageName))
			return IRISH;
		if ("ISI_XHOSA".equals(editingLanguageName))
			return ISI_XHOSA;
		if ("ISI_ZULU".equals(editingLanguageName))
			return ISI_ZULU;
		if ("ITALIAN_ITALY".equals(editingLanguageName))
			return ITALIAN_ITALY;
		if ("ITALIAN_SWITZERLAND".equals(editingLanguageName))
			return ITALIAN_SWITZERLAND;
		if ("JAPANESE".equals(editingLanguageName))
			return JAPANESE;
		if ("KANNADA".equals(editingLanguageName))
			return KANNADA;
		if ("KANURI".equals(editingLanguageName))
			return KANURI;
		if ("KASHMIRI".equals(editingLanguageName))
			return KASHMIRI;
		if ("KASHMIRI_ARABIC".equals(editingLanguageName))
			return KASHMIRI_ARABIC;
		if ("KAZAKH".equals(editingLanguageName))
			return KAZAKH;
		if ("KHMER".equals(editingLanguageName))
			return KHMER;
		if ("KICHE".equals(editingLanguageName))
			return KICHE;
		if ("KINYARWANDA".equals(editingLanguageName))
			return KINYARWANDA;
		if ("KISWAHILI".equals(editingLanguageName))
			return KISWAHILI;
		if ("KONKANI".equals(editingLanguageName))
			return KONKANI;
		if ("KOREAN".equals(editingLanguageName))
			return KOREAN;
		if ("KYRGYZ".equals(editingLanguageName))
			return KYRGYZ;
		if ("LAO".equals(editingLanguageName))
			return LAO;
		if ("LATIN".equals(editingLanguageName))
			return LATIN;
		if ("LATVIAN".equals(editingLanguageName))
			return LATVIAN;
		if ("LITHUANIAN".equals(editingLanguageName))
			return LITHUANIAN;
		if ("LOWER_SORBIAN".equals(editingLanguageName))
			return LOWER_SORBIAN;
		if ("LULE_SAMI_NORWAY".equals(editingLanguageName))
			return LULE_SAMI_NORWAY;
		if ("LULE_SAMI_SWEDEN".equals(editingLanguageName))
			return LULE_SAMI_SWEDEN;
		if ("LUXEMBOUGISH".equals(editingLanguageName))
			return LUXEMBOUGISH;
		if ("MACEDONIAN".equals(editingLanguageName))
			return MACEDONIAN;
		if ("MALAY_MALAYSIA".equals(editingLanguageName))
			return MALAY_MALAYSIA;
		if ("MALAY_BRUNEI_DARUSSALAM".equals(editingLanguageName))
			return MALAY_BRUNEI_DARUSSALAM;
		if ("MALAYALAM".equals(editingLanguageName))
			return MALAYALAM;
		if ("MALTESE".equals(editingLanguageName))
			return MALTESE;
		if ("MANIPURI".equals(editingLanguageName))
			return MANIPURI;
		if ("MAORI".equals(editingLanguageName))
			return MAORI;
		if ("MAPUDUNGUN_CHILE".equals(editingLanguageName))
			return MAPUDUNGUN_CHILE;
		if ("MARATHI".equals(editingLanguageName))
			return MARATHI;
		if ("MOHAWK".equals(editingLanguageName))
			return MOHAWK;
		if ("MONGOLIAN_CYRILLIC".equals(editingLanguageName))
			return MONGOLIAN_CYRILLIC;
		if ("MONGOLIAN_MONGOLIAN".equals(editingLanguageName))
			return MONGOLIAN_MONGOLIAN;
		if ("NEPALI".equals(editingLanguageName))
			return NEPALI;
		if ("NORTHERN_SAMI_FINLAND".equals(editingLanguageName))
			return NORTHERN_SAMI_FINLAND;
		if ("NORTHERN_SAMI_NORWAY".equals(editingLanguageName))
			return NORTHERN_SAMI_NORWAY;
		if ("NORTHERN_SAMI_SWEDEN".equals(editingLanguageName))
			return NORTHERN_SAMI_SWEDEN;
		if ("NORWEGIAN_BOKMAL".equals(editingLanguageName))
			return NORWEGIAN_BOKMAL;
		if ("NORWEGIAN_NYNORSK".equals(editingLanguageName))
			return NORWEGIAN_NYNORSK;
		if ("ORIYA".equals(editingLanguageName))
			return ORIYA;
		if ("OROMO".equals(editingLanguageName))
			return OROMO;
		if ("PAPIAMENTU".equals(editingLanguageName))
			return PAPIAMENTU;
		if ("PASHTO".equals(editingLanguageName))
			return PASHTO;
		if ("PERSIAN".equals(editingLanguageName))
			return PERSIAN;
		if ("POLISH".equals(editingLanguageName))
			return POLISH;
		if ("PORTUGUESE_BRAZIL".equals(editingLanguageName))
			return PORTUGUESE_BRAZIL;
		if ("PORTUGUESE_PORTUGAL".equals(editingLanguageName))
			return PORTUGUESE_PORTUGAL;
		if ("PUNJABI_INDIA".equals(editingLanguageName))
			return PUNJABI_INDIA;
		if ("PUNJABI_PAKISTAN".equals(editingLanguageName))
			return PUNJABI_PAKISTAN;
		if ("QUECHUA_BOLIVIA".equals(editingLanguageName))
			return QUECHUA_BOLIVIA;
		if ("QUECHUA_ECUADOR".equals(editingLanguageName))
			return QUECHUA_ECUADOR;
		if ("QUECHUA_PERU".equals(editingLanguageName))
			return QUECHUA_PERU;
		if ("ROMANIAN".equals(editingLanguageName))
			return ROMANIAN;
		if ("ROMANSH".equals(editingLanguageName))
			return ROMANSH;
		if ("RUSSIAN".equals(editingLanguageName))
			return RUSSIAN;
		if ("SAKHA".equals(editingLanguageName))
			return SAKHA;
		if ("SANSKRIT".equals(editingLanguageName))
			return SANSKRIT;
		if ("SCOTTISH_GAELIC".equals(editingLanguageName))
			return SCOTTISH_GAELIC;
		if ("SERBIAN_CYRILLIC_BOSNIA_AND_HERZEGOVINA".equals(editingLanguageName))
			return SERBIAN_CYRILLIC_BOSNIA_AND_HERZEGOVINA;
		if ("SERBIAN_CYRILLIC_SERBIA_AND_MONTENEGRO".equals(editingLanguageName))
			return SERBIAN_CYRILLIC_SERBIA_AND_MONTENEGRO;
		if ("SERBIAN_LATIN_BOSNIA_AND_HERZEGOVINA".equals(editingLanguageName))
			return SERBIAN_LATIN_BOSNIA_AND_HERZEGOVINA;
		if ("SERBIAN_LATIN_SERBIA_AND_MONTENEGRO".equals(editingLanguageName))
			return SERBIAN_LATIN_SERBIA_AND_MONTENEGRO;
		if ("SINDHI".equals(editingLanguageName))
			return SINDHI;
		if ("SINDHI_DEVANAGARIC".equals(editingLanguageName))
			return SINDHI_DEVANAGARIC;
		if ("SINHALESE".equals(editingLanguageName))
			return SINHALESE;
		if ("SLOVAK".equals(editingLanguageName))
			return SLOVAK;
		if ("SLOVENIAN".equals(editingLanguageName))
			return SLOVENIAN;
		if ("SOMALI".equals(editingLanguageName))
			return SOMALI;
		if ("SORBIAN".equals(editingLanguageName))
			return SORBIAN;
		if ("SPANISH_ARGENTINA".equals(editingLanguageName))
			return SPANISH_ARGENTINA;
		if ("SPANISH_BOLIVIA".equals(editingLanguageName))
			return SPANISH_BOLIVIA;
		if ("SPANISH_CHILE".equals(editingLanguageName))
			return SPANISH_CHILE;
		if ("SPANISH_COLOMBIA".equals(editingLanguageName))
			return SPANISH_COLOMBIA;
		if ("SPANISH_COSTA_RICA".equals(editingLanguageName))
			return SPANISH_COSTA_RICA;
		if ("SPANISH_DOMINICAN_REPUBLIC".equals(editingLanguageName))
			return SPANISH_DOMINICAN_REPUBLIC;
		if ("SPANISH_ECUADOR".equals(editingLanguageName))
			return SPANISH_ECUADOR;
		if ("SPANISH_EL_SALVADOR".equals(editingLanguageName))
			return SPANISH_EL_SALVADOR;
		if ("SPANISH_GUATEMALA".equals(editingLanguageName))
			return SPANISH_GUATEMALA;
		if ("SPANISH_HONDURAS".equals(editingLanguageName))
			return SPANISH_HONDURAS;
		if ("SPANISH_MEXICO".equals(editingLanguageName))
			return SPANISH_MEXICO;
		if ("SPANISH_NICARAGUA".equals(editingLanguageName))
			return SPANISH_NICARAGUA;
		if ("SPANISH_PANAMA".equals(editingLanguageName))
			return SPANISH_PANAMA;
		if ("SPANISH_PARAGUAY".equals(editingLanguageName))
			return SPANISH_PARAGUAY;
		if ("SPANISH_PERU".equals(editingLanguageName))
			return SPANISH_PERU;
		if ("SPANISH_PUERTO_RICO".equals(editingLanguageName))
			return SPANISH_PUERTO_RICO;
		if ("SPANISH_SPAIN_MODERN_SORT".equals(editingLanguageName))
			return SPANISH_SPAIN_MODERN_SORT;
		// Both Spanish-Spain names are accepted separately and return different codes, 3082 for
		// the modern-sort name and 1034 for this one.
		if ("SPANISH_SPAIN_TRADITIONAL_SORT".equals(editingLanguageName))
			return SPANISH_SPAIN_TRADITIONAL_SORT;
		if ("SPANISH_URUGUAY".equals(editingLanguageName))
			return SPANISH_URUGUAY;
		if ("SPANISH_VENEZUELA".equals(editingLanguageName))
			return SPANISH_VENEZUELA;
		if ("SUTU".equals(editingLanguageName))
			return SUTU;
		if ("SWEDISH_FINLAND".equals(editingLanguageName))
			return SWEDISH_FINLAND;
		if ("SWEDISH_SWEDEN".equals(editingLanguageName))
			return SWEDISH_SWEDEN;
		if ("SYRIAC".equals(editingLanguageName))
			return SYRIAC;
		if ("TAJIK".equals(editingLanguageName))
			return TAJIK;
		if ("TAMAZIGHT".equals(editingLanguageName))
			return TAMAZIGHT;
		if ("TAMAZIGHT_LATIN".equals(editingLanguageName))
			return TAMAZIGHT_LATIN;
		if ("TAMIL".equals(editingLanguageName))
			return TAMIL;
		if ("TATAR".equals(editingLanguageName))
			return TATAR;
		if ("TELUGU".equals(editingLanguageName))
			return TELUGU;
		if ("THAI".equals(editingLanguageName))
			return THAI;
		if ("TIBETAN_BUTAN".equals(editingLanguageName))
			return TIBETAN_BUTAN;
		if ("TIBETAN_CHINA".equals(editingLanguageName))
			return TIBETAN_CHINA;
		if ("TIGRIGNA_ERITREA".equals(editingLanguageName))
			return TIGRIGNA_ERITREA;
		if ("TIGRIGNA_ETHIOPIA".equals(editingLanguageName))
			return TIGRIGNA_ETHIOPIA;
		if ("TSONGA".equals(editingLanguageName))
			return TSONGA;
		if ("TSWANA".equals(editingLanguageName))
			return TSWANA;
		if ("TURKISH".equals(editingLanguageName))
			return TURKISH;
		if ("TURKMEN".equals(editingLanguageName))
			return TURKMEN;
		if ("UKRAINIAN".equals(editingLanguageName))
			return UKRAINIAN;
		if ("URDU".equals(editingLanguageName))
			return URDU;
		if ("UZBEK_CYRILLIC".equals(editingLanguageName))
			return UZBEK_CYRILLIC;
		if ("UZBEK_LATIN".equals(editingLanguageName))
			return UZBEK_LATIN;
		if ("VENDA".equals(editingLanguageName))
			return VENDA;
		if ("VIETNAMESE".equals(editingLanguageName))
			return VIETNAMESE;
		if ("WELSH".equals(editingLanguageName))
			return WELSH;
		if ("YI".equals(editingLanguageName))
			return YI;
		if ("YIDDISH".equals(editingLanguageName))
			return YIDDISH;
		if ("YORUBA".equals(editingLanguageName))
			return YORUBA;
		// Thrown when no identifier matched, including for null and for the labels toString
		// produces. The message does not include the rejected input, so callers who want it in
		// logs must add it themselves.
		throw new IllegalArgumentException("Unknown EditingLanguage name.");
	}

	/**
	 * Builds and returns a new array on every call, so a caller that sorts or overwrites the
	 * result does not affect later callers or this class. The elements follow the declaration
	 * order of the constants, from AFRIKAANS first to YORUBA last. They are written as literal
	 * numbers rather than by referring to the constants, so a changed or added constant must also
	 * be edited into this list by hand.
	 */
	public static int[] getValues() {
		// Worked check: element 0 is 1078, the value of AFRIKAANS, and the last element is 1130,
		// the value of YORUBA. Passing any element to getName should give a name that fromName
		// maps back to that same element.
		return new int[] { 1078,1052,1156,1118,5121,15361,3073,2049,11265,13313,12289,4097,6145,8193,16385,1025,10241,7169,14337,9217,1067,1101,2092,1068,2117,1093,1133,1069,1059,8218,5146,1150,1026,1109,1027,1170,1116,3076,5124,2052,4100,1028,1155,4122,1050,1029,1030,1125,2067,1043,1126,3081,10249,4105,9225,15369,16393,14345,6153,8201,17417,5129,13321,18441,7177,11273,2057,1033,12297,1061,1080,1124,1035,2060,3084,1036,5132,6156,4108,1122,2151,1127,1110,1079,3079,1031,5127,4103,2055,1032,1135,1140,1095,1128,1141,1037,1081,1038,1039,1136,9275,1057,31837,30813,2108,1076,1077,1040,2064,1041,1099,1137,2144,1120,1087,1107,31878,1159,1089,1111,1042,1088,1108,1142,1062,1063,31790,4155,5179,1134,1071,1086,2110,1100,1082,1112,1153,1146,1102,1148,1104,2128,1121,3131,1083,2107,1044,2068,1096,1138,1145,1123,1065,1045,1046,2070,1094,2118,1131,2155,3179,1048,1047,1049,1157,1103,1169,7194,3098,6170,2074,2137,1113,1115,1051,1060,1143,1070,11274,16394,13322,9226,5130,7178,12298,17418,4106,18442,2058,19466,6154,15370,10250,20490,3082,1034,14346,8202,1072,2077,1053,1114,1064,1119,2143,1097,1092,1098,1054,2129,1105,2163,1139,1073,1074,1055,1090,1058,1056,2115,1091,1075,1066,1106,1144,1085,1130 };
	}

	/**
	 * Each code is a compile-time constant, so Java copies its value into classes that use it at
	 * their compile time. Changing a value here has no effect on already-compiled callers until
	 * they are rebuilt.
	 */
	public static final int AFRIKAANS = 1078;

	public static final int ALBANIAN = 1052;

	public static final int ALSATIAN = 1156;

	public static final int AMHARIC = 1118;

	public static final int ARABIC_ALGERIA = 5121;

	public static final int ARABIC_BAHRAIN = 15361;

	public static final int ARABIC_EGYPT = 3073;

	public static final int ARABIC_IRAQ = 2049;

	public static final int ARABIC_JORDAN = 11265;

	public static final int ARABIC_KUWAIT = 13313;

	public static final int ARABIC_LEBANON = 12289;

	public static final int ARABIC_LIBYA = 4097;

	public static final int ARABIC_MOROCCO = 6145;

	public static final int ARABIC_OMAN = 8193;

	public static final int ARABIC_QATAR = 16385;

	/**
	 * 1025 is the smallest value among the constants, so no int below it, such as 0 or a negative,
	 * names a language here.
	 */
	public static final int ARABIC_SAUDI_ARABIA = 1025;

	public static final int ARABIC_SYRIA = 10241;

	public static final int ARABIC_TUNISIA = 7169;

	public static final int ARABIC_UAE = 14337;

	public static final int ARABIC_YEMEN = 9217;

	public static final int ARMENIAN = 1067;

	public static final int ASSAMESE = 1101;

	public static final int AZERBAIJANI_CYRILLIC = 2092;

	public static final int AZERBAIJANI_LATIN = 1068;

	public static final int BANGLA_BANGLADESH = 2117;

	public static final int BANGLA_INDIA = 1093;

	public static final int BASHKIR = 1133;

	public static final int BASQUE = 1069;

	public static final int BELARUSIAN = 1059;

	public static final int BOSNIAN_CYRILLIC = 8218;

	public static final int BOSNIAN_LATIN = 5146;

	public static final int BRETON = 1150;

	public static final int BULGARIAN = 1026;

	public static final int BURMESE = 1109;

	public static final int CATALAN = 1027;

	public static final int CENTRAL_KURDISH_IRAQ = 1170;

	public static final int CHEROKEE = 1116;

	public static final int CHINESE_HONG_KONG = 3076;

	public static final int CHINESE_MACAO = 5124;

	public static final int CHINESE_PRC = 2052;

	public static final int CHINESE_SINGAPORE = 4100;

	public static final int CHINESE_TAIWAN = 1028;

	public static final int CORSICAN = 1155;

	/**
	 * Kept as a separate constant from CROATIAN, with value 4122 against 1050, so the switch and
	 * lookup tables treat them as two entries.
	 */
	public static final int CROATIAN_BOZNIA_AND_HERZEGOVINA = 4122;

	public static final int CROATIAN = 1050;

	public static final int CZECH = 1029;

	public static final int DANISH = 1030;

	public static final int DIVEHI = 1125;

	public static final int DUTCH_BELGIUM = 2067;

	public static final int DUTCH_NETHERLANDS = 1043;

	public static final int EDO = 1126;

	public static final int ENGLISH_AUSTRALIA = 3081;

	public static final int ENGLISH_BELIZE = 10249;

	public static final int ENGLISH_CANADA = 4105;

	public static final int ENGLISH_CARIBBEAN = 9225;

	public static final int ENGLISH_HONG_KONG = 15369;

	public static final int ENGLISH_INDIA = 16393;

	public static final int ENGLISH_INDONESIA = 14345;

	public static final int ENGLISH_IRELAND = 6153;

	public static final int ENGLISH_JAMAICA = 8201;

	public static final int ENGLISH_MALAYSIA = 17417;

	public static final int ENGLISH_NEW_ZEALAND = 5129;

	public static final int ENGLISH_PHILIPPINES = 13321;

	public static final int ENGLISH_SINGAPORE = 18441;

	public static final int ENGLISH_SOUTH_AFRICA = 7177;

	public static final int ENGLISH_TRINIDAD_AND_TOBAGO = 11273;

	public static final int ENGLISH_UK = 2057;

	/**
	 * Worked round trip: getName(1033) gives "ENGLISH_US", fromName("ENGLISH_US") gives 1033, and
	 * toString(1033) gives "EnglishUS".
	 */
	public static final int ENGLISH_US = 1033;

	public static final int ENGLISH_ZIMBABWE = 12297;

	public static final int ESTONIAN = 1061;

	public static final int FAEROESE = 1080;

	public static final int FILIPINO = 1124;

	public static final int FINNISH = 1035;

	public static final int FRENCH_BELGIUM = 2060;

	public static final int FRENCH_CANADA = 3084;

	public static final int FRENCH_FRANCE = 1036;

	public static final int FRENCH_LUXEMBOURG = 5132;

	public static final int FRENCH_MONACO = 6156;

	public static final int FRENCH_SWITZERLAND = 4108;

	public static final int FRISIAN = 1122;

	public static final int FULAH_LATIN_SENEGAL = 2151;

	public static final int FULAH_NIGERIA = 1127;

	public static final int GALICIAN = 1110;

	public static final int GEORGIAN = 1079;

	public static final int GERMAN_AUSTRIA = 3079;

	public static final int GERMAN_GERMANY = 1031;

	public static final int GERMAN_LIECHTENSTEIN = 5127;

	public static final int GERMAN_LUXEMBOURG = 4103;

	public static final int GERMAN_SWITZERLAND = 2055;

	public static final int GREEK = 1032;

	public static final int GREENLANDIC = 1135;

	public static final int GUARANI = 1140;

	public static final int GUJARATI = 1095;

	public static final int HAUSA = 1128;

	public static final int HAWAIIAN = 1141;

	public static final int HEBREW = 1037;

	public static final int HINDI = 1081;

	public static final int HUNGARIAN = 1038;

	public static final int ICELANDIC = 1039;

	public static final int IGBO = 1136;

	public static final int INARI_SAMI_FINLAND = 9275;

	public static final int INDONESIAN = 1057;

	public static final int INUKTITUT_LATIN = 31837;

	public static final int INUKTITUT_SYLLABICS = 30813;

	public static final int IRISH = 2108;

	public static final int ISI_XHOSA = 1076;

	public static final int ISI_ZULU = 1077;

	public static final int ITALIAN_ITALY = 1040;

	public static final int ITALIAN_SWITZERLAND = 2064;

	public static final int JAPANESE = 1041;

	public static final int KANNADA = 1099;

	public static final int KANURI = 1137;

	public static final int KASHMIRI = 2144;

	public static final int KASHMIRI_ARABIC = 1120;

	public static final int KAZAKH = 1087;

	public static final int KHMER = 1107;

	/**
	 * 31878 is the largest value among the constants, so the codes here fit well within an int and
	 * even within a short.
	 */
	public static final int KICHE = 31878;

	public static final int KINYARWANDA = 1159;

	public static final int KISWAHILI = 1089;

	public static final int KONKANI = 1111;

	public static final int KOREAN = 1042;

	public static final int KYRGYZ = 1088;

	public static final int LAO = 1108;

	public static final int LATIN = 1142;

	public static final int LATVIAN = 1062;

	public static final int LITHUANIAN = 1063;

	public static final int LOWER_SORBIAN = 31790;

	public static final int LULE_SAMI_NORWAY = 4155;

	public static final int LULE_SAMI_SWEDEN = 5179;

	public static final int LUXEMBOUGISH = 1134;

	public static final int MACEDONIAN = 1071;

	public static final int MALAY_MALAYSIA = 1086;

	public static final int MALAY_BRUNEI_DARUSSALAM = 2110;

	public static final int MALAYALAM = 1100;

	public static final int MALTESE = 1082;

	public static final int MANIPURI = 1112;

	public static final int MAORI = 1153;

	public static final int MAPUDUNGUN_CHILE = 1146;

	public static final int MARATHI = 1102;

	public static final int MOHAWK = 1148;

	public static final int MONGOLIAN_CYRILLIC = 1104;

	public static final int MONGOLIAN_MONGOLIAN = 2128;

	public static final int NEPALI = 1121;

	public static final int NORTHERN_SAMI_FINLAND = 3131;

	public static final int NORTHERN_SAMI_NORWAY = 1083;

	public static final int NORTHERN_SAMI_SWEDEN = 2107;

	public static final int NORWEGIAN_BOKMAL = 1044;

	public static final int NORWEGIAN_NYNORSK = 2068;

	public static final int ORIYA = 1096;

	public static final int OROMO = 1138;

	public static final int PAPIAMENTU = 1145;

	public static final int PASHTO = 1123;

	public static final int PERSIAN = 1065;

	public static final int POLISH = 1045;

	public static final int PORTUGUESE_BRAZIL = 1046;

	public static final int PORTUGUESE_PORTUGAL = 2070;

	public static final int PUNJABI_INDIA = 1094;

	public static final int PUNJABI_PAKISTAN = 2118;

	public static final int QUECHUA_BOLIVIA = 1131;

	public static final int QUECHUA_ECUADOR = 2155;

	public static final int QUECHUA_PERU = 3179;

	public static final int ROMANIAN = 1048;

	public static final int ROMANSH = 1047;

	public static final int RUSSIAN = 1049;

	public static final int SAKHA = 1157;

	public static final int SANSKRIT = 1103;

	public static final int SCOTTISH_GAELIC = 1169;

	public static final int SERBIAN_CYRILLIC_BOSNIA_AND_HERZEGOVINA = 7194;

	public static final int SERBIAN_CYRILLIC_SERBIA_AND_MONTENEGRO = 3098;

	public static final int SERBIAN_LATIN_BOSNIA_AND_HERZEGOVINA = 6170;

	public static final int SERBIAN_LATIN_SERBIA_AND_MONTENEGRO = 2074;

	public static final int SINDHI = 2137;

	public static final int SINDHI_DEVANAGARIC = 1113;

	public static final int SINHALESE = 1115;

	public static final int SLOVAK = 1051;

	public static final int SLOVENIAN = 1060;

	public static final int SOMALI = 1143;

	public static final int SORBIAN = 1070;

	public static final int SPANISH_ARGENTINA = 11274;

	public static final int SPANISH_BOLIVIA = 16394;

	public static final int SPANISH_CHILE = 13322;

	public static final int SPANISH_COLOMBIA = 9226;

	public static final int SPANISH_COSTA_RICA = 5130;

	public static final int SPANISH_DOMINICAN_REPUBLIC = 7178;

	public static final int SPANISH_ECUADOR = 12298;

	public static final int SPANISH_EL_SALVADOR = 17418;

	public static final int SPANISH_GUATEMALA = 4106;

	public static final int SPANISH_HONDURAS = 18442;

	public static final int SPANISH_MEXICO = 2058;

	public static final int SPANISH_NICARAGUA = 19466;

	public static final int SPANISH_PANAMA = 6154;

	public static final int SPANISH_PARAGUAY = 15370;

	public static final int SPANISH_PERU = 10250;

	public static final int SPANISH_PUERTO_RICO = 20490;

	/**
	 * Distinct from SPANISH_SPAIN_TRADITIONAL_SORT (1034). Code that groups languages by name
	 * prefix must handle both Spain entries if it wants them treated alike.
	 */
	public static final int SPANISH_SPAIN_MODERN_SORT = 3082;

	public static final int SPANISH_SPAIN_TRADITIONAL_SORT = 1034;

	public static final int SPANISH_URUGUAY = 14346;

	public static final int SPANISH_VENEZUELA = 8202;

	public static final int SUTU = 1072;

	public static final int SWEDISH_FINLAND = 2077;

	public static final int SWEDISH_SWEDEN = 1053;

	public static final int SYRIAC = 1114;

	public static final int TAJIK = 1064;

	public static final int TAMAZIGHT = 1119;

	public static final int TAMAZIGHT_LATIN = 2143;

	public static final int TAMIL = 1097;

	public static final int TATAR = 1092;

	public static final int TELUGU = 1098;

	public static final int THAI = 1054;

	public static final int TIBETAN_BUTAN = 2129;

	public static final int TIBETAN_CHINA = 1105;

	public static final int TIGRIGNA_ERITREA = 2163;

	public static final int TIGRIGNA_ETHIOPIA = 1139;

	public static final int TSONGA = 1073;

	public static final int TSWANA = 1074;

	public static final int TURKISH = 1055;

	public static final int TURKMEN = 1090;

	public static final int UKRAINIAN = 1058;

	public static final int URDU = 1056;

	public static final int UZBEK_CYRILLIC = 2115;

	public static final int UZBEK_LATIN = 1091;

	public static final int VENDA = 1075;

	public static final int VIETNAMESE = 1066;

	public static final int WELSH = 1106;

	public static final int YI = 1144;

	public static final int YIDDISH = 1085;

	public static final int YORUBA = 1130;

	/**
	 * Written by hand as 227. That equals the number of constants above and the number of cases in
	 * getName and toString. It is not computed from getValues, so adding or removing a constant
	 * without updating this number lets it drift from the actual set.
	 */
	public static final int length = 227;
}
