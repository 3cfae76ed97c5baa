/*
 * Returns true or false instead of throwing, so a caller tests the result; a missing source or an
 * unwritable target is logged at debug level and gives false.
 */
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies one file, making the target's folders; the copy keeps the source's modification time.
 */
public class CopyFile {

	public static boolean copyFile(String source, String target) {
		try {
			File targetFile = new File(target);
			if (targetFile.getAbsoluteFile().getParentFile() != null)
				targetFile.getAbsoluteFile().getParentFile().mkdirs();
			Files.copy(new File(source).toPath(), targetFile.toPath(),
					StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			return true;
		} catch (Exception e) {
			Log.debug(e);
			return false;
		}
	}
}
