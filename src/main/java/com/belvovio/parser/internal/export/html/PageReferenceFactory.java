/*
 * Builds a PageReference under the given key and adds the page's node id to its node ids; build
 * returns the same object for the NodeFactory interface.
 */
package com.belvovio.parser.internal.export.html;

import com.belvovio.parser.internal.export.html.internal.identity.ItemKey;
import com.belvovio.parser.internal.export.html.internal.linq.PageReference;

class PageReferenceFactory implements NodeFactory {
    private final Page page;
    private final ItemKey key;
    private final FontStreamReader converterFactory;

    public PageReferenceFactory(Page page, ItemKey key, FontStreamReader converterFactory) {
        this.page = page;
        this.key = key;
        this.converterFactory = converterFactory;
    }

    public PageReference createReference() {
        PageReference reference = new PageReference(key);
        reference.getNodeIds().addItem(page.getNodeId());
        return reference;
    }

    @Override
    public Object build() {
        return createReference();
    }
}
