/*
 * Stand-in for the app's server (the one tv.lanbefen.netmodule talks to): a plain JDK HTTP server on
 * loopback answering one JSON endpoint per client call. It keeps in memory, while it runs, the users
 * (name/password, Baidu id), their character, bound e-mails and push ids, shares and uploaded
 * workouts, and answers from them. Medal definitions come from medals.json, sport types from
 * sporttypes.json (both beside this file), medal pictures are plain placeholder PNGs, and the newest
 * app version is this server's own setting (newestVersionCode, downloadUrl).
 *
 * Start: java tv.lanbefen.server.StubServer [port] (default 8088), or new StubServer().start(port)
 * and stop() in-process.
 */
package tv.lanbefen.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;

import javax.imageio.ImageIO;

import tv.lanbefen.netmodule.bean.BaiduLoginRequest;
import tv.lanbefen.netmodule.bean.BaiduLoginResult;
import tv.lanbefen.netmodule.bean.BaseResult;
import tv.lanbefen.netmodule.bean.BindEmailRequest;
import tv.lanbefen.netmodule.bean.BindPushRequest;
import tv.lanbefen.netmodule.bean.CheckUpdateResult;
import tv.lanbefen.netmodule.bean.GetMedalRequest;
import tv.lanbefen.netmodule.bean.GetMedalResult;
import tv.lanbefen.netmodule.bean.GetSportTypeResult;
import tv.lanbefen.netmodule.bean.GetUserInfoRequest;
import tv.lanbefen.netmodule.bean.GetUserInfoResult;
import tv.lanbefen.netmodule.bean.Medal;
import tv.lanbefen.netmodule.bean.MedalResult;
import tv.lanbefen.netmodule.bean.Role;
import tv.lanbefen.netmodule.bean.RoleUpdateRequest;
import tv.lanbefen.netmodule.bean.RoleUpdateResult;
import tv.lanbefen.netmodule.bean.ShareSuccessRequest;
import tv.lanbefen.netmodule.bean.SportType;
import tv.lanbefen.netmodule.bean.SportsData;
import tv.lanbefen.netmodule.bean.SportsDataQueryRequest;
import tv.lanbefen.netmodule.bean.SportsDataQueryResult;
import tv.lanbefen.netmodule.bean.SportsDataUploadRequest;
import tv.lanbefen.netmodule.bean.SportsDataUploadResult;
import tv.lanbefen.netmodule.bean.SportsDataWithDate;
import tv.lanbefen.netmodule.bean.UserCreateRequest;
import tv.lanbefen.netmodule.bean.UserCreateResult;

public class StubServer {
	/** Calories a level takes; user info 1 is the calories into the current level (0..999), 8 the level. */
	static final int CALORIES_PER_LEVEL = 1000;

	/** The newest app version and its download address; null address means /download/ on this server. */
	public int newestVersionCode = Integer.getInteger("stub.versionCode", 1);
	public String downloadUrl = System.getProperty("stub.downloadUrl");

	private final Gson gson = new Gson();
	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private final List<SportsDataUploadRequest> workouts = new ArrayList<SportsDataUploadRequest>();
	private final List<MedalDef> medalDefs;
	private final SportType[] sportTypes;
	private final byte[] normalPng = png(Color.LIGHT_GRAY);
	private final byte[] gotPng = png(Color.ORANGE);
	private int nextId = 1;
	private HttpServer server;

	static class User {
		int userId;
		String username, password, baiduId, accessToken, email = "", pushId, name;
		int age, shares;
		Role character = new Role();
	}

	/** One medal of medals.json: earned once stat (workouts, frequency, calorie or shares) of deviceId (0 any) reaches atLeast. */
	static class MedalDef {
		String category, name, condition, stat;
		int deviceId;
		float atLeast;
	}

	static class Upload {
		String accessToken;
		List<SportsDataUploadRequest> datas;
	}

	public static void main(String[] args) throws IOException {
		StubServer s = new StubServer();
		s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("StubServer listening on http://127.0.0.1:" + s.getPort());
	}

	public StubServer() {
		medalDefs = gson.fromJson(read("medals.json"), new TypeToken<List<MedalDef>>() {}.getType());
		sportTypes = gson.fromJson(read("sporttypes.json"), SportType[].class);
		for (int i = 0; i < sportTypes.length; i++) {
			sportTypes[i].id = i + 1;
		}
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		route("/user/create", (ex, body) -> createUser(gson.fromJson(body, UserCreateRequest.class)));
		route("/user/loginByBaidu", (ex, body) -> loginByBaidu(gson.fromJson(body, BaiduLoginRequest.class)));
		route("/user/info", (ex, body) -> userInfo(gson.fromJson(body, GetUserInfoRequest.class)));
		route("/user/bindEmail", (ex, body) -> bindEmail(gson.fromJson(body, BindEmailRequest.class)));
		route("/user/updateRole", (ex, body) -> updateRole(gson.fromJson(body, RoleUpdateRequest.class)));
		route("/medal/info", (ex, body) -> medals(gson.fromJson(body, GetMedalRequest.class), ex));
		route("/sports/types", (ex, body) -> sportTypes());
		route("/sports/upload", (ex, body) -> upload(gson.fromJson(body, Upload.class)));
		route("/sports/query", (ex, body) -> query(gson.fromJson(body, SportsDataQueryRequest.class)));
		route("/notice/bindPush", (ex, body) -> bindPush(gson.fromJson(body, BindPushRequest.class)));
		route("/share/success", (ex, body) -> share(gson.fromJson(body, ShareSuccessRequest.class)));
		route("/update/phone", (ex, body) -> checkUpdate(ex));
		server.createContext("/medal/pic/", ex -> {
			byte[] img = ex.getRequestURI().getPath().endsWith("_got.png") ? gotPng : normalPng;
			ex.getResponseHeaders().set("Content-Type", "image/png");
			ex.sendResponseHeaders(200, img.length);
			ex.getResponseBody().write(img);
			ex.close();
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Answers JSON of what answer returns; a request it cannot handle gets 400. */
	private void route(String path, BiFunction<HttpExchange, String, Object> answer) {
		server.createContext(path, ex -> {
			int status = 200;
			byte[] out;
			try {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				synchronized (this) {
					out = gson.toJson(answer.apply(ex, body)).getBytes(StandardCharsets.UTF_8);
				}
			} catch (RuntimeException e) {
				status = 400;
				out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(status, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
	}

	private UserCreateResult createUser(UserCreateRequest req) {
		UserCreateResult r = new UserCreateResult();
		r.errno = 1;
		if (req.username == null || req.username.isEmpty() || req.password == null || findUser(req.username, null) != null) {
			return r;
		}
		User u = newUser();
		u.username = req.username;
		u.password = req.password;
		r.errno = 0;
		r.userId = u.userId;
		return r;
	}

	private BaiduLoginResult loginByBaidu(BaiduLoginRequest req) {
		User u = findUser(null, req.baiduId);
		if (u == null) {
			u = newUser();
			u.baiduId = req.baiduId;
		}
		u.accessToken = req.accessToken;
		BaiduLoginResult r = new BaiduLoginResult();
		r.userId = u.userId;
		r.email = u.email;
		r.character = u.character;
		return r;
	}

	private GetUserInfoResult userInfo(GetUserInfoRequest req) {
		float calories = 0;
		for (SportsDataUploadRequest w : workouts) {
			if (w.characterId == req.characterId) {
				calories += w.calorie;
			}
		}
		int points = (int) calories;
		List<GetUserInfoResult.UserInfo> infos = new ArrayList<GetUserInfoResult.UserInfo>();
		for (int id : req.metaDataIds) {
			GetUserInfoResult.UserInfo info = new GetUserInfoResult.UserInfo();
			info.metaDataId = id;
			if (id == 1) {
				info.value = String.valueOf(points % CALORIES_PER_LEVEL);
			} else if (id == 8) {
				info.value = String.valueOf(points / CALORIES_PER_LEVEL + 1);
			} else {
				continue;
			}
			infos.add(info);
		}
		GetUserInfoResult r = new GetUserInfoResult();
		r.result = infos.toArray(new GetUserInfoResult.UserInfo[0]);
		return r;
	}

	private BaseResult bindEmail(BindEmailRequest req) {
		User u = users.get(req.userId);
		if (u != null) {
			u.email = req.email;
		}
		return errno(u != null);
	}

	private RoleUpdateResult updateRole(RoleUpdateRequest req) {
		User u = users.get(req.userId);
		RoleUpdateResult r = new RoleUpdateResult();
		r.errno = 1;
		if (u != null && u.character.characterId == req.characterId) {
			Role c = u.character;
			c.headId = req.headId;
			c.characterName = req.characterName;
			c.height = req.height;
			c.weight = req.weight;
			c.birthday = req.birthday;
			c.sex = req.sex;
			u.name = req.name;
			u.age = req.age;
			r.errno = 0;
		}
		return r;
	}

	private GetMedalResult medals(GetMedalRequest req, HttpExchange ex) {
		User u = users.get(req.userId);
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/medal/pic/";
		Map<String, MedalResult> byCategory = new LinkedHashMap<String, MedalResult>();
		for (int i = 0; i < medalDefs.size(); i++) {
			MedalDef d = medalDefs.get(i);
			MedalResult category = byCategory.get(d.category);
			if (category == null) {
				category = new MedalResult();
				category.name = d.category;
				category.medals = new ArrayList<Medal>();
				byCategory.put(d.category, category);
			}
			Medal m = new Medal();
			m.medalName = d.name;
			m.conditionDesc = d.condition;
			m.got = u != null && stat(u, d.stat, d.deviceId) >= d.atLeast ? 1 : 0;
			m.normalPicUrl = base + i + "_normal.png";
			m.gotPicUrl = base + i + "_got.png";
			category.medals.add(m);
		}
		GetMedalResult r = new GetMedalResult();
		r.result = new ArrayList<MedalResult>(byCategory.values());
		return r;
	}

	private float stat(User u, String stat, int deviceId) {
		if ("shares".equals(stat)) {
			return u.shares;
		}
		float sum = 0;
		for (SportsDataUploadRequest w : workouts) {
			if (w.userId == u.userId && (deviceId == 0 || w.deviceId == deviceId)) {
				sum += "workouts".equals(stat) ? 1 : "frequency".equals(stat) ? w.frequency : w.calorie;
			}
		}
		return sum;
	}

	private GetSportTypeResult sportTypes() {
		GetSportTypeResult r = new GetSportTypeResult();
		r.types = sportTypes;
		return r;
	}

	private SportsDataUploadResult upload(Upload req) {
		for (SportsDataUploadRequest w : req.datas) {
			day(w.uploadDate);
		}
		workouts.addAll(req.datas);
		return new SportsDataUploadResult();
	}

	private SportsDataQueryResult query(SportsDataQueryRequest req) {
		LocalDate begin = day(req.beginDate);
		LocalDate end = begin.plusDays(Math.abs(req.day));
		Map<LocalDate, Map<Integer, SportsData>> byDate = new TreeMap<LocalDate, Map<Integer, SportsData>>();
		for (SportsDataUploadRequest w : workouts) {
			LocalDate date = day(w.uploadDate);
			if (w.userId != req.userId || date.isBefore(begin) || date.isAfter(end)) {
				continue;
			}
			Map<Integer, SportsData> byDevice = byDate.computeIfAbsent(date, k -> new TreeMap<Integer, SportsData>());
			SportsData d = byDevice.get(w.deviceId);
			if (d == null) {
				d = new SportsData();
				d.deviceId = w.deviceId;
				d.totalTime = new ArrayList<Integer>();
				d.calorie = new ArrayList<Float>();
				d.frequency = new ArrayList<Float>();
				d.totalMileage = new ArrayList<Float>();
				byDevice.put(w.deviceId, d);
			}
			d.totalTime.add(w.totalTime);
			d.calorie.add(w.calorie);
			d.frequency.add((float) w.frequency);
			d.totalMileage.add(w.totalMileage);
		}
		SportsDataQueryResult r = new SportsDataQueryResult();
		r.data = new ArrayList<SportsDataWithDate>();
		for (Map.Entry<LocalDate, Map<Integer, SportsData>> e : byDate.entrySet()) {
			SportsDataWithDate day = new SportsDataWithDate();
			day.date = e.getKey().format(DateTimeFormatter.ISO_LOCAL_DATE);
			day.sportData = new ArrayList<SportsData>(e.getValue().values());
			r.data.add(day);
		}
		return r;
	}

	private BaseResult bindPush(BindPushRequest req) {
		User u = users.get(req.userId);
		if (u != null) {
			u.pushId = req.pushId;
		}
		return errno(u != null);
	}

	private BaseResult share(ShareSuccessRequest req) {
		User u = users.get(req.userId);
		if (u != null) {
			u.shares++;
		}
		return errno(u != null);
	}

	private CheckUpdateResult checkUpdate(HttpExchange ex) {
		CheckUpdateResult r = new CheckUpdateResult();
		r.versionCode = newestVersionCode;
		r.url = downloadUrl != null ? downloadUrl
				: "http://" + ex.getRequestHeaders().getFirst("Host") + "/download/lanbefen_phone.apk";
		return r;
	}

	private User newUser() {
		User u = new User();
		u.userId = nextId;
		u.character.characterId = nextId;
		u.character.characterName = "";
		u.character.birthday = "";
		nextId++;
		users.put(u.userId, u);
		return u;
	}

	private User findUser(String username, String baiduId) {
		for (User u : users.values()) {
			if (username != null && username.equals(u.username) || baiduId != null && baiduId.equals(u.baiduId)) {
				return u;
			}
		}
		return null;
	}

	private static BaseResult errno(boolean ok) {
		BaseResult r = new BaseResult();
		r.errno = ok ? 0 : 1;
		return r;
	}

	/** The day of a date text such as 2015-3-7, 2015-03-07 or 2015-03-07 10:20:30. */
	private static LocalDate day(String text) {
		String[] p = text.trim().split("[ T]")[0].split("-");
		return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
	}

	private static byte[] png(Color color) {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 48; x++) {
				img.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** A data file beside this class, from the class path or else from stubs/ under the working directory. */
	private static InputStreamReader read(String name) {
		try {
			InputStream in = StubServer.class.getResourceAsStream(name);
			if (in == null) {
				in = new FileInputStream("stubs/tv/lanbefen/server/" + name);
			}
			return new InputStreamReader(in, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
