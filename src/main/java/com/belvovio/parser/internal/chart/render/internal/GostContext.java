/*
 * Plain mutable holder for digest, cipher, key, nonce, counters and related settings: each field
 * has one getter and one setter that read or replace it directly, with no checks, copies or
 * locking. Reference fields start null and numeric fields start zero until set, and objects passed
 * to setters are held by reference, so they stay shared with the caller. Nothing here ties the
 * fields together; any agreement between, for example, the key, the key length and the mode is
 * left to whoever fills the context.
 */
package com.belvovio.parser.internal.chart.render.internal;

final class GostContext
{
    private Digest digest;
    private Cipher cipher;
    private Color2 key;
    /**
     * The only long field; its setter stores any value as given, negative ones included.
     */
    private long sequence;
    private int roundCount;
    private int blockOffset;
    private int keyLength;
    private int macLength;
    private Color2 nonce;
    private int flags;
    private AlgorithmParams params;
    private ParamSpec spec;
    private FontMetrics2 random;
    private EncodingParams parameters;
    private BorderElement engine;
    private CipherMode mode;

    public final Digest getDigest()
    {
        return this.digest;
    }

    public final void setDigest(final Digest value)
    {
        this.digest = value;
    }
    
    public final Cipher getCipher()
    {
        return this.cipher;
    }

    public final void setCipher(final Cipher value)
    {
        this.cipher = value;
    }
    
    public final Color2 getKey()
    {
        // Returns the stored reference itself, not a copy.
        return this.key;
    }

    public final void setKey(final Color2 value)
    {
        this.key = value;
    }
    
    public final long getSequence()
    {
        return this.sequence;
    }

    /**
     * No range check or increment logic lives here; callers set each new value themselves.
     */
    public final void setSequence(final long value)
    {
        this.sequence = value;
    }
    
    public final int getRoundCount()
    {
        return this.roundCount;
    }

    public final void setRoundCount(final int value)
    {
        this.roundCount = value;
    }
    
    public final int getBlockOffset()
    {
        return this.blockOffset;
    }

    public final void setBlockOffset(final int value)
    {
        this.blockOffset = value;
    }
    
    public final int getKeyLength()
    {
        return this.keyLength;
    }

    public final void setKeyLength(final int value)
    {
        this.keyLength = value;
    }
    
    public final int getMacLength()
    {
        return this.macLength;
    }

    public final void setMacLength(final int value)
    {
        this.macLength = value;
    }
    
    public final Color2 getNonce()
    {
        return this.nonce;
    }

    public final void setNonce(final Color2 value)
    {
        this.nonce = value;
    }
    
    public final int getFlags()
    {
        return this.flags;
    }

    /**
     * The whole int is stored as given, without masking any bits.
     */
    public final void setFlags(final int value)
    {
        this.flags = value;
    }
    
    public final AlgorithmParams getParams()
    {
        return this.params;
    }

    public final void setParams(final AlgorithmParams value)
    {
        this.params = value;
    }
    
    public final ParamSpec getSpec()
    {
        return this.spec;
    }

    public final void setSpec(final ParamSpec value)
    {
        this.spec = value;
    }
    
    public final FontMetrics2 getRandom()
    {
        return this.random;
    }

    public final void setRandom(final FontMetrics2 value)
    {
        this.random = value;
    }
    
    public final EncodingParams getParameters()
    {
        return this.parameters;
    }

    public final void setParameters(final EncodingParams value)
    {
        this.parameters = value;
    }
    
    public final BorderElement getEngine()
    {
        return this.engine;
    }

    public final void setEngine(final BorderElement value)
    {
        this.engine = value;
    }
    
    public final CipherMode getMode()
    {
        return this.mode;
    }

    public final void setMode(final CipherMode value)
    {
        this.mode = value;
    }
}
