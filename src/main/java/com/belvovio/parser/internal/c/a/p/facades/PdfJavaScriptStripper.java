/*
 * Removes JavaScript from a PDF and reports whether any was found. The document is loaded from a
 * stream, and each registered object reference of type 0 is resolved to a dictionary. Each "JS"
 * entry found in that dictionary or its nested dictionaries is replaced by an empty stream. The
 * catalog's Names dictionary also loses its JavaScript entry, and then the document is saved to
 * the output. The file overload only opens the two files, delegates to the stream overload, and
 * closes both files afterwards.
 */
package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.objects.PdfDictionaryBase;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfIndirectObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfNull;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.utils.CastHelper;
import com.belvovio.parser.internal.c.a.p.internal.xref.PdfObjectReference;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class PdfJavaScriptStripper {
    /**
     * Logs at INFO the missing-file error and any failure while closing the files.
     */
    private static final Logger logger = LoggerFactory.getLogger(PdfJavaScriptStripper.class.getName());

    /**
     * A missing input file is logged and rethrown as a RuntimeException, before the output file is
     * opened. If the output cannot be opened, the already opened input is still closed in finally.
     */
    public boolean strip(String inputFile, String outputFile) {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(inputFile);
            out = new FileOutputStream(outputFile);
            // The stream overload's result is returned, and the finally block still closes both
            // files. Close failures are only logged, so they never replace the returned value.
            return this.strip(in, out);
        } catch (FileNotFoundException e) {
            logger.log(Level.INFO,"Exception occur",e);
            throw new RuntimeException(e.getMessage(),e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                logger.log(Level.INFO,"Exception occur",e);
            }

            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                logger.log(Level.INFO,"Exception occur",e);
            }

        }
    }

    /**
     * The caller keeps ownership of both streams, which are not closed here. The document is
     * disposed in finally even when loading succeeded but stripping or saving throws.
     */
    public boolean strip(InputStream inStream, OutputStream outStream) {
        boolean hasJavaScript = false;

        IDocument document = new Document(inStream);

        try {
            Iterator iterator = document.getEngineDoc().getCatalog().getRegistrar().getEntries().iterator();

            PdfObjectReference reference;
            while (iterator.hasNext()) {
                reference = (PdfObjectReference) iterator.next();
                // Only references whose type is 0 are resolved. All other entries are skipped.
                if (reference.getType() == 0) {
                    PdfObject object = document.getEngineDoc().getCatalog().getRegistrar()
                            .getObject(reference.getObjectId(), reference.getGeneration());
                    // Objects that do not resolve, or that are not dictionaries, are skipped
                    // without changing the result.
                    if (object != null) {
                        PdfDictionary2 dictionary = object.toDictionary();
                        if (dictionary != null) {
                            // The result is combined with OR, so once one dictionary reports
                            // JavaScript the result stays true.
                            hasJavaScript |= this.stripJavaScriptFrom(dictionary);
                        }
                    }
                }
            }

            PdfDictionary2 catalog = document.getEngineDoc().getCatalog()
                    .toDictionary();
            PdfDictionary2 names;
            // Only the JavaScript key is removed from Names. Its other entries are left as they
            // are.
            if (catalog.containsKey("Names")) {
                names = catalog.get("Names").toDictionary();
                if (names != null && names.containsKey("JavaScript")) {
                    names.remove("JavaScript");
                    hasJavaScript = true;
                }
            }

            // The document is saved whether or not anything was removed, so the output receives a
            // copy either way.
            document.save(outStream);
        } finally {
            if (document != null) {
                document.dispose();
            }

        }

        return hasJavaScript;
    }

    /**
     * Returns true if this dictionary, or any dictionary reached below it, had a "JS" key. The
     * walk follows every dictionary-valued entry except Parent, so it goes down into child
     * dictionaries and never climbs back to an ancestor.
     */
    private boolean stripJavaScriptFrom(PdfDictionary2 dictionary) {
        boolean hasJavaScript = false;
        PdfObject2 js;
        PdfObject pdfObject;
        if (dictionary.containsKey("JS")) {
            js = dictionary.get("JS");
            if (js.getIndirectObject() != null) {
                // overwrite the referenced script object with a null object
                pdfObject = CastHelper.castTo(js.getIndirectObject(), PdfObject.class);
                new PdfIndirectObject(pdfObject, js.getIndirectObject().getObjectNumber(), 0, new PdfNull());
            }

            // replace the script with an empty stream
            dictionary.put("JS", new PdfStreamObject(CastHelper.castTo(dictionary, PdfDictionaryBase.class), StringHelper.EMPTY));
            // The flag is set for any "JS" key present, even if its script was already empty.
            hasJavaScript = true;
        }

        Iterator iterator = dictionary.getKeys().iterator();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            js = dictionary.get(key);
            // The "JS" value was replaced before this loop runs. The loop recurses only into
            // values that report themselves as dictionaries.
            if (js.isDictionary() && !StringHelper.areEqual(key, "Parent")) {
                hasJavaScript |= this.stripJavaScriptFrom(js.toDictionary());
            }
        }

        return hasJavaScript;
    }
}
