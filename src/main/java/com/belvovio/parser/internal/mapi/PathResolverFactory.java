/*
 * Chooses a PropertyWriter for a dotted path string through one shared instance. A path that
 * PropertyTagParser.parseTag accepts goes straight to a MapiBinaryPropertyWriter for the parsed
 * tag. Otherwise the first dot-separated segment picks the writer by its third character and a
 * full comparison. Anything that does not match falls back to DefaultPropertyWriter.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.LongParser;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class PathResolverFactory {
    private static final PathResolverFactory INSTANCE = new PathResolverFactory();
    private final char[] separator = {'.'};

    protected PathResolverFactory() {
    }

    public static PathResolverFactory getInstance() {
        return INSTANCE;
    }

    public PropertyWriter createGeneric() {
        return new GenericPropertyWriter();
    }

    public PropertyWriter createRoot() {
        return new RootPropertyWriter();
    }

    public PropertyWriter createDirectory() {
        return new DirectoryPropertyWriter();
    }

    public PropertyWriter createFile() {
        return new FilePropertyWriter();
    }

    public PropertyWriter create(String path) {
        ArgumentGuard.checkNotNull(path, StringDecoder.decode(new byte[]{}));
        String[] parts = StringHelper.split(path, separator);

        final long id = PropertyTagParser.parseTag(path);
        if (id == -1) {
            // A path with fewer than two segments, or a first segment of three characters or
            // fewer, gets the default writer; for example "ab.x" stops here. The length check also
            // keeps charAt(2) below in range.
            if (parts.length <= 1) {
                return new DefaultPropertyWriter();
            }

            if ((parts[0] == null) || (parts[0].length() <= 3)) {
                return new DefaultPropertyWriter();
            }

            // Both letter cases reach the same branch. StringHelper.compare on the whole first
            // segment must then return 0, otherwise the break leads to the default writer.
            switch (parts[0].charAt(2)) {
                case 's':
                case 'S': {
                    if (StringHelper.compare(parts[0], StringDecoder.decode(new byte[]{}), (short) 5) == 0) {
                        try {
                            // Drops the first two characters of the second segment and keeps at
                            // most eight of the rest.
                            String s = StringHelper.substring(parts[1], 2);
                            if (s.length() > 8) {
                                s = StringHelper.substring(s, 0, 8);
                            }

                            // Hexadecimal number style
                            long l = LongParser.parse(s, 515);
                            // The mask 29 keeps bits 0, 2, 3 and 4 and requires bits 0, 2 and 3
                            // set with bit 4 clear, ignoring bit 1. So 13 and 15 give
                            // MapiPropertyWriter, while 12 or 29 fall through to
                            // MapiBinaryPropertyWriter.
                            if ((l & 29) == 13) {
                                return new MapiPropertyWriter(l);
                            }

                            return new MapiBinaryPropertyWriter(l);
                        } catch (RuntimeException e) {
                            return new DefaultPropertyWriter();
                        }
                    }

                    break;
                }
                case 'R':
                case 'r': {
                    if (StringHelper.compare(parts[0], StringDecoder.decode(new byte[]{}), (short) 5) == 0) {
                        return createRoot();
                    }

                    break;
                }
                case 'A':
                case 'a': {
                    if (StringHelper.compare(parts[0], StringDecoder.decode(new byte[]{}), (short) 5) == 0) {
                        return createDirectory();
                    }

                    break;
                }
                case 'N':
                case 'n': {
                    if (StringHelper.compare(parts[0], StringDecoder.decode(new byte[]{}), (short) 5) == 0) {
                        return createFile();
                    }

                    break;
                }
                case 'P':
                case 'p': {
                    if (StringHelper.compare(parts[0], StringDecoder.decode(new byte[]{}), (short) 5) == 0) {
                        return createGeneric();
                    }

                    break;
                }
            }

            return new DefaultPropertyWriter();
        }

        return new MapiBinaryPropertyWriter(id);
    }
}
