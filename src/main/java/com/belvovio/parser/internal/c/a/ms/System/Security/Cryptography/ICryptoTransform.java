package com.belvovio.parser.internal.c.a.ms.System.Security.Cryptography;

/**
 * System.Security.Cryptography.ICryptoTransform: a block transform that CryptoStream drives.
 */
public interface ICryptoTransform {

    /**
     * Transforms the input into outputBuffer and returns the number of bytes written; a decryptor
     * may hold back its last block until transformFinalBlock.
     */
    int transformBlock(byte[] inputBuffer, int inputOffset, int inputCount, byte[] outputBuffer, int outputOffset);

    /**
     * Called once at the end; the result includes any block held back by earlier calls.
     */
    byte[] transformFinalBlock(byte[] inputBuffer, int inputOffset, int inputCount);

    /**
     * CryptoStream adds this to each write's count to size its output buffer.
     */
    int getOutputBlockSize();
}
