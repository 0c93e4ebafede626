/* Stand-in for the shop's HTTP API that the Telnotor app calls (stubs/server), not the real server: its state and calls. */
package com.telnotor.stub;

import com.telnotor.stub.Catalogue.Coupon;
import com.telnotor.stub.Catalogue.Entry;
import com.telnotor.stub.Catalogue.Gift;
import com.telnotor.stub.Catalogue.GiftItem;
import com.telnotor.stub.Catalogue.Notice;
import com.telnotor.stub.Catalogue.Option;
import com.telnotor.stub.Catalogue.PriceRange;
import com.telnotor.stub.Catalogue.Product;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The state and the calls of the stand-in shop: sessions, users, carts, orders, favourites,
 * addresses, coupons, consults and reviews, kept in memory, and one method per API call that
 * answers with the XML the app's parsers read.
 */
final class Shop {
	static final int PAGE_SIZE = 6;
	static final int HISTORY_SIZE = 20;
	/** Calls whose replies the app may store and replay (eTag calls): they carry no session header. */
	static final List<String> CACHED = Arrays.asList("index.gethomepage", "cms.getcms", "search.paramterquery",
			"search.gethotkeyword", "search.getautocomplete", "product.getproddetailinfo");
	/** Calls for a logged-in user only. */
	static final List<String> NEED_USER = Arrays.asList("user.userverifypassword", "user.getusercollection",
			"user.delusercollection", "user.addusercollection", "user.getuseraddress", "user.deleteuseraddress",
			"user.adduseraddress", "user.verifyuseraddress", "user.getmycenter", "user.getmycomment",
			"order.getuserorderlist", "order.getorderdetail", "order.usercancelorder", "coupan.getusercoupanlist",
			"coupan.addusercoupan", "product.addprodcomment", "product.addprodevaluate");

	static final class Session {
		String id, device = "";
		User user;
		final List<Line> cart = new ArrayList<Line>();
		final LinkedList<String> history = new LinkedList<String>();
	}

	static final class User {
		String name, password, lastLogin = "";
		final List<Address> addresses = new ArrayList<Address>();
		final LinkedList<String> favourites = new LinkedList<String>();
	}

	static final class Address {
		String id, name, mobile, email, province, city, area, detail;
	}

	/** A line of a cart or of an order. A gift line carries the gift promotion id in promId. */
	static final class Line {
		String pid, size, sizeName, name, picture, promId = "";
		double price;
		int qty;
		boolean commented;
	}

	static final class Order {
		String id, user, time, status, paymentId, payment, receiver, phone, address, coupon;
		double goods, shipping, discount, total;
		boolean cancellable = true;
		final List<Line> lines = new ArrayList<Line>();
		final List<String> logs = new ArrayList<String>();
	}

	/** A consult (question on a product) or a review (evaluation of a product). */
	static final class Post {
		String pid, user, shown, title, text, reply = "", replier = "", time;
		int stars;
	}

	private final Catalogue cat;
	private String base = "";
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final List<Order> orders = new ArrayList<Order>();
	private final Map<String, String> couponOwners = new HashMap<String, String>();
	private final Set<String> usedCoupons = new HashSet<String>();
	private final List<Post> consults = new ArrayList<Post>();
	private final List<Post> reviews = new ArrayList<Post>();
	final List<String[]> feedback = new ArrayList<String[]>();
	private final List<String[]> versions = new ArrayList<String[]>();
	private int orderSeq, addressSeq;
	/** The session id last handed out, and the one the last API call came with. */
	String issued, lastSent;

	Shop(Catalogue cat) {
		this.cat = cat;
		for (String[] f : cat.users) {
			User u = new User();
			u.name = f[1];
			u.password = f[2];
			users.put(u.name, u);
		}
		for (String[] f : cat.consults) {
			Post c = post(f[1], null, f[2], "", f[3], "");
			c.reply = f[4];
			c.replier = f[5];
			consults.add(c);
		}
		for (String[] f : cat.reviews) {
			Post r = post(f[1], null, f[2], f[3], f[4], f[6]);
			r.stars = Integer.parseInt(f[5]);
			reviews.add(r);
		}
		versions.addAll(cat.versions);
	}

	void setBase(String base) {
		this.base = base;
	}

	synchronized void addVersion(String version, boolean forced) {
		versions.add(new String[] { version, forced ? "1" : "0" });
	}

	synchronized boolean hasVersion(String version) {
		for (String[] v : versions) {
			if (v[0].equals(version)) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- dispatch

	/** register_machine.aspx: hands out a session id (or confirms the one the device has). */
	synchronized byte[] registerMachine(Map<String, String> p) {
		Session s = session(p.get("session_id"));
		// Of the device's parameters, only session_id and devicename are read; devicename is
		// stored and nothing else is checked.
		s.device = value(p, "devicename");
		issued = s.id;
		Reply r = new Reply();
		r.header("session_id", s.id);
		return r.toBytes();
	}

	/** One call of /mobile/api/v5/FILE.aspx with its form parameters. */
	synchronized byte[] api(String file, Map<String, String> p) {
		String sid = p.get("session_id");
		lastSent = sid;
		boolean fresh = sid == null || sid.isEmpty() || sid.equals("-1") || sid.equals("null");
		Session s = session(sid);
		Reply r = new Reply();
		try {
			call(file + "." + value(p, "method"), r, s, value(p, "data"), p);
		} catch (RuntimeException e) {
			// Any RuntimeException from a handler, such as a missing field or a number that does
			// not parse, becomes the same code 1 reply. Headers and body written before the
			// failure are dropped.
			r = new Reply().fail(1, "请求数据有误");
		}
		// a new session id goes out in every reply the app does not keep in its response cache
		if (fresh && !CACHED.contains(file + "." + value(p, "method"))) {
			r.header("session_id", s.id);
		}
		return r.toBytes();
	}

	private void call(String call, Reply r, Session s, String data, Map<String, String> p) {
		User u = s.user;
		if (u == null && NEED_USER.contains(call)) {
			r.fail(2, "请先登录");
			if (call.equals("user.getmycomment")) {
				r.tag("replied").tag("unreply").tag("return");
			}
			return;
		}
		switch (call) {
		case "index.gethomepage" -> homePage(r, value(p, "client_v"));
		case "index.checkversion" -> {
			versionVerdict(r, value(p, "client_v"));
			r.header("shoppingcartnum", cartCount(s));
		}
		case "cms.getcms" -> cms(r, data, p);
		case "search.paramterquery" -> search(r, data, "get_searchs".equals(p.get("op")));
		case "search.gethotkeyword" -> hotWords(r);
		case "search.getautocomplete" -> autocomplete(r, data);
		case "user.findpassword" -> {
			// Only whether the user exists is checked. Nothing is sent and no password changes, so
			// success means only that the name is known.
			if (!users.containsKey(data.trim())) {
				r.fail(1, "该用户不存在");
			}
		}
		case "user.userlogin" -> login(r, s, data);
		case "user.userlogout" -> s.user = null;
		case "user.userregister" -> register(r, s, data);
		case "user.userverifypassword" -> changePassword(r, u, data);
		case "user.usersuggests" -> suggest(r, s, data);
		case "user.getusercollection" -> {
			List<Product> list = new ArrayList<Product>();
			for (String pid : u.favourites) {
				list.add(cat.products.get(pid));
			}
			productPage(r, list, 2, intAt(inner(data).split(","), 0, 1));
		}
		case "user.addusercollection" -> {
			if (!cat.products.containsKey(data.trim())) {
				r.fail(1, "商品不存在");
			} else if (u.favourites.contains(data.trim())) {
				r.fail(1, "您已收藏过该商品");
			} else {
				u.favourites.addFirst(data.trim());
			}
		}
		case "user.delusercollection" -> {
			if (!u.favourites.remove(data.trim())) {
				r.fail(1, "该商品不在收藏夹中");
			}
		}
		case "user.getuseraddress" -> {
			for (Address a : u.addresses) {
				address(r, "item", a);
			}
		}
		case "user.adduseraddress" -> saveAddress(r, u, data, false);
		case "user.verifyuseraddress" -> saveAddress(r, u, data, true);
		case "user.deleteuseraddress" -> {
			if (!u.addresses.remove(address(u, data.trim()))) {
				r.fail(1, "地址不存在");
			}
		}
		case "user.getmycenter" -> myCenter(r, u);
		case "user.getmycomment" -> myConsults(r, u);
		case "user.getappmore" -> more(r);
		case "user.getuserviewhistory" -> {
			r.tag("list"); // no column count: the app shows history as a list
			for (String pid : s.history) {
				productItem(r, cat.products.get(pid));
			}
		}
		case "order.getuserorderlist" -> orderList(r, u, data);
		case "order.getorderdetail" -> orderDetail(r, u, data.trim());
		case "order.usercancelorder" -> cancelOrder(r, u, data.trim());
		case "coupan.getusercoupanlist" -> {
			for (Coupon c : cat.coupons.values()) {
				if (u.name.equals(couponOwners.get(c.code)) && !usedCoupons.contains(c.code)) {
					r.tag("item", "id", c.code, "value", number(c.value), "starttime", c.start, "endtime", c.end,
							"limit", number(c.limit));
				}
			}
		}
		case "coupan.addusercoupan" -> addCoupon(r, u, data.trim());
		case "product.getproddetailinfo" -> productDetail(r, s, value(p, "prod_id"));
		case "product.getprodevaluate" -> reviews(r, data);
		case "product.getprodcomment" -> consults(r, data);
		case "product.addprodcomment" -> addConsult(r, u, data);
		case "product.addprodevaluate" -> addReview(r, u, data);
		case "product.getsizetable" -> sizeTable(r, data);
		case "product.getproddesc" -> {
			Product pr = cat.products.get(data.trim());
			if (pr == null) {
				r.fail(1, "商品不存在");
			}
			for (String pic : pr == null ? new ArrayList<String>() : pr.descPictures) {
				r.tag("item", "url", picture(pic));
			}
		}
		case "shopping.addshoppingcart" -> {
			addToCart(r, s, data);
			r.header("shoppingcartnum", cartCount(s));
		}
		case "shopping.getshoppingcart" -> cart(r, s);
		case "shopping.deleteshoppingcart" -> deleteFromCart(r, s, data);
		case "shopping.getordergiftlist" -> giftList(r, data);
		case "shopping.addgift2cart" -> addGift(r, s, data);
		case "shopping.getshoppingdata" -> checkout(r, s, data);
		case "shopping.submitorder" -> submitOrder(r, s, data);
		default -> r.fail(1, "不支持的请求");
		}
	}

	// ---------------------------------------------------------------- sessions and users

	private Session session(String id) {
		if (id == null || id.isEmpty() || id.equals("-1") || id.equals("null")) {
			do {
				id = "S" + Long.toHexString(random.nextLong() & 0xffffffffffffL);
			} while (sessions.containsKey(id));
		}
		Session s = sessions.get(id);
		if (s == null) {
			s = new Session();
			s.id = id;
			sessions.put(id, s);
		}
		return s;
	}

	private void login(Reply r, Session s, String data) {
		String[] f = splitFirst(inner(data), ',');
		User u = users.get(f[0].trim());
		if (u == null || !u.password.equals(f[1])) {
			r.fail(1, "用户名或密码错误");
			return;
		}
		logIn(r, s, u);
	}

	private void logIn(Reply r, Session s, User u) {
		s.user = u;
		String last = u.lastLogin.isEmpty() ? now() : u.lastLogin;
		u.lastLogin = now();
		r.header("username", u.name);
		r.header("lastlogin", last);
	}

	private void register(Reply r, Session s, String data) {
		String[] f = splitFirst(inner(data), ',');
		String name = f[0].trim();
		if (!name.matches("1\\d{10}") && !name.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			r.fail(1, "请输入正确的手机号或邮箱");
		} else if (f[1].length() < 3 || f[1].length() > 25) {
			r.fail(1, "密码长度应为3-25位");
		} else if (users.containsKey(name)) {
			r.fail(1, "该用户已注册");
		} else {
			User u = new User();
			u.name = name;
			u.password = f[1];
			users.put(name, u);
			logIn(r, s, u);
		}
	}

	private void changePassword(Reply r, User u, String data) {
		String in = inner(data);
		// [NEW,OLD]: either may hold a comma, so the split is the one whose right side is the old password
		for (int i = in.indexOf(','); i >= 0; i = in.indexOf(',', i + 1)) {
			String newPassword = in.substring(0, i);
			if (in.substring(i + 1).equals(u.password)) {
				if (newPassword.length() < 3 || newPassword.length() > 25) {
					r.fail(1, "密码长度应为3-25位");
				} else {
					u.password = newPassword;
				}
				return;
			}
		}
		r.fail(1, "原密码错误");
	}

	private void suggest(Reply r, Session s, String data) {
		String[] f = splitFirst(inner(data), ',');
		if (f[1].trim().isEmpty()) {
			r.fail(1, "请输入反馈内容");
			return;
		}
		feedback.add(new String[] { s.id, s.user == null ? "" : s.user.name, f[0], f[1], now() });
	}

	private void myCenter(Reply r, User u) {
		int orderCount = 0, couponCount = 0, consultCount = 0;
		for (Order o : orders) {
			orderCount += o.user.equals(u.name) ? 1 : 0;
		}
		for (Coupon c : cat.coupons.values()) {
			couponCount += u.name.equals(couponOwners.get(c.code)) && !usedCoupons.contains(c.code) ? 1 : 0;
		}
		for (Post c : consults) {
			consultCount += u.name.equals(c.user) ? 1 : 0;
		}
		r.header("username", u.name);
		// Level, photo and level picture are the same fixed values for every user here. Nothing in
		// this stub changes them.
		r.tag("uinfo", "username", u.name, "photo", picture("grey"), "level", "普通会员", "levelimg",
				picture("yellow"), "lastlogin", u.lastLogin);
		r.tag("mycenter", "vordernum", orderCount, "vcoupannum", couponCount, "vaddressnum", u.addresses.size(),
				"commentnum", consultCount, "collecnum", u.favourites.size());
	}

	// ---------------------------------------------------------------- versions, home page, CMS

	/** Sets code/title/info for a client of version clientV: 0 when current, 0 + URL when a newer one exists, 999 + URL when it is no longer served. */
	private void versionVerdict(Reply r, String clientV) {
		String latest = null, oldestServed = null;
		for (String[] v : versions) {
			if (latest == null || compareVersions(v[0], latest) > 0) {
				latest = v[0];
			}
			if (v[1].equals("1") && (oldestServed == null || compareVersions(v[0], oldestServed) > 0)) {
				oldestServed = v[0];
			}
		}
		if (latest == null || clientV.isEmpty() || compareVersions(clientV, latest) >= 0) {
			return;
		}
		r.info = base + "/download/telnotor-" + latest + ".apk";
		if (oldestServed != null && compareVersions(clientV, oldestServed) < 0) {
			r.fail(999, "您的版本已停止服务，请更新到" + latest + "版");
		} else {
			r.title = "发现新版本" + latest + "，是否更新？";
		}
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? toInt(x[i], 0) : 0, i < y.length ? toInt(y[i], 0) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private void homePage(Reply r, String clientV) {
		versionVerdict(r, clientV);
		entries(r, "home");
	}

	/** The home page's or a pavilion's entries; ids count from 1 in document order. */
	private void entries(Reply r, String owner) {
		int n = 0;
		for (Entry e : cat.entries) {
			if (!e.owner.equals(owner)) {
				continue;
			}
			String data = "[" + e.target + "," + e.cate + "]";
			List<Product> products = cat.productsOf(e.target);
			int num = products == null ? 0 : products.size();
			n++;
			if (e.place.equals("promotion")) {
				// ismiao and iswap are always "0" and url is always empty, so no entry here is a
				// flash sale or a web page.
				r.tag("promotion", "id", n, "img", picture(e.picture), "name", e.name, "data", data, "cate", e.cate,
						"num", num, "ismiao", "0", "iswap", "0", "url", "");
			} else {
				r.tag(e.place, "id", n, "img", picture(e.picture), "name", e.name, "data", data, "cate", e.cate,
						"num", num, "ismiao", "0");
			}
		}
	}

	/** getcms: the kind of reply comes from op/sign and from the cate inside data = [ID,CATE]. */
	private void cms(Reply r, String data, Map<String, String> p) {
		String[] f = splitLast(inner(data), ',');
		String id = f[0], cate = f[1];
		if (p.containsKey("op")) {
			String[] op = inner(value(p, "op")).split(",");
			productList(r, id, parseFilters(value(p, "filter").split("\\|")), intAt(op, 0, 1), intAt(op, 1, 0),
					intAt(op, 2, 0));
		} else if (p.containsKey("sign") || cate.equals("5") || cate.equals("6")) {
			notice(r, id);
		} else if (cate.equals("2")) {
			categories(r, id);
		} else if (cate.equals("4")) {
			brands(r);
		} else if (cate.equals("88") || cate.equals("99") || cate.equals("3")) {
			productList(r, id, new HashMap<String, String>(), 0, 0, 0);
		} else if (cate.equals("7")) {
			pavilion(r, id);
		} else if (cate.equals("77")) {
			List<Product> list = cat.productsOf(id);
			if (list == null) {
				r.fail(1, "栏目不存在");
			} else {
				facets(r, list);
			}
		} else {
			notice(r, "");
		}
	}

	private void categories(Reply r, String id) {
		if (!id.equals("0") && !cat.categories.containsKey(id)) {
			r.fail(1, "分类不存在");
			return;
		}
		for (Catalogue.Category c : cat.categories.values()) {
			if (c.parent.equals(id)) {
				boolean leaf = true;
				for (Catalogue.Category child : cat.categories.values()) {
					leaf &= !child.parent.equals(c.id);
				}
				String cate = leaf ? "99" : "2";
				r.tag("item", "id", c.id, "name", c.name, "img", picture(c.picture), "data", "[" + c.id + "," + cate + "]",
						"cate", cate, "num", cat.productsOf(c.id).size());
			}
		}
	}

	private void brands(Reply r) {
		Set<String> groups = new LinkedHashSet<String>();
		for (Catalogue.Brand b : cat.brands.values()) {
			groups.add(b.group);
		}
		for (String group : groups) {
			r.open("brand", "name", group);
			for (Catalogue.Brand b : cat.brands.values()) {
				if (b.group.equals(group)) {
					r.tag("item", "bid", b.id, "title", b.name, "image", picture(b.picture));
				}
			}
			r.close("brand");
		}
	}

	private void pavilion(Reply r, String id) {
		String[] v = cat.pavilions.get(id);
		if (v == null) {
			r.fail(1, "品牌馆不存在");
			return;
		}
		r.tag("subpage", "barnerimg", picture(v[3]), "color", v[4], "bgimg", picture(v[5]), "fontcolor", v[6]);
		entries(r, id);
	}

	/** A notice in both formats: NoticeParser's notice element (| = line break) and GiftParser's title/content (\n). */
	private void notice(Reply r, String id) {
		Notice n = cat.notices.get(id);
		if (n == null) {
			r.fail(1, "公告不存在");
			r.tag("notice", "time", "", "title", "", "content", "");
			r.text("title", "").text("content", "");
			return;
		}
		r.tag("notice", "time", n.date, "title", n.title, "content", n.content.replace("\\n", "|"));
		r.text("title", n.title).text("content", n.content);
	}

	private void more(Reply r) {
		for (Map.Entry<String, String> section : cat.sections.entrySet()) {
			r.open(section.getKey(), "name", section.getValue());
			int n = 0;
			for (Entry e : cat.entries) {
				if (e.owner.equals("more") && e.place.equals(section.getKey())) {
					n++;
					Notice notice = cat.notices.get(e.target);
					String data = e.cate.equals("5") ? "[" + e.target + ",5]" : e.target;
					r.tag("item", "id", n, "name", e.name, "cate", e.cate, "img", picture(e.picture), "data", data,
							"date", notice == null ? "" : notice.date);
				}
			}
			r.close(section.getKey());
		}
	}

	// ---------------------------------------------------------------- product lists and search

	private void productList(Reply r, String id, Map<String, String> filters, int page, int sort, int dir) {
		List<Product> list = cat.productsOf(id);
		if (list == null) {
			r.fail(1, "栏目不存在");
			return;
		}
		Catalogue.ProductList def = cat.lists.get(id);
		list = filter(list, filters);
		sort(list, sort, dir);
		if (page == 0) {
			productPage(r, list, def == null ? 2 : def.col, 1, Math.max(1, list.size()));
		} else {
			productPage(r, list, def == null ? 2 : def.col, page);
		}
	}

	/** paramterquery: data = [{filters,}KEYWORD&PAGE,SORT,DIR]; with op=get_searchs the filter options instead. */
	private void search(Reply r, String data, boolean options) {
		String[] sortDir = splitLast(inner(data), ',');
		String[] rest = splitLast(sortDir[0], ',');
		String[] keywordPage = splitLast(rest[0], '&');
		String[] t = keywordPage[0].split(",", -1);
		Map<String, String> filters = new HashMap<String, String>();
		int i = 0;
		while (i < t.length - 1 && ((i == 0 && t[i].isEmpty()) || t[i].matches("s[1-5]:.*"))) {
			filters.putAll(parseFilters(new String[] { t[i] }));
			i++;
		}
		String keyword = String.join(",", Arrays.copyOfRange(t, i, t.length)).trim();
		List<Product> list = new ArrayList<Product>();
		for (Product p : cat.products.values()) {
			if (matches(p, keyword)) {
				list.add(p);
			}
		}
		if (options) {
			facets(r, list);
			return;
		}
		list = filter(list, filters);
		sort(list, toInt(rest[1], 0), toInt(sortDir[1], 0));
		productPage(r, list, 2, toInt(keywordPage[1], 1));
	}

	private boolean matches(Product p, String keyword) {
		if (keyword.startsWith("s3:")) {
			return p.brand.equals(keyword.substring(3));
		}
		String text = (p.name + " " + cat.brands.get(p.brand).name + " " + cat.categoryNames(p)).toLowerCase();
		for (String word : keyword.toLowerCase().split("\\s+")) {
			if (!text.contains(word)) {
				return false;
			}
		}
		return true;
	}

	private static Map<String, String> parseFilters(String[] tokens) {
		Map<String, String> filters = new HashMap<String, String>();
		for (String token : tokens) {
			token = token.replace("[", "").replace("]", "").trim();
			if (token.matches("s[1-5]:.+")) {
				filters.put(token.substring(0, 2), token.substring(3));
			}
		}
		return filters;
	}

	private List<Product> filter(List<Product> list, Map<String, String> f) {
		List<Product> result = new ArrayList<Product>();
		for (Product p : list) {
			String sex = f.get("s1"), type = f.get("s2"), brand = f.get("s3"), price = f.get("s4"), size = f.get("s5");
			boolean keep = (sex == null || p.sex.equals(sex) || p.sex.equals("3"))
					&& (type == null || cat.inCategory(p, type))
					&& (brand == null || p.brand.equals(brand))
					&& (size == null || p.stock.getOrDefault(size, 0) > 0);
			if (price != null) {
				boolean inRange = false;
				for (PriceRange range : cat.prices) {
					inRange |= range.id.equals(price) && p.price >= range.low && p.price <= range.high;
				}
				keep &= inRange;
			}
			if (keep) {
				result.add(p);
			}
		}
		return result;
	}

	/** sort 2 newest, 7 most sold, 3 price (dir 0 ascending, 1 descending); anything else keeps the order. */
	private static void sort(List<Product> list, int sort, int dir) {
		Comparator<Product> c = null;
		if (sort == 2) {
			c = Comparator.comparing((Product p) -> p.added).reversed();
		} else if (sort == 7) {
			c = Comparator.comparingInt((Product p) -> p.sales).reversed();
		} else if (sort == 3) {
			c = Comparator.comparingDouble((Product p) -> p.price);
			if (dir == 1) {
				c = c.reversed();
			}
		}
		if (c != null) {
			list.sort(c);
		}
	}

	/** The filter options (s1 sex, s5 size, s4 price, s2 type, s3 brand) the given products offer. */
	private void facets(Reply r, List<Product> list) {
		Set<String> sexes = new LinkedHashSet<String>(), sizes = new LinkedHashSet<String>();
		Set<String> types = new LinkedHashSet<String>(), brands = new LinkedHashSet<String>();
		for (Product p : list) {
			sexes.add(p.sex);
			types.add(p.category);
			brands.add(p.brand);
			for (Map.Entry<String, Integer> e : p.stock.entrySet()) {
				if (e.getValue() > 0) {
					sizes.add(e.getKey());
				}
			}
		}
		String[] sexNames = { "", "男", "女", "中性" };
		for (int i = 1; i <= 3; i++) {
			if (sexes.contains(String.valueOf(i))) {
				r.tag("item", "id", i, "name", sexNames[i], "type", "s1");
			}
		}
		List<String> sortedSizes = new ArrayList<String>(sizes);
		sortedSizes.sort(Comparator.comparingDouble((String s) -> s.matches("\\d+(\\.\\d+)?") ? Double.parseDouble(s) : 1e9));
		for (String size : sortedSizes) {
			r.tag("item", "id", size, "name", size, "type", "s5");
		}
		for (PriceRange range : cat.prices) {
			for (Product p : list) {
				if (p.price >= range.low && p.price <= range.high) {
					r.tag("item", "id", range.id, "name", range.name, "type", "s4");
					break;
				}
			}
		}
		for (String type : types) {
			r.tag("item", "id", type, "name", cat.categories.get(type).name, "type", "s2");
		}
		for (String brand : brands) {
			r.tag("item", "id", brand, "name", cat.brands.get(brand).name, "type", "s3");
		}
	}

	private void productPage(Reply r, List<Product> list, int col, int page) {
		productPage(r, list, col, page, PAGE_SIZE);
	}

	private void productPage(Reply r, List<Product> list, int col, int page, int size) {
		int pages = Math.max(1, (list.size() + size - 1) / size);
		page = Math.max(1, Math.min(page, pages));
		r.tag("list", "col", col);
		r.tag("pager", "total", list.size(), "pagecount", pages, "currpage", page);
		for (Product p : list.subList((page - 1) * size, Math.min(list.size(), page * size))) {
			productItem(r, p);
		}
	}

	private void productItem(Reply r, Product p) {
		r.tag("item", "id", p.id, "img", picture(p.pictures.get(0)), "name", p.name, "lprice", money(p.price),
				"vprice", money(p.marketPrice), "distype", 3, "disprice", money(p.price),
				"status", p.soldOut() ? "售罄" : "在售", "hasstock", p.soldOut() ? "0" : "1");
	}

	private void hotWords(Reply r) {
		final Map<String, Integer> score = new LinkedHashMap<String, Integer>();
		for (Product p : cat.products.values()) {
			score.merge(cat.brands.get(p.brand).name, p.sales, Integer::sum);
			score.merge(cat.categories.get(p.category).name, p.sales, Integer::sum);
		}
		List<String> words = new ArrayList<String>(score.keySet());
		words.sort(Comparator.comparingInt((String w) -> score.get(w)).reversed());
		for (int i = 0; i < Math.min(8, words.size()); i++) {
			r.tag("item", "id", i + 1, "name", words.get(i), "type", "hot");
		}
	}

	private void autocomplete(Reply r, String data) {
		String q = data.trim().toLowerCase();
		Set<String> keys = new LinkedHashSet<String>();
		List<String> names = new ArrayList<String>();
		for (Catalogue.Brand b : cat.brands.values()) {
			names.add(b.name);
		}
		for (Catalogue.Category c : cat.categories.values()) {
			names.add(c.name);
		}
		for (Product p : cat.products.values()) {
			names.add(p.name);
		}
		for (String name : names) {
			if (!q.isEmpty() && keys.size() < 10 && name.toLowerCase().contains(q)) {
				keys.add(name.replace(",", " "));
			}
		}
		r.tag("auto", "keys", String.join(",", keys));
	}

	// ---------------------------------------------------------------- product page

	private void productDetail(Reply r, Session s, String pid) {
		Product p = cat.products.get(pid);
		if (p == null) {
			r.fail(1, "商品不存在");
			return;
		}
		s.history.remove(pid);
		s.history.addFirst(pid);
		while (s.history.size() > HISTORY_SIZE) {
			s.history.removeLast();
		}
		int count = 0, stars = 0;
		for (Post review : reviews) {
			if (review.pid.equals(pid)) {
				count++;
				stars += review.stars;
			}
		}
		// hasdes always points at this stub's own description page, which descriptionPage renders
		// from the product's descPictures.
		r.tag("product", "prouctid", p.id, "title", p.name, "assess", count, "hasstock", p.soldOut() ? "0" : "1",
				"hasdes", base + "/mobile/desc.aspx?id=" + p.id, "score", count == 0 ? -1 : Math.round(stars * 20f / count),
				"sizetable", cat.sizeTables.containsKey(p.sizeTable) ? "尺码对照表" : "");
		r.open("p", "name", "价格");
		r.tag("i", "n", "本店价", "v", money(p.price)).tag("i", "n", "市场价", "v", money(p.marketPrice));
		r.close("p");
		List<Product> colours = new ArrayList<Product>();
		for (Product other : cat.products.values()) {
			if (other.style.equals(p.style)) {
				colours.add(other);
			}
		}
		if (colours.size() > 1) {
			r.open("c", "name", "共有" + colours.size() + "种颜色");
			for (Product other : colours) {
				r.tag("i", "n", picture(other.pictures.get(0)), "v", other.id);
			}
			r.close("c");
		}
		r.open("s", "name", "尺码");
		for (Map.Entry<String, Integer> e : p.stock.entrySet()) {
			if (e.getValue() > 0) {
				r.tag("i", "n", e.getKey(), "v", e.getKey());
			}
		}
		r.close("s");
		r.open("in", "name", "商品信息");
		r.tag("i", "n", "品牌", "v", cat.brands.get(p.brand).name).tag("i", "n", "颜色", "v", p.colour)
				.tag("i", "n", "货号", "v", p.id);
		for (String[] info : p.info) {
			r.tag("i", "n", info[0], "v", info[1]);
		}
		r.close("in");
		for (String pic : p.pictures) {
			r.tag("x", "url", picture(pic));
		}
		for (String pic : p.pictures) {
			r.tag("d", "url", picture(pic));
		}
		int n = 0;
		for (Product other : cat.products.values()) {
			if (n < 4 && !other.style.equals(p.style) && other.category.equals(p.category)) {
				n++;
				r.tag("re", "id", other.id, "na", other.name, "vp", money(other.marketPrice), "dp", (int) other.price,
						"img", picture(other.pictures.get(0)));
			}
		}
	}

	private void sizeTable(Reply r, String pid) {
		Product p = cat.products.get(pid.trim());
		List<String> rows = p == null ? null : cat.sizeTables.get(p.sizeTable);
		if (rows == null) {
			r.fail(1, "暂无尺码表");
			return;
		}
		for (String row : rows) {
			r.tag("item", "v", row);
		}
	}

	private void reviews(Reply r, String data) {
		String[] f = inner(data).split(",");
		List<Post> list = posts(reviews, f[0].trim());
		int good = 0, bad = 0;
		for (Post p : list) {
			good += p.stars >= 4 ? 1 : 0;
			bad += p.stars <= 2 ? 1 : 0;
		}
		int n = list.size();
		int goodPct = n == 0 ? 0 : Math.round(100f * good / n), badPct = n == 0 ? 0 : Math.round(100f * bad / n);
		int middlePct = n == 0 ? 0 : Math.max(0, 100 - goodPct - badPct);
		r.tag("evalute", "count", n, "good", goodPct + "%", "middle", middlePct + "%", "bad", badPct + "%");
		for (Post p : page(r, list, intAt(f, 1, 1))) {
			// isuse is always "0" here, and no call in this stub changes it.
			r.tag("item", "title", p.title, "score", p.stars * 20 + "%", "name", p.shown, "info", p.time,
					"content", p.text, "reply", p.reply, "isuse", "0");
		}
	}

	private void consults(Reply r, String data) {
		String[] f = inner(data).split(",");
		for (Post p : page(r, posts(consults, f[0].trim()), intAt(f, 1, 1))) {
			r.tag("item", "username", p.shown, "content", p.text, "replay", p.reply, "svperson", p.replier);
		}
	}

	/** Posts on one product, newest first. */
	private static List<Post> posts(List<Post> all, String pid) {
		List<Post> list = new ArrayList<Post>();
		for (Post p : all) {
			if (p.pid.equals(pid)) {
				list.add(0, p);
			}
		}
		return list;
	}

	/** Writes the pager of a list and returns the posts of the page. */
	private static <T> List<T> page(Reply r, List<T> list, int page) {
		int pages = Math.max(1, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		page = Math.max(1, Math.min(page, pages));
		r.tag("pager", "total", list.size(), "pagecount", pages, "currpage", page);
		return list.subList((page - 1) * PAGE_SIZE, Math.min(list.size(), page * PAGE_SIZE));
	}

	private Post post(String pid, String user, String shown, String title, String text, String time) {
		Post p = new Post();
		p.pid = pid;
		p.user = user;
		p.shown = shown;
		p.title = title;
		p.text = text;
		p.time = time;
		return p;
	}

	/** [PID|CONTENT|TYPE]: the content may hold '|'. */
	private void addConsult(Reply r, User u, String data) {
		String in = inner(data);
		int first = in.indexOf('|'), last = in.lastIndexOf('|');
		String pid = first < 0 ? in : in.substring(0, first);
		String text = last > first ? in.substring(first + 1, last) : "";
		if (!cat.products.containsKey(pid)) {
			r.fail(1, "商品不存在");
		} else if (text.trim().isEmpty()) {
			r.fail(1, "请输入咨询内容");
		} else {
			consults.add(post(pid, u.name, mask(u.name), in.substring(last + 1), text, now()));
		}
	}

	/** [PID|TITLE|CONTENT||STARS|FIT|COMFORT|LOOK]: the content may hold '|'. */
	private void addReview(Reply r, User u, String data) {
		String[] f = inner(data).split("\\|", -1);
		int n = f.length;
		if (n < 8 || !cat.products.containsKey(f[0])) {
			r.fail(1, "商品不存在");
			return;
		}
		String text = String.join("|", Arrays.copyOfRange(f, 2, n - 5));
		if (text.trim().isEmpty()) {
			r.fail(1, "请输入评价内容");
			return;
		}
		Post p = post(f[0], u.name, mask(u.name), f[1], text, now());
		p.stars = Math.max(0, Math.min(5, Math.round(Float.parseFloat(f[n - 4].isEmpty() ? "5" : f[n - 4]))));
		reviews.add(p);
		for (Order o : orders) {
			for (Line line : o.lines) {
				if (o.user.equals(u.name) && line.pid.equals(f[0])) {
					line.commented = true;
				}
			}
		}
	}

	private void myConsults(Reply r, User u) {
		for (String section : new String[] { "replied", "unreply", "return" }) {
			r.open(section);
			for (Post p : consults) {
				if (u.name.equals(p.user) && section.equals(p.reply.isEmpty() ? "unreply" : "replied")) {
					r.tag("item", "pid", p.pid, "pname", cat.products.get(p.pid).name, "question", p.text,
							"reply", p.reply, "reperson", p.replier);
				}
			}
			r.close(section);
		}
	}

	// ---------------------------------------------------------------- cart

	private int cartCount(Session s) {
		int n = 0;
		for (Line line : s.cart) {
			n += line.qty;
		}
		return n;
	}

	/** The goods total; gifts excluded when only the bought goods count (gift thresholds). */
	private static double goods(Session s, boolean withGifts) {
		double total = 0;
		for (Line line : s.cart) {
			if (withGifts || line.promId.isEmpty()) {
				total += line.price * line.qty;
			}
		}
		return total;
	}

	private static Line line(Session s, String pid, String size, String promId) {
		for (Line line : s.cart) {
			if (line.pid.equals(pid) && line.size.equals(size) && line.promId.equals(promId)) {
				return line;
			}
		}
		return null;
	}

	/** [PIDSIZE,QTY]: the 9-character product id and the size value glued together. */
	private void addToCart(Reply r, Session s, String data) {
		String[] f = splitLast(inner(data), ',');
		int qty = toInt(f[1], 1);
		Product p = f[0].length() > 9 ? cat.products.get(f[0].substring(0, 9)) : null;
		String size = f[0].length() > 9 ? f[0].substring(9) : "";
		Integer stock = p == null ? null : p.stock.get(size);
		if (p == null) {
			r.fail(1, size.isEmpty() ? "请选择尺码" : "商品不存在");
			return;
		}
		if (stock == null) {
			r.fail(1, "该尺码不存在");
			return;
		}
		Line line = line(s, p.id, size, "");
		if (qty < 1 || (line == null ? 0 : line.qty) + qty > stock) {
			r.fail(1, "库存不足");
			return;
		}
		if (line == null) {
			line = new Line();
			line.pid = p.id;
			line.size = size;
			line.sizeName = size;
			line.name = p.name;
			line.picture = p.pictures.get(0);
			line.price = p.price;
			s.cart.add(line);
		}
		line.qty += qty;
	}

	/** Gift lines whose promotion the cart no longer reaches are dropped. */
	private void dropGifts(Session s) {
		for (Gift g : cat.gifts.values()) {
			if (goods(s, false) < g.threshold) {
				s.cart.removeIf(line -> line.promId.equals(g.id));
			}
		}
	}

	private void cart(Reply r, Session s) {
		dropGifts(s);
		r.header("shoppingcartnum", cartCount(s));
		for (Line line : s.cart) {
			Product p = cat.products.get(line.pid);
			boolean inStock = p == null || p.stock.getOrDefault(line.size, 0) >= line.qty;
			r.tag("prod", "id", line.pid, "img", picture(line.picture), "name", line.name, "disprice", money(line.price),
					"distype", 3, "size", line.size, "sizename", line.sizeName, "hasstock", inStock ? "1" : "0",
					"num", line.qty, "pricename", line.promId.isEmpty() ? "本店价" : "赠品", "prom_id", line.promId,
					"parentid", "", "parentsize", "");
		}
		r.tag("item", "name", "商品总件数", "value", cartCount(s), "symbol", "");
		r.tag("item", "name", "商品金额", "value", money(goods(s, true)), "symbol", "");
		for (Gift g : cat.gifts.values()) {
			boolean taken = false;
			for (Line line : s.cart) {
				taken |= line.promId.equals(g.id);
			}
			if (!taken && goods(s, false) >= g.threshold) {
				r.tag("gift", "id", g.id, "name", g.name);
			}
		}
	}

	/** [ID,SIZE,NUM,PARENTID,PARENTSIZE,DISTYPE,PROM_ID]; absent values may come as "null". */
	private void deleteFromCart(Reply r, Session s, String data) {
		String[] f = inner(data).split(",", -1);
		String promId = orEmpty(f[f.length - 1]);
		Line line = f.length < 2 ? null : line(s, f[0], f[1], promId);
		if (line == null) {
			r.fail(1, "购物车中没有该商品");
		} else {
			s.cart.remove(line);
		}
		cart(r, s);
	}

	private void giftList(Reply r, String gid) {
		Gift g = cat.gifts.get(gid.trim());
		if (g == null) {
			r.fail(1, "赠品活动不存在");
			return;
		}
		for (GiftItem i : g.items) {
			r.tag("item", "id", i.id, "name", i.name, "price", number(i.price), "size", i.sizes, "selltype", i.sellType,
					"img", picture(i.picture));
		}
	}

	/** [PID,SIZEID,1,,SELLTYPE,GID] */
	private void addGift(Reply r, Session s, String data) {
		String[] f = inner(data).split(",", -1);
		Gift g = cat.gifts.get(f[f.length - 1]);
		GiftItem item = null;
		for (GiftItem i : g == null ? new ArrayList<GiftItem>() : g.items) {
			item = i.id.equals(f[0]) ? i : item;
		}
		String sizeName = null;
		for (String pair : item == null ? new String[0] : item.sizes.split(",")) {
			String[] labelId = splitLast(pair, '-');
			sizeName = labelId[1].equals(f[1]) ? labelId[0] : sizeName;
		}
		if (g == null || item == null || sizeName == null) {
			r.fail(1, "赠品不存在");
		} else if (goods(s, false) < g.threshold) {
			r.fail(1, "购物车商品金额未满" + number(g.threshold) + "元");
		} else {
			for (Line line : s.cart) {
				if (line.promId.equals(g.id)) {
					r.fail(1, "您已领取过该赠品");
					return;
				}
			}
			Line line = new Line();
			line.pid = item.id;
			line.size = f[1];
			line.sizeName = sizeName;
			line.name = item.name;
			line.picture = item.picture;
			line.price = item.price;
			line.qty = 1;
			line.promId = g.id;
			s.cart.add(line);
		}
	}

	// ---------------------------------------------------------------- checkout and orders

	private static Option option(List<Option> options, String id) {
		for (Option o : options) {
			if (o.id.equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** A usable coupon for this session and goods total, or null after setting the failure. */
	private Coupon coupon(Reply r, Session s, String code, double goods) {
		Coupon c = cat.coupons.get(code);
		String owner = couponOwners.get(code);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (c == null || usedCoupons.contains(code) || (owner != null && (s.user == null || !owner.equals(s.user.name)))) {
			r.fail(1, "优惠券无效");
		} else if (today.compareTo(c.start) < 0 || today.compareTo(c.end) > 0) {
			r.fail(1, "优惠券不在有效期内");
		} else if (goods < c.limit) {
			r.fail(1, "订单金额未满" + number(c.limit) + "元，不能使用该优惠券");
		} else {
			return c;
		}
		return null;
	}

	private void addCoupon(Reply r, User u, String code) {
		Coupon c = cat.coupons.get(code);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (c == null) {
			r.fail(1, "优惠券不存在");
		} else if (u.name.equals(couponOwners.get(code))) {
			r.fail(1, "该优惠券已添加");
		} else if (couponOwners.containsKey(code) || usedCoupons.contains(code)) {
			r.fail(1, "该优惠券已被使用");
		} else if (today.compareTo(c.end) > 0) {
			r.fail(1, "优惠券已过期");
		} else {
			couponOwners.put(code, u.name);
		}
	}

	/** getshoppingdata: data absent or [PROVINCE|CITY|AREA|PAYMENT|SHIPTYPE|SHIPTIME|COUPON]. */
	private void checkout(Reply r, Session s, String data) {
		String[] f = inner(data).split("\\|", -1);
		if (s.cart.isEmpty()) {
			r.fail(1, "购物车暂无商品");
			return;
		}
		Option shipType = option(cat.shipTypes, f.length > 4 ? f[4] : "");
		double goods = goods(s, true), shipping = (shipType != null ? shipType : cat.shipTypes.get(0)).fee;
		String code = f.length > 6 ? orEmpty(f[6].trim()) : "";
		// A refused coupon keeps its failure, and the quote without it follows: the app reads the
		// option groups from every reply.
		Coupon c = code.isEmpty() ? null : coupon(r, s, code, goods);
		double discount = c == null ? 0 : c.value;
		r.tag("item", "name", "商品总件数", "value", cartCount(s), "symbol", "");
		r.tag("item", "name", "商品金额", "value", money(goods), "symbol", "");
		r.tag("item", "name", "运费", "value", money(shipping), "symbol", "+");
		if (c != null) {
			r.tag("item", "name", "优惠券", "value", money(discount), "symbol", "-");
		}
		r.tag("item", "name", "应付总额", "value", money(Math.max(0, goods + shipping - discount)), "symbol", "");
		options(r, "payments", "payment", "false", cat.payments);
		options(r, "shiptypes", "shiptype", "true", cat.shipTypes);
		options(r, "shiptimes", "shiptime", "false", cat.shipTimes);
		if (s.user != null && !s.user.addresses.isEmpty()) {
			address(r, "address", s.user.addresses.get(0));
		}
	}

	private static void options(Reply r, String group, String tag, String ref, List<Option> options) {
		r.open(group, "ref", ref);
		for (Option o : options) {
			r.tag(tag, "val", o.id, "name", o.name, "des", o.des);
		}
		r.close(group);
	}

	/**
	 * submitorder: [ADDRESSID|NAME|PHONE|EMAIL|PROVINCE|CITY|AREA|STREET (URL-encoded)|SHIPTIME|PAYMENT|COUPON|SOURCE|SUBID|SHIPTYPE].
	 * The name may hold '|', so the fields after it are counted from the right.
	 */
	private void submitOrder(Reply r, Session s, String data) {
		String[] f = inner(data).split("\\|", -1);
		int n = f.length;
		if (n < 14) {
			r.fail(1, "订单信息不完整");
			return;
		}
		Address a = new Address();
		a.name = String.join("|", Arrays.copyOfRange(f, 1, n - 12));
		a.mobile = f[n - 12];
		a.province = f[n - 10];
		a.city = f[n - 9];
		a.area = f[n - 8];
		a.detail = decode(f[n - 7]);
		Option shipTime = option(cat.shipTimes, f[n - 6]), payment = option(cat.payments, f[n - 5]);
		Option shipType = option(cat.shipTypes, f[n - 1]);
		String code = orEmpty(f[n - 4].trim());
		if (s.user != null && !f[0].isEmpty()) {
			a = address(s.user, f[0]);
		}
		if (s.cart.isEmpty()) {
			r.fail(1, "购物车暂无商品");
		} else if (a == null) {
			r.fail(1, "收货地址不存在");
		} else if (a.name.trim().isEmpty() || a.mobile.trim().isEmpty() || a.province.isEmpty() || a.detail.trim().isEmpty()) {
			r.fail(1, "请填写完整的收货信息");
		} else if (shipType == null) {
			r.fail(1, "请选择配送方式");
		} else if (shipTime == null) {
			r.fail(1, "请选择送货时间");
		} else if (payment == null) {
			r.fail(1, "请选择支付方式");
		}
		for (Line line : s.cart) {
			Product p = cat.products.get(line.pid);
			if (!r.failed() && p != null && p.stock.getOrDefault(line.size, 0) < line.qty) {
				r.fail(1, "库存不足：" + p.name + " " + line.sizeName);
			}
		}
		double goods = goods(s, true);
		Coupon c = r.failed() || code.isEmpty() ? null : coupon(r, s, code, goods);
		if (r.failed()) {
			r.header("shoppingcartnum", cartCount(s));
			return;
		}
		User u = s.user;
		if (u == null) {
			u = users.get(a.mobile.trim());
			if (u == null) { // a guest order makes an account, whose name and password the reply carries
				u = new User();
				u.name = a.mobile.trim();
				u.password = String.format("%06d", random.nextInt(1000000));
				users.put(u.name, u);
				logIn(r, s, u);
				r.header("pwd", u.password);
			}
		}
		Order o = new Order();
		o.id = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", ++orderSeq);
		o.user = u.name;
		o.time = now();
		// Every order starts as 待发货, and only cancelOrder changes the status, to 已取消. No shipping,
		// payment or completion step exists here.
		o.status = "待发货";
		o.paymentId = payment.id;
		o.payment = payment.name;
		o.receiver = a.name;
		o.phone = a.mobile;
		o.address = cat.region("p", a.province) + cat.region("c", a.city) + cat.region("a", a.area) + a.detail;
		o.goods = goods;
		o.shipping = shipType.fee;
		o.discount = c == null ? 0 : c.value;
		o.total = Math.max(0, goods + o.shipping - o.discount);
		o.coupon = c == null ? "" : c.code;
		o.logs.add(o.time + " 订单已提交，等待发货（" + shipType.name + "，" + shipTime.name + "）");
		for (Line line : s.cart) {
			Product p = cat.products.get(line.pid);
			if (p != null) {
				p.stock.put(line.size, p.stock.get(line.size) - line.qty);
				p.sales += line.qty;
			}
			o.lines.add(line);
		}
		if (c != null) {
			usedCoupons.add(c.code);
			couponOwners.put(c.code, u.name);
		}
		orders.add(o);
		s.cart.clear();
		StringBuilder body = new StringBuilder();
		for (Line line : o.lines) {
			body.append(line.name).append(' ').append(line.sizeName).append(" x").append(line.qty).append(' ');
		}
		r.header("shoppingcartnum", 0);
		// payurl, notify_url and signature are always empty here, so the order carries no payment
		// link or signed payment data. The app's payment screens get only the order code, amount
		// and product text.
		r.tag("order", "ordercode", o.id, "paymentid", o.paymentId, "coprice", money(o.total), "coupanamount",
				money(o.discount), "payurl", "", "info", "订单已提交，我们将尽快为您发货", "notify_url", "",
				"productname", o.lines.get(0).name, "productbody", body.toString().trim(), "signature", "",
				"time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
	}

	private Order order(User u, String id) {
		for (Order o : orders) {
			if (o.id.equals(id) && o.user.equals(u.name)) {
				return o;
			}
		}
		return null;
	}

	/** [STATUS,PAGE]; the app always sends status 1 = all orders. */
	private void orderList(Reply r, User u, String data) {
		List<Order> mine = new ArrayList<Order>();
		for (Order o : orders) {
			if (o.user.equals(u.name)) {
				mine.add(0, o);
			}
		}
		// Only f[1], the page, is read. f[0], the status, is not used, so every page lists all of
		// the user's orders, newest first.
		for (Order o : page(r, mine, intAt(inner(data).split(","), 1, 1))) {
			int count = 0;
			for (Line line : o.lines) {
				count += line.qty;
			}
			r.open("order", "ordercode", o.id, "status", o.status, "coprice", money(o.total), "prodnum", count);
			for (Line line : o.lines) {
				r.tag("product", "name", line.name, "img", picture(line.picture), "lprice", money(line.price),
						"num", line.qty, "size", line.sizeName);
			}
			r.close("order");
		}
	}

	private void orderDetail(Reply r, User u, String id) {
		Order o = order(u, id);
		if (o == null) {
			r.fail(1, "订单不存在");
			return;
		}
		r.open("order", "ordercode", o.id, "fullstatus", o.status, "orderamount", money(o.total), "coupanamount",
				money(o.discount), "cancancel", o.cancellable ? "1" : "0", "coneedpay",
				o.cancellable && !o.paymentId.equals("01") ? "1" : "0", "addressee", o.receiver,
				"address", o.address, "phone", o.phone, "ordertime", o.time, "copayurl", "", "payment", o.payment,
				"paymentid", o.paymentId, "payamount", money(o.total), "notify_url", "", "signature", "", "time", "");
		for (String log : o.logs) {
			// Express company, shipping code and phone are always empty, and logs hold only the
			// submit and cancel lines this stub writes.
			r.tag("transfer", "log", log, "expresscompany", "", "shippingcode", "", "expresstel", "");
		}
		for (Line line : o.lines) {
			r.tag("product", "id", line.pid, "name", line.name, "num", line.qty, "lprice", money(line.price),
					"img", picture(line.picture), "cancomment", line.commented || !line.promId.isEmpty() ? "0" : "1",
					"size", line.sizeName);
		}
		r.close("order");
	}

	private void cancelOrder(Reply r, User u, String id) {
		Order o = order(u, id);
		if (o == null) {
			r.fail(1, "订单不存在");
		} else if (!o.cancellable) {
			r.fail(1, "该订单不能取消");
		} else {
			o.cancellable = false;
			o.status = "已取消";
			o.logs.add(now() + " 订单已取消");
			for (Line line : o.lines) {
				Product p = cat.products.get(line.pid);
				if (p != null) {
					p.stock.put(line.size, p.stock.get(line.size) + line.qty);
				}
			}
			usedCoupons.remove(o.coupon);
		}
	}

	// ---------------------------------------------------------------- addresses

	private static Address address(User u, String id) {
		for (Address a : u.addresses) {
			if (a.id.equals(id)) {
				return a;
			}
		}
		return null;
	}

	private void address(Reply r, String tag, Address a) {
		r.tag(tag, "id", a.id, "name", a.name, "mobile", a.mobile, "province", cat.region("p", a.province),
				"city", cat.region("c", a.city), "area", cat.region("a", a.area), "provinceid", a.province,
				"cityid", a.city, "areaid", a.area, "address", a.detail, "postal", "", "email", a.email);
	}

	/** [NAME,MOBILE,EMAIL,PROVINCE,CITY,AREA,DETAIL] (+ ,ID when updating); the detail may hold ','. */
	private void saveAddress(Reply r, User u, String data, boolean update) {
		String[] f = inner(data).split(",", -1);
		int end = update ? f.length - 1 : f.length;
		if (end < 7) {
			r.fail(1, "请填写完整的地址信息");
			return;
		}
		Address a = update ? address(u, f[f.length - 1]) : new Address();
		if (a == null) {
			r.fail(1, "地址不存在");
			return;
		}
		String detail = String.join(",", Arrays.copyOfRange(f, 6, end));
		if (f[0].trim().isEmpty() || f[1].trim().isEmpty() || f[3].isEmpty() || detail.trim().isEmpty()) {
			r.fail(1, "请填写完整的地址信息");
			return;
		}
		a.name = f[0];
		a.mobile = f[1];
		a.email = f[2];
		a.province = f[3];
		a.city = f[4];
		a.area = f[5];
		a.detail = detail;
		if (!update) {
			a.id = "A" + ++addressSeq;
			u.addresses.add(a);
		}
	}

	// ---------------------------------------------------------------- helpers

	String descriptionPage(String pid) {
		Product p = cat.products.get(pid);
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
		if (p != null) {
			sb.append("<h3>").append(Reply.escape(p.name)).append("</h3>");
			for (String pic : p.descPictures) {
				sb.append("<img src=\"").append(picture(pic)).append("\" width=\"100%\"/>");
			}
		}
		return sb.append("</body></html>").toString();
	}

	private String picture(String name) {
		return name == null || name.isEmpty() ? "" : base + "/pictures/" + name + ".png";
	}

	/** The app formats a null string as "null". */
	private static String orEmpty(String s) {
		return s.equals("null") ? "" : s;
	}

	private static String value(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	/** Strips the [ ] around a data value. */
	private static String inner(String data) {
		String s = data.trim();
		if (s.startsWith("[")) {
			s = s.substring(1);
		}
		if (s.endsWith("]")) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	private static String[] splitFirst(String s, char c) {
		int i = s.indexOf(c);
		return i < 0 ? new String[] { s, "" } : new String[] { s.substring(0, i), s.substring(i + 1) };
	}

	private static String[] splitLast(String s, char c) {
		int i = s.lastIndexOf(c);
		return i < 0 ? new String[] { s, "" } : new String[] { s.substring(0, i), s.substring(i + 1) };
	}

	private static int toInt(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static int intAt(String[] f, int i, int fallback) {
		return i < f.length ? toInt(f[i], fallback) : fallback;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String money(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}

	private static String number(double d) {
		return d == Math.floor(d) ? String.valueOf((long) d) : money(d);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 13800000000 -> 138****0000, abcdef@x.com -> abc***@x.com */
	private static String mask(String name) {
		int at = name.indexOf('@');
		if (at > 0) {
			return name.substring(0, Math.min(3, at)) + "***" + name.substring(at);
		}
		return name.length() > 7 ? name.substring(0, 3) + "****" + name.substring(name.length() - 4) : name;
	}
}
