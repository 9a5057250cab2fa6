/*
 * Groups the GOST 3410 signing pieces: parameter holders that share one algorithm identifier, a
 * factory that turns key parameters into signers and verifiers, and a key pair generator. Key
 * material flows through toParameters, which takes the curve, base point and order from a
 * KeyParams spec and builds the Gost3410Parameters that keys, signers and the generator use. Each
 * generated pair passes a sign-then-verify self test before it is wrapped into public and private
 * key parameter objects. Private keys are built inside AccessController.doPrivileged.
 */
package com.belvovio.parser.internal.chart.render.internal;

import java.math.BigInteger;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.SecureRandom;

public final class Gost3410Util
{
    /**
     * Must stay declared before defaultParams: building defaultParams runs super(algorithm) during
     * this class's static initialization, so putting it first would pass a field that is still
     * null.
     */
    public static final AlgorithmIdentifier algorithm = new AlgorithmIdentifier("GOST3410", Gost3410Type.GOST3410);
    public static final Gost3410DomainParams defaultParams = new Gost3410DomainParams();
    
    
    public static final class Gost3410DomainParams extends Gost3410KeyParameters
    {
        private final DomainParameters params;
         
        /**
         * The no-argument form always uses LayoutOptions.Presets.DEFAULT as the domain parameters.
         */
        Gost3410DomainParams()
        {
            this(LayoutOptions.Presets.DEFAULT);
        }
        
        private Gost3410DomainParams(DomainParameters params)
        {
            super(algorithm);
            this.params = params;    
        }               

        public final DomainParameters getParams()
        {
            return this.params;
        }
    }
    
    
    public static final class Gost3410ParamSpec extends Gost3410KeyParameters
    {
        private final KeyParams<ECPrivateKeyParam> spec;
        
        public Gost3410ParamSpec(KeyParams<ECPrivateKeyParam> spec) 
        {
            super(algorithm);
            this.spec = spec;
        }
         
        public final KeyParams<ECPrivateKeyParam> getSpec()
        {
            return this.spec;
        }
    }
    
    
    enum Gost3410Type 
    {
        GOST3410(0);

        Gost3410Type(int value)
        {
        }
    }
    
    
    public static final class Gost3410SignerFactory extends SignerFactoryBase 
    {            
        /**
         * The digest is chosen from the domain parameters and the private key is converted once,
         * here; the returned DsaSigner gets an Initializer, so the signature is only keyed when
         * that callback runs with a random source.
         */
        private BorderCollection<Gost3410DomainParams> newSigner(AsymmetricKeyParams params, final Gost3410DomainParams safeParams)
        {
            Gost3410Signer signer = new Gost3410Signer();
            HashFunction digest = DigestFactory.create(safeParams.getParams());
            final Gost3410PrivateKey privateKey = Gost3410Util.toPrivateKey((Gost3410PrivateKeyParams) params);

            return new DsaSigner<Gost3410DomainParams>(signer, digest, safeParams, new DsaSigner.Initializer() 
            {
                @Override
                public final void init(final Signer signature, final SecureRandom random)  
                {                    
                    // True selects signing mode; each call pairs the same private key with
                    // whatever random source the caller supplies.
                    signature.init(true, new ParametersWithRandom(privateKey, random));        
                }
            });
        }
        
        /**
         * Unlike the signer, the verifier is keyed at once, in verification mode, from the public
         * value Y and the domain parameters in the key's spec.
         */
        private static SigningVerifier<Gost3410DomainParams> newVerifier(AsymmetricKey.PublicKeyParams params, Gost3410DomainParams safeParams)
        {
            Signer signer = new Gost3410Signer();
            HashFunction digest = DigestFactory.create(safeParams.getParams());
            Gost3410PublicKeyParams keyParams = (Gost3410PublicKeyParams)params;

            signer.init(false, new Gost3410PublicKey(keyParams.getY(), toParameters(keyParams.getKeyParams())));
            return new Verifier<Gost3410DomainParams>(signer, digest, safeParams);
        }
        
        @Override
        public final SigningVerifier createVerifier(final AsymmetricKey.PublicKeyParams params, final FormatProps properties)
        {
            // The properties must really be a Gost3410DomainParams; any other FormatProps type
            // fails here with a ClassCastException.
            return Gost3410SignerFactory.newVerifier(params, (Gost3410DomainParams) properties);
        }
        
        @Override
        public final BorderSource2 createSigner(final AsymmetricKeyParams params, final FormatProps properties)
        {
            return newSigner(params, (Gost3410DomainParams) properties);
        }
    }
    
    
    public static final class Gost3410KeyPairGenerator extends KeyPairGeneratorBase<Gost3410ParamSpec, Gost3410PublicKeyParams, Gost3410PrivateKeyParams>
    {
        private final KeyGenerationHelper paramGenerator = new KeyGenerationHelper();
        private final Gost3410KeyGenParams keyGenParams;
        private final KeyParams<ECPrivateKeyParam> domainSpec;
        
        /**
         * The helper is initialized once with the random source and domain parameters, so every
         * later generateKeyPair call draws from this same setup.
         */
        public Gost3410KeyPairGenerator(final Gost3410ParamSpec parameters, final SecureRandom random) 
        {
            super(parameters);
            
            this.domainSpec = parameters.getSpec();
            this.keyGenParams = new Gost3410KeyGenParams(random, toParameters(this.domainSpec));
            this.paramGenerator.init(this.keyGenParams);
        }
        
        @Override
        protected final KeyPairResult<Gost3410PublicKeyParams, Gost3410PrivateKeyParams> generateKeyPair()
        {
            // The self test runs on the raw pair before any result object is built from it.
            AsymmetricCipherKeyPair pair = paramGenerator.generate();
            Gost3410Util.runSelfTest(pair);
            
            Gost3410PublicKey primary = (Gost3410PublicKey)pair.getPublic();
            Gost3410PrivateKey secondary = (Gost3410PrivateKey)pair.getPrivate();
            // These domain parameters come from the Gost3410ParamSpec given to the base
            // constructor, while domainSpec is kept separately and stored in both key objects.
            DomainParameters domainParams = this.getParams().getDomainParams();

            return new KeyPairResult<Gost3410PublicKeyParams, Gost3410PrivateKeyParams>(
                new Gost3410PublicKeyParams(domainParams, domainSpec, primary.getY()),
                new Gost3410PrivateKeyParams(domainParams, domainSpec, secondary.getX())); 
        }
    }

    
    /**
     * Checks a new key pair by signing a fixed message with the private key and verifying the
     * signature with the public key, passing the outcome to SelfTest.check under the shared
     * algorithm identifier.
     */
    private static void runSelfTest(AsymmetricCipherKeyPair pair)
    {        
        SelfTest.check(algorithm, pair, new SelfTestCallback()
        {
            private boolean verify(AsymmetricCipherKeyPair pair)
            {
                byte[] inPlain = Hex2.decode("576a1f885e3420128c8a656097ba7d8bb4c6f1b1853348cf2ba976971dbdbefc");
                Gost3410Signer signer = new Gost3410Signer();
                // DigestParams.DEFAULT is passed in as the random source for signing.
                signer.init(true, new ParametersWithRandom(pair.getPrivate(), DigestParams.DEFAULT));
                BigInteger[] out = signer.generateSignature(inPlain);
                // The same signer instance is reused, switched to verification mode with the
                // public key.
                signer.init(false, pair.getPublic());
                signer.verifySignature(inPlain, out[0], out[1]);
                return signer.verifySignature(inPlain, out[0], out[1]);
            }
            
            @Override
            public final boolean test(Object pair) throws Exception 
            {
                // The pair arrives as Object and is cast back before the check.
                return verify((AsymmetricCipherKeyPair)pair);
            }
        });
    }
    
    /**
     * Builds the private key object from the scalar X and the parameters from the key's spec,
     * running the construction through doPrivileged and casting the result back.
     */
    private static Gost3410PrivateKey toPrivateKey(final Gost3410PrivateKeyParams params)
    {
        return (Gost3410PrivateKey) AccessController.doPrivileged(new PrivilegedAction() 
        {
            private Gost3410PrivateKey createKey()
            {
                return new Gost3410PrivateKey(params.getX(), toParameters(params.getKeyParams()));
            }
            
            @Override
            public final Object run()
            {
                return createKey();
            }
        });
    }
  
    /**
     * Only three values from the spec are carried over: the curve, the base point and the order.
     */
    private static Gost3410Parameters toParameters(KeyParams<ECPrivateKeyParam> spec)
    {
        ECPrivateKeyParam pair = spec.getParams();
        return new Gost3410Parameters(pair.getCurve(), pair.getBasePoint(), pair.getOrder());
    }

}
