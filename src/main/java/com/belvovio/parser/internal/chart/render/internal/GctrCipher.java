package com.belvovio.parser.internal.chart.render.internal;

/** implements the counter (GCTR) mode on top of a 64 bit block cipher. */
public final class GctrCipher extends CipherBase
{
    /**
     * Counter mode on an 8 byte block cipher. The underlying cipher is always keyed for
     * encryption, because both directions XOR the data with the encrypted counter.
     */
    private final BlockCipher cipher;
    private final int blockSize;
    private byte[] counterInit;
    private byte[] counter;
    private byte[] keyStream;
    private int keyStreamPos;
    
    private boolean firstBlock = true;
    private int counterLow;
    private int counterHigh;

    /**
     * @param cipher
     *            The underlying block cipher that this mode uses to encrypt or
     *            decrypt.
     */
    public GctrCipher(BlockCipher cipher)
    {
        super(cipher);

        this.cipher = cipher;
        this.blockSize = cipher.getBlockSize();

        // Fails at construction, so the 8 byte arrays and the two 4 byte halves in processByte
        // always fit.
        if (this.blockSize != 8) {
            throw new IllegalArgumentException(
                "GCTR only for 64 bit block ciphers");
        }
        
        this.counterInit = new byte[cipher.getBlockSize()];
        this.counter = new byte[cipher.getBlockSize()];
        this.keyStream = new byte[cipher.getBlockSize()];
    }

    @Override
    public final void init(boolean forEncryption, CipherParameters params) throws IllegalArgumentException {
        
        firstBlock = true;
        counterLow = 0;
        counterHigh = 0;

        if (params instanceof ParametersWithIV) {
            ParametersWithIV ivParam = (ParametersWithIV) params;
            byte[] iv = ivParam.getIV();
            // A short IV is right-aligned and zero-padded on the left. For example, a 4 byte IV
            // fills bytes 4..7 and leaves bytes 0..3 zero. Only the first 8 bytes of a longer IV
            // are used.
            if (iv.length < counterInit.length) {
                System.arraycopy(iv, 0, counterInit, counterInit.length - iv.length, iv.length);
                // if we have something to prepend, do it with 0 bytes
                for (int i = 0; i < counterInit.length - iv.length; i++) {
                    counterInit[i] = 0;
                }
            } else {
                System.arraycopy(iv, 0, counterInit, 0, counterInit.length);
            }

            // Must follow filling counterInit, since reset copies it into counter.
            reset();

            // With null inner parameters the cipher keeps whatever key it already had.
            if (ivParam.getParameters() != null) {
                cipher.init(true, ivParam.getParameters());
            }
        } else {
            reset();
            if (params != null) {
                cipher.init(true, params);
            }
        }
    }

    /** return the underlying cipher's algorithm name + /GCTR. */
    @Override
    public final String getAlgorithmName() {
        return cipher.getAlgorithmName() + "/GCTR";
    }

    @Override
    public final int getBlockSize() {
        return blockSize;
    }

    @Override
    public final int processBlock(byte[] in, int inOff, byte[] out, int outOff) throws DataLengthException, IllegalStateException {
        // Always consumes and produces exactly blockSize (8) bytes.
        processBytes(in, inOff, blockSize, out, outOff);
        return blockSize;
    }

    /** reset the cipher, this restores the counter from its initial value. */
    @Override
    public final void reset() {
        firstBlock = true;
        counterLow = 0;
        counterHigh = 0;
        System.arraycopy(counterInit, 0, counter, 0, counterInit.length);
        keyStreamPos = 0;
        cipher.reset();
    }
    
   
    private static int readLittleEndianInt(byte[] buf, int offset)
    {
        // The masks undo byte sign extension. Bytes {0x01,0x02,0x03,0x04} give 0x04030201.
        int i = buf[offset + 3] << 24 & 0xff000000
                | buf[offset + 2] << 16 & 0xff0000
                | buf[offset + 1] << 8 & 0xff00
                | buf[offset] & 0xff;
        return i;
    }
    
    private static void writeLittleEndianInt(int i, byte[] buf, int offset)
    {
        buf[offset + 3] = (byte)(i >>> 24);
        buf[offset + 2] = (byte)(i >>> 16);
        buf[offset + 1] = (byte)(i >>> 8);
        buf[offset] = (byte)i;
    }
    
    /** 
     * Process (encrypt or decrypt) a single byte. If there is no more bytes to 
     * process from key stream, increments internal counter to next state and 
     * generates next key stream.
     * @param in A single byte of input data to be processed
     * @return a single byte of processed data
     */
    @Override
    protected final byte processByte(byte in)
    {
        // A fresh 8 byte key stream block is made only after the previous one is fully used.
        if (keyStreamPos == 0) {
            // generate next stream of key bytes
            if (firstBlock) {
                // on first block, seed the counter from the encrypted initial value
                firstBlock = false;
                // 1st: encrypt counter (at initialisation, it's set to initVector values)
                cipher.processBlock(counter, 0, keyStream, 0);
                
                counterLow = readLittleEndianInt(keyStream, 0);
                counterHigh = readLittleEndianInt(keyStream, 4);
            }
            
            // Each half moves by a fixed step. counterLow simply wraps modulo 2^32.
            counterLow += 0x01010101;
            counterHigh += 0x01010104;
            // A carry out of the top bit is folded back in. For example, 0xFFFFFFFF + 0x01010104
            // wraps to 0x01010103, which then becomes 0x01010104.
            if (counterHigh < 0x01010104 && counterHigh > 0) {
                // wraparound occurred, increase one time
                counterHigh++;
            }
            
            writeLittleEndianInt(counterLow, counter, 0);
            writeLittleEndianInt(counterHigh, counter, 4);
            
            // The key stream for the next 8 data bytes.
            cipher.processBlock(counter, 0, keyStream, 0);
        }
        byte result = (byte) (keyStream[keyStreamPos++] ^ in);
        if (keyStreamPos == blockSize) {
            // keyStream is depleted ...
            keyStreamPos = 0;
            // ...so let's jump to next state
            System.arraycopy(counter, blockSize, counter, 0, counter.length - blockSize);
            System.arraycopy(keyStream, 0, counter, counter.length - blockSize, blockSize);
        }
        return result;
    }
}
