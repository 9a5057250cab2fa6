/*
 * Builds Triple-DES parameter sets for MAC and key-wrap modes, and factories that turn a secret
 * key plus those parameters into MAC generators, wrap ciphers, authenticated ciphers or streaming
 * ciphers. Each factory's overridden method casts the generic parameters to the nested type it
 * expects, then hands ModeFactory the key after buildDesEdeParams, a fresh Triple-DES block engine
 * and the parameters. buildDesEdeParams converts the key, checks its bit length and validates it
 * with the IV against the Triple-DES algorithm, so every factory applies the same key rules. The
 * public constants are ready-made parameter instances, one per mode.
 */
package com.belvovio.parser.internal.chart.render.internal;

import java.security.SecureRandom;

public final class CryptoAlgorithms {

    static {
        CipherAlgorithm mto = TripleDes.ALGORITHM;
    }

    /**
     * Each constant pairs the Triple-DES algorithm name with one mode; MAC sets get their size
     * from CipherUtils.defaultMacSize with 64 as the second argument, and wrap sets start with a
     * null IV.
     */
    public static final MacParams cbcMac =
            new MacParams(new AlgorithmSpec(TripleDes.ALGORITHM.getName(), CipherMode.CBCMAC));

    /**
     * Same CBC-MAC mode as cbcMac, but the spec also carries ISO 7816-4 padding.
     */
    public static final MacParams cbcMacIso7816 =
            new MacParams(new AlgorithmSpec(TripleDes.ALGORITHM.getName(), CipherMode.CBCMAC, PaddingScheme.ISO7816_4));

    public static final MacParams cfb8Mac =
            new MacParams(new AlgorithmSpec(TripleDes.ALGORITHM.getName(), CipherMode.CFB8MAC));

    public static final WrapParams openPgpCfb =
            new WrapParams(new AlgorithmSpec(TripleDes.ALGORITHM.getName(), CipherMode.OpenPGPCFB));

    public static final MacParams eax =
            new MacParams(new AlgorithmSpec(TripleDes.ALGORITHM.getName(), CipherMode.EAX));

    public static final WrapParams rfc3217Wrap =
            new WrapParams(new AlgorithmSpec(TripleDes.ALGORITHM.getName(), CipherMode.RFC3217_WRAP));

    public static final WrapParams rfc3211Wrap =
            new WrapParams(new AlgorithmSpec(TripleDes.ALGORITHM.getName(), CipherMode.RFC3211_WRAP));

    /**
     * Accepts exactly four bit lengths, 112, 168, 128 and 192; any other, such as a 64-bit key,
     * throws InvalidKeyLengthException.
     */
    private static void checkDesEdeKeyLength(int keyLength) {
        if (keyLength != 112 &&
                keyLength != 168 &&
                keyLength != 128 &&
                keyLength != 192) {
            throw new InvalidKeyLengthException("DESEDE key must be of length 128 or 192 bits");
        }
    }

    /**
     * The key is converted first so the length check runs on the converted key's bit size, and
     * validation against the algorithm and IV runs only after the length passes, so a bad length
     * surfaces before any validation error.
     */
    private static DesEdeKeyParams buildDesEdeParams(SecretKeyData key, IvSpec iv) {
        DesEdeKeyParams opts;
        checkDesEdeKeyLength((opts = KeyConverter.convert(key)).getKeySizeInBits());
        CipherUtils.validate(opts, TripleDes.ALGORITHM, iv);
        return opts;
    }

    /**
     * MAC parameters that pass a block size of 8 to the superclass; newInstance routes through the
     * private constructor so the superclass gets a MacParams back, keeping the type the MAC
     * factories cast to.
     */
    public static final class MacParams extends AuthParameters {

        private MacParams(AlgorithmSpec z, byte[] bs, int i) {
            super(z, 8, bs, i);

        }

        public MacParams(AlgorithmSpec z) {
            this(z, null, CipherUtils.defaultMacSize(z, 64));
        }

        private static MacParams create(AlgorithmSpec algObjId, byte[] iv, int initialKeySize) {
            return new MacParams(algObjId, iv, initialKeySize);
        }

        @Override
        protected final AuthParameters newInstance(
                AlgorithmSpec algorithm,
                byte[] iv,
                int initialKeySize) {
            return create(algorithm, iv, initialKeySize);
        }
    }

    /**
     * IV-carrying parameters with block size 8; every IV, including the null one the public
     * constructor supplies, goes through algObjId.checkIv with 8 before reaching the superclass.
     */
    public static final class WrapParams extends BlockParametersWithIv {
        private WrapParams(AlgorithmSpec algObjId, byte[] iv) {
            super(algObjId, 8, algObjId.checkIv(iv, 8));
        }

        public WrapParams(AlgorithmSpec z) {
            this(z, null);
        }

        private static WrapParams create(AlgorithmSpec algObjId, byte[] iv) {
            return new WrapParams(algObjId, iv);
        }

        @Override
        protected final IvParameterSet newInstance(
                AlgorithmSpec algorithm,
                byte[] bytes) {
            return create(algorithm, bytes);
        }
    }

    /**
     * Produces MAC generators; createMacGenerator expects its parameters to be MacParams, and the
     * IV used in key validation comes from those parameters.
     */
    public static final class MacGeneratorFactory extends MacFactory {

        private static MacGenerator createGenerator(
                SecretKeyData key, MacParams opts) {

            return ModeFactory.createMacGenerator(
                    buildDesEdeParams(key, opts.getIvSpec()),
                    BlockEngines.create(TripleDes.ALGORITHM),
                    opts);
        }

        @Override
        protected final MacGenerator createMacGenerator(SecretKeyData key, AuthenticationParameters opts) {
            return createGenerator(key, (MacParams) opts);
        }
    }

    /**
     * Produces key-wrap ciphers for the requested direction, passing the caller's SecureRandom
     * through to ModeFactory; parameters must be WrapParams.
     */
    public static final class MacEngineFactory extends KeyWrapCipherFactory {

        private static KeyWrapCipher createEngine(
                boolean forEncryption,
                SecretKeyData key,
                WrapParams parameters,
                SecureRandom random) {
            return ModeFactory.createWrapCipher(
                    forEncryption,
                    buildDesEdeParams(key, parameters.getIvSpec()),
                    BlockEngines.create(TripleDes.ALGORITHM),
                    parameters,
                    random);
        }

        @Override
        protected final KeyWrapCipher createWrapCipher(
                boolean forEncryption,
                SecretKeyData key,
                Parameters parameters,
                SecureRandom random) {
            return createEngine(
                    forEncryption,
                    key,
                    (WrapParams) parameters,
                    random);
        }
    }

    /**
     * Produces authenticated ciphers from MacParams; unlike the wrap and streaming factories it
     * takes no SecureRandom.
     */
    public static final class CbcMacEngineFactory extends AuthenticatedCipherFactory {

        private static AuthenticatedCipher createEngine(
                boolean forEncryption,
                SecretKeyData key,
                MacParams parameters) {

            return ModeFactory.createAuthenticatedCipher(
                    forEncryption,
                    buildDesEdeParams(key, parameters.getIvSpec()),
                    BlockEngines.create(TripleDes.ALGORITHM),
                    parameters);
        }

        @Override
        protected final AuthenticatedCipher createCipher(
                boolean forEncryption,
                SecretKeyData key,
                Parameters parameters) {
            return createEngine(
                    forEncryption,
                    key,
                    (MacParams) parameters);
        }
    }

    /**
     * Produces streaming ciphers; the key arrives typed as KeyData and is cast to SecretKeyData,
     * and the parameters to WrapParams, so a key or parameter object of another type fails the
     * cast.
     */
    public static final class CbcMacWithIvFactory extends CipherFactory {

        private static StreamingCipher createEngine(
                boolean forEncryption,
                SecretKeyData key,
                WrapParams parameters,
                SecureRandom random) {

            return ModeFactory.createCipher(
                    forEncryption,
                    buildDesEdeParams(key, parameters.getIvSpec()),
                    BlockEngines.create(TripleDes.ALGORITHM),
                    parameters,
                    random);
        }

        @Override
        protected final StreamingCipher createCipher(
                boolean forEncryption,
                KeyData key,
                Parameters parameters,
                SecureRandom random) {
            return createEngine(
                    forEncryption,
                    (SecretKeyData) key,
                    (WrapParams) parameters,
                    random);
        }
    }

}
