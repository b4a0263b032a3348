/**
 * Vzhled prvku: printNoBorder vypina ramecek.
 */
public class DataLook {
	/**
	 * Set from .noborder when its number is above zero.
	 */
	boolean printNoBorder = false;
}
