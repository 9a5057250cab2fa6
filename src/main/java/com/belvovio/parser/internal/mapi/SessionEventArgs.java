package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.EventArgs;

/**
 * Hosts callback data.
 */
class SessionEventArgs extends EventArgs {

    private final SessionBase session; 

    /**
     * Gets a session for which callback event is raised.
     * @return A session.
     */
    public final SessionBase getSession() {
        return this.session;
    }

    /**
     * Initializes a new instance of the {@code SessionEventArgs} class with specified session.
     * @param session An instance of {@link SessionBase} that represents session for which callback event is raised.
     */
    public SessionEventArgs(SessionBase session) {
        this.session = session;
    }
}
