package com.belvovio.parser.internal.mapi;

class Pop3Session extends MailOptions {
    // Cached TOP support flag.
    private Boolean topSupported;
    private final Object supportLock = new Object();
    // Cached count of bytes.
    private Long cachedBytes = 0L;
    private final Object cachedBytesLock = new Object();
    // Flags value.
    private long flags = 12884901935L;
    private final Object flagsLock = new Object();

    /**
     * Initializes a new instance of the <code>Pop3Session</code> class.
     * @param client Owner of the session.
     */
    public Pop3Session(Pop3Client client) {
        super(getProtocolName(), client, 110);
    }

    /**
     * Returns the protocol name passed to the base class.
     */
    public static String getProtocolName() {
        return StringDecoder.decode(new byte[]{});
    }

    /**
     * Creates the connection to the server and returns it.
     */
    @Override
    protected SessionBase createConnection(int connectTimeout, int secureConnectionTimeout) {
        return new Pop3StateHolder(this, getConnectionParameters(), connectTimeout, secureConnectionTimeout);
    }

    /**
     * Specifies that the POP3 server supports the TOP command. Returns the cached value, initializing the
     * session first if it is not known yet.
     */
    public Boolean isTopSupported() {
        synchronized (this.supportLock) {
            if (this.topSupported != null)
                return this.topSupported;
        }

        if (!isInitialized())
            initialize();

        synchronized (this.supportLock) {
            return this.topSupported;
        }
    }

    public void setTopSupported(boolean value) {
        synchronized (this.supportLock) {
            this.topSupported = value;
        }
    }

    /**
     * Returns the cached size in bytes, or 0 if none is set.
     */
    public long getCachedBytes() {
        synchronized (this.cachedBytesLock) {
            return this.cachedBytes == null ? 0 : this.cachedBytes;
        }
    }

    public void setCachedBytes(long value) {
        synchronized (this.cachedBytesLock) {
            this.cachedBytes = value;
        }
    }

    /**
     * Returns the flags value.
     */
    public long getFlags() {
        synchronized (this.flagsLock) {
            return this.flags;
        }
    }

    public void setFlags(long value) {
        synchronized (this.flagsLock) {
            this.flags = value;
        }
    }

    /**
     * Returns the default POP3 port.
     */
    @Override
    public int getPort() {
        return 110;
    }

    @Override
    protected void initializeCommand(SessionBase request) {
        super.initializeCommand(request);
        request.onOpened();
    }

}
