/*
 * Stand-in for the app's backend (the remote "/stc/" web application the app calls through
 * HttpContast.HOST): a small HTTP server on 127.0.0.1 serving the app's JSON interfaces, the shop,
 * centre and share web pages, images and uploads, from in-memory state built at start.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class StcBackend {

	/** 服务端最新版本号：app 的版本号小于它时 check_version 答复有新版本 */
	public static int versionCode = 1;
	/** 新版本是否强制更新 */
	public static boolean forced = false;

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final int PAGE = 10;
	private static final String TOKEN_MSG = "您的账号已在其他设备登录";

	private static final String[][] CITIES = {
			{ "北京", "B", "116.40", "39.90", "东城区,西城区,朝阳区,海淀区" },
			{ "保定", "B", "115.46", "38.87", "竞秀区,莲池区,满城区" },
			{ "成都", "C", "104.07", "30.57", "锦江区,青羊区,金牛区,武侯区" },
			{ "重庆", "C", "106.55", "29.56", "渝中区,江北区,南岸区" },
			{ "长沙", "C", "112.94", "28.23", "芙蓉区,天心区,岳麓区" },
			{ "广州", "G", "113.26", "23.13", "越秀区,天河区,海珠区,白云区" },
			{ "杭州", "H", "120.16", "30.27", "上城区,拱墅区,西湖区,滨江区" },
			{ "合肥", "H", "117.23", "31.82", "瑶海区,庐阳区,蜀山区,包河区" },
			{ "上海", "S", "121.47", "31.23", "黄浦区,徐汇区,静安区,浦东新区" },
			{ "深圳", "S", "114.06", "22.54", "福田区,罗湖区,南山区" },
			{ "苏州", "S", "120.58", "31.30", "姑苏区,吴中区,相城区" },
			{ "武汉", "W", "114.31", "30.59", "江岸区,武昌区,洪山区" } };
	/** 分类 1..7 的名称（与 app 的 MyContast.getClassName 一致） */
	private static final String[] CLASSES = { "保养维修", "紧急救援", "精品装潢", "洗车", "轮胎轮毂", "钣金喷漆", "二手车评估" };
	private static final String[] SUFFIX = { "汽修厂", "道路救援", "汽车装饰", "洗车行", "轮胎店", "钣喷中心", "二手车评估" };
	private static final String[][] SERVES = { { "机油保养", "刹车片更换" }, { "拖车救援", "搭电救援" }, { "座椅包覆", "贴膜" },
			{ "精致洗车", "内饰清洁" }, { "轮胎更换", "四轮定位" }, { "钣金修复", "全车喷漆" }, { "车况检测", "价格评估" } };
	private static final String[] WORDS = { "顺达", "安捷", "车之家", "精诚", "快修", "鸿运", "金盾", "驰骋", "诚信", "速通" };
	private static final String[][] BRANDS = { { "奥迪", "A", "A4L,A6L,Q5" }, { "宝马", "B", "3系,5系,X3" },
			{ "奔驰", "B", "C级,E级,GLC" }, { "本田", "B", "雅阁,思域,CR-V" }, { "大众", "D", "帕萨特,迈腾,途观" },
			{ "丰田", "F", "凯美瑞,卡罗拉,RAV4" }, { "福特", "F", "福克斯,蒙迪欧,翼虎" }, { "现代", "X", "索纳塔,伊兰特,途胜" } };
	private static final String[] STYLES = { "舒适型", "豪华型", "运动型" };
	private static final String[] DISPLACEMENTS = { "1.5L", "1.8T", "2.0T" };
	private static final String[] MESS_TITLES = { "欢迎加入", "签到有礼", "保养提醒", "优惠活动" };

	static class Area {
		String id, name, letter;
		double lng, lat;
		Area city;
		List<Area> subs = new ArrayList<>();
	}

	static class Shop {
		long id, hits;
		String name, recommen, priceDesc, phone, address;
		int star, cls;
		double lng, lat;
		Area district;
	}

	static class Member {
		String phone, registerId, token, nickname = "", head = "", sex = "2", birth = "", carModelId = "", buyCarDate = "";
		long point;
		LocalDate signDate;
		List<Msg> msgs = new ArrayList<>();
		List<String[]> reviews = new ArrayList<>(), consults = new ArrayList<>(), records = new ArrayList<>();
	}

	static class Msg {
		long id;
		String title, content, date;
		boolean read;
	}

	static class Req {
		String path, base, sid, setCookie, method;
		Map<String, String> p = new HashMap<>();
		String[] file; // 上传文件：名称、类型
		byte[] fileData;
	}

	record Bin(String type, byte[] data) {
	}

	private static HttpServer server;
	private static int port;
	private static final Random RANDOM = new Random();
	private static long seq;
	private static List<Area> cities;
	private static Map<String, Area> areas;
	private static List<Shop> shops;
	private static Map<String, String[]> models; // 车型id -> {品牌名, 车型名}
	private static Map<String, String> codes, sessions;
	private static Map<String, Member> members, tokens;
	private static Map<String, List<long[]>> logs; // registerId -> {记录id, 门店id}，最近的在前
	private static Map<String, Bin> files;

	static {
		reset();
	}

	public static synchronized void start(int port) {
		if (server != null) {
			return;
		}
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			s.createContext("/", StcBackend::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stc-backend");
				t.setDaemon(true);
				return t;
			}));
			StcBackend.port = port;
			s.start();
			server = s;
		} catch (BindException e) {
			// 端口已被运行中的实例占用
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** 短信网关：最近一次发给该手机号的验证码 */
	public static synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** 丢弃全部会员、会话、浏览记录和上传，重建种子数据 */
	public static synchronized void reset() {
		seq = 0;
		codes = new HashMap<>();
		sessions = new HashMap<>();
		members = new HashMap<>();
		tokens = new HashMap<>();
		logs = new HashMap<>();
		files = new HashMap<>();
		cities = new ArrayList<>();
		areas = new LinkedHashMap<>();
		for (int i = 0; i < CITIES.length; i++) {
			Area c = area(String.valueOf(i + 1), CITIES[i][0], Double.parseDouble(CITIES[i][2]), Double.parseDouble(CITIES[i][3]), null);
			c.letter = CITIES[i][1];
			cities.add(c);
			String[] ds = CITIES[i][4].split(",");
			for (int k = 0; k < ds.length; k++) {
				c.subs.add(area(String.valueOf((i + 1) * 100 + k + 1), ds[k], c.lng + (k - 1) * 0.03, c.lat + (k % 2) * 0.03, c));
			}
		}
		shops = new ArrayList<>();
		for (int i = 1; i <= 40; i++) {
			// 1..20 在北京（可翻两页），21..40 分布在其余城市
			Area c = cities.get(i <= 20 ? 0 : 1 + (i - 21) % (cities.size() - 1));
			Shop s = new Shop();
			s.id = i;
			s.district = c.subs.get((i <= 20 ? i - 1 : (i - 21) / (cities.size() - 1)) % c.subs.size());
			s.cls = (i - 1) % 7 + 1;
			s.name = c.name + WORDS[(i - 1) % WORDS.length] + SUFFIX[s.cls - 1];
			s.recommen = SERVES[s.cls - 1][0] + "、" + SERVES[s.cls - 1][1];
			s.priceDesc = "¥" + (50 + i * 37 % 400) + "起";
			s.star = 1 + i * 3 % 5;
			s.phone = String.format("400-%03d-%04d", 100 + i, 1000 + i * 37);
			s.address = c.name + s.district.name + "建设路" + (i * 7 % 90 + 1) + "号";
			s.lng = s.district.lng + (i % 5 - 2) * 0.01;
			s.lat = s.district.lat + (i % 3 - 1) * 0.01;
			shops.add(s);
		}
		models = new LinkedHashMap<>();
		for (int b = 0; b < BRANDS.length; b++) {
			String[] ms = BRANDS[b][2].split(",");
			for (int k = 0; k < ms.length; k++) {
				models.put(String.valueOf((b + 1) * 100 + k + 1), new String[] { BRANDS[b][0], ms[k] });
			}
		}
	}

	private static Area area(String id, String name, double lng, double lat, Area city) {
		Area a = new Area();
		a.id = id;
		a.name = name;
		a.lng = lng;
		a.lat = lat;
		a.city = city;
		areas.put(id, a);
		return a;
	}

	public static void main(String[] args) throws InterruptedException {
		int p = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		start(p);
		System.out.println("StcBackend on http://127.0.0.1:" + p + "/stc/");
		Thread.currentThread().join();
	}

	/* ------------------------------------ HTTP ------------------------------------ */

	private static void handle(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		Req r = new Req();
		r.method = ex.getRequestMethod();
		String host = ex.getRequestHeaders().getFirst("Host");
		r.base = "http://" + (host == null ? "127.0.0.1:" + port : host) + "/stc";
		r.path = ex.getRequestURI().getPath().replaceAll("/+", "/");
		if (r.path.equals("/stc") || r.path.startsWith("/stc/")) {
			r.path = r.path.substring(4);
		}
		parse(ex.getRequestURI().getRawQuery(), r.p);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body, StandardCharsets.UTF_8), r.p);
		} else if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
		}
		String cookies = ex.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			for (String c : cookies.split(";\\s*")) {
				if (c.startsWith("JSESSIONID=")) {
					r.sid = c.substring(11);
				}
			}
		}
		Object out;
		int code = 200;
		try {
			synchronized (StcBackend.class) {
				out = route(r);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			out = fail(0, "服务器错误");
			code = 500;
		}
		byte[] data;
		String ctype;
		if (out instanceof Bin b) {
			data = b.data();
			ctype = b.type();
		} else if (out instanceof String html) {
			data = html.getBytes(StandardCharsets.UTF_8);
			ctype = "text/html;charset=UTF-8";
		} else if (out == null) {
			data = "Not Found".getBytes(StandardCharsets.UTF_8);
			ctype = "text/plain";
			code = 404;
		} else {
			data = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
			ctype = "application/json;charset=UTF-8";
		}
		if (r.setCookie != null) {
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.setCookie + "; Path=/");
		}
		ex.getResponseHeaders().set("Content-Type", ctype);
		ex.sendResponseHeaders(code, data.length);
		ex.getResponseBody().write(data);
		ex.close();
	}

	private static void parse(String query, Map<String, String> p) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String kv : query.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** multipart/form-data：取第一个带文件名的部分，其余部分作为普通参数 */
	private static void multipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length + 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(head, "name"), filename = attr(head, "filename");
			if (filename == null) {
				r.p.put(name, new String(data, StandardCharsets.UTF_8));
			} else if (r.file == null) {
				String ct = "image/jpeg";
				for (String line : head.split("\r\n")) {
					if (line.toLowerCase().startsWith("content-type:")) {
						ct = line.substring(13).trim();
					}
				}
				r.file = new String[] { filename, ct };
				r.fileData = data;
			}
			at = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		return i < 0 ? null : head.substring(i + key.length() + 3, head.indexOf('"', i + key.length() + 3));
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static Object route(Req r) {
		switch (r.path) {
		case "/app/common/send_code.do": return sendCode(r);
		case "/app/register/submit.do": return register(r);
		case "/app/login/submit.do": return login(r);
		case "/app/member/check.do": return check(r);
		case "/app/logout.do": return logout(r);
		case "/app/member/sign.do": return sign(r);
		case "/app/member/profile/edit.do": return profile(r, false);
		case "/app/member/profile/update.do": return profile(r, true);
		case "/app/common/check_version.do": return version(r);
		case "/app/common/area.do": return cityList();
		case "/app/common/search_area.do": return searchArea(r);
		case "/app/common/check_area.do": return checkArea(r);
		case "/app/ad/list.do": return ads(r);
		case "/app/car_store/find_hot.do": return hot(r);
		case "/app/car_store/find_screening.do": return screening(r);
		case "/app/car_store/find_list.do": return shopList(r);
		case "/app/car_store/search.do": return search(r);
		case "/app/car_store/hits.do": return hits(r);
		case "/app/car_store/get_browse_log.do": return browseLog(r);
		case "/app/car_store/delete_browse_log.do": return deleteBrowseLog(r);
		case "/app/car_store/clear_browse_log.do": return clearBrowseLog(r);
		case "/app/member/message/list.do": return messages(r);
		case "/app/member/message/view.do": return viewMessage(r);
		case "/app/member/message/delete.do": return deleteMessages(r);
		case "/app/member/message/clear.do": return clearMessages(r);
		case "/app/common/page_url.do": return pageUrls(r);
		case "/app/member/save_review.do": return review(r, false);
		case "/app/member/save_carserve_review.do": return review(r, true);
		case "/app/member/consultation/delete.do": return deleteConsult(r);
		case "/app/common/upload_image.do": return upload(r);
		case "/app/common/car_brand.do": return brands();
		case "/app/common/car_model.do": return brandModels(r);
		case "/app/common/car_model_by_id.do": return modelById(r);
		case "/app/common/evaluate.do": return evaluate(r);
		case "/share/share.html": return page("车主服务", "<p>汽车保养提醒、维修救援、正规配件！一站式用车服务平台。</p><p>已入驻门店 " + shops.size() + " 家，覆盖 " + cities.size() + " 个城市。</p>");
		default:
			if (r.path.startsWith("/page/")) {
				return pages(r, r.path.substring(6));
			}
			if (r.path.startsWith("/img/")) {
				return image(r.path.substring(5));
			}
			return r.path.startsWith("/upload/") ? files.get(r.path.substring(8)) : null;
		}
	}

	/* ------------------------------------ 工具 ------------------------------------ */

	/** 按顺序的键值对组成 JSON 对象 */
	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> ok(String msg, Object... kv) {
		Map<String, Object> m = map("states", 1, "msg", msg);
		m.putAll(map(kv));
		return m;
	}

	private static Map<String, Object> fail(int states, String msg) {
		return map("states", states, "msg", msg);
	}

	private static Map<String, Object> opt(String value, String text) {
		return map("value", value, "text", text);
	}

	/** 参数值；没有或为 "null"（app 把 null 拼进查询串）时为空串 */
	private static String s(Req r, String key) {
		String v = r.p.get(key);
		return v == null || v.equals("null") ? "" : v.trim();
	}

	private static int num(String v, int dflt) {
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static <T> List<T> page(List<T> all, String pageNumber) {
		int from = (Math.max(1, num(pageNumber, 1)) - 1) * PAGE;
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	private static Member auth(Req r, String key) {
		return tokens.get(s(r, key));
	}

	private static Map<String, Object> denied(Req r, String key) {
		return s(r, key).isEmpty() ? fail(0, "请先登录") : fail(-1011, TOKEN_MSG);
	}

	/** 坐标在国内范围内才算定位成功（app 未定位时传 -1） */
	private static double[] located(Req r) {
		try {
			double lng = Double.parseDouble(s(r, "lngBaidu")), lat = Double.parseDouble(s(r, "latBaidu"));
			return lng >= 73 && lng <= 136 && lat >= 3 && lat <= 54 ? new double[] { lng, lat } : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 两点间距离，千米 */
	private static double km(double[] at, double lng, double lat) {
		double dLat = Math.toRadians(lat - at[1]), dLng = Math.toRadians(lng - at[0]);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(at[1])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/* ------------------------------------ 会员 ------------------------------------ */

	private static Map<String, Object> sendCode(Req r) {
		String phone = s(r, "phone");
		if (!phone.matches("1\\d{10}")) {
			return fail(0, "手机号格式不正确");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return ok("验证码已发送");
	}

	private static Map<String, Object> register(Req r) {
		String phone = s(r, "username");
		String code = codes.get(phone);
		if (code == null || !code.equals(s(r, "verifCode"))) {
			return fail(0, "验证码错误");
		}
		codes.remove(phone);
		Member m = members.get(phone);
		boolean isNew = m == null;
		if (isNew) {
			m = new Member();
			m.phone = phone;
			members.put(phone, m);
			for (int k = 1; k <= 12; k++) {
				Msg g = new Msg();
				g.id = ++seq;
				g.title = MESS_TITLES[(k - 1) % MESS_TITLES.length] + " " + k;
				g.content = "尊敬的会员，这是第" + k + "条系统消息：" + g.title + "，感谢您的使用。";
				g.date = LocalDateTime.now().minusDays(k - 1).format(TIME);
				m.msgs.add(g);
			}
			m.consults.add(new String[] { String.valueOf(++seq), "希望能增加更多城市的门店。", now() });
		}
		m.registerId = s(r, "registerId");
		return ok(isNew ? "注册成功" : "登录成功", "appMember", signIn(r, m));
	}

	private static Map<String, Object> login(Req r) {
		Member m = members.get(s(r, "username"));
		if (m == null) {
			return fail(0, "该手机号未注册");
		}
		if (!m.registerId.equals(s(r, "registerId"))) {
			return fail(0, "新设备登录，请验证手机号");
		}
		return ok("登录成功", "appMember", signIn(r, m));
	}

	/** 发新令牌（旧令牌作废），并把会话绑定到它 */
	private static Map<String, Object> signIn(Req r, Member m) {
		if (m.token != null) {
			tokens.remove(m.token);
		}
		m.token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(m.token, m);
		bind(r, m.token);
		return member(m);
	}

	private static void bind(Req r, String token) {
		if (r.sid == null || !sessions.containsKey(r.sid)) {
			r.sid = r.setCookie = UUID.randomUUID().toString().replace("-", "");
		}
		sessions.put(r.sid, token);
	}

	private static Map<String, Object> member(Member m) {
		return map("username", m.phone, "accessToken", m.token, "nickname", m.nickname, "phone", m.phone, "point", m.point,
				"headPortrait", m.head, "reviewNum", m.reviews.size(), "favoriteCarStoreNum", 0,
				"newMessageNum", m.msgs.stream().filter(g -> !g.read).count(), "consultationNum", m.consults.size(),
				"isSign", LocalDate.now().equals(m.signDate));
	}

	private static Map<String, Object> check(Req r) {
		Member m = auth(r, "access_token");
		if (m == null) {
			return denied(r, "access_token");
		}
		bind(r, m.token);
		return ok("登录有效", "appMember", member(m));
	}

	private static Map<String, Object> logout(Req r) {
		Member m = s(r, "access_token").isEmpty() ? tokens.get(sessions.getOrDefault(r.sid, "")) : auth(r, "access_token");
		if (m == null) {
			return fail(0, "您还没有登录");
		}
		tokens.remove(m.token);
		m.token = null;
		sessions.values().removeIf(t -> !tokens.containsKey(t));
		return ok("退出成功");
	}

	private static Map<String, Object> sign(Req r) {
		Member m = auth(r, "access_token");
		if (m == null) {
			return denied(r, "access_token");
		}
		if (LocalDate.now().equals(m.signDate)) {
			return fail(0, "今天已签到");
		}
		m.signDate = LocalDate.now();
		m.point += 10;
		return ok("签到成功，积分+10", "memberPoint", m.point);
	}

	private static Map<String, Object> profile(Req r, boolean update) {
		Member m = auth(r, "access_token");
		if (m == null) {
			return denied(r, "access_token");
		}
		if (update) {
			String model = s(r, "carModelId");
			if (!model.isEmpty() && !models.containsKey(model)) {
				return fail(0, "车型不存在");
			}
			if (!model.isEmpty()) {
				m.carModelId = model;
			}
			m.head = s(r, "headPortrait");
			m.nickname = s(r, "nickname");
			m.sex = s(r, "sex").matches("[012]") ? s(r, "sex") : "2";
			m.birth = s(r, "birth");
			m.buyCarDate = s(r, "buyCarDate");
		}
		return ok(update ? "修改成功" : "", "appMemberProfile", map("headPortrait", m.head, "nickname", m.nickname, "sex", m.sex,
				"birth", m.birth, "carModelId", m.carModelId, "carModelName", m.carModelId.isEmpty() ? "" : String.join(" ", models.get(m.carModelId)),
				"buyCarDate", m.buyCarDate));
	}

	private static Map<String, Object> version(Req r) {
		if (num(s(r, "updateId"), Integer.MAX_VALUE) >= versionCode) {
			return fail(0, "已是最新版本");
		}
		return ok("发现新版本", "appVersion", map("downloadUrl", r.base + "/download/stc_" + versionCode + ".apk", "updateInstall", forced,
				"updateLog", "版本 " + versionCode + "：修复已知问题，优化使用体验"));
	}

	/* ------------------------------------ 城市 ------------------------------------ */

	private static Map<String, Object> cityList() {
		Map<String, List<Object>> byLetter = new LinkedHashMap<>();
		cities.stream().sorted(Comparator.comparing(c -> c.letter))
				.forEach(c -> byLetter.computeIfAbsent(c.letter, k -> new ArrayList<>()).add(opt(c.id, c.name)));
		return ok("", "appAreas", groups(byLetter));
	}

	/** 按首字母分组（AreaBean / CarStyleBean） */
	private static List<Object> groups(Map<String, List<Object>> byLetter) {
		List<Object> groups = new ArrayList<>();
		byLetter.forEach((letter, list) -> groups.add(map("firstLetter", letter, "options", list)));
		return groups;
	}

	private static Map<String, Object> searchArea(Req r) {
		String key = s(r, "keyword");
		List<Object> found = cities.stream().filter(c -> !key.isEmpty() && (c.name.contains(key) || c.letter.equalsIgnoreCase(key)))
				.map(c -> opt(c.id, c.name)).collect(Collectors.toList());
		return found.isEmpty() ? fail(0, "没有找到相关城市") : ok("", "options", found);
	}

	private static Map<String, Object> checkArea(Req r) {
		double[] at = located(r);
		if (at == null) {
			return fail(0, "定位失败，请手动选择城市");
		}
		Area c = cities.stream().min(Comparator.comparingDouble(a -> km(at, a.lng, a.lat))).get();
		if (c.id.equals(s(r, "areaId"))) {
			return fail(0, "当前城市即定位城市");
		}
		return ok("定位到您在" + c.name + "，是否切换到" + c.name, "option", opt(c.id, c.name));
	}

	/* ------------------------------------ 门店 ------------------------------------ */

	private static Map<String, Object> shop(Req r, Shop s, double[] at) {
		double d = at == null ? -1 : km(at, s.lng, s.lat);
		return map("id", s.id, "name", s.name, "image", r.base + "/img/shop" + s.id + ".png", "recommen", s.recommen, "priceDesc", s.priceDesc,
				"starLevel", s.star, "phone", s.phone, "address", s.address,
				"distance", d < 0 ? "" : d < 1 ? (int) (d * 1000) + "m" : String.format("%.1fkm", d),
				"detailPath", r.base + "/page/shop/" + s.id + ".html", "addressPath", r.base + "/page/map/" + s.id + ".html");
	}

	private static List<Object> shops(Req r, List<Shop> list) {
		double[] at = located(r);
		return list.stream().map(s -> shop(r, s, at)).collect(Collectors.toList());
	}

	private static Shop shopById(String id) {
		long n = num(id, -1);
		return n >= 1 && n <= shops.size() ? shops.get((int) n - 1) : null;
	}

	/** 门店是否在区域（城市或区县）内 */
	private static Predicate<Shop> in(String areaId) {
		return s -> s.district.id.equals(areaId) || s.district.city.id.equals(areaId);
	}

	private static Map<String, Object> ads(Req r) {
		List<Object> list = new ArrayList<>();
		for (int k = 1; k <= 3; k++) {
			list.add(map("image", r.base + "/img/ad" + k + ".png"));
		}
		return ok("", "ads", list);
	}

	private static Map<String, Object> hot(Req r) {
		List<Shop> list = shops.stream().sorted(Comparator.comparingLong((Shop s) -> -s.hits).thenComparing(s -> -s.star)).limit(6)
				.collect(Collectors.toList());
		return ok("", "appCarStores", shops(r, list));
	}

	private static Map<String, Object> screening(Req r) {
		Area a = areas.get(s(r, "parentId"));
		if (a == null) {
			return fail(0, "区域不存在");
		}
		Area c = a.city == null ? a : a.city;
		List<Object> subs = new ArrayList<>();
		subs.add(opt(c.id, "全城"));
		c.subs.forEach(d -> subs.add(opt(d.id, d.name)));
		Map<String, Object> parent = opt(c.id, c.name);
		parent.put("areas", subs);
		List<Object> cats = new ArrayList<>();
		cats.add(opt("", "全部分类"));
		for (int i = 0; i < CLASSES.length; i++) {
			cats.add(opt(String.valueOf(i + 1), CLASSES[i]));
		}
		return ok("", "appCarStroreScreening", map("parentOptions", List.of(parent), "categroys", cats,
				"distances", List.of(opt("", "不限"), opt("1", "1千米"), opt("3", "3千米"), opt("5", "5千米"), opt("10", "10千米")),
				"orders", List.of(opt("", "智能排序"), opt("1", "距离最近"), opt("2", "评价最高"), opt("3", "人气最高")),
				"isDistance", located(r) != null));
	}

	private static Map<String, Object> shopList(Req r) {
		double[] at = located(r);
		String cls = s(r, "carServeCategroyId"), order = s(r, "order");
		int dist = num(s(r, "distance"), 0);
		List<Shop> list = shops.stream().filter(in(s(r, "areaId")))
				.filter(s -> cls.isEmpty() || String.valueOf(s.cls).equals(cls))
				.filter(s -> at == null || dist <= 0 || km(at, s.lng, s.lat) <= dist).collect(Collectors.toList());
		if (order.equals("1") && at != null) {
			list.sort(Comparator.comparingDouble(s -> km(at, s.lng, s.lat)));
		} else if (order.equals("2")) {
			list.sort(Comparator.comparingInt(s -> -s.star));
		} else if (order.equals("3")) {
			list.sort(Comparator.comparingLong(s -> -s.hits));
		}
		List<Shop> one = page(list, s(r, "pageNumber"));
		if (one.isEmpty()) {
			return fail(0, list.isEmpty() ? "暂无门店" : "没有更多了");
		}
		return ok("", "appCarStores", shops(r, one));
	}

	private static Map<String, Object> search(Req r) {
		String key = s(r, "keyword");
		if (key.isEmpty()) {
			return fail(0, "请输入关键字");
		}
		List<Shop> list = shops.stream().filter(in(s(r, "areaId")))
				.filter(s -> s.name.contains(key) || s.address.contains(key) || s.recommen.contains(key)).collect(Collectors.toList());
		return list.isEmpty() ? fail(0, "没有找到相关门店") : ok("", "appCarStores", shops(r, list));
	}

	private static Map<String, Object> hits(Req r) {
		Shop s = shopById(s(r, "id"));
		if (s == null) {
			return fail(0, "门店不存在");
		}
		s.hits++;
		List<long[]> log = logs.computeIfAbsent(s(r, "registerId"), k -> new ArrayList<>());
		log.removeIf(e -> e[1] == s.id);
		log.add(0, new long[] { ++seq, s.id });
		return ok("");
	}

	private static Map<String, Object> browseLog(Req r) {
		List<long[]> all = logs.getOrDefault(s(r, "registerId"), new ArrayList<>());
		List<Object> list = new ArrayList<>();
		for (long[] e : page(all, s(r, "pageNumber"))) {
			list.add(map("id", e[0], "appCarStore", shop(r, shops.get((int) e[1] - 1), null)));
		}
		return list.isEmpty() ? fail(0, all.isEmpty() ? "暂无浏览记录" : "没有更多了") : ok("", "appBrowseLogs", list);
	}

	private static Map<String, Object> deleteBrowseLog(Req r) {
		List<String> ids = List.of(s(r, "ids").split(","));
		int n = 0;
		for (List<long[]> log : logs.values()) {
			int before = log.size();
			log.removeIf(e -> ids.contains(String.valueOf(e[0])));
			n += before - log.size();
		}
		return n > 0 ? ok("删除成功") : fail(0, "记录不存在");
	}

	private static Map<String, Object> clearBrowseLog(Req r) {
		logs.remove(s(r, "registerId"));
		return ok("清空成功");
	}

	/* ------------------------------------ 消息 ------------------------------------ */

	private static Map<String, Object> messages(Req r) {
		Member m = auth(r, "access_token");
		if (m == null) {
			return denied(r, "access_token");
		}
		List<Object> list = new ArrayList<>();
		for (Msg g : page(m.msgs, s(r, "pageNumber"))) {
			list.add(map("id", g.id, "title", g.title, "content", g.content, "receiverRead", g.read, "createDate", g.date));
		}
		return ok(m.msgs.isEmpty() ? "暂无消息" : "", "total", m.msgs.size(), "appMessages", list);
	}

	private static Map<String, Object> viewMessage(Req r) {
		Member m = auth(r, "access_token");
		if (m == null) {
			return denied(r, "access_token");
		}
		for (Msg g : m.msgs) {
			if (String.valueOf(g.id).equals(s(r, "id"))) {
				g.read = true;
				return ok("已读");
			}
		}
		return fail(0, "消息不存在");
	}

	private static Map<String, Object> deleteMessages(Req r) {
		Member m = auth(r, "access_token");
		if (m == null) {
			return denied(r, "access_token");
		}
		List<String> ids = List.of(s(r, "ids").split(","));
		return m.msgs.removeIf(g -> ids.contains(String.valueOf(g.id))) ? ok("删除成功") : fail(0, "消息不存在");
	}

	private static Map<String, Object> clearMessages(Req r) {
		Member m = auth(r, "access_token");
		if (m == null) {
			return denied(r, "access_token");
		}
		m.msgs.clear();
		return ok("清空成功");
	}

	/* ------------------------------- 评价、反馈、上传 ------------------------------- */

	private static Map<String, Object> review(Req r, boolean serve) {
		Member m = auth(r, "access_token");
		if (m == null) {
			return denied(r, "access_token");
		}
		String id = serve ? s(r, "carServeId") : s(r, "carStoreId");
		Shop s = shopById(serve ? String.valueOf(num(id, 0) / 10) : id);
		if (s == null || serve && (num(id, 0) % 10 < 1 || num(id, 0) % 10 > 2)) {
			return fail(0, serve ? "服务不存在" : "门店不存在");
		}
		int star = num(s(r, "starLevel"), 0);
		if (star < 1 || star > 5) {
			return fail(0, "请选择评分");
		}
		if (s(r, "content").isEmpty()) {
			return fail(0, "评价内容不能为空");
		}
		String target = serve ? s.name + " · " + SERVES[s.cls - 1][num(id, 0) % 10 - 1] : s.name;
		m.reviews.add(0, new String[] { String.valueOf(s.id), target, String.valueOf(star), s(r, "content"), s(r, "image"), now(),
				s(r, "levelAttribute1"), s(r, "levelAttribute2"), s(r, "levelAttribute3"), m.nickname.isEmpty() ? m.phone : m.nickname });
		m.point += 5;
		return ok("评价成功");
	}

	private static Map<String, Object> deleteConsult(Req r) {
		Member m = auth(r, "access_token");
		if (m == null) {
			return denied(r, "access_token");
		}
		return m.consults.removeIf(c -> c[0].equals(s(r, "id"))) ? ok("删除成功") : fail(0, "记录不存在");
	}

	private static Map<String, Object> upload(Req r) {
		if (r.file == null || r.fileData.length == 0) {
			return fail(0, "请选择要上传的图片");
		}
		String f = r.file[0], name = "u" + (++seq) + (f.contains(".") ? f.substring(f.lastIndexOf('.')) : ".jpg");
		files.put(name, new Bin(r.file[1], r.fileData));
		return ok("上传成功", "url", r.base + "/upload/" + name);
	}

	/** 种子图片：按名称着色的 PNG */
	private static Bin image(String name) {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f)));
		g.fillRect(0, 0, 160, 120);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return new Bin("image/png", out.toByteArray());
	}

	/* ------------------------------------ 车型与评估 ------------------------------------ */

	private static Map<String, Object> brands() {
		Map<String, List<Object>> byLetter = new LinkedHashMap<>();
		for (int b = 0; b < BRANDS.length; b++) {
			byLetter.computeIfAbsent(BRANDS[b][1], k -> new ArrayList<>()).add(opt(String.valueOf(b + 1), BRANDS[b][0]));
		}
		return ok("", "carBrands", groups(byLetter));
	}

	private static Map<String, Object> brandModels(Req r) {
		String prefix = s(r, "carBrandId");
		List<Object> list = new ArrayList<>();
		models.forEach((id, m) -> {
			if (id.length() > 2 && id.substring(0, id.length() - 2).equals(prefix)) {
				list.add(opt(id, m[1]));
			}
		});
		return list.isEmpty() ? fail(0, "该品牌暂无车型") : ok("", "options", list);
	}

	private static Map<String, Object> modelById(Req r) {
		String id = s(r, "carModelId");
		String[] m = models.get(id);
		if (m == null) {
			return fail(0, "车型不存在");
		}
		List<Object> styles = new ArrayList<>(), displacements = new ArrayList<>(), years = new ArrayList<>();
		for (int k = 0; k < STYLES.length; k++) {
			styles.add(opt(id + (k + 1), LocalDate.now().getYear() - 1 + "款 " + STYLES[k]));
			displacements.add(opt(String.valueOf(k + 1), DISPLACEMENTS[k]));
		}
		for (int y = LocalDate.now().getYear() - 1; y >= LocalDate.now().getYear() - 8; y--) {
			years.add(opt(String.valueOf(y), y + "年"));
		}
		return ok("", "appCarModel", map("name", m[0] + " " + m[1], "carModelStyles", styles, "carModelDisplacements", displacements,
				"carModelProductYears", years));
	}

	/** 估价 = 购买价 × 0.85^车龄(年) × max(0.5, 1 − 里程(公里)/10000 × 0.02)，单位与购买价相同 */
	private static Map<String, Object> evaluate(Req r) {
		if (!models.containsKey(s(r, "carModelId"))) {
			return fail(0, "请选择车型");
		}
		double price, km;
		LocalDate bought;
		try {
			price = Double.parseDouble(s(r, "buyPrice"));
			km = Double.parseDouble(s(r, "km"));
			String[] ymd = s(r, "buyDate").split("-");
			bought = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
		} catch (RuntimeException e) {
			return fail(0, "请填写正确的购买价格、里程和购车日期");
		}
		if (price <= 0 || km < 0) {
			return fail(0, "购买价格和里程必须大于0");
		}
		if (bought.isAfter(LocalDate.now())) {
			return fail(0, "购车日期不能晚于今天");
		}
		double years = ChronoUnit.DAYS.between(bought, LocalDate.now()) / 365.0;
		double value = price * Math.pow(0.85, years) * Math.max(0.5, 1 - km / 10000 * 0.02);
		return ok("评估成功", "price", String.format("%.2f", value));
	}

	/* ------------------------------------ 网页 ------------------------------------ */

	private static Map<String, Object> pageUrls(Req r) {
		String q = ".html?accessToken=" + s(r, "accessToken");
		Map<String, Object> o = new LinkedHashMap<>();
		for (String[] k : new String[][] { { "keepCarUrl", "keep_car" }, { "addKeepCarUrl", "add_keep_car" },
				{ "keepCarRemindUrl", "keep_car_remind" }, { "reviewUrl", "review" }, { "consultationUrl", "consultation" },
				{ "aboutUsUrl", "about_us" }, { "favoriteUrl", "favorite" }, { "addConsultationUrl", "add_consultation" } }) {
			o.put(k[0], r.base + "/page/" + k[1] + q);
		}
		return ok("", "appPageUrl", o);
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
	}

	private static String button(String js, String text) {
		return "<button onclick=\"" + esc(js) + "\">" + esc(text) + "</button> ";
	}

	private static String stars(int n) {
		return "★★★★★".substring(0, n) + "☆☆☆☆☆".substring(n);
	}

	private static String pages(Req r, String name) {
		Member m = tokens.get(s(r, "access_token").isEmpty() ? s(r, "accessToken") : s(r, "access_token"));
		if (name.startsWith("shop/") || name.startsWith("map/")) {
			Shop s = shopById(name.substring(name.indexOf('/') + 1).replace(".html", ""));
			return s == null ? null : name.startsWith("map/") ? mapPage(s) : shopPage(r, s, m);
		}
		if (name.equals("about_us.html")) {
			return page("关于我们", "<p>汽车保养提醒、维修救援、正规配件，一站式用车服务平台。</p>");
		}
		if (!name.matches("(keep_car|add_keep_car|keep_car_remind|review|consultation|add_consultation|favorite)\\.html|consultation/\\d+\\.html")) {
			return null;
		}
		if (m == null) {
			return page("请先登录", "<p>登录后查看</p>" + button("stc_android.toLogin()", "去登录"));
		}
		StringBuilder b = new StringBuilder();
		String token = esc(m.token);
		switch (name) {
		case "keep_car.html":
			String model = m.carModelId.isEmpty() ? "" : String.join(" ", models.get(m.carModelId));
			b.append("<p>车型：").append(model.isEmpty() ? "未设置" : esc(model)).append("</p><p>购车日期：")
					.append(m.buyCarDate.isEmpty() ? "未设置" : esc(m.buyCarDate)).append("</p><p>建议每5000公里或6个月保养一次。</p>");
			if (model.isEmpty() || m.buyCarDate.isEmpty()) {
				b.append(button("stc_android.updateProfile()", "完善车辆信息"));
			}
			return page("保养提醒", b.toString());
		case "add_keep_car.html":
		case "keep_car_remind.html":
			if (name.startsWith("add") && r.method.equals("POST") && !s(r, "item").isEmpty()) {
				m.records.add(0, new String[] { s(r, "item"), s(r, "money"), now() });
				b.append("<p>已保存</p>");
			}
			if (name.startsWith("add")) {
				b.append("<form method=\"post\"><input type=\"hidden\" name=\"accessToken\" value=\"").append(token)
						.append("\">项目 <input name=\"item\"> 金额 <input name=\"money\"> <input type=\"submit\" value=\"保存\"></form>");
				return page("添加养车记录", b.toString());
			}
			m.records.forEach(c -> b.append("<p>").append(esc(c[2])).append(" ").append(esc(c[0])).append(" ¥").append(esc(c[1])).append("</p>"));
			return page("记账养车", m.records.isEmpty() ? "<p>暂无养车记录</p>" : b.toString());
		case "review.html":
			m.reviews.forEach(v -> b.append("<p>").append(esc(v[1])).append(" ").append(stars(num(v[2], 0))).append("<br>").append(esc(v[3]))
					.append(v[4].isEmpty() ? "" : "<br><img width=\"80\" src=\"" + esc(v[4]) + "\">").append("<br>").append(v[5]).append("</p>"));
			return page("我的评价", m.reviews.isEmpty() ? "<p>暂无评价</p>" : b.toString());
		case "favorite.html":
			return page("我的收藏", "<p>暂无收藏</p>");
		case "add_consultation.html":
			if (r.method.equals("POST") && !s(r, "content").isEmpty()) {
				m.consults.add(0, new String[] { String.valueOf(++seq), s(r, "content"), now() });
				b.append("<p>提交成功，感谢您的反馈</p>");
			}
			b.append("<form method=\"post\"><input type=\"hidden\" name=\"accessToken\" value=\"").append(token)
					.append("\"><textarea name=\"content\"></textarea><input type=\"submit\" value=\"提交\"></form>");
			return page("意见反馈", b.toString());
		case "consultation.html":
			m.consults.forEach(c -> b.append("<p><a href=\"javascript:void(0)\" onclick=\"")
					.append(esc("stc_android.addReview('" + c[0] + "','page/consultation/" + c[0] + ".html?accessToken=" + m.token + "')"))
					.append("\">").append(esc(c[1])).append("</a><br>").append(c[2]).append("</p>"));
			return page("意见反馈", m.consults.isEmpty() ? "<p>暂无反馈</p>" : b.toString());
		default:
			String id = name.substring(13).replace(".html", "");
			for (String[] c : m.consults) {
				if (c[0].equals(id)) {
					return page("反馈详情", "<p>" + esc(c[1]) + "</p><p>" + c[2] + "</p><p>客服回复：感谢您的建议，我们会尽快改进。</p>");
				}
			}
			return null;
		}
	}

	private static String shopPage(Req r, Shop s, Member m) {
		StringBuilder b = new StringBuilder();
		b.append("<img src=\"").append(r.base).append("/img/shop").append(s.id).append(".png\"><p>").append(stars(s.star)).append(" ")
				.append(CLASSES[s.cls - 1]).append("</p><p>").append(esc(s.priceDesc)).append("</p><p>地址：<a href=\"").append(r.base)
				.append("/page/map/").append(s.id).append(".html\">").append(esc(s.address)).append("</a></p><p>电话：")
				.append(button("stc_android.callPhone('" + s.phone + "')", s.phone)).append("</p><p>")
				.append(button("stc_android.showMessage('营业时间 08:00-20:00')", "营业时间"))
				.append(button("stc_android.addReview('" + s.id + "')", "我要评价")).append("</p><h3>服务项目</h3>");
		for (int k = 1; k <= 2; k++) {
			String sid = String.valueOf(s.id * 10 + k);
			b.append("<p>").append(SERVES[s.cls - 1][k - 1]).append(" ").append(button("stc_android.addCarServeReview('" + sid + "')", "考察评价"))
					.append(button("stc_android.toCarStoreList('" + sid + "')", "更多门店")).append("</p>");
		}
		b.append(m == null ? button("stc_android.toLogin()", "登录") : "<p>欢迎您，" + esc(m.nickname.isEmpty() ? m.phone : m.nickname) + " "
				+ button("stc_android.updateProfile()", "完善资料") + "</p>");
		b.append("<h3>用户评价</h3>");
		int n = 0;
		for (Member o : members.values()) {
			for (String[] v : o.reviews) {
				if (v[0].equals(String.valueOf(s.id))) {
					n++;
					b.append("<p>").append(esc(v[9])).append(" ").append(stars(num(v[2], 0))).append("<br>").append(esc(v[3])).append("</p>");
				}
			}
		}
		return page(s.name, n == 0 ? b.append("<p>暂无评价</p>").toString() : b.toString());
	}

	private static String mapPage(Shop s) {
		return page(s.name, "<p>" + esc(s.address) + "</p><p>经度 " + String.format("%.4f", s.lng) + "，纬度 " + String.format("%.4f", s.lat)
				+ "</p>" + button("stc_android.callPhone('" + s.phone + "')", "拨打 " + s.phone));
	}
}
