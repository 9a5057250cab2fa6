/*
 * Event arguments carrying the view taken out of an AlternateViewCollection; its removal paths
 * create them, and handlers read the view through getAlternateView.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.m;

public class AlternateViewRemovedEventArgs extends m {
    private final AlternateView alternateView;

    public AlternateViewRemovedEventArgs(AlternateView av) {
        super();
        this.alternateView = av;
    }

    public final AlternateView getAlternateView() {
        return this.alternateView;
    }
}
