/*
 * Holds the media type strings used by detectors, grouped by top-level category into nested
 * classes that contain only constants. Every value is upper case, which matches
 * MediaTypeDetector.supports upper-casing its argument before checkMediaType, so the two can be
 * compared directly.
 */
package com.belvovio.parser.legacy;

/**
 * Describes names of supported media/content types.
 */
public class MediaTypeNames
{
    /**
     * Contains media type names for Windows family documents.
     */
    public static class Windows
    {
        /**
         * Kept apart from Images and uses a WINDOWS top-level type rather than IMAGE.
         */
        public static final String WMF = "WINDOWS/METAFILE";
    }

    /**
     * Describes media types names for Images.
     */
    public static class Images
    {
        public static final String JPEG = "IMAGE/JPEG";

        public static final String PICT = "IMAGE/X-PICT";

        public static final String BMP = "IMAGE/BMP";

        public static final String PNG = "IMAGE/PNG";

        public static final String GIF = "IMAGE/GIF";

        public static final String TIFF = "IMAGE/TIFF";

        public static final String SVG = "IMAGE/SVG+XML";
    }

    /**
     * Describes media types names for Multiparts documents.
     */
    public static class Multipart
    {
        /**
         * Application.WEB_ARCHIVE is a second, different string in the same family, so the two
         * constants never compare equal.
         */
        public static final String WEB_ARCHIVE = "MULTIPART/RELATED";
    }

    /**
     * Describes media types names for Messages documents.
     */
    public static class Message
    {
        public static final String INTERNET_MESSAGE_FORMAT = "MESSAGE/RFC822";
    }

    /**
     * Describes media types names for Applications documents.
     */
    public static class Application
    {
        public static final String RTF = "APPLICATION/RTF";

        public static final String XHTML = "APPLICATION/XHTML+XML";

        public static final String PDF = "APPLICATION/PDF";

        public static final String ONE_NOTE = "APPLICATION/MSONENOTE";

        /**
         * Binary Word, Open XML document and template, and their macro-enabled variants each have
         * their own string, so a check for Word must name every variant it accepts.
         */
        public static final String WORD = "APPLICATION/VND.MS-WORD";

        public static final String WORD_OPEN_XML = "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.WORDPROCESSINGML.DOCUMENT";

        public static final String WORD_MACRO_ENABLED = "APPLICATION/VND.MS-WORD.DOCUMENT.MACROENABLED.12";

        public static final String WORD_OPEN_XML_TEMPLATE = "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.WORDPROCESSINGML.TEMPLATE";

        public static final String WORD_MACRO_ENABLED_TEMPLATE = "APPLICATION/VND.MS-WORD.TEMPLATE.MACROENABLED.12";

        public static final String EXCEL = "APPLICATION/VND.MS-EXCEL";

        public static final String EXCEL_OPEN_XML = "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.SPREADSHEETML.SHEET";

        /**
         * Differs from EXCEL_OPEN_XML only by the missing ".SHEET" ending, so the two are distinct
         * values.
         */
        public static final String EXCEL_SPREADSHEET_ML = "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.SPREADSHEETML";

        public static final String EXCEL_BINARY = "APPLICATION/VND.MS-EXCEL.SHEET.BINARY.MACROENABLED.12";

        /**
         * The PowerPoint family has eight separate strings covering binary, slide show, Open XML
         * and macro-enabled forms.
         */
        public static final String POWER_POINT = "APPLICATION/VND.MS-POWERPOINT";

        public static final String POWER_POINT_SLIDE_SHOW = "APPLICATION/VND.MS-POWERPOINT.SLIDESHOW";

        public static final String POWER_POINT_OPEN_XML = "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.PRESENTATIONML.PRESENTATION";

        public static final String POWER_POINT_OPEN_XML_MACRO_ENABLED = "APPLICATION/VND.MS-POWERPOINT.PRESENTATION.MACROENABLED.12";

        public static final String POWER_POINT_OPEN_XML_TEMPLATE = "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.PRESENTATIONML.TEMPLATE";

        public static final String POWER_POINT_OPEN_XML_MACRO_ENABLED_TEMPLATE = "APPLICATION/VND.MS-POWERPOINT.TEMPLATE";

        public static final String POWER_POINT_OPEN_XML_SLIDE_SHOW = "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.PRESENTATIONML.SLIDESHOW";

        public static final String POWER_POINT_OPEN_XML_SLIDE_SHOW_MACRO_ENABLED = "APPLICATION/VND.MS-POWERPOINT.SLIDESHOW.MACROENABLED.12";

        /**
         * OpenDocument text, text template, spreadsheet and presentation each get their own
         * string.
         */
        public static final String OPEN_DOCUMENT_TEXT = "APPLICATION/VND.OASIS.OPENDOCUMENT.TEXT";

        public static final String OPEN_DOCUMENT_TEXT_TEMPLATE = "APPLICATION/VND.OASIS.OPENDOCUMENT.TEXT-TEMPLATE";

        public static final String OPEN_DOCUMENT_SPREADSHEET = "APPLICATION/VND.OASIS.OPENDOCUMENT.SPREADSHEET";

        public static final String OPEN_DOCUMENT_PRESENTATION = "APPLICATION/VND.OASIS.OPENDOCUMENT.PRESENTATION";

        /**
         * Outlook message, personal storage and offline storage files are three distinct strings.
         */
        public static final String OUTLOOK_MESSAGE = "APPLICATION/VND.MS-OUTLOOK";

        public static final String WEB_ARCHIVE = "APPLICATION/X-MIMEARCHIVE";

        public static final String PERSONAL_STORAGE_FILE = "APPLICATION/VND.MS-OUTLOOK-PST";

        public static final String OFFLINE_STORAGE_FOLDERS = "APPLICATION/VND.MS-OUTLOOK-OST";

        public static final String ZIP = "APPLICATION/ZIP";

        public static final String EPUB = "APPLICATION/EPUB+ZIP";

        public static final String FICTION_BOOK = "APPLICATION/X-FICTIONBOOK+XML";

        public static final String CHM = "APPLICATION/VND.MS-HTMLHELP";

        /**
         * Placed under Application, while WMF sits under Windows.
         */
        public static final String EMF = "APPLICATION/EMF";
    }

    /**
     * Describes media types names for Text documents.
     */
    public static class Text
    {
        /**
         * Plain-text family, from delimited data through markup to Markdown.
         */
        public static final String CSV = "TEXT/CSV";

        public static final String TAB_SEPARATED_VALUES = "TEXT/TAB-SEPARATED-VALUES";

        public static final String HTML = "TEXT/HTML";

        public static final String XML = "TEXT/XML";

        public static final String PLAIN = "TEXT/PLAIN";

        public static final String MARKDOWN = "TEXT/MARKDOWN";
    }
}
