/*
 * Keeps one TCP chat connection and turns its line-based JSON into in-app broadcasts. Connect,
 * disconnect and every send run in order on one background executor, while each connection has its
 * own reader thread. socket is volatile so all these threads see the current connection. Acks
 * become send-ok or send-error broadcasts keyed by seqNum, and lines with a messageType become
 * ordered new-message broadcasts carrying the raw line. A message gets its seqNumber only from
 * enqueue; send does not number it.
 */
package com.alrofen.playtrip2_guide;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alrofen.playtrip2_guide.chat.OutboundMessage;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat connection to ApiUrls.chatServer:chatPort: one JSON object per line. After {"login":token} the client
 * sends its OutboundMessages as JSON; the server answers {"ack":seqNumber,"success":1|0} and delivers received
 * messages as the JSON of an Inbound*Message (with messageType 2..7), handed on as an ordered broadcast.
 */
public class ChatKit {
	public static final String ACTION_NEW_MSG = "com.alrofen.playtrip2_guide.ChatKit.ACTION_NEW_MSG";
	public static final String ACTION_SEND_MSG_OK = "com.alrofen.playtrip2_guide.ChatKit.ACTION_SEND_MSG_OK";
	public static final String ACTION_SEND_MSG_ERROR = "com.alrofen.playtrip2_guide.ChatKit.ACTION_SEND_MSG_ERROR";

	private final Context context;
	private final Gson gson = new Gson();
	/**
	 * A single thread keeps connect, write and close in the order they were requested.
	 */
	private final ExecutorService io = Executors.newSingleThreadExecutor();
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile Socket socket;
	private int seqNumber;

	public ChatKit(Context context) {
		this.context = context;
	}

	public void connect(final String token) {
		io.execute(new Runnable() {
			@Override
			public void run() {
				// Skips when already connected or when no chat server is set, so repeated connect
				// calls never open a second socket.
				if (socket != null || TextUtils.isEmpty(ApiUrls.chatServer)) {
					return;
				}
				final Socket s = new Socket();
				try {
					// Waits up to 10 seconds for the connection.
					s.connect(new InetSocketAddress(ApiUrls.chatServer, ApiUrls.chatPort), 10000);
					JsonObject login = new JsonObject();
					login.addProperty("login", token);
					s.getOutputStream().write((login + "\n").getBytes("UTF-8"));
					// The socket is published only after the login line is written; until then
					// send() returns false.
					socket = s;
					// The reader gets the local s, so when it ends it closes the shared field only
					// if that field still holds this same connection.
					new Thread(new Runnable() {
						@Override
						public void run() {
							read(s);
						}
					}).start();
				} catch (Exception e) {
					socket = null;
					try {
						s.close();
					} catch (Exception ignored) {
					}
				}
			}
		});
	}

	public void disconnect() {
		io.execute(new Runnable() {
			@Override
			public void run() {
				close();
			}
		});
	}

	public synchronized void enqueue(OutboundMessage message) {
		// Synchronized so that concurrent callers get distinct, increasing numbers starting at 1.
		message.setSeqNumber(++seqNumber);
	}

	public boolean send(final OutboundMessage message) {
		// false means there is no connection now. true means only that the line was queued;
		// delivery is reported later by an ack broadcast or by ACTION_SEND_MSG_ERROR.
		if (socket == null) {
			return false;
		}
		// Serialized on the calling thread, so the message's state at the time of the call is what
		// goes out.
		final String line = gson.toJson(message) + "\n";
		io.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The socket may have been closed since send() checked it; the resulting
					// exception also takes the error path below.
					OutputStream out = socket.getOutputStream();
					out.write(line.getBytes("UTF-8"));
					out.flush();
				} catch (Exception e) {
					// A failed write drops the whole connection, and sending again needs a new
					// connect().
					close();
					broadcast(new Intent(ACTION_SEND_MSG_ERROR).putExtra("seqNum", message.getSeqNumber()), false);
				}
			}
		});
		return true;
	}

	private void read(Socket s) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				JsonObject json = new JsonParser().parse(line).getAsJsonObject();
				if (json.has("ack")) {
					// A missing success field, or any value other than 1, counts as a failure.
					boolean ok = json.has("success") && json.get("success").getAsInt() == 1;
					broadcast(new Intent(ok ? ACTION_SEND_MSG_OK : ACTION_SEND_MSG_ERROR).putExtra("seqNum",
							json.get("ack").getAsInt()), false);
				} else if (json.has("messageType")) {
					// Ordered, so receivers get the message in priority order and can stop it. The
					// full line goes along for each receiver to parse by type.
					broadcast(new Intent(ACTION_NEW_MSG).putExtra("type", json.get("messageType").getAsInt())
							.putExtra("json", line), true);
				}
			}
		} catch (Exception e) {
		}
		// The end of the stream or an unparsable line ends reading. The connection is then closed,
		// unless it was already replaced or closed.
		if (socket == s) {
			close();
		}
	}

	private void close() {
		// The field is cleared before closing, so other threads stop using this socket at once.
		Socket s = socket;
		socket = null;
		try {
			if (s != null) {
				s.close();
			}
		} catch (Exception e) {
		}
	}

	private void broadcast(final Intent intent, final boolean ordered) {
		// Restricts delivery to this app's own receivers.
		intent.setPackage(context.getPackageName());
		// Posting to the main looper sends broadcasts in the same order they were posted.
		main.post(new Runnable() {
			@Override
			public void run() {
				if (ordered) {
					context.sendOrderedBroadcast(intent, null);
				} else {
					context.sendBroadcast(intent);
				}
			}
		});
	}
}
