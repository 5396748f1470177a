package com.ibm.dcv.launcher;

import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: plays an application's RVN library against the dashboard's socket, and keeps the
 * two-byte commands it receives, the (1, 1) probes apart.
 */
class Library {
	final SocketChannel channel;
	final List<String> commands = new ArrayList<>();
	volatile int probes;

	/** Connects to socket and sends the handshake with path and the &lt;Update&gt; lines. */
	Library(String socket, String path, String... update) throws Exception {
		SocketChannel c = null;
		for (int i = 0; c == null; i++) {
			try {
				c = SocketChannel.open(UnixDomainSocketAddress.of(socket));
			} catch (java.io.IOException e) {
				if (i > 100)
					throw e;
				Thread.sleep(100);
			}
		}
		channel = c;
		StringBuilder handshake = new StringBuilder("RVN 1.4 library\n" + path + "\n<Update>\n");
		for (String line : update)
			handshake.append(line).append('\n');
		channel.write(ByteBuffer.wrap(handshake.append("</Update>\n").toString().getBytes()));
		Thread reader = new Thread(() -> {
			ByteBuffer pair = ByteBuffer.allocate(2);
			try {
				while (channel.read(pair) >= 0) {
					if (pair.hasRemaining())
						continue;
					if (pair.get(0) == 1 && pair.get(1) == 1)
						probes++;
					else
						synchronized (commands) {
							commands.add(pair.get(0) + "," + (pair.get(1) & 0xff));
						}
					pair.clear();
				}
			} catch (java.io.IOException e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/** The commands received since the last call, once none has come for half a second. */
	List<String> take() throws InterruptedException {
		int seen;
		do {
			seen = commands.size();
			Thread.sleep(500);
		} while (seen != commands.size());
		synchronized (commands) {
			List<String> taken = new ArrayList<>(commands);
			commands.clear();
			return taken;
		}
	}

	void close() throws Exception {
		channel.close();
	}

	/** Connects to socket, sends text and hangs up, as a client that goes half way does. */
	static void hangUp(String socket, String text) throws Exception {
		try (SocketChannel c = SocketChannel.open(UnixDomainSocketAddress.of(socket))) {
			c.write(ByteBuffer.wrap(text.getBytes()));
		}
	}
}
