import java.awt.Color;
import java.awt.Dimension;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;

/**
 * Zaklad prvku vizualizace: umisteni, nastaveni, datove polozky (jedna DataMem na kanal) a barvy
 * podle hodnoty.
 */
public abstract class MyBase {
	VisXPort visxport;
	int mujID;
	DataPlacement dataPlacement = new DataPlacement(0, 0, 0, 0);
	DataStringArray dataStringArray = new DataStringArray("");
	DataStringValueArray dataStringValueArray = new DataStringValueArray("");
	DataFont dataFont = new DataFont();
	DataLook dataLook = new DataLook();
	DataColor colorStatic = new DataColor(Color.BLACK, new Color(238, 238, 238));
	// prahy hodnoty a jejich barvy
	TreeMap<Double, DataColor> colorValue = new TreeMap<Double, DataColor>();
	DataMem[] dataMem = new DataMem[0];
	boolean prvekEnableControl = false;
	boolean prvekIsDisable = false;
	/**
	 * NaN until the first value arrives; while NaN, colorStatic applies.
	 */
	private double lastValue = Double.NaN;

	public MyBase(VisXPort visxport) {
		this.visxport = visxport;
	}

	abstract void AddComponentsToPanel(JPanel panel);

	abstract void RegisterMyListeners();

	abstract void initUpdate();

	abstract void setColorBackround(Color colorBackground);

	abstract void setColorForegroung(Color colorForeground);

	abstract void setEnabled(boolean b);

	abstract void updateFont();

	abstract void setVisible(boolean b);

	public abstract String getNameWithID();

	protected abstract void fillDataREAD(int kanal, DataMem dm);

	protected abstract boolean fillDataWRITE(int kanal, DataMem dm);

	protected abstract void fillDoEvent(int event);

	Dimension getDimension() {
		return dataPlacement.getDimension();
	}

	void ReInit() {
		UpdateColor();
		initUpdate();
		updateFont();
	}

	void UpdateColor(double real) {
		lastValue = real;
		UpdateColor();
	}

	/**
	 * Colours of the highest threshold not above the last value, else colorStatic; the foreground
	 * is grey while the element is disabled.
	 */
	void UpdateColor() {
		// floorEntry takes the highest threshold not above the value: with thresholds 0 and 1000,
		// 500 gets the 0 colours and -5 falls back to colorStatic.
		Map.Entry<Double, DataColor> prah = Double.isNaN(lastValue) ? null : colorValue.floorEntry(lastValue);
		DataColor barva = (prah != null ? prah.getValue() : colorStatic);
		setColorBackround(barva.pozadi);
		setColorForegroung(prvekIsDisable ? Color.GRAY : barva.popredi);
	}

	DataMem newDataMem(int kanal) {
		// A fresh, all-invalid DataMem per request, so values from an earlier read never carry
		// over.
		return new DataMem(dataMem[kanal].adresa, dataMem[kanal].getCount());
	}

	/**
	 * Fresh data of a channel from the queue; with prvekEnableControl the element is enabled
	 * exactly while the data is valid.
	 */
	void DataMemREAD(int kanal, DataMem dm) {
		if (prvekEnableControl) {
			// Set before fillDataREAD, so the subclass fills an element already enabled or
			// disabled to match.
			setEnabled(dm.isDataValid());
		}
		fillDataREAD(kanal, dm);
	}

	void DataMemWRITEasynchron(int kanal) {
		DataMem dm = newDataMem(kanal);
		// Nothing is queued when the subclass declines the write.
		if (fillDataWRITE(kanal, dm)) {
			// Runs later on the timer thread, followed there by a read of every element.
			visxport.queue.WriteAsynchron(dm);
		}
	}
}
