import java.awt.Dimension;

/**
 * Umisteni a rozmer prvku (nebo cele plochy).
 */
public class DataPlacement {
	int x, y, width, height;

	public DataPlacement(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * A new Dimension each call, so callers may change it.
	 */
	public Dimension getDimension() {
		return new Dimension(width, height);
	}
}
