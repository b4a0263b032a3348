import java.util.ArrayList;

/**
 * Historie zobrazenych souboru obrazovek.
 */
public class ListArrayString {
	private ArrayList<String> paths = new ArrayList<String>();

	public void addPath(String path) {
		paths.add(path);
	}

	/**
	 * Drops the current path and returns (and drops) the one before it; null, with nothing dropped,
	 * when there is none. reloadMainINI adds the returned path again.
	 */
	public String getBackPath() {
		// With only the current path there is nothing to go back to.
		if (paths.size() < 2) {
			return null;
		}
		// Example: [a, b, c] returns b and leaves [a]; the caller adds b again.
		paths.remove(paths.size() - 1);
		return paths.remove(paths.size() - 1);
	}
}
