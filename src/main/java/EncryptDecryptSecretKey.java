/*
 * Encrypts or decrypts file contents with Triple-DES, using a key read from a key file. The
 * constructor loads the key, then creates and initializes an encrypting and a decrypting Cipher
 * with the same transformation and IV. encrypt and decrypt stream bytes through CipherOutputStream
 * and CipherInputStream, using a shared 1024-byte buffer. Failures are logged and their message
 * kept in err instead of being thrown.
 */
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

class EncryptDecryptSecretKey {

    String err = "";
    /**
     * Both ciphers stay null if setup in the constructor failed; encrypt or decrypt then throw
     * inside their try blocks and set err.
     */
    Cipher ecipher;
    Cipher dcipher;
    /**
     * Shared by encrypt and decrypt, so one instance must not run both at the same time.
     */
    byte[] buf = new byte[1024];

    EncryptDecryptSecretKey(String method, String keyFile, String alg, String cipherAlg, String cipherMode, String cipherModeBits, String cipherPadding) {

        // Returns null on failure, after setting err; init below then throws and err is
        // overwritten with that newer message.
        SecretKey key = getSecretKey(keyFile);

        // Both ciphers get this same 8-byte IV, the DESede block size, which is what lets dcipher
        // reverse ecipher's output.
        byte[] iv = new byte[]{(byte) 0xa9, (byte) 0x9b, (byte) 0xc8, (byte) 0x32, (byte) 0x56, (byte) 0x35, (byte) 0xe3, (byte) 0x03};

        IvParameterSpec paramSpec = new IvParameterSpec(iv);

        try {
            String transform = "DESEDE/CFB8/PKCS5Padding";
            
            ecipher = Cipher.getInstance(transform);
            dcipher = Cipher.getInstance(transform);

            ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
            dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
        
        }
        catch (Exception e) {
            Log.debug(e);
            err = e.getLocalizedMessage();
        }

    }

    public SecretKey getSecretKey(String keyFile) {
        try {

            File f = new File(keyFile);
            DataInputStream inStream = new DataInputStream(new FileInputStream(f));

            // The array is sized from the file length, and readFully fails if fewer bytes arrive.
            // DESedeKeySpec then uses the first 24 bytes and throws if the file is shorter than
            // that.
            byte[] keyBytes = new byte[(int) f.length()];

            inStream.readFully(keyBytes);
            inStream.close();

            DESedeKeySpec keySpec = null;
            SecretKeyFactory keyFactory = null;

            keySpec = new DESedeKeySpec(keyBytes);
            keyFactory = SecretKeyFactory.getInstance("DESede");

            return keyFactory.generateSecret(keySpec);

        } catch (Exception e) {
            Log.debug(e);
            err = e.getLocalizedMessage();
            return null;
        }
    }

    /**
     * Encrypts the contents of in and writes the results to out
     */
    public void encrypt(FileInputStream in, FileOutputStream out) {
        try {
            // Bytes read from in will be encrypted
            CipherOutputStream cOut = new CipherOutputStream(out, ecipher);

            // Read in the cleartext bytes and write to out to encrypt
            int numRead = 0;
            while ((numRead = in.read(buf)) >= 0) {
                cOut.write(buf, 0, numRead);
            }
            // Closing the CipherOutputStream runs the cipher's final step, writing the last padded
            // block, and also closes out.
            cOut.close();
            in.close();

        }
        catch (Exception e) {
            Log.debug(e);
            err = e.getLocalizedMessage();
        }
    }

    /**
     * Decrypts the contents of in and writes the results to out
     */
    public void decrypt(FileInputStream in, FileOutputStream out) {

        try {
            // Bytes read from in will be decrypted
            CipherInputStream cIn = new CipherInputStream(in, dcipher);

            // Read in the decrypted bytes and write the cleartext to out
            int numRead = 0;
            // CipherInputStream returns -1 at end of input, ending the loop after the final
            // decrypted bytes are delivered.
            while ((numRead = cIn.read(buf)) >= 0) {
                out.write(buf, 0, numRead);
            }

            out.close();
            out.flush();
            cIn.close();

        } catch (Exception e) {
            Log.debug(e);
            err = e.getLocalizedMessage();
        }
    }
}
