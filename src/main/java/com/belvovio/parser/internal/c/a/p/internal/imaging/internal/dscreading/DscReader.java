package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dscreading;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textio.DoubleItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.Enumerable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Callback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;

/**
 * DSC reader.
 */
public class DscReader {

    private final DoubleItem reader;

    /**
     * Initializes a new instance of the DscReader class.
     *
     * @param postScript The post script.
     */
    public DscReader(String postScript) {
        if (StringUtils.isNullOrEmpty(postScript)) {
            throw new ArgumentException("postScript");
        }

        reader = new DoubleItem(postScript);
    }

    /**
     * Reads until comment.
     *
     * @param comment The comment.
     * @return Document section.
     */
    public final String readUntil(final String comment) {
        if (StringUtils.isNullOrEmpty(comment)) {
            throw new ArgumentException("comment");
        }

        final StringAccumulator accumulator = new StringAccumulator();
        forEachLineUntil(comment, new Callback<String>() {
            @Override
            public void accept(String line) {
                accumulator.append(line);
            }
        });

        return StringUtils.trim(accumulator.toString());
    }

    /**
     * Reads between comments.
     */
    public final String readBetween(String first, String second) {
        if (StringUtils.isNullOrEmpty(first)) {
            throw new ArgumentException("first");
        }
        if (StringUtils.isNullOrEmpty(second)) {
            throw new ArgumentException("second");
        }

        readUntil(first);
        return readUntil(second);
    }

    /**
     * Tests whether any line of the document is the given comment.
     *
     * @param comment The comment.
     * @return 'True' if that comment exists, otherwise 'false'.
     */
    public final boolean containsComment(final String comment) {
        if (StringUtils.isNullOrEmpty(comment)) {
            throw new ArgumentException("comment");
        }

        return Enumerable.any(reader.getLines(), new Functions.Func1<String, Boolean>() {
            @Override
            public Boolean invoke(String line) {
                return DscComments.isComment(line, comment);
            }
        });
    }

    /**
     * Opens this instance by skipping the first line.
     */
    public final void open() {
        reader.readLine();
    }

    /**
     * Performs the specified action on each line until comment.
     *
     * @param comment The comment.
     * @param action The action.
     */
    private void forEachLineUntil(String comment, Callback<String> action) {
        for (; reader.hasMoreLines(); ) {
            String line = reader.readLine();
            if (DscComments.isComment(line, comment)) {
                break;
            }

            action.accept(line);
        }
    }
}
