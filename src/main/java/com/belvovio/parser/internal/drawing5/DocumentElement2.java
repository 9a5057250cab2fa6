/*
 * A mutable tree node holding three optional strings (name, label, title) and five typed lists:
 * ink paths, child elements of the same type, trace views, chart text fields and part infos. Only
 * the strings have setters, so the lists are filled by changing the instances the getters return.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

class DocumentElement2 {

    private String name;

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    private String label;

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String value) {
        this.label = value;
    }

    private String title;

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String value) {
        this.title = value;
    }
    private List<InkPath> nodes;

    public final List<InkPath> getNodes() {
        return this.nodes;
    }
    private List<DocumentElement2> children;

    public final List<DocumentElement2> getChildren() {
        return this.children;
    }
    private List<TraceView> runs;

    public final List<TraceView> getRuns() {
        return this.runs;
    }
    private List<ChartTextFields> attributes;

    public final List<ChartTextFields> getAttributes() {
        return this.attributes;
    }
    private List<PartInfo> extras;

    public final List<PartInfo> getExtras() {
        return this.extras;
    }

    /**
     * Every list is created here and no setter replaces it, so the getters never return null and
     * callers can add items without null checks; the strings start as null.
     */
    DocumentElement2() {
        this.attributes = new List<ChartTextFields>();
        this.children = new List<DocumentElement2>();
        this.nodes = new List<InkPath>();
        this.runs = new List<TraceView>();
        this.extras = new List<PartInfo>();
    }
}
