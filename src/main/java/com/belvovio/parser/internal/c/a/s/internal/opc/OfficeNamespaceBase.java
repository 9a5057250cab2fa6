/*
 * Shares one prefix-to-URI table of PowerPoint and drawing extension namespaces among every part
 * type that extends this class. The static block fills it once at class load, and getNamespaces
 * hands out that same instance each time, so anything added to it is seen by all subclasses.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;

/**
 * Provides the list of MS Office specific namespaces used by some parts.
 */ 
public abstract class OfficeNamespaceBase extends NamespacePartType {
    private static final SortedList<String, String> namespaces;

    @Override
    public SortedList<String, String> getNamespaces() {
        return namespaces;
    }

    static {
        namespaces = new SortedList<String, String>();

        // Five prefixes are registered here; VmlDrawingPart reports its own table by overriding
        // getNamespaces rather than adding to this one.
        namespaces.addItem("p14",
                      "http://schemas.microsoft.com/office/powerpoint/2010/main");
        namespaces.addItem("p15",
                      "http://schemas.microsoft.com/office/powerpoint/2012/main");
        namespaces.addItem("p159",
                      "http://schemas.microsoft.com/office/powerpoint/2015/09/main");
        namespaces.addItem("a14",
                      "http://schemas.microsoft.com/office/drawing/2010/main");
        namespaces.addItem("p188",
                      "http://schemas.microsoft.com/office/powerpoint/2018/8/main");
    }
}
