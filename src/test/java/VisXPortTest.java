/*
 * Starts the program the way VisXPort.main does, with a generated ca4vis.ini and a copied
 * index.html, and picks the VisXPort out of the open frames. Most tests start a ControllerStub
 * with preset values on a free port and then poll the Swing components with await until the
 * expected text, colour or state appears. ask drives tests that open modal dialogs by running the
 * action on its own thread and answering the dialog. After each test, konec destroys the
 * application, disposes all frames and closes the ControllerStub so that the next test starts
 * clean.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Starts the program as VisXPort.main does, in the working folder (target/vis-test), with the
 * shipped vis/index.html and the controller stand-in on a free loopback port.
 */
class VisXPortTest {
	/**
	 * The working folder receives ca4vis.ini, index.html, the extra screen files and the log
	 * files.
	 */
	static final Path DIR = Paths.get(System.getProperty("user.dir"));
	/**
	 * The screen has one dstring element, 300 by 100, that reads 8 values from address 300; the
	 * tests expect the window to take this size.
	 */
	static final String DRUHA = "width=300\nheight=100\nprvek.1=dstring\nprvek.1.placement=0,0,300,100\nprvek.1.data=300,8\n";
	ControllerStub stub;
	VisXPort app;

	@AfterEach
	void konec() throws IOException {
		if (app != null) {
			app.destroy();
		}
		for (Frame frame : Frame.getFrames()) {
			frame.dispose();
		}
		if (stub != null) {
			stub.close();
		}
	}

	static int freePort() throws IOException {
		// Port 0 lets the system choose a free port, and the socket is closed again so the
		// ControllerStub or a later start can bind it.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	ControllerStub startStub(int port, String password) throws IOException {
		stub = new ControllerStub(port, password);
		// Address 100 feeds the button (1 gives the label "Zapnuto") and address 200 the rtc
		// (46800 seconds is 13 hours).
		stub.values.put(100, 1.0);
		stub.values.put(200, 46800.0);
		int[] text = { 75, 111, 138, 0, 50 }; // "KoŠ", then the end of the string
		// The values go to addresses 300 to 304; the dstring reads 8 values starting at 300.
		for (int i = 0; i < text.length; i++) {
			stub.values.put(300 + i, (double) text[i]);
		}
		stub.start();
		return stub;
	}

	VisXPort startApp(int port, String password, String extraIni) throws IOException {
		// Any extra keys are appended after the fixed ones; logfile=0 keeps output on the console.
		Files.writeString(DIR.resolve("ca4vis.ini"), "ip=127.0.0.1\nport=" + port + "\npassword=" + password + "\nlogfile=0\n" + extraIni);
		// Replaces the file on each run so that every test starts from the same screen.
		Files.copy(Paths.get(System.getProperty("basedir"), "vis", "index.html"), DIR.resolve("index.html"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		VisXPort.main(new String[0]);
		for (Frame frame : Frame.getFrames()) {
			// The VisXPort is the first component of a displayable frame; when several frames
			// match, the last one wins.
			if (frame.isDisplayable() && frame.getComponentCount() > 0 && frame.getComponent(0) instanceof VisXPort) {
				app = (VisXPort) frame.getComponent(0);
			}
		}
		return app;
	}

	void startWithStub(String stubPassword) throws IOException {
		int port = freePort();
		startStub(port, stubPassword);
		// The application always uses "heslo", so a different stubPassword makes the two sides
		// disagree.
		startApp(port, "heslo", "");
	}

	<T extends MyBase> T prvek(int index) {
		// The index follows the element order of the screen file; a wrong type fails with
		// ClassCastException at the caller's assignment.
		return (T) app.listArrayMyBase.list.get(index);
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 100 times at 100 ms, about ten seconds, then asserts once more so a timeout
		// fails the test.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Runs the action on its own thread, waits for the dialog it shows, answers it and returns the
	 * dialog's message.
	 */
	static Object ask(Runnable action, int option) throws InterruptedException {
		// The action runs on its own thread because a modal dialog blocks the thread that shows it
		// until it is answered.
		Thread thread = new Thread(action);
		thread.start();
		JOptionPane[] pane = new JOptionPane[1];
		await(() -> {
			for (Window window : Window.getWindows()) {
				// Matches a showing JDialog whose content pane starts with a JOptionPane.
				if (window.isShowing() && window instanceof JDialog && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
					pane[0] = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
				}
			}
			return pane[0] != null;
		});
		// Setting the value on the event thread closes the dialog with that answer, and join then
		// waits up to ten seconds for the action to finish.
		SwingUtilities.invokeLater(() -> pane[0].setValue(option));
		thread.join(10000);
		return pane[0].getMessage();
	}

	@Test
	void startShowsTheScreenFileLaidOut() throws Exception {
		// No ControllerStub runs here; the test checks only the layout that index.html sets up.
		startApp(freePort(), "heslo", "");
		Frame frame = (Frame) app.getParent();
		assertEquals("VisXPort - ukázka", frame.getTitle());
		assertEquals(0x0100, VisXPort.appwindowmode);
		assertEquals(new Dimension(640, 280), app.getSize());
		assertEquals(new Color(0xD0D0D0), app.getBackground());
		assertEquals(4, app.listArrayMyBase.list.size());
		MyLabel label = prvek(1);
		assertEquals(new Rectangle(220, 20, 400, 50), label.border.getParent().getBounds());
		assertEquals(new Color(0xE0E0E0), label.label.getBackground());
		MyDString dstring = prvek(2);
		java.awt.Font font = dstring.monitor.getFont();
		assertTrue(font.isBold() && font.getSize() <= 30 && font.getSize() > 10);
		assertTrue(dstring.monitor.getFontMetrics(font).stringWidth(dstring.monitor.getText()) <= 600);
	}

	@Test
	void disconnectionPanelFollowsTheController() throws Exception {
		int port = freePort();
		startApp(port, "heslo", "");
		// Nothing listens on the port yet, so the panel starts visible.
		assertTrue(app.DisconnectedInfo.isVisible());
		assertEquals("! NOT CONNECTED !", app.DisconnectedInfo.DisconnectedLabel.getText());
		startStub(port, "heslo");
		await(() -> !app.DisconnectedInfo.isVisible());
		stub.close();
		await(() -> app.DisconnectedInfo.isVisible());
		// A new ControllerStub on the same port checks that the application connects again after
		// losing the connection.
		startStub(port, "heslo");
		await(() -> !app.DisconnectedInfo.isVisible());
	}

	@Test
	void liveDataIsShownAndGreysOutWhenInvalid() throws Exception {
		startWithStub("heslo");
		MyButton button = prvek(0);
		MyDString dstring = prvek(2);
		MyRTC rtc = prvek(3);
		await(() -> dstring.monitor.getText().equals("KoŠ"));
		await(() -> rtc.monitor.getText().equals("01.01.1970 13:00:00"));
		assertEquals("Zapnuto", button.button.getLabel());
		await(() -> new Color(0x00C000).equals(button.button.getBackground()));
		await(() -> Color.WHITE.equals(rtc.monitor.getBackground()));
		// A larger time value is expected to switch the rtc to the colour 0xC00000.
		stub.values.put(200, 1900000000.0);
		await(() -> new Color(0xC00000).equals(rtc.monitor.getBackground()));
		stub.close();
		// Once the connection is gone, the data turns invalid and the elements show "---" and
		// grey.
		await(() -> dstring.monitor.getText().equals("---"));
		await(() -> !rtc.monitor.isEnabled() && rtc.monitor.getForeground().equals(Color.GRAY));
	}

	@Test
	void rtcModeBShowsDaysHoursMinutesSeconds() {
		MyRTC rtc = new MyRTC(null);
		// The -1 split keeps the empty second entry, so there are four strings.
		rtc.dataStringArray = new DataStringArray("modeB||0|3");
		DataMem dm = new DataMem(200, 1);
		// 2*86400 + 3*3600 + 4*60 + 5 = 183845 seconds, which should read as 2 days, 3 hours, 4
		// minutes and 5 seconds.
		dm.setDataREAL(0, 2 * 86400 + 3 * 3600 + 4 * 60 + 5);
		rtc.fillDataREAD(0, dm);
		assertEquals("2d 03h 04m 05s", rtc.monitor.getText());
	}

	@Test
	void labelShowsTextDateAndTimeEachSecond() throws Exception {
		startApp(freePort(), "heslo", "");
		MyLabel label = prvek(1);
		String first = label.label.getText();
		// The text begins with the medium date in the default locale; the wait afterwards proves
		// the time part changes.
		assertTrue(first.startsWith("Nyní: " + DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date()) + "  "));
		await(() -> !label.label.getText().equals(first));
	}

	@Test
	void buttonPressWritesTheOtherState() throws Exception {
		startWithStub("heslo");
		MyButton button = prvek(0);
		await(() -> button.button.getLabel().equals("Zapnuto"));
		// The ActionEvent is dispatched directly. With the state at 1, the button should write 0
		// to address 100 and then show the new state once it is read back.
		button.button.dispatchEvent(new ActionEvent(button.button, ActionEvent.ACTION_PERFORMED, ""));
		await(() -> Double.valueOf(0).equals(stub.values.get(100)));
		await(() -> button.button.getLabel().equals("Vypnuto"));
		await(() -> new Color(0xC00000).equals(button.button.getBackground()));
	}

	@Test
	void wrongPasswordLeavesDataInvalid() throws Exception {
		// With the passwords differing, the connection succeeds but the replies do not decrypt.
		// The panel therefore hides while the data stays invalid; the sleep lets several read
		// cycles run.
		startWithStub("jine");
		await(() -> !app.DisconnectedInfo.isVisible());
		Thread.sleep(1500);
		MyDString dstring = prvek(2);
		assertEquals("---", dstring.monitor.getText());
		assertFalse(dstring.monitor.isEnabled());
	}

	@Test
	void logfileRedirectsOutputAndDeletesOldLogs() throws Exception {
		// logfile redirects System.out and System.err, so the originals are restored in finally
		// and logfile is reset for later tests.
		PrintStream out = System.out, err = System.err;
		File old = DIR.resolve("1-1__0-0-0_logfile.txt").toFile();
		Files.writeString(old.toPath(), "old");
		// The file is made 10 days old (864,000,000 ms); with logfile=7 it is expected to be
		// deleted.
		old.setLastModified(System.currentTimeMillis() - 10L * 24 * 3600 * 1000);
		try {
			startApp(freePort(), "heslo", "logfile=7\n");
		} finally {
			System.setOut(out);
			System.setErr(err);
			VisXPort.logfile = 0;
		}
		assertFalse(old.exists());
		File[] logs = DIR.toFile().listFiles((d, name) -> name.endsWith("_logfile_begin.txt"));
		assertTrue(logs.length > 0);
		assertTrue(Files.readString(logs[logs.length - 1].toPath()).contains("VisXPort - verze"));
	}

	@Test
	void badScreenFileDoesNotLoadAndKeepsTheScreen() throws Exception {
		// Uses ListMyBase directly, without a window.
		VisXPort visxport = new VisXPort();
		visxport.RunAsApp = true;
		ListMyBase list = new ListMyBase(visxport);
		Files.writeString(DIR.resolve("dobra.html"), "prvek.1=label\nprvek.1.placement=0,0,50,20\n");
		assertTrue(list.loadFileINI("dobra.html"));
		MyBase[] screen = list.poleprvku;
		// An unknown type at element 2 must fail and name both the element and the type.
		Files.writeString(DIR.resolve("typ.html"), "prvek.1=label\nprvek.1.placement=0,0,50,20\nprvek.2=slider\n");
		assertFalse(list.loadFileINI("typ.html"));
		assertTrue(list.errString.contains("prvek.2") && list.errString.contains("slider"), list.errString);
		// A non-number in placement must name element 1 and the quoted input "x".
		Files.writeString(DIR.resolve("cislo.html"), "prvek.1=label\nprvek.1.placement=0,x,50,20\n");
		assertFalse(list.loadFileINI("cislo.html"));
		assertTrue(list.errString.contains("prvek.1") && list.errString.contains("\"x\""), list.errString);
		// refresh=100 is parsed before the missing placement fails, so refresh staying 500 proves
		// nothing is assigned unless the whole file loads.
		Files.writeString(DIR.resolve("misto.html"), "refresh=100\nprvek.1=label\n");
		assertFalse(list.loadFileINI("misto.html"));
		assertTrue(list.errString.contains("placement"), list.errString);
		assertSame(screen, list.poleprvku);
		assertEquals(500, list.refresh);
	}

	@Test
	void screenChangesKeepTheDisconnectionPanelAndGoBack() throws Exception {
		startApp(freePort(), "heslo", "");
		Files.writeString(DIR.resolve("druha.html"), DRUHA);
		// Loading by path replaces the elements and resizes the application while keeping the
		// disconnection panel on screen.
		app.reloadMainINI("druha.html");
		assertEquals(1, app.listArrayMyBase.list.size());
		assertEquals(new Dimension(300, 100), app.getSize());
		assertTrue(app.DisconnectedInfo.isShowing());
		MyLabel label = new MyLabel(app);
		label.dataPlacement = new DataPlacement(10, 10, 100, 30);
		// An element array can be shown directly; its element keeps its own bounds.
		app.reloadMainINI(new MyBase[] { label }, new DataPlacement(0, 0, 200, 50));
		assertSame(label, prvek(0));
		assertEquals(new Rectangle(10, 10, 100, 30), label.border.getParent().getBounds());
		assertTrue(app.DisconnectedInfo.isShowing());
		// Each null reload goes back one screen in the history, ending at index.html with its 4
		// elements.
		app.reloadMainINI((String) null);
		assertTrue(prvek(0) instanceof MyDString);
		app.reloadMainINI((String) null);
		assertEquals(4, app.listArrayMyBase.list.size());
	}

	@Test
	void screenThatFailsToLoadShowsTheErrorAndKeepsScreenAndHistory() throws Exception {
		startApp(freePort(), "heslo", "");
		Files.writeString(DIR.resolve("druha.html"), DRUHA);
		app.reloadMainINI("druha.html");
		MyBase shown = prvek(0);
		// A missing file must show an error dialog naming it and leave both the shown element and
		// the history unchanged.
		Object message = ask(() -> app.reloadMainINI("chybi.html"), JOptionPane.OK_OPTION);
		assertTrue(message.toString().contains("chybi.html"), message.toString());
		assertSame(shown, prvek(0));
		app.reloadMainINI((String) null);
		assertEquals(4, app.listArrayMyBase.list.size());
	}

	@Test
	void secondWindowShowsItsScreen() throws Exception {
		startApp(freePort(), "heslo", "");
		// A second window is opened from the same frame and is expected to show index.html at no
		// less than its size.
		VisXPort second = VisXPort.runNewInstance((Frame) app.getParent());
		try {
			Window window = (Window) second.getParent();
			assertTrue(window.isShowing());
			assertTrue(window.getWidth() >= 640 && window.getHeight() >= 280, window.getSize().toString());
			assertEquals(4, second.listArrayMyBase.list.size());
		} finally {
			second.destroy();
		}
	}

	@Test
	void clickPressesButtonsOrDeliversMouseAndSavesTheScreen() throws Exception {
		startWithStub("heslo");
		// The button spans x 0 to 200 and the dstring spans x 200 to 400, both reading live
		// values.
		Files.writeString(DIR.resolve("klik.html"), "width=400\nheight=60\nprvek.1=button\nprvek.1.placement=0,0,200,60\nprvek.1.data=100,1\nprvek.1.values=0:Vypnuto|1:Zapnuto\nprvek.2=dstring\nprvek.2.placement=200,0,200,60\nprvek.2.data=300,8\n");
		app.reloadMainINI("klik.html");
		MyButton button = prvek(0);
		MyDString dstring = prvek(1);
		await(() -> button.button.getLabel().equals("Zapnuto") && dstring.monitor.getText().equals("KoŠ"));
		// A click at x 100 lands on the button and should press it, writing 0 to address 100.
		app.Click(100, 30);
		await(() -> Double.valueOf(0).equals(stub.values.get(100)));
		await(() -> button.button.getLabel().equals("Vypnuto"));
		List<String> events = new ArrayList<String>();
		dstring.monitor.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				events.add(e.getID() + " " + e.getPoint());
			}

			@Override
			public void mousePressed(MouseEvent e) {
				mouseClicked(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				mouseClicked(e);
			}
		});
		app.Click(250, 30);
		// The expected point is the click position converted into the monitor's own coordinates.
		Point origin = SwingUtilities.convertPoint(dstring.monitor, 0, 0, app);
		Point point = new Point(250 - origin.x, 30 - origin.y);
		// A click on a non-button element must arrive as press, release and click at the same
		// point.
		assertEquals(List.of(MouseEvent.MOUSE_PRESSED + " " + point, MouseEvent.MOUSE_RELEASED + " " + point, MouseEvent.MOUSE_CLICKED + " " + point), events);
		byte[] png = app.baObr.toByteArray();
		String mark = app.baTimeMark.toString();
		// Bytes 1 to 3 of a PNG signature are the ASCII letters "PNG"; the time mark is digits
		// followed by a newline.
		assertEquals("PNG", new String(png, 1, 3));
		assertTrue(mark.matches("\\d+\n"));
		Thread.sleep(20);
		// Saving again after 20 ms must leave both the image bytes and the time mark unchanged.
		app.saveComponentAsPNG();
		assertArrayEquals(png, app.baObr.toByteArray());
		assertEquals(mark, app.baTimeMark.toString());
	}

	@Test
	void windowControlsFollowAppwindowmode() throws Exception {
		startApp(freePort(), "heslo", "");
		Frame frame = (Frame) app.getParent();
		// The first toggle makes the frame undecorated while still showing, and the second toggle
		// restores decorations.
		app.PrepniStavOkna();
		assertTrue(frame.isUndecorated() && frame.isShowing());
		app.PrepniStavOkna();
		assertFalse(frame.isUndecorated());
		// With appwindowmode 0x0001, an iconify event is expected to put the frame back to NORMAL.
		VisXPort.appwindowmode = 0x0001;
		frame.setState(Frame.ICONIFIED);
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_ICONIFIED));
		assertEquals(Frame.NORMAL, frame.getState());

		int[] exit = { -1 };
		// Records the exit status and throws instead of letting System.exit end the test JVM;
		// checkPermission allows everything else.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			WindowEvent closing = new WindowEvent(frame, WindowEvent.WINDOW_CLOSING);
			// With 0x0200, closing does nothing. With 0x0100, a confirmation dialog appears and NO
			// keeps the application running. With 0x0000, closing exits at once and the
			// SecurityException comes back out of dispatchEvent.
			VisXPort.appwindowmode = 0x0200;
			frame.dispatchEvent(closing);
			VisXPort.appwindowmode = 0x0100;
			ask(() -> frame.dispatchEvent(closing), JOptionPane.NO_OPTION);
			ask(app::UkoncitAplikaci, JOptionPane.NO_OPTION);
			assertEquals(-1, exit[0]);
			ask(app::UkoncitAplikaci, JOptionPane.YES_OPTION);
			assertEquals(0, exit[0]);
			exit[0] = -1;
			VisXPort.appwindowmode = 0x0000;
			assertThrows(SecurityException.class, () -> frame.dispatchEvent(closing));
			assertEquals(0, exit[0]);
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	void appletTakesItsScreenAndControllerFromTheHost() throws Exception {
		int port = freePort();
		startStub(port, "heslo");
		Files.writeString(DIR.resolve("ca4vis.ini"), "port=" + port + "\npassword=heslo\n");
		Files.writeString(DIR.resolve("druha.html"), DRUHA);
		// The code base is the working folder; this ca4vis.ini has no ip line, and the mainINI
		// parameter selects druha.html.
		URL codeBase = new URL("file://localhost" + DIR + "/");
		app = new VisXPort();
		app.setStub(new AppletStub() {
			public boolean isActive() {
				return true;
			}

			public URL getDocumentBase() {
				return codeBase;
			}

			public URL getCodeBase() {
				return codeBase;
			}

			public String getParameter(String name) {
				return name.equals("mainINI") ? "druha.html" : null;
			}

			public AppletContext getAppletContext() {
				return null;
			}

			public void appletResize(int width, int height) {
			}
		});
		// init and start are called in the order a browser would call them; live data in the
		// dstring shows that both the screen and the controller connection were set up.
		app.init();
		app.start();
		MyDString dstring = prvek(0);
		await(() -> dstring.monitor.getText().equals("KoŠ"));
	}
}
