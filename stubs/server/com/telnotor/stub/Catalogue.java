/* Stand-in for the shop's HTTP API that the Telnotor app calls (stubs/server), not the real server: its seed data. */
package com.telnotor.stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The seed data of the stand-in shop: read once from a plain text file (stubs/server/catalogue.txt),
 * one record a line, "KIND|field|field|...". The file's comments describe every kind.
 */
final class Catalogue {

	static final class Product {
		String id, name, brand, category, sex, style, colour, added, sizeTable;
		double price, marketPrice;
		int sales;
		final Map<String, Integer> stock = new LinkedHashMap<String, Integer>(); // size value -> stock
		List<String> pictures, descPictures;
		final List<String[]> info = new ArrayList<String[]>();

		boolean soldOut() {
			for (int n : stock.values()) {
				if (n > 0) {
					return false;
				}
			}
			return true;
		}
	}

	static final class Category {
		String id, parent, name, picture;
	}

	static final class Brand {
		String id, name, group, picture;
	}

	/** A clickable CMS entry of the home page, a brand pavilion or the More page. */
	static final class Entry {
		String owner, place, name, picture, cate, target;
	}

	static final class ProductList {
		String id, name, rule;
		int col;
	}

	static final class Notice {
		String id, date, title, content;
	}

	static final class Coupon {
		String code, start, end;
		double value, limit;
	}

	static final class Gift {
		String id, name;
		double threshold;
		final List<GiftItem> items = new ArrayList<GiftItem>();
	}

	static final class GiftItem {
		String gift, id, name, sizes, sellType, picture;
		double price;
	}

	/** A payment, delivery way or delivery time choice of the checkout. */
	static final class Option {
		String id, name, des;
		double fee;
	}

	static final class PriceRange {
		String id, name;
		double low, high;
	}

	final Map<String, Brand> brands = new LinkedHashMap<String, Brand>();
	final Map<String, Category> categories = new LinkedHashMap<String, Category>();
	final Map<String, Product> products = new LinkedHashMap<String, Product>();
	final Map<String, ProductList> lists = new LinkedHashMap<String, ProductList>();
	final Map<String, String[]> pavilions = new LinkedHashMap<String, String[]>();
	final List<Entry> entries = new ArrayList<Entry>();
	final Map<String, String> sections = new LinkedHashMap<String, String>();
	final Map<String, Notice> notices = new LinkedHashMap<String, Notice>();
	final Map<String, List<String>> sizeTables = new LinkedHashMap<String, List<String>>();
	final List<PriceRange> prices = new ArrayList<PriceRange>();
	final Map<String, Coupon> coupons = new LinkedHashMap<String, Coupon>();
	final Map<String, Gift> gifts = new LinkedHashMap<String, Gift>();
	final List<Option> payments = new ArrayList<Option>();
	final List<Option> shipTypes = new ArrayList<Option>();
	final List<Option> shipTimes = new ArrayList<Option>();
	final Map<String, String> regions = new LinkedHashMap<String, String>(); // "p1", "c1", "a5" -> name
	final List<String[]> users = new ArrayList<String[]>();
	final List<String[]> consults = new ArrayList<String[]>();
	final List<String[]> reviews = new ArrayList<String[]>();
	final List<String[]> versions = new ArrayList<String[]>();

	Catalogue(Path file) throws IOException {
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			try {
				read(f);
			} catch (RuntimeException e) {
				throw new IOException("bad catalogue line: " + line, e);
			}
		}
	}

	private void read(String[] f) {
		String kind = f[0];
		if (kind.equals("brand")) {
			Brand b = new Brand();
			b.id = f[1];
			b.name = f[2];
			b.group = f[3];
			b.picture = f[4];
			brands.put(b.id, b);
		} else if (kind.equals("category")) {
			Category c = new Category();
			c.id = f[1];
			c.parent = f[2];
			c.name = f[3];
			c.picture = f[4];
			categories.put(c.id, c);
		} else if (kind.equals("sizetable")) {
			sizeTables.put(f[1], words(f[2]));
		} else if (kind.equals("product")) {
			Product p = new Product();
			p.id = f[1];
			p.name = f[2];
			p.brand = f[3];
			p.category = f[4];
			p.sex = f[5];
			p.price = Double.parseDouble(f[6]);
			p.marketPrice = Double.parseDouble(f[7]);
			for (String s : words(f[8])) {
				int colon = s.lastIndexOf(':');
				p.stock.put(s.substring(0, colon), Integer.valueOf(s.substring(colon + 1)));
			}
			p.style = f[9];
			p.colour = f[10];
			p.pictures = words(f[11]);
			p.descPictures = words(f[12]);
			p.added = f[13];
			p.sales = Integer.parseInt(f[14]);
			p.sizeTable = f[15];
			for (String s : f[16].split(";")) {
				if (s.contains("=")) {
					p.info.add(s.split("=", 2));
				}
			}
			// The length check ties to addToCart in Shop, which splits the cart key after exactly
			// 9 characters: the product id is the first 9 and the size value is the rest.
			if (p.id.length() != 9) {
				throw new IllegalArgumentException("product ids must have 9 characters");
			}
			products.put(p.id, p);
		} else if (kind.equals("list")) {
			ProductList l = new ProductList();
			l.id = f[1];
			l.name = f[2];
			l.col = Integer.parseInt(f[3]);
			l.rule = f[4];
			lists.put(l.id, l);
		} else if (kind.equals("pavilion")) {
			pavilions.put(f[1], f);
		} else if (kind.equals("entry")) {
			Entry e = new Entry();
			e.owner = f[1];
			e.place = f[2];
			e.name = f[3];
			e.picture = f[4];
			e.cate = f[5];
			e.target = f[6];
			entries.add(e);
		} else if (kind.equals("section")) {
			sections.put(f[1], f[2]);
		} else if (kind.equals("notice")) {
			Notice n = new Notice();
			n.id = f[1];
			n.date = f[2];
			n.title = f[3];
			n.content = f[4];
			notices.put(n.id, n);
		} else if (kind.equals("price")) {
			PriceRange r = new PriceRange();
			r.id = f[1];
			r.name = f[2];
			r.low = Double.parseDouble(f[3]);
			r.high = Double.parseDouble(f[4]);
			prices.add(r);
		} else if (kind.equals("coupon")) {
			Coupon c = new Coupon();
			c.code = f[1];
			c.value = Double.parseDouble(f[2]);
			c.limit = Double.parseDouble(f[3]);
			c.start = f[4];
			c.end = f[5];
			coupons.put(c.code, c);
		} else if (kind.equals("gift")) {
			Gift g = new Gift();
			g.id = f[1];
			g.name = f[2];
			g.threshold = Double.parseDouble(f[3]);
			gifts.put(g.id, g);
		} else if (kind.equals("giftitem")) {
			GiftItem i = new GiftItem();
			i.gift = f[1];
			i.id = f[2];
			i.name = f[3];
			i.price = Double.parseDouble(f[4]);
			i.sizes = f[5];
			i.sellType = f[6];
			i.picture = f[7];
			gifts.get(i.gift).items.add(i);
		} else if (kind.equals("payment") || kind.equals("shiptype") || kind.equals("shiptime")) {
			Option o = new Option();
			o.id = f[1];
			o.name = f[2];
			o.des = "";
			if (kind.equals("payment")) {
				o.des = f[3];
				payments.add(o);
			} else if (kind.equals("shiptype")) {
				o.fee = Double.parseDouble(f[3]);
				o.des = f[3] + "元";
				shipTypes.add(o);
			} else {
				shipTimes.add(o);
			}
		} else if (kind.equals("region")) {
			regions.put(f[1] + f[2], f[3]);
		} else if (kind.equals("user")) {
			users.add(f);
		} else if (kind.equals("consult")) {
			consults.add(f);
		} else if (kind.equals("review")) {
			reviews.add(f);
		} else if (kind.equals("version")) {
			versions.add(new String[] { f[1], f[2] });
		} else {
			throw new IllegalArgumentException("unknown kind " + kind);
		}
	}

	private static List<String> words(String s) {
		List<String> list = new ArrayList<String>();
		for (String w : s.trim().split("\\s+")) {
			if (!w.isEmpty()) {
				list.add(w);
			}
		}
		return list;
	}

	/** The products a CMS id stands for: a category (with its sub-categories), a product list or a brand. */
	List<Product> productsOf(String id) {
		List<Product> result = new ArrayList<Product>();
		if (categories.containsKey(id)) {
			for (Product p : products.values()) {
				if (inCategory(p, id)) {
					result.add(p);
				}
			}
			return result;
		}
		ProductList list = lists.get(id);
		if (list == null) {
			return brands.containsKey(id) ? productsOf("brand:" + id, result) : null;
		}
		for (String token : words(list.rule)) {
			productsOf(token, result);
		}
		return result;
	}

	private List<Product> productsOf(String token, List<Product> result) {
		String value = token.substring(token.indexOf(':') + 1);
		List<Product> all = new ArrayList<Product>(products.values());
		if (token.startsWith("new:")) {
			all.sort((a, b) -> b.added.compareTo(a.added));
			all = all.subList(0, Math.min(all.size(), Integer.parseInt(value)));
		}
		for (Product p : all) {
			boolean in = token.equals("all") || token.startsWith("new:")
					|| (token.startsWith("cat:") && inCategory(p, value))
					|| (token.startsWith("brand:") && p.brand.equals(value))
					|| (token.startsWith("pid:") && p.id.equals(value));
			if (in && !result.contains(p)) {
				result.add(p);
			}
		}
		return result;
	}

	boolean inCategory(Product p, String categoryId) {
		for (Category c = categories.get(p.category); c != null; c = categories.get(c.parent)) {
			if (c.id.equals(categoryId)) {
				return true;
			}
		}
		return false;
	}

	String categoryNames(Product p) {
		StringBuilder sb = new StringBuilder();
		for (Category c = categories.get(p.category); c != null; c = categories.get(c.parent)) {
			sb.append(c.name).append(' ');
		}
		return sb.toString();
	}

	String region(String kind, String id) {
		String name = regions.get(kind + id);
		return name != null ? name : id;
	}
}
