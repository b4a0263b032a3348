/**
 * Dvojice hodnota:text ("0:Vypnuto|1:Zapnuto"); chybejici index vraci 0 a "". getString vraci
 * ulozeny String sam, MyButton porovnava popisky pres ==.
 */
public class DataStringValueArray {
	private double[] values;
	private String[] strings;

	public DataStringValueArray(String text) {
		// An empty text gives no pairs instead of one item without a colon.
		String[] polozky = text.isEmpty() ? new String[0] : text.split("\\|");
		values = new double[polozky.length];
		strings = new String[polozky.length];
		for (int i = 0; i < polozky.length; i++) {
			int dvojtecka = polozky[i].indexOf(':');
			// An item without a colon makes substring(0, -1) throw, failing the screen load.
			values[i] = Double.parseDouble(polozky[i].substring(0, dvojtecka).trim());
			// The text after the first colon is kept untrimmed.
			strings[i] = polozky[i].substring(dvojtecka + 1);
		}
	}

	public double getValue(int i) {
		return i < values.length ? values[i] : 0;
	}

	public String getString(int i) {
		return i < strings.length ? strings[i] : "";
	}
}
