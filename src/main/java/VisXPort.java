/*
 * Runs a configurable visualization either as an applet or, through main and runNewInstance, as a
 * standalone AWT window. init reads the ca4vis.ini properties and loads the main INI layout into
 * listMyBase. It can redirect output to log files, resolves the reader address and port, and
 * starts a TcpIp communicator. It then adds the disconnection notice panel and starts the
 * SystemQueue. RunAsApp must be set before init, because it decides where files are read from.
 * Click simulates input and then refreshes the PNG snapshot and time mark held in baObr and
 * baTimeMark. The static appwindowmode packs the window behaviour that main and its window
 * listener read.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.sql.Time;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class VisXPort extends Applet {
	private ListMyBase listMyBase;
	public ListArrayMyBase listArrayMyBase;
	public ListArrayString listBackPath;
	/**
	 * Left false by the constructor and set true by main and runNewInstance before init; it
	 * selects the configuration location in getAbsUrl and enables logfile, resizing and the close
	 * prompt.
	 */
	boolean RunAsApp = false;
	Properties ca4visINI;
	/**
	 * Four 4-bit fields: bits 0-3 are read by getModeMinimalizace, 4-7 by getModeResizeable, 8-11
	 * by getModeUkonceni and 12-15 by getModeCelaobrazovka; for example 0x1101 yields 1, 0, 1 and
	 * 1.
	 */
	static long appwindowmode = 0;
	static String apptitulek;
	static boolean undecorated = false;
	Frame mainFrame = null;
	Window mainWindow = null;
	static long timediff = 0;
	/**
	 * Number of days old log files are kept; any value above zero also turns on output redirection
	 * in init.
	 */
	static int logfile = 0; 
	/**
	 * At 0 the shown address is masked with asterisks; above 0 the trimmed ip from the ini is
	 * printed.
	 */
	int showipmode = 1;
	/**
	 * Starts as a 1x1 image, so the first capture of any other size always counts as a change and
	 * gets encoded.
	 */
	BufferedImage myLastImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
	/**
	 * Holds only the most recent PNG encoding; baTimeMark holds its capture time in milliseconds
	 * followed by a newline, and both change only when the image differs.
	 */
	ByteArrayOutputStream baObr = new ByteArrayOutputStream();
	ByteArrayOutputStream baTimeMark = new ByteArrayOutputStream();    

	SystemQueue queue = null;
	InetAddress reader_ip = null;
	int port = 10001;
	int current = -1;
	private TcpIp communicator = null;
	
	NotificationPanel DisconnectedInfo = null;
	
	int ImageChecker = 0;

	public VisXPort() {
		listMyBase = new ListMyBase(this);
		listArrayMyBase = new ListArrayMyBase(this);
		listBackPath = new ListArrayString();
		undecorated = false;
	}

	public long gettimemark;

	/**
	 * Renders the whole applet tree with printAll into an RGB image the size of the applet, and
	 * re-encodes only when the pixels differ from the previous capture.
	 */
	public void saveComponentAsPNG() {
		Dimension size = this.getSize();
		BufferedImage myImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = myImage.createGraphics();
		this.printAll(g2);
		g2.dispose();
		if (bufferedImagesEqual(myImage, myLastImage)) {
			return;
		}

		try {
			// Resetting first keeps just the latest PNG in the buffer; myLastImage is replaced
			// only after a successful encode, so a failed write is retried on the next call.
			baObr.reset();
			ImageIO.write(myImage, "PNG", baObr);
			String time = String.format("%d\n", System.currentTimeMillis());
			baTimeMark.reset();
			baTimeMark.write(time.getBytes());
			myLastImage = myImage;
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Different dimensions count as unequal at once; otherwise pixels are compared column by
	 * column and the first mismatch returns false, so identical images cost a full width times
	 * height scan.
	 */
	boolean bufferedImagesEqual(BufferedImage img1, BufferedImage img2) {
		if (img1.getWidth() == img2.getWidth() && img1.getHeight() == img2.getHeight()) {
			for (int x = 0; x < img1.getWidth(); x++) {
				for (int y = 0; y < img1.getHeight(); y++) {
					if (img1.getRGB(x, y) != img2.getRGB(x, y)) {
						return false;
					}
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * The frame is disposed first because AWT only allows setUndecorated on a frame that is not
	 * displayable; windows made by runNewInstance have a null mainFrame, so nothing happens for
	 * them.
	 */
	public void PrepniStavOkna() {
		if (RunAsApp) {
			if (mainFrame != null) {
				mainFrame.dispose();
				undecorated = !undecorated;
				mainFrame.setUndecorated(undecorated);
				mainFrame.setVisible(true);
			}
		}
	}

	public void UkoncitAplikaci() {
		if (RunAsApp == true) {
			int reply = JOptionPane.showConfirmDialog(null, "Opravdu si přejete uzavřít tuto vizualizaci?", "Uzavření aplikace", JOptionPane.YES_NO_OPTION);
			if (reply == JOptionPane.YES_OPTION) {
				System.exit(0);
			}
		}
	};

	/**
	 * The frame reference and RunAsApp are assigned before init, since init and getAbsUrl depend
	 * on RunAsApp to read files from the working directory.
	 */
	public static void main(String[] args) {
		final Frame okno = new Frame("Aplikace");
		VisXPort app = new VisXPort();

		app.mainFrame = okno;
		app.mainWindow = null;
		app.RunAsApp = true;
		okno.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER));
		okno.add(app);

		app.init();
		app.start();
		if (getModeCelaobrazovka() == 1) {
			okno.setUndecorated(true);
			undecorated = true;
		}
		// The frame is resizable only when the resize nibble is 0; any other value locks its size.
		okno.setResizable(getModeResizeable() == 0);
		okno.setExtendedState(okno.getExtendedState() | Frame.MAXIMIZED_BOTH);
		okno.setTitle(getTitulek());
		okno.setVisible(true);

		okno.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Mode 0 exits at once and mode 1 asks first; any other value leaves the window
				// open, because an AWT Frame does not close by itself.
				byte mode = getModeUkonceni();
				switch (mode) {
				case 0: // bez dotazu
					System.exit(0);
					break;
				case 1: // s dotazem
					int reply = JOptionPane.showConfirmDialog(null, "Opravdu si přejete uzavřít tuto vizualizaci?", "Uzavření aplikace", JOptionPane.YES_NO_OPTION);
					if (reply == JOptionPane.YES_OPTION) {
						System.exit(0);
					}
				}
			}

			@Override
			public void windowIconified(WindowEvent e) {
				// A value of 1 undoes minimizing by putting the frame straight back into the
				// normal state.
				if (getModeMinimalizace() == 1) {
					okno.setState(Frame.NORMAL);
				}
			}
		});
	}

	@Override
	public void init() {
		loadCA4visINI();
		String inipath = null;
		if (RunAsApp == false) {
			inipath = this.getParameter("mainINI");
		}
		// A standalone run, or an applet without a mainINI parameter, loads index.html.
		if (inipath == null || inipath.isEmpty()) {
			inipath = "index.html";
		}
		
		reloadMainINI(inipath);
		// logfile is taken from the ini only in standalone mode; applets keep the static default.
		if ((RunAsApp == true) && (ca4visINI.getProperty("logfile")) != null) {
			logfile = Integer.parseInt(ca4visINI.getProperty("logfile"));
		}
			
		if (logfile > 0) {
			System.out.println("----------------------------------------------------------------------------------------------");
			System.out.println("Presmerovani do souboru");
			System.out.println("----------------------------------------------------------------------------------------------");
			RedirectOutput(true);
		}
		System.out.println("*************** VisXPort - verze 2.000 (testovaci)***************");
		System.out.println("*** start date and time: "+printTime());
 		System.out.println("*****************************************************************");
		Crypto.CryptInit(ca4visINI.getProperty("password"));
		
		// port is required; a missing or non-numeric value makes Integer.parseInt throw
		// NumberFormatException and stops init.
		port = Integer.parseInt(ca4visINI.getProperty("port"));
		
		String stringIP = "no ip";
		System.out.println("Inicializace TCP/IP:");
		try {

			System.out.println("zjistit pozadovanou IP adresu:");
			// Three cases. Without ip, an applet uses its code base host and a standalone run uses
			// the local host. The value local_pc also uses the local host. Any other value is
			// trimmed and resolved by name.
			if (ca4visINI.getProperty("ip") == null) {// test na lokalni url

				System.out.println("parametr ip neni v souboru ini (asi url)");
				URL url = null;
				if (!RunAsApp) {
					System.out.println("metoda getCodeBase");
					url = getCodeBase();
				}
				if (url != null) {
					System.out.println("metoda InetAddress.getByName");
					reader_ip = InetAddress.getByName(url.getHost());
				} else {// toto se vyuzije pri spusteni jako exe - nelze zjisti URL - tak se zkusi zjistit adresa lokalniho PC
					System.out.println("metoda InetAddress.getLocalHost");
					reader_ip = java.net.InetAddress.getLocalHost();
				}
			} else if (ca4visINI.getProperty("ip").compareTo("local_pc") == 0) {
				System.out.println("nalezen parametr ip v souboru ini (local_pc)");
				reader_ip = java.net.InetAddress.getLocalHost();
			} else {
				System.out.println("nalezen parametr ip v souboru ini - metoda InetAddress.getByName");
				String sip = ca4visINI.getProperty("ip");
				String ip = sip.trim();
				String txt = String.format("ip >%s<", ip);
				if (showipmode > 0) {
					System.out.println(txt);
				}
				reader_ip = java.net.InetAddress.getByName(ip);
			}
			System.out.println("ip HOST");
			stringIP = reader_ip.getHostAddress();
			System.out.println("ip LOCAL");
			String temp = java.net.InetAddress.getLocalHost().getHostAddress();
			System.out.println("porovani ip");
			// An address equal to this machine's own address or to loopback is shown with a local
			// label instead of digits.
			if ((stringIP.compareTo(temp) == 0) || (stringIP.compareTo("127.0.0.1") == 0)) {
				stringIP = "lokální PC";
			}
			if (showipmode == 0) {
				stringIP = "***.***.***.***";
			}

			System.out.println("Pripojeni na toto PC - adresa:" + stringIP + " port:" + port);

			// On the first call this creates and starts the communicator; an UnknownHostException
			// skips it, leaving no communicator and the label as set so far.
			RestartTCP();
			System.out.println("Vlakno TCP/IP spusteno.");
		} catch (UnknownHostException e) {
			System.out.println("Chyba pri inicializaci parametru pro TCP/IP:" + e.getMessage());
		}

		System.out.println("");

		// A null layout lets the notice panel sit at absolute coordinates; index 0 puts it above
		// all other children in AWT stacking order.
		setLayout(null);
		DisconnectedInfo = new NotificationPanel();
		add(DisconnectedInfo, 0);
		DisconnectedInfo.setLocation((getWidth() / 2) - 157, (getHeight() / 2) - 50);
		DisconnectedInfo.SetText(showipmode, stringIP, port);
		DisconnectedInfo.setVisible(listArrayMyBase.checkHasSomeActiveDataItem());
		System.out.println("*******************************KONEC*************************************");

		// The queue is created last, so the reloadMainINI call earlier in init skips
		// ForceNextTimeUpdateData through its null check.
		queue = new SystemQueue(this, listMyBase.refresh);

		queue.Start();
		repaint();
	}

	/**
	 * Deletes files in the working directory whose names contain _logfile and are older than
	 * logfile days. It then opens new .err and .txt files named from printFileDateMark, adding
	 * _begin when beginning is true. Any failure, including listFiles returning null, is caught
	 * and reported in a dialog.
	 */
	static void RedirectOutput(boolean beginning) {
		try {
			File file;
			File currentDir = new File("");
			String path = currentDir.getAbsolutePath();
			File dir = new File(path);
			// smazat logy starsi nez zadany pocet dni
			for (File f : dir.listFiles()) {
				if (f.getName().indexOf("_logfile") > -1) {
					long diff = new Date().getTime() - f.lastModified();
					// The 24L forces long arithmetic; for example logfile 7 gives 604800000 ms
					// without int overflow.
					if (diff > logfile * 24L * 60 * 60 * 1000) {
						f.delete();
					}
				}
			}
			String name = "";

			name = printFileDateMark();
			name += "_logfile";

			file = new File(name);

			String logname = file.getAbsolutePath();
			if (beginning) {
				logname += "_begin";
			}
			logname += ".err";

			PrintStream ps = new LimitPrintStream(new FileOutputStream(logname));
			System.setErr(ps);

			logname = file.getAbsolutePath();
			if (beginning) {
				logname += "_begin";
			}
			logname += ".txt";

			PrintStream sysout = new LimitPrintStream(new FileOutputStream(logname));
			System.setOut(sysout);
		} catch (Exception e) {
			String st = String.format("%s", e.getMessage());
			System.out.println("Vyjimka pri presmerovani logu do souboru:" + st);
			JOptionPane.showMessageDialog(null, "chyba:" + st);
		}
	}

	@Override
	public void start() {
		// Calls ReInit on every non-null element; empty slots in poleprvku are skipped.
		for (int i = 0; i < listMyBase.poleprvku.length; i++) {
			if (listMyBase.poleprvku[i] != null) {
				listMyBase.poleprvku[i].ReInit();
			}
		}
	}

	@Override
	public void paint(Graphics g) {
		// The background image is drawn only after zonesInitDone, and before super.paint so child
		// components appear on top of it.
		if (listMyBase.zonesInitDone) {
			g.drawImage(listMyBase.background, 0, 0, this);
		}
		super.paint(g);
	}

	@Override
	public void stop() {
	}

	@Override
	public void destroy() {
		System.out.println(printTime()+" VisXPort konec");
		queue.timer.cancel();
		if (communicator != null) {
			communicator.closeConnection(false);
		}
	}

	/**
	 * Adds character codes modulo 256, masking at each step so the running sum stays 0 to 255;
	 * "AB" gives 65+66=131.
	 */
	public synchronized int getsumfromstring(String data) {
		int i, sum;

		sum = 0;
		for (i = 0; i < data.length(); i++) {
			sum += data.charAt(i);
			sum &= 0xff;
		}
		return sum;
	}

	/**
	 * Formats the low byte as # plus two uppercase hex digits: 10 gives #0A, 200 gives #C8, and
	 * 300 is masked to 44, giving #2C.
	 */
	public synchronized String getsumstring(int sum) {
		String sumstring = "";
		sum &= 0xff;
		if (sum < 16) {
			sumstring = "#0" + Integer.toHexString(sum);
		} else {
			sumstring = "#" + Integer.toHexString(sum);
		}
		sumstring = sumstring.toUpperCase();
		return sumstring;
	}

	// Nacte konfiguracni soubor ca4vis.ini bud z adresy appletu nebo
	// z adresare aplikace
	boolean loadCA4visINI() {

		URL ini_url = getAbsUrl("ca4vis.ini");
		String strPath = ini_url.toString();
		System.out.println(strPath);
		try (InputStream urlIniStream = ini_url.openStream()) {

			ca4visINI = new Properties();
			ca4visINI.load(urlIniStream);
		} catch (IOException e) {
			System.out.println("*********************ERROR***************************");
			PrintERROR("Chyba pri nacitani souboru CA4visINI: " + strPath);
			System.out.println("*****************************************************");
			return false;
		}
		System.out.println("Konfigurace nactena." + strPath);
		System.out.println("*****************************************************");
		System.out.println("");
		System.out.println("");
		// When the ini has no password the user is asked; cancelling the prompt stores a fixed
		// default, so CryptInit always receives a value.
		if (ca4visINI.getProperty("password") == null) {
			String str = JOptionPane.showInputDialog("Zadejte heslo komunikace:");
			if (str == null) {
				str = "000000";
			}
			ca4visINI.setProperty("password", str);
		}
		return true;
	}

	/**
	 * Applets append the file name to the code base URL. Standalone runs build a file URL under
	 * user.dir. An applet with no code base falls back to a class resource. A malformed URL yields
	 * null.
	 */
	public URL getAbsUrl(String filename)

	{
		URL ini_url = null;
		URL applet_url = null;
		if (RunAsApp == false) {
			applet_url = this.getCodeBase();
		}
		if (applet_url != null) {
			String strPath = applet_url.toString() + filename;
			try {
				ini_url = new URL(strPath);
			} catch (MalformedURLException e) {
				System.out.println("Chyba pri tvorbe URL pro:" + strPath);
				return null;
			}
		} else {
			if (RunAsApp == true) {
				String dir = System.getProperty("user.dir");
				try {
					ini_url = new URL("file:///" + dir + "/" + filename);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			} else {
				ini_url = this.getClass().getResource(filename);
			}
		}
		return ini_url;
	}

	public static String printTime() { // help for concise printout of current time stamp
		java.util.Date date = new java.util.Date();
		Time time = new Time(date.getTime());
		return time.toString();
	}
	
	public static String printFileDateMark() { // podklad ke jmenu souboru logu
		Calendar cal = Calendar.getInstance();
		// Fields are not zero-padded, so names of different lengths sort by text, not by time.
		return cal.get(Calendar.DAY_OF_MONTH) + "-" + ((cal.get(Calendar.MONTH) + 1)) + "__" + cal.get(Calendar.HOUR_OF_DAY) + "-" + cal.get(Calendar.MINUTE) + "-" + cal.get(Calendar.SECOND);
	}

	public static void PrintTM(String str) { // help for concise printout of current time stamp
		System.out.println(printTime() + " " + str);
	}

	public static void Print(String str) {
		System.out.println(str);
	}

	/**
	 * Writes to both streams so the message reaches the .txt and the .err log after redirection.
	 */
	public static void PrintERROR(String message) { // vypis u chyby
		Calendar cal = Calendar.getInstance();
		String datum = cal.get(Calendar.DAY_OF_MONTH) + "." + ((cal.get(Calendar.MONTH) + 1));
		String err = datum + " " + printTime() + " ERROR " + message;
		System.out.println(err);
		System.err.println(err);
	}

	/**
	 * A null path means going back: the previous path comes from listBackPath, and when there is
	 * none nothing changes. When loading fails, a dialog is shown and the current components stay
	 * as they are.
	 */
	public void reloadMainINI(String path) {
		if (path == null) {
			path = listBackPath.getBackPath();
			if (path == null) {
				return;
			}
		}
		if (!listMyBase.loadFileINI(path)) {
			JOptionPane.showConfirmDialog(this, listMyBase.errString, "Chyba natažení vizualizace", JOptionPane.DEFAULT_OPTION);
			return;
		}
		listBackPath.addPath(path);
		listArrayMyBase.removeAll();
		// removeAll also detaches the notice panel, which is why it is added back at index 0 right
		// after the new elements.
		this.removeAll();
		listMyBase.addMyBasesToPanel(this, false);
		if (DisconnectedInfo != null) {
			add(DisconnectedInfo, 0);
		}
		listArrayMyBase.addList(listMyBase);
		if (queue != null) {
			queue.ForceNextTimeUpdateData();
		}
		Container con = null;

		// Standalone runs resize the applet to the layout's dimension and revalidate the parent so
		// its FlowLayout places the applet again.
		if (RunAsApp) {
			setSize(listMyBase.dataPlacement.getDimension());
			con = this.getParent();
			if (con != null) {
				con.validate();
			}
			;
		}

		this.setBackground(listMyBase.colorEditor.pozadi);
		if (con != null) {
			con.setBackground(listMyBase.colorEditor.pozadi);
		}
	}

	public void reloadMainINI(MyBase[] novepole, DataPlacement noverozemery) {
		listBackPath.addPath("autogenerated");
		listArrayMyBase.removeAll();
		this.removeAll();
		listMyBase.poleprvku = novepole;
		listMyBase.dataPlacement = noverozemery;
		listMyBase.background = null;
		listMyBase.addMyBasesToPanel(this, false);
		if (DisconnectedInfo != null) {
			add(DisconnectedInfo, 0);
		}
		listArrayMyBase.addList(listMyBase);
		if (queue != null) {
			queue.ForceNextTimeUpdateData();
		}
		Container con = null;

		if (RunAsApp) {
			setSize(listMyBase.dataPlacement.getDimension());
			con = this.getParent();
			if (con != null) {
				con.validate();
			}
			;
		}

		this.setBackground(listMyBase.colorEditor.pozadi);
		if (con != null) {
			con.setBackground(listMyBase.colorEditor.pozadi);
		}
	}

	public int getErrorMode() {
		return listMyBase.errormode;
	}

	public static byte getModeMinimalizace() {
		return (byte) (appwindowmode & 0xf);
	}
	
	public static byte getModeResizeable() {
		return (byte) ((appwindowmode >> 4) & 0xf);
	}

	public static byte getModeUkonceni() {
		return (byte) ((appwindowmode >> 8) & 0xf);
	}

	public static byte getModeCelaobrazovka() {
		return (byte) ((appwindowmode >> 12) & 0xf);
	}

	public static String getTitulek() {
		return apptitulek;
	}
	
	public int GetShowipmode() {
		return showipmode;
	}
	
	public void smazatPlochu() {
		repaint(); 
	}

	/**
	 * Creates an undecorated child Window owned by main, sized by pack to the applet's preferred
	 * size rather than maximized. mainFrame stays null, so PrepniStavOkna has no effect on it.
	 */
	public static VisXPort runNewInstance(Frame main) {
		final Window okno = new Window(main);
		VisXPort app = new VisXPort();

		app.mainFrame = null;
		app.mainWindow = okno;
		app.RunAsApp = true;
		okno.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER));
		okno.add(app);

		app.init();
		app.start();

		okno.pack();
		okno.setVisible(true);
		return app;
	}

	/**
	 * Coordinates are relative to the applet; the point is converted into the deepest component
	 * found there.
	 */
	public void Click(int x, int y) {
	
		Point xportPoint = new Point(x, y);
		Component component = SwingUtilities.getDeepestComponentAt(this, x, y);
		Point componentPoint = SwingUtilities.convertPoint(this, xportPoint, component);
		// Buttons get an ActionEvent posted to the system queue, which is processed later, so the
		// snapshot below can run before the action is handled.
		if (component instanceof Button) {
			ActionEvent ae = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "");
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(ae);
		} else {
			// Other components receive pressed, released and clicked events dispatched
			// synchronously with button 1 and a click count of 1; released and clicked are stamped
			// 200 ms after pressed.
			MouseEvent pressed = new MouseEvent(component, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis() + 1, InputEvent.BUTTON1_MASK,
				componentPoint.x, componentPoint.y, 1, false);
			component.dispatchEvent(pressed);
			System.out.println(pressed.getID() + ", " + pressed);
			
			MouseEvent released = new MouseEvent(component, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis() + 200, InputEvent.BUTTON1_MASK,
					componentPoint.x, componentPoint.y, 1, false);
			component.dispatchEvent(released);
			System.out.println(released.getID() + ", " + released);
			
			MouseEvent clicked = new MouseEvent(component, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis() + 200, InputEvent.BUTTON1_MASK,
					componentPoint.x, componentPoint.y, 1, false);
			component.dispatchEvent(clicked);
			System.out.println(clicked.getID() + ", " + clicked);
		}
		saveComponentAsPNG();
	}

	public File getFileObr() {
		return null;
	}

	public File getFileTimeMark() {
		return null;
	}

	/**
	 * The first call creates and starts the communicator. Later calls show the notice panel when
	 * currently connected and then call closeConnection(true) on the existing communicator.
	 */
	public synchronized void RestartTCP() {
		PrintTM ("*******************************RESTART TCP************************************");
		if (communicator == null) {
			communicator = new TcpIp(reader_ip, port, this);
			communicator.start();
		} else {
			if (communicator.isConnected() == true) {
				ShowDISCONNECTED(true);
			}
			communicator.closeConnection(true);
		}
	}

	public synchronized boolean isConnected() {
		if ((communicator != null) && (communicator.isConnected() == true)) {
			return true;
		}
		return false;
	}

	public synchronized TcpIp getCom() {
		return communicator;
	}

	/**
	 * Returns null while no communicator exists.
	 */
	public synchronized TcpIp.MySock getSock() {
		return (communicator != null ? communicator.mySock : null);
	}

	public void ShowDISCONNECTED(boolean visible) { // zobrazit ci skryt informaci o odpojeni
		if (DisconnectedInfo != null) {
			DisconnectedInfo.setVisible(visible);
		}
	}
	
	public static void PrintDIFFreset() { // help function to print_difference
		timediff = System.currentTimeMillis();
	}
	
	/**
	 * Prints the milliseconds since the last reset or print and restarts the measurement; a reset
	 * at 1000 and a call at 1250 print label diff:250.
	 */
	public static void PrintDIFF(String label) { // help function to print_difference
		timediff = System.currentTimeMillis() - timediff;
		Print(label + " diff:" + Long.toString(timediff));
		timediff = System.currentTimeMillis();
	}

}
