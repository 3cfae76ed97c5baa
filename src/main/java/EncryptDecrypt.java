/*
 * Reads one named profile from the encryption profiles properties file and uses it to encrypt or
 * decrypt startFile into endFile. The constructor does all the work in order. It first fills the
 * fields from keys of the form profile + "_suffix". It then calls encryptDecrypt, which picks one
 * helper class by encryptionMethod and checks that helper's err field. Exceptions are caught and
 * logged, so callers see a failure only as exitCode 1.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Encrypt or Decrypt files.
 **/
public class EncryptDecrypt
{
   /**
    * Set once by the constructor from encryptDecrypt: 0 when the chosen helper reported an empty
    * err, 1 after any logged error or caught exception.
    */
   int exitCode = 0;
   
   String profile;
   String startFile, endFile;
   
   /**
    * Compared only with "Encrypt": for the non-PGP methods every other value, including "Decrypt",
    * takes the decrypt branch, while the OpenPGP helpers receive the string unchanged.
    */
   String encryptionMode;
   /**
    * Selects the helper in encryptDecrypt; a value matching none of the five known names runs
    * nothing and the method still returns 0.
    */
   String encryptionMethod;
   String keyPairAlg;
   String secKeyFacAlg;
   String pgpAlg;
   String cipherAlgorithm;
   String cipherMode, cipherModeBits;
   String cipherPadding;
   String identity;        // PGP identity
   /**
    * May be stored encoded behind a "***" prefix; loadProfileData replaces it with the decoded
    * form.
    */
   String password;
   String keyFile;         // Key filepath
   /**
    * Parsed from profile text: only "true", in any letter case, gives true, and a missing key
    * gives false.
    */
   boolean armor;
   boolean integrity;
   
   public EncryptDecrypt(String profile, String startFile, String endFile)
   {
      this.profile = profile;
      this.startFile = startFile;
      this.endFile = endFile;
      // Must run before encryptDecrypt, which reads every field this call fills.
      loadProfileData(profile);
      exitCode = encryptDecrypt();
   }
   
   /**
    * Loads all the relevant data from the encryption profile.
    */
   private void loadProfileData(String profile)
   {
      try
      {
         // Each value lives under the profile name plus a fixed suffix, so profile "X" reads
         // "X_encryptionMode", "X_password" and so on; a missing key leaves that field null.
         Properties p = UtilityMethods.loadProperties(Globals.encryptionProfilesFilePath, null);
         encryptionMode      = p.getProperty(profile + "_encryptionMode");
         encryptionMethod    = p.getProperty(profile + "_encryptionMethod");
         keyPairAlg          = p.getProperty(profile + "_keyPairAlgorithm");
         secKeyFacAlg        = p.getProperty(profile + "_secretKeyFactoryAlgorithm");
         pgpAlg              = p.getProperty(profile + "_pgpAlgorithm");
         cipherAlgorithm     = p.getProperty(profile + "_cipherAlgorithm");
         cipherMode          = p.getProperty(profile + "_cipherMode");
         cipherModeBits      = p.getProperty(profile + "_cipherModeBits");
         cipherPadding       = p.getProperty(profile + "_cipherPadding");
         identity            = p.getProperty(profile + "_identity");
         password            = p.getProperty(profile + "_password");
         // Values that begin with "***" are treated as encoded and decoded here; any other value
         // is used as written.
         if (password.startsWith("***"))
            password         = UtilityMethods.decodePassword(password);
         keyFile             = p.getProperty(profile + "_keyFilepath");
         // new Boolean(String) is true only for a non-null string equal to "true" ignoring case,
         // so "yes" or "1" disable armor.
         armor               = new Boolean(p.getProperty(profile + "_armor")).booleanValue();
         integrity           = new Boolean(p.getProperty(profile + "_integrityCheck")).booleanValue();
      }
      catch(Exception e)
      { Log.debug(e); }
    }
    
   /**
    * Calls all the methods for encrypting/decrypting either using passwords,
    * secret key, public/private key pairs or OpenPGP.
    */
   public int encryptDecrypt()
   {
      try
      {
         // The method blocks are separate ifs rather than else-ifs, but their names never overlap,
         // so at most one block runs per call.
         if (encryptionMethod.equals("Password Based"))
         {
            EncryptDecryptPasswordBased encryptDecryptPasswordBased = new EncryptDecryptPasswordBased(secKeyFacAlg, password, cipherAlgorithm, cipherMode, cipherModeBits, cipherPadding);
            // The non-PGP helpers report failure through err rather than by throwing, so err is
            // checked after construction (key and cipher setup) and again after the stream
            // operation.
            if (encryptDecryptPasswordBased.err.length() > 0)
            {
               Log.log(Log.outputLogFile, encryptDecryptPasswordBased.err);
               return 1;
            }
            // Both streams are opened here; a missing startFile throws FileNotFoundException,
            // which the outer catch turns into a return of 1.
            if (encryptionMode.equals("Encrypt"))
               encryptDecryptPasswordBased.encrypt(new FileInputStream(startFile), new FileOutputStream(endFile));
            else
               encryptDecryptPasswordBased.decrypt(new FileInputStream(startFile), new FileOutputStream(endFile));
            if (encryptDecryptPasswordBased.err.length() > 0)
            {
               Log.log(Log.outputLogFile, encryptDecryptPasswordBased.err);
               return 1;
            }
         }
         
         // Private and public key files share one helper; the method string itself tells
         // EncryptDecryptKey which key type to load.
         if (encryptionMethod.equals("Private Key") || encryptionMethod.equals("Public Key"))
         {
            EncryptDecryptKey encryptDecryptKey = new EncryptDecryptKey(encryptionMethod, keyFile, keyPairAlg, cipherAlgorithm, cipherMode, cipherModeBits, cipherPadding);
            if (encryptDecryptKey.err.length() > 0)
            {
               Log.log(Log.outputLogFile, encryptDecryptKey.err);
               return 1;
            }
            if (encryptionMode.equals("Encrypt"))
               encryptDecryptKey.encrypt(new FileInputStream(startFile), new FileOutputStream(endFile));
            else
               encryptDecryptKey.decrypt(new FileInputStream(startFile), new FileOutputStream(endFile));
            if (encryptDecryptKey.err.length() > 0)
            {
               Log.log(Log.outputLogFile, encryptDecryptKey.err);
               return 1;
            }
         }
         
         if (encryptionMethod.equals("Secret Key"))
         {
            EncryptDecryptSecretKey encryptDecryptSecretKey = new EncryptDecryptSecretKey(encryptionMethod, keyFile, secKeyFacAlg, cipherAlgorithm, cipherMode, cipherModeBits, cipherPadding);
            if (encryptDecryptSecretKey.err.length() > 0)
            {
               Log.log(Log.outputLogFile, encryptDecryptSecretKey.err);
               return 1;
            }
            if (encryptionMode.equals("Encrypt"))
               encryptDecryptSecretKey.encrypt(new FileInputStream(startFile), new FileOutputStream(endFile));
            else
               encryptDecryptSecretKey.decrypt(new FileInputStream(startFile), new FileOutputStream(endFile));
            if (encryptDecryptSecretKey.err.length() > 0)
            {
               Log.log(Log.outputLogFile, encryptDecryptSecretKey.err);
               return 1;
            }
         }
         
         // The OpenPGP helpers run the whole operation and open their own files inside their
         // constructors, so a single err check covers everything.
         if (encryptionMethod.equals("OpenPGP Private Key") || encryptionMethod.equals("OpenPGP Public Key"))
         {
            // The output file is passed before the input file in both OpenPGP constructors.
            EncryptDecryptPgpKey encryptDecryptKey = new EncryptDecryptPgpKey(encryptionMode, endFile, startFile, keyFile, identity, password, armor, integrity, pgpAlg);
            if (encryptDecryptKey.err.length() > 0)
            {
               Log.log(Log.outputLogFile, encryptDecryptKey.err);
               return 1;
            }
         }
         
         if (encryptionMethod.equals("OpenPGP Password Based"))
         {
            EncryptDecryptPgpPasswordBased encryptDecryptPgpPasswordBased = new EncryptDecryptPgpPasswordBased(encryptionMode, endFile, startFile, password, armor, integrity, pgpAlg);
            if (encryptDecryptPgpPasswordBased.err.length() > 0)
            {
               Log.log(Log.outputLogFile, encryptDecryptPgpPasswordBased.err);
               return 1;
            }
         }
         // Reached when the selected helper left err empty, or when no method name matched.
         return 0;
      }
      catch(Exception e)
      { Log.debug(e); }
      // Reached only after an exception, for example a null encryptionMethod from a missing
      // profile key.
      return 1;
   }
}
