/*
 * Runs one OpenPGP operation per object, chosen by the mode string given to the constructor. The
 * modes are: encrypt a file to a public key found in a key ring, decrypt with a
 * passphrase-protected secret key, sign a file, or verify and unwrap a signed file. The
 * constructor opens the files as streams and hands them to the matching private method, which
 * calls the key lookup helpers. Signing writes a compressed packet holding a one-pass signature,
 * the literal data and the signature, and verification reads back exactly that order. Failures
 * never escape: each catch logs and stores the message in err, which callers read once
 * construction returns.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Iterator;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.BCPGOutputStream;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPCompressedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPOnePassSignature;
import org.bouncycastle.openpgp.PGPOnePassSignatureList;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyEncryptedData;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRingCollection;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.PGPUtil;

/**
 * A class to encrypt, decrypt, sign, and verify files with Bouncy Castle
 * using PGP.
 */

class EncryptDecryptPgpKey 
{
   /**
    * Holds the message from the last failure or rejected input, such as a missing key or a failed
    * signature.
    */
   String err = "";
   
   /**
    * A mode other than the four exact names does nothing and leaves err empty.
    */
   public EncryptDecryptPgpKey(String mode, String outputFile, String inputFile, String keyFile, String identity, String password, boolean armor, boolean integrityCheck, String pgpAlg)
   {
      try
      {
         if (mode.equals("Encrypt"))
         {
            PGPPublicKey encKey = readPublicKey(new FileInputStream(keyFile), identity);
            // readPublicKey has already put its reason in err when it returns null.
            if (encKey == null) return;
            encryptFile(outputFile, inputFile, encKey, armor, integrityCheck, pgpAlg);
         }
         else if (mode.equals("Decrypt"))
         {
            InputStream inputStream = new FileInputStream(inputFile);
            // Here keyFile must be a secret key ring; the key ID recorded in the message picks the
            // key within it.
            decryptFile(new FileOutputStream(outputFile), inputStream, new FileInputStream(keyFile), identity, password.toCharArray());
         }
         else if (mode.equals("Sign"))
         {
            signFile(inputFile, new FileOutputStream(outputFile), new FileInputStream(keyFile), identity, password.toCharArray(), armor);
         }
         else if (mode.equals("Verify"))
         {
            // Here keyFile must be a public key ring holding the signer's key.
            verifyFile(new FileInputStream(inputFile), new FileOutputStream(outputFile), new FileInputStream(keyFile));
         }
      }
      catch(Exception e)
      {
         Log.debug(e);
         err = e.getLocalizedMessage();
      }
   }

    private  void encryptFile(
        String outputFileName,
        String inputFileName,
        PGPPublicKey encKey,
        boolean armor,
        boolean withIntegrityCheck,
        String pgpEnc)
    {
      try
      {
         FileOutputStream fileOut = new FileOutputStream(outputFileName);
         OutputStream out = fileOut;
         if (armor)
            out = new ArmoredOutputStream(out);

         // The compressed literal packet is built fully in memory first, because the encryption
         // stream below is opened with an exact length and needs the byte count before any write.
         ByteArrayOutputStream bOut = new ByteArrayOutputStream();

         PGPCompressedDataGenerator comData = new PGPCompressedDataGenerator(PGPCompressedData.ZIP);  // CompressionAlgorithmTags.ZIP

         // Reads the input file and writes it as a binary literal packet through the ZIP
         // compressor; closing comData next finishes the compressed packet so bOut is complete.
         PGPUtil.writeFileToLiteralData(
            comData.open(bOut),
            PGPLiteralData.BINARY,
            new File(inputFileName));

         comData.close();

         // Turns the pgpEnc name into the int symmetric algorithm id that the generator's first
         // argument takes.
         int pgpEncAlg = EncryptionProfiles.getPGPEncAlg(pgpEnc);

         // With withIntegrityCheck true the generator adds a modification detection code, which
         // decryptFile checks through isIntegrityProtected and verify.
         PGPEncryptedDataGenerator cPk = new PGPEncryptedDataGenerator(
            pgpEncAlg, withIntegrityCheck, new SecureRandom(), "BC");

         // The session key is encrypted to this single recipient key.
         cPk.addMethod(encKey);

         byte[] bytes = bOut.toByteArray();

         OutputStream cOut = cPk.open(out, bytes.length);

         cOut.write(bytes);

         cPk.close();
         cOut.close();
         // Closing the armored wrapper writes its closing armor lines before the file itself is
         // closed.
         out.close();
         fileOut.close();
      }
      catch(Exception e)
      {
         Log.debug(e);
         err = e.getLocalizedMessage();
      }
    }

    /**
     * decrypt the passed in message stream
     */
    private  void decryptFile(FileOutputStream out, InputStream in, InputStream keyIn, String identity, char[] passPhrase)
    {
      try
      {
         in = PGPUtil.getDecoderStream(in);

         PGPObjectFactory pgpF = new PGPObjectFactory(in);
         PGPEncryptedDataList enc;

         Object o = pgpF.nextObject();

         //
         // the first object might be a PGP marker packet.
         //
         if (o instanceof PGPEncryptedDataList)
         {
            enc = (PGPEncryptedDataList)o;
         }
         else
         {
            enc = (PGPEncryptedDataList)pgpF.nextObject();
         }

         //
         // find the secret key
         //

         PGPPrivateKey sKey = null;
         PGPPublicKeyEncryptedData pbe = null;

         Iterator it = enc.getEncryptedDataObjects();

         // the key ring is read once, since each try below needs it from its start
         byte[] keyBytes = keyIn.readAllBytes();

         // Each session key entry names a recipient key ID. The loop stops at the first entry
         // whose secret key is in the ring and opens with the passphrase, and pbe keeps that entry
         // for getDataStream below. A wrong passphrase makes findSecretKey return null, so the
         // next entry is tried.
         while (sKey == null && it.hasNext())
         {
            pbe = (PGPPublicKeyEncryptedData)it.next();
            sKey = findSecretKey(new ByteArrayInputStream(keyBytes), pbe.getKeyID(), identity, passPhrase);
         }

         if (sKey == null)
         {
            err = "Secret Key not found for identity and password";
            return;
         }

         // Decrypts the session key with sKey and returns the decrypted packet stream.
         InputStream dataStream = pbe.getDataStream(sKey, "BC");

         PGPObjectFactory plainFact = new PGPObjectFactory(dataStream);

         Object message = plainFact.nextObject();

         // Only one compression layer is removed; encryptFile writes exactly one, so its output
         // reaches the literal-data branch.
         if (message instanceof PGPCompressedData)
         {
            PGPCompressedData cData = (PGPCompressedData)message;

            PGPObjectFactory pgpFact = new PGPObjectFactory(cData.getDataStream());

            message = pgpFact.nextObject();
         }

         if (message instanceof PGPLiteralData)
         {
            PGPLiteralData ld = (PGPLiteralData)message;

            InputStream unc = ld.getInputStream();

            int ch;
            // Bytes are copied one at a time; verify needs the data read to its end, which is why
            // the integrity check follows this loop.
            while ((ch = unc.read()) >= 0)
            {
               out.write(ch);
            }
            out.close();
            if (pbe.isIntegrityProtected())
            {
               if (!pbe.verify())
               {
                  err = "message failed integrity check";
                  return;
               }
               else
               {
                  Log.log(Log.outputLogFile, "message integrity check passed");
               }
            }
            else
            {
               Log.log(Log.outputLogFile, "no message integrity check");
            }
         }
         else if (message instanceof PGPOnePassSignatureList)
         {
            // Signed content is rejected here; verifyFile handles signed files, but only
            // unencrypted ones.
            err = "encrypted message contains a signed message - not literal data.";
            return;
         }
         else
         {
            err = "message is not a simple encrypted file - type unknown.";
            return;
         }
      }
      catch(Exception e)
      {
         Log.debug(e);
         err = e.getLocalizedMessage();
      }
    }

    /**
     * A simple routine that opens a key ring file and loads the first available key
     * suitable for signature generation.
     * 
     * @param input stream to read the secret key ring collection from.
     * @return a secret key, or null if none was found.
     */
     
    private  PGPSecretKey readSecretKey(InputStream input)
    {
      try
      {
         InputStream in = PGPUtil.getDecoderStream(input);

         PGPSecretKeyRingCollection pgpSec = new PGPSecretKeyRingCollection(in);

         PGPSecretKey key = null;

         //
         // we just loop through the collection till we find a key suitable for signing, in the real
         // world you would probably want to be a bit smarter about this.
         //

         Iterator keyRingIter = pgpSec.getKeyRings();
         // Rings are walked in the collection's order and the first key reporting isSigningKey is
         // taken; the passphrase is checked only later, in signFile.
         while (key == null && keyRingIter.hasNext())
         {
            PGPSecretKeyRing keyRing = (PGPSecretKeyRing)keyRingIter.next();

            Iterator keyIter = keyRing.getSecretKeys();
            while (key == null && keyIter.hasNext())
            {
               PGPSecretKey k = (PGPSecretKey)keyIter.next();

               if (k.isSigningKey())
               {
                  key = k;
               }
            }
         }

         if (key == null)
         {
            err = "Can't find signing key in key ring.";
            return null;
         }

         return key;
      }
      catch(Exception e)
      {
         Log.debug(e);
         err = e.getLocalizedMessage();
         return null;
      }
    }

    private  PGPPrivateKey findSecretKey(InputStream keyIn, long keyID, String identity, char[] pass)
    {
      try
      {
         PGPSecretKeyRingCollection pgpSec = new PGPSecretKeyRingCollection(PGPUtil.getDecoderStream(keyIn));
         // getSecretKey searches every ring in the collection for the ID, so ring order does not
         // matter here.
         PGPSecretKey pgpSecKey = pgpSec.getSecretKey(keyID);

         if (pgpSecKey == null) return null;
            // Decrypts the stored secret key with the passphrase; a wrong one throws, which
            // reaches the catch, sets err and returns null.
            return pgpSecKey.extractPrivateKey(pass, "BC");
      }
      catch(Exception e)
      {
         Log.debug(e);
         err = e.getLocalizedMessage();
         return null;
      }
   }

   /**
    * Writes a compressed, optionally armored signed message to out in the layout verifyFile reads
    * back.
    */
   private  void signFile(
        String inputFileName,
        OutputStream out,
        InputStream keyIn,
        String identity,
        char[] pass,
        boolean armor)
    {
      try
      {
         if (armor)
            out = new ArmoredOutputStream(out);

         PGPSecretKey pgpSec = readSecretKey(keyIn);
         PGPPrivateKey pgpPrivKey = pgpSec.extractPrivateKey(pass, "BC");
         // Signs with the key's own public-key algorithm and SHA-256, over the file's bytes as a
         // binary document, so line endings are hashed unchanged.
         PGPSignatureGenerator sGen = new PGPSignatureGenerator(pgpSec.getPublicKey().getAlgorithm(), PGPUtil.SHA256, "BC");
         sGen.initSign(PGPSignature.BINARY_DOCUMENT, pgpPrivKey);

         Iterator it = pgpSec.getPublicKey().getUserIDs();
         // Only the first user ID is recorded as signer user ID, inside the hashed subpackets so
         // the signature covers it; a key with no user IDs gets none.
         if (it.hasNext())
         {
            PGPSignatureSubpacketGenerator spGen = new PGPSignatureSubpacketGenerator();
            spGen.setSignerUserID(false, (String)it.next());
            sGen.setHashedSubpackets(spGen.generate());
         }

         PGPCompressedDataGenerator cGen = new PGPCompressedDataGenerator(PGPCompressedData.ZIP); // CompressionAlgorithmTags.ZIP

         BCPGOutputStream bOut = new BCPGOutputStream(cGen.open(out));

         // Packets go into the compressed stream in the order verifyFile reads them: the one-pass
         // header first, so a reader can hash while reading, then the literal data, then the
         // signature.
         sGen.generateOnePassVersion(false).encode(bOut);

         File file = new File(inputFileName);
         PGPLiteralDataGenerator lGen = new PGPLiteralDataGenerator();
         OutputStream lOut = lGen.open(bOut, PGPLiteralData.BINARY, file);
         FileInputStream fIn = new FileInputStream(file);
         
         int ch;
         // Each byte goes both to the literal packet and into the signature, so both see the same
         // data in one pass.
         while ((ch = fIn.read()) >= 0)
         {
            lOut.write(ch);
            sGen.update((byte)ch);
         }

         sGen.generate().encode(bOut);
         lGen.close();
         cGen.close();
         out.close();
      }
      catch(Exception e)
      {
         Log.debug(e);
         err = e.getLocalizedMessage();
      }
    }
    
    /**
     * verify the signature in passed in ( in )
     * out is the stream the stripped data is written to, keyIn is the stream the public key
     * ring is.
     */
    private  void verifyFile(
        InputStream in,
        OutputStream out,
        InputStream keyIn)
    {
      try
      {
         in = PGPUtil.getDecoderStream(in);

         PGPObjectFactory pgpFact = new PGPObjectFactory(in);
         // The casts fix the expected layout from signFile: compressed data holding a one-pass
         // signature list, literal data, then a signature list. Any other layout throws
         // ClassCastException, which is caught into err.
         PGPCompressedData c1 = (PGPCompressedData)pgpFact.nextObject();
         pgpFact = new PGPObjectFactory(c1.getDataStream());

         PGPOnePassSignatureList p1 = (PGPOnePassSignatureList)pgpFact.nextObject();
         // Only the first one-pass signature and the first signature are used.
         PGPOnePassSignature ops = p1.get(0);

         PGPLiteralData p2 = (PGPLiteralData)pgpFact.nextObject();
         InputStream dIn = p2.getInputStream();

         PGPPublicKeyRingCollection pgpRing = new PGPPublicKeyRingCollection(PGPUtil.getDecoderStream(keyIn));
         // The verifying key is found by the key ID in the one-pass header, searched across every
         // ring in the public ring file.
         PGPPublicKey key = pgpRing.getPublicKey(ops.getKeyID());

         ops.initVerify(key, "BC");

         // Data is buffered in memory and written to out only after the signature verifies, so a
         // failed signature leaves out empty.
         ByteArrayOutputStream data = new ByteArrayOutputStream();
         int ch;
         while ((ch = dIn.read()) >= 0)
         {
            ops.update((byte)ch);
            data.write(ch);
         }

         // The signature list follows the literal data in the stream, so it is read only after dIn
         // is drained.
         PGPSignatureList p3 = (PGPSignatureList)pgpFact.nextObject();

         if (!ops.verify(p3.get(0)))
         {
            out.close();
            Log.log(Log.outputLogFile, "signature verification failed.");
            err = "signature verification failed.";
            return;
         }
         data.writeTo(out);
         out.close();
      }
      catch(Exception e)
      {
         Log.debug(e);
         err = e.getLocalizedMessage();
      }
    }

    /**
     * read a public key out of the passed in stream
     */
    private  PGPPublicKey readPublicKey(InputStream input, String identity)
    {
      try
      {
         InputStream in = PGPUtil.getDecoderStream(input);
         PGPPublicKeyRingCollection pgpPub = new PGPPublicKeyRingCollection(in);

         PGPPublicKey key = null;

         //
         // we just loop through the collection till we find a key suitable for encryption, in the real
         // world you would probably want to be a bit smarter about this.
         //

         Iterator keyRingIter = pgpPub.getKeyRings();
         // Takes the first encryption-capable key, in ring order, whose ring matches identity.
         // User IDs sit on the ring's primary key, so the identity test uses
         // keyRing.getPublicKey() while the capability test uses each key. An encryption subkey
         // can therefore match through its primary key's user IDs.
         while (key == null && keyRingIter.hasNext())
         {
            PGPPublicKeyRing keyRing = (PGPPublicKeyRing)keyRingIter.next();
            Iterator keyIter = keyRing.getPublicKeys();
            while (key == null && keyIter.hasNext())
            {
               PGPPublicKey k = (PGPPublicKey)keyIter.next();
               if (k.isEncryptionKey() && matchesIdentity(keyRing.getPublicKey(), identity))
               {
                  key = k;
               }
            }
         }

         if (key == null)
         {
            err = "Cannot find encryption key in key ring";
            return null;
         }
         return key;
      }
      catch(Exception e)
      {
         Log.debug(e);
         err = e.getLocalizedMessage();
         return null;
      }
    }

    private  boolean matchesIdentity(PGPPublicKey k, String identity)
    {
       // A null or empty identity matches every ring, so the first encryption key found is used.
       if (identity == null || identity.length() == 0) return true;
       Iterator userIDs = k.getUserIDs();
       while (userIDs.hasNext())
       {
          // Case-sensitive substring test: identity "sales" matches user ID "sales team" but not
          // "Sales team".
          if (((String)userIDs.next()).indexOf(identity) >= 0) return true;
       }
       return false;
    }
}
