import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.swing.JOptionPane;

import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRingCollection;
import org.bouncycastle.openpgp.PGPUtil;

/**
 * Detects and imports keys into the key store based on key bytes
 * Can detect DES, DESede, RSA, DSA, PGP keys - public and private
 */
class EncryptKeyImport {

	/**
	 * Read once when the class is first loaded, so every import copies into the folder that was
	 * current at that moment; a later change of store folder is not seen here.
	 */
	static ResourceBundle messages = Globals.messages;
	static String keyStoreFolder = EncryptKeyStore.getStore();
	
	/**
	 * Detect the type of the key in the given file, trying in turn:
	 * RSA priv
	 * DSA priv
	 * RSA pub
	 * DSA pub
	 * PGP pub
	 * PGP priv
	 * @param path String, full path to the key file
	 * @return true, if a key is detected and imported
	 */
	public static boolean detectKey(String path) {

		// Checks run in this order, and the first one that parses and is confirmed wins. Declining
		// a dialog returns false, so detection goes on and may ask again with the next type. DES
		// and DESede are not tried here.
		if (isPriKey(path,"RSA"))
			return true;
		if (isPriKey(path,"DSA"))
			return true;
		if (isPubKey(path,"RSA"))
			return true;
		if (isPubKey(path,"DSA"))
			return true;
		if (isPgpPubKey(path))
			return true;
		if (isPgpPrivKey(path))
			return true;
		return false;
		
	}
	
	/**
	 * Detect DESede secret key from the key bytes in file @param path
	 * <p>
	 * If a key is a valid DESede secret key and the user confirms, key is added to key store
	 * If key is not valid DESede secret key, the error is logged
	 * 
	 * @param path, full path to the file to test
	 * @return true, file is a valid DESede secret key and was added to the key store
	 */
	public static boolean isDESedeSecretKey(String path) {
		File file = new File(path);
		try
		{
			//read key bytes into keyBytes array
			FileInputStream in = new FileInputStream(file);
			DataInputStream din=new DataInputStream(in);
			// The whole file is read as key bytes, with no header or encoding stripped.
			byte[] keyBytes=new byte[(int) file.length()];
			din.readFully(keyBytes);
			din.close();
			in.close();
			
			//parse key bytes to get key spec of DESEDE
			KeySpec keyspec = new DESedeKeySpec(keyBytes);
	      		SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DESede");

			Key key = keyfactory.generateSecret(keyspec);

			//key is DESede secret key, let's confirm with user
			String msg = "Key detected as DESEDE secret key";
			int i = JOptionPane.showConfirmDialog(null, 
					msg + Globals.line
					+ "If this is correct, click yes to import to KeyStore"
					,msg, JOptionPane.YES_NO_OPTION);				
			// NO or closing the dialog leaves the key unimported and returns false.
			if (i == JOptionPane.YES_OPTION)
			{//add key to keystore
				// The key file is copied under its own name; it is registered in the store only if
				// the copy succeeded.
				boolean copied = CopyFile.copyFile(path,keyStoreFolder+File.separator+file.getName());
				if (copied)
				{
					// The size is the encoded length in bits, e.g. 24 encoded DESede bytes give
					// "192".
					EncryptKeyStore.addKeyToStore(file.getName(),"Secret Key",key.getAlgorithm(),Integer.toString(key.getEncoded().length*8),"-","-","-","-");
					return true;
				}
				else
				{// failed to copy
					JOptionPane.showMessageDialog(null, "Failed to copy key", "Failed to copy key to keystore folder", JOptionPane.INFORMATION_MESSAGE);
				}
			}
 		}
    		catch(Exception e)
    		{
    			//invalid DESede key, might be other key
			Log.log(Log.debugLogFile, "Key Import: Not a DESEDE Secret key.  The error below is normal while detecting key type");
			Log.debug(e);
    		}
		return false;
	}
	
	/**
	 * Detect DES secret key from the key bytes in file @param path
	 * <p>
	 * If a key is a valid DES secret key and the user confirms, key is added to key store
	 * If key is not valid DES secret key, the error is logged
	 * 
	 * @param path, full path to the file to test
	 * @return true, file is a valid DES secret key and was added to the key store
	 */
	public static boolean isDESSecretKey(String path) {
		File file = new File(path);
		try
		{
			//read key bytes into keyBytes array
			FileInputStream in = new FileInputStream(file);
			DataInputStream din=new DataInputStream(in);
			byte[] keyBytes=new byte[(int) file.length()];
			din.readFully(keyBytes);
			din.close();
			in.close();
			
			//parse key bytes to get key spec of DES
			KeySpec keyspec = new DESKeySpec(keyBytes);
	      		SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DES");

			Key key = keyfactory.generateSecret(keyspec);

			//key is DES secret key, let's confirm with user
			String msg = "Key detected as DES secret key";
			int i = JOptionPane.showConfirmDialog(null, 
					msg + Globals.line
					+ "If this is correct, click yes to import to KeyStore"
					,msg, JOptionPane.YES_NO_OPTION);				
			if (i == JOptionPane.YES_OPTION)
			{//add key to keystore
				boolean copied = CopyFile.copyFile(path,keyStoreFolder+File.separator+file.getName());
				if (copied)
				{
					// For example, 8 encoded DES bytes give "64".
					EncryptKeyStore.addKeyToStore(file.getName(),"Secret Key",key.getAlgorithm(),Integer.toString(key.getEncoded().length*8),"-","-","-","-");
					return true;
				}
				else
				{// failed to copy
					JOptionPane.showMessageDialog(null, "Failed to copy key", "Failed to copy key to keystore folder", JOptionPane.INFORMATION_MESSAGE);
				}
			}
 		}
    		catch(Exception e)
    		{
    			//invalid DES key, might be other key
			Log.log(Log.debugLogFile, "Key Import: Not a DES Secret key.  The error below is normal while detecting key type");
			Log.debug(e);
    		}
		return false;
	}
	
	/**
	 * Detect private key from the key bytes in file @param path
	 * @param path, full path to the file to test
	 * @return true, file is a valid private key and is added to the key store
	 */
	public static boolean isPriKey(String path,String alg) {
		File file = new File(path);
		try
		{
			FileInputStream keyfis = new FileInputStream(path);
		    	byte[] keyBytes = new byte[keyfis.available()];
			keyfis.read(keyBytes);
		    	keyfis.close();
		
			// The bytes must be PKCS#8 DER. A factory for one algorithm rejects a key of the
			// other, which is how RSA and DSA are told apart.
			KeySpec keyspec = new PKCS8EncodedKeySpec(keyBytes);
	      		KeyFactory keyfactory = KeyFactory.getInstance(alg);
			Key key = keyfactory.generatePrivate(keyspec);
			String msg = "Key detected as private key of type = "+alg;
			int i = JOptionPane.showConfirmDialog(null, 
					msg + Globals.line
					+ "If this is correct, click yes to import to KeyStore"
					,msg, JOptionPane.YES_NO_OPTION);				
			if (i == JOptionPane.YES_OPTION)
			{//add key to keystore
				boolean copied = CopyFile.copyFile(path,keyStoreFolder+File.separator+file.getName());
				if (copied)
				{
					// The size counts the whole PKCS#8 encoding in bits, not the modulus or
					// parameter length.
					EncryptKeyStore.addKeyToStore(file.getName(),"Private Key",key.getAlgorithm(),Integer.toString(key.getEncoded().length*8),"-","-","-","-");
					return true;
				}
				else
				{// failed to copy
					JOptionPane.showMessageDialog(null, "Failed to copy key", "Failed to copy key to keystore folder", JOptionPane.INFORMATION_MESSAGE);
				}
			}
 		}
    		catch(Exception e)
    		{
    			//invalid private key
			Log.log(Log.debugLogFile, "Key Import: Not a Private key.  The error below is normal while detecting key type");
			Log.debug(e);
    		}
		return false;
	}
	
	/**
	 * Detect public key from the key bytes in file @param path
	 * @param path, full path to the file to test
	 * @return true, file is a valid public key and is added to the key store
	 */
	public static boolean isPubKey(String path,String alg) {
		File file = new File(path);
		try
		{
			FileInputStream keyfis = new FileInputStream(path);
		    	byte[] keyBytes = new byte[keyfis.available()];
			keyfis.read(keyBytes);
		    	keyfis.close();
		
			// The bytes must be an X.509 SubjectPublicKeyInfo encoding. The algorithm check works
			// as for private keys.
			KeySpec keyspec = new X509EncodedKeySpec(keyBytes);
	      		KeyFactory keyfactory = KeyFactory.getInstance(alg);
			Key key = keyfactory.generatePublic(keyspec);
			String msg = "Key detected as public key of type = "+alg;
			int i = JOptionPane.showConfirmDialog(null, 
					msg + Globals.line
					+ "If this is correct, click yes to import to KeyStore"
					,msg, JOptionPane.YES_NO_OPTION);				
			if (i == JOptionPane.YES_OPTION)
			{//add key to keystore

				boolean copied = CopyFile.copyFile(path,keyStoreFolder+File.separator+file.getName());
				if (copied)
				{
					// The size counts the whole X.509 encoding in bits.
					EncryptKeyStore.addKeyToStore(file.getName(),"Public Key",key.getAlgorithm(),Integer.toString(key.getEncoded().length*8),"-","-","-","-");
					return true;
				}
				else
				{// failed to copy
					JOptionPane.showMessageDialog(null, "Failed to copy key", "Failed to copy key to keystore folder", JOptionPane.INFORMATION_MESSAGE);
				}
			}
 		}
    		catch(Exception e)
    		{
    			//invalid public key
			Log.log(Log.debugLogFile, "Key Import: Not a Public key.  The error below is normal while detecting key type");
			Log.debug(e);
    		}
		return false;
	}
	
	/**
	 * Checks that the OpenPGP secret key with the given id exists in the file
	 * and can be unlocked with the given password
	 * @param path, full path to the key ring file
	 * @param keyId, id of the secret key
	 * @param passwd, password protecting the secret key
	 * @return true, the key was found and extracted
	 */
	public static boolean isPgpPriKey(String path,long keyId,String passwd) {
		try
		{
			FileInputStream privKeyIn = new FileInputStream(path);
			// The decoder stream accepts both ASCII-armored and binary key rings.
			PGPSecretKeyRingCollection secCol = new PGPSecretKeyRingCollection(
				PGPUtil.getDecoderStream(privKeyIn));
			PGPSecretKey pgpSecKey = secCol.getSecretKey(keyId );
			// No key with this id means false, and nothing is logged.
			if(pgpSecKey==null)
				return false;
			// A wrong passphrase throws and ends in the catch below, returning false. A null
			// passwd does the same. The "BC" provider must be registered.
			pgpSecKey.extractPrivateKey(passwd.toCharArray(), "BC");
			return true;
	 	}
    		catch(Exception e)
    		{
    			//invalid PGP private key
			Log.log(Log.debugLogFile, "Key Import: Not a OpenPGP Private key.  The error below is normal while detecting key type");
			Log.debug(e);
    		}
		return false;
	}
	
	/**
	 * Detect OpenPGP public key from the key bytes in file @param path
	 * @param path, full path to the file to test
	 * @return true, file is a valid OpenPGP public key and is added to the key store
	 */
	public static boolean isPgpPubKey(String path) {
		String masterAlg = "";
		String subAlg = "";
		String alg = "";
		String identity = "";
		int masterKeySize=0;
		File file = new File(path);
		try
		{
			FileInputStream pubKeyIn = new FileInputStream(path);
			InputStream decIn = PGPUtil.getDecoderStream(pubKeyIn);
			PGPPublicKeyRingCollection pgpPub = new PGPPublicKeyRingCollection(decIn);
			// Every ring and key is walked, and later keys overwrite earlier values. With several
			// rings, the recorded algorithm, size and identity come from the last ones seen.
			Iterator ite = pgpPub.getKeyRings();
			while (ite.hasNext()) {
				PGPPublicKeyRing pkRing = (PGPPublicKeyRing) ite.next();				
				Iterator pkIt = pkRing.getPublicKeys();
				while (pkIt.hasNext()) {
					PGPPublicKey k = (PGPPublicKey) pkIt.next();
					// alg ends up holding the algorithm of the last key walked, master or subkey.
					alg = getPGPPubKeyAlgTag(k.getAlgorithm());
					if (k.isMasterKey()) 
					{//key is master key
					masterKeySize= k.getBitStrength();
					masterAlg = alg;
				    	} 
					else 
					{
					subAlg = alg;
					}
				  	Iterator it = k.getUserIDs();
				  	// Only the last user id met is kept as identity.
				  	while (it.hasNext()) {
				   	identity = (String) it.next();
		          		}
				}
			}

			String msg = "Key detected as PGP public key with identity = "+identity;
			int i = JOptionPane.showConfirmDialog(null, 
					msg + Globals.line
					+ "If this is correct, click yes to import to KeyStore"
					,msg, JOptionPane.YES_NO_OPTION);				
			if (i == JOptionPane.YES_OPTION)
			{//add key to keystore
				// A DSA master with an ElGamal subkey gets the combined label; otherwise alg stays
				// the last key's, e.g. "RSA" for an RSA master with an RSA subkey.
				if (masterAlg.equals("DSA") && subAlg.equals("ELGAMAL"))
				{
					alg = "DSA/ElGamal(DH/DSS)";
				}
				boolean copied = CopyFile.copyFile(path,keyStoreFolder+File.separator+file.getName());
				if (copied)
				{
					// The size recorded is the master key's bit strength, whatever the subkeys
					// use.
					EncryptKeyStore.addKeyToStore(file.getName(),"OpenPGP Public Key",alg,Integer.toString(masterKeySize),identity,"-","-","-");
					return true;
				}
				else
				{// failed to copy
					JOptionPane.showMessageDialog(null, "Failed to copy key", "Failed to copy key to keystore folder", JOptionPane.INFORMATION_MESSAGE);
				}
			}

		} catch (Exception e) {
			//invalid PGP public key
			Log.log(Log.debugLogFile, "Key Import: Not a OpenPGP Public key.  The error below is normal while detecting key type");
			Log.debug(e);
		}
		return false;
	}
	
	/**
	 * Detect OpenPGP private key from the key bytes in file @param path
	 * @param path, full path to the file to test
	 * @return true, file is a valid OpenPGP private key and is added to the key store
	 */
	public static boolean isPgpPrivKey(String path) {
		String masterAlg = "";
		String subAlg = "";
		String alg = "";
		String identity = "";
		PGPSecretKey lastSecKey = null;
		int masterKeySize=0;
		File file = new File(path);
		try
		{
			FileInputStream privKeyIn = new FileInputStream(path);
			InputStream decIn = PGPUtil.getDecoderStream(privKeyIn);
			PGPSecretKeyRingCollection pgpSecDec = new PGPSecretKeyRingCollection(decIn);
			Iterator ite = pgpSecDec.getKeyRings();
			while (ite.hasNext()) {
			PGPSecretKeyRing pkRing = (PGPSecretKeyRing) ite.next();
			Iterator pkIt = pkRing.getSecretKeys();
			while (pkIt.hasNext()) {
				//k is sec key in key ring
				PGPSecretKey k = (PGPSecretKey) pkIt.next();
				// Kept so the protecting cipher can be read after the loop.
				lastSecKey = k;
				PGPPublicKey pk = k.getPublicKey();
				alg = getPGPPubKeyAlgTag(pk.getAlgorithm());
				if (k.isMasterKey()) 
				{//key is master key
					masterAlg = alg;
					// The bit strength comes from the public half of the master key.
					masterKeySize= pk.getBitStrength();
				}
				else 
				{ //sec is subkey
					subAlg = alg;
				}
				Iterator it = k.getUserIDs();
				while (it.hasNext()) 
				{
					identity = (String) it.next();
				}
			  } 
		}

			String msg = "Key detected as PGP secret key with identity = "+identity;
			int i = JOptionPane.showConfirmDialog(null, 
					msg + Globals.line
					+ "If this is correct, click yes to import to KeyStore"
					,msg, JOptionPane.YES_NO_OPTION);				
			if (i == JOptionPane.YES_OPTION)
			{//add key to keystore
				boolean copied = CopyFile.copyFile(path,keyStoreFolder+File.separator+file.getName());
				if (copied)
				{
					//cipher protecting the last secret key read
					String cipher =getPGPPriKeyCipher(lastSecKey.getKeyEncryptionAlgorithm());
					// The same combined label as for public keys, applied only after the copy
					// succeeded.
					if (masterAlg.equals("DSA") && subAlg.equals("ELGAMAL"))
					{
						alg = "DSA/ElGamal(DH/DSS)";
					}
					EncryptKeyStore.addKeyToStore(file.getName(),"OpenPGP Private Key",alg,Integer.toString(masterKeySize),identity,cipher,"-","-");
					return true;
				}
				else
				{// failed to copy
					JOptionPane.showMessageDialog(null, "Failed to copy key", "Failed to copy key to keystore folder", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		} catch (Exception e) {
			//invalid OpenPGP private key
			Log.log(Log.debugLogFile, "Key Import: Not a OpenPGP Private key.  The error below is normal while detecting key type");
			Log.debug(e);
		}
		return false;
	}

	/**
	 * Maps an OpenPGP public key algorithm id to its name
	 */
	public static String getPGPPubKeyAlgTag(int i) {
		// Several ids share one name (the three RSA ids give RSA, the two ElGamal ids ELGAMAL), so a
		// name cannot be mapped back to an id. Unknown ids give "-".
		try{
		if (i==PublicKeyAlgorithmTags.DIFFIE_HELLMAN)
		{
			return "DIFFIE_HELLMAN";
		}
		if (i==PublicKeyAlgorithmTags.DSA)
		{
			return "DSA";
		}
		if (i==PublicKeyAlgorithmTags.EC)
		{
			return "EC";
		}
		if (i==PublicKeyAlgorithmTags.ECDSA)
		{
			return "ECDSA";
		}
		if (i==PublicKeyAlgorithmTags.ELGAMAL_ENCRYPT)
		{
			return "ELGAMAL";
		}
		if (i==PublicKeyAlgorithmTags.ELGAMAL_GENERAL)
		{
			return "ELGAMAL";
		}
		if (i==PublicKeyAlgorithmTags.RSA_GENERAL)
		{
			return "RSA";
		}
		if (i==PublicKeyAlgorithmTags.RSA_ENCRYPT)
		{
			return "RSA";
		}
		if (i==PublicKeyAlgorithmTags.RSA_SIGN)
		{
			return "RSA";
		}
		}catch (Exception e) {
			Log.debug(e);
		}
		return "-";
	}

	
	/**
	 * Maps an OpenPGP symmetric key algorithm id to its name
	 */
	public static String getPGPPriKeyCipher(int i) {
		// Ids not listed here give "-", for example NULL, which marks a secret key stored without a
		// passphrase.
		try{
		if (i==SymmetricKeyAlgorithmTags.AES_128)
		{
			return "AES_128";
		}
		if (i==SymmetricKeyAlgorithmTags.AES_256)
		{
			return "AES_256";
		}
		if (i==SymmetricKeyAlgorithmTags.AES_192)
		{
			return "AES_192";
		}
		if (i==SymmetricKeyAlgorithmTags.BLOWFISH)
		{
			return "BLOWFISH";
		}
		if (i==SymmetricKeyAlgorithmTags.CAST5)
		{
			return "CAST5";
		}
		if (i==SymmetricKeyAlgorithmTags.DES)
		{
			return "DES";
		}
		if (i==SymmetricKeyAlgorithmTags.IDEA)
		{
			return "IDEA";
		}
		if (i==SymmetricKeyAlgorithmTags.SAFER)
		{
			return "SAFER";
		}
		if (i==SymmetricKeyAlgorithmTags.TRIPLE_DES)
		{
			return "TRIPLE_DES";
		}
		if (i==SymmetricKeyAlgorithmTags.TWOFISH)
		{
			return "TWOFISH";
		}
		}catch (Exception e) {
			Log.debug(e);
		}
		return "-";
	}
}
