/*
 * Detects PDF content in two stages: the first four bytes must equal %PDF, and then the stream is
 * opened as a document and closed again. A successful open or the j exception yields
 * APPLICATION/PDF. A short read, a wrong signature, the k exception or any other runtime exception
 * yields null, while the m exception is rethrown as BelvoVioParserException. Extension matching
 * accepts only the upper-case ".PDF".
 */
package com.belvovio.parser.legacy;

import java.io.InputStream;

public final class PdfMediaTypeDetector extends MediaTypeDetector {
    @Override
    String detectByContent(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, LoadOptions loadOptions) {
        try {
            byte[] buffer = new byte[4];
            // A stream shorter than four bytes, for example a 3-byte one, fails here before the
            // signature compare.
            if (stream.read(buffer, 0, buffer.length) != buffer.length || !hasPdfSignature(buffer)) {
                return null;
            }

            // Open the document to check that it can be loaded
            new com.belvovio.parser.internal.c.a.pd.L(PdfStreamOpener.open(stream)).close();
            return "APPLICATION/PDF";
        } catch (com.belvovio.parser.internal.c.a.pd.exceptions.j ex) {
            return "APPLICATION/PDF";
        } catch (com.belvovio.parser.internal.c.a.pd.exceptions.k ex) {
        } catch (com.belvovio.parser.internal.c.a.pd.exceptions.m ex) {
            throw new BelvoVioParserException(ex.getMessage());
        } catch (RuntimeException ex) {
        }

        return null;
    }

    @Override
    protected String detectByContent(InputStream stream, LoadOptions loadOptions) {
        return detectByContent(com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream), loadOptions);
    }

    @Override
    protected String detectByExt(String extension) {
        return ".PDF".equals(extension) ? "APPLICATION/PDF" : null;
    }

    @Override
    protected boolean checkMediaType(String mediaType) {
        return "APPLICATION/PDF".equals(mediaType);
    }

    private boolean hasPdfSignature(byte[] buffer) {
        byte[] sign = new byte[] { '%', 'P', 'D', 'F' };
        if (buffer.length != sign.length) {
            return false;
        }
        for (int i = 0; i < buffer.length; i++) {
            // Both bytes go through the same cast, so they are compared as ints, and the loop
            // returns false at the first mismatch.
            if (com.belvovio.parser.internal.c.a.ms.lang.c.castToInt32(buffer[i], 6) != com.belvovio.parser.internal.c.a.ms.lang.c.castToInt32(sign[i], 6)) {
                return false;
            }
        }

        return true;
    }
}
