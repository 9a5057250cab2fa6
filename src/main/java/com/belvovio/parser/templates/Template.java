package com.belvovio.parser.templates;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A document template: the fields, tables and barcodes to find, in the order they are parsed.
 */
public final class Template implements Iterable<TemplateItem> {
    private final List<TemplateItem> items;
    private final TemplateOptions options;

    /**
     * A template without options, so getOptions returns null.
     */
    public Template(Iterable<TemplateItem> items) {
        this(items, null);
    }

    /**
     * @param options The template options, or null for none (a rectangle tolerance of 0).
     */
    public Template(Iterable<TemplateItem> items, TemplateOptions options) {
        // The items are copied into an unmodifiable list, so later changes to the source do not
        // reach the template. Calling remove on the iterator throws UnsupportedOperationException.
        List<TemplateItem> list = new ArrayList<TemplateItem>();
        for (TemplateItem item : items) {
            list.add(item);
        }
        this.items = Collections.unmodifiableList(list);
        this.options = options;
    }

    public TemplateOptions getOptions() {
        return options;
    }

    @Override
    public Iterator<TemplateItem> iterator() {
        return items.iterator();
    }

    /**
     * Reads a template written by {@link #save(OutputStream)}.
     */
    public static Template load(InputStream stream) {
        return TemplateXmlSerializator.load(stream);
    }

    /**
     * Writes the template as XML.
     */
    public void save(OutputStream stream) {
        TemplateXmlSerializator.save(this, stream);
    }
}
