/*
 * Schedules work on the dispatcher of the thread that creates the host and keeps what is needed to
 * cancel it. init captures the current thread's Dispatcher, schedules a GlyphInfo bound to the
 * host with the given timeout and stores the returned EventHandler; stop() later hands that
 * handler to the same dispatcher's scheduler to cancel it. The runner field, exposed as the member
 * "run", starts as a shared DefaultRunner, and create() replaces it.
 */
package com.belvovio.parser.internal.c.a.p.internal.threading;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.dispatching.Dispatcher;
import com.belvovio.parser.internal.c.a.p.internal.dispatching.DispatcherScheduler;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.ComparatorBase;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.Context;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.events.EventHandler;

public class ThreadHost extends ObjectBase {
    public Dispatcher thread;
    public EventHandler eventHandler;
    public ComparatorBase runner;

    /**
     * Sets none of the fields, so stop() works only after thread and eventHandler are assigned
     * through setMember.
     */
    public ThreadHost(Context context) {
    }

    public ThreadHost(int timeout) {
        init(this, timeout);
    }

    protected static void init(ThreadHost instance, int timeout) {
        // shared default runner, created lazily
        instance.runner = DefaultRunner.instance != null ? DefaultRunner.instance : (DefaultRunner.instance = new DefaultRunner());
        // Uses the constructing thread's dispatcher, so the thread that builds the host decides
        // where the GlyphInfo is scheduled.
        instance.thread = Dispatcher.fromThread(Thread.currentThread());
        instance.eventHandler = DispatcherScheduler.of(instance.thread).schedule(new GlyphInfo(instance), timeout);
    }

    public static ThreadHost create(ComparatorBase runner, int timeout) {
        ThreadHost host = new ThreadHost(timeout);
        // Replaces the shared default set in init with a RenderingContext holding both this host
        // and the caller's runner.
        host.runner = new RenderingContext(host, runner);
        return host;
    }

    public void stop() {
        // Relies on thread and eventHandler being the pair stored by init; replacing either
        // through setMember changes what gets cancelled.
        DispatcherScheduler.of(this.thread).cancel(this.eventHandler);
    }

    @Override
    public Object setMember(String name, Object value, boolean flag) {
        if (name != null) {
            switch (name) {
                case "thread":
                    thread = (Dispatcher) value;
                    return value;
                case "run":
                    runner = (ComparatorBase) value;
                    return value;
                case "eventHandler":
                    eventHandler = (EventHandler) value;
                    return value;
            }
        }
        return super.setMember(name, value, flag);
    }

    @Override
    public Object getMember(String name, boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
        if (name != null) {
            switch (name) {
                case "thread":
                    return thread;
                case "run":
                    return runner;
                case "stop":
                    return new DynamicMember(this, "stop");
                case "eventHandler":
                    return eventHandler;
            }
        }
        return super.getMember(name, firstFlag, secondFlag, thirdFlag);
    }

    @Override
    public Object invokeMember(String name, Object[] parameters) {
        if (name != null) {
            switch (name) {
                case "stop":
                    stop();
                    return null;
            }
        }
        return super.invokeMember(name, parameters);
    }

    @Override
    public void enumerateMembers(ItemList<String> result) {
        // stop is reachable by name but not listed.
        result.add("run");
        result.add("eventHandler");
        result.add("thread");
        super.enumerateMembers(result);
    }
}
