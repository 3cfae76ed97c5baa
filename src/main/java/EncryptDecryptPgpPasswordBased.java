/*
 * Encrypts or decrypts one file with a passphrase in the OpenPGP format through Bouncy Castle,
 * with all the work done in the constructor. Encryption ZIP-compresses the file into a binary
 * literal-data packet held in memory, then encrypts those bytes with the algorithm that
 * EncryptionProfiles picks, optionally adding an integrity packet and ASCII armor. Decryption
 * unwraps the encrypted, compressed and literal packets in that order and buffers the whole
 * plaintext. It writes the plaintext only if the integrity check did not fail. Exceptions are
 * never thrown to the caller; their message is left in err.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPCompressedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPPBEEncryptedData;
import org.bouncycastle.openpgp.PGPUtil;

class EncryptDecryptPgpPasswordBased 
{
    /**
     * Holds the localized message of the last caught exception, or the integrity-check failure
     * text. It stays empty when everything succeeded, so callers test it after construction.
     */
    String err = "";

    
    /**
     * Only the exact, case-sensitive string "Encrypt" encrypts; any other operation value takes
     * the decrypt branch.
     */
    public EncryptDecryptPgpPasswordBased(String operation, String outputFile, String inputFile, String password, 
                                          boolean asciiArmor, boolean integrityCheck, String algorithm) 
    {
        try {

            // Encrypt file
            if (operation.equals("Encrypt")) {

                encryptFile(outputFile, inputFile, password, asciiArmor, integrityCheck, algorithm);
            }
            
            // Decrypt file
            else {
                FileInputStream in = new FileInputStream(inputFile);
                // Creating this stream truncates or creates the output file at once, so a failed
                // decryption still leaves an empty file behind.
                FileOutputStream out = new FileOutputStream(outputFile);
                decryptFile(out, in, password.toCharArray());
            }
            
            
        }
        catch (Exception e) {
            Log.debug(e);
            err = e.getLocalizedMessage();
        }

    }
    
    private void decryptFile(FileOutputStream out, InputStream encryptedInput, char[] password) 
    {
        try {

            // getDecoderStream detects and strips ASCII armor, so both armored and binary files
            // produced by encryptFile can be read here.
            InputStream in = PGPUtil.getDecoderStream(encryptedInput);
            PGPEncryptedDataList enc;

            PGPObjectFactory pgpF = new PGPObjectFactory(in);
            Object firstObject = pgpF.nextObject();

            //
            // the first object might be a PGP marker packet.
            //
            if (firstObject instanceof PGPEncryptedDataList) {
                enc = (PGPEncryptedDataList) firstObject;
            } else {
                enc = (PGPEncryptedDataList) pgpF.nextObject();
            }

            //
            // open the password based encrypted data
            //
            PGPEncryptedData encData = null;
            // Only the first entry of the list is used, and it must be password-based; any other
            // kind fails the cast and ends in the catch block with err set.
            PGPPBEEncryptedData pbe = (PGPPBEEncryptedData) enc.get(0);
            InputStream clear = pbe.getDataStream(password, "BC");
            PGPObjectFactory pgpFact = new PGPObjectFactory(clear);
            // The packet nesting expected here (encrypted, then compressed, then literal) is
            // exactly what encryptFile writes; data without a compressed layer fails the cast.
            PGPCompressedData cData = (PGPCompressedData) pgpFact.nextObject();
            pgpFact = new PGPObjectFactory(cData.getDataStream());
            PGPLiteralData ld = (PGPLiteralData) pgpFact.nextObject();

            InputStream unc = ld.getInputStream();


            // The whole plaintext is buffered in memory, so memory use grows with file size, and
            // nothing reaches out until the integrity result is known.
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            int ch;
            while ((ch = unc.read()) >= 0) {

                plain.write(ch);
            }

            boolean verified = true;
            encData = pbe;
            // verify() can only be called after the decrypted stream has been read to its end,
            // which is why the read loop above must come first.
            if (encData.isIntegrityProtected()) {
                if (!encData.verify()) {
                    verified = false;
                    Log.log(Log.outputLogFile, "message failed integrity check");
                    err = "message failed integrity check";
                } else {
                    Log.log(Log.outputLogFile, "message integrity check passed");
                }
            } else {
                Log.log(Log.outputLogFile, "no message integrity check");
            }

            // When verification fails, the output file stays empty and err carries the failure
            // text.
            if (verified) {
                plain.writeTo(out);
            }
            out.close();
        } catch (Exception e) {
            Log.debug(e);
            err = e.getLocalizedMessage();
        }

    }

    private void encryptFile(String out, String in, String encryptionKey, boolean asciiArmor, boolean integrityCheck, String algorithm) 
    {
        try {

            FileOutputStream fos = new FileOutputStream(out);
            OutputStream os = fos;

            if (asciiArmor) {
                // The armor stream wraps the file stream, so it has to be closed before fos for
                // its trailer to be written; the close order further down keeps that.
                os = new ArmoredOutputStream(os);
            }

            // The compressed literal packet is built fully in memory first because the encryption
            // stream below is opened with a definite length, bytes.length.
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            PGPCompressedDataGenerator comData = new PGPCompressedDataGenerator(PGPCompressedData.ZIP);
            PGPUtil.writeFileToLiteralData(comData.open(bOut), PGPLiteralData.BINARY, new File(in));
            comData.close();

            int pgpEncAlg = EncryptionProfiles.getPGPEncAlg(algorithm);
            // With integrityCheck true the encrypted packet gets a modification-detection code,
            // which decryptFile later reports through isIntegrityProtected and verify.
            PGPEncryptedDataGenerator cPk = new PGPEncryptedDataGenerator(pgpEncAlg, integrityCheck,  new SecureRandom(), "BC");

            // The passphrase is the only key method added, so only password-based decryption can
            // open the result.
            cPk.addMethod(encryptionKey.toCharArray());

            byte[] bytes = bOut.toByteArray();

            OutputStream cOut = cPk.open(os, bytes.length);

            cOut.write(bytes);

            // Closing the generator finishes the encrypted packet; after it, os (armor, if any)
            // and then fos are closed in that order.
            cPk.close();

            os.close();
            fos.close();

        } catch (Exception e) {
            Log.debug(e);
            err = e.getLocalizedMessage();
        }
    }
    
}
