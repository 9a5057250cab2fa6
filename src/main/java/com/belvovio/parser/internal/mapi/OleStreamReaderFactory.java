/*
 * Chooses which OleStreamReader handles an embedded attachment. createExtractor reads the
 * container's display-name property, trying the second tag only when the first is absent. It
 * dispatches on the name's first letter and compares the name's leading characters with the prefix
 * constants to pick a specialized reader. If nothing matches, a storage with a class identifier
 * gets a DefaultOleStreamReader carrying it, a storage holding a particular entry gets
 * WordDocumentFormatProvider, and any other storage gets a plain DefaultOleStreamReader. The
 * factory itself is created once, lazily, through getInstance.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/**
 * Factory for OleStreamReader instances.
 */
class OleStreamReaderFactory {
    /**
     * Set on the first getInstance call and reused afterwards.
     */
    private static OleStreamReaderFactory instance;

    /**
     * Display name prefix compared in createExtractor.
     */
    public static final String A_PREFIX_NAME = ByteStringDecoder.decode(new byte[] {});

    /**
     * Display name prefix compared in createExtractor.
     */
    public static final String M_PREFIX_FIRST_NAME = ByteStringDecoder.decode(new byte[] {});

    /**
     * Display name prefix compared in createExtractor.
     */
    public static final String M_PREFIX_THIRD_NAME = ByteStringDecoder.decode(new byte[] {});

    /**
     * Display name prefix compared in createExtractor.
     */
    public static final String M_PREFIX_SECOND_NAME = ByteStringDecoder.decode(new byte[] {});

    public static final String EXTRA_NAME = ByteStringDecoder.decode(new byte[] {});

    /**
     * Display name prefix compared in createExtractor.
     */
    public static final String M_PREFIX_FOURTH_NAME = ByteStringDecoder.decode(new byte[] {});

    /**
     * Display name prefix compared in createExtractor.
     */
    public static final String P_PREFIX_THIRD_NAME = ByteStringDecoder.decode(new byte[] {});

    /**
     * Private, so instances come only from getInstance.
     */
    private OleStreamReaderFactory() {

    }

    /**
     * Returns the shared instance of OleStreamReaderFactory.
     */
    public static OleStreamReaderFactory getInstance() {
        // The instance is created on first use, not when the class loads.
        if (instance == null) {
            instance = new OleStreamReaderFactory();
        }
        return instance;
    }

    /**
     * Checks whether the container has the message class property (ANSI or Unicode).
     *
     */
    static boolean hasBodyProperty(MapiPropertyContainer container) {
        // 0x001A001E and 0x001A001F: PR_MESSAGE_CLASS
        return container.getProperties().get_Item(1703966L) != null || container.getProperties().get_Item(1703967L) != null;
    }

    /**
     * Creates an OleStreamReader for the given container.
     *
     */
    final OleStreamReader createExtractor(MapiPropertyContainer container,
                                              StorageEntry entry, StorageEntryCollection entries,
                                              CompoundStorage ole) {
        // 0x3001001E and 0x3001001F: PR_DISPLAY_NAME
        MapiProperty mimeType = container.getProperties().get_Item(805371934L);
        // The second tag is consulted only when the first property is missing.
        if (mimeType == null) {
            mimeType = container.getProperties().get_Item(805371935L);
        }

        if (mimeType != null) {
            String mimeTypeString = mimeType.getString();
            // A null or empty name skips the switch and goes straight to the class-identifier and
            // entry checks.
            if (!StringHelper.isNullOrEmpty(mimeTypeString)) {
                // Paired upper- and lower-case labels handle the first letter; each compareRegion
                // then checks only as many leading characters as the prefix has, so any name
                // starting with the prefix matches.
                switch (mimeTypeString.charAt(0)) {
                    case 'A':
                    case 'a':
                        if (StringHelper.compareRegion(mimeTypeString, 0, OleStreamReaderFactory.A_PREFIX_NAME, 0, OleStreamReaderFactory.A_PREFIX_NAME.length(),
                                true) == 0) {
                            return new APrefixReader();
                        } else {
                            // Breaks out of the switch to the fallback checks instead of falling
                            // through to the M case.
                            break;
                        }

                    case 'M':
                    case 'm':
                        // M prefixes are tried in the fixed order first, second, third, fourth;
                        // the first match wins.
                        if (StringHelper.compareRegion(mimeTypeString, 0, OleStreamReaderFactory.M_PREFIX_FIRST_NAME, 0, OleStreamReaderFactory.M_PREFIX_FIRST_NAME.length(),
                                true) == 0) {
                            return new MPrefixFirstReader();
                        } else {
                            if (StringHelper.compareRegion(mimeTypeString, 0, OleStreamReaderFactory.M_PREFIX_SECOND_NAME, 0, OleStreamReaderFactory.M_PREFIX_SECOND_NAME.length(),
                                    true) == 0) {
                                return new WordDocumentFormatProvider();
                            } else {
                                if (StringHelper.compareRegion(mimeTypeString, 0, OleStreamReaderFactory.M_PREFIX_THIRD_NAME, 0, OleStreamReaderFactory.M_PREFIX_THIRD_NAME.length(),
                                        true) == 0) {
                                    return new MPrefixThirdReader();
                                } else {
                                    if (StringHelper.compareRegion(mimeTypeString, 0, OleStreamReaderFactory.M_PREFIX_FOURTH_NAME, 0, OleStreamReaderFactory.M_PREFIX_FOURTH_NAME.length(),
                                            true) == 0) {
                                        return new MPrefixFourthReader();
                                    } else {
                                        // No M prefix matched; this break keeps control from
                                        // falling into the P case.
                                        break;
                                    }
                                }
                            }
                        }

                    case 'P':
                    case 'p':
                        // The first two P comparisons use names decoded inline rather than the
                        // class constants.
                        if (StringHelper.compareRegion(mimeTypeString, 0, ByteStringDecoder.decode(new byte[] {}), 0,
                                ByteStringDecoder.decode(new byte[] {}).length(), true) == 0) {
                            return new OleNativeReader();
                        } else {
                            if (StringHelper.compareRegion(mimeTypeString, 0, ByteStringDecoder.decode(new byte[] {}), 0,
                                    ByteStringDecoder.decode(new byte[] {}).length(), true) == 0) {
                                return new PPrefixSecondReader();
                            } else {
                                if (StringHelper.compareRegion(mimeTypeString, 0, OleStreamReaderFactory.P_PREFIX_THIRD_NAME, 0, OleStreamReaderFactory.P_PREFIX_THIRD_NAME.length(),
                                        true) == 0) {
                                    return new PPrefixThirdReader();
                                } else {
                                    // No P prefix matched; this break keeps control from falling
                                    // into the default case.
                                    break;
                                }
                            }
                        }

                    // Reached only for first letters other than A, M or P; such names get
                    // EmbeddedMessageReader only when hasBodyProperty finds either message-class
                    // property.
                    default:
                        if (hasBodyProperty(container)) {
                            return new EmbeddedMessageReader();
                        }
                        break;
                }
            }
        }

        // A non-empty storage class identifier is passed on, so the reader's getFormat reports it
        // instead of the unknown format.
        if (Guid.notEquals(ole.getSettings(), Guid.EMPTY)) {
            return new DefaultOleStreamReader(
                    ole.getSettings().copy());
        }

        // Checked only when no prefix matched and the storage has an empty class identifier.
        if (entries.contains("")) {
            return new WordDocumentFormatProvider();
        }

        // Last resort: this reader has no format, so getFormat returns the unknown format.
        return new DefaultOleStreamReader();
    }
}
