package com.aspose.email;

import com.belvovio.parser.internal.core.mail.runtime.helpers.lang.StringHelper;
import com.belvovio.parser.internal.core.mail.runtime.helpers.util.PropertyNameSet;

/**
 * Contains common media content types.
 */
public class MediaTypeNames {

    /**
     * Represents the media type &quot;application&quot; in the media type token
     * namespace.
     */
    public static final class Application {
        /**
         * A PDF file.
         */
        public static final String PDF = StringDecoder.decode(new byte[] {
            });

        /**
         * An RTF file.
         */
        public static final String RTF = StringDecoder.decode(new byte[] {
            });

        /**
         * A SOAP document.
         */
        public static final String SOAP = StringDecoder.decode(new byte[] {
            });

        /**
         * A Zip file.
         */
        public static final String ZIP = StringDecoder.decode(new byte[] {
            });

        /**
         * A binary document.
         */
        public static final String OCTET = StringDecoder.decode(new byte[] {
            });

        /**
         * Prevents a default instance of the  class from being created.
         */
        private Application() {
        }
    }

    /**
     * Represents the media type &quot;image&quot; in the media type token
     * namespace.
     */
    public static final class Image {
        /**
         * A compuserver graphics interchange format (GIF) image.
         */
        public static final String GIF = StringDecoder.decode(new byte[] {
            });

        /**
         * A joint photographic experts group (JPEG) image.
         */
        public static final String JPEG = StringDecoder.decode(new byte[] {
            });

        /**
         * A tagged image file format (TIFF) image.
         */
        public static final String TIFF = StringDecoder.decode(new byte[] {
            });

        /**
         * A png format image.
         */
        public static final String PNG = StringDecoder.decode(new byte[] {
            });

        /**
         * A bmp format image.
         */
        public static final String BMP = StringDecoder.decode(new byte[] {
            });

        /**
         * A wmf format image.
         */
        public static final String WMF = StringDecoder.decode(new byte[] {
            });

        /**
         * Prevents a default instance of the  class from being created.
         */
        private Image() {
        }
    }

    /**
     * Represents the media type &quot;text&quot; in the media type token
     * namespace.
     */
    public static final class Text {

        /**
         * An HTML file.
         */
        public static final String HTML = StringDecoder.decode(new byte[] {
            });

        /**
         * A text file.
         */
        public static final String PLAIN = StringDecoder.decode(new byte[] {
            });

        /**
         * A rich text file.
         */
        public static final String RICH_TEXT = StringDecoder.decode(new byte[] {
            });

        /**
         * An XML file.
         */
        public static final String XML = StringDecoder.decode(new byte[] {
            });

        /**
         * Prevents a default instance of the  class from being created.
         */
        private Text() {
        }
    }

    private static final PropertyNameSet extensionTypes;
    static {
        extensionTypes = new PropertyNameSet(StringDecoder.decode(new byte[] {
            }), StringDecoder.decode(new byte[] {
            }), StringDecoder.decode(new byte[] {
            }), StringDecoder.decode(new byte[] {
            }), StringDecoder.decode(new byte[] {
            }), StringDecoder.decode(new byte[] {
            }), StringDecoder.decode(new byte[] {
            }), StringDecoder.decode(new byte[] {
            }), StringDecoder.decode(new byte[] {
            }), StringDecoder.decode(new byte[] {
            }), StringDecoder.decode(new byte[] {
            }), StringDecoder.decode(new byte[] {
            }), StringDecoder.decode(new byte[] {
            }), StringDecoder.decode(new byte[] {
            }), StringDecoder.decode(new byte[] {
            }), StringDecoder.decode(new byte[] {
            }), StringDecoder.decode(new byte[] {
            }));
    }

    public static String parseName(String fileName) {
        if (StringHelper.isNullOrEmpty(fileName)) {
            return Application.OCTET;
        }
        fileName = StringHelper.trim(fileName);
        String[] names = StringHelper.split(fileName, '.');
        // The part after the last dot is the extension.
        String s = names[names.length - 1];
        switch (extensionTypes.indexOf(StringHelper.toLowerInvariant(s))) {
            case 0:
                return Image.GIF;
            case 1:
                return Image.BMP;
            case 2:
            case 3:
                return Image.JPEG;
            case 4:
                return Image.PNG;
            case 5:
                return Image.TIFF;
            case 6:
                return Image.WMF;
            case 7:
                return Application.PDF;
            case 8:
                return Application.RTF;
            case 9:
                return Application.SOAP;
            case 10:
                return Application.ZIP;
            case 11:
            case 12:
                return Text.HTML;
            case 13:
            case 14:
            case 15:
                return Text.PLAIN;
            case 16:
                return Text.XML;
            default:
                return Application.OCTET;
        }
    }
}
