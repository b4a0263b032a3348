/**
 * Textova nastaveni prvku; chybejici index vraci "".
 */
public class DataStringArray {
	private String[] strings;

	public DataStringArray(String text) {
		// Limit -1 keeps empty fields: "a||" gives three strings, "" gives one empty string.
		strings = text.split("\\|", -1);
	}

	public String getString(int i) {
		return i < strings.length ? strings[i] : "";
	}
}
