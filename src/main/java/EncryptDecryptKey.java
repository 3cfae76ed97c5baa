/*
 * Encrypts and decrypts whole files with RSA under OAEP padding, using one key read from a DER key
 * file. The constructor loads either a PKCS#8 private key or an X.509 public key. It then
 * initializes one cipher for encryption and one for decryption with that same key. encrypt and
 * decrypt stream a file through those ciphers one RSA block at a time. Nothing is thrown to
 * callers: each failure is logged and its message kept in err, so callers check err after each
 * call.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 *
 * Asymmetric way of encrypting/decrypting the file using key files.
 *
 */

class EncryptDecryptKey 
{
   /**
    * Empty until a call fails; each failure replaces it with that exception's message, and nothing
    * resets it, so callers check it after every operation.
    */
   String err = "";
   
   /**
    * Both are initialized in the constructor with the same key; if method matched neither name
    * they stay uninitialized, and encrypt or decrypt then fail into err.
    */
   Cipher ecipher;
   Cipher dcipher;
   byte[] buf;
   
   EncryptDecryptKey(String method, String keyFilePath, String alg, String cipherAlg, String cipherMode, String cipherModeBits, String cipherPadding)
   {
      PrivateKey privateKey = null;
      PublicKey publicKey = null;
      // Only one key is loaded, chosen by exact string match. On a load failure, or an alg other
      // than RSA or DSA, the key stays null, the init below throws, and err ends up holding that
      // init error.
      if (method.equals("Private Key")) privateKey = getPrivateKey(keyFilePath, alg);
      if (method.equals("Public Key"))  publicKey = getPublicKey(keyFilePath, alg);
      
      try
      {
         String transformation = "RSA/NONE/OAEPPadding";
         Log.log(Log.outputLogFile, "Transformation = " + transformation);
         // "BC" names the Bouncy Castle provider, which must already be registered with
         // java.security.Security; otherwise getInstance throws and the message lands in err.
         ecipher = Cipher.getInstance(transformation, "BC");
         dcipher = Cipher.getInstance(transformation, "BC");
         if (method.equals("Private Key"))
         {
            ecipher.init(Cipher.ENCRYPT_MODE, privateKey);
            dcipher.init(Cipher.DECRYPT_MODE, privateKey);
         }
         if (method.equals("Public Key"))
         {
            ecipher.init(Cipher.ENCRYPT_MODE, publicKey);
            dcipher.init(Cipher.DECRYPT_MODE, publicKey);
         }
      }
      catch (Exception e) 
      {
         Log.debug(e);
         err = e.getLocalizedMessage();
      }
   }

   /**
    * Load private key file into memory.
    */
   public PrivateKey getPrivateKey(String fileName, String alg)
   {
      try 
      {
         FileInputStream fis = new FileInputStream(fileName);
         // The whole key file goes into one array that is handed to the spec as DER-encoded PKCS#8
         // bytes.
         byte[] keyBytes = new byte[fis.available()];
         fis.read(keyBytes);
         fis.close();
         PrivateKey key = null;
         PKCS8EncodedKeySpec privKeySpec = new PKCS8EncodedKeySpec(keyBytes);
         if (alg.equals("RSA"))
         {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            key = keyFactory.generatePrivate(privKeySpec);
            return key;
         }
         else if (alg.equals("DSA"))
         {
            KeyFactory keyFactory = KeyFactory.getInstance("DSA");
            key = keyFactory.generatePrivate(privKeySpec);
            return key;
         }
         else if (alg.equals("DH"))
         {
            // Diffie-Hellman keys are not supported
         }
         // Any alg other than exactly "RSA" or "DSA", DH included, returns null without setting
         // err.
         return null;
      }
      catch(Exception e)
      {
         Log.debug(e);
         err = e.getLocalizedMessage();
         return null;
      }
   }

   /***
    * Load public key file into memory.
    */
   public PublicKey getPublicKey(String fileName, String alg)
   {
      try
      {
         FileInputStream fis = new FileInputStream(fileName);
         int numBytes = fis.available();
         byte[] keyBytes = new byte[numBytes];
         fis.read(keyBytes);
         fis.close();
         PublicKey key = null;
         // Public keys are read as DER X.509 bytes; alg is compared exactly, so a lower-case "rsa"
         // falls through to null.
         X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(keyBytes);
         if (alg.equals("RSA"))
         {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            key = keyFactory.generatePublic(pubKeySpec);
            return key;
         }
         else if (alg.equals("DSA"))
         {
            KeyFactory keyFactory = KeyFactory.getInstance("DSA");
            key = keyFactory.generatePublic(pubKeySpec);
            return key;
         }
         else if (alg.equals("DH"))
         {
            // Diffie-Hellman keys are not supported
         }
         return null;
      }
      catch(Exception e)
      {
         Log.debug(e);
         err = e.getLocalizedMessage();
         return null;
      }
   }

   /**
    * encrypt the file
    */
   public void encrypt(FileInputStream fileInputStream, FileOutputStream fileOutputStream)
   {
      try 
      {
         // RSA encrypts at most one block at a time, so each block of the file is encrypted on its own
         buf = new byte[ecipher.getBlockSize()];
         int numRead = 0;
         // readNBytes fills the buffer unless the stream ends, so every chunk is full except the
         // last. If getBlockSize gives 214, a 500-byte file is read as 214, 214 and 72 bytes,
         // giving three ciphertext blocks. The loop ends when readNBytes returns 0 at end of
         // stream.
         while ((numRead = fileInputStream.readNBytes(buf, 0, buf.length)) > 0) 
         {
            fileOutputStream.write(ecipher.doFinal(buf, 0, numRead));
         }
         fileOutputStream.close();
         fileInputStream.close();
      }
      catch (Exception e)
      {
         Log.debug(e);
         err = e.getLocalizedMessage();
      }
   }

   /***
    * decrypt the file
    */
   public void decrypt(FileInputStream fileInputStream, FileOutputStream fileOutputStream)
   {
      try 
      {
         // each encrypted block is as long as the key and decrypts on its own
         buf = new byte[dcipher.getBlockSize()];
         int numRead = 0;
         // Reading chunks of the cipher's block size lines up with the blocks written by encrypt,
         // since each doFinal there emits one whole ciphertext block; a chunk cut elsewhere makes
         // doFinal throw and sets err.
         while ((numRead = fileInputStream.readNBytes(buf, 0, buf.length)) > 0) 
         {
            fileOutputStream.write(dcipher.doFinal(buf, 0, numRead));
         }
         fileOutputStream.close();
         fileOutputStream.flush();
         fileInputStream.close();
      }
      catch (Exception e)
      {
         Log.debug(e);
         err = e.getLocalizedMessage();
      }
    }
}
