import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

/**
 * Spojeni s nadrazenym systemem po TCP/IP. Vlakno se pripojuje, dokud spojeni trva skryva panel
 * odpojeni, po jeho ztrate ho zobrazi a po pauze se pripoji znovu, az do closeConnection(false).
 * Pozadavek i odpoved jsou jeden radek: sifrovany text a jeho soucet (VisXPort.getsumstring).
 */
public class TcpIp extends Thread {
	/**
	 * In ms, both the connect timeout and the wait for each reply line.
	 */
	private static final int TIMEOUT = 3000;
	private static final int PAUZA = 1000;

	private InetAddress ip;
	private int port;
	private VisXPort visxport;
	/**
	 * Volatile, since closeConnection clears it from other threads.
	 */
	private volatile boolean bezi = true;
	/**
	 * Read without the lock on the queue thread; null means not connected.
	 */
	volatile MySock mySock = null;

	class MySock {
		private Socket socket;
		private BufferedReader reader;
		private Writer writer;

		MySock(Socket socket) throws IOException {
			this.socket = socket;
			// A reply later than TIMEOUT makes readLine throw SocketTimeoutException, an
			// IOException, which drops the connection.
			socket.setSoTimeout(TIMEOUT);
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		/**
		 * Sends one request; returns the decrypted reply, or null when its sum does not match or it
		 * does not decrypt. An I/O error throws.
		 */
		synchronized String Send(String request) throws IOException {
			// The method is synchronized so one request and its reply line never interleave with
			// another.
			try {
				String text = Crypto.Encrypt(request, Crypto.key);
				writer.write(withSum(text) + "\n");
				writer.flush();
				String line = reader.readLine();
				if (line == null) {
					throw new IOException("spojeni ukonceno");
				}
				// The last three characters are split off as the sum; the whole line is compared
				// below, so a sum of another length fails.
				int delka = Math.max(line.length() - 3, 0);
				text = line.substring(0, delka);
				if (!line.equals(withSum(text))) {
					throw new GeneralSecurityException("chybny soucet odpovedi");
				}
				return Crypto.Decrypt(text, Crypto.key);
			} catch (GeneralSecurityException | IllegalArgumentException e) {
				VisXPort.PrintERROR("TCP/IP odpoved nelze precist: " + e);
				return null;
			}
		}

		private String withSum(String text) {
			return text + visxport.getsumstring(visxport.getsumfromstring(text));
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				System.out.println(e);
			}
		}
	}

	public TcpIp(InetAddress ip, int port, VisXPort visxport) {
		super("TcpIp");
		this.ip = ip;
		this.port = port;
		this.visxport = visxport;
	}

	@Override
	public void run() {
		while (bezi) {
			try {
				Socket socket = new Socket();
				socket.connect(new InetSocketAddress(ip, port), TIMEOUT);
				mySock = new MySock(socket);
				VisXPort.PrintTM("TCP/IP pripojeno");
				// Loss is seen only when mySock is cleared, by closeConnection or after an I/O
				// error in Request.
				while (isConnected()) {
					// Repeated every 200 ms while connected.
					visxport.ShowDISCONNECTED(false);
					sleep(200);
				}
				VisXPort.PrintTM("TCP/IP odpojeno");
				visxport.ShowDISCONNECTED(true);
			} catch (IOException e) {
				VisXPort.PrintTM("TCP/IP nepripojeno: " + e.getMessage());
			} catch (InterruptedException e) {
				// Interruption ends the thread without reconnecting.
				return;
			}
			try {
				// Pause before the next attempt, after a loss or a failed connect.
				sleep(PAUZA);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public boolean isConnected() {
		return mySock != null;
	}

	/**
	 * Drops the connection; true lets the thread connect again, false ends it.
	 */
	public synchronized void closeConnection(boolean reconnect) {
		if (!reconnect) {
			// bezi is checked at the top of the loop, so the thread ends after its current pause.
			bezi = false;
		}
		if (mySock != null) {
			mySock.close();
			mySock = null;
		}
	}

	private String Request(String request) {
		// Local copy, since another thread may clear mySock between the check and the call.
		MySock sock = mySock;
		if (sock == null) {
			return null;
		}
		try {
			return sock.Send(request);
		} catch (IOException e) {
			VisXPort.PrintERROR("TCP/IP: " + e.getMessage());
			// true keeps the thread reconnecting; clearing mySock ends its wait loop.
			closeConnection(true);
			return null;
		}
	}

	/**
	 * "R address count" gives "OK v1 ... vn", "?" for an item the controller does not hold; the
	 * DataMem stays invalid on any other reply.
	 */
	boolean ReadDataMem(DataMem dm) {
		String reply = Request("R " + dm.adresa + " " + dm.getCount());
		if (reply == null || !reply.startsWith("OK")) {
			return false;
		}
		String[] hodnoty = reply.split(" ");
		// Values missing from the reply stay invalid and extra ones are ignored: "OK 1.5 ? 3" for
		// count 3 sets values 0 and 2.
		for (int i = 0; i < dm.getCount() && i + 1 < hodnoty.length; i++) {
			if (!hodnoty[i + 1].equals("?")) {
				dm.setDataREAL(i, Double.parseDouble(hodnoty[i + 1]));
			}
		}
		// Valid once the reply starts with OK, even when some values were "?".
		dm.dataValid = true;
		return true;
	}

	boolean WriteDataMem(DataMem dm) {
		StringBuilder request = new StringBuilder("W " + dm.adresa);
		for (int i = 0; i < dm.getCount(); i++) {
			// Double.toString form, e.g. 1.0, 46800.0, 1.9E9.
			request.append(' ').append(dm.getDataREAL(i));
		}
		// Only the exact reply OK counts as success.
		return "OK".equals(Request(request.toString()));
	}
}
