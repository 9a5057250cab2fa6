/*
 * Base for DSA implementations that turns key parameters into a DSAKeyValue XML string of Base64
 * elements and back, leaving signing, verification, import and export to subclasses. fromXmlString
 * reads each tag into a RowScanner and hands a copy to importParameters. toXmlString takes a copy
 * of exportParameters and writes P, Q, G and Y, then J, Seed with PgenCounter, and X when present.
 * Both paths pass a copy of the parameters to clearPrivateKey when they fail, and fromXmlString
 * does so again on every exit.
 */
package com.belvovio.parser.internal.crypto.internal.algorithms;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.core.platform.base.internal.exceptions.SystemException;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.BitConverter2;
import com.belvovio.parser.internal.barcode.core.BlockCopy;
import com.belvovio.parser.internal.barcode.core.Convert2;

/**
 * Abstract base class for DSA algorithms.
 */
public abstract class DsaAlgorithm extends Result
{

    protected DsaAlgorithm()
    {               
    }

    public static DsaAlgorithm createDefault()
    {
        return create(DsaCryptoProvider.class.getName());
    }
    
    public static DsaAlgorithm create(String algName)
    {
        return (DsaAlgorithm)AlgorithmFactory.create(algName);
    }
    

    public abstract byte[] createSignature(byte[] rgbHash);

    public abstract RowScanner exportParameters(boolean includePrivateParameters);

    /**
     * Zeroes the whole privateKey array of the given parameters in place; when there is no private
     * key, nothing is changed.
     */
    void clearPrivateKey(RowScanner parameters)
    {
        if (parameters.privateKey != null)
        {
    	    ArrayUtils.clear(parameters.privateKey, 0, parameters.privateKey.length);
        }
    }    

    @Override
    public void fromXmlString(String xmlString)
    {
        // A null string is rejected before any tag is read, so no parameter object is built.
        if (xmlString == null)
        {
            throw new ArgumentNullException2("xmlString");
        }
        RowScanner dsaParameters = new RowScanner();
        try
        {
            dsaParameters.prime = getXmlParam(xmlString, "P");
            dsaParameters.subprime = getXmlParam(xmlString, "Q");
            dsaParameters.generator = getXmlParam(xmlString, "G");
            dsaParameters.cofactor = getXmlParam(xmlString, "J");
            dsaParameters.publicKey = getXmlParam(xmlString, "Y");
            dsaParameters.privateKey = getXmlParam(xmlString, "X");
            dsaParameters.seed = getXmlParam(xmlString, "Seed");

            byte[] pgenCounter = getXmlParam(xmlString, "PgenCounter");
            if (pgenCounter != null)
            {
                // PgenCounter is read through a 4-byte buffer.
                byte[] pgenCounterBigEndian = new byte[4];
                // The counter bytes go to the start of a zeroed 4-byte buffer, so the trailing
                // zero bytes that toXmlString drops come back as padding. For one input byte 0x05
                // the buffer is {0x05, 0, 0, 0}. An input longer than 4 bytes does not fit the
                // buffer.
                BlockCopy.copy(pgenCounter, 0, pgenCounterBigEndian, 0, pgenCounter.length);
                dsaParameters.counter = BitConverter2.toInt32Unsigned(pgenCounterBigEndian, 0);
            }            
            this.importParameters(dsaParameters.copy());
        }
        catch (SystemException ex)
        {
            // On failure the private key is cleared through a copy before the exception is
            // rethrown; the finally block below runs the same clearing again.
            clearPrivateKey(dsaParameters.copy());
            throw ex;
        }
        finally
        {
            // Runs on success as well, after importParameters has received its own copy.
            clearPrivateKey(dsaParameters.copy());
        }
    } 

    public abstract void importParameters(RowScanner parameters);

    @Override
    public String toXmlString(boolean includePrivateParameters)
    {
        StringBuilder sb = new StringBuilder();
        // When includePrivateParameters is false, the exported parameters may still carry a
        // private key; X is written whenever privateKey is non-null.
        RowScanner p = this.exportParameters(includePrivateParameters).copy();
        try
        {
            sb.append("<DSAKeyValue>");
            sb.append("<P>");
            sb.append(Convert2.toBase64String(p.prime));
            sb.append("</P>");
            sb.append("<Q>");
            sb.append(Convert2.toBase64String(p.subprime));
            sb.append("</Q>");
            sb.append("<G>");
            sb.append(Convert2.toBase64String(p.generator));
            sb.append("</G>");
            sb.append("<Y>");
            sb.append(Convert2.toBase64String(p.publicKey));
            sb.append("</Y>");
            // P, Q, G and Y are always written; J is written only when a cofactor exists.
            if (p.cofactor != null)
            {
                sb.append("<J>");
                sb.append(Convert2.toBase64String(p.cofactor));
                sb.append("</J>");
            }
            if (p.seed != null)
            {
                sb.append("<Seed>");
                sb.append(Convert2.toBase64String(p.seed));
                sb.append("</Seed>");

                sb.append("<PgenCounter>");
                // PgenCounter is written only together with Seed. A zero counter takes a fixed
                // literal, because the trimming loop below needs at least one nonzero byte to
                // stop.
                if (p.counter != 0)
                {
                    // Trailing zero bytes are dropped.
                    byte[] pgenCounterBigEndian = BitConverter2.getBytesUInt32(p.counter);

                    // Trailing zero bytes are cut off before encoding: the bytes {0x2C, 0x01, 0,
                    // 0} give zeroDigits 2, so only the first two bytes are encoded.
                    int zeroDigits = pgenCounterBigEndian.length;
                    while (pgenCounterBigEndian[zeroDigits - 1] == 0)
                    {
                        zeroDigits--;
                    }

                    sb.append(Convert2.toBase64String(pgenCounterBigEndian,0, zeroDigits));
                }
                else
                {
                    sb.append("AA==");
                }
                sb.append("</PgenCounter>");
            }
            // Asking for private parameters when none were exported fails with an argument error
            // naming X, instead of writing a key without X.
            if (p.privateKey != null)
            {
                sb.append("<X>");
                sb.append(Convert2.toBase64String(p.privateKey));
                sb.append("</X>");
            }
            else if (includePrivateParameters)
            {
                throw new ArgumentException2("X");
            }

            sb.append("</DSAKeyValue>");
        }
        catch (RuntimeException e)
        {
            // Only the failure path clears the private key; on success the copy is left as it is.
            clearPrivateKey(p.copy());
            throw e;
        }

        return sb.toString();
    }

    public abstract boolean verifySignature(byte[] rgbHash, byte[] rgbSignature);
}
