/*
 * Opens an authenticated SSH client session for a named profile. connect(profileName) first runs
 * loadProfileData, which fills the instance fields with host, credentials, optional algorithm
 * overrides and an optional firewall profile. It then calls the six-argument connect, which also
 * reads defaults, sshContext, fireType and the proxy fields directly, so that overload relies on
 * loadProfileData having run on the same instance. The connector contexts are tuned only when the
 * profile sets defaults to "false". The transport is chosen by firewall type, and the user
 * authenticates by private key or password. Every failure is logged to the output log and returned
 * as null.
 */
import com.maverick.ssh.PasswordAuthentication;
import com.maverick.ssh.PublicKeyAuthentication;
import com.maverick.ssh.SshClient;
import com.maverick.ssh.SshConnector;
import com.maverick.ssh1.Ssh1Context;
import com.maverick.ssh2.Ssh2Context;
import com.sshtools.net.HttpProxyTransport;
import com.sshtools.net.SocketTransport;
import com.sshtools.net.SocksProxyTransport;
import com.sshtools.publickey.SshKeyPair;
import com.sshtools.publickey.SshPrivateKeyFile;
import com.sshtools.publickey.SshPrivateKeyFileFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.ResourceBundle;

public class SSH2Connect
{
   ResourceBundle messages = Globals.messages;

   //profile data
   String host;
   String port;
   String username;
   String password;
   /**
    * Holds the text "true" to choose key authentication; in that case password is used as the
    * key-file passphrase instead of being sent to the server.
    */
   String usePvtKey;
   String pvtKeyFile;
   String firewall;
   String fireHost;
   String fireUser;
   String firePassword;
   String fireType;
   String firePort;
   /**
    * Only the text "false" applies the algorithm overrides; when the _sshDefaults key is missing,
    * it stays null and the override fields are never read.
    */
   String defaults;
   //ssh defaults
   String sshContext;
   /**
    * A single cipher value is applied to both the client-to-server and server-to-client
    * directions.
    */
   String cipher;
   String mac;
   String compression;
   String keyExchange;
   String publicKey;
   /**
    * Stored as text and parsed with Integer.parseInt, so a non-numeric value throws inside connect
    * and the method returns null.
    */
   String channelLimit;
   String packetLength;

    /**
     * Every progress line goes to Log.outputLogFile, the same log that receives exception
     * messages.
     */
    static void logResponseData(String message)
    {
       Log.log(Log.outputLogFile, message);
    }

    public SshClient connect (String profileName)
    {
       try
       {
          logResponseData("Connecting to SSH2/SFTP Profile : " + profileName); //logging
          this.loadProfileData(profileName);
          // Passes the fields just loaded; if loadProfileData failed partway, the missing values
          // are null and the overload fails into its own catch.
          return connect(host,port,username,password,usePvtKey,pvtKeyFile);
       }
       catch (Exception e)
       {
            Log.debug(e);
            Log.log(Log.outputLogFile, e.getMessage());
            return null;
       }
    }

    /**
     * The direct-socket branch uses the username parameter, while the proxy branches read the
     * username field; the two are the same when reached through connect(profileName).
     */
    public SshClient connect (String host,String port,String username,String password,String usePvtKey,String pvtKeyFile)
    {
      try
      {
          int result;
          SshClient ssh = null;

         // Create a configuration instance
         //show the default, and or the loaded profile values
         SshConnector con = SshConnector.getInstance();
         Ssh2Context ssh2ctx = (Ssh2Context)con.getContext(2); //SSH2 context
         Ssh1Context ssh1ctx = (Ssh1Context)con.getContext(1); //SSH1 context

         // Context settings are changed only when defaults is exactly "false"; otherwise the
         // connector's existing values are used and only logged.
         if (defaults != null && defaults.equals("false"))
         {
            if (sshContext.equals("SSH2"))
            {
               ssh2ctx.setChannelLimit(java.lang.Integer.parseInt(channelLimit));
               ssh2ctx.setMaximumPacketLength(java.lang.Integer.parseInt(packetLength));
               ssh2ctx.setPreferredCipherCS(cipher);
               ssh2ctx.setPreferredCipherSC(cipher);
               ssh2ctx.setPreferredCompressionCS(compression);
               ssh2ctx.setPreferredCompressionSC(compression);
               ssh2ctx.setPreferredMacCS(mac);
               ssh2ctx.setPreferredMacSC(mac);
               ssh2ctx.setPreferredPublicKey(publicKey);
               ssh2ctx.setPreferredKeyExchange(keyExchange);
            }

            // For SSH1, only the channel limit is applied; the other override fields are ignored.
            if (sshContext.equals("SSH1"))
            {
               ssh1ctx.setChannelLimit(java.lang.Integer.parseInt(channelLimit));
            }
         }

         // The constant-first equals keeps a null sshContext from throwing here.
         if ("SSH2".equals(sshContext))
         {
            logResponseData("Maximum Channels = " + Integer.toString(ssh2ctx.getChannelLimit()));//logging
            logResponseData("Maximum packet length = " + Integer.toString(ssh2ctx.getMaximumPacketLength()));//logging
            logResponseData("Preferred cipher method = " + ssh2ctx.getPreferredCipherSC());//logging
            logResponseData("Preferred compression method = " + ssh2ctx.getPreferredCompressionSC());//logging
            logResponseData("Preferred message authentication method = " + ssh2ctx.getPreferredMacSC());//logging
            logResponseData("Preferred public key algorithm = " + ssh2ctx.getPreferredPublicKey());//logging
            logResponseData("Preferred key exchange method = " + ssh2ctx.getPreferredKeyExchange());//logging
         }

         if ("SSH1".equals(sshContext))
            logResponseData("Maximum Channels = " + Integer.toString(ssh1ctx.getChannelLimit()));//logging

         logResponseData("Firewall Profile = " + firewall);//logging
         logResponseData("Firewall Type = " + fireType);//logging

         // Connect to the host, directly or through the firewall proxy
         if (fireType.equals(messages.getString("none")) || fireType.equals(""))
            ssh = con.connect(new SocketTransport(host, Integer.parseInt(port)), username);
         else if (fireType.equals(messages.getString("httpFirewall")))
         {
            logResponseData("Connecting via Http Proxy:" + this.fireHost + "-" + firePort);//logging
            ssh = con.connect(HttpProxyTransport.connectViaProxy(host,Integer.parseInt(port),this.fireHost,Integer.parseInt(this.firePort),this.fireUser,this.firePassword,"J2SSH Maverick"),this.username);
         }
         else if (fireType.equals(messages.getString("socks5Firewall")))
         {
            logResponseData("Connecting via Socks5 Proxy:" + this.fireHost + "-" + firePort);//logging
            ssh = con.connect(SocksProxyTransport.connectViaSocks5Proxy(host,Integer.parseInt(port),this.fireHost,Integer.parseInt(this.firePort),this.fireUser,this.firePassword),this.username);
         }
         else if (fireType.equals(messages.getString("socks4Firewall")))
         {
            logResponseData("Connecting via Socks4 Proxy:" + this.fireHost + "-" + firePort);//logging
            // The SOCKS4 connection receives no proxy password.
            ssh = con.connect(SocksProxyTransport.connectViaSocks4Proxy(host,Integer.parseInt(port),this.fireHost,Integer.parseInt(this.firePort),this.fireUser),this.username);
         }

         // ssh is still null when fireType matches none of the four cases, so an unknown firewall
         // type ends here.
         if (ssh == null)
         {
            logResponseData("Failed to connect. ");//logging
            return null;
         }

      logResponseData("Remote Host Identification = " + ssh.getRemoteIdentification());//logging

      // authenticate
      logResponseData("Authenticating user " + username);//logging
      // Any value other than "true" falls through to password authentication.
      if (usePvtKey.equals("true"))
      {
         logResponseData("Using private/public key authentication with private file = " + pvtKeyFile);//logging
         // Authenticate the user using public/private keys
         FileInputStream in = new FileInputStream(pvtKeyFile);
         ByteArrayOutputStream out  = new ByteArrayOutputStream();

         int c;
         while ((c = in.read()) > -1)
            out.write(c);
         in.close();
         SshPrivateKeyFile keyFile = SshPrivateKeyFileFactory.parse(out.toByteArray());

         out.close();
         // The profile password is used as the passphrase for the key file.
         SshKeyPair pair = keyFile.toKeyPair(password);
         PublicKeyAuthentication pk = new PublicKeyAuthentication();
         pk.setPrivateKey(pair.getPrivateKey());
         pk.setPublicKey(pair.getPublicKey());
         result = ssh.authenticate(pk);
      }
      else
      {
         logResponseData("Using password authentication for user = " + username);//logging

         // Authenticate the user with a password
         PasswordAuthentication pwd = new PasswordAuthentication();
         pwd.setPassword(password);
         result = ssh.authenticate(pwd);
      }// authentication

      ////logging. 2 = failed, 3 = partial, 1 = complete
      if (result == 2)
         logResponseData("Authentication Failed");
      else if (result == 3)
         logResponseData("Authentication succeeded, but another authentication is required");
      else if (result == 1)
         logResponseData("Authentication Completed");
      else
      {
         logResponseData("Authentication Failed: Authentication Return Value = " + Integer.toString(result));//logging
      }

      // The client is returned whatever the authentication result was; that result is only logged,
      // so a caller gets a connected but possibly unauthenticated client.
      return ssh;
      }
      catch (Exception e)
      {
         Log.debug(e);
         Log.log(Log.outputLogFile, e.getMessage());//logging
         return null;
      }
    }

    /**
     * Reads the profile's keys, each named profileName + "_suffix"; for example, profile "web"
     * reads "web_host" and "web_port". Exceptions are only logged, which can leave later fields
     * unset.
     */
    private void loadProfileData(String profileName)
    {
       try
       {
          Properties props = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath, null);
          host     = props.getProperty(profileName + "_host");
          port     = props.getProperty(profileName + "_port");
          username = props.getProperty(profileName + "_username");
          password = props.getProperty(profileName + "_password");
          // A missing _password key makes startsWith throw, so every field after this one stays
          // unset. Values starting with *** go through UtilityMethods.decodePassword.
          if (password.startsWith("***"))
             password = UtilityMethods.decodePassword(password);
          usePvtKey= props.getProperty(profileName + "_usePvtKey");
          pvtKeyFile= props.getProperty(profileName + "_pvtKeyFile");


          defaults  = props.getProperty(profileName + "_sshDefaults");

          // The override keys are read only when a _sshDefaults entry exists at all.
          if (defaults != null)
          {
                sshContext = props.getProperty(profileName + "_sshContext");
                cipher  = props.getProperty(profileName + "_cipher");
                compression  = props.getProperty(profileName + "_compression");
                mac  = props.getProperty(profileName + "_mac");
                publicKey  = props.getProperty(profileName + "_publicKey");
                keyExchange  = props.getProperty(profileName + "_keyExchange");
                channelLimit  = props.getProperty(profileName + "_channelLimit");
                packetLength  = props.getProperty(profileName + "_packetLength");
            }

          firewall = props.getProperty(profileName+"_firewall");
          // A missing entry and the literal text "null" both mean no firewall.
          if ((firewall == null) || ( "null".equals(firewall)))
            firewall = messages.getString("none");

          if (!firewall.equals(messages.getString("none")))
          {
             // The firewall name is the key prefix in the separate firewall profiles file.
             Properties fireProps = UtilityMethods.loadProperties(Globals.ssh2FireProfilesFilePath, null);
             fireHost = fireProps.getProperty(firewall + "_host");
             fireUser = fireProps.getProperty(firewall + "_username");
             firePassword = fireProps.getProperty(firewall + "_password");
             if (firePassword.startsWith("***"))
                firePassword = UtilityMethods.decodePassword(firePassword);
             fireType = fireProps.getProperty(firewall + "_type");
             firePort = fireProps.getProperty(firewall + "_port");
             // A missing type becomes "", which connect treats as a direct connection.
             if ((fireType == null) || ( "null".equals(fireType)))
                fireType = "";
          }
          else
             fireType  = messages.getString("none");
       }
       catch (Exception e)
       {
          Log.debug(e);
       }
    }
}
