/*
 * Swing panel that creates encryption keys and writes them to the key store folder: either an
 * OpenPGP private/public key pair or a raw symmetric secret key. The constructor builds every
 * sub-panel once. itemStateChanged then regroups those shared sub-panels for whichever action is
 * selected. generate validates the key name on the event thread and copies all field values into
 * final locals. It then runs the matching generator on a new thread. Each generator builds file
 * names from the path plus extensions read from the key store properties, writes the files, and
 * registers one store entry per file through EncryptKeyStore.addKeyToStore; on failure it shows an
 * error dialog and returns false.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ElGamalParameterSpec;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSignature;

/**
 * Acts as its own listener: actionPerformed handles the three buttons and itemStateChanged handles
 * the action combo box.
 */
class EncryptKeyGen extends JPanel implements ActionListener,ItemListener
{


static ResourceBundle messages=Globals.messages;

//Components
private JButton generate, settingsButton, helpButton;
private JComboBox actionBox, bitsBox, keyPairAlgBox,pgpAlgBox,secKeyAlgBox, pgpKeyPairAlgBox;
private JLabel appendLabel,keyNameLabel, newPassphraseLabel, identityLabel, bitsLabel,keyPairAlgLabel,pgpAlgLabel,secKeyAlgLabel,pgpKeyPairAlgLabel;

private JPasswordField newPassphrase;
private JTextField keyNameText,identityText;
private JCheckBox armorCheck;
private JLabel infoLabel;

//panels
private JPanel mainPanel,keyPanel,actionPanel,outputFilePanel,bitsPanel,keyPairAlgPanel,secKeyAlgPanel,passphrasePanel,identityPanel,pgpKeyAlgPanel,pgpAlgPanel,armorPanel;


//Key generation types
public static String gen_secKey="Generate secret key";
/**
 * The action strings are compared with the selected combo item in itemStateChanged and generate,
 * so the text itself selects the code path; changing a string changes which branch runs.
 */
public static String gen_privKey="Generate private/public key pair";
public static String gen_pgpKey="Generate OpenPGP private/public key pair";
public static String change_pass="Change private key passphrase";
/**
 * Order matters: the first item is the initial selection, and no ItemEvent fires for it, so the
 * constructor lays out the OpenPGP panel set by hand to match.
 */
public static Object[] actionItems={gen_pgpKey,gen_secKey};


//Key pair and secret key sizes
public static Object[] bits={"1024","2048","3072","4096"};
/**
 * Sizes offered for secret keys; the bits box is refilled from this array or from bits whenever
 * the action changes.
 */
public static Object[] secbits={"192"};


/**
 * Evaluated once when the class is initialized; every output path in generate is built from this
 * value.
 */
static String keyStoreFolder=EncryptKeyStore.getStore();


public EncryptKeyGen()
{
	try
	{
		JPanel panel = new JPanel(new FlowLayout());
		settingsButton=new JButton("Settings");
		settingsButton.addActionListener(this);
		generate=new JButton("Generate");
		generate.addActionListener(this);
		generate.setMnemonic('g');
		// ImageIcon(String) loads from a file path, so the icon resolves against the working
		// directory.
		helpButton = new JButton(new ImageIcon("images"+File.separator+"help.gif"));
		helpButton.addActionListener(this);
		helpButton.setToolTipText(messages.getString("helpTooltip"));
		helpButton.setBorderPainted(false);
		panel.add(settingsButton);
		panel.add(generate);
		panel.add(helpButton);

		JPanel panel2 = new JPanel(new FlowLayout());
		panel2.add(panel);


		JLabel actionLabel=new JLabel("Action");
		keyNameLabel=new JLabel("Key Name");
		identityLabel=new JLabel("Identity");
		newPassphraseLabel=new JLabel("Passphrase");
		bitsLabel=new JLabel("Bits");
		keyPairAlgLabel=new JLabel("Key Type");
		secKeyAlgLabel=new JLabel("Key Type");
		pgpKeyPairAlgLabel=new JLabel("Type");
		pgpAlgLabel=new JLabel("Cipher");

		int buffer=5;


		//get max width label
		int keyNameMaxLabel=Math.max(actionLabel.getPreferredSize().width,keyNameLabel.getPreferredSize().width);
		// Finds the widest label so every row can be padded to the same width, which lines up the
		// input fields in a column.
		keyNameMaxLabel=Math.max(identityLabel.getPreferredSize().width,keyNameMaxLabel);
		keyNameMaxLabel=Math.max(newPassphraseLabel.getPreferredSize().width,keyNameMaxLabel);
		keyNameMaxLabel=Math.max(bitsLabel.getPreferredSize().width,keyNameMaxLabel);
		keyNameMaxLabel=Math.max(keyPairAlgLabel.getPreferredSize().width,keyNameMaxLabel);
		keyNameMaxLabel=Math.max(secKeyAlgLabel.getPreferredSize().width,keyNameMaxLabel);
		keyNameMaxLabel=Math.max(pgpKeyPairAlgLabel.getPreferredSize().width,keyNameMaxLabel);
		keyNameMaxLabel=Math.max(pgpAlgLabel.getPreferredSize().width,keyNameMaxLabel);


		//panel for combo box
		actionPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
		actionBox=new JComboBox(actionItems);
		actionBox.addItemListener(this);
		actionPanel.add(actionLabel);
		// The strut fills each row out to the widest label plus buffer; e.g. widest 70, this label
		// 40, buffer 5 gives a 35-pixel strut, so label plus strut is 75 in every row.
		actionPanel.add(Box.createHorizontalStrut(buffer-actionLabel.getPreferredSize().width+keyNameMaxLabel));
		actionPanel.add(actionBox);




		//panel for filename
		outputFilePanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
		keyNameText=new JTextField(15);
		keyNameText.addMouseListener(new CopyPasteDude(keyNameText));
		keyNameLabel.setLabelFor(keyNameText);
		outputFilePanel.add(keyNameLabel);
		outputFilePanel.add(Box.createHorizontalStrut(buffer-keyNameLabel.getPreferredSize().width+keyNameMaxLabel));
		outputFilePanel.add(keyNameText);



		//panel for identity
		identityPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
		identityText=new JTextField(30);
		identityText.setBackground(Color.white);
		identityLabel.setLabelFor(identityText);
		identityPanel.add(identityLabel);
		identityPanel.add(Box.createHorizontalStrut(buffer-identityLabel.getPreferredSize().width+keyNameMaxLabel));
		identityPanel.add(identityText);




		//panel for passphrase
		passphrasePanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
		newPassphrase=new JPasswordField(30);
		newPassphrase.setBackground(Color.white);
		newPassphraseLabel.setLabelFor(newPassphrase);
		passphrasePanel.add(newPassphraseLabel);
		passphrasePanel.add(Box.createHorizontalStrut(buffer-newPassphraseLabel.getPreferredSize().width+keyNameMaxLabel));
		passphrasePanel.add(newPassphrase);



		//panel for key bit size
		bitsPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Starts with the secret-key sizes but is refilled with bits further down, because the
		// initial action is OpenPGP. The box is editable, so generate must parse whatever text the
		// user types.
		bitsBox=new JComboBox(secbits);
		bitsBox.setEditable(true);
		bitsLabel.setLabelFor(bitsBox);
		bitsPanel.add(bitsLabel);
		bitsPanel.add(Box.createHorizontalStrut(buffer-bitsLabel.getPreferredSize().width+keyNameMaxLabel));
		bitsPanel.add(bitsBox);





		//panel for key pair algorithm
		keyPairAlgPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
		keyPairAlgBox=new JComboBox(EncryptionProfiles.keyPairAlgorithmItems);
		keyPairAlgPanel.add(keyPairAlgLabel);
		keyPairAlgPanel.add(Box.createHorizontalStrut(buffer-keyPairAlgLabel.getPreferredSize().width+keyNameMaxLabel));
		keyPairAlgPanel.add(keyPairAlgBox);

		//panel for secret key algorithm
		secKeyAlgPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
		secKeyAlgBox=new JComboBox(EncryptionProfiles.secretKeyFactoryAlgorithmItems);
		secKeyAlgPanel.add(secKeyAlgLabel);
		secKeyAlgPanel.add(Box.createHorizontalStrut(buffer-secKeyAlgLabel.getPreferredSize().width+keyNameMaxLabel));
		secKeyAlgPanel.add(secKeyAlgBox);


		//panel for OpenPGP key type
		pgpKeyAlgPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
		pgpKeyPairAlgBox=new JComboBox(EncryptionProfiles.pgpKeyGenAlgorithmItems);
		pgpKeyAlgPanel.add(pgpKeyPairAlgLabel);
		pgpKeyAlgPanel.add(Box.createHorizontalStrut(buffer-pgpKeyPairAlgLabel.getPreferredSize().width+keyNameMaxLabel));
		pgpKeyAlgPanel.add(pgpKeyPairAlgBox);


		//panel for OpenPGP encryption algorithm
		pgpAlgPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
		pgpAlgBox=new JComboBox(EncryptionProfiles.pgpAlgorithmItems);
		pgpAlgPanel.add(pgpAlgLabel);
		pgpAlgPanel.add(Box.createHorizontalStrut(buffer-pgpAlgLabel.getPreferredSize().width+keyNameMaxLabel));
		pgpAlgPanel.add(pgpAlgBox);



		//panel for armor checkbox
		armorPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
		armorCheck=new JCheckBox("Armor",true);
		armorPanel.add(armorCheck);


		//status info label
		String info="Enter Key Name using alphabets, numbers, -, or _ only.  Ex: john1024-Rsa";
		infoLabel=new JLabel(info);

		// Two rows are reserved, but only infoLabel is placed in it.
		JPanel infoPanel=new JPanel(new GridLayout(2,1,0,0));


		infoPanel.add(infoLabel);



		// Eight rows, one for each sub-panel added below; the row count must match the number of
		// panels, or the grid adds columns or leaves gaps.
		keyPanel=new JPanel(new GridLayout(8,1,0,0));
		keyPanel.setBorder(BorderFactory.createTitledBorder(""));
		keyPanel.add(actionPanel);
		keyPanel.add(outputFilePanel);

		String []bit=new String[bits.length];




		// Replaces the secret sizes with the key-pair sizes so the initial OpenPGP layout offers
		// 1024 to 4096.
		bitsBox.removeAllItems();

		for(int i=0;i<bit.length;i++)
		{
			bit[i]=bits[i].toString();
			bitsBox.addItem(bit[i]);
		}


	keyPanel.add(bitsPanel);
	keyPanel.add(identityPanel);
	keyPanel.add(passphrasePanel);
	keyPanel.add(pgpKeyAlgPanel);
	keyPanel.add(pgpAlgPanel);
	keyPanel.add(armorPanel);


		mainPanel=new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));

		mainPanel.add(keyPanel,BorderLayout.CENTER);
		mainPanel.add(panel2,BorderLayout.NORTH);
		mainPanel.add(infoPanel,BorderLayout.SOUTH);

		add(mainPanel);



		setVisible(true);
	}
	catch(Exception e){Log.debug(e);}


}//constructor

/**
 * Performs the same button dispatch as actionPerformed.
 */
public void loadSettings(ActionEvent e)
{
	try
	{
		String ac=e.getActionCommand();
		if(e.getSource()==helpButton)
		new HelpFile(messages.getString("encryptionKeyGen"));
		else
		if(e.getSource()==generate)
		generate();
		else
		if(e.getSource()==settingsButton)
		new EncryptKeyStoreSettings();

	}catch(Exception ex){Log.debug(ex);}

}

/**
 * Dispatches on the identity of the source component, not on the action command. The generate
 * button only starts the work, because generate hands key creation to a background thread.
 */
public void actionPerformed(ActionEvent e)
{
	try
	{
		String ac=e.getActionCommand();
		if(e.getSource()==helpButton)
		new HelpFile(messages.getString("encryptionKeyGen"));
		else
		if(e.getSource()==generate)
		generate();
		else
		if(e.getSource()==settingsButton)
		new EncryptKeyStoreSettings();



	}catch(Exception ex){Log.debug(ex);}
}// action perfromed

/**
 * JComboBox fires one event for the deselected item and one for the selected item, so this runs
 * twice per change. Both passes read the current selection and build the same layout.
 */
public void itemStateChanged(ItemEvent e)
{
try
{
	String item=actionBox.getSelectedItem().toString();
	// The sub-panels are reused across layouts, so the old keyPanel is detached and emptied before
	// a fresh grid is built around the selected action's panels.
	mainPanel.remove(keyPanel);
	keyPanel.removeAll();



	if(item.equals(gen_privKey))
	{
		// Four rows for the four panels added in this branch.
		keyPanel=new JPanel(new GridLayout(4,1,0,0));

		keyPanel.add(actionPanel);
		keyPanel.add(outputFilePanel);


		String []bitsz=new String[bits.length];


		bitsBox.removeAllItems();

		for(int i=0;i<bitsz.length;i++)
		{
			bitsz[i]=bits[i].toString();
			bitsBox.addItem(bitsz[i]);
		}
		keyPanel.add(bitsPanel);
		keyPanel.add(keyPairAlgPanel);

		// Reads the same property keys and defaults as generateKeyPair, so the hint shows the
		// exact suffixes that will be appended to the key name.
		Properties props=UtilityMethods.loadProperties(EncryptKeyStore.keyStoreDataFile,null);
		String privExt=props.getProperty("privKeyExt",".pri");
		String pubExt=props.getProperty("pubKeyExt",".pub");
		String n="private key";
		String n2="public key";
		String info=privExt+" extension is added to "+n+", and "+pubExt+" extension is added to "+n2;

		infoLabel.setText(info);

	}

	if(item.equals(gen_secKey))
	{

	keyPanel=new JPanel(new GridLayout(4,1,0,0));
	keyPanel.add(actionPanel);
	keyPanel.add(outputFilePanel);


	// Secret keys offer only the sizes in secbits, currently just 192.
	String []bitsz=new String[secbits.length];


	bitsBox.removeAllItems();

		for(int i=0;i<bitsz.length;i++)
		{
			bitsz[i]=secbits[i].toString();
			bitsBox.addItem(bitsz[i]);
		}

	keyPanel.add(bitsPanel);
	keyPanel.add(secKeyAlgPanel);


//status label info

		Properties props=UtilityMethods.loadProperties(EncryptKeyStore.keyStoreDataFile,null);
		String secKeyExt=props.getProperty("secKeyExt",".sec");

		String n="the secret key";
		String info=secKeyExt+" extension is added to "+n;

		infoLabel.setText(info);

	}



	// Eight rows, matching the constructor's initial layout. With the defaults, a name such as
	// john1024-Rsa yields john1024-Rsa_pri.asc and john1024-Rsa_pub.asc.
	if(item.equals(gen_pgpKey))
	{
		keyPanel=new JPanel(new GridLayout(8,1,0,0));
		keyPanel.add(actionPanel);
		keyPanel.add(outputFilePanel);


		String []bit=new String[bits.length];


		bitsBox.removeAllItems();

		for(int i=0;i<bit.length;i++)
		{
			bit[i]=bits[i].toString();
			bitsBox.addItem(bit[i]);
		}


	keyPanel.add(bitsPanel);
	keyPanel.add(identityPanel);
	keyPanel.add(passphrasePanel);
	keyPanel.add(pgpKeyAlgPanel);
	keyPanel.add(pgpAlgPanel);
	keyPanel.add(armorPanel);





		Properties props=UtilityMethods.loadProperties(EncryptKeyStore.keyStoreDataFile,null);

		String privExt=props.getProperty("pgpPrivKeyExt","_pri.asc");
		String pubExt=props.getProperty("pgpPubKeyExt","_pub.asc");

		String n="private key";
		String n2="public key";

		String info=privExt+" extension is added to "+n+", and "+pubExt+" extension is added to "+n2;






		infoLabel.setText(info);

	}





	// Only rebuilt panels get the "Key" title; the constructor's initial panel has an empty title.
	keyPanel.setBorder(BorderFactory.createTitledBorder("Key"));
	mainPanel.add(keyPanel,BorderLayout.CENTER);
	// The component tree changed, so layout must be redone before the new panel shows.
	revalidate();

	setVisible(true);
}catch(Exception ex){Log.debug(ex);}
}//item state change





/**
 * Re-enables the input fields and their labels.
 */
public void enableAll()
{
try{
	keyNameLabel.setEnabled(true);
	keyNameText.setEnabled(true);

	identityLabel.setEnabled(true);
	identityText.setEnabled(true);
	newPassphraseLabel.setEnabled(true);
	newPassphrase.setEnabled(true);
	bitsLabel.setEnabled(true);
	bitsBox.setEnabled(true);
	keyPairAlgLabel.setEnabled(true);
	keyPairAlgBox.setEnabled(true);
	secKeyAlgLabel.setEnabled(true);
	secKeyAlgBox.setEnabled(true);

	pgpKeyPairAlgLabel.setEnabled(true);
	pgpKeyPairAlgBox.setEnabled(true);
	pgpAlgBox.setEnabled(true);

	armorCheck.setEnabled(true);


}catch(Exception ex){Log.debug(ex);}
}//enable all



//generate the keys

void generate()
{
try
{
	// An empty name stops here with a dialog. A name that EncryptKeyStore.allowKey rejects is
	// treated as already present in the store.
	final String keyName=keyNameText.getText();
	if(keyName.equals(""))
	{
		String message="Please enter a descriptive name for this key";
		String title="Error";
		int type=JOptionPane.INFORMATION_MESSAGE;
		JOptionPane.showMessageDialog(this,message,title,type);
		return;
	}
	else
	if(!EncryptKeyStore.allowKey(keyName))
	{
		String message="Key name already exists in key store";
		String title="Error";
		int type=JOptionPane.ERROR_MESSAGE;
		JOptionPane.showMessageDialog(this,message,title,type);
		return;
	}


	// Registers the BouncyCastle provider once per JVM; the OpenPGP generators request it by the
	// name "BC" and would throw without it.
	if(Security.getProvider("BC")==null)
	{
	Security.addProvider(new BouncyCastleProvider());
	Log.log(Log.outputLogFile,"Added BouncyCastle Security Provider");
	}



	// Leading and trailing spaces are dropped from the passphrase before it protects the secret
	// key.
	final String newPass=new String(newPassphrase.getPassword()).trim();
	// All widget values are copied into final locals here, on the event thread. The background
	// runnable uses only these snapshots, so edits made during generation do not affect the
	// running job.
	final String option=actionBox.getSelectedItem().toString();
	final String keyPairAlg=keyPairAlgBox.getSelectedItem().toString();
	final String secKeyAlg=secKeyAlgBox.getSelectedItem().toString();
	final String pgpPairAlg=pgpKeyPairAlgBox.getSelectedItem().toString();
	final String pgpEncAlg=pgpAlgBox.getSelectedItem().toString();



	// Throws NumberFormatException for non-numeric text typed into the editable box. The outer
	// catch handles it and shows "Failed to generate key:".
	final int keySize=Integer.parseInt(bitsBox.getSelectedItem().toString());
	// The output path has no extension yet; each generator appends its own suffixes from the
	// properties.
	final File outFile=new File(keyStoreFolder+File.separator+keyName);
	final String identity=identityText.getText().trim();
	final boolean armor=armorCheck.isSelected();


	if(outFile.getParentFile()==null)
	{
		String message="The directory entered is invalid";
		String title="Error";
		int type=JOptionPane.INFORMATION_MESSAGE;
		JOptionPane.showMessageDialog(this,message,title,type);
		return;
	}


// Key generation, especially prime search for large sizes, can take minutes, so it runs off the
// event thread to keep the window responsive.
Runnable r=new Runnable(){

	public void run()
	{
		try
		{

			infoLabel.setText("Generating Keys.  This could take a few minutes. Please be patient.");
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));


			boolean good=true;
			if(option.equals(gen_privKey))
			{

		good=generateKeyPair(keyName,keyPairAlg,keySize,outFile.getAbsolutePath());
		// On failure the generator has already shown its own error dialog, so this only restores
		// the cursor and skips the success message.
		if(!good){setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));return;}
			}
		else
		if(option.equals(gen_secKey))
		{
		good=generateSecretKey(keyName,secKeyAlg,outFile.getAbsolutePath(),keySize);
				if(!good){setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));return;}
		}
		else
		if(option.equals(gen_pgpKey))
		{
		good=generatePGPKeyPair(keyName,pgpPairAlg,pgpEncAlg,keySize,outFile.getAbsolutePath(),newPass,identity,armor);
		if(!good){setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));return;}
		}


	// Reached only when the selected generator returned true, or when no action string matched.
	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	String message="Key has been added to Key Store";
	infoLabel.setText(message);
	JOptionPane.showMessageDialog(EncryptKeyGen.this,message,"Complete",JOptionPane.INFORMATION_MESSAGE);


		}catch(Exception e){Log.debug(e);infoLabel.setText("Failed to generate key");}



	}//run

};//runnable

// generate returns at once. The outer catch covers only validation and setup; failures inside the
// thread are handled by the runnable's own catch.
new Thread(r).start();







}catch(Exception e){setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));Log.debug(e);infoLabel.setText("Failed to generate key:");}



}//generate







//generate a private/public key pair
boolean generateKeyPair(String keyName,String keyAlg,int keySize,String path)
{

try{

	// Private and public files share the same path and differ only by extension, .pri and .pub by
	// default.
	Properties props=UtilityMethods.loadProperties(EncryptKeyStore.keyStoreDataFile,null);
	String privExt=props.getProperty("privKeyExt",".pri");
	String pubExt=props.getProperty("pubKeyExt",".pub");
	File privKeyFile=new File(path+privExt);
	File pubKeyFile=new File(path+pubExt);


	 // EncryptionProfiles.getKeyGenTag supplies the algorithm name for the default provider. The
	 // requested size must be one that algorithm accepts, or initialize throws and the false path
	 // is taken.
	 KeyPairGenerator keyGen = KeyPairGenerator.getInstance(EncryptionProfiles.getKeyGenTag(keyAlg));
     keyGen.initialize(keySize);
	 KeyPair keys=keyGen.generateKeyPair();

	 Key privKey = keys.getPrivate();
     byte []privKeyBytes = privKey.getEncoded();
	 Key pubKey=keys.getPublic();
     // getEncoded gives the provider's standard encoding (commonly X.509 for public keys and
     // PKCS#8 for private keys), and those bytes are written unchanged.
     byte []pubKeyBytes=pubKey.getEncoded();

	 FileOutputStream fos=new FileOutputStream(pubKeyFile);
     fos.write(pubKeyBytes);
     fos.close();

	 fos=new FileOutputStream(privKeyFile);
		fos.write(privKeyBytes);
		fos.close();


     // The recorded size is the encoded length in bits, not the requested key size; e.g. a
     // 2048-bit RSA public key encodes to 294 bytes and is recorded as 2352. The four "-" values
     // fill the identity, passphrase, cipher and armor fields that only OpenPGP entries use.
     EncryptKeyStore.addKeyToStore(privKeyFile.getName(),"Private Key",keyAlg,Integer.toString(privKeyBytes.length*8),"-","-","-","-");


	 EncryptKeyStore.addKeyToStore(pubKeyFile.getName(),"Public Key",keyAlg,Integer.toString(pubKeyBytes.length*8),"-","-","-","-");



return true;
}catch(Exception e)
{
// Any exception, including file and algorithm errors, ends here. The message may be null, and the
// dialog has no parent component.
String msg=e.getMessage();
int type=JOptionPane.INFORMATION_MESSAGE;
String title=messages.getString("error");
JOptionPane.showMessageDialog(null,msg,title,type);
Log.debug(e);
}


return false;
}//generate key pair





//generate a OpenPGP key pair
boolean generatePGPKeyPair(String keyName,String pgpPairAlg,String pgpEncAlg,int keySize,String path,String passphrase,String identity,boolean armor)
{

// This type needs a DSA master key plus an ElGamal subkey bound in a key ring, so it has its own
// method; every other type produces a single key.
if(pgpPairAlg.equals("DSA/ElGamal(DH/DSS)"))
return generatePGP_DSAElGAMAL_KeyPair(keyName,pgpPairAlg,pgpEncAlg,keySize,path,passphrase,identity,armor);

try{

	 	Properties props=UtilityMethods.loadProperties(EncryptKeyStore.keyStoreDataFile,null);
	 	String privExt=props.getProperty("pgpPrivKeyExt","_pri.asc");
		String pubExt=props.getProperty("pgpPubKeyExt","_pub.asc");
		String privLoc=path+privExt;
		String pubLoc=path+pubExt;
		String keyPrivName=new File(privLoc).getName();
		String keyPubName=new File(pubLoc).getName();

	 // Both output files are created or truncated before any key material exists.
	 OutputStream privFile=new FileOutputStream(privLoc);
	 OutputStream pubFile=new FileOutputStream(pubLoc);

	 // EncryptionProfiles.getPGPKeyGenInstance maps the display name to the BC algorithm name.
	 KeyPairGenerator keyGen = KeyPairGenerator.getInstance(EncryptionProfiles.getPGPKeyGenInstance(pgpPairAlg),"BC");
     keyGen.initialize(keySize);
	 KeyPair keys=keyGen.generateKeyPair();

	 PrivateKey privKey = keys.getPrivate();
	 PublicKey pubKey=keys.getPublic();


	 	 // Armor wraps the stream before encoding. Closing the armored stream writes the armor
	 	 // trailer and closes the file underneath.
	 	 if(armor)
		 privFile=new ArmoredOutputStream(privFile);

	 // Builds a self-certified secret key carrying the identity as its user ID. The private part
	 // is encrypted with the cipher from getPGPEncAlg under the passphrase, and no extra signature
	 // subpackets are added.
	 PGPSecretKey pgpKeyPair=new PGPSecretKey(PGPSignature.DEFAULT_CERTIFICATION,EncryptionProfiles.getPGPKeyGenAlg(pgpPairAlg),pubKey,privKey,new java.util.Date(),identity,EncryptionProfiles.getPGPEncAlg(pgpEncAlg),passphrase.toCharArray(),null,null,new SecureRandom(),"BC");

	 pgpKeyPair.encode(privFile);//write private key
	 privFile.close();

	 	 if(armor)
		 pubFile=new ArmoredOutputStream(pubFile);

	 // The public key is taken from the secret key so that it carries the same self-certification.
	 PGPPublicKey pbk=pgpKeyPair.getPublicKey();
	 pbk.encode(pubFile);//write public key
	 pubFile.close();


     // Here the requested size is recorded, unlike generateKeyPair. The trimmed passphrase,
     // identity, cipher name and armor flag are stored with both entries.
     EncryptKeyStore.addKeyToStore(keyPrivName,"OpenPGP Private Key",pgpPairAlg,Integer.toString(keySize),identity,passphrase,pgpEncAlg,new Boolean(armor).toString());
	 EncryptKeyStore.addKeyToStore(keyPubName,"OpenPGP Public Key",pgpPairAlg,Integer.toString(keySize),identity,passphrase,pgpEncAlg,new Boolean(armor).toString());


return true;
}catch(Exception e)
{
String msg=e.getMessage();
int type=JOptionPane.INFORMATION_MESSAGE;
String title=messages.getString("error");
JOptionPane.showMessageDialog(null,msg,title,type);
Log.debug(e);
}


return false;
}//generate OpenPGP key pair





//generate a OpenPGP key pair (DSA/ElGamal)
boolean generatePGP_DSAElGAMAL_KeyPair(String keyName,String pgpPairAlg,String pgpEncAlg,int keySize,String path,String passphrase,String identity,boolean armor)
{


try{


	 	Properties props=UtilityMethods.loadProperties(EncryptKeyStore.keyStoreDataFile,null);
	 	String privExt=props.getProperty("pgpPrivKeyExt","_pri.asc");
		String pubExt=props.getProperty("pgpPubKeyExt","_pub.asc");
		String privLoc=path+privExt;
		String pubLoc=path+pubExt;
		String keyPrivName=new File(privLoc).getName();
		String keyPubName=new File(pubLoc).getName();


	 OutputStream privFile=new FileOutputStream(privLoc);
	 OutputStream pubFile=new FileOutputStream(pubLoc);


	 //generate DSA (DSS) key pair
	  KeyPairGenerator kpg = KeyPairGenerator.getInstance("DSA","BC");
	  kpg.initialize(keySize);
	 KeyPair dsaKp = kpg.generateKeyPair();

	 	 //generate El-Gamal key pair
	 KeyPairGenerator elGamalKeyGen = KeyPairGenerator.getInstance("ELGAMAL","BC");
	 // ElGamal initialization with only a size makes the provider derive group parameters, which
	 // is often the slowest step.
	 elGamalKeyGen.initialize(keySize, new SecureRandom());
 	 KeyPair elGamalKp = elGamalKeyGen.generateKeyPair();



	 	 if(armor)
		 privFile=new ArmoredOutputStream(privFile);


	   // Each PGPKeyPair gets its own creation timestamp from a separate new Date().
	   PGPKeyPair dsaKeyPair = new PGPKeyPair(PublicKeyAlgorithmTags.DSA, dsaKp, new Date(), "BC");
	   PGPKeyPair elgKeyPair = new PGPKeyPair(PublicKeyAlgorithmTags.ELGAMAL_ENCRYPT, elGamalKp, new Date(), "BC");

  	    // The key ring protects its secret keys with CAST5 regardless of the chosen cipher;
  	    // pgpEncAlg only appears in the store entries below.
  	    PGPKeyRingGenerator  keyRingGen =new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION,dsaKeyPair,identity,SymmetricKeyAlgorithmTags.CAST5,passphrase.toCharArray(),null,null,new SecureRandom(),"BC");

		// The ElGamal key is added as a subkey bound to the DSA master, so both secret keys end up
		// in one ring.
		keyRingGen.addSubKey(elgKeyPair);

		// The secret ring holds both secret keys; the public ring written below holds the master
		// and subkey public keys.
		keyRingGen.generateSecretKeyRing().encode(privFile);//write private key
		privFile.close();

		if(armor)
		pubFile=new ArmoredOutputStream(pubFile);

		keyRingGen.generatePublicKeyRing().encode(pubFile);//write public key
		pubFile.close();


     EncryptKeyStore.addKeyToStore(keyPrivName,"OpenPGP Private Key",pgpPairAlg,Integer.toString(keySize),identity,passphrase,pgpEncAlg,new Boolean(armor).toString());
	 EncryptKeyStore.addKeyToStore(keyPubName,"OpenPGP Public Key",pgpPairAlg,Integer.toString(keySize),identity,passphrase,pgpEncAlg,new Boolean(armor).toString());


return true;
}catch(Exception e)
{
String msg=e.getMessage();
int type=JOptionPane.INFORMATION_MESSAGE;
String title=messages.getString("error");
JOptionPane.showMessageDialog(null,msg,title,type);
Log.debug(e);
}


return false;
}//generate OpenPGP DSA_ELGAMAL key pair





//generate a secret key
boolean generateSecretKey(String keyName,String secKeyAlg,String path,int keySize)
{


try{

	Properties props=UtilityMethods.loadProperties(EncryptKeyStore.keyStoreDataFile,null);
	String secExt=props.getProperty("secKeyExt",".sec");
	String secLoc=path+secExt;
	String keySecName=new File(secLoc).getName();


	 // The generator is looked up by the raw secKeyAlg name in the default provider and
	 // initialized with the chosen size, which is 192 in the offered list.
	 KeyGenerator keyGen = KeyGenerator.getInstance(secKeyAlg);
     keyGen.init(keySize);
     SecretKey key = keyGen.generateKey();

	 //get encoded form
	 SecretKeyFactory factory = SecretKeyFactory.getInstance(secKeyAlg);
	byte[] keyBytes;


	// Exact, case-sensitive match. Any other name goes through DESKeySpec, whose getKeySpec throws
	// for non-DES keys and leads to the false path.
	if(secKeyAlg.equals("DESEDE"))
	{
	DESedeKeySpec spec =(DESedeKeySpec)factory.getKeySpec(key,DESedeKeySpec.class);
	keyBytes = spec.getKey();
	}
	else
	{
	DESKeySpec spec =(DESKeySpec)factory.getKeySpec(key,DESKeySpec.class);
	keyBytes = spec.getKey();
	}


	 //write the secret key
	 FileOutputStream fos=new FileOutputStream(secLoc);
	 fos.write(keyBytes);
	 fos.close();





// Size is recorded from the raw bytes; e.g. a 24-byte DESede key is recorded as 192.
EncryptKeyStore.addKeyToStore(keySecName,"Secret Key",secKeyAlg,Integer.toString(keyBytes.length*8),"-","-","-","-");

return true;
}catch(Exception e)
{
String msg=e.getMessage();
int type=JOptionPane.INFORMATION_MESSAGE;
String title=messages.getString("error");
JOptionPane.showMessageDialog(null,msg,title,type);
Log.debug(e);
}


return false;


}//generate secret key






void browseOutput()
{

try{
    // The chooser opens at whatever the name field holds. On approval the full chosen path
    // replaces the field text, and generate later joins that text onto the key store folder.
    File test2=new File(keyNameText.getText());
    JFileChooser chooser = new JFileChooser(test2);
	chooser.setSelectedFile(test2);
	chooser.setDialogTitle("Choose output file ..");
	chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);


    int returnVal = chooser.showOpenDialog(this);
    if(returnVal == JFileChooser.APPROVE_OPTION)
     {
     String file=chooser.getSelectedFile().getPath();
	keyNameText.setText(file);
	}



}catch(Exception e){Log.debug(e);}
}//browse files



}//class
