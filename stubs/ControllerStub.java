/*
 * STAND-IN for the controller (the superior system), a device that cannot be had here.
 * ControllerStub <port> <password> [address=value ...] listens on 127.0.0.1 only, keeps the values
 * in memory, answers "R <address> <count>" from them ("?" for an address it does not hold), stores
 * "W <address> <v1> ... <vn>" and prints each write. Each line is encrypted with the project's
 * Crypto and ends in its sum, as TcpIp sends and expects it.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.spec.SecretKeySpec;

public class ControllerStub extends Thread {
	final ServerSocket server;
	final Map<Integer, Double> values = new ConcurrentHashMap<Integer, Double>();
	private final SecretKeySpec key;
	private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

	public ControllerStub(int port, String password) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		key = Crypto.GetKey(password);
		setDaemon(true);
	}

	public static void main(String[] args) throws IOException {
		ControllerStub stub = new ControllerStub(Integer.parseInt(args[0]), args[1]);
		for (int i = 2; i < args.length; i++) {
			String[] value = args[i].split("=");
			stub.values.put(Integer.valueOf(value[0]), Double.valueOf(value[1]));
		}
		System.out.println("ControllerStub listening on 127.0.0.1:" + stub.server.getLocalPort());
		stub.run();
	}

	@Override
	public void run() {
		try {
			while (true) {
				Socket client = server.accept();
				clients.add(client);
				new Thread(() -> serve(client)).start();
			}
		} catch (IOException e) {
			System.out.println("ControllerStub closed");
		}
	}

	private void serve(Socket client) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
				Writer out = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8)) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String reply = Crypto.Encrypt(answer(line), key);
				out.write(reply + sum(reply) + "\n");
				out.flush();
			}
		} catch (IOException | GeneralSecurityException e) {
			System.out.println("ControllerStub client: " + e);
		} finally {
			clients.remove(client);
		}
	}

	private String answer(String line) {
		int length = Math.max(line.length() - 3, 0);
		try {
			if (!line.substring(length).equals(sum(line.substring(0, length)))) {
				return "ERR sum";
			}
			String[] words = Crypto.Decrypt(line.substring(0, length), key).split(" ");
			int address = Integer.parseInt(words[1]);
			if (words[0].equals("R")) {
				StringBuilder reply = new StringBuilder("OK");
				for (int i = 0; i < Integer.parseInt(words[2]); i++) {
					Double value = values.get(address + i);
					reply.append(' ').append(value == null ? "?" : value.toString());
				}
				return reply.toString();
			}
			if (words[0].equals("W")) {
				for (int i = 2; i < words.length; i++) {
					values.put(address + i - 2, Double.valueOf(words[i]));
					System.out.println("ControllerStub write " + (address + i - 2) + "=" + words[i]);
				}
				return "OK";
			}
			return "ERR unknown request";
		} catch (GeneralSecurityException | RuntimeException e) {
			return "ERR " + e;
		}
	}

	private static String sum(String text) {
		int sum = 0;
		for (char c : text.toCharArray()) {
			sum = (sum + c) & 0xff;
		}
		return String.format("#%02X", sum);
	}

	/** Closes the listening socket and every open connection, as a controller that goes away. */
	public void close() throws IOException {
		server.close();
		for (Socket client : clients) {
			client.close();
		}
	}
}
