import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPOnePassSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Profiles made through the wizards (driven under Xvfb) with keys from the key generator; files
 * encrypted and decrypted by EncryptTask/DecryptTask run from task rows as LaunchTask runs them.
 */
class EncryptionTest {

	@TempDir
	static File dir;
	static List<String> messages = new ArrayList<String>();
	/** longer than one RSA block, so a key pair profile encrypts it in several */
	static byte[] data = ("some secret text\n\u0000\u00ff binary too " + System.nanoTime()).repeat(12).getBytes();

	@BeforeAll
	static void setUp() {
		Globals.programGUI = "AutoKrypt";
		Globals.loadStartupData("admin");
		new File(Globals.encryptionProfilesFilePath).delete();
		// the Encrypt tab as the window builds it: it registers the provider, and its Key Store tab
		// lists the keys the generator makes
		new EncryptPanel(null);
		assertNotNull(Security.getProvider("BC"));
	}

	interface Body {
		void run() throws Exception;
	}

	/** Runs body while a driver answers the windows it opens (see step). */
	static void drive(Map<String, String> answers, Body body) throws Exception {
		Thread driver = new Thread(() -> {
			try {
				while (!Thread.interrupted()) {
					SwingUtilities.invokeAndWait(() -> step(answers));
					Thread.sleep(50);
				}
			} catch (Exception e) {
			}
		});
		driver.start();
		try {
			body.run();
		} finally {
			driver.interrupt();
			driver.join();
		}
	}

	/** Runs a wizard, filling each page whose labels contain a key of answers; returns the new profiles. */
	static Vector wizard(Runnable open, Map<String, String> answers) throws Exception {
		Vector before = EncryptionProfiles.getProfileNames(null);
		drive(answers, open::run);
		Vector added = EncryptionProfiles.getProfileNames(null);
		added.removeAll(before);
		return added;
	}

	/** Presses a message box's first button and a wizard's Next or Finish, after filling the page. */
	static void step(Map<String, String> answers) {
		for (Window w : Window.getWindows()) {
			if (!w.isShowing())
				continue;
			List<Component> all = new ArrayList<Component>();
			collect(w, all);
			JOptionPane pane = (JOptionPane) all.stream().filter(c -> c instanceof JOptionPane).findFirst().orElse(null);
			if (pane != null) {
				messages.add(String.valueOf(pane.getMessage()));
				button(all, null).doClick();
				return;
			}
			if (!(w instanceof Wizard))
				continue;
			String labels = "";
			for (Component c : all)
				if (c instanceof JLabel && c.isShowing())
					labels += ((JLabel) c).getText().toLowerCase() + "|";
			for (String key : answers.keySet())
				if (labels.contains(key))
					for (Component c : all)
						if (c instanceof JTextField && c.isShowing())
							((JTextField) c).setText(answers.get(key));
			AbstractButton finish = button(all, "Finish");
			(finish.isEnabled() ? finish : button(all, "Next")).doClick();
			return;
		}
	}

	static void collect(Component c, List<Component> all) {
		all.add(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collect(child, all);
	}

	static AbstractButton button(List<Component> all, String text) {
		for (Component c : all)
			if (c instanceof AbstractButton && (text == null || text.equals(((AbstractButton) c).getText())))
				return (AbstractButton) c;
		return null;
	}

	/** Adds a task row and takes its parameters as LaunchTask.getParameters does. */
	static String[] taskRow(String typeKey, String title, String... pars) {
		Object[] row = new Object[Globals.taskColumnNames.length];
		java.util.Arrays.fill(row, "");
		row[1] = Globals.messages.getString(typeKey);
		row[2] = title;
		System.arraycopy(pars, 0, row, 3, pars.length);
		Globals.taskModel.addRow(row);
		return LaunchTask.getParameters(Globals.taskModel.getRowCount() - 1);
	}

	static File folder(String name) {
		File f = new File(dir, name);
		f.mkdirs();
		return f;
	}

	/** Encrypts a file with one profile and decrypts it with the other; returns the decrypt exit code. */
	static int roundTrip(String tag, String encProfile, String decProfile) throws Exception {
		File plain = folder(tag + "/plain"), enc = folder(tag + "/enc"), out = folder(tag + "/out");
		Files.write(new File(plain, "data.txt").toPath(), data);
		String none = Globals.messages.getString("noSubdirectory"), older = Globals.messages.getString("olderThan"),
				minute = Globals.messages.getString("minute");
		EncryptTask e = new EncryptTask(taskRow("encryptTask", tag + "_enc", plain.getPath(), "*", "false", older, "1",
				minute, "false", ".enc", enc.getPath(), none, encProfile, "false"));
		e.start();
		e.join();
		assertEquals(0, e.exitCode);
		byte[] secret = Files.readAllBytes(new File(enc, "data.txt.enc").toPath());
		assertFalse(new String(secret, "ISO-8859-1").contains("some secret text"));
		DecryptTask d = new DecryptTask(taskRow("decryptTask", tag + "_dec", enc.getPath(), "#.enc", "false", older, "1",
				minute, "false", "", out.getPath(), none, decProfile));
		d.start();
		d.join();
		int exit = d.exitCode;
		File back = new File(out, "data.txt");
		if (exit == 0)
			assertArrayEquals(data, Files.readAllBytes(back.toPath()));
		else
			assertFalse(back.exists() && new String(Files.readAllBytes(back.toPath()), "ISO-8859-1").contains("some secret"));
		return exit;
	}

	/** Fills a manual dialog (opened as EncryptPanel opens it for a selected folder) and presses its button. */
	static void fill(JTextField filter, JComboBox profiles, JTextField target, AbstractButton apply, String... values) {
		filter.setText(values[0]);
		profiles.setSelectedItem(values[1]);
		target.setText(values[2]);
		SwingUtilities.invokeLater(apply::doClick);
	}

	/** Answers the message box; the dialog then works on a thread of its own: waits for its file. */
	static void waitFor(File expect) throws Exception {
		drive(Map.of(), () -> {
			for (int i = 0; i < 100 && expect.length() < data.length; i++)
				Thread.sleep(100);
			Thread.sleep(300);
		});
	}

	@Test
	void manualDialogsEncryptAndDecryptTheSelectedFolder() throws Exception {
		wizard(EncryptWizardPgpPBEProfile::new, Map.of("enter a name", "man_enc", "enter a password", "pw3"));
		File plain = folder("man/plain"), enc = folder("man/enc"), out = folder("man/out");
		Files.write(new File(plain, "data.txt").toPath(), data);
		SwingUtilities.invokeAndWait(() -> {
			EncryptFilesManually m = new EncryptFilesManually(null, plain.getPath(), "");
			fill(m.fileFilterText, m.profileBox, m.targetDirText, m.applyButton, "", "man_enc", enc.getPath());
		});
		waitFor(new File(enc, "data.txt.enc"));
		assertTrue(new File(enc, "data.txt.enc").length() > 0);
		SwingUtilities.invokeAndWait(() -> {
			DecryptFilesManually m = new DecryptFilesManually(null, enc.getPath(), "");
			fill(m.fileFilterText, m.profileBox, m.targetDirText, m.applyButton, "#.enc", "man_dec", out.getPath());
		});
		waitFor(new File(out, "data.txt"));
		assertArrayEquals(data, Files.readAllBytes(new File(out, "data.txt").toPath()));
	}

	static String outputLog() throws Exception {
		return new String(Files.readAllBytes(Log.outputLogFile.toPath()), "ISO-8859-1");
	}

	@Test
	void passwordBasedProfilesRoundTripAndWrongPasswordFails() throws Exception {
		Vector p = wizard(EncryptWizardPBEProfile::new, Map.of("enter a name", "pass_enc", "enter a password", "s3cret"));
		assertEquals(List.of("pass_dec", "pass_enc"), p);
		// a name that is taken is refused with a message
		assertTrue(wizard(EncryptWizardPBEProfile::new, Map.of("enter a name", "pass_enc", "enter a password", "x")).isEmpty());
		assertTrue(messages.contains("A profile with this name already exists: pass_enc"));
		assertEquals(0, roundTrip("pbe", "pass_enc", "pass_dec"));
		// the password is stored encoded, not as typed
		assertFalse(new String(Files.readAllBytes(new File(Globals.encryptionProfilesFilePath).toPath())).contains("s3cret"));

		wizard(EncryptWizardPBEProfile::new, Map.of("enter a name", "other_enc", "enter a password", "wrong"));
		assertNotEquals(0, roundTrip("pbe_wrong", "pass_enc", "other_dec"));
	}

	@Test
	void secretKeyProfilesRoundTrip() throws Exception {
		File key = new File(folder("keys"), "team");
		assertTrue(new EncryptKeyGen().generateSecretKey("team", "DESEDE", key.getPath(), 192));
		assertEquals(24, new File(key.getPath() + ".sec").length());
		Vector p = wizard(EncryptWizardSecKeyProfile::new, Map.of("enter a name", "sec_enc", "filepath", key.getPath() + ".sec"));
		assertEquals(List.of("sec_dec", "sec_enc"), p);
		assertEquals(0, roundTrip("sec", "sec_enc", "sec_dec"));
	}

	@Test
	void keyPairProfilesRoundTripAndOtherKeyFails() throws Exception {
		File keys = folder("keys");
		EncryptKeyGen gen = new EncryptKeyGen();
		assertTrue(gen.generateKeyPair("alice", "RSA", 2048, new File(keys, "alice").getPath()));
		assertTrue(gen.generateKeyPair("eve", "RSA", 2048, new File(keys, "eve").getPath()));
		Vector p = wizard(EncryptWizardPubKeyProfile::new,
				Map.of("enter a name", "alice_pub_enc", "filepath", new File(keys, "alice.pub").getPath()));
		assertEquals(List.of("alice_pri_dec", "alice_pub_enc"), p);
		assertEquals(0, roundTrip("pair", "alice_pub_enc", "alice_pri_dec"));

		wizard(EncryptWizardPriKeyProfile::new, Map.of("enter a name", "eve_pri_dec", "filepath", new File(keys, "eve.pri").getPath()));
		assertNotEquals(0, roundTrip("pair_wrong", "alice_pub_enc", "eve_pri_dec"));
	}

	@Test
	void pgpKeyProfilesRoundTripAndWrongPassphraseFails() throws Exception {
		File key = new File(folder("keys"), "bob");
		assertTrue(new EncryptKeyGen().generatePGPKeyPair("bob", "RSA", "AES_256", 1024, key.getPath(), "pgp pass", "bob <bob@example.org>", true));
		Vector p = wizard(EncryptWizardPgpPubKeyProfile::new, Map.of("enter a name", "bob_pgp_pub_enc", "filepath",
				key.getPath() + "_pub.asc", "identity", "bob <bob@example.org>", "passphrase", "pgp pass"));
		assertEquals(List.of("bob_pgp_pri_dec", "bob_pgp_pub_enc"), p);
		assertEquals(0, roundTrip("pgp", "bob_pgp_pub_enc", "bob_pgp_pri_dec"));

		wizard(EncryptWizardPgpPriKeyProfile::new, Map.of("enter a name", "bob_bad_dec", "filepath", key.getPath() + "_pri.asc",
				"identity", "bob <bob@example.org>", "passphrase", "not it"));
		assertNotEquals(0, roundTrip("pgp_wrong", "bob_pgp_pub_enc", "bob_bad_dec"));
		assertTrue(outputLog().contains("Secret Key not found for identity and password"));

		// a file signed with the secret key verifies with the public one, and its signature uses SHA-256
		File plain = new File(folder("sign"), "data.txt"), signed = new File(plain.getPath() + ".asc"), back = new File(plain.getPath() + ".out");
		Files.write(plain.toPath(), data);
		assertEquals("", new EncryptDecryptPgpKey("Sign", signed.getPath(), plain.getPath(), key.getPath() + "_pri.asc",
				"bob <bob@example.org>", "pgp pass", true, false, "").err);
		assertEquals("", new EncryptDecryptPgpKey("Verify", back.getPath(), signed.getPath(), key.getPath() + "_pub.asc", "", "", true, false, "").err);
		assertArrayEquals(data, Files.readAllBytes(back.toPath()));
		PGPObjectFactory f = new PGPObjectFactory(PGPUtil.getDecoderStream(new java.io.FileInputStream(signed)));
		f = new PGPObjectFactory(((PGPCompressedData) f.nextObject()).getDataStream());
		assertEquals(HashAlgorithmTags.SHA256, ((PGPOnePassSignatureList) f.nextObject()).get(0).getHashAlgorithm());

		// the generator refuses a name whose key files are in the store
		String store = EncryptKeyStore.keyStoreFolder;
		EncryptKeyStore.keyStoreFolder = key.getParent();
		try {
			assertFalse(EncryptKeyStore.allowKey("bob"));
			assertTrue(EncryptKeyStore.allowKey("carol"));
		} finally {
			EncryptKeyStore.keyStoreFolder = store;
		}
	}

	@Test
	void pgpPasswordProfilesRoundTripAndWrongPasswordFails() throws Exception {
		Vector p = wizard(EncryptWizardPgpPBEProfile::new, Map.of("enter a name", "pgpw_enc", "enter a password", "pw1"));
		assertEquals(List.of("pgpw_dec", "pgpw_enc"), p);
		assertEquals(0, roundTrip("pgppw", "pgpw_enc", "pgpw_dec"));

		wizard(EncryptWizardPgpPBEProfile::new, Map.of("enter a name", "pgpx_enc", "enter a password", "pw2"));
		assertNotEquals(0, roundTrip("pgppw_wrong", "pgpw_enc", "pgpx_dec"));
	}
}
