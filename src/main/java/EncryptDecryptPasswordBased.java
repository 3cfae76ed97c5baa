/*
 * Encrypts or decrypts a file with a key derived from a passphrase. The constructor turns the
 * passphrase into a PBE secret key. It then initialises one encrypting and one decrypting cipher
 * using the salt and iterationCount fields. encrypt and decrypt stream the data through those
 * ciphers in 8192-byte chunks. Failures are caught, and their messages are kept in err for the
 * caller to check.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

class EncryptDecryptPasswordBased 
{
   /**
    * Empty means success; a catch in any method overwrites it with the latest exception message.
    */
   String err = "";
   
   Cipher ecipher;
   Cipher dcipher;

   // 8-byte Salt (placeholder value)
   byte[] salt =
   {  0x00, 0x00, 0x00, 0x00,
      0x00, 0x00, 0x00, 0x00
   };
   // Iteration Count
   int iterationCount = 20;

   /**
    * Both ciphers share one key and one PBEParameterSpec, so output from one instance decrypts
    * only with the same passphrase, salt and iteration count.
    */
   EncryptDecryptPasswordBased(String algorithm, String passphrase, String cipherAlg, String cipherMode, String cipherModeBits, String cipherPadding)
   {
      try 
      {
         // A null passphrase throws here, leaving both ciphers null and err set.
         KeySpec keySpec = new PBEKeySpec(passphrase.toCharArray());
         AlgorithmParameterSpec paramSpec = new PBEParameterSpec(salt, iterationCount);
         
         SecretKey k = SecretKeyFactory.getInstance("PBEWithMD5AndDES", "BC").generateSecret(keySpec);

         String transformation = "DES/CFB8/PKCS5Padding";
         ecipher = Cipher.getInstance(transformation, "BC");
         dcipher = Cipher.getInstance(transformation, "BC");

         ecipher.init(Cipher.ENCRYPT_MODE, k, paramSpec);
         dcipher.init(Cipher.DECRYPT_MODE, k, paramSpec);
      }
      catch (Exception e)
      {
         Log.debug(e);
         err = e.getLocalizedMessage();
      }
   }

   public void encrypt(FileInputStream in, FileOutputStream out)
   {
      try 
      {
         CipherOutputStream cipherout = new CipherOutputStream(out, ecipher);
         byte[] buf = new byte[8192];
         int numread = 0;
         // The loop stops on a read of 0 as well as on -1; closing cipherout afterwards runs the
         // final cipher step and closes out.
         while ((numread = in.read(buf)) > 0) 
         {
            cipherout.write(buf, 0, numread);
         }
         cipherout.close();
         in.close();
      }
      catch (Exception e)
      {
         Log.debug(e);
         err = e.getLocalizedMessage();
      }
   }

   public void decrypt(FileInputStream in, FileOutputStream out)
   {
      try
      {
         CipherInputStream cipherin = new CipherInputStream(in, dcipher);
         byte[] buf = new byte[8192];
         int numread = 0;
         // Plaintext is produced as cipherin is read; closing cipherin also closes the encrypted
         // input stream.
         while ((numread = cipherin.read(buf)) > 0) 
         {
            out.write(buf, 0, numread);
         }
         out.close();
         cipherin.close();
      }
      catch (Exception e)
      {
         Log.debug(e);
         err = e.getLocalizedMessage();
      }
   }
}
