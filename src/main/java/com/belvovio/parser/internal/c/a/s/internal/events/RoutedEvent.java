/*
 * Event data that travels along an EventRoute: its name, whether it bubbles or tunnels, a
 * priority, the creation time and the node currently handling it. initialize must be called to set
 * the name, the bubbles and tunnels flags, and the timestamp. While the route runs, it updates the
 * source before each node's handlers. markHandled and stopRouting forward to the route so that
 * handlers can affect dispatch.
 */
package com.belvovio.parser.internal.c.a.s.internal.events;

import com.belvovio.parser.internal.c.a.s.internal.eventmodel.Event;
import com.belvovio.parser.internal.c.a.s.internal.eventmodel.EventSource;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;

public class RoutedEvent implements Event {
    private EventSource source;
    private EventSource originalSource;
    private long timestamp;
    private int priority;
    private String name;
    private boolean bubbles;
    private boolean tunnels;
    private EventRoute route;

    public final boolean isBubbles() {
        return this.bubbles;
    }

    public final boolean isTunnels() {
        return this.tunnels;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final EventSource getOriginalSource() {
        return this.originalSource;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    public final void initialize(String name, boolean bubbles, boolean tunnels) {
        this.name = name;
        this.bubbles = bubbles;
        this.tunnels = tunnels;
        // Timestamp is the current time in ticks
        this.timestamp = EnumValueConverter.toLong(DateTime2.now().getTicks());
    }

    /**
     * Package-private so that only code in this package, such as EventRoute, moves the source as
     * the event passes from node to node.
     */
    final void setSource(EventSource source) {
        this.source = source;
    }

    public final void markHandled() {
        // Only sets the route's handled flag; the route keeps calling the remaining handlers.
        this.route.setHandled();
    }

    public final void stopRouting() {
        // The route reads this flag after each handler returns, so the handler calling it finishes
        // and every handler and phase after it is skipped.
        this.route.stop();
    }
}
