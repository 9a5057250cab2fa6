/*
 * Bundles the document, settings, result holder, optional parse state and warning callback used
 * during a parse, and passes warnings to NumberListParser with the value 10.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ParseState;
import java.util.HashMap;

final class ParseContext {

    /**
     * Created empty and reachable from the package; nothing in this class fills it.
     */
    HashMap<Integer, Integer> pageMap = new HashMap<>();
    DocumentBase document;
    ParseSettings settings;
    ParseResultHolder resultHolder;

    private IWarningCallback warningCallback;

    ParseState parseState;

    /**
     * This constructor leaves parseState null, so readers of that field must allow for it.
     */
    ParseContext(DocumentBase document, ParseSettings settings, ParseResultHolder resultHolder, IWarningCallback warningCallback) {
        this.document = document;
        this.settings = settings;
        this.resultHolder = resultHolder;
        this.warningCallback = warningCallback;
    }

    ParseContext(DocumentBase document, ParseSettings settings, ParseResultHolder resultHolder, ParseState parseState, IWarningCallback warningCallback) {
        this.document = document;
        this.settings = settings;
        this.resultHolder = resultHolder;
        this.parseState = parseState;
        this.warningCallback = warningCallback;
    }

    final void warnFormatted(String warning) {
        // An empty argument array means the warning text has nothing substituted into it.
        NumberListParser.reportFormattedWarning(this.warningCallback, 10, warning, new Object[0]);
    }

    final void warn(String warning) {
        NumberListParser.reportWarning(this.warningCallback, 10, warning);
    }

}
