// Stand-in for the guide app's backend: T's API (ApiConstants, /guide/*) and A's API (ApiUrls, /api/*, /erp/*) on loopback.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.regex.*;

/** In-memory store seeded from stub-seed.json; every reply is {success, status, message, data} computed from it. */
public class StubServer implements HttpHandler {
	static final String[] TYPES = {"hotel", "restaurant", "shop", "selfCompany", "scenic", "transportCompany", "insurance",
			"otherIncome", "otherPay", "busCompany"};
	/** statistics line: method stem, group, key, source, field */
	static final String[] STATS = {"ServiceFeeIncome I mTotalServiceFeeGuideIncome plan guideServiceFee",
			"ShopCommisionIncome I mTotalShopCommissionGuideIncome shop mTotalGuideRebate",
			"SelfCommisionIncome I mTotalSelfCommissionGuideIncome selfCompany guideRebate",
			"ScenicCommisionIncome I mTotalScenicCommissionGuideIncome scenic guideRebate",
			"BusCompanyReimb P mTotalBusCompanyReimb busCompany guideRealReimbMoney",
			"HotelReimb P mTotalHotelReimb hotel guideRealReimbMoney",
			"RestaurantReimb P mTotalRestaurantReimb restaurant guideRealReimbMoney",
			"SelfCompanyReimb P mTotalSelfCompanyReimb selfCompany guideRealReimbMoney",
			"ScenicReimb P mTotalScenicReimb scenic guideRealReimbMoney",
			"TransportCompanyReimb P mTotalTransportCompanyReimb transportCompany guideRealReimbMoney",
			"InsuranceReimb P mTotalInsuranceReimb insurance guideRealReimbMoney",
			"OtherPayReimb P mTotalOtherPayReimb otherPay guideRealReimbMoney",
			"OutTransferReimb P mTotalOutTransferReimb outTransfers sumGuidePayed",
			"ScenicDriverRebateReimb P mTotalScenicDriverRebateReimb scenic driverRebate",
			"ScenicAccompanyRebateReimb P mTotalScenicAccompanyRebateReimb scenic accompanyRebate",
			"ShopDriverRebateReimb P mTotalShopDriverRebateReimb shop mTotalDriverRebate",
			"ShopAccompanyRebateReimb P mTotalShopAccompanyRebateReimb shop mTotalAccompanyRebate",
			"BorrowReceive R mTotalBorrowReceive borrows mBorrow",
			"CollectReceive R mTotalCollectReceive collects sumGuideCollectReceived",
			"HandbackReceive R mTotalHandbackReceive handbacks total",
			"SelfReceive R mTotalSelfReceive selfCompany guideRealReimbReceiveMoney",
			"ScenicReceive R mTotalScenicReceive scenic guideRealReimbReceiveMoney",
			"ShopCommisionCollectReceive R mTotalShopCommisionCollectReceive shop mTotalGuideCollect",
			"OtherIncomeReceive R mTotalOtherIncomeReceive otherIncome guideRealReimbMoney",
			"GuideManageFeeReceive R mTotalGuideManageFeeReceive plan guideManageFee"};
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final Pattern NUM = Pattern.compile("-?(0|[1-9]\\d*)(\\.\\d+)?");

	private final HttpServer http;
	final JsonObject db;
	private final Map<String, Long> sessions = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Random random = new Random();
	ChatRelay chat;
	private JsonObject cur;

	public static StubServer start() throws IOException {
		return new StubServer();
	}

	private StubServer() throws IOException {
		try (Reader in = new InputStreamReader(StubServer.class.getResourceAsStream("/stub-seed.json"), StandardCharsets.UTF_8)) {
			db = dates(new JsonParser().parse(in)).getAsJsonObject();
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this);
		http.start();
		chat = new ChatRelay(this);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The chat relay; relay(memberId, message) lets a test speak as a tourist. */
	public ChatRelay chat() {
		return chat;
	}

	public int chatPort() {
		return chat.port();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
		chat.stop();
	}

	/** The last SMS code sent to a mobile number. */
	public synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	/** The live store (tests may read it). */
	public JsonObject store() {
		return db;
	}

	/** "@n" in the seed means today plus n days. */
	private static JsonElement dates(JsonElement e) {
		if (e.isJsonObject()) for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(dates(x.getValue()));
		else if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, dates(e.getAsJsonArray().get(i)));
		else if (e.isJsonPrimitive() && e.getAsString().matches("@-?\\d+"))
			return new JsonPrimitive(LocalDate.now().plusDays(Integer.parseInt(e.getAsString().substring(1))).format(DAY));
		return e;
	}

	// ---------------------------------------------------------------- transport

	static class Req {
		String[] seg;
		Headers h;
		Map<String, List<String>> p = new HashMap<>();

		String p(String k) {
			List<String> v = p.get(k);
			return v == null ? null : v.get(0);
		}

		String p(String k, String def) {
			String v = p(k);
			return v == null || v.isEmpty() ? def : v;
		}

		List<String> all(String k) {
			return p.containsKey(k) ? p.get(k) : new ArrayList<String>();
		}

		void add(String k, String v) {
			if (!p.containsKey(k)) p.put(k, new ArrayList<String>());
			p.get(k).add(v);
		}

		void form(String s) throws UnsupportedEncodingException {
			if (s != null) for (String kv : s.split("&")) if (!kv.isEmpty()) {
				int i = kv.indexOf('=');
				add(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Object out;
		try {
			Req r = new Req();
			r.h = ex.getRequestHeaders();
			r.seg = ex.getRequestURI().getPath().split("/");
			r.form(ex.getRequestURI().getRawQuery());
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = ex.getRequestBody().read(b)) > 0; ) buf.write(b, 0, n);
			String ct = String.valueOf(r.h.getFirst("Content-Type"));
			if (ct.startsWith("multipart/")) {
				String body = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
				for (String part : body.split(Pattern.quote("--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")))) {
					int e = part.indexOf("\r\n\r\n");
					if (e < 0) continue;
					String head = part.substring(0, e), val = part.substring(e + 4, Math.max(e + 4, part.length() - 2));
					Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
					if (!name.find()) continue;
					byte[] bytes = val.getBytes(StandardCharsets.ISO_8859_1);
					r.add(name.group(1), file.find() ? saveFile(bytes, file.group(1)) : new String(bytes, StandardCharsets.UTF_8));
				}
			} else r.form(buf.toString("UTF-8"));
			synchronized (this) {
				out = route(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = fail("服务器错误: " + e);
		}
		byte[] bytes = out instanceof byte[] ? (byte[]) out : String.valueOf(out).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", out instanceof JsonElement ? "application/json; charset=utf-8"
				: out instanceof String ? "text/html; charset=utf-8" : "application/octet-stream");
		ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : bytes.length);
		if (out != null) ex.getResponseBody().write(bytes);
		ex.close();
	}

	private synchronized String saveFile(byte[] bytes, String name) {
		String key = UUID.randomUUID().toString().replace("-", "") + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
		files.put(key, bytes);
		return key;
	}

	static JsonObject reply(int success, String message, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("success", success);
		o.addProperty("status", success);
		o.addProperty("message", message);
		o.add("data", data instanceof JsonElement ? (JsonElement) data : data == null ? JsonNull.INSTANCE : new JsonPrimitive(data.toString()));
		return o;
	}

	static JsonObject ok(Object data) {
		return reply(1, "操作成功", data);
	}

	static JsonObject fail(String message) {
		return reply(0, message, null);
	}

	/** ok(data) with extra fields copied to the top level. */
	static JsonObject okRoot(JsonObject data) {
		JsonObject o = ok(data);
		for (Map.Entry<String, JsonElement> e : data.entrySet()) if (!o.has(e.getKey())) o.add(e.getKey(), e.getValue());
		return o;
	}

	// ---------------------------------------------------------------- store helpers

	JsonArray arr(JsonObject o, String k) {
		if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
		return o.getAsJsonArray(k);
	}

	static List<JsonObject> objs(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : a) l.add(e.getAsJsonObject());
		return l;
	}

	List<JsonObject> objs(JsonObject o, String k) {
		return objs(arr(o, k));
	}

	static String s(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
	}

	static double d(JsonObject o, String k) {
		try {
			return Double.parseDouble(s(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static JsonObject find(List<JsonObject> l, String k, String v) {
		for (JsonObject o : l) if (s(o, k).equals(v)) return o;
		return null;
	}

	long newId() {
		long id = db.get("nextId").getAsLong();
		db.addProperty("nextId", id + 1);
		return id;
	}

	static JsonPrimitive value(String v) {
		return NUM.matcher(v).matches() ? new JsonPrimitive(new BigDecimal(v)) : new JsonPrimitive(v);
	}

	/** Copies request fields onto o; an empty value clears a number to 0. */
	static void put(JsonObject o, String k, String v) {
		if (v == null) return;
		if (v.isEmpty() && o.has(k) && o.get(k).isJsonPrimitive() && o.get(k).getAsJsonPrimitive().isNumber()) v = "0";
		o.add(k, value(v));
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static String today() {
		return LocalDate.now().format(DAY);
	}

	JsonObject user(Req r) {
		String t = r.p("token", r.p("accessToken", r.h.getFirst("accessToken")));
		Long id = t == null ? null : sessions.get(t);
		JsonObject u = id == null ? null : find(objs(db, "users"), "id", id + "");
		if (u != null) u.addProperty("token", t);
		return u;
	}

	String login(JsonObject u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		sessions.put(t, u.get("id").getAsLong());
		u.addProperty("token", t);
		return t;
	}

	/** The user as both T's User and A's User read it. */
	JsonObject userView(JsonObject u) {
		JsonObject v = u.deepCopy();
		v.remove("password");
		v.add("accountId", u.get("id"));
		v.add("photo", u.get("avatar"));
		v.addProperty("historyTripCount", plans(u).size());
		return v;
	}

	/** A user as others see it (post publisher, replyer, chat sender). */
	static JsonObject brief(JsonObject u) {
		JsonObject v = new JsonObject();
		v.add("id", u.get("id"));
		v.add("name", u.get("name"));
		v.add("workYear", u.get("tripPlanYear"));
		v.add("photo", u.get("avatar"));
		v.add("area", u.has("city") ? u.getAsJsonObject("city").get("name") : null);
		v.addProperty("activated", true);
		return v;
	}

	List<JsonObject> plans(JsonObject u) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : objs(db, "plans")) if (s(p, "guideId").equals(s(u, "id"))) l.add(p);
		l.sort(new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return s(b, "startPlanDate").compareTo(s(a, "startPlanDate"));
			}
		});
		return l;
	}

	JsonObject plan(JsonObject u, Req r) {
		return find(plans(u), "id", r.p("planGuideReimbId", r.p("tripPlanId", r.p("tripId", ""))));
	}

	JsonObject planView(JsonObject p) {
		JsonObject v = p.deepCopy();
		for (String k : new String[] {"days", "guides", "buses", "groups", "arranges", "collects", "outTransfers", "borrows", "handbacks", "signSheets"})
			v.remove(k);
		JsonObject m = money(p);
		for (Map.Entry<String, JsonElement> e : m.entrySet()) v.add(e.getKey(), e.getValue());
		JsonObject agency = find(objs(db, "agencies"), "id", s(p, "travelAgencyId"));
		v.addProperty("travelAgencyName", agency == null ? "" : s(agency, "name"));
		v.addProperty("memberCount", (int) (d(p, "adultCount") + d(p, "childCount")));
		return v;
	}

	void log(String key, JsonObject u, String content) {
		JsonObject l = new JsonObject();
		l.addProperty("id", newId() + "");
		l.addProperty("key", key);
		l.addProperty("content", content);
		l.addProperty("createRealName", s(u, "name"));
		l.addProperty("createTime", now());
		arr(db, "logs").add(l);
	}

	/** "deleteHotelOrderReimb", "findShopGoodsOrderLog", "hotelOrder" -> "hotel", "shopGoods". */
	static String typeOf(String method) {
		String t = method.replaceFirst("^(delete|add|find)", "").replaceFirst("(OrderReimb|OrderLog|Order|Log)$", "");
		return t.isEmpty() ? t : Character.toLowerCase(t.charAt(0)) + t.substring(1);
	}

	static boolean reimbursable(JsonObject p) {
		return s(p, "auditStatus").equals("waitAudit") && s(p, "reimbStatus").matches("confirm|back");
	}

	List<JsonObject> arranges(JsonObject p, String type) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject a : objs(p, "arranges")) if (type == null || s(a, "type").equals(type)) l.add(view(a));
		return l;
	}

	/** Fills the derived sums of an arrange, collect or out-transfer record. */
	JsonObject view(JsonObject a) {
		if (a.has("type") && a.get("type").getAsJsonPrimitive().isString())
			a.addProperty("arrangeType", Arrays.asList(TYPES).indexOf(s(a, "type")) + 1);
		String[][] sums = {{"shopGoodsOrderList", "guideRebate", "mTotalGuideRebate"}, {"shopGoodsOrderList", "driverRebate", "mTotalDriverRebate"},
				{"shopGoodsOrderList", "accompanyRebate", "mTotalAccompanyRebate"}, {"shopGoodsOrderList", "mGuideCollect", "mTotalGuideCollect"},
				{"customerOrderCollectList", "total", "sumGuideCollectReceive", "sumGuideCollectReceived"},
				{"outTransferOrderGuidePayList", "total", "sumGuidePay", "sumGuidePayed"}};
		for (String[] x : sums)
			if (a.has(x[0])) {
				double all = 0, done = 0;
				for (JsonObject g : objs(a, x[0])) {
					all += d(g, x[1]);
					if (!s(g, "guideRealReimbTime").isEmpty()) done += d(g, x[1]);
				}
				a.addProperty(x[2], all);
				if (x.length > 3) a.addProperty(x[3], done);
			}
		return a;
	}

	List<JsonObject> rows(JsonObject p, String source) {
		if (source.equals("plan")) return Collections.singletonList(planView(p));
		if (Arrays.asList(TYPES).contains(source)) return arranges(p, source);
		List<JsonObject> l = objs(p, source);
		for (JsonObject o : l) view(o);
		return l;
	}

	/** All 25 statistics lines of a plan, by key. */
	JsonObject stats(JsonObject p) {
		JsonObject st = new JsonObject();
		for (String line : STATS) {
			String[] x = line.split(" ");
			double sum = 0;
			for (JsonObject o : x[3].equals("plan") ? Collections.singletonList(p) : rows(p, x[3])) sum += d(o, x[4]);
			st.addProperty(x[2], sum);
			st.addProperty(x[1], (st.has(x[1]) ? st.get(x[1]).getAsDouble() : 0) + sum);
		}
		return st;
	}

	JsonObject money(JsonObject p) {
		JsonObject st = stats(p), m = new JsonObject();
		double income = st.get("I").getAsDouble(), pay = st.get("P").getAsDouble(), receive = st.get("R").getAsDouble(), payed = d(p, "agencyPayed");
		double collect = 0, collected = 0;
		for (JsonObject c : rows(p, "collects")) {
			collect += d(c, "sumGuideCollectReceive");
			collected += d(c, "sumGuideCollectReceived");
		}
		Object[] kv = {"income", income, "mTotalGuideIncome", income, "mTotalGuidePay", pay, "mTotalGuidePayed", pay, "mTotalGuideReceive", receive,
				"mTotalTravelAgencyPay", pay + income - receive, "mTotalTravelAgencyPayed", payed, "mUnTotalTravelAgencyPayed", pay + income - receive - payed,
				"mTotalCollectReceive", collect, "mTotalCollectReceived", collected};
		for (int i = 0; i < kv.length; i += 2) m.addProperty((String) kv[i], (Double) kv[i + 1]);
		return m;
	}

	/** T's plan filter: searchJson {keyWord, status, travelAgencyId, date}. */
	List<JsonObject> filter(JsonObject u, JsonObject q) {
		List<JsonObject> l = new ArrayList<>();
		String[][] status = {{"waitConfirm", "waitAudit", "unConfirm"}, {"waitSubmit", "waitAudit", "confirm|back"}, {"waitAudit", "waitAudit", "submit"},
				{"opAudit", "opAudit|guideManagerAudit|generalManagerAudit", ".*"}, {"financialAudit", "financialAudit|bossAudit", ".*"}};
		for (JsonObject p : plans(u)) {
			JsonObject v = planView(p);
			boolean keep = (s(q, "keyWord").isEmpty() || (s(v, "productName") + s(v, "planNumber") + s(v, "travelAgencyName")).contains(s(q, "keyWord")))
					&& (s(q, "travelAgencyId").isEmpty() || s(q, "travelAgencyId").equals(s(p, "travelAgencyId")))
					&& (s(q, "date").isEmpty() || s(p, "startPlanDate").startsWith(s(q, "date")) || s(p, "endPlanDate").startsWith(s(q, "date")));
			for (String[] x : status)
				if (x[0].equals(s(q, "status"))) keep &= s(p, "auditStatus").matches(x[1]) && s(p, "reimbStatus").matches(x[2]);
			if (keep) l.add(v);
		}
		return l;
	}

	static JsonObject page(List<JsonObject> l, int pageNo, int size) {
		JsonObject o = new JsonObject();
		JsonArray a = new JsonArray();
		for (int i = pageNo * size; i < l.size() && i < (pageNo + 1) * size; i++) a.add(l.get(i));
		o.add("list", a);
		o.addProperty("recordSize", l.size());
		return o;
	}

	static JsonArray array(Collection<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l) a.add(o);
		return a;
	}

	JsonObject sum(List<JsonObject> plans, String[] keys, String[] from) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keys.length; i++) {
			double t = 0;
			for (JsonObject p : plans) t += d(p, from[i]);
			o.addProperty(keys[i], t);
		}
		return o;
	}

	/** Income totals: all, this year, this month, by start date. */
	JsonObject income(JsonObject u) {
		double all = 0, year = 0, month = 0;
		String y = today().substring(0, 4), m = today().substring(0, 7);
		List<JsonObject> l = plans(u);
		for (JsonObject p : l) {
			double i = money(p).get("income").getAsDouble();
			all += i;
			if (s(p, "startPlanDate").startsWith(y)) year += i;
			if (s(p, "startPlanDate").startsWith(m)) month += i;
		}
		Object[] kv = {"sumIncome", all, "sumYearIncome", year, "sumMonthIncome", month, "totalIncome", all, "yearIncome", year, "monthIncome", month};
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.addProperty((String) kv[i], (Double) kv[i + 1]);
		o.addProperty("sumOrderCount", l.size());
		return o;
	}

	String checkCode(String mobile, String code) {
		return code != null && code.equals(codes.get(mobile)) ? null : "验证码错误";
	}

	JsonObject sendCode(String mobile) {
		if (mobile == null || mobile.isEmpty()) return fail("请输入手机号");
		codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
		return reply(1, "验证码已发送", null);
	}

	/** New account; null code check means an invite code is enough. */
	Object register(String mobile, String password, String name, String code) {
		if (find(objs(db, "users"), "mobileNumber", mobile) != null) return "该手机号已注册";
		if (checkCode(mobile, code) != null && !arr(db, "inviteCodes").contains(new JsonPrimitive(String.valueOf(code)))) return "验证码错误";
		JsonObject u = new JsonObject();
		u.addProperty("id", newId());
		u.addProperty("mobileNumber", mobile);
		u.addProperty("password", password);
		u.addProperty("name", name == null ? "" : name);
		u.addProperty("avatar", "");
		u.addProperty("availableDate", "");
		u.addProperty("guideLevel", "1");
		arr(db, "users").add(u);
		codes.remove(mobile);
		login(u);
		return u;
	}

	JsonObject resetPassword(String mobile, String password, String code) {
		JsonObject u = find(objs(db, "users"), "mobileNumber", mobile);
		String err = u == null ? "该手机号未注册" : checkCode(mobile, code);
		if (err != null) return fail(err);
		u.addProperty("password", password);
		codes.remove(mobile);
		return reply(1, "密码已重置", null);
	}

	// ---------------------------------------------------------------- routes

	Object route(Req r) throws Exception {
		String area = r.seg.length > 1 ? r.seg[1] : "", name = r.seg.length > 2 ? r.seg[2] : "";
		if (area.equals("files")) return files.get(name);
		if (area.equals("guide")) return guide(r, name);
		if (area.equals("api") || area.equals("erp")) return api(r, name);
		return null;
	}

	Object guide(Req r, String name) throws Exception {
		JsonObject u = null;
		switch (name) {
			case "login":
				u = find(objs(db, "users"), "mobileNumber", r.p("mobileNumber", ""));
				if (u == null || !s(u, "password").equals(r.p("password"))) return fail("手机号或密码错误");
				login(u);
				return ok(userView(u));
			case "register":
				Object o = register(r.p("mobileNumber"), r.p("password"), r.p("name"), r.p("code"));
				return o instanceof String ? fail((String) o) : ok(userView((JsonObject) o));
			case "sendCode":
				return sendCode(r.p("mobileNumber"));
			case "resetPassword":
				return resetPassword(r.p("mobileNumber"), r.p("password"), r.p("code"));
			case "checkVersion": {
				JsonObject v = db.getAsJsonObject("version").deepCopy();
				if (s(v, "url").isEmpty()) v.addProperty("url", baseUrl() + "/guide/apk");
				return ok(v);
			}
			case "apk":
				return ("guide " + s(db.getAsJsonObject("version"), "versionName")).getBytes(StandardCharsets.UTF_8);
			case "upload":
				String key = null;
				for (List<String> v : r.p.values()) if (files.containsKey(v.get(0))) key = v.get(0);
				if (key == null) return fail("没有文件");
				JsonObject f = ok(key);
				f.addProperty("file", key);
				return f;
		}
		if ((u = user(r)) == null) return fail("登录已失效，请重新登录");
		JsonObject p = plan(u, r), q = new JsonParser().parse(r.p("searchJson", "{}")).getAsJsonObject();
		switch (name) {
			case "changePassword":
				if (!s(u, "password").equals(r.p("password"))) return fail("原密码错误");
				String err = checkCode(s(u, "mobileNumber"), r.p("code"));
				if (err != null) return fail(err);
				u.addProperty("password", r.p("newPassword"));
				return reply(1, "密码已修改", null);
			case "logout":
				sessions.remove(s(u, "token"));
				return ok(null);
			case "userInfo":
				return ok(userView(u));
			case "updateUserInfo":
				put(u, "name", r.p("name"));
				put(u, "avatar", r.p("avatar"));
				return ok(userView(u));
			case "accountFee":
				List<JsonObject> fees = new ArrayList<>();
				for (JsonObject fee : objs(db, "fees")) if (s(fee, "userId").equals(s(u, "id"))) fees.add(fee);
				return ok(array(fees));
			case "signInfo":
				return ok(db.get("sign"));
			case "payOrder": {
				// records an unpaid order; nothing here marks it paid
				JsonObject fee = new JsonObject();
				long id = newId();
				fee.addProperty("id", id);
				fee.add("userId", u.get("id"));
				fee.add("money", value(r.p("payMoney", "0")));
				fee.addProperty("isPayed", 0);
				fee.addProperty("payType", r.p("payType", ""));
				fee.addProperty("startDate", s(u, "availableDate").compareTo(today()) > 0 ? s(u, "availableDate") : today());
				fee.addProperty("endDate", LocalDate.parse(s(fee, "startDate"), DAY)
						.plus(Integer.parseInt(r.p("payCount", "1")), r.p("payUnit", "").equals("year") ? ChronoUnit.YEARS : ChronoUnit.MONTHS).format(DAY));
				fee.addProperty("createTime", now());
				arr(db, "fees").add(fee);
				if (!"wxPay".equals(r.p("payType"))) return ok("out_trade_no=" + id + "&total_fee=" + r.p("payMoney", "0"));
				JsonObject wx = new JsonObject();
				// Each WeChat Pay field is just its key name followed by the order id, so there is
				// no real prepay id or signature and the WeChat Pay SDK would refuse the payment;
				// real values come from WeChat Pay's order API.
				for (String k : new String[] {"appid", "partnerid", "prepayid", "noncestr", "sign"}) wx.addProperty(k, k + id);
				wx.addProperty("timestamp", System.currentTimeMillis() / 1000 + "");
				return ok(wx);
			}
			case "planList":
			case "accountBookList":
				return ok(page(filter(u, q), q.has("pageNo") ? q.get("pageNo").getAsInt() : 0, 10));
			case "homeStatics":
				return ok(income(u));
			case "planStatics":
				return ok(sum(filter(u, q), new String[] {"sumGuideIncome", "sumGuidePay", "sumGuideReceive", "sumTravelAgencyPay", "sumTravelAgencyPayed",
						"sumUnTravelAgencyPayed"}, new String[] {"mTotalGuideIncome", "mTotalGuidePay", "mTotalGuideReceive", "mTotalTravelAgencyPay",
						"mTotalTravelAgencyPayed", "mUnTotalTravelAgencyPayed"}));
			case "travelAgencyList":
				return ok(agencies(u));
			case "operationLog": {
				String k = r.p("method", "").equals("findPlanLog") ? "plan:" + r.p("planGuideReimbId") : typeOf(r.p("method", "")) + ":" + r.p("id");
				List<JsonObject> l = new ArrayList<>();
				for (JsonObject log : objs(db, "logs")) if (s(log, "key").equals(k)) l.add(0, log);
				return ok(array(l));
			}
			case "payOutTransferFee":
			case "confirmReceipt": {
				boolean pay = name.equals("payOutTransferFee");
				for (JsonObject pl : plans(u))
					for (JsonObject c : objs(pl, pay ? "outTransfers" : "collects"))
						for (JsonObject fee : objs(c, pay ? "outTransferOrderGuidePayList" : "customerOrderCollectList"))
							if (s(fee, "id").equals(r.p("id"))) {
								fee.addProperty("guideRealReimbTime", now());
								log((pay ? "outTransfer:" : "customer:") + s(c, "id"), u, (pay ? "导游已付 " : "导游已收 ") + s(fee, "title") + " " + s(fee, "total"));
								return reply(1, pay ? "已付款" : "已确认收款", null);
							}
				return fail("记录不存在");
			}
			case "contractRate":
			case "resourcePrice":
			case "resourceAvailability":
				return contract(r, name);
			case "resourceList": {
				int t = Integer.parseInt(r.p("type", "1"));
				JsonObject res = db.getAsJsonObject("resources"), bus = find(objs(res, "busCompany"), "id", r.p("busCompanyId", ""));
				return ok(t <= 10 ? arr(res, TYPES[t - 1]) : bus == null ? new JsonArray() : arr(bus, t == 11 ? "drivers" : "buses"));
			}
			case "planTable":
				p = find(plans(u), "planId", r.p("planId", ""));
				return p == null ? null : "<html><body><h3>" + s(p, "productName") + " " + r.p("guideName", "") + "</h3>" + table(p) + "</body></html>";
			case "orderReimb":
			case "deleteReimb":
			case "batchDeleteReimb":
				return reimb(r, u, name);
		}
		if (p == null) return name.equals("planInfo") ? ok(null) : fail("团不存在");
		switch (name) {
			case "confirmOrder":
				if (!s(p, "reimbStatus").equals("unConfirm")) return fail("当前状态不能接单");
				p.addProperty("reimbStatus", "confirm");
				log("plan:" + s(p, "id"), u, "导游接单");
				return reply(1, "接单成功", null);
			case "submitReimb":
				if (!reimbursable(p)) return fail("当前状态不能提交报账");
				p.addProperty("reimbStatus", "submit");
				log("plan:" + s(p, "id"), u, "导游提交报账");
				return reply(1, "报账已提交", null);
			case "planInfo":
				return ok(planView(p));
			case "planInfoSum":
				return ok(money(p));
			case "travelAgencyConfig":
				return ok(find(objs(db, "agencies"), "id", s(p, "travelAgencyId")).get("config"));
			case "updatePlanDate":
				put(p, "startPlanDate", r.p("startPlanDate"));
				put(p, "endPlanDate", r.p("endPlanDate"));
				log("plan:" + s(p, "id"), u, "修改团期 " + s(p, "startPlanDate") + " 至 " + s(p, "endPlanDate"));
				return reply(1, "团期已修改", null);
			case "planGuideList":
				return ok(arr(p, "guides"));
			case "tripBusList":
				return ok(arr(p, "buses"));
			case "touristsList":
				return ok(arr(p, "groups"));
			case "customerOrders": {
				JsonArray a = new JsonArray();
				for (JsonObject g : objs(p, "groups")) {
					JsonObject c = new JsonObject();
					for (String k : new String[] {"customerOrderId", "customerTripNumber", "adultCount", "childCount"}) c.add(k, g.get(k));
					c.add("orderNumber", g.get("customerOrderNumber"));
					a.add(c);
				}
				JsonObject o = ok(a);
				o.add("customerOrderList", a);
				o.add("customerOrders", a);
				return o;
			}
			case "dictionary": {
				JsonObject o = new JsonObject();
				o.add("dictionary", arr(db.getAsJsonObject("dictionary"), r.p("code", "")));
				return ok(o);
			}
			case "financialStatistics": {
				JsonObject st = stats(p), o = new JsonObject();
				for (String line : STATS) {
					String[] x = line.split(" "), g = {"guideIncomeDetail", "guidePayDetail", "guideReceiveDetail"};
					String group = g["IPR".indexOf(x[1])];
					if (!o.has(group)) o.add(group, new JsonObject());
					o.getAsJsonObject(group).add(x[2], st.get(x[2]));
				}
				o.add("mTotalTravelAgencyPay", money(p).get("mTotalTravelAgencyPay"));
				return ok(o);
			}
			case "statisticsDetail":
				for (String line : STATS) {
					String[] x = line.split(" ");
					if (r.p("method", "").equals("findAll" + x[0] + "Detail")) {
						JsonObject o = new JsonObject();
						o.add("sumMoney", stats(p).get(x[2]));
						o.add("orderList", array(rows(p, x[3])));
						return okRoot(o);
					}
				}
				return fail("未知的统计项");
			case "outTransferPayList":
				return ok(array(rows(p, "outTransfers")));
			case "collectList":
				return ok(array(rows(p, "collects")));
			case "planSchedule":
				return ok(schedule(p));
			case "addTripDay":
				if (find(objs(p, "days"), "itineraryDate", r.p("itineraryDate", "")) != null) return fail("该日期已有行程");
				JsonObject day = new JsonObject();
				day.addProperty("itineraryDate", r.p("itineraryDate", ""));
				day.addProperty("title", r.p("title", ""));
				arr(p, "days").add(day);
				log("plan:" + s(p, "id"), u, "新增行程 " + s(day, "itineraryDate"));
				return reply(1, "已添加", null);
			case "deleteTripDays":
				for (JsonElement e : new JsonParser().parse(r.p("itineraryDateJson", "[]")).getAsJsonArray()) {
					JsonObject dd = find(objs(p, "days"), "itineraryDate", s(e.getAsJsonObject(), "itineraryDate"));
					if (dd != null) arr(p, "days").remove(dd);
				}
				return reply(1, "已删除", null);
			case "arrangeList": {
				JsonObject o = new JsonObject();
				for (int i = 0; i < 7; i++) {
					List<JsonObject> l = new ArrayList<>();
					for (JsonObject a : arranges(p, TYPES[i])) if (s(a, "orderDate").equals(r.p("itineraryDate"))) l.add(a);
					o.add(TYPES[i] + "OrderList", array(l));
				}
				return ok(o);
			}
			case "busArrangeList":
				return ok(array(arranges(p, "busCompany")));
			case "otherIncomeList":
				return ok(array(arranges(p, "otherIncome")));
			case "otherPayList":
				return ok(array(arranges(p, "otherPay")));
			case "addReimb":
				return reimb(r, u, name);
			case "signSheetList": {
				JsonArray a = p.has("signSheets") ? arr(p.getAsJsonObject("signSheets"), r.p("sheetType", "").replace("_c", "C")) : new JsonArray();
				JsonObject o = ok(a);
				o.addProperty("sheet", a.size());
				o.addProperty("message", a.size() > 0 ? "该团有" + a.size() + "张签单" : "该团没有签单");
				return o;
			}
			case "resourceDetail": {
				JsonObject sign = new JsonObject();
				sign.addProperty("signNumber", "");
				for (JsonObject a : arranges(p, r.p("resourceType", "").replace("_c", "C")))
					if (s(a, "resourceId").equals(r.p("resourceId")) && (r.p("resourceItemType", "").isEmpty() || s(a, "mealType").equals(r.p("resourceItemType"))))
						sign.add("signNumber", a.get("signNumber"));
				return okRoot(sign);
			}
		}
		return null;
	}

	Object contract(Req r, String name) {
		String type = r.p("resourceType", "").replace("_c", "C");
		JsonObject res = find(objs(db.getAsJsonObject("resources"), type), "id", r.p("resourceId", ""));
		if (res == null) return fail("没有找到合同");
		JsonObject o = new JsonObject(), prices = res.has("prices") ? res.getAsJsonObject("prices") : new JsonObject();
		if (name.equals("contractRate")) {
			for (String k : new String[] {"guideRate", "shopRate", "driverRate", "accompanyRate"}) o.addProperty(k, s(res, k));
		} else {
			o.addProperty("price", s(prices.has(r.p("type", "")) ? prices : res, prices.has(r.p("type", "")) ? r.p("type") : "price"));
			o.addProperty("freeCount", s(res, "freeEvery").isEmpty() ? "0" : (int) (Double.parseDouble(r.p("count", "0")) / d(res, "freeEvery")) + "");
			String from = r.p("orderDate", ""), to = r.p("orderEndDate", from);
			String field = "hotelType foodType - selfType ticketType transportType insuranceType - - busType".split(" ")[Arrays.asList(TYPES).indexOf(type)];
			double used = 0;
			for (JsonObject p : objs(db, "plans"))
				for (JsonObject a : objs(p, "arranges")) {
					String start = s(a, "startUseDate").isEmpty() ? s(a, "orderDate") : s(a, "startUseDate"), end = s(a, "endUseDate").isEmpty() ? start : s(a, "endUseDate");
					if (s(a, "type").equals(type) && s(a, "resourceId").equals(s(res, "id")) && s(a, field).equals(r.p("type", ""))
							&& start.compareTo(to) <= 0 && end.compareTo(from) >= 0) used += d(a, "count");
				}
			o.addProperty("availabilityCount", d(res, "quota") - used);
		}
		return okRoot(o);
	}

	JsonArray agencies(JsonObject u) {
		Map<String, JsonObject> m = new LinkedHashMap<>();
		for (JsonObject p : plans(u)) {
			JsonObject a = find(objs(db, "agencies"), "id", s(p, "travelAgencyId")), o = new JsonObject();
			for (String k : new String[] {"id", "travelAgencyId"}) o.add(k, a.get("id"));
			for (String k : new String[] {"name", "travelAgencyName"}) o.add(k, a.get("name"));
			o.add("telephoneNumber", a.get("telephoneNumber"));
			m.put(s(a, "id"), o);
		}
		return array(m.values());
	}

	JsonObject schedule(JsonObject p) {
		JsonObject o = new JsonObject();
		o.add("remark", p.get("remark"));
		String[][] blocks = {{"customerOrderCollectOrderReimbData", "collects", "customerOrderCollectList"},
				{"outTransferOrderGuidePayReimbData", "outTransfers", "outTransferOrderGuidePayList"}, {"busCompanyOrderReimbCountData", "busCompany", null},
				{"otherIncomeOrderReimbCountData", "otherIncome", null}, {"otherPayOrderReimbCountData", "otherPay", null}};
		for (String[] b : blocks) {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject x : rows(p, b[1])) if (b[2] == null) l.add(x); else l.addAll(objs(x, b[2]));
			o.add(b[0], counts(l));
		}
		List<JsonObject> days = objs(p, "days");
		days.sort(new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return s(a, "itineraryDate").compareTo(s(b, "itineraryDate"));
			}
		});
		JsonArray a = new JsonArray();
		for (JsonObject day : days) {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject x : arranges(p, null)) if (s(x, "orderDate").equals(s(day, "itineraryDate")) && d(x, "arrangeType") <= 7) l.add(x);
			JsonObject v = counts(l);
			v.add("itineraryDate", day.get("itineraryDate"));
			v.add("title", day.get("title"));
			v.addProperty("whichDay", a.size() + 1);
			a.add(v);
		}
		o.add("planItineraryList", a);
		return o;
	}

	static JsonObject counts(List<JsonObject> l) {
		int un = 0;
		for (JsonObject x : l) if (s(x, "guideRealReimbTime").isEmpty()) un++;
		JsonObject o = new JsonObject();
		o.addProperty("sumNeedReimbCount", l.size());
		o.addProperty("sumUnReimbCount", un);
		return o;
	}

	/** ADD_REIMB, ORDER_REIMB, DELETE_ARRANGE and BATCH_DELETE_ARRANGE (dispatch on method). */
	Object reimb(Req r, JsonObject u, String name) {
		String method = r.p("method", "");
		if (name.equals("batchDeleteReimb")) {
			for (JsonElement e : new JsonParser().parse(r.p("deleteJson", "[]")).getAsJsonArray()) {
				String err = delete(u, typeOf(s(e.getAsJsonObject(), "orderType")), s(e.getAsJsonObject(), "id"));
				if (err != null) return fail(err);
			}
			return reply(1, "已删除", null);
		}
		if (name.equals("deleteReimb")) {
			String err = delete(u, typeOf(method), r.p("id"));
			return err == null ? reply(1, "已删除", null) : fail(err);
		}
		String type = typeOf(method);
		JsonObject a, p = plan(u, r);
		if (name.equals("addReimb")) {
			if (p == null) return fail("团不存在");
			a = new JsonObject();
			a.addProperty("id", newId());
			a.addProperty("type", type);
			a.add("createGuideId", u.get("id"));
			a.addProperty("name", "");
			for (String k : "count freeCount times price subsidy sellPrice guideRealReimbMoney guideRealReimbReceiveCount guideRealReimbReceiveMoney driverRebate accompanyRebate buyMemberCount customerOrderId".split(" "))
				a.addProperty(k, 0);
			String rid = r.p(type + "Id", "");
			a.add("resourceId", value(rid.isEmpty() ? "0" : rid));
			JsonObject res = find(objs(db.getAsJsonObject("resources"), type), "id", rid);
			if (res != null) for (String k : new String[] {"name", "guideRate", "driverRate", "accompanyRate"}) if (res.has(k)) a.add(k, res.get(k));
		} else {
			a = arrange(u, r.p("id"));
			if (a == null || !s(a, "type").equals(type)) return fail("记录不存在");
			p = cur;
		}
		if (!reimbursable(p)) return fail("当前状态不能报账");
		if (name.equals("addReimb")) arr(p, "arranges").add(a);
		for (Map.Entry<String, List<String>> e : r.p.entrySet())
			if (!e.getKey().matches("token|method|id|planGuideReimbId|shopGoodsOrderJson|" + type + "Id")) put(a, e.getKey(), e.getValue().get(0));
		if (d(a, "customerOrderId") < 0) a.addProperty("customerOrderId", 0);
		put(a, "price", r.p("mTotalPay"));
		JsonObject g = find(objs(p, "groups"), "customerOrderId", s(a, "customerOrderId"));
		a.addProperty("customerOrderNumber", g == null ? "" : s(g, "customerOrderNumber"));
		a.addProperty("customerTripNumber", g == null ? "" : s(g, "customerTripNumber"));
		if (r.p("shopGoodsOrderJson") != null)
			for (JsonElement e : new JsonParser().parse(r.p("shopGoodsOrderJson")).getAsJsonArray()) {
				JsonObject in = e.getAsJsonObject(), goods = find(objs(a, "shopGoodsOrderList"), "id", s(in, "shopGoodsOrderId"));
				if (goods == null || d(in, "shopGoodsOrderId") == 0) {
					arr(a, "shopGoodsOrderList").add(goods = new JsonObject());
					goods.addProperty("id", newId());
					goods.add("createGuideId", u.get("id"));
					for (String k : "buyMoney mGuideCollect driverRebate accompanyRebate".split(" ")) goods.addProperty(k, 0);
					for (String k : new String[] {"driverRate", "accompanyRate"}) goods.add(k, a.get(k));
				}
				for (Map.Entry<String, JsonElement> x : in.entrySet()) if (!x.getKey().equals("shopGoodsOrderId")) put(goods, x.getKey(), x.getValue().getAsString());
				goods.addProperty("guideRebate", d(goods, "buyMoney") * d(a, "guideRate"));
				goods.addProperty("guideRealReimbTime", now());
			}
		a.addProperty("guideRealReimbTime", now());
		log(type + ":" + s(a, "id"), u, (name.equals("addReimb") ? "导游新增报账 " : "导游报账 ") + s(a, "name") + " " + s(a, "guideRealReimbMoney"));
		JsonObject o = ok(view(a));
		o.addProperty("message", "保存成功");
		return o;
	}

	/** Finds an arrange of the user's plans by id; cur is its plan. */
	JsonObject arrange(JsonObject u, String id) {
		for (JsonObject p : plans(u)) {
			cur = p;
			JsonObject a = find(objs(p, "arranges"), "id", String.valueOf(id));
			if (a != null) return a;
		}
		return null;
	}

	String delete(JsonObject u, String type, String id) {
		if (type.equals("shopGoods")) {
			for (JsonObject p : plans(u))
				for (JsonObject a : arranges(p, "shop")) {
					JsonObject g = find(objs(a, "shopGoodsOrderList"), "id", id);
					if (g != null) {
						a.getAsJsonArray("shopGoodsOrderList").remove(g);
						log("shopGoods:" + id, u, "导游删除商品 " + s(g, "goods"));
						return null;
					}
				}
			return "记录不存在";
		}
		JsonObject a = arrange(u, id);
		if (a == null || !s(a, "type").equals(type)) return "记录不存在";
		if (!reimbursable(cur)) return "当前状态不能删除";
		if (d(a, "createGuideId") == 0 && type.equals("hotel")) return "计调安排的酒店不能删除";
		cur.getAsJsonArray("arranges").remove(a);
		log(type + ":" + id, u, "导游删除 " + s(a, "name"));
		return null;
	}

	// ---------------------------------------------------------------- A's API

	Object api(Req r, String name) throws Exception {
		switch (name) {
			case "sendCode":
			case "sendVerifyCode":
				return sendCode(r.p("mobile"));
			case "register": {
				Object o = register(r.p("mobile", r.p("account")), r.p("passWord"), r.p("name"), r.p("code"));
				if (o instanceof String) return fail((String) o);
				JsonObject t = new JsonObject();
				t.add("token", ((JsonObject) o).get("token"));
				return reply(1, "注册成功", t);
			}
			case "resetPassword":
				return resetPassword(r.p("mobile"), r.p("passWord"), r.p("code"));
			case "appConfig":
				return ok(db.get("appConfig"));
			case "upload":
				for (List<String> v : r.p.values()) if (files.containsKey(v.get(0))) return ok(v.get(0));
				return fail("没有文件");
		}
		JsonObject u = user(r);
		if (u == null) return fail("登录已失效，请重新登录");
		JsonObject p = plan(u, r);
		List<JsonObject> pl = plans(u);
		switch (name) {
			case "userInfo":
				return ok(userView(u));
			case "profile": {
				JsonObject o = ok(null), v = new JsonObject(), x = find(objs(db, "users"), "id", r.seg.length > 3 ? r.seg[3] : "");
				if (x == null) return fail("用户不存在");
				for (String k : new String[] {"id", "name", "mobileNumber", "birthDate"}) if (x.has(k)) v.add(k, x.get(k));
				v.addProperty("gender", x.has("gender") ? x.get("gender").getAsInt() : -1);
				v.add("photo", x.get("avatar"));
				v.add("source", x.get("company"));
				o.add("item", v);
				return o;
			}
			case "completeInfo":
			case "updateAvatar":
			case "uploadAvatar":
				put(u, "name", r.p("name"));
				if (r.p("file") != null) u.addProperty("avatar", r.p("file").contains("://") || r.p("file").isEmpty() ? r.p("file") : baseUrl() + "/files/" + r.p("file"));
				return ok(userView(u));
			case "updateGuideInfo": {
				String v = r.p("value", ""), k = "name introduce guideCardNumber guideLevel publicLine company address tripPlanYear".split(" ")[Integer.parseInt(r.p("key", "1")) - 1];
				if (k.equals("address")) {
					String[] ids = v.split(",");
					u.add("province", find(objs(db.getAsJsonObject("addresses"), "provinceList"), "id", ids[0]));
					u.add("city", ids.length > 1 ? find(objs(db.getAsJsonObject("addresses"), "cityList"), "id", ids[1]) : null);
				} else put(u, k, v);
				return ok(userView(u));
			}
			case "checkMobileCode":
				String err = checkCode(r.p("mobile"), r.p("code"));
				return err == null ? reply(1, "验证成功", null) : fail(err);
			case "updateMobile":
				if ((err = checkCode(r.p("mobile"), r.p("code"))) != null) return fail(err);
				if (find(objs(db, "users"), "mobileNumber", r.p("mobile")) != null) return fail("该手机号已注册");
				u.addProperty("mobileNumber", r.p("mobile"));
				return reply(1, "手机号已修改", null);
			case "addresses":
				return ok(db.get("addresses"));
			case "travelLines":
				return ok(db.get("lines"));
			case "registerPush":
				put(u, "pushKey", r.p("pushKey"));
				return ok(null);
			case "unregisterPush":
				u.remove("pushKey");
				return ok(null);
			case "unreadCount":
				return ok(u.has("unread") ? u.get("unread") : new JsonObject());
			case "guideIncome":
				return ok(income(u));
			case "travelAgencyList":
				return ok(agencies(u));
			case "tripList":
			case "groupList": {
				List<JsonObject> l = new ArrayList<>();
				for (JsonObject x : pl) {
					JsonObject t = trip(x);
					long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(s(x, t.get("isFinished").getAsInt() < 0 ? "endPlanDate" : "startPlanDate"), DAY));
					int w = Arrays.asList("week", "month", "quarter", "year").indexOf(r.p("dateType", "")), lim = new int[] {7, 31, 92, 366}[Math.max(w, 0)];
					if (name.equals("tripList") || (r.p("isFinished", "").equals(s(t, "isFinished"))
							&& (r.p("travelAgencyId", "").isEmpty() || r.p("travelAgencyId").equals(s(x, "travelAgencyId")))
							&& (w < 0 ? !r.p("dateType", "").equals("ago") || Math.abs(days) > 366 : Math.abs(days) <= lim))) l.add(t);
				}
				return ok(page(l, Integer.parseInt(r.p("pageNo", "0")), 10).get("list"));
			}
			case "myTripOrAccountBook": {
				String year = r.p("dateYear", "");
				Map<String, JsonObject> groups = new TreeMap<>(Collections.<String>reverseOrder());
				List<JsonObject> data = new ArrayList<>();
				double all = 0, reimb = 0, has = 0;
				for (JsonObject x : pl) {
					if (!r.p("travelAgencyId", "").isEmpty() && !r.p("travelAgencyId").equals(s(x, "travelAgencyId")) || !s(x, "startPlanDate").startsWith(year)) continue;
					JsonObject m = money(x), t = trip(x);
					String key = s(x, "startPlanDate").substring(0, year.isEmpty() ? 4 : 7);
					all += m.get("income").getAsDouble();
					reimb += m.get("mTotalTravelAgencyPay").getAsDouble();
					has += m.get("mTotalTravelAgencyPayed").getAsDouble();
					if (!groups.containsKey(key)) groups.put(key, new JsonObject());
					JsonObject g = groups.get(key);
					g.addProperty("date", key);
					g.addProperty("incomeMoney", d(g, "incomeMoney") + m.get("income").getAsDouble());
					g.addProperty("reimbursementMoney", d(g, "reimbursementMoney") + m.get("mTotalTravelAgencyPay").getAsDouble());
					g.addProperty("allBalanceMoney", d(g, "allBalanceMoney") + m.get("mUnTotalTravelAgencyPayed").getAsDouble());
					t.add("travelAgencyName", planView(x).get("travelAgencyName"));
					t.add("manageFee", x.get("guideManageFee"));
					t.add("residualSettlement", m.get("mUnTotalTravelAgencyPayed"));
					t.addProperty("shopRebateMoney", stats(x).get("mTotalShopCommissionGuideIncome").getAsDouble());
					data.add(t);
				}
				JsonObject o = new JsonObject();
				o.add("incomeStatisticMapList", array(groups.values()));
				o.add("dataList", page(data, Integer.parseInt(r.p("page", "0")), 15).get("list"));
				o.addProperty("guideAllIncomeMoney", all);
				o.addProperty("allReimbursementMoney", reimb);
				o.addProperty("hasReimbursementMoney", has);
				o.addProperty("guideTripPlanCount", data.size());
				return ok(o);
			}
			case "contractUnit":
				return ok(agencies(u));
			case "priceInquiry": {
				List<JsonObject> l = new ArrayList<>();
				int w = Arrays.asList("day", "week", "month", "quarter", "year").indexOf(r.p("dateType", ""));
				for (JsonObject x : objs(db, "priceInquiries")) {
					long days = Math.abs(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(s(x, "arriveTime"), DAY)));
					if ((r.p("travelAgencyId", "").isEmpty() || r.p("travelAgencyId").equals(s(x, "travelAgencyId"))) && s(x, "type").equals(r.p("type"))
							&& (w < 0 ? !r.p("dateType", "").equals("ago") || days > 366 : days <= new int[] {0, 7, 31, 92, 366}[w])) l.add(x);
				}
				return ok(page(l, Integer.parseInt(r.p("pageNo", "0")), 10).get("list"));
			}
			case "publishPost": {
				JsonObject post = new JsonObject();
				post.addProperty("id", newId());
				for (String k : new String[] {"title", "content"}) post.addProperty(k, r.p(k, ""));
				post.addProperty("pics", String.join(",", r.all("pic")));
				post.addProperty("isTop", "true".equals(r.p("isTop")) || "1".equals(r.p("isTop")));
				post.add("publisherId", u.get("id"));
				post.addProperty("publishTime", System.currentTimeMillis());
				post.add("publisher", brief(u));
				arr(db, "posts").add(post);
				return reply(1, "发布成功", post);
			}
			case "postList": {
				final String account = r.p("accountId", "0"), area = u.has("city") ? s(u.getAsJsonObject("city"), "name") : "";
				final int type = Integer.parseInt(r.p("type", "1")), pg = Integer.parseInt(r.p("page", "0")), size = 10;
				List<JsonObject> l = new ArrayList<>();
				for (JsonObject x : objs(db, "posts"))
					if ((Long.parseLong(account) <= 0 || s(x, "publisherId").equals(account) || find(objs(x, "replys"), "replyerId", account) != null)
							&& (type != 1 || s(x.getAsJsonObject("publisher"), "area").equals(area))) l.add(x);
				l.sort(new Comparator<JsonObject>() {
					public int compare(JsonObject a, JsonObject b) {
						if (a.get("isTop").getAsBoolean() != b.get("isTop").getAsBoolean()) return a.get("isTop").getAsBoolean() ? -1 : 1;
						return Double.compare(last(b), last(a));
					}

					double last(JsonObject x) {
						return type == 3 ? Math.max(d(x, "lastReplyTime"), d(x, "publishTime")) : d(x, "publishTime");
					}
				});
				JsonObject o = new JsonObject();
				o.add("posts", page(l, pg, size).get("list"));
				o.addProperty("totalRecord", l.size());
				o.addProperty("totalPage", (l.size() + size - 1) / size);
				o.addProperty("page", pg);
				o.addProperty("size", size);
				return ok(o);
			}
			case "memberLocations": {
				if (p == null) return fail("团不存在");
				JsonObject o = new JsonObject();
				o.add("items", array(members(p)));
				return okRoot(o);
			}
			case "postDetail":
			case "replyList":
			case "addReply": {
				JsonObject post = find(objs(db, "posts"), "id", r.p("postId", ""));
				if (post == null) return fail("帖子不存在");
				if (name.equals("postDetail")) {
					if ("true".equals(r.p("updateViewCount"))) post.addProperty("viewCount", (int) d(post, "viewCount") + 1);
					return ok(post);
				}
				if (name.equals("addReply")) {
					JsonObject re = new JsonObject();
					re.addProperty("id", newId());
					re.add("postId", post.get("id"));
					re.addProperty("sequence", arr(post, "replys").size() + 1);
					re.add("replyTo", value(r.p("replyTo", "0")));
					re.add("replyToObj", find(objs(post, "replys"), "id", r.p("replyTo", "0")));
					re.add("replyerId", u.get("id"));
					re.add("replyer", brief(u));
					re.addProperty("replyTime", System.currentTimeMillis());
					re.addProperty("content", r.p("content", ""));
					re.addProperty("pics", String.join(",", r.all("pic")));
					arr(post, "replys").add(re);
					post.addProperty("replyCount", arr(post, "replys").size());
					post.add("lastReplyerId", u.get("id"));
					post.add("lastReplyName", u.get("name"));
					post.add("lastReplyTime", re.get("replyTime"));
				}
				JsonObject lr = new JsonObject();
				int pg = Integer.parseInt(r.p("page", "0")), size = 10, total = arr(post, "replys").size();
				lr.add("replys", page(objs(post, "replys"), pg, size).get("list"));
				lr.addProperty("totalRecord", total);
				lr.addProperty("totalPage", (total + size - 1) / size);
				lr.addProperty("page", pg);
				lr.addProperty("size", size);
				return ok(lr);
			}
		}
		if (name.equals("updateMemberMobile") || name.equals("memberDesc") || name.equals("memberCard")) {
			JsonObject m = tourist(pl, name.equals("memberDesc") ? r.seg[3] : r.p("userId", ""));
			if (m == null) return fail("游客不存在");
			if (name.equals("memberCard")) {
				put(m, "idCardType", r.p("cardType"));
				put(m, "idCardNumber", r.p("cardNumber"));
			} else put(m, name.equals("memberDesc") ? "remark" : "mobileNumber", r.p(name.equals("memberDesc") ? "content" : "mobile"));
			return reply(1, "已保存", null);
		}
		if (name.equals("confirmReceipt") || name.equals("groupComment")) {
			for (JsonObject x : pl) {
				JsonObject g = find(objs(x, "groups"), "customerOrderId", r.p("groupId", ""));
				if (g == null) continue;
				if (name.equals("confirmReceipt")) g.addProperty("isReceived", 1);
				else put(g, "remark", r.p("comment"));
				return reply(1, "已保存", null);
			}
			return fail("分组不存在");
		}
		if (name.equals("chatLog") || name.equals("groupChatLog"))
			return ok(chat.history(u, name.equals("groupChatLog"), Long.parseLong(r.seg[3]), Integer.parseInt(r.p("page", "0"))));
		if (name.equals("taskFeedback")) {
			JsonObject task = find(objs(db, "tasks"), "taskId", r.seg[3]);
			if (task == null) return fail("任务不存在");
			p = find(pl, "id", s(task, "tripId"));
			JsonArray a = new JsonArray();
			for (JsonObject m : members(p)) {
				if (!s(task, "receiver").isEmpty() && !Arrays.asList(s(task, "receiver").split(",")).contains(s(m, "id"))) continue;
				JsonObject f = arr(task, "feedback").size() > 0 ? find(objs(task, "feedback"), "id", s(m, "id")) : null, v = new JsonObject();
				for (String k : new String[] {"id", "name", "photo", "groupId", "activated"}) v.add(k, m.get(k));
				v.addProperty("readed", f != null);
				v.addProperty("option", f == null ? "" : s(f, "option"));
				a.add(v);
			}
			return ok(a);
		}
		if (name.equals("schedule")) p = find(pl, "planId", r.seg[3]);
		if (p == null && !name.equals("bill")) return fail("团不存在");
		switch (name) {
			case "tripInfo": {
				JsonObject o = new JsonObject(), guide = new JsonObject();
				o.add("trip", trip(p));
				o.add("touristList", array(members(p)));
				JsonArray groups = new JsonArray();
				for (JsonObject g : objs(p, "groups")) {
					JsonObject v = g.deepCopy();
					v.remove("memberList");
					v.add("groupId", g.get("customerOrderId"));
					v.add("tripPlanId", p.get("id"));
					v.add("lineProductId", p.get("planId"));
					groups.add(v);
				}
				o.add("groupList", groups);
				guide.add("tripPlanId", p.get("id"));
				guide.add("accountId", u.get("id"));
				guide.add("photo", u.get("avatar"));
				guide.add("guideName", u.get("name"));
				guide.add("guideMobile", u.get("mobileNumber"));
				o.add("guide", guide);
				return ok(o);
			}
			case "accountDetail": {
				JsonObject o = new JsonObject();
				o.add("travelAgencyName", planView(p).get("travelAgencyName"));
				o.addProperty("time", s(p, "startPlanDate") + "~" + s(p, "endPlanDate"));
				o.add("lineProductName", p.get("productName"));
				o.add("settlementMoney", money(p).get("mTotalTravelAgencyPay"));
				JsonArray a = new JsonArray();
				Set<String> keys = new HashSet<>(Collections.singleton("plan:" + s(p, "id")));
				for (JsonObject x : objs(p, "arranges")) keys.add(s(x, "type") + ":" + s(x, "id"));
				for (JsonObject log : objs(db, "logs"))
					if (keys.contains(s(log, "key"))) {
						JsonObject l = new JsonObject();
						l.add("id", log.get("id"));
						l.add("tripPlanId", p.get("id"));
						l.add("logContent", log.get("content"));
						l.add("createTime", log.get("createTime"));
						l.add("changeDataJson", new JsonArray());
						a.add(l);
					}
				o.add("logList", a);
				return ok(o);
			}
			case "guideCommission": {
				JsonObject o = new JsonObject();
				o.add("guideFee", p.get("guideServiceFee"));
				o.add("manageFee", p.get("guideManageFee"));
				for (String[] t : new String[][] {{"shop", "shopRebateList", "shopName", "buyMoney", "mTotalGuideRebate"},
						{"selfCompany", "selfPayRebateList", "itemName", "guideRealReimbReceiveMoney", "guideRebate"}}) {
					JsonArray a = new JsonArray();
					for (JsonObject x : arranges(p, t[0])) {
						JsonObject v = new JsonObject();
						v.addProperty("whichDay", whichDay(p, x));
						v.add(t[2], x.get("name"));
						double buy = 0;
						for (JsonObject g : objs(x, "shopGoodsOrderList")) buy += d(g, "buyMoney");
						v.addProperty("sumConsumeMoney", t[0].equals("shop") ? buy : d(x, t[3]));
						v.addProperty("sumGuideRebateMoney", d(x, t[4]));
						a.add(v);
					}
					o.add(t[1], a);
				}
				return ok(o);
			}
			case "arrange": {
				JsonObject o = new JsonObject(), map = db.getAsJsonObject("aArrange");
				for (Map.Entry<String, JsonElement> e : map.entrySet()) {
					String[] spec = e.getValue().getAsString().split(":");
					JsonArray a = arr(o, spec[0]);
					for (JsonObject x : arranges(p, e.getKey())) {
						JsonObject v = new JsonObject();
						for (String kv : (spec[1] + (e.getKey().equals("otherIncome") ? "" : "," + map.get("common").getAsString().split(":")[1])).split(",")) {
							String[] f = kv.split("=");
							if (x.has(f[1])) v.add(f[0], x.get(f[1]));
						}
						v.addProperty("whichDay", whichDay(p, x));
						v.addProperty("billStatus", s(x, "guideRealReimbTime").isEmpty() ? 0 : 1);
						v.addProperty("payType", s(x, "cashType").equals("guide") ? 2 : 1);
						if (e.getKey().equals("restaurant") && d(x, "resourceId") == 0) {
							JsonArray rs = arr(v, "restaurantMapList");
							for (JsonObject res : objs(db.getAsJsonObject("resources"), "restaurant")) {
								JsonObject c = new JsonObject();
								c.add("restaurantId", res.get("id"));
								c.add("restaurantName", res.get("name"));
								c.add("restanrantMobile", res.get("mobile"));
								rs.add(c);
							}
						}
						a.add(v);
					}
				}
				o.remove("common");
				JsonObject st = stats(p);
				o.add("startTime", p.get("startPlanDate"));
				o.add("endTime", p.get("endPlanDate"));
				o.addProperty("days", LocalDate.parse(s(p, "startPlanDate"), DAY).until(LocalDate.parse(s(p, "endPlanDate"), DAY)).getDays() + 1);
				o.add("guideAllPreMoney", st.get("mTotalBorrowReceive"));
				o.addProperty("guideAllNowMoney", st.get("R").getAsDouble() - st.get("P").getAsDouble());
				o.add("incomeSum", st.get("R"));
				o.add("currentSpotReceipt", st.get("mTotalCollectReceive"));
				return ok(o);
			}
			case "saveOtherIncome":
			case "bill": {
				JsonObject a;
				if (name.equals("bill")) {
					a = arrange(u, r.p("arrangeId"));
				} else {
					String type = "1".equals(r.p("type")) ? "otherIncome" : "otherPay";
					a = r.p("inComeId", "").isEmpty() ? null : arrange(u, r.p("inComeId"));
					if (a == null) {
						a = new JsonObject();
						a.addProperty("id", newId());
						a.addProperty("type", type);
						a.add("createGuideId", u.get("id"));
						arr(p, "arranges").add(a);
					}
					a.addProperty("orderDate", LocalDate.parse(s(p, "startPlanDate"), DAY).plusDays(Integer.parseInt(r.p("day", "1")) - 1).format(DAY));
					for (String k : new String[] {"title", "price", "count"}) put(a, k, r.p(k));
					put(a, "guideRealReimbMoney", String.valueOf(Double.parseDouble(r.p("price", "0")) * Double.parseDouble(r.p("count", "0"))));
				}
				if (a == null) return fail("安排不存在");
				String[] in = {"count", "realCount", "guidePay", "guideRealReimbMoney", "billRemark", "guideRealReimbRemark", "amount", "consumeMoney",
						"actualCashIn", "guideRealReimbReceiveMoney", "restaurantId", "resourceId"};
				for (int i = 0; i < in.length; i += 2) put(a, in[i + 1], r.p(in[i]));
				JsonObject res = find(objs(db.getAsJsonObject("resources"), "restaurant"), "id", r.p("restaurantId", ""));
				if (res != null) a.add("name", res.get("name"));
				a.addProperty("guideRealReimbImage", String.join(",", r.all("receipt")));
				a.addProperty("guideRealReimbTime", now());
				log(s(a, "type") + ":" + s(a, "id"), u, "导游记账 " + s(a, "name") + s(a, "title"));
				return reply(1, "保存成功", null);
			}
			case "publishTask":
			case "sendRate": {
				JsonObject t = new JsonObject();
				t.addProperty("taskId", newId());
				t.add("tripId", p.get("id"));
				t.add("userId", u.get("id"));
				t.addProperty("createTime", System.currentTimeMillis());
				t.addProperty("taskType", name.equals("sendRate") ? "Rate" : "Alarm");
				for (String k : new String[] {"desc", "when", "attachmentType", "attachmentContent", "attachmentCover"}) put(t, k, r.p(k));
				t.addProperty("receiver", String.join(",", r.all("receiver")));
				arr(db, "tasks").add(t);
				return reply(1, "已发送", null);
			}
			case "addMember": {
				JsonObject m = new JsonObject();
				m.addProperty("id", newId());
				m.addProperty("name", r.p("name", ""));
				m.addProperty("mobileNumber", r.p("mobile", ""));
				m.addProperty("idCardType", 0);
				m.addProperty("activated", false);
				arr(p, "tourists").add(m);
				JsonObject o = reply(1, "已添加", null);
				o.add("item", m.get("id"));
				return o;
			}
			case "taskList": {
				List<JsonObject> l = new ArrayList<>();
				for (JsonObject t : objs(db, "tasks"))
					if (s(t, "tripId").equals(s(p, "id"))) {
						JsonObject v = t.deepCopy();
						v.remove("feedback");
						for (JsonObject o : objs(v, "options")) {
							int n = 0;
							for (JsonObject f : objs(t, "feedback")) if (s(f, "option").equals(s(o, "option"))) n++;
							o.addProperty("count", n);
						}
						l.add(v);
					}
				return ok(array(l));
			}
			case "tripRate": {
				JsonArray a = new JsonArray();
				for (JsonObject m : members(p)) {
					JsonObject v = m.deepCopy();
					v.add("rate", find(objs(p, "rates"), "memberId", s(m, "id")));
					a.add(v);
				}
				return ok(a);
			}
			case "schedule":
				return "<html><body><h3>" + s(p, "productName") + "</h3>" + table(p) + "</body></html>";
		}
		return null;
	}

	/** A's Trip/TripsData view of a plan. */
	JsonObject trip(JsonObject p) {
		JsonObject t = new JsonObject();
		String[] kv = {"tripPlanId=id", "lineProductId=planId", "lineProductName=productName", "tripNumber=planNumber", "adultCount=adultCount",
				"childCount=childCount", "startTime=startPlanDate", "endTime=endPlanDate", "guideName=guideName", "guideMobile=guideMobileNumber",
				"driverName=driverName", "driverMobile=driverMobileNumber", "busLincenseNumber=licenceNumber", "chatroomId=chatroomId"};
		for (String x : kv) t.add(x.split("=")[0], p.get(x.split("=")[1]));
		String today = today();
		t.addProperty("isFinished", s(p, "endPlanDate").compareTo(today) < 0 ? -1 : s(p, "startPlanDate").compareTo(today) > 0 ? 1 : 0);
		t.addProperty("billStatus", reimbursable(p) ? -1 : s(p, "reimbStatus").equals("submit") ? 1 : 0);
		t.add("guideIncome", money(p).get("income"));
		return t;
	}

	/** A plan's tourists: those of its groups, then those the guide added (group 0). */
	List<JsonObject> members(JsonObject p) {
		List<JsonObject> l = new ArrayList<>();
		if (p != null) for (JsonObject g : objs(p, "groups"))
			for (JsonObject m : objs(g, "memberList")) {
				JsonObject v = m.deepCopy();
				v.add("groupId", g.get("customerOrderId"));
				v.add("tripPlanId", p.get("id"));
				v.add("isContactUser", m.get("isContact"));
				l.add(v);
			}
		if (p != null && p.has("tourists")) for (JsonObject m : objs(p, "tourists")) {
			JsonObject v = m.deepCopy();
			v.add("tripPlanId", p.get("id"));
			l.add(v);
		}
		return l;
	}

	/** The stored record of a tourist of the user's plans. */
	JsonObject tourist(List<JsonObject> pl, String id) {
		for (JsonObject x : pl) {
			List<JsonObject> all = x.has("tourists") ? objs(x, "tourists") : new ArrayList<JsonObject>();
			for (JsonObject g : objs(x, "groups")) all.addAll(objs(g, "memberList"));
			JsonObject m = find(all, "id", id);
			if (m != null) return m;
		}
		return null;
	}

	static int whichDay(JsonObject p, JsonObject a) {
		return s(a, "orderDate").isEmpty() ? 1 : (int) ChronoUnit.DAYS.between(LocalDate.parse(s(p, "startPlanDate"), DAY), LocalDate.parse(s(a, "orderDate"), DAY)) + 1;
	}

	String table(JsonObject p) {
		StringBuilder b = new StringBuilder("<table border=1><tr><td>团号</td><td>" + s(p, "planNumber") + "</td></tr><tr><td>日期</td><td>"
				+ s(p, "startPlanDate") + " ~ " + s(p, "endPlanDate") + "</td></tr>");
		for (JsonObject d : objs(p, "days")) b.append("<tr><td>").append(s(d, "itineraryDate")).append("</td><td>").append(s(d, "title")).append("</td></tr>");
		return b.append("<tr><td>人数</td><td>").append(s(p, "adultCount")).append("+").append(s(p, "childCount")).append("</td></tr></table>").toString();
	}
}
