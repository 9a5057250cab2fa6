package com.belvovio.parser;

/**
 * Contains a key phrase and a salt value. Key phrase is just a text phrase and salt value is byte array.
 */
class KeyInfo
{
    /**
     * The setters store the given values as they are; the salt array is kept by reference, not
     * copied.
     */
    private String key;
    private byte[] salt;

    /**
     * Gets the key phrase.
     */
    public String getKey()
    {
        return key;
    }

    public void setKey(String value)
    {
        key = value;
    }

    /**
     * Gets the salt value.
     */
    public byte[] getSalt()
    {
        return salt;
    }

    public void setSalt(byte[] value)
    {
        salt = value;
    }
}
