package com.belvovio.parser.internal.rendering2;

/**
 * Int constants stand in for an enum. Each code appears in five places: its field, getName,
 * toString, fromName and getValues. Those places must agree, or the lookups stop being inverses of
 * each other.
 */
public final class EditingLanguage {

	/**
	 * Only static members are used, so no instance is ever created.
	 */
	private EditingLanguage() {
	}

	/**
	 * Maps a code to the exact spelling of its public constant, for example 1033 gives
	 * "ENGLISH_US". fromName accepts this output, so fromName(getName(v)) == v for every listed v.
	 * An unlisted code does not throw; it returns a fixed message string. Callers cannot tell that
	 * message from a real name except by comparing against it, and passing it to fromName throws.
	 */
	public static String getName(int editingLanguage) {
		switch (editingLanguage) {
			case 1078:
				return "AFRIKAANS";
			case 1052:
				return "ALBANIAN";
			case 1156:
				return "ALSATIAN";
			case 1118:
				return "AMHARIC";
			case 5121:
				return "ARABIC_ALGERIA";
			case 15361:
				return "ARABIC_BAHRAIN";
			case 3073:
				return "ARABIC_EGYPT";
			case 2049:
				return "ARABIC_IRAQ";
			case 11265:
				return "ARABIC_JORDAN";
			case 13313:
				return "ARABIC_KUWAIT";
			case 12289:
				return "ARABIC_LEBANON";
			case 4097:
				return "ARABIC_LIBYA";
			case 6145:
				return "ARABIC_MOROCCO";
			case 8193:
				return "ARABIC_OMAN";
			case 16385:
				return "ARABIC_QATAR";
			case 1025:
				return "ARABIC_SAUDI_ARABIA";
			case 10241:
				return "ARABIC_SYRIA";
			case 7169:
				return "ARABIC_TUNISIA";
			case 14337:
				return "ARABIC_UAE";
			case 9217:
				return "ARABIC_YEMEN";
			case 1067:
				return "ARMENIAN";
			case 1101:
				return "ASSAMESE";
			case 2092:
				return "AZERBAIJANI_CYRILLIC";
			case 1068:
				return "AZERBAIJANI_LATIN";
			case 2117:
				return "BANGLA_BANGLADESH";
			case 1093:
				return "BANGLA_INDIA";
			case 1133:
				return "BASHKIR";
			case 1069:
				return "BASQUE";
			case 1059:
				return "BELARUSIAN";
			case 8218:
				return "BOSNIAN_CYRILLIC";
			case 5146:
				return "BOSNIAN_LATIN";
			case 1150:
				return "BRETON";
			case 1026:
				return "BULGARIAN";
			case 1109:
				return "BURMESE";
			case 1027:
				return "CATALAN";
			case 1170:
				return "CENTRAL_KURDISH_IRAQ";
			case 1116:
				return "CHEROKEE";
			case 3076:
				return "CHINESE_HONG_KONG";
			case 5124:
				return "CHINESE_MACAO";
			case 2052:
				return "CHINESE_PRC";
			case 4100:
				return "CHINESE_SINGAPORE";
			case 1028:
				return "CHINESE_TAIWAN";
			case 1155:
				return "CORSICAN";
			case 4122:
				return "CROATIAN_BOZNIA_AND_HERZEGOVINA";
			case 1050:
				return "CROATIAN";
			case 1029:
				return "CZECH";
			case 1030:
				return "DANISH";
			case 1125:
				return "DIVEHI";
			case 2067:
				return "DUTCH_BELGIUM";
			case 1043:
				return "DUTCH_NETHERLANDS";
			case 1126:
				return "EDO";
			case 3081:
				return "ENGLISH_AUSTRALIA";
			case 10249:
				return "ENGLISH_BELIZE";
			case 4105:
				return "ENGLISH_CANADA";
			case 9225:
				return "ENGLISH_CARIBBEAN";
			case 15369:
				return "ENGLISH_HONG_KONG";
			case 16393:
				return "ENGLISH_INDIA";
			case 14345:
				return "ENGLISH_INDONESIA";
			case 6153:
				return "ENGLISH_IRELAND";
			case 8201:
				return "ENGLISH_JAMAICA";
			case 17417:
				return "ENGLISH_MALAYSIA";
			case 5129:
				return "ENGLISH_NEW_ZEALAND";
			case 13321:
				return "ENGLISH_PHILIPPINES";
			case 18441:
				return "ENGLISH_SINGAPORE";
			case 7177:
				return "ENGLISH_SOUTH_AFRICA";
			case 11273:
				return "ENGLISH_TRINIDAD_AND_TOBAGO";
			case 2057:
				return "ENGLISH_UK";
			case 1033:
				return "ENGLISH_US";
			case 12297:
				return "ENGLISH_ZIMBABWE";
			case 1061:
				return "ESTONIAN";
			case 1080:
				return "FAEROESE";
			case 1124:
				return "FILIPINO";
			case 1035:
				return "FINNISH";
			case 2060:
				return "FRENCH_BELGIUM";
			case 3084:
				return "FRENCH_CANADA";
			case 1036:
				return "FRENCH_FRANCE";
			case 5132:
				return "FRENCH_LUXEMBOURG";
			case 6156:
				return "FRENCH_MONACO";
			case 4108:
				return "FRENCH_SWITZERLAND";
			case 1122:
				return "FRISIAN";
			case 2151:
				return "FULAH_LATIN_SENEGAL";
			case 1127:
				return "FULAH_NIGERIA";
			case 1110:
				return "GALICIAN";
			case 1079:
				return "GEORGIAN";
			case 3079:
				return "GERMAN_AUSTRIA";
			case 1031:
				return "GERMAN_GERMANY";
			case 5127:
				return "GERMAN_LIECHTENSTEIN";
			case 4103:
				return "GERMAN_LUXEMBOURG";
			case 2055:
				return "GERMAN_SWITZERLAND";
			case 1032:
				return "GREEK";
			case 1135:
				return "GREENLANDIC";
			case 1140:
				return "GUARANI";
			case 1095:
				return "GUJARATI";
			case 1128:
				return "HAUSA";
			case 1141:
				return "HAWAIIAN";
			case 1037:
				return "HEBREW";
			case 1081:
				return "HINDI";
			case 1038:
				return "HUNGARIAN";
			case 1039:
				return "ICELANDIC";
			case 1136:
				return "IGBO";
			case 9275:
				return "INARI_SAMI_FINLAND";
			case 1057:
				return "INDONESIAN";
			case 31837:
				return "INUKTITUT_LATIN";
			case 30813:
				return "INUKTITUT_SYLLABICS";
			case 2108:
				return "IRISH";
			case 1076:
				return "ISI_XHOSA";
			case 1077:
				return "ISI_ZULU";
			case 1040:
				return "ITALIAN_ITALY";
			case 2064:
				return "ITALIAN_SWITZERLAND";
			case 1041:
				return "JAPANESE";
			case 1099:
				return "KANNADA";
			case 1137:
				return "KANURI";
			case 2144:
				return "KASHMIRI";
			case 1120:
				return "KASHMIRI_ARABIC";
			case 1087:
				return "KAZAKH";
			case 1107:
				return "KHMER";
			case 31878:
				return "KICHE";
			case 1159:
				return "KINYARWANDA";
			case 1089:
				return "KISWAHILI";
			case 1111:
				return "KONKANI";
			case 1042:
				return "KOREAN";
			case 1088:
				return "KYRGYZ";
			case 1108:
				return "LAO";
			case 1142:
				return "LATIN";
			case 1062:
				return "LATVIAN";
			case 1063:
				return "LITHUANIAN";
			case 31790:
				return "LOWER_SORBIAN";
			case 4155:
				return "LULE_SAMI_NORWAY";
			case 5179:
				return "LULE_SAMI_SWEDEN";
			case 1134:
				return "LUXEMBOUGISH";
			case 1071:
				return "MACEDONIAN";
			case 1086:
				return "MALAY_MALAYSIA";
			case 2110:
				return "MALAY_BRUNEI_DARUSSALAM";
			case 1100:
				return "MALAYALAM";
			case 1082:
				return "MALTESE";
			case 1112:
				return "MANIPURI";
			case 1153:
				return "MAORI";
			case 1146:
				return "MAPUDUNGUN_CHILE";
			case 1102:
				return "MARATHI";
			case 1148:
				return "MOHAWK";
			case 1104:
				return "MONGOLIAN_CYRILLIC";
			case 2128:
				return "MONGOLIAN_MONGOLIAN";
			case 1121:
				return "NEPALI";
			case 3131:
				return "NORTHERN_SAMI_FINLAND";
			case 1083:
				return "NORTHERN_SAMI_NORWAY";
			case 2107:
				return "NORTHERN_SAMI_SWEDEN";
			case 1044:
				return "NORWEGIAN_BOKMAL";
			case 2068:
				return "NORWEGIAN_NYNORSK";
			case 1096:
				return "ORIYA";
			case 1138:
				return "OROMO";
			case 1145:
				return "PAPIAMENTU";
			case 1123:
				return "PASHTO";
			case 1065:
				return "PERSIAN";
			case 1045:
				return "POLISH";
			case 1046:
				return "PORTUGUESE_BRAZIL";
			case 2070:
				return "PORTUGUESE_PORTUGAL";
			case 1094:
				return "PUNJABI_INDIA";
			case 2118:
				return "PUNJABI_PAKISTAN";
			case 1131:
				return "QUECHUA_BOLIVIA";
			case 2155:
				return "QUECHUA_ECUADOR";
			case 3179:
				return "QUECHUA_PERU";
			case 1048:
				return "ROMANIAN";
			case 1047:
				return "ROMANSH";
			case 1049:
				return "RUSSIAN";
			case 1157:
				return "SAKHA";
			case 1103:
				return "SANSKRIT";
			case 1169:
				return "SCOTTISH_GAELIC";
			case 7194:
				return "SERBIAN_CYRILLIC_BOSNIA_AND_HERZEGOVINA";
			case 3098:
				return "SERBIAN_CYRILLIC_SERBIA_AND_MONTENEGRO";
			case 6170:
				return "SERBIAN_LATIN_BOSNIA_AND_HERZEGOVINA";
			case 2074:
				return "SERBIAN_LATIN_SERBIA_AND_MONTENEGRO";
			case 2137:
				return "SINDHI";
			case 1113:
				return "SINDHI_DEVANAGARIC";
			case 1115:
				return "SINHALESE";
			case 1051:
				return "SLOVAK";
			case 1060:
				return "SLOVENIAN";
			case 1143:
				return "SOMALI";
			case 1070:
				return "SORBIAN";
			case 11274:
				return "SPANISH_ARGENTINA";
			case 16394:
				return "SPANISH_BOLIVIA";
			case 13322:
				return "SPANISH_CHILE";
			case 9226:
				return "SPANISH_COLOMBIA";
			case 5130:
				return "SPANISH_COSTA_RICA";
			case 7178:
				return "SPANISH_DOMINICAN_REPUBLIC";
			case 12298:
				return "SPANISH_ECUADOR";
			case 17418:
				return "SPANISH_EL_SALVADOR";
			case 4106:
				return "SPANISH_GUATEMALA";
			case 18442:
				return "SPANISH_HONDURAS";
			case 2058:
				return "SPANISH_MEXICO";
			case 19466:
				return "SPANISH_NICARAGUA";
			case 6154:
				return "SPANISH_PANAMA";
			case 15370:
				return "SPANISH_PARAGUAY";
			case 10250:
				return "SPANISH_PERU";
			case 20490:
				return "SPANISH_PUERTO_RICO";
			case 3082:
				// Spanish has two entries for Spain, 3082 and 1034, that differ only by sort
				// order. They are distinct codes and must not be merged.
				return "SPANISH_SPAIN_MODERN_SORT";
			case 1034:
				return "SPANISH_SPAIN_TRADITIONAL_SORT";
			case 14346:
				return "SPANISH_URUGUAY";
			case 8202:
				return "SPANISH_VENEZUELA";
			case 1072:
				return "SUTU";
			case 2077:
				return "SWEDISH_FINLAND";
			case 1053:
				return "SWEDISH_SWEDEN";
			case 1114:
				return "SYRIAC";
			case 1064:
				return "TAJIK";
			case 1119:
				return "TAMAZIGHT";
			case 2143:
				return "TAMAZIGHT_LATIN";
			case 1097:
				return "TAMIL";
			case 1092:
				return "TATAR";
			case 1098:
				return "TELUGU";
			case 1054:
				return "THAI";
			case 2129:
				return "TIBETAN_BUTAN";
			case 1105:
				return "TIBETAN_CHINA";
			case 2163:
				return "TIGRIGNA_ERITREA";
			case 1139:
				return "TIGRIGNA_ETHIOPIA";
			case 1073:
				return "TSONGA";
			case 1074:
				return "TSWANA";
			case 1055:
				return "TURKISH";
			case 1090:
				return "TURKMEN";
			case 1058:
				return "UKRAINIAN";
			case 1056:
				return "URDU";
			case 2115:
				return "UZBEK_CYRILLIC";
			case 1091:
				return "UZBEK_LATIN";
			case 1075:
				return "VENDA";
			case 1066:
				return "VIETNAMESE";
			case 1106:
				return "WELSH";
			case 1144:
				return "YI";
			case 1085:
				return "YIDDISH";
			case 1130:
				return "YORUBA";
			default:
				// The same text is returned by toString's default. Any code outside the listed set
				// lands here, including 0 and negative values.
				return "Unknown EditingLanguage value.";
		}
	}

	/**
	 * Gives the mixed-case display form, for example 1033 gives "EnglishUS". fromName does not
	 * accept these strings, so they do not round-trip. An unknown code returns the same message as
	 * getName instead of throwing.
	 */
	public static String toString(int editingLanguage) {
		switch (editingLanguage) {
			case 1078:
				return "Afrikaans";
			case 1052:
				return "Albanian";
			case 1156:
				return "Alsatian";
			case 1118:
				return "Amharic";
			case 5121:
				return "ArabicAlgeria";
			case 15361:
				return "ArabicBahrain";
			case 3073:
				return "ArabicEgypt";
			case 2049:
				return "ArabicIraq";
			case 11265:
				return "ArabicJordan";
			case 13313:
				return "ArabicKuwait";
			case 12289:
				return "ArabicLebanon";
			case 4097:
				return "ArabicLibya";
			case 6145:
				return "ArabicMorocco";
			case 8193:
				return "ArabicOman";
			case 16385:
				return "ArabicQatar";
			case 1025:
				return "ArabicSaudiArabia";
			case 10241:
				return "ArabicSyria";
			case 7169:
				return "ArabicTunisia";
			case 14337:
				return "ArabicUAE";
			case 9217:
				return "ArabicYemen";
			case 1067:
				return "Armenian";
			case 1101:
				return "Assamese";
			case 2092:
				return "AzerbaijaniCyrillic";
			case 1068:
				return "AzerbaijaniLatin";
			case 2117:
				return "BanglaBangladesh";
			case 1093:
				return "BanglaIndia";
			case 1133:
				return "Bashkir";
			case 1069:
				return "Basque";
			case 1059:
				return "Belarusian";
			case 8218:
				return "BosnianCyrillic";
			case 5146:
				return "BosnianLatin";
			case 1150:
				return "Breton";
			case 1026:
				return "Bulgarian";
			case 1109:
				return "Burmese";
			case 1027:
				return "Catalan";
			case 1170:
				return "CentralKurdishIraq";
			case 1116:
				return "Cherokee";
			case 3076:
				return "ChineseHongKong";
			case 5124:
				return "ChineseMacao";
			case 2052:
				return "ChinesePRC";
			case 4100:
				return "ChineseSingapore";
			case 1028:
				return "ChineseTaiwan";
			case 1155:
				return "Corsican";
			case 4122:
				return "CroatianBozniaAndHerzegovina";
			case 1050:
				return "Croatian";
			case 1029:
				return "Czech";
			case 1030:
				return "Danish";
			case 1125:
				return "Divehi";
			case 2067:
				return "DutchBelgium";
			case 1043:
				return "DutchNetherlands";
			case 1126:
				return "Edo";
			case 3081:
				return "EnglishAustralia";
			case 10249:
				return "EnglishBelize";
			case 4105:
				return "EnglishCanada";
			case 9225:
				return "EnglishCaribbean";
			case 15369:
				return "EnglishHongKong";
			case 16393:
				return "EnglishIndia";
			case 14345:
				return "EnglishIndonesia";
			case 6153:
				return "EnglishIreland";
			case 8201:
				return "EnglishJamaica";
			case 17417:
				return "EnglishMalaysia";
			case 5129:
				return "EnglishNewZealand";
			case 13321:
				return "EnglishPhilippines";
			case 18441:
				return "EnglishSingapore";
			case 7177:
				return "EnglishSouthAfrica";
			case 11273:
				return "EnglishTrinidadAndTobago";
			case 2057:
				return "EnglishUK";
			case 1033:
				return "EnglishUS";
			case 12297:
				return "EnglishZimbabwe";
			case 1061:
				return "Estonian";
			case 1080:
				return "Faeroese";
			case 1124:
				return "Filipino";
			case 1035:
				return "Finnish";
			case 2060:
				return "FrenchBelgium";
			case 3084:
				return "FrenchCanada";
			case 1036:
				return "FrenchFrance";
			case 5132:
				return "FrenchLuxembourg";
			case 6156:
				return "FrenchMonaco";
			case 4108:
				return "FrenchSwitzerland";
			case 1122:
				return "Frisian";
			case 2151:
				return "FulahLatinSenegal";
			case 1127:
				return "FulahNigeria";
			case 1110:
				return "Galician";
			case 1079:
				return "Georgian";
			case 3079:
				return "GermanAustria";
			case 1031:
				return "GermanGermany";
			case 5127:
				return "GermanLiechtenstein";
			case 4103:
				return "GermanLuxembourg";
			case 2055:
				return "GermanSwitzerland";
			case 1032:
				return "Greek";
			case 1135:
				return "Greenlandic";
			case 1140:
				return "Guarani";
			case 1095:
				return "Gujarati";
			case 1128:
				return "Hausa";
			case 1141:
				return "Hawaiian";
			case 1037:
				return "Hebrew";
			case 1081:
				return "Hindi";
			case 1038:
				return "Hungarian";
			case 1039:
				return "Icelandic";
			case 1136:
				return "Igbo";
			case 9275:
				return "InariSamiFinland";
			case 1057:
				return "Indonesian";
			case 31837:
				return "InuktitutLatin";
			case 30813:
				return "InuktitutSyllabics";
			case 2108:
				return "Irish";
			case 1076:
				return "IsiXhosa";
			case 1077:
				return "IsiZulu";
			case 1040:
				return "ItalianItaly";
			case 2064:
				return "ItalianSwitzerland";
			case 1041:
				return "Japanese";
			case 1099:
				return "Kannada";
			case 1137:
				return "Kanuri";
			case 2144:
				return "Kashmiri";
			case 1120:
				return "KashmiriArabic";
			case 1087:
				return "Kazakh";
			case 1107:
				return "Khmer";
			case 31878:
				return "Kiche";
			case 1159:
				return "Kinyarwanda";
			case 1089:
				return "Kiswahili";
			case 1111:
				return "Konkani";
			case 1042:
				return "Korean";
			case 1088:
				return "Kyrgyz";
			case 1108:
				return "Lao";
			case 1142:
				return "Latin";
			case 1062:
				return "Latvian";
			case 1063:
				return "Lithuanian";
			case 31790:
				return "LowerSorbian";
			case 4155:
				return "LuleSamiNorway";
			case 5179:
				return "LuleSamiSweden";
			case 1134:
				return "Luxembougish";
			case 1071:
				return "Macedonian";
			case 1086:
				return "MalayMalaysia";
			case 2110:
				return "MalayBruneiDarussalam";
			case 1100:
				return "Malayalam";
			case 1082:
				return "Maltese";
			case 1112:
				return "Manipuri";
			case 1153:
				return "Maori";
			case 1146:
				return "MapudungunChile";
			case 1102:
				return "Marathi";
			case 1148:
				return "Mohawk";
			case 1104:
				return "MongolianCyrillic";
			case 2128:
				return "MongolianMongolian";
			case 1121:
				return "Nepali";
			case 3131:
				return "NorthernSamiFinland";
			case 1083:
				return "NorthernSamiNorway";
			case 2107:
				return "NorthernSamiSweden";
			case 1044:
				return "NorwegianBokmal";
			case 2068:
				return "NorwegianNynorsk";
			case 1096:
				return "Oriya";
			case 1138:
				return "Oromo";
			case 1145:
				return "Papiamentu";
			case 1123:
				return "Pashto";
			case 1065:
				return "Persian";
			case 1045:
				return "Polish";
			case 1046:
				return "PortugueseBrazil";
			case 2070:
				return "PortuguesePortugal";
			case 1094:
				return "PunjabiIndia";
			case 2118:
				return "PunjabiPakistan";
			case 1131:
				return "QuechuaBolivia";
			case 2155:
				return "QuechuaEcuador";
			case 3179:
				return "QuechuaPeru";
			case 1048:
				return "Romanian";
			case 1047:
				return "Romansh";
			case 1049:
				return "Russian";
			case 1157:
				return "Sakha";
			case 1103:
				return "Sanskrit";
			case 1169:
				return "ScottishGaelic";
			case 7194:
				return "SerbianCyrillicBosniaAndHerzegovina";
			case 3098:
				return "SerbianCyrillicSerbiaAndMontenegro";
			case 6170:
				return "SerbianLatinBosniaAndHerzegovina";
			case 2074:
				return "SerbianLatinSerbiaAndMontenegro";
			case 2137:
				return "Sindhi";
			case 1113:
				return "SindhiDevanagaric";
			case 1115:
				return "Sinhalese";
			case 1051:
				return "Slovak";
			case 1060:
				return "Slovenian";
			case 1143:
				return "Somali";
			case 1070:
				return "Sorbian";
			case 11274:
				return "SpanishArgentina";
			case 16394:
				return "SpanishBolivia";
			case 13322:
				return "SpanishChile";
			case 9226:
				return "SpanishColombia";
			case 5130:
				return "SpanishCostaRica";
			case 7178:
				return "SpanishDominicanRepublic";
			case 12298:
				return "SpanishEcuador";
			case 17418:
				return "SpanishElSalvador";
			case 4106:
				return "SpanishGuatemala";
			case 18442:
				return "SpanishHonduras";
			case 2058:
				return "SpanishMexico";
			case 19466:
				return "SpanishNicaragua";
			case 6154:
				return "SpanishPanama";
			case 15370:
				return "SpanishParaguay";
			case 10250:
				return "SpanishPeru";
			case 20490:
				return "SpanishPuertoRico";
			case 3082:
				return "SpanishSpainModernSort";
			case 1034:
				return "SpanishSpainTraditionalSort";
			case 14346:
				return "SpanishUruguay";
			case 8202:
				return "SpanishVenezuela";
			case 1072:
				return "Sutu";
			case 2077:
				return "SwedishFinland";
			case 1053:
				return "SwedishSweden";
			case 1114:
				return "Syriac";
			case 1064:
				return "Tajik";
			case 1119:
				return "Tamazight";
			case 2143:
				return "TamazightLatin";
			case 1097:
				return "Tamil";
			case 1092:
				return "Tatar";
			case 1098:
				return "Telugu";
			case 1054:
				return "Thai";
			case 2129:
				return "TibetanButan";
			case 1105:
				return "TibetanChina";
			case 2163:
				return "TigrignaEritrea";
			case 1139:
				return "TigrignaEthiopia";
			case 1073:
				return "Tsonga";
			case 1074:
				return "Tswana";
			case 1055:
				return "Turkish";
			case 1090:
				return "Turkmen";
			case 1058:
				return "Ukrainian";
			case 1056:
				return "Urdu";
			case 2115:
				return "UzbekCyrillic";
			case 1091:
				return "UzbekLatin";
			case 1075:
				return "Venda";
			case 1066:
				return "Vietnamese";
			case 1106:
				return "Welsh";
			case 1144:
				return "Yi";
			case 1085:
				return "Yiddish";
			case 1130:
				return "Yoruba";
			default:
				return "Unknown EditingLanguage value.";
		}
	}

	/**
	 * Reverses getName: it takes the upper-case constant name, not the mixed-case form from
	 * toString. Matching is exact and case-sensitive, so "english_us" or "EnglishUS" is rejected.
	 * A null name matches no literal, because equals is called on the literal, and so falls
	 * through to the exception. Unlike getName and toString, an unknown input throws here rather
	 * than returning a message.
	 */
	public static int fromName(String editingLanguageName) {
		if ("AFRIKAANS".equals(editingLanguageName))
			return 1078;
		if ("ALBANIAN".equals(editingLanguageName))
			return 1052;
		if ("ALSATIAN".equals(editingLanguageName))
			return 1156;
		if ("AMHARIC".equals(editingLanguageName))
			return 1118;
		if ("ARABIC_ALGERIA".equals(editingLanguageName))
			return 5121;
		if ("ARABIC_BAHRAIN".equals(editingLanguageName))
			return 15361;
		if ("ARABIC_EGYPT".equals(editingLanguageName))
			return 3073;
		if ("ARABIC_IRAQ".equals(editingLanguageName))
			return 2049;
		if ("ARABIC_JORDAN".equals(editingLanguageName))
			return 11265;
		if ("ARABIC_KUWAIT".equals(editingLanguageName))
			return 13313;
		if ("ARABIC_LEBANON".equals(editingLanguageName))
			return 12289;
		if ("ARABIC_LIBYA".equals(editingLanguageName))
			return 4097;
		if ("ARABIC_MOROCCO".equals(editingLanguageName))
			return 6145;
		if ("ARABIC_OMAN".equals(editingLanguageName))
			return 8193;
		if ("ARABIC_QATAR".equals(editingLanguageName))
			return 16385;
		if ("ARABIC_SAUDI_ARABIA".equals(editingLanguageName))
			return 1025;
		if ("ARABIC_SYRIA".equals(editingLanguageName))
			return 10241;
		if ("ARABIC_TUNISIA".equals(editingLanguageName))
			return 7169;
		if ("ARABIC_UAE".equals(editingLanguageName))
			return 14337;
		if ("ARABIC_YEMEN".equals(editingLanguageName))
			return 9217;
		if ("ARMENIAN".equals(editingLanguageName))
			return 1067;
		if ("ASSAMESE".equals(editingLanguageName))
			return 1101;
		if ("AZERBAIJANI_CYRILLIC".equals(editingLanguageName))
			return 2092;
		if ("AZERBAIJANI_LATIN".equals(editingLanguageName))
			return 1068;
		if ("BANGLA_BANGLADESH".equals(editingLanguageName))
			return 2117;
		if ("BANGLA_INDIA".equals(editingLanguageName))
			return 1093;
		if ("BASHKIR".equals(editingLanguageName))
			return 1133;
		if ("BASQUE".equals(editingLanguageName))
			return 1069;
		if ("BELARUSIAN".equals(editingLanguageName))
			return 1059;
		if ("BOSNIAN_CYRILLIC".equals(editingLanguageName))
			return 8218;
		if ("BOSNIAN_LATIN".equals(editingLanguageName))
			return 5146;
		if ("BRETON".equals(editingLanguageName))
			return 1150;
		if ("BULGARIAN".equals(editingLanguageName))
			return 1026;
		if ("BURMESE".equals(editingLanguageName))
			return 1109;
		if ("CATALAN".equals(editingLanguageName))
			return 1027;
		if ("CENTRAL_KURDISH_IRAQ".equals(editingLanguageName))
			return 1170;
		if ("CHEROKEE".equals(editingLanguageName))
			return 1116;
		if ("CHINESE_HONG_KONG".equals(editingLanguageName))
			return 3076;
		if ("CHINESE_MACAO".equals(editingLanguageName))
			return 5124;
		if ("CHINESE_PRC".equals(editingLanguageName))
			return 2052;
		if ("CHINESE_SINGAPORE".equals(editingLanguageName))
			return 4100;
		if ("CHINESE_TAIWAN".equals(editingLanguageName))
			return 1028;
		if ("CORSICAN".equals(editingLanguageName))
			return 1155;
		if ("CROATIAN_BOZNIA_AND_HERZEGOVINA".equals(editingLanguageName))
			return 4122;
		if ("CROATIAN".equals(editingLanguageName))
			return 1050;
		if ("CZECH".equals(editingLanguageName))
			return 1029;
		if ("DANISH".equals(editingLanguageName))
			return 1030;
		if ("DIVEHI".equals(editingLanguageName))
			return 1125;
		if ("DUTCH_BELGIUM".equals(editingLanguageName))
			return 2067;
		if ("DUTCH_NETHERLANDS".equals(editingLanguageName))
			return 1043;
		if ("EDO".equals(editingLanguageName))
			return 1126;
		if ("ENGLISH_AUSTRALIA".equals(editingLanguageName))
			return 3081;
		if ("ENGLISH_BELIZE".equals(editingLanguageName))
			return 10249;
		if ("ENGLISH_CANADA".equals(editingLanguageName))
			return 4105;
		if ("ENGLISH_CARIBBEAN".equals(editingLanguageName))
			return 9225;
		if ("ENGLISH_HONG_KONG".equals(editingLanguageName))
			return 15369;
		if ("ENGLISH_INDIA".equals(editingLanguageName))
			return 16393;
		if ("ENGLISH_INDONESIA".equals(editingLanguageName))
			return 14345;
		if ("ENGLISH_IRELAND".equals(editingLanguageName))
			return 6153;
		if ("ENGLISH_JAMAICA".equals(editingLanguageName))
			return 8201;
		if ("ENGLISH_MALAYSIA".equals(editingLanguageName))
			return 17417;
		if ("ENGLISH_NEW_ZEALAND".equals(editingLanguageName))
			return 5129;
		if ("ENGLISH_PHILIPPINES".equals(editingLanguageName))
			return 13321;
		if ("ENGLISH_SINGAPORE".equals(editingLanguageName))
			return 18441;
		if ("ENGLISH_SOUTH_AFRICA".equals(editingLanguageName))
			return 7177;
		if ("ENGLISH_TRINIDAD_AND_TOBAGO".equals(editingLanguageName))
			return 11273;
		if ("ENGLISH_UK".equals(editingLanguageName))
			return 2057;
		if ("ENGLISH_US".equals(editingLanguageName))
			return 1033;
		if ("ENGLISH_ZIMBABWE".equals(editingLanguageName))
			return 12297;
		if ("ESTONIAN".equals(editingLanguageName))
			return 1061;
		if ("FAEROESE".equals(editingLanguageName))
			return 1080;
		if ("FILIPINO".equals(editingLanguageName))
			return 1124;
		if ("FINNISH".equals(editingLanguageName))
			return 1035;
		if ("FRENCH_BELGIUM".equals(editingLanguageName))
			return 2060;
		if ("FRENCH_CANADA".equals(editingLanguageName))
			return 3084;
		if ("FRENCH_FRANCE".equals(editingLanguageName))
			return 1036;
		if ("FRENCH_LUXEMBOURG".equals(editingLanguageName))
			return 5132;
		if ("FRENCH_MONACO".equals(editingLanguageName))
			return 6156;
		if ("FRENCH_SWITZERLAND".equals(editingLanguageName))
			return 4108;
		if ("FRISIAN".equals(editingLanguageName))
			return 1122;
		if ("FULAH_LATIN_SENEGAL".equals(editingLanguageName))
			return 2151;
		if ("FULAH_NIGERIA".equals(editingLanguageName))
			return 1127;
		if ("GALICIAN".equals(editingLanguageName))
			return 1110;
		if ("GEORGIAN".equals(editingLanguageName))
			return 1079;
		if ("GERMAN_AUSTRIA".equals(editingLanguageName))
			return 3079;
		if ("GERMAN_GERMANY".equals(editingLanguageName))
			return 1031;
		if ("GERMAN_LIECHTENSTEIN".equals(editingLanguageName))
			return 5127;
		if ("GERMAN_LUXEMBOURG".equals(editingLanguageName))
			return 4103;
		if ("GERMAN_SWITZERLAND".equals(editingLanguageName))
			return 2055;
		if ("GREEK".equals(editingLanguageName))
			return 1032;
		if ("GREENLANDIC".equals(editingLanguageName))
			return 1135;
		if ("GUARANI".equals(editingLanguageName))
			return 1140;
		if ("GUJARATI".equals(editingLanguageName))
			return 1095;
		if ("HAUSA".equals(editingLanguageName))
			return 1128;
		if ("HAWAIIAN".equals(editingLanguageName))
			return 1141;
		if ("HEBREW".equals(editingLanguageName))
			return 1037;
		if ("HINDI".equals(editingLanguageName))
			return 1081;
		if ("HUNGARIAN".equals(editingLanguageName))
			return 1038;
		if ("ICELANDIC".equals(editingLanguageName))
			return 1039;
		if ("IGBO".equals(editingLanguageName))
			return 1136;
		if ("INARI_SAMI_FINLAND".equals(editingLanguageName))
			return 9275;
		if ("INDONESIAN".equals(editingLanguageName))
			return 1057;
		if ("INUKTITUT_LATIN".equals(editingLanguageName))
			return 31837;
		if ("INUKTITUT_SYLLABICS".equals(editingLanguageName))
			return 30813;
		if ("IRISH".equals(editingLanguageName))
			return 2108;
		if ("ISI_XHOSA".equals(editingLanguageName))
			return 1076;
		if ("ISI_ZULU".equals(editingLanguageName))
			return 1077;
		if ("ITALIAN_ITALY".equals(editingLanguageName))
			return 1040;
		if ("ITALIAN_SWITZERLAND".equals(editingLanguageName))
			return 2064;
		if ("JAPANESE".equals(editingLanguageName))
			return 1041;
		if ("KANNADA".equals(editingLanguageName))
			return 1099;
		if ("KANURI".equals(editingLanguageName))
			return 1137;
		if ("KASHMIRI".equals(editingLanguageName))
			return 2144;
		if ("KASHMIRI_ARABIC".equals(editingLanguageName))
			return 1120;
		if ("KAZAKH".equals(editingLanguageName))
			return 1087;
		if ("KHMER".equals(editingLanguageName))
			return 1107;
		if ("KICHE".equals(editingLanguageName))
			return 31878;
		if ("KINYARWANDA".equals(editingLanguageName))
			return 1159;
		if ("KISWAHILI".equals(editingLanguageName))
			return 1089;
		if ("KONKANI".equals(editingLanguageName))
			return 1111;
		if ("KOREAN".equals(editingLanguageName))
			return 1042;
		if ("KYRGYZ".equals(editingLanguageName))
			return 1088;
		if ("LAO".equals(editingLanguageName))
			return 1108;
		if ("LATIN".equals(editingLanguageName))
			return 1142;
		if ("LATVIAN".equals(editingLanguageName))
			return 1062;
		if ("LITHUANIAN".equals(editingLanguageName))
			return 1063;
		if ("LOWER_SORBIAN".equals(editingLanguageName))
			return 31790;
		if ("LULE_SAMI_NORWAY".equals(editingLanguageName))
			return 4155;
		if ("LULE_SAMI_SWEDEN".equals(editingLanguageName))
			return 5179;
		if ("LUXEMBOUGISH".equals(editingLanguageName))
			return 1134;
		if ("MACEDONIAN".equals(editingLanguageName))
			return 1071;
		if ("MALAY_MALAYSIA".equals(editingLanguageName))
			return 1086;
		if ("MALAY_BRUNEI_DARUSSALAM".equals(editingLanguageName))
			return 2110;
		if ("MALAYALAM".equals(editingLanguageName))
			return 1100;
		if ("MALTESE".equals(editingLanguageName))
			return 1082;
		if ("MANIPURI".equals(editingLanguageName))
			return 1112;
		if ("MAORI".equals(editingLanguageName))
			return 1153;
		if ("MAPUDUNGUN_CHILE".equals(editingLanguageName))
			return 1146;
		if ("MARATHI".equals(editingLanguageName))
			return 1102;
		if ("MOHAWK".equals(editingLanguageName))
			return 1148;
		if ("MONGOLIAN_CYRILLIC".equals(editingLanguageName))
			return 1104;
		if ("MONGOLIAN_MONGOLIAN".equals(editingLanguageName))
			return 2128;
		if ("NEPALI".equals(editingLanguageName))
			return 1121;
		if ("NORTHERN_SAMI_FINLAND".equals(editingLanguageName))
			return 3131;
		if ("NORTHERN_SAMI_NORWAY".equals(editingLanguageName))
			return 1083;
		if ("NORTHERN_SAMI_SWEDEN".equals(editingLanguageName))
			return 2107;
		if ("NORWEGIAN_BOKMAL".equals(editingLanguageName))
			return 1044;
		if ("NORWEGIAN_NYNORSK".equals(editingLanguageName))
			return 2068;
		if ("ORIYA".equals(editingLanguageName))
			return 1096;
		if ("OROMO".equals(editingLanguageName))
			return 1138;
		if ("PAPIAMENTU".equals(editingLanguageName))
			return 1145;
		if ("PASHTO".equals(editingLanguageName))
			return 1123;
		if ("PERSIAN".equals(editingLanguageName))
			return 1065;
		if ("POLISH".equals(editingLanguageName))
			return 1045;
		if ("PORTUGUESE_BRAZIL".equals(editingLanguageName))
			return 1046;
		if ("PORTUGUESE_PORTUGAL".equals(editingLanguageName))
			return 2070;
		if ("PUNJABI_INDIA".equals(editingLanguageName))
			return 1094;
		if ("PUNJABI_PAKISTAN".equals(editingLanguageName))
			return 2118;
		if ("QUECHUA_BOLIVIA".equals(editingLanguageName))
			return 1131;
		if ("QUECHUA_ECUADOR".equals(editingLanguageName))
			return 2155;
		if ("QUECHUA_PERU".equals(editingLanguageName))
			return 3179;
		if ("ROMANIAN".equals(editingLanguageName))
			return 1048;
		if ("ROMANSH".equals(editingLanguageName))
			return 1047;
		if ("RUSSIAN".equals(editingLanguageName))
			return 1049;
		if ("SAKHA".equals(editingLanguageName))
			return 1157;
		if ("SANSKRIT".equals(editingLanguageName))
			return 1103;
		if ("SCOTTISH_GAELIC".equals(editingLanguageName))
			return 1169;
		if ("SERBIAN_CYRILLIC_BOSNIA_AND_HERZEGOVINA".equals(editingLanguageName))
			return 7194;
		if ("SERBIAN_CYRILLIC_SERBIA_AND_MONTENEGRO".equals(editingLanguageName))
			return 3098;
		if ("SERBIAN_LATIN_BOSNIA_AND_HERZEGOVINA".equals(editingLanguageName))
			return 6170;
		if ("SERBIAN_LATIN_SERBIA_AND_MONTENEGRO".equals(editingLanguageName))
			return 2074;
		if ("SINDHI".equals(editingLanguageName))
			return 2137;
		if ("SINDHI_DEVANAGARIC".equals(editingLanguageName))
			return 1113;
		if ("SINHALESE".equals(editingLanguageName))
			return 1115;
		if ("SLOVAK".equals(editingLanguageName))
			return 1051;
		if ("SLOVENIAN".equals(editingLanguageName))
			return 1060;
		if ("SOMALI".equals(editingLanguageName))
			return 1143;
		if ("SORBIAN".equals(editingLanguageName))
			return 1070;
		if ("SPANISH_ARGENTINA".equals(editingLanguageName))
			return 11274;
		if ("SPANISH_BOLIVIA".equals(editingLanguageName))
			return 16394;
		if ("SPANISH_CHILE".equals(editingLanguageName))
			return 13322;
		if ("SPANISH_COLOMBIA".equals(editingLanguageName))
			return 9226;
		if ("SPANISH_COSTA_RICA".equals(editingLanguageName))
			return 5130;
		if ("SPANISH_DOMINICAN_REPUBLIC".equals(editingLanguageName))
			return 7178;
		if ("SPANISH_ECUADOR".equals(editingLanguageName))
			return 12298;
		if ("SPANISH_EL_SALVADOR".equals(editingLanguageName))
			return 17418;
		if ("SPANISH_GUATEMALA".equals(editingLanguageName))
			return 4106;
		if ("SPANISH_HONDURAS".equals(editingLanguageName))
			return 18442;
		if ("SPANISH_MEXICO".equals(editingLanguageName))
			return 2058;
		if ("SPANISH_NICARAGUA".equals(editingLanguageName))
			return 19466;
		if ("SPANISH_PANAMA".equals(editingLanguageName))
			return 6154;
		if ("SPANISH_PARAGUAY".equals(editingLanguageName))
			return 15370;
		if ("SPANISH_PERU".equals(editingLanguageName))
			return 10250;
		if ("SPANISH_PUERTO_RICO".equals(editingLanguageName))
			return 20490;
		if ("SPANISH_SPAIN_MODERN_SORT".equals(editingLanguageName))
			return 3082;
		if ("SPANISH_SPAIN_TRADITIONAL_SORT".equals(editingLanguageName))
			return 1034;
		if ("SPANISH_URUGUAY".equals(editingLanguageName))
			return 14346;
		if ("SPANISH_VENEZUELA".equals(editingLanguageName))
			return 8202;
		if ("SUTU".equals(editingLanguageName))
			return 1072;
		if ("SWEDISH_FINLAND".equals(editingLanguageName))
			return 2077;
		if ("SWEDISH_SWEDEN".equals(editingLanguageName))
			return 1053;
		if ("SYRIAC".equals(editingLanguageName))
			return 1114;
		if ("TAJIK".equals(editingLanguageName))
			return 1064;
		if ("TAMAZIGHT".equals(editingLanguageName))
			return 1119;
		if ("TAMAZIGHT_LATIN".equals(editingLanguageName))
			return 2143;
		if ("TAMIL".equals(editingLanguageName))
			return 1097;
		if ("TATAR".equals(editingLanguageName))
			return 1092;
		if ("TELUGU".equals(editingLanguageName))
			return 1098;
		if ("THAI".equals(editingLanguageName))
			return 1054;
		if ("TIBETAN_BUTAN".equals(editingLanguageName))
			return 2129;
		if ("TIBETAN_CHINA".equals(editingLanguageName))
			return 1105;
		if ("TIGRIGNA_ERITREA".equals(editingLanguageName))
			return 2163;
		if ("TIGRIGNA_ETHIOPIA".equals(editingLanguageName))
			return 1139;
		if ("TSONGA".equals(editingLanguageName))
			return 1073;
		if ("TSWANA".equals(editingLanguageName))
			return 1074;
		if ("TURKISH".equals(editingLanguageName))
			return 1055;
		if ("TURKMEN".equals(editingLanguageName))
			return 1090;
		if ("UKRAINIAN".equals(editingLanguageName))
			return 1058;
		if ("URDU".equals(editingLanguageName))
			return 1056;
		if ("UZBEK_CYRILLIC".equals(editingLanguageName))
			return 2115;
		if ("UZBEK_LATIN".equals(editingLanguageName))
			return 1091;
		if ("VENDA".equals(editingLanguageName))
			return 1075;
		if ("VIETNAMESE".equals(editingLanguageName))
			return 1066;
		if ("WELSH".equals(editingLanguageName))
			return 1106;
		if ("YI".equals(editingLanguageName))
			return 1144;
		if ("YIDDISH".equals(editingLanguageName))
			return 1085;
		if ("YORUBA".equals(editingLanguageName))
			return 1130;
		// Reached for null, empty or any unlisted name. Callers that want a soft failure must
		// catch IllegalArgumentException.
		throw new IllegalArgumentException("Unknown EditingLanguage name.");
	}

	/**
	 * Builds a new array on every call, so a caller may modify the result without affecting later
	 * calls. Entries follow the declaration order of the constants, not numeric order. For
	 * example, 1078 comes first and 5121 appears before 1025. Every switch and fromName branch
	 * must have a matching entry here, and the reverse also holds.
	 */
	public static int[] getValues() {
		return new int[] { 1078,1052,1156,1118,5121,15361,3073,2049,11265,13313,12289,4097,6145,8193,16385,1025,10241,7169,14337,9217,1067,1101,2092,1068,2117,1093,1133,1069,1059,8218,5146,1150,1026,1109,1027,1170,1116,3076,5124,2052,4100,1028,1155,4122,1050,1029,1030,1125,2067,1043,1126,3081,10249,4105,9225,15369,16393,14345,6153,8201,17417,5129,13321,18441,7177,11273,2057,1033,12297,1061,1080,1124,1035,2060,3084,1036,5132,6156,4108,1122,2151,1127,1110,1079,3079,1031,5127,4103,2055,1032,1135,1140,1095,1128,1141,1037,1081,1038,1039,1136,9275,1057,31837,30813,2108,1076,1077,1040,2064,1041,1099,1137,2144,1120,1087,1107,31878,1159,1089,1111,1042,1088,1108,1142,1062,1063,31790,4155,5179,1134,1071,1086,2110,1100,1082,1112,1153,1146,1102,1148,1104,2128,1121,3131,1083,2107,1044,2068,1096,1138,1145,1123,1065,1045,1046,2070,1094,2118,1131,2155,3179,1048,1047,1049,1157,1103,1169,7194,3098,6170,2074,2137,1113,1115,1051,1060,1143,1070,11274,16394,13322,9226,5130,7178,12298,17418,4106,18442,2058,19466,6154,15370,10250,20490,3082,1034,14346,8202,1072,2077,1053,1114,1064,1119,2143,1097,1092,1098,1054,2129,1105,2163,1139,1073,1074,1055,1090,1058,1056,2115,1091,1075,1066,1106,1144,1085,1130 };
	}

	/**
	 * The constant names below are the exact strings that getName returns and fromName expects.
	 * Renaming a field without changing both methods breaks that mapping.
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
	 * A plain constant, not derived from getValues. Adding or removing a code means updating this
	 * count as well as the array, both switches and fromName.
	 */
	public static final int length = 227;
}
