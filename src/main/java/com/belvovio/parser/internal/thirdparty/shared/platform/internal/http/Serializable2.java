/*
 * Async result for obtaining a listener context that may first need an authentication challenge.
 * handleAuth either completes with the exchange, or answers with 401, starts a new get-context
 * request and stores it in retry. From then on every accessor and completion call is forwarded
 * along the retry chain to its last link. Completion, by fail or by handleAuth, sets done under
 * lock, signals the event if one exists, and queues the action on the thread pool through
 * signalCallback.
 */
package com.belvovio.parser.internal.thirdparty.shared.platform.internal.http;

import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.thirdparty.shared.platform.internal.core.ByteTransform;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.errors2.MetafileErrorException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ObjectDisposedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.threading.ManualResetEvent2;
import com.belvovio.parser.internal.threading.ObjectCallback;
import com.belvovio.parser.internal.threading.ThreadPoolScheduler;
import com.belvovio.parser.internal.threading.WaitHandle2;

class Serializable2 implements AsyncResult2 {
    private ManualResetEvent2 event;
    private boolean forceAuth;
    private boolean done;
    private ByteTransform action;
    private Object state;
    private SystemException3 exception;
    private ListenerContext exchange;
    private final Object lock = new Object();
    /**
     * Once set, this instance only forwards to it; each further challenge adds one more link.
     */
    private Serializable2 retry;
    boolean closing;
    boolean closed;

    /**
     * Shared by all instances; the pool passes back the Serializable2 that queued it.
     */
    static ObjectCallback signalCallback = new ObjectCallback() {
        @Override
        public void invoke(Object o) {
            Serializable2.onSignal(o);
        }
    };

    public Serializable2(ByteTransform action, Object state) {
        this.action = action;
        this.state = state;
    }

    /**
     * Delegates to the last link, so the recorded error always sits where getExchange will read
     * it.
     */
    void fail(SystemException3 exception) {
        if (retry != null) {
            retry.fail(exception);
        } else {
            this.exception = exception;
            // When the listener is closed, a disposed-object error is reported as a 500 "Listener
            // closed" instead.
            if (closed && TypeUtils.isInstance(exception, ObjectDisposedException2.class)) {
                this.exception = new MetafileErrorException(500, "Listener closed");
            }
            synchronized (lock) {
                done = true;
                if (event != null) {
                    event.set();
                }
                if (action != null) {
                    // The action runs on a pool thread, not the caller's, and is queued while lock
                    // is still held.
                    ThreadPoolScheduler.submitQuiet(signalCallback, this);
                }
            }
        }
    }

    /**
     * Follows retry so the action receives the link that actually completed; a RuntimeException
     * from the action is swallowed here.
     */
    static void onSignal(Object o) {
        Serializable2 ar = (Serializable2) o;
        if (ar.retry != null) {
            onSignal(ar.retry);
            return;
        }
        try {
            ar.action.execute(ar);
        } catch (RuntimeException e) {
            // Ignore exception
        }
    }

    void handleAuth(ListenerContext exchange) {
        handleAuth(exchange, false);
    }

    void handleAuth(ListenerContext exchange, boolean forceAuth) {
        if (retry != null) {
            retry.handleAuth(exchange, forceAuth);
            return;
        }
        this.forceAuth = forceAuth;
        this.exchange = exchange;
        synchronized (lock) {
            int method = exchange.listener.selectAuthenticationScheme(exchange);
            // credentials are required but the request sent none: answer with a challenge and wait for the next context
            if ((method == 8 || exchange.listener.getAuthenticationSchemes() == 2) && exchange.getRequest().getHeaders().get("Authorization") == null) {
                exchange.getResponse().setStatusCode(401);
                exchange.getResponse().getHeaders().set("WWW-Authenticate", StringUtils.concat(new String[]{EnumBase.getName(AuthenticationSchemes.class, method), " realm=\"", exchange.listener.getRealm(), "\""}));
                exchange.getResponse().getOutputStream().close();
                // Uses the same action and state, so the caller's callback fires when the next
                // context arrives.
                retry = (Serializable2) exchange.listener.beginGetContext(action, state);
                // Hands over an already-created event, so a thread blocked on this instance is
                // woken when the retry completes.
                synchronized (retry.lock) {
                    if (event != null) {
                        retry.event = event;
                    }
                }
                // Counts the links beyond this one; past 20, fail is called here and is forwarded
                // along retry to the last link.
                Serializable2 temp = retry;
                int attempts = 0;
                while (temp.retry != null) {
                    if (attempts > 20) {
                        fail(new MetafileErrorException(400, "Too many authentication errors"));
                    }
                    temp = temp.retry;
                    attempts++;
                }
            } else {
                // forceAuth is cleared, so c() reports false once a context has been accepted.
                done = true;
                this.forceAuth = false;
                if (event != null) {
                    event.set();
                }
                if (action != null) {
                    ThreadPoolScheduler.submitQuiet(signalCallback, this);
                }
            }
        }
    }

    /**
     * Throws the failure recorded by fail instead of returning an exchange.
     */
    ListenerContext getExchange() {
        if (retry != null) {
            return retry.getExchange();
        }
        if (exception != null) {
            throw exception;
        }
        return exchange;
    }

    public Object a() {
        if (retry != null) {
            return retry.a();
        }
        return state;
    }

    /**
     * Same lazy creation as in AsyncOperation, applied to the last link of the chain.
     */
    public WaitHandle2 b() {
        if (retry != null) {
            return retry.b();
        }
        synchronized (lock) {
            if (event == null) {
                event = new ManualResetEvent2(done);
            }
        }
        return event;
    }

    /**
     * Reports the forceAuth value passed to the most recent handleAuth on the last link.
     */
    public boolean c() {
        if (retry != null) {
            return retry.c();
        }
        return forceAuth;
    }

    public boolean d() {
        if (retry != null) {
            return retry.d();
        }
        synchronized (lock) {
            return done;
        }
    }
}
