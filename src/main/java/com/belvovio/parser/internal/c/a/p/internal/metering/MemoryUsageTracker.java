/*
 * Meters document loads, response bodies and rendered output in megabytes, and reports them to
 * UsageCounter as consumption and credits whenever shouldMeter allows it. Creating the singleton
 * registers one hook per call shape in HookRegistry. Each hook returns a disposable, and disposing
 * it runs one of the static actions. Those actions share four lists of weak references, all
 * guarded by one lock: running per-context totals, device-to-renderer pairs, streams to skip once,
 * and contexts that are locked. The order of calls matters: lockContext suppresses charges until
 * releaseContext runs, trackStream makes the next meterStreams call for that stream a no-op, and
 * totals recorded by meterLength or meterDocumentStream are subtracted once by the next matching
 * meterStreams call.
 */
package com.belvovio.parser.internal.c.a.p.internal.metering;

import com.belvovio.parser.internal.c.a.p.internal.common.EditableTuple;
import com.belvovio.parser.internal.c.a.p.internal.common.EditableTuple3;
import com.belvovio.parser.internal.c.a.p.internal.common.EditableTuple4;
import com.belvovio.parser.internal.c.a.p.internal.common.HookRegistry;
import com.belvovio.parser.internal.c.a.p.internal.disposables.Disposables;
import com.belvovio.parser.internal.c.a.p.internal.functions.Action2;
import com.belvovio.parser.internal.c.a.p.internal.functions.Action3;
import com.belvovio.parser.internal.c.a.p.internal.functions.Func2;
import com.belvovio.parser.internal.c.a.p.internal.functions.Func3;
import com.belvovio.parser.internal.c.a.p.internal.functions.Func4;
import com.belvovio.parser.internal.c.a.p.internal.functions.Func5;
import com.belvovio.parser.internal.c.a.p.internal.helpers.Operators;
import com.belvovio.parser.internal.c.a.p.internal.html.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.html.LicenseState;
import com.belvovio.parser.internal.c.a.p.internal.html.Licensing;
import com.belvovio.parser.internal.c.a.p.internal.html.MeteredStreamCounter;
import com.belvovio.parser.internal.c.a.p.internal.html.MimeType;
import com.belvovio.parser.internal.c.a.p.internal.html.Url;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.net.ResponseMessage;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.Device;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.Renderer;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.RendererBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Action;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.StreamWriter;
import com.belvovio.parser.internal.c.a.p.internal.references.WeakRef;
import com.belvovio.parser.internal.c.a.p.internal.registry.ObjectRegistry;
import com.belvovio.parser.internal.c.a.p.internal.registry.RegistryEntry;
import com.belvovio.parser.internal.c.a.p.internal.usage.MeteringSettings;
import com.belvovio.parser.internal.c.a.p.internal.usage.UsageCounter;

/**
 * None of the hooks exist until getInstance has been called at least once, because the private
 * constructor is the only place that registers them.
 */
public class MemoryUsageTracker {
    /**
     * Each entry holds a weak reference to a top-level browsing context, the megabytes charged so
     * far for that context, and a flag that meterStreams sets once it has subtracted that amount
     * from a stream.
     */
    private static final List<EditableTuple3<WeakRef<BrowsingContext>, Double, Boolean>> timedEntries;
    /**
     * Pairs of a weak device reference and a weak renderer reference; renderDocuments looks up the
     * renderer by device so it can pass it to shouldMeter.
     */
    private static List<EditableTuple<WeakRef, WeakRef>> renderPairs;
    /**
     * Streams registered by trackStream; meterStreams removes the first live match and skips
     * metering for that one call.
     */
    private static final List<WeakRef<Stream>> streamRefs;
    /**
     * Top-level contexts locked by lockContext; while a context is listed here, meterLength and
     * meterDocumentStream return without recording or charging anything.
     */
    private static final List<WeakRef<BrowsingContext>> contextRefs;
    private static MemoryUsageTracker instance;
    /**
     * Guards all four lists and the lazy creation of the instance.
     */
    private static Object lock;
    /**
     * 1,048,576 bytes per megabyte; every length is divided by this before it is compared with the
     * 20 and 40 megabyte thresholds.
     */
    private static final double bytesPerMegabyte = 1.048576E06;
    /**
     * Returns true only when the product is not licensed, neither the document, its browsing
     * context nor the target is excluded through ObjectRegistry, and the metering mode is 1.
     */
    private static Func3<Object, HtmlDocument, Boolean> shouldMeter;
    private static final Action2<HtmlDocument, Stream> onDocumentStream;
    private static final Action3<HtmlDocument[], Stream, Device> renderDocuments;
    private static final Action2<HtmlDocument[], Stream> meterStreams;
    private static final Action3<HtmlDocument, BrowsingContext, Stream> meterStreamByContext;
    private static final Action3<HtmlDocument, BrowsingContext, byte[]> meterBytes;
    private static final Action2<BrowsingContext, EditableTuple4<ResponseMessage, Url, MimeType, byte[]>> onResponse;
    private static final Action3<HtmlDocument, BrowsingContext, Long> meterLength;
    private static final Action3<HtmlDocument, BrowsingContext, Stream> meterDocumentStream;
    /**
     * Turns a megabyte total into charge units; both credit calculations take the difference
     * between two of its results.
     */
    private static final Func2<Double, Long> chargeCalculator;
    /**
     * Item1 of the tuple tells the caller whether this call took the lock on the context (true) or
     * found it already locked (false).
     */
    private static final Action2<EditableTuple<Boolean, long[]>, BrowsingContext> lockContext;
    private static final Action2<Long, BrowsingContext> releaseContext;
    private static final Action3<Boolean, Boolean, Stream> trackStream;
    private static final Action2<Device, Renderer> registerRenderer;
    private static Action2<Device, RendererBase> registerRendererBase;

    /**
     * The second null check inside the lock stops two racing callers from both running the
     * constructor, which would register every hook again.
     */
    public static MemoryUsageTracker getInstance() {
        if (instance == null)
            synchronized (lock) {
                if (instance == null) instance = new MemoryUsageTracker();
            }
        return instance;
    }

    public final long getAllocated() {
        return 0;
    }

    /**
     * Every hook defers its work. The metering action runs only when the caller disposes the
     * returned object, not when the hook is invoked, so lengths and contents are read at that
     * later point.
     */
    private MemoryUsageTracker() {
        HookRegistry.register("Func3<Document, Stream, IDisposable>", new Func3<HtmlDocument, Stream, IDisposable>() {
            @Override
            public IDisposable invoke(final HtmlDocument document, final Stream stream) {
                return Disposables.wrap(new Action() {
                    @Override
                    public void invoke(Object params) {
                        onDocumentStream.set(document, stream);
                    }
                });
            }
        });

        // The single document is wrapped in a one-element array so that it follows the same
        // renderDocuments path as the list variant.
        HookRegistry.register("Func4<Document, Stream, IDevice, IDisposable>",
                new Func4<HtmlDocument, Stream, Device, IDisposable>() {
                    @Override
                    public IDisposable invoke(final HtmlDocument document, final Stream stream, final Device device) {
                        return Disposables.wrap(new Action() {
                            @Override
                            public void invoke(Object params) {
                                renderDocuments.set(new HtmlDocument[]{document}, stream, device);
                            }
                        });
                    }
                });

        // toArray runs inside the deferred action, so the list is copied at disposal and includes
        // documents added after the hook was invoked.
        HookRegistry.register("Func4<List<Document>, Stream, IDevice, IDisposable>",
                new Func4<List<HtmlDocument>, Stream, Device, IDisposable>() {
                    @Override
                    public IDisposable invoke(final List<HtmlDocument> documents, final Stream stream, final Device device) {
                        return Disposables.wrap(new Action() {
                            @Override
                            public void invoke(Object params) {
                                renderDocuments.set(documents.toArray(new HtmlDocument[0]), stream, device);
                            }
                        });
                    }
                });

        // The key shares the Func5 shape with the Int16 variant below and differs only by its
        // suffix. This variant goes through meterLength, which adds to the context's total, and it
        // ignores the Boolean argument.
        HookRegistry.register("Func5<Document, BrowsingContext, Stream, Boolean, IDisposable>.System.Int32",
                new Func5<HtmlDocument, BrowsingContext, Stream, Boolean, IDisposable>() {
                    @Override
                    public IDisposable invoke(final HtmlDocument document, final BrowsingContext context, final Stream stream, final Boolean flag) {
                        return Disposables.wrap(new Action() {
                            @Override
                            public void invoke(Object params) {
                                meterStreamByContext.set(document, context, stream);
                            }
                        });
                    }
                });

        // The writer's base stream is measured, so the metered size is the length of the
        // underlying stream at disposal.
        HookRegistry.register("Func3<Document, StreamWriter, IDisposable>", new Func3<HtmlDocument, StreamWriter, IDisposable>() {
            @Override
            public IDisposable invoke(final HtmlDocument document, final StreamWriter writer) {
                return Disposables.wrap(new Action() {
                    @Override
                    public void invoke(Object params) {
                        onDocumentStream.set(document, writer.getBaseStream());
                    }
                });
            }
        });

        // trackStream receives both Boolean values but uses only the stream.
        HookRegistry.register("Func4<Boolean, Boolean, Stream, IDisposable>", new Func4<Boolean, Boolean, Stream, IDisposable>() {
            @Override
            public IDisposable invoke(final Boolean first, final Boolean second, final Stream stream) {
                return Disposables.wrap(new Action() {
                    @Override
                    public void invoke(Object params) {
                        trackStream.set(first, second, stream);
                    }
                });
            }
        });

        // Both renderer variants end up in renderPairs, so renderDocuments can find either kind of
        // renderer by device.
        HookRegistry.register("Func3<IDevice, Renderer, IDisposable>", new Func3<Device, Renderer, IDisposable>() {
            @Override
            public IDisposable invoke(final Device device, final Renderer renderer) {
                return Disposables.wrap(new Action() {
                    @Override
                    public void invoke(Object params) {
                        registerRenderer.set(device, renderer);
                    }
                });
            }
        });

        HookRegistry.register("Func3<IDevice, RendererBase, IDisposable>", new Func3<Device, RendererBase, IDisposable>() {
            @Override
            public IDisposable invoke(final Device device, final RendererBase renderer) {
                return Disposables.wrap(new Action() {
                    @Override
                    public void invoke(Object params) {
                        registerRendererBase.set(device, renderer);
                    }
                });
            }
        });

        HookRegistry.register("Func4<Document, BrowsingContext, byte[], IDisposable>",
                new Func4<HtmlDocument, BrowsingContext, byte[], IDisposable>() {
                    @Override
                    public IDisposable invoke(final HtmlDocument document, final BrowsingContext context, final byte[] bytes) {
                        return Disposables.wrap(new Action() {
                            @Override
                            public void invoke(Object params) {
                                meterBytes.set(document, context, bytes);
                            }
                        });
                    }
                });

        // Disposal fills the tuple's Url, MimeType and byte[] slots from the ResponseMessage in
        // item1, so the caller should read those slots only after disposing.
        HookRegistry
                .register(
                        "Func3<BrowsingContext, EditableTuple4<ResponseMessage, Url, MimeType, byte[]>, IDisposable>",
                        new Func3<BrowsingContext, EditableTuple4<ResponseMessage, Url, MimeType, byte[]>, IDisposable>() {
                            @Override
                            public IDisposable invoke(final BrowsingContext context,
                                                      final EditableTuple4<ResponseMessage, Url, MimeType, byte[]> tuple) {
                                return Disposables.wrap(new Action() {
                                    @Override
                                    public void invoke(Object params) {
                                        onResponse.set(context, tuple);
                                    }
                                });
                            }
                        });

        // Routes to meterDocumentStream, which replaces the context's running total instead of
        // adding to it and only ever adds a single credit.
        HookRegistry
                .register(
                        "Func5<Document, BrowsingContext, Stream, Boolean, IDisposable>.System.Int16",
                        new Func5<HtmlDocument, BrowsingContext, Stream, Boolean, IDisposable>() {
                            @Override
                            public IDisposable invoke(final HtmlDocument document, final BrowsingContext context, final Stream stream, final Boolean flag) {
                                return Disposables.wrap(new Action() {
                                    @Override
                                    public void invoke(Object params) {
                                        meterDocumentStream.set(document, context, stream);
                                    }
                                });
                            }
                        });

        // The caller reads item1 of the tuple after disposal to learn whether the lock was newly
        // taken.
        HookRegistry
                .register("Func3<EditableTuple<Boolean, long[]>, BrowsingContext, IDisposable>",
                        new Func3<EditableTuple<Boolean, long[]>, BrowsingContext, IDisposable>() {
                            @Override
                            public IDisposable invoke(final EditableTuple<Boolean, long[]> result, final BrowsingContext context) {
                                return Disposables.wrap(new Action() {
                                    @Override
                                    public void invoke(Object params) {
                                        lockContext.set(result, context);
                                    }
                                });
                            }
                        });

        // releaseContext receives the Long item but uses only the context.
        HookRegistry.register("Func2<EditableTuple<Long, BrowsingContext>, IDisposable>",
                new Func2<EditableTuple<Long, BrowsingContext>, IDisposable>() {
                    @Override
                    public IDisposable get(final EditableTuple<Long, BrowsingContext> tuple) {
                        return Disposables.wrap(new Action() {
                            @Override
                            public void invoke(Object params) {
                                releaseContext.set(tuple.getItem1(), tuple.getItem2());
                            }
                        });
                    }
                });
    }

    static {
        // The static initialiser finishes before any constructor can run, so these lists and the
        // lock always exist before a hook can fire.
        timedEntries = new List<EditableTuple3<WeakRef<BrowsingContext>, Double, Boolean>>();
        renderPairs = new List<EditableTuple<WeakRef, WeakRef>>();
        streamRefs = new List<WeakRef<Stream>>();
        contextRefs = new List<WeakRef<BrowsingContext>>();
        lock = new Object();
        shouldMeter = new Func3<Object, HtmlDocument, Boolean>() {
            @Override
            public Boolean invoke(final Object target, final HtmlDocument document) {
                // Objects registered with state 2 are excluded from metering
                final Func2<Integer, Boolean> isTracked = new Func2<Integer, Boolean>() {
                    @Override
                    public Boolean get(Integer key) {
                        // The lookup is keyed by hash code, and the entry's state is unboxed from
                        // Integer.
                        final RegistryEntry entry = ObjectRegistry.getInstance().find(key);
                        if (entry != null && ((Integer) entry.state).intValue() == 2) return true;
                        return false;
                    }
                };

                // A licensed state turns metering off for every caller, before any exclusion check
                // is made.
                if (Licensing.getState() == LicenseState.Licensed) return false;

                // When a document is given, its browsing context is dereferenced, so it must not
                // be null. An exclusion on either the document or its context stops metering.
                if (document != null && (isTracked.get(document.hashCode()) || isTracked.get(document.getBrowsingContext().hashCode())))
                    return false;

                // The target is the renderer found through renderPairs; onDocumentStream and
                // meterLength pass null here, so only the document is checked.
                if (target != null && isTracked.get(target.hashCode())) return false;

                // Example: unlicensed, nothing excluded, mode 0 gives false, so no metering; mode
                // 1 gives true.
                if (MeteringSettings.getMode() == 1)
                    return true;
                return false;
            }
        };

        onDocumentStream = new Action2<HtmlDocument, Stream>() {
            @Override
            public void set(HtmlDocument document, Stream stream) {
                // The target is null, so only the document and the license state decide whether
                // metering happens.
                if (!shouldMeter.invoke(null, document))
                    return;
                meterStreams.set(new HtmlDocument[]{document}, stream);
            }
        };

        renderDocuments = new Action3<HtmlDocument[], Stream, Device>() {
            @Override
            public void set(HtmlDocument[] documents, Stream stream, Device device) {
                // Every matching live pair overwrites found. Because the scan runs from the end of
                // the list, the final value comes from the matching pair with the lowest index.
                boolean found = false;
                synchronized (lock) {
                    // Scanning backwards lets removeAt drop dead pairs without skipping the
                    // element that shifts into the freed slot.
                    for (int index = renderPairs.size() - 1; index >= 0; --index) {
                        final EditableTuple<WeakRef, WeakRef> pair = renderPairs.get_Item(index);

                        if (pair.getItem1().isAlive() && pair.getItem2().isAlive()) {
                            // device must be non-null here; a pair is used only while both of its
                            // weak targets are still alive.
                            if (device.equals(pair.getItem1().getTarget())) {
                                final Object target = pair.getItem2().getTarget();

                                if (target != null) {
                                    found = shouldMeter.invoke(target, null);
                                }
                            }
                        }
                        else {
                            renderPairs.removeAt(index);
                        }
                    }

                    // Returning inside the synchronized block releases the lock; with no matching
                    // renderer that passes shouldMeter, nothing is metered.
                    if (!found)
                        return;
                }

                // Called after the lock is released; meterStreams takes the lock again itself.
                meterStreams.set(documents, stream);
            }
        };

        meterStreams = new Action2<HtmlDocument[], Stream>() {
            @Override
            public void set(HtmlDocument[] documents, Stream stream) {
                final MeteredStreamCounter counter = Operators.<MeteredStreamCounter>castTo(stream,
                        MeteredStreamCounter.class);
                // Prefers the counter's calculated length when the stream is a
                // MeteredStreamCounter, falls back to the raw length, and uses 0 for a null
                // stream. Example: 3,145,728 bytes gives 3.0 MB.
                double megabytes = (double) (counter == null ? (stream != null ? stream.getLength() : 0L) : counter
                        .getCalculatedLength()) / bytesPerMegabyte;

                // A zero or negative size returns before the lock is taken, so a null stream never
                // reaches the equals call below.
                if (megabytes <= 0)
                    return;

                synchronized (lock) {
                    // A stream marked by trackStream consumes its mark here: the call meters
                    // nothing, and the next call for the same stream meters normally.
                    for (int index = streamRefs.size() - 1; index >= 0; --index) {
                        WeakRef<Stream> streamRef = streamRefs.get_Item(index);

                        if (streamRef.isAlive()) {
                            if (stream.equals(streamRef.getTarget())) {
                                streamRefs.removeAt(index);
                                return;
                            }
                        }
                        else {
                            streamRefs.removeAt(index);
                        }
                    }

                    // Subtracts each context's recorded total at most once. Example: meterLength
                    // recorded 5 MB for a context, then a 12 MB stream from one of its documents
                    // adds 7 MB, and the set flag makes later streams count their full size.
                    for (int index = timedEntries.size() - 1; index >= 0; --index) {
                        final EditableTuple3<WeakRef<BrowsingContext>, Double, Boolean> entry = timedEntries.get_Item(index);

                        if (entry.getItem1().isAlive()) {
                            if (!entry.getItem3()) {
                                for (final HtmlDocument document : documents) {
                                    // Each document must have a browsing context; climbing to the
                                    // top matches the top-level keys that meterLength and
                                    // meterDocumentStream store.
                                    BrowsingContext browsingContext = document.getBrowsingContext();

                                    // Walk up to the top-level context
                                    while (browsingContext.getParent() != null) {
                                        browsingContext = browsingContext.getParent();
                                    }

                                    if (browsingContext.equals(entry.getItem1().getTarget())) {
                                        megabytes -= entry.getItem2();
                                        entry.setItem3(true);
                                        // Stops after the first matching document, so one entry is
                                        // subtracted at most once per call even when several
                                        // documents share the context.
                                        break;
                                    }
                                }
                            }
                        }
                        else {
                            timedEntries.removeAt(index);
                        }
                    }
                }

                // The remainder can be zero or negative when recorded totals exceed the stream
                // size; in that case no consumption is added.
                if (megabytes > 0) {
                    UsageCounter.getInstance().addConsumption(megabytes);
                }
            }
        };

        meterStreamByContext = new Action3<HtmlDocument, BrowsingContext, Stream>() {
            @Override
            public void set(HtmlDocument document, BrowsingContext context, Stream stream) {
                // The stream length is read at disposal; this path expects a non-null stream.
                meterLength.set(document, context, stream.getLength());
            }
        };

        meterBytes = new Action3<HtmlDocument, BrowsingContext, byte[]>() {
            @Override
            public void set(HtmlDocument document, BrowsingContext context, byte[] bytes) {
                meterLength.set(document, context, (long) bytes.length);
            }
        };

        // Requires a ResponseMessage in item1 with a request, headers and a content type. It fills
        // the other three slots, and a missing body becomes an empty array, which meterLength then
        // drops as 0 MB.
        onResponse = new Action2<BrowsingContext, EditableTuple4<ResponseMessage, Url, MimeType, byte[]>>() {
            @Override
            public void set(BrowsingContext context, EditableTuple4<ResponseMessage, Url, MimeType, byte[]> tuple) {
                tuple.setItem2(tuple.getItem1().getRequest().getRequestUri());
                tuple.setItem3(tuple.getItem1().getHeaders().getContentType().getMediaType());
                tuple.setItem4(
                        tuple.getItem1().getContent() == null ? new byte[0] : tuple.getItem1().getContent().readAsByteArray());

                // The context's active document is the one checked by shouldMeter for this
                // response.
                meterBytes.set(context.getActiveDocument(), context, tuple.getItem4());
            }
        };

        // Adds the size to the running total of the context's top-level ancestor, reports it as
        // consumption, and adds credits when the total crosses charge thresholds.
        meterLength = new Action3<HtmlDocument, BrowsingContext, Long>() {
            @Override
            public void set(HtmlDocument document, BrowsingContext context, Long length) {
                if (!shouldMeter.invoke(null, document))
                    return;

                final double megabytes = (double) length / bytesPerMegabyte;

                if (megabytes <= 0)
                    return;

                // Climbs to the top-level context so that every frame of a page accumulates into
                // one entry.
                while (context.getParent() != null) {
                    context = context.getParent();
                }

                double previousCharge = 0;
                synchronized (lock) {
                    for (int index = contextRefs.size() - 1; index >= 0; --index) {
                        final WeakRef<BrowsingContext> contextRef = contextRefs.get_Item(index);

                        if (contextRef.isAlive()) {
                            // A locked context returns here, so nothing is recorded, no
                            // consumption is added and no credit is charged.
                            if (context.equals(contextRef.getTarget())) return;
                        }
                        else {
                            contextRefs.removeAt(index);
                        }
                    }
                    boolean found = false;
                    for (int index = timedEntries.size() - 1; index >= 0; --index) {
                        final EditableTuple3<WeakRef<BrowsingContext>, Double, Boolean> entry = timedEntries.get_Item(index);

                        if (entry.getItem1().isAlive()) {
                            if (context.equals(entry.getItem1().getTarget())) {
                                // previousCharge keeps the total as it was before this call, for
                                // the cost difference below.
                                previousCharge = entry.getItem2();
                                entry.setItem2(entry.getItem2() + megabytes);
                                found = true;
                            }
                        }
                        else {
                            timedEntries.removeAt(index);
                        }
                    }

                    if (!found) {
                        // A new entry starts with the flag cleared, so the next matching
                        // meterStreams call subtracts this amount.
                        timedEntries.addItem(new EditableTuple3<WeakRef<BrowsingContext>, Double, Boolean>(new WeakRef<BrowsingContext>(context), megabytes, false));
                    }
                }

                // Consumption is reported outside the lock, after the total has been updated.
                UsageCounter.getInstance().addConsumption(megabytes);

                // Example: a previous total of 30 MB plus 15 MB gives 45 MB, which passes this
                // check. The added cost is then chargeCalculator(45) minus chargeCalculator(30),
                // which is 0.
                if (previousCharge + megabytes < 20) return;

                final Long previousCost = chargeCalculator.get(previousCharge);
                final Long addedCost = chargeCalculator.get(previousCharge + megabytes) - previousCost;

                // Only a positive cost difference becomes credits.
                if (addedCost > 0) UsageCounter.getInstance().addCredits(addedCost);
            }
        };

        meterDocumentStream = new Action3<HtmlDocument, BrowsingContext, Stream>() {
            @Override
            public void set(HtmlDocument document, BrowsingContext context, Stream stream) {
                // Runs for top-level contexts only; a context with a parent returns without any
                // change.
                if (!shouldMeter.invoke(null, document)) return;

                final BrowsingContext owner = context;
                if (owner.getParent() != null) return;

                double megabytes = (double) stream.getLength() / bytesPerMegabyte;

                // Negative lengths are clamped to zero, so a zero-length stream still records an
                // entry.
                if (megabytes < 0)
                    megabytes = 0;

                double previousCharge = 0;
                synchronized (lock) {
                    for (int index = contextRefs.size() - 1; index >= 0; --index) {
                        final WeakRef<BrowsingContext> contextRef = contextRefs.get_Item(index);

                        if (contextRef.isAlive()) {
                            // A locked context returns here, before its entry is touched.
                            if (context.equals(contextRef.getTarget())) return;
                        }
                        else {
                            contextRefs.removeAt(index);
                        }
                    }

                    boolean found = false;
                    for (int index = timedEntries.size() - 1; index >= 0; --index) {
                        final EditableTuple3<WeakRef<BrowsingContext>, Double, Boolean> entry = timedEntries.get_Item(index);
                        if (entry.getItem1().isAlive()) {
                            if (context.equals(entry.getItem1().getTarget())) {
                                previousCharge = entry.getItem2();
                                // Replaces the total with this stream's size and clears the flag,
                                // so the next matching meterStreams call subtracts this size once.
                                entry.setItem2(megabytes);
                                entry.setItem3(false);
                                found = true;
                            }
                        }
                        else {
                            timedEntries.removeAt(index);
                        }
                    }

                    if (!found) {
                        timedEntries.addItem(new EditableTuple3<WeakRef<BrowsingContext>, Double, Boolean>(new WeakRef<BrowsingContext>(context), megabytes, false));
                    }
                }

                // No consumption is reported on this path; at most one credit is added.
                final Long previousCost = chargeCalculator.get(previousCharge);
                final Long currentCost = chargeCalculator.get(previousCharge - megabytes);
                // requestCost is always at least 1. Example: a first load of 10 MB gives
                // previousCost 0, currentCost chargeCalculator(-10) = 0 and requestCost 1, so 1 >
                // 0 adds one credit.
                final Long requestCost = 1 + chargeCalculator.get(megabytes);

                if (requestCost + currentCost > previousCost) UsageCounter.getInstance().addCredits(1L);
            }
        };

        // Extra charge units for a total volume given in megabytes
        chargeCalculator = new Func2<Double, Long>() {
            @Override
            public Long get(Double megabytes) {
                // Any total below 40 MB costs nothing. Above that, the excess over 20 MB is
                // expressed in 20 MB steps before scaling; for example, 60 MB passes 2.0 to
                // scaleLong.
                if (megabytes < 40)
                    return 0L;
                else
                    return Operators.scaleLong((megabytes - 20) / 20, 14);
            }
        };

        lockContext = new Action2<EditableTuple<Boolean, long[]>, BrowsingContext>() {
            @Override
            public void set(EditableTuple<Boolean, long[]> result, BrowsingContext context) {
                // Locks are always kept on the top-level context, which matches the keys the
                // metering actions check.
                while (context.getParent() != null) {
                    context = context.getParent();
                }

                // Set to true before the scan, so the caller sees true whenever the context gets
                // added below.
                result.setItem1(true);

                synchronized (lock) {
                    for (int index = contextRefs.size() - 1; index >= 0; --index) {
                        WeakRef<BrowsingContext> contextRef = contextRefs.get_Item(index);
                        if (contextRef.isAlive()) {
                            if (context.equals(contextRef.getTarget())) {
                                result.setItem1(false);
                                return;
                            }
                        }
                        else {
                            contextRefs.removeAt(index);
                        }
                    }

                    // A weak reference lets a collected context drop out of the list even if
                    // releaseContext is never called.
                    contextRefs.addItem(new WeakRef<BrowsingContext>(context));
                }
            }
        };

        releaseContext = new Action2<Long, BrowsingContext>() {
            @Override
            public void set(Long length, BrowsingContext context) {
                // The release must climb to the same top-level context that lockContext stored.
                while (context.getParent() != null) {
                    context = context.getParent();
                }

                synchronized (lock) {
                    for (int index = contextRefs.size() - 1; index >= 0; --index) {
                        WeakRef<BrowsingContext> contextRef = contextRefs.get_Item(index);
                        if (contextRef.isAlive()) {
                            // Every matching reference is removed, not only the first one, so
                            // duplicate locks are cleared in one call.
                            if (context.equals(contextRef.getTarget())) contextRefs.removeAt(index);
                        }
                        else {
                            contextRefs.removeAt(index);
                        }
                    }
                }
            }
        };

        trackStream = new Action3<Boolean, Boolean, Stream>() {
            @Override
            public void set(Boolean first, Boolean second, Stream stream) {
                // Duplicates are allowed: a stream registered twice makes the next two
                // meterStreams calls for it meter nothing.
                synchronized (lock) {
                    for (int index = streamRefs.size() - 1; index >= 0; --index) {
                        if (!streamRefs.get_Item(index).isAlive()) streamRefs.removeAt(index);
                    }

                    streamRefs.addItem(new WeakRef<Stream>(stream));
                }
            }
        };

        registerRenderer = new Action2<Device, Renderer>() {
            @Override
            public void set(Device device, Renderer renderer) {
                synchronized (lock) {
                    // Pruning checks only the device. Pairs whose renderer has been collected stay
                    // until renderDocuments removes them.
                    for (int index = renderPairs.size() - 1; index >= 0; --index) {
                        if (!renderPairs.get_Item(index).getItem1().isAlive()) renderPairs.removeAt(index);
                    }

                    renderPairs.add(new EditableTuple<WeakRef, WeakRef>(new WeakRef<Device>(device), new WeakRef<Renderer>(renderer)));
                }
            }
        };

        registerRendererBase = new Action2<Device, RendererBase>() {
            @Override
            public void set(Device device, RendererBase renderer) {
                synchronized (lock) {
                    // Same pruning as registerRenderer, so either kind of renderer registration
                    // clears pairs whose device has been collected.
                    for (int index = renderPairs.size() - 1; index >= 0; --index) {
                        if (!renderPairs.get_Item(index).getItem1().isAlive()) renderPairs.removeAt(index);
                    }

                    renderPairs.addItem(new EditableTuple<WeakRef, WeakRef>(new WeakRef<Device>(device), new WeakRef<RendererBase>(renderer)));
                }
            }
        };
    }
}
