// Stand-in for the chat server behind A's chat client (ApiUrls.chatServer:chatPort): a loopback TCP relay of one-line JSON messages.
package stubserver;

import com.google.gson.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import static stubserver.StubServer.*;

/**
 * Client lines (ChatKit): {"login":token}; an OutboundMessage {"messageType":2..7,"seqNumber":n,"userId":to | "chatroomId":id,"content":c,"length":secs}.
 * Server lines: {"ack":n,"success":0|1}; an Inbound*Message
 * {"messageType","seqNum","userId","userName","avatar","gmtTime","tripId","chatroomId","groupType","content","length"}.
 * Types 2/3/4 are private text/image/audio, 5/6/7 the same to a chatroom. Every message is kept for the chat log urls.
 */
public class ChatRelay {
	static final String[] KINDS = {"TEXT", "IMAGE", "AUDIO"};
	private final StubServer server;
	private final ServerSocket socket;
	private final Map<Long, List<PrintWriter>> online = new HashMap<>();

	ChatRelay(StubServer server) throws IOException {
		this.server = server;
		socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread() {
			public void run() {
				try {
					while (true) serve(socket.accept());
				} catch (IOException closed) {
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	int port() {
		return socket.getLocalPort();
	}

	void stop() {
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}

	private void serve(final Socket s) {
		Thread t = new Thread() {
			public void run() {
				JsonObject user = null;
				PrintWriter out = null;
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
					out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
					for (String line; (line = in.readLine()) != null; ) {
						JsonObject m = new JsonParser().parse(line).getAsJsonObject(), r = new JsonObject();
						boolean login = m.has("login");
						if (login) {
							Req req = new Req();
							req.add("token", s(m, "login"));
							req.h = new com.sun.net.httpserver.Headers();
							synchronized (server) {
								user = server.user(req);
							}
							if (user != null) online(user.get("id").getAsLong(), out, true);
							r.addProperty("success", user == null ? 0 : 1);
						} else {
							r.add("ack", m.get("seqNumber"));
							r.addProperty("success", user != null && relay(user.get("id").getAsLong(), m) ? 1 : 0);
						}
						out.println(r);
					}
				} catch (Exception closed) {
				} finally {
					if (user != null) online(user.get("id").getAsLong(), out, false);
					try {
						s.close();
					} catch (IOException ignored) {
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** Whether the user has a chat connection open. */
	public synchronized boolean isOnline(long id) {
		return online.containsKey(id) && !online.get(id).isEmpty();
	}

	private synchronized void online(long id, PrintWriter out, boolean add) {
		if (!online.containsKey(id)) online.put(id, new ArrayList<PrintWriter>());
		if (add) online.get(id).add(out);
		else online.get(id).remove(out);
	}

	/** A message from a guide (or, from a test, a tourist's member id): keeps it and hands it to every online receiver. */
	public boolean relay(long from, JsonObject m) {
		int type = m.get("messageType").getAsInt();
		JsonObject msg = new JsonObject(), sender;
		synchronized (server) {
			sender = person(from);
			JsonArray chats = server.arr(server.db, "chats");
			msg.addProperty("id", server.newId());
			msg.addProperty("from", from);
			msg.addProperty("to", type >= 5 ? 0 : (long) d(m, "userId"));
			msg.addProperty("chatroomId", type >= 5 ? (long) d(m, "chatroomId") : 0);
			msg.addProperty("type", type);
			msg.addProperty("content", s(m, "content"));
			msg.addProperty("length", (int) d(m, "length"));
			msg.addProperty("time", System.currentTimeMillis());
			chats.add(msg);
		}
		if (sender == null) return false;
		JsonObject out = new JsonObject();
		out.addProperty("messageType", type);
		out.add("seqNum", msg.get("id"));
		out.addProperty("userId", from);
		out.add("userName", sender.get("name"));
		out.add("avatar", sender.get("photo"));
		out.add("gmtTime", msg.get("time"));
		out.add("tripId", sender.get("tripPlanId"));
		out.add("chatroomId", msg.get("chatroomId"));
		out.addProperty("groupType", type >= 5 ? 1 : 0);
		out.add("content", msg.get("content"));
		out.add("length", msg.get("length"));
		Set<Long> to = new HashSet<>();
		if (type < 5) to.add((long) d(m, "userId"));
		else synchronized (server) {
			for (JsonObject p : objs(server.arr(server.db, "plans")))
				if (s(p, "chatroomId").equals(s(msg, "chatroomId"))) to.add((long) d(p, "guideId"));
		}
		to.remove(from);
		synchronized (this) {
			for (Long id : to)
				if (online.containsKey(id)) for (PrintWriter w : online.get(id)) w.println(out);
		}
		return true;
	}

	/** A user (guide) or a tourist by id, as a chat sender: id, name, photo, tripPlanId. */
	JsonObject person(long id) {
		JsonObject u = find(objs(server.arr(server.db, "users")), "id", id + "");
		if (u != null) return brief(u);
		for (JsonObject p : objs(server.arr(server.db, "plans")))
			for (JsonObject m : server.members(p)) if (s(m, "id").equals(id + "")) return m;
		return null;
	}

	/** chatLogUrl / groupChatLogUrl rows, newest first, 20 a page. */
	JsonArray history(JsonObject u, boolean group, long id, int page) {
		List<JsonObject> l = new ArrayList<>();
		String me = s(u, "id");
		for (JsonObject c : objs(server.arr(server.db, "chats"))) {
			boolean hit = group ? d(c, "chatroomId") == id
					: d(c, "chatroomId") == 0 && (s(c, "from") + "," + s(c, "to")).matches(me + "," + id + "|" + id + "," + me);
			if (hit) l.add(0, c);
		}
		JsonArray a = new JsonArray();
		for (int i = page * 20; i < l.size() && i < page * 20 + 20; i++) {
			JsonObject c = l.get(i), v = new JsonObject();
			v.add("sender", person(c.get("from").getAsLong()));
			v.add("content", c.get("content"));
			v.addProperty("extra", s(c, "length"));
			v.addProperty("messageType", KINDS[(c.get("type").getAsInt() - 2) % 3]);
			v.add("createTime", c.get("time"));
			v.add(group ? "chatroomMessageId" : "userMessageId", c.get("id"));
			v.add(group ? "userId" : "receiver", c.get(group ? "from" : "to"));
			v.add("chatroomId", c.get("chatroomId"));
			a.add(v);
		}
		return a;
	}
}
