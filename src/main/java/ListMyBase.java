/*
 * Reads one screen description from a UTF-8 properties file and turns it into the element array
 * and screen settings. loadFileINI parses every value into locals and builds every element first.
 * It assigns the fields only after all parsing has succeeded, so any exception leaves the old
 * screen as it was and records the reason in errString. createPrvek asks each element class's
 * factory for the type name, then fills the element's placement, data channels, strings, colours,
 * font and border. addMyBasesToPanel later puts the built elements on a container.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Image;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * Obrazovka nactena ze souboru (java.util.Properties v UTF-8). Klice: width, height, color (#RRGGBB),
 * background (obrazek), refresh (ms), errormode, title, appwindowmode, showipmode a prvky
 * prvek.N=button|label|dstring|displejrtc (N = 1, 2, ...) s klici prvek.N.placement=x,y,sirka,vyska,
 * .data=adresa,pocet[;adresa,pocet], .strings=a|b, .values=hodnota:text|..., .color=popredi,pozadi,
 * .colors=prah:popredi,pozadi|..., .font=jmeno,styl,velikost,zarovnani, .noborder=1.
 */
public class ListMyBase {
	private VisXPort visxport;
	MyBase[] poleprvku = new MyBase[0];
	DataPlacement dataPlacement = new DataPlacement(0, 0, 640, 400);
	DataColor colorEditor = new DataColor(Color.BLACK, new Color(208, 208, 208));
	Image background = null;
	boolean zonesInitDone = false;
	int refresh = 500;
	int errormode = 0;
	String errString = "";

	public ListMyBase(VisXPort visxport) {
		this.visxport = visxport;
	}

	/**
	 * Replaces the current screen only when the whole file is good; otherwise errString names the
	 * file, the element and what is wrong, and everything stays as it was.
	 */
	public boolean loadFileINI(String path) {
		// Stays "" while the screen-wide keys are read, so an error there names only the file.
		String prvekName = "";
		try {
			Properties ini = new Properties();
			// The explicit UTF-8 reader is needed because Properties.load on a bare InputStream
			// decodes ISO-8859-1.
			try (InputStream in = visxport.getAbsUrl(path).openStream()) {
				ini.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
			// Width and height are joined into one "w,h" string so that cisla checks both; a
			// missing key falls back to the current size.
			int[] rozmer = cisla(ini.getProperty("width", "" + dataPlacement.width) + "," + ini.getProperty("height", "" + dataPlacement.height), 2);
			String barva = ini.getProperty("color");
			Color pozadi = (barva == null ? colorEditor.pozadi : Color.decode(barva.trim()));
			String obrazek = ini.getProperty("background");
			// The image path is resolved like the screen file itself.
			Image image = (obrazek == null ? null : ImageIO.read(visxport.getAbsUrl(obrazek)));
			int novyRefresh = Integer.parseInt(ini.getProperty("refresh", "" + refresh));
			int novyErrormode = Integer.parseInt(ini.getProperty("errormode", "" + errormode));
			// Long.decode also accepts hex, so a value such as 0x0100 is valid here.
			long mode = Long.decode(ini.getProperty("appwindowmode", "" + VisXPort.appwindowmode));
			int ipmode = Integer.parseInt(ini.getProperty("showipmode", "" + visxport.showipmode));
			ArrayList<MyBase> prvky = new ArrayList<MyBase>();
			// Elements are numbered from 1 and read until the first missing number, so a file with
			// prvek.1, prvek.2 and prvek.4 loads two elements.
			for (int id = 1; ini.getProperty("prvek." + id) != null; id++) {
				prvekName = "prvek." + id;
				prvky.add(createPrvek(ini, prvekName, id));
			}
			// Commit point: nothing above has touched a field, so a failure anywhere before this
			// line keeps the previous screen.
			poleprvku = prvky.toArray(new MyBase[0]);
			dataPlacement = new DataPlacement(0, 0, rozmer[0], rozmer[1]);
			colorEditor = new DataColor(Color.BLACK, pozadi);
			background = image;
			// True only when the file names a background image.
			zonesInitDone = (image != null);
			refresh = novyRefresh;
			errormode = novyErrormode;
			VisXPort.apptitulek = ini.getProperty("title", VisXPort.apptitulek);
			VisXPort.appwindowmode = mode;
			visxport.showipmode = ipmode;
			VisXPort.PrintTM("Obrazovka nactena: " + path);
			return true;
		} catch (Exception e) {
			// For an unknown type this gives, for example, "typ.html prvek.2:
			// java.lang.IllegalArgumentException: neznamy typ prvku slider".
			errString = String.format("%s %s: %s", path, prvekName, e);
			VisXPort.PrintERROR(errString);
			return false;
		}
	}

	private MyBase createPrvek(Properties ini, String key, int id) {
		// The factories are tried in turn, and the first one that returns a non-null element wins.
		String typ = ini.getProperty(key).trim();
		MyBase prvek = MyButton.getNewObjectByName(typ, visxport);
		if (prvek == null) {
			prvek = MyLabel.getNewObjectByName(typ, visxport);
		}
		if (prvek == null) {
			prvek = MyDString.getNewObjectByName(typ, visxport);
		}
		if (prvek == null) {
			prvek = MyRTC.getNewObjectByName(typ, visxport);
		}
		if (prvek == null) {
			throw new IllegalArgumentException("neznamy typ prvku " + typ);
		}
		// The ID is the element's number in the file.
		prvek.mujID = id;
		String placement = ini.getProperty(key + ".placement");
		if (placement == null) {
			throw new IllegalArgumentException("chybi " + key + ".placement");
		}
		int[] p = cisla(placement, 4);
		prvek.dataPlacement = new DataPlacement(p[0], p[1], p[2], p[3]);
		String data = ini.getProperty(key + ".data");
		if (data != null) {
			// Each ";"-separated "address,count" pair becomes one channel, so "300,8;400,2" gives
			// two DataMems: 8 values from 300 and 2 from 400.
			String[] kanaly = data.split(";");
			prvek.dataMem = new DataMem[kanaly.length];
			for (int kanal = 0; kanal < kanaly.length; kanal++) {
				int[] polozka = cisla(kanaly[kanal], 2);
				prvek.dataMem[kanal] = new DataMem(polozka[0], polozka[1]);
			}
		}
		// A missing key gives "", which still makes an array with one empty string.
		prvek.dataStringArray = new DataStringArray(ini.getProperty(key + ".strings", ""));
		prvek.dataStringValueArray = new DataStringValueArray(ini.getProperty(key + ".values", ""));
		if (ini.getProperty(key + ".color") != null) {
			prvek.colorStatic = barvy(ini.getProperty(key + ".color"));
		}
		if (ini.getProperty(key + ".colors") != null) {
			// Each entry reads "threshold:foreground,background". The TreeMap sorts the
			// thresholds, so their order in the file does not matter, and a repeated threshold
			// keeps the last colours. An entry without ':' makes substring throw, and loadFileINI
			// reports it.
			for (String prah : ini.getProperty(key + ".colors").split("\\|")) {
				int dvojtecka = prah.indexOf(':');
				prvek.colorValue.put(Double.valueOf(prah.substring(0, dvojtecka).trim()), barvy(prah.substring(dvojtecka + 1)));
			}
		}
		String font = ini.getProperty(key + ".font");
		if (font != null) {
			// For "Dialog,1,24,0", the name is the text before the first comma and style, size and
			// alignment are the three numbers after it.
			int[] f = cisla(font.substring(font.indexOf(',') + 1), 3);
			prvek.dataFont.name = font.substring(0, font.indexOf(','));
			prvek.dataFont.style = f[0];
			prvek.dataFont.size = f[1];
			prvek.dataFont.labelAligment = f[2];
		}
		// Any number above zero turns the border off.
		prvek.dataLook.printNoBorder = Integer.parseInt(ini.getProperty(key + ".noborder", "0").trim()) > 0;
		return prvek;
	}

	/**
	 * Exactly pocet numbers are required, and spaces around each are trimmed. "0,0,50" for four
	 * throws; "0,x,50,20" throws NumberFormatException naming "x".
	 */
	private static int[] cisla(String text, int pocet) {
		String[] casti = text.split(",");
		if (casti.length != pocet) {
			throw new IllegalArgumentException("ocekava se " + pocet + " cisel: " + text);
		}
		int[] cisla = new int[pocet];
		for (int i = 0; i < pocet; i++) {
			cisla[i] = Integer.parseInt(casti[i].trim());
		}
		return cisla;
	}

	/**
	 * "#000000,#FFFFFF" gives a black foreground on a white background; text without a comma
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static DataColor barvy(String text) {
		String[] casti = text.split(",");
		return new DataColor(Color.decode(casti[0].trim()), Color.decode(casti[1].trim()));
	}

	/**
	 * Each element in a JPanel at its bounds; the flag has no effect.
	 */
	public void addMyBasesToPanel(Container container, boolean flag) {
		// Each element gets its bounds, components and listeners and is added to the container.
		// ReInit runs last so that colours, text and font apply to components that already exist.
		for (MyBase prvek : poleprvku) {
			if (prvek != null) {
				JPanel panel = new JPanel(new BorderLayout());
				DataPlacement p = prvek.dataPlacement;
				panel.setBounds(p.x, p.y, p.width, p.height);
				prvek.AddComponentsToPanel(panel);
				prvek.RegisterMyListeners();
				container.add(panel);
				prvek.ReInit();
			}
		}
	}
}
