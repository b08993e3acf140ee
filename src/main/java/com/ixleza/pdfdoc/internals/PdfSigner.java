package com.ixleza.pdfdoc.internals;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.products.AtalaInternal;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * PDF Class performing document signature.
 */
@AtalaInternal
public class PdfSigner
{
    private PrivateKey privateKey;
    private PdfContentDigestMethod digestMethod;
    /**
     * The key algorithm part of the signature name; the constructor swaps it for a fixed text from
     * the table when the key's name starts with a given prefix.
     */
    private String algorithm;
    
    /**
     * Creates new instance of PdfSigner class.
     * 
     * @param privateKey Private key used to sign the document.
     * @param digestMethod Digest method used when signing.
     */
    public PdfSigner(PrivateKey privateKey, PdfContentDigestMethod digestMethod)
    {
        // Must not be null: the constructor reads its algorithm straight away.
        this.privateKey = privateKey;
        
        // Read only in sign, where its hash name starts the signature algorithm name.
        this.digestMethod = digestMethod;
        
        // Store the algorithm locally.
        algorithm = this.privateKey.getAlgorithm();
        
        // Force certain algorithm headers.
        if (algorithm.startsWith(strings[1]))
            algorithm = strings[0];
    }

    /**
     * Returns byte array describing results of sign operation.
     * @param content Array to sign.
     * @return Byte array with sign operation result.
     */
    
    public byte[] sign(byte[] content)
    {
        // Create algorithm string.
        String algorithm = this.digestMethod.getHashName() + strings[9] + this.algorithm;
        
        // A new Signature per call lets one signer sign repeatedly. The algorithm name is the hash
        // name, a separator text and the key algorithm, looked up in the provider named by the
        // table. Each failure becomes a PdfException, so callers handle no checked exceptions.
        try 
        {
            // Create signature.
            Signature signature = Signature.getInstance(algorithm, strings[5]);
            
            // Init signature.
            signature.initSign(this.privateKey);
            
            // Update with data.
            signature.update(content);
            
            // Sign with encoded array.
            return signature.sign();
        }
        catch (SignatureException se)
        {
            // Handled an issue with the signature engine.
            throw new PdfException(strings[3] + se.getMessage());
        }
        catch (InvalidKeyException e)
        {
            // Handled an issue related to the key passed in not being compatible with the hashing engine requested.
            throw new PdfException(strings[4] + e.getMessage());
        }
        catch (NoSuchProviderException e)
        {
            // The requested signature provider is not available.
            throw new PdfException(strings[7] + algorithm + strings[6]);
        }
        catch (NoSuchAlgorithmException e)
        {
            // Could not find an implementation to create a signature of the type specified.
            throw new PdfException(strings[2] + algorithm + strings[8]);
        }
        
    }
    
	
	/**
	 * Texts and names read by position. The static block also registers the Bouncy Castle
	 * provider, so it is installed before any signer exists; adding it when it is already
	 * installed has no effect.
	 */
	private static final String[] strings;
	static {
		// Scrambled message texts, restored at class load.
		String[] scrambled = { "VI9<-", "VI", "", "", "", "QI", "", "", "", "dc\011\007" };
		strings = new String[scrambled.length];
		for (int index = 0; index < scrambled.length; index++)
			strings[index] = unscramble(scrambled[index]);
		// the signatures are made by the named provider
		Security.addProvider(new BouncyCastleProvider());
	}

	/**
	 * Each char is XORed with a mask picked by its position, so the length is kept and applying
	 * this twice returns the input.
	 */
	private static String unscramble(String value)
	{
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int mask;
			// The masks repeat every five characters, e.g. index 6 uses the mask of case 1.
			switch (index % 5)
			{
				case 0:
					mask = 19;
					break;
				case 1:
					mask = 10;
					break;
				case 2:
					mask = 125;
					break;
				case 3:
					mask = 111;
					break;
				default:
					mask = 108;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		// intern() makes equal texts share one pooled instance.
		return new String(chars).intern();
	}

}
