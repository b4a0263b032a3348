/**
 * Jedna datova polozka nadrazeneho systemu: adresa a pocet hodnot, ctenych nebo zapisovanych.
 * Neplatna je, dokud ji neplati odpoved nadrazeneho systemu (chyba cteni, bez spojeni).
 */
public class DataMem {
	int adresa;
	private double[] real;
	private boolean[] valid;
	/**
	 * Set by TcpIp.ReadDataMem on an OK reply; single values answered "?" stay invalid.
	 */
	boolean dataValid = false;

	public DataMem(int adresa, int count) {
		this.adresa = adresa;
		real = new double[count];
		valid = new boolean[count];
	}

	public int getCount() {
		return real.length;
	}

	public double getDataREAL(int i) {
		return real[i];
	}

	public void setDataREAL(int i, double value) {
		real[i] = value;
		valid[i] = true;
	}

	public boolean getDataVALID(int i) {
		return valid[i];
	}

	public boolean isDataValid() {
		return dataValid;
	}
}
