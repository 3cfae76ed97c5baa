/*
 * Builds the local file tree one folder at a time: a folder node lists its files only when explore
 * is first called, and isExplored tells the caller whether that has happened yet. Leaf and child
 * rules come from the file itself, so folders show as expandable before their children exist.
 */
import java.io.File;
import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the local file tree. A folder gets its children, folders first, the first time it
 * is explored.
 */
class FileNode extends DefaultMutableTreeNode {

	boolean explored = false;

	FileNode(File file) {
		super(file);
	}

	File getFile() {
		return (File) getUserObject();
	}

	boolean isExplored() {
		return explored;
	}

	public boolean isLeaf() {
		return !getFile().isDirectory();
	}

	public boolean getAllowsChildren() {
		return getFile().isDirectory();
	}

	void explore() {
		// Set before listing, so a folder that cannot be read (listFiles gives null) is still
		// marked explored and stays empty.
		explored = true;
		File[] children = getFile().listFiles();
		if (children == null)
			return;
		// Folders sort before files, then by name ignoring case: a folder "A" and files "b.txt"
		// and "a.txt" give A, a.txt, b.txt.
		Arrays.sort(children, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
				: a.getName().compareToIgnoreCase(b.getName()));
		for (int i = 0; i < children.length; i++)
			add(new FileNode(children[i]));
	}

	/** A top folder shows its whole path, the others their name. */
	public String toString() {
		// A node whose parent is not a FileNode is a top folder.
		return getParent() instanceof FileNode ? getFile().getName() : getFile().getPath();
	}
}
