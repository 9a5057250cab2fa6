/*
 * Holds the output folder text, an enabled flag and a list of names that ApsWriter reads when
 * preparing the output folder.
 */
package com.belvovio.parser.internal.c.a.p.internal.apsserializer;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class NodeAttributes {

    private String text;
    private boolean enabled;

    private List<String> names;

    public NodeAttributes() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * An empty call leaves the list as it is; the first non-empty call copies the arguments as
     * given, repeats included, while later calls add only names not already present.
     */
    public void addNames(String... names) {
        if (names.length == 0) {
            return;
        }

        if (this.names == null) {
            this.names = new LinkedList<String>(Arrays.asList(names));
        } else {
            for (String name : names) {
                if (!this.names.contains(name)) {
                    this.names.add(name);
                }
            }
        }
    }

    List<String> getNames() {
        return names;
    }

    /**
     * Empties but keeps the list, so getNames returns an empty list rather than null after a
     * clear.
     */
    public void clearNames() {
        if (names != null) {
            names.clear();
        }
    }

}
