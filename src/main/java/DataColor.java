import java.awt.Color;

/**
 * Dvojice barev prvku: popredi a pozadi.
 */
public class DataColor {
	/**
	 * UpdateColor uses popredi as foreground and pozadi as background.
	 */
	Color popredi;
	Color pozadi;

	public DataColor(Color popredi, Color pozadi) {
		this.popredi = popredi;
		this.pozadi = pozadi;
	}
}
