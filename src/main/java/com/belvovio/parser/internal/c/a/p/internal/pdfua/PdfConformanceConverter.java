/*
 * Converts a loaded document down to a target PDF format version and records each step in an HTML
 * log. convert runs first: for the 2.0 target it rejects old encryption settings, then strips
 * CIDSet, CharSet and ProcSet entries from page fonts and resources, sanitizes signatures and
 * drops the UR3 trailer extension. It then hands off to writeLog. writeLog opens nested Compliance
 * and File groups and walks the header version down one minor step at a time, each step delegating
 * to a per-version converter. Finally it rewrites the header and catalog versions. The
 * asyncImageStreams flag that convert sets is the only state that carries over into writeLog.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfua;

import com.belvovio.parser.internal.c.a.p.CryptoAlgorithm;
import com.belvovio.parser.internal.c.a.p.Field;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.PKCS1;
import com.belvovio.parser.internal.c.a.p.PKCS7;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.PdfFormat;
import com.belvovio.parser.internal.c.a.p.PdfFormatConversionOptions;
import com.belvovio.parser.internal.c.a.p.Signature;
import com.belvovio.parser.internal.c.a.p.SignatureField;
import com.belvovio.parser.internal.c.a.p.exceptions.DeprecatedFeatureException;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.CidCharMap;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.GlyphNameSet;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.PdfFontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.SimpleFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type0Font;
import com.belvovio.parser.internal.c.a.p.internal.content.ContentBlock;
import com.belvovio.parser.internal.text.justify.ContentContext;
import com.belvovio.parser.internal.c.a.p.internal.content.ContentScanner;
import com.belvovio.parser.internal.c.a.p.internal.fontcache.FontUsage;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.PdfDocument;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.signature.SignatureReference;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.xml.HtmlWriter;

public class PdfConformanceConverter implements ConformanceHandler {

    /**
     * Copied from the conversion options in convert and passed to every per-step converter in
     * writeLog; a direct writeLog call uses whatever value was last stored, false until convert
     * has run.
     */
    private boolean asyncImageStreams;

    @Override
    public boolean writeLog(HtmlWriter w, PdfFormat format, IDocument doc, boolean validation, int errorAction) {
        // The core document is the object whose header, catalog and page tree are read and
        // rewritten below.
        PdfDocument document = doc.getEngineDoc().getCore().getDocument();

        w.beginGroup("Compliance");
        w.writeEntry("Name", "Log");
        w.writeEntry("Operation", validation ? "Validation" : "Conversion");
        w.writeField("Version", "1.0");
        w.writeField("Copyright", "Copyright (c) 2001-2023 Sample Vendor Inc. All Rights Reserved.");
        w.writeField("Date", DateTime.getNow().toString());

        // The File group stays open through every Conversion group, so those groups nest inside
        // it; both outer groups are closed only after the loop.
        w.beginGroup("File");
        w.writeEntry("Version", DoubleParser.format(document.getHeader().getVersion(), "0.0"));
        w.writeEntry("Name", getDocumentName(doc));
        w.writeEntry("Pages", document.getPageTree().getCount().toString());

        double version = GeometryHelper.getVersion(format);
        // Versions are handled as tenths; step down one minor version per pass.
        for (double v = Convert.toInt32(Double.valueOf(document.getHeader().getVersion() * 10.0)); v > version; v--) {
            w.beginGroup("Conversion");
            w.writeEntry("From", DoubleParser.format(v / 10.0, "0.0"));
            w.writeEntry("To", DoubleParser.format((v - 1) / 10.0, "0.0"));

            // Each pass builds a converter for version v and logs under it, so a 1.7 header with a
            // 1.4 target produces three passes: 17→16, 16→15 and 15→14.
            PdfFormat f = GeometryHelper.fromVersion((int) v);
            BuildNoteIcon converter = PdfObjectFactory.createPdfVersionStructure(f);
            converter.setAsyncImageStreams(asyncImageStreams);
            converter.writeLog(w, f, doc, validation, errorAction);

            w.endGroup();
        }
        // This runs whether or not the loop ran. A header already at or below the target is still
        // overwritten with the target version.
        document.getHeader().setVersion(version / 10.0);
        // Formatting with the invariant culture keeps the decimal separator a dot in the catalog
        // name, whatever the default locale is.
        document.getCatalog().setVersion(new PdfName(DoubleParser.format(document.getHeader().getVersion(), "0.0", Culture.getInvariantCulture().getNumberFormat())));
        if (document.getCatalog().getDictionary().containsKey("Extensions")) {
            document.getCatalog().getDictionary().remove("Extensions");
        }

        w.endGroup();
        w.endGroup();
        // The writer is closed here, so the caller cannot write more to it after this returns.
        w.close();
        return true;
    }

    @Override
    public boolean convert(PdfFormatConversionOptions options) {
        // This must be stored before writeLog runs, because writeLog reads the field for each
        // per-version converter.
        asyncImageStreams = options.isAsyncImageStreamsConversionMode();

        if (options.getFormat() == PdfFormat.v_2_0) {
            // Encryption is checked before any page or signature is touched, so a rejected
            // document throws before it is changed.
            validateEncryption(InternalHelper.getDocument(options));

            for (Page page : InternalHelper.getDocument(options).getPages()) {
                sanitizePage(page);
            }
            sanitizeSignatures(InternalHelper.getDocument(options));
            removeUr3Extension(InternalHelper.getDocument(options));
        }

        // writeLog always returns true, so this method returns true unless one of the steps above
        // throws.
        return writeLog(InternalHelper.getLogWriter(options), options.getFormat(), InternalHelper.getSourceDocument(options), InternalHelper.isValidationMode(options), options.getErrorAction());
    }

    private void sanitizePage(Page page) {
        ContentScanner scanner = new ContentScanner(page, page.getResources(), page.getContents());

        // Each block's contexts carry the font and resource dictionaries in effect for that part
        // of the content stream.
        for (ContentBlock block : scanner.scan(StringHelper.DEFAULT_VALUE, false)) {
            for (int j = 0; j < block.getContexts().length; j++) {
                ContentContext context = block.getContexts()[j];
                FontObject font = context.getFontEntry().getFontObject();

                // The three casts are independent checks, so one font object matching more than
                // one type is cleaned under each match.
                Type0Font type0Font = TypeHelper.tryCast(font, Type0Font.class);
                if (type0Font != null && type0Font.getFontDescriptor() != null) {
                    PdfFontDescriptor descriptor = TypeHelper.tryCast(type0Font.getFontDescriptor(), PdfFontDescriptor.class);
                    if (descriptor != null && descriptor.getDictionary().containsKey("CIDSet")) {
                        // The entry is removed from the raw dictionary and the descriptor's CID
                        // set is cleared. This keeps the written dictionary and the in-memory
                        // descriptor in step.
                        descriptor.getDictionary().remove("CIDSet");
                        type0Font.getFontDescriptor().setCidSet((CidCharMap) null);
                    }
                }

                FontUsage fontUsage = TypeHelper.tryCast(font, FontUsage.class);
                if (fontUsage != null && fontUsage.getFont().getFontDescriptor() != null) {
                    PdfFontDescriptor descriptor = TypeHelper.tryCast(fontUsage.getFont().getFontDescriptor(), PdfFontDescriptor.class);
                    if (descriptor != null && descriptor.getDictionary().containsKey("CIDSet")) {
                        descriptor.getDictionary().remove("CIDSet");
                        fontUsage.getFont().getFontDescriptor().setCidSet((CidCharMap) null);
                    }
                }

                SimpleFont simpleFont = TypeHelper.tryCast(font, SimpleFont.class);
                if (simpleFont != null && simpleFont.getFontDescriptor() != null) {
                    PdfFontDescriptor descriptor = TypeHelper.tryCast(simpleFont.getFontDescriptor(), PdfFontDescriptor.class);
                    if (descriptor != null && descriptor.getDictionary().containsKey("CharSet")) {
                        descriptor.getDictionary().remove("CharSet");
                        simpleFont.getFontDescriptor().setCharSet((GlyphNameSet) null);
                    }
                }

                if (context.getResources().containsKey("ProcSet")) {
                    context.getResources().remove("ProcSet");
                }
            }

            // This check sits inside the block loop, so it runs once per block, and only the first
            // run finds the key. A page whose scan yields no blocks keeps its page-level ProcSet.
            if (InternalHelper.getResourceDictionary(page.getResources()).containsKey("ProcSet")) {
                InternalHelper.getResourceDictionary(page.getResources()).remove("ProcSet");
            }
        }
    }

    private void sanitizeSignatures(IDocument document) {
        // The form is cast through a raw Iterable so its items can be treated as Field values.
        for (Field field : (Iterable<Field>) (Iterable) document.getForm()) {
            SignatureField signatureField = TypeHelper.tryCast(field, SignatureField.class);
            if (signatureField != null && signatureField.getSignature() != null) {
                Signature signature = signatureField.getSignature();
                // PKCS1 and PKCS7 signatures are sanitized here. Every non-null signature, of any
                // type, still goes on to the UR3 check, so a PKCS signature with a UR3 reference
                // is sanitized more than once.
                if (TypeHelper.isInstance(signature, PKCS1.class) || TypeHelper.isInstance(signature, PKCS7.class)) {
                    InternalHelper.sanitize(signature);
                }
                sanitizeSignature(signature);
            }
        }
    }

    private void sanitizeSignature(Signature signature) {
        if (signature.getSignatureReferences() != null) {
            for (SignatureReference reference : signature.getSignatureReferences()) {
                // The sanitize call runs once for each reference whose transform method is UR3, so
                // two such references mean two calls.
                if ("UR3".equals(reference.getTransformMethod().toString())) {
                    InternalHelper.sanitize(signature);
                }
            }
        }
    }

    private void removeUr3Extension(IDocument document) {
        // A trailer with no extensions map is left as it is.
        if (document.getEngineDoc().getTrailer().getExtensions() != null) {
            if (document.getEngineDoc().getTrailer().getExtensions().containsKey("UR3")) {
                document.getEngineDoc().getTrailer().getExtensions().remove("UR3");
            }
        }
    }

    private void validateEncryption(IDocument document) {
        if (!document.isEncrypted()) {
            return;
        }
        // A missing V or R key skips its check. V=4 fails because 4 < 5. R must be exactly 6, so
        // R=5 fails.
        if (document.getEngineDoc().getTrailer().getEncryptDictionary().containsKey("V")) {
            if (TypeHelper.tryCast(document.getEngineDoc().getTrailer().getEncryptDictionary().get("V"), PdfReal.class).intValue() < 5) {
                throw new DeprecatedFeatureException("The value of V should be 5 in PDF 2.0. Use encrypt manually, with usePdf20 as true. Then try to convert again.");
            }
        }
        if (document.getEngineDoc().getTrailer().getEncryptDictionary().containsKey("R")) {
            if (TypeHelper.tryCast(document.getEngineDoc().getTrailer().getEncryptDictionary().get("R"), PdfReal.class).intValue() != 6) {
                throw new DeprecatedFeatureException("The value of R should be 6 in PDF 2.0. Use encrypt manually, with usePdf20 as true. Then try to convert again.");
            }
        }
        CryptoAlgorithm encryptionAlgorithm = document.getEngineDoc().getTrailer().getCryptFilter().getAlgorithm();
        // Only the two RC4 key sizes reach the throw below; any other algorithm returns normally.
        if (encryptionAlgorithm != CryptoAlgorithm.RC4x40 && encryptionAlgorithm != CryptoAlgorithm.RC4x128) {
            return;
        }
        throw new DeprecatedFeatureException("Algorithm RC4 is deprecated in PDF 2.0. Use encrypt manually, with CryptoAlgorithm as AES. Then try to convert again.");
    }

    private String getDocumentName(IDocument document) {
        // A null or empty file name yields the default value. Otherwise only the file-name part of
        // the stored path goes into the log.
        return StringHelper.isNullOrEmpty(document.getFileName()) ? StringHelper.DEFAULT_VALUE : PathHelper.getFileName(document.getFileName());
    }

}
