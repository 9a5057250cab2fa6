/*
 * Holds a part's name, path and content type behind plain getters and setters, plus a list of
 * child strings that the class creates and hands out directly.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;

class PartInfo {
    private String name;
    private String path;
    private String contentType;
    /**
     * Created empty with the object and never replaced, so callers add to the list that
     * getChildren returns.
     */
    private List<String> children = new List<>();

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final String getContentType() {
        return this.contentType;
    }

    public final void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public final List<String> getChildren() {
        return this.children;
    }
}
