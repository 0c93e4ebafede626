/*
 * Turns a home-page XML stream into one HomePage holding four lists of TelnotorCMS entries:
 * promotion tags, nav tags, and item tags split between category ads and brand entries. One pull
 * loop handles every event. Each unclaimed start tag is matched by its lower-cased name, its
 * attributes are copied into a new TelnotorCMS, and the entry is appended to a list created on
 * first use. After END_DOCUMENT the stream is closed and the four lists are handed to the
 * HomePage, so any list whose tag never appeared is passed as null.
 */
package com.telnotor.parser;

import com.telnotor.entity.HomePage;
import com.telnotor.entity.TelnotorCMS;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 该类用法为 让HomePageParser 实现BaseParser类并处理。
 * 覆盖父类中public HomePage readXML(InputStream inputStream); 此方法。既可以直接处理数据
 */
public class HomePageParser extends BaseParser {

	@Override
	public HomePage readXML(InputStream inputStream, String inputEncoding) throws Exception{
		// 创建Xmlpullparser工厂
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// 创建Pull解析器
		XmlPullParser parser = factory.newPullParser();
		// 设置数据源
		parser.setInput(inputStream ,  inputEncoding);
		// 获得当前解析标示
		int eventType = parser.getEventType();
		// 创建实体类对象
		HomePage homePage = new HomePage();
		// 定义保存某种xml元素实体数据的集合
		List<TelnotorCMS> promotions = null;
		// Like promotions, these stay null until the first matching tag, so a section with no tags
		// reaches HomePage as null rather than as an empty list.
		List<TelnotorCMS> categorys = null;
		List<TelnotorCMS> cateAds = null;
		List<TelnotorCMS> brandletaos = null;
		// 若解析到末尾退出循环
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// 获得标签名称
			String nodeName = parser.getName();
			switch (eventType) {
				// 文档开始
				case XmlPullParser.START_DOCUMENT:

					break;
				// 元素开始标签
				case XmlPullParser.START_TAG:
					// A tag claimed by the inherited ParseHeader skips all tag matching below; the
					// loop fetches the next event itself because continue bypasses the
					// parser.next() at the bottom.
					if (super.ParseHeader(eventType, nodeName, parser)) {
						eventType = parser.next();

						continue;
					}

					// 是否为<promotion>标签
					if ("promotion".equals(nodeName.toLowerCase())) {
						// 实例化Data（有多个元素用list封存）
						TelnotorCMS p = new TelnotorCMS();
						if (p != null) {
							// 获得属性个数
							int attrCount = parser.getAttributeCount();
							// Each attribute name is checked against every key with separate if
							// statements, so an unknown attribute sets nothing and a repeated
							// attribute overwrites the earlier value.
							for (int i = 0; i < attrCount; i++) {
								if (parser.getAttributeName(i).toLowerCase().equals("id")) {
									p.setId(parser.getAttributeValue(i));
								}
								if (parser.getAttributeName(i).toLowerCase().equals("img")) {
									p.setImg(parser.getAttributeValue(i));
								}
								if (parser.getAttributeName(i).toLowerCase().equals("name")) {
									p.setName(parser.getAttributeValue(i));
								}
								if (parser.getAttributeName(i).toLowerCase().equals("data")) {
									p.setData(parser.getAttributeValue(i));
								}
								if (parser.getAttributeName(i).toLowerCase().equals("cate")) {
									p.setCate(parser.getAttributeValue(i));
								}
								if (parser.getAttributeName(i).toLowerCase().equals("num")) {
									p.setNum(parser.getAttributeValue(i));
								}
								if (parser.getAttributeName(i).toLowerCase().equals("ismiao")) {
									String ismiao = parser.getAttributeValue(i);
									// Only the exact string "1" sets the flag; "0", "true", "yes"
									// or any other value stores false.
									if (ismiao.equals("1")) {
										p.setIsmiao(true);
									} else {
										p.setIsmiao(false);
									}
								}
								if (parser.getAttributeName(i).toLowerCase().equals("iswap")) {
									String iswap = parser.getAttributeValue(i);
									if (iswap.equals("1")) {
										p.setIswap(true);
									} else {
										p.setIswap(false);
									}
								}
								if (parser.getAttributeName(i).toLowerCase().equals("url")) {
									// The url attribute is stored through setWapUrl; url and iswap
									// are read only on promotion tags, not on nav or item tags.
									p.setWapUrl(parser.getAttributeValue(i));
								}
							}
						}
						if (promotions == null) {
							promotions = new ArrayList<TelnotorCMS>();
						}
						promotions.add(p);

					}
					// 是否为<nav>标签
					if ("nav".equals(nodeName.toLowerCase())) {
						// 实例化Data（有多个元素用list封存）
						TelnotorCMS p = new TelnotorCMS();
						if (p != null) {
							// 获得属性个数
							int attrCount = parser.getAttributeCount();
							// Nav tags accept the same keys as promotions except iswap and url,
							// and every nav tag adds an entry even when it has no attributes.
							for (int i = 0; i < attrCount; i++) {
								if (parser.getAttributeName(i).toLowerCase().equals("id")) {
									p.setId(parser.getAttributeValue(i));
								}
								if (parser.getAttributeName(i).toLowerCase().equals("img")) {
									p.setImg(parser.getAttributeValue(i));
								}
								if (parser.getAttributeName(i).toLowerCase().equals("name")) {
									p.setName(parser.getAttributeValue(i));
								}
								if (parser.getAttributeName(i).toLowerCase().equals("data")) {
									p.setData(parser.getAttributeValue(i));
								}
								if (parser.getAttributeName(i).toLowerCase().equals("cate")) {
									p.setCate(parser.getAttributeValue(i));
								}
								if (parser.getAttributeName(i).toLowerCase().equals("num")) {
									p.setNum(parser.getAttributeValue(i));
								}
								if (parser.getAttributeName(i).toLowerCase().equals("ismiao")) {
									String ismiao = parser.getAttributeValue(i);
									if (ismiao.equals("1")) {
										p.setIsmiao(true);
									} else {
										p.setIsmiao(false);
									}
								}
							}
							if (categorys == null) {
								categorys = new ArrayList<TelnotorCMS>();
							}
							categorys.add(p);
						}
					}
					// 是否为<item>标签
					if ("item".equals(nodeName.toLowerCase())) {
						// 实例化Data（有多个元素用list封存）
						TelnotorCMS p = new TelnotorCMS();
						if (p != null) {
							// 获得属性个数
							int attrCount = parser.getAttributeCount();
							for (int i = 0; i < attrCount; i++) {
								if (parser.getAttributeName(i).toLowerCase().equals("id")) {
									p.setId(parser.getAttributeValue(i));
								}
								if (parser.getAttributeName(i).toLowerCase().equals("img")) {
									p.setImg(parser.getAttributeValue(i));
								}
								if (parser.getAttributeName(i).toLowerCase().equals("name")) {
									p.setName(parser.getAttributeValue(i));
								}
								if (parser.getAttributeName(i).toLowerCase().equals("data")) {
									p.setData(parser.getAttributeValue(i));
								}
								if (parser.getAttributeName(i).toLowerCase().equals("cate")) {
									p.setCate(parser.getAttributeValue(i));
								}
								if (parser.getAttributeName(i).toLowerCase().equals("num")) {
									p.setNum(parser.getAttributeValue(i));
								}
								if (parser.getAttributeName(i).toLowerCase().equals("ismiao")) {
									String ismiao = parser.getAttributeValue(i);
									if (ismiao.equals("1")) {
										p.setIsmiao(true);
									} else {
										p.setIsmiao(false);
									}
								}
							}
						}
						// cateAds is created on the first item, so once any item has been seen it
						// is never null.
						if (cateAds == null) {
							cateAds = new ArrayList<TelnotorCMS>();
						}
						// Also created on the first item, so brandletaos is an empty list rather
						// than null when a document has only one or two items.
						if (brandletaos == null) {
							brandletaos = new ArrayList<TelnotorCMS>();
						}
						// 前两个<item>为分类广告，其余为品牌
						if (cateAds.size() < 2) {
							cateAds.add(p);
						} else {
							brandletaos.add(p);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
			}
			// 取下一个节点
			eventType = parser.next();
		}
		// The lists are complete by this point, so they are attached after the stream is closed.
		inputStream.close();
		homePage.setPromotions(promotions);
		homePage.setCategorys(categorys);
		homePage.setCateAds(cateAds);
		homePage.setBrandLetaos(brandletaos);
		return homePage;
	}

}
