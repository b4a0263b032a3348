import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Label;

/**
 * Pismo prvku: jmeno, styl, nejvetsi velikost a zarovnani textu (java.awt.Label).
 */
public class DataFont {
	/**
	 * Pixels kept free for the border; with a dimension no larger than this, no size fits.
	 */
	private static final int OKRAJ = 6;

	String name = "Dialog";
	int style = Font.PLAIN;
	int size = 20;
	int labelAligment = Label.CENTER;

	/**
	 * Largest font up to size in which the text fits the dimension, less a margin for borders,
	 * measured with the component's FontMetrics; size 1 when none fits.
	 */
	public Font GetFont(Component component, String text, Dimension dimension) {
		// Size 1 is never measured: the loop stops at 2 and the fallback returns 1 unchecked.
		for (int velikost = size; velikost > 1; velikost--) {
			Font f = new Font(name, style, velikost);
			FontMetrics fm = component.getFontMetrics(f);
			// A null text is measured as empty, so only the height decides.
			if (fm.stringWidth(text == null ? "" : text) <= dimension.width - OKRAJ && fm.getHeight() <= dimension.height - OKRAJ) {
				return f;
			}
		}
		return new Font(name, style, 1);
	}
}
