/*
 * Holds a font's glyph list and pair lists, with lookups over them, plus static helpers that
 * narrow a list of collections by italic style, small caps and weight. findByName and findRunPair
 * scan runs and lineRuns linearly and return the first match or null. filterMeasured,
 * filterBlockFlag and selectClosest each build and return a new list and only read their input, so
 * they can be chained, for example italic filter, then small-caps filter, then weight selection.
 * Every loop disposes its iterator in a finally block when it implements IDisposable.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonts;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.fonts4.FillStyle;
import com.belvovio.parser.internal.c.a.s.internal.fonts4.FontFace;
import com.belvovio.parser.internal.c.a.s.internal.fonts4.FontStyle3;
import com.belvovio.parser.internal.c.a.s.internal.fonts4.FontWeight;
import com.belvovio.parser.internal.c.a.s.internal.fonts4.Glyph;
import com.belvovio.parser.internal.c.a.s.internal.fonts4.StyleSheet;

import java.util.Iterator;

public class TextRunCollection {

    // <summary>
    // Gets or sets the text run source.
    // </summary>
    // <value>The text run source.</value>
    private StyleSheet source;

    public final void setSource(StyleSheet value) {
        this.source = value;
    }

    // <summary>
    // Gets or sets the style description.
    // </summary>
    // <value>The style description.</value>
    private FontFace fontStyle;

    public final FontFace getFontStyle() {
        return this.fontStyle;
    }

    public final void setFontStyle(FontFace value) {
        this.fontStyle = value;
    }

    // <summary>
    // Gets or sets the measured text.
    // </summary>
    // <value>The measured text.</value>
    private FontStyle3 layout;

    public final FontStyle3 getLayout() {
        return this.layout;
    }

    public final void setLayout(FontStyle3 value) {
        this.layout = value;
    }

    // <summary>
    // The font runs.
    // </summary>
    public List<Glyph> runs;

    // <summary>
    // The run pairs searched by findRunPair.
    // </summary>
    public List<FillStyle> lineRuns;

    // <summary>
    // Further run pairs.
    // </summary>
    public List<FillStyle> wordRuns;

    // <summary>
    // Initializes a new instance of the <see cref="TextRunCollection"/> class.
    // </summary>
    public TextRunCollection() {
        // The three lists start empty, so the lookups below return null rather than failing until
        // callers fill these public fields directly.
        this.runs
                = new List<Glyph>();
        this.lineRuns
                = new List<FillStyle>();
        this.wordRuns
                = new List<FillStyle>();
    }

    // <summary>
    // Finds the run by name.
    // </summary>
    // <param name="id">The identifier.</param>
    // <returns>TextCharacterRun.</returns>
    public final Glyph findByName(String id) {
        // Linear scan in list order; when several glyphs share the same value, the first one added
        // wins.
        Iterator<Glyph> iterator = runs.iterator();
        try {
            while (iterator.hasNext()) {
                Glyph item = iterator.next();
                if (StringHelper.areEqual(item.getUnicode(), id)) {
                    return item;
                }
            }
            return null;
        } finally {
            // Runs on both the early return and the fall-through, releasing the iterator whenever
            // its type is disposable.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    // <summary>
    // Finds the run pair.
    // </summary>
    // <param name="textRun1">The text run1.</param>
    // <param name="textRun2">The text run2.</param>
    // <returns>The matching pair, or null.</returns>
    public final FillStyle findRunPair(Glyph textRun1, Glyph textRun2) {
        // A missing glyph on either side means no pair can match, so null is returned before any
        // scan.
        if (textRun1 == null || textRun2 == null) {
            return null;
        }
        Iterator<FillStyle> iterator = lineRuns.iterator();
        try {
            while (iterator.hasNext()) {
                FillStyle item = iterator.next();
                // Both names must match in order, so a pair stored for (A, B) is not found for (B,
                // A); only lineRuns is searched, never wordRuns.
                if (StringHelper.areEqual(item.getFirstGlyphName(), textRun1.getGlyphName()) && StringHelper.areEqual(item.getSecondGlyphName(), textRun2.getGlyphName())) {
                    return item;
                }
            }
            return null;
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    public static List<TextRunCollection> filterMeasured(List<TextRunCollection> source, boolean italitic) {
        List<TextRunCollection> resp;
        resp = new List<TextRunCollection>();
        // With italic requested, italic collections are kept; without it, non-italic ones are kept
        // and the result may be empty.
        if (italitic) {
            // Search for italic sources only
            Iterator<TextRunCollection> iterator = source.iterator();
            try {
                while (iterator.hasNext()) {
                    TextRunCollection item = iterator.next();
                    if (item.getFontStyle().isItalic()) {
                        resp.addItem(item);
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            if (resp.size()
                    == 0) {
                // Fallback when no italic collection exists: three upright sources and no italic
                // ones yield all three, so the caller still has candidates.
                resp.addRange(source);
            }
        } else {
            // Skip italic sources
            Iterator<TextRunCollection> iterator = source.iterator();
            try {
                while (iterator.hasNext()) {
                    TextRunCollection item = iterator.next();
                    if (!item.getFontStyle().isItalic()) {
                        resp.addItem(item);
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        return resp;
    }

    // <summary>
    // Filters the small caps.
    // </summary>
    // <param name="source">The source.</param>
    // <param name="value">if set to <c>true</c> [value].</param>
    // <returns>List&lt;TextRunCollection&gt;.</returns>
    public static List<TextRunCollection> filterBlockFlag(List<TextRunCollection> source, boolean value) {
        List<TextRunCollection> resp;
        resp = new List<TextRunCollection>();
        // Unlike filterMeasured, neither branch falls back, so asking for small caps from a list
        // without any yields an empty list.
        if (value) {
            Iterator<TextRunCollection> iterator = source.iterator();
            try {
                while (iterator.hasNext()) {
                    TextRunCollection item = iterator.next();
                    if (item.getFontStyle().isSmallCaps()) {
                        resp.addItem(item);
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        } else {
            Iterator<TextRunCollection> iterator = source.iterator();
            try {
                while (iterator.hasNext()) {
                    TextRunCollection item = iterator.next();
                    if (!item.getFontStyle().isSmallCaps()) {
                        resp.addItem(item);
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        return resp;
    }

    public static List<TextRunCollection> selectClosest(List<TextRunCollection> filteredSources, int defaultWeight) {
        List<TextRunCollection> resp;
        resp = new List<TextRunCollection>();
        // The requested weight is normalized the same way as each candidate's weight below, so
        // distances compare like with like.
        defaultWeight = FontWeight.normalize(defaultWeight);
        // Starts at the largest int so the first candidate becomes the initial best.
        int score0 = Integer.MAX_VALUE;
        Iterator<TextRunCollection> iterator = filteredSources.iterator();
        try {
            while (iterator.hasNext()) {
                TextRunCollection item = iterator.next();
                int s;
                // A weight of "all" scores a distance of 50 whatever the request: defaultWeight -
                // (defaultWeight - 50) = 50, e.g. 400 - 350 = 50.
                if ("all".equals(item.getFontStyle().getFontWeight())) {
                    s = defaultWeight - (defaultWeight - 50);
                } else {
                    int weight = FontWeight.normalize(FontWeight.parse(item.getFontStyle().getFontWeight()));
                    s = defaultWeight - weight;
                }
                // Distance is the absolute difference, while s keeps its sign for the tie ordering
                // below; request 400 and candidate 700 give s = -300 and score 300.
                int score = MathHelper.abs(s);
                // A strictly closer candidate discards all earlier ones and starts a fresh list.
                if (score0 > score) {
                    resp = new List<TextRunCollection>();
                    resp.addItem(item);
                    score0 = score;
                } else if (score0 == score) {
                    // Ties with s of 50 or less are appended, ties with s above 50 (candidate
                    // weight more than 50 below the request) go to the front. With request 500,
                    // candidates 400 (s = 100) and 600 (s = -100) tie at 100, and 400 ends up
                    // first in either input order.
                    if (s <= 50) {
                        resp.addItem(item);
                    } else {
                        resp.insertItem(0, item);
                    }
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Holds every candidate tied at the smallest distance, in the order set by the tie rule.
        return resp;
    }
}
