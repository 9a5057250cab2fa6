package com.belvovio.parser.internal.c.a.p.internal.fontcache;

import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;

import java.util.Iterator;

/**
 * Scans XObject resources recursively across all pages, passing each nested resource dictionary to a callback.
 */
public class XObjectScanner implements buildSpeechIcon {

    /**
     * Maximum recursion depth for nested XObject scanning.
     */
    private static final int MAX_DEPTH = 32;

    /**
     * Reference to the parent document.
     */
    private IDocument document;

    /**
     * Creates a new XObjectScanner for the specified document.
     */
    public XObjectScanner(IDocument document) {
        this.document = document;
    }

    /** {@inheritDoc} */
    @Override
    public void scan(ResourceCallback fontCallback) {
        // Page numbers are 1-based, so the loop runs from 1 through the page tree count inclusive;
        // a document with zero pages visits nothing.
        int pageNum = document.getEngineDoc().getObjects().getPageTree().getCount();
        for (int i = 1; i < pageNum + 1; i++) {
            // Each page gets a fresh visited list, so an XObject shared by several pages is
            // reported once per page rather than once per document.
            XObjectScanner.scanResourcesDepth(document.getEngineDoc().getObjects()
                    .getPage(i).getPageObject().getResources(),
                    new GenericList<Integer>(), 0, fontCallback, i, MAX_DEPTH);
        }
    }

    /**
     * Recursively scans a resource dictionary for nested XObject resources.
     *
     * @param resources     The resource dictionary to scan.
     * @param visitedStreams List of already visited stream object numbers to prevent cycles.
     * @param streamDictNumber Object number of the parent stream.
     * @param fontCallback  The callback invoked with each nested resource dictionary.
     * @param pageNum       The page number being processed.
     */
    public static void scanResources(PdfDictionary2 resources,
                                     GenericList<Integer> visitedStreams,
                                     int streamDictNumber, ResourceCallback fontCallback,
                                     int pageNum) {
        scanResourcesDepth(resources, visitedStreams, streamDictNumber, fontCallback, pageNum, MAX_DEPTH);
    }

    /**
     * Recursively scans a resource dictionary for nested XObject resources with a depth limit.
     *
     * @param resources     The resource dictionary to scan.
     * @param visitedStreams List of already visited stream object numbers to prevent cycles.
     * @param streamDictNumber Object number of the parent stream.
     * @param fontCallback  The callback invoked with each nested resource dictionary.
     * @param pageNum       The page number being processed.
     * @param depth         Remaining recursion depth.
     */
    private static void scanResourcesDepth(PdfDictionary2 resources,
                                           GenericList<Integer> visitedStreams,
                                           int streamDictNumber, ResourceCallback fontCallback,
                                           int pageNum, int depth) {
        if (resources == null) {
            return;
        }
        if (!resources.containsKey("XObject")) {
            return;
        }
        PdfDictionary2 xobjects = resources.get("XObject").asDictionary();
        if (xobjects == null) {
            return;
        }
        Iterator<String> keys = xobjects.getKeys().iterator();
        while (true) {
            if (!keys.hasNext()) {
                return;
            }
            String key = keys.next();
            try {
                PdfStream stream = xobjects.get(key).asStream();
                if (stream == null) {
                    continue;
                }
                if (!stream.containsKey("Resources")) {
                    continue;
                }
                int objNum = stream.getDictionary().getObjectNumber();
                // Skipping both already visited streams and the immediate parent stream stops
                // self-referencing or cyclic form XObjects from recursing forever.
                if (visitedStreams.containsItem(Integer.valueOf(objNum)) || streamDictNumber == objNum) {
                    continue;
                }
                PdfDictionary2 streamResources = stream.get("Resources").asDictionary();
                if (streamResources == null) {
                    continue;
                }
                // Recursion stops once the remaining depth reaches zero, but the current level's
                // resources are still passed to the callback below.
                if (streamResources.containsKey("XObject") && depth > 0) {
                    // Nested resources are visited before their parent, so the callback sees the
                    // deepest dictionaries first.
                    scanResourcesDepth(streamResources, visitedStreams, objNum, fontCallback, pageNum, depth - 1);
                }
                fontCallback.visit(streamResources, pageNum);
                // The stream is only marked visited after a successful visit; if the callback
                // throws, the catch skips this line and a later sighting of the same stream is
                // tried again.
                visitedStreams.addItem(Integer.valueOf(objNum));
            } catch (RuntimeException e) {
                // ignore invalid XObject
            }
        }
    }
}
