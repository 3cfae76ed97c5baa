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
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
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
	static byte[] data = ("some secret text\n\u0000\u00ff binary too " + System.nanoTime()).getBytes();

	@BeforeAll
	static void setUp() {
		Globals.programGUI = "AutoKrypt";
		Globals.loadStartupData("admin");
		new File(Globals.encryptionProfilesFilePath).delete();
		// EncryptKeyGen.generate registers the provider before it calls the generators used here
		if (Security.getProvider("BC") == null)
			Security.addProvider(new BouncyCastleProvider());
		// the key generator lists each new key in the Key Store tab beside it
		new EncryptKeyStore();
	}

	/** Runs a wizard, filling each page whose labels contain a key of answers; returns the new profiles. */
	static Vector wizard(Runnable open, Map<String, String> answers) throws Exception {
		Vector before = EncryptionProfiles.getProfileNames(null);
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
		open.run();
		driver.interrupt();
		driver.join();
		Vector added = EncryptionProfiles.getProfileNames(null);
		added.removeAll(before);
		return added;
	}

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

	/** Fills a manual dialog as EncryptPanel opens it for a selected folder, presses its button and waits for the file. */
	static void manual(Supplier<JDialog> open, String filter, String profile, File target, File expect) throws Exception {
		JDialog[] d = new JDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			d[0] = open.get();
			JComponent[] f = d[0] instanceof EncryptFilesManually
					? new JComponent[] { ((EncryptFilesManually) d[0]).fileFilterText, ((EncryptFilesManually) d[0]).profileBox,
							((EncryptFilesManually) d[0]).targetDirText, ((EncryptFilesManually) d[0]).applyButton }
					: new JComponent[] { ((DecryptFilesManually) d[0]).fileFilterText, ((DecryptFilesManually) d[0]).profileBox,
							((DecryptFilesManually) d[0]).targetDirText, ((DecryptFilesManually) d[0]).applyButton };
			((JTextField) f[0]).setText(filter);
			((JComboBox) f[1]).setSelectedItem(profile);
			((JTextField) f[2]).setText(target.getPath());
			SwingUtilities.invokeLater(((AbstractButton) f[3])::doClick);
		});
		Thread driver = new Thread(() -> {
			try {
				while (!Thread.interrupted()) {
					SwingUtilities.invokeAndWait(() -> step(Map.of()));
					Thread.sleep(50);
				}
			} catch (Exception e) {
			}
		});
		driver.start();
		// the dialog works on a thread of its own: wait for its file
		for (int i = 0; i < 100 && expect.length() < data.length; i++)
			Thread.sleep(100);
		Thread.sleep(300);
		driver.interrupt();
		driver.join();
	}

	@Test
	void manualDialogsEncryptAndDecryptTheSelectedFolder() throws Exception {
		wizard(EncryptWizardPgpPBEProfile::new, Map.of("enter a name", "man_enc", "enter a password", "pw3"));
		File plain = folder("man/plain"), enc = folder("man/enc"), out = folder("man/out");
		Files.write(new File(plain, "data.txt").toPath(), data);
		manual(() -> new EncryptFilesManually(null, plain.getPath(), ""), "", "man_enc", enc, new File(enc, "data.txt.enc"));
		assertTrue(new File(enc, "data.txt.enc").length() > 0);
		manual(() -> new DecryptFilesManually(null, enc.getPath(), ""), "#.enc", "man_dec", out, new File(out, "data.txt"));
		assertArrayEquals(data, Files.readAllBytes(new File(out, "data.txt").toPath()));
	}

	static String outputLog() throws Exception {
		return new String(Files.readAllBytes(Log.outputLogFile.toPath()), "ISO-8859-1");
	}

	@Test
	void passwordBasedProfilesRoundTripAndWrongPasswordFails() throws Exception {
		Vector p = wizard(EncryptWizardPBEProfile::new, Map.of("enter a name", "pass_enc", "enter a password", "s3cret"));
		assertEquals(List.of("pass_dec", "pass_enc"), p);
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
