/*
 * Reads four labelled groups of TelnotorCMS entries, supply, advice, other and notices, from an
 * XML stream into one Mymores. Each group start tag creates a MyMore named by its first attribute
 * and starts a new shared list l. Item tags append readItem results to l, and the group's end tag
 * stores l on that group's MyMore. Because l is shared, an item belongs to the group opened most
 * recently. After END_DOCUMENT the four MyMore objects, null for any group that never appeared,
 * are set on the Mymores and the stream is closed.
 */
package com.telnotor.parser;

import com.telnotor.entity.TelnotorCMS;
import com.telnotor.entity.MyMore;
import com.telnotor.entity.Mymores;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyMoreParser extends BaseParser {

	/**
	 * Builds one TelnotorCMS from an item's attributes; the date attribute is stored through
	 * setMethod. Unlisted attributes are ignored.
	 */
	private TelnotorCMS readItem(String nodeName, XmlPullParser parser) {
		TelnotorCMS n = new TelnotorCMS();

		int count = parser.getAttributeCount();

		// Keys are checked in an else-if chain, so each attribute sets at most one field, and a
		// repeated key overwrites the earlier value.
		for (int i = 0, len = count; i < len; i++) {

			if (parser.getAttributeName(i).toLowerCase().equals("id")) {
				n.setId(parser.getAttributeValue(i));
			} else if (parser.getAttributeName(i).toLowerCase().equals("name")) {
				n.setName(parser.getAttributeValue(i));
			} else if (parser.getAttributeName(i).toLowerCase().equals("cate")) {
				n.setCate(parser.getAttributeValue(i));
			} else if (parser.getAttributeName(i).toLowerCase().equals("img")) {
				n.setImg(parser.getAttributeValue(i));
			} else if (parser.getAttributeName(i).toLowerCase().equals("data")) {
				n.setData(parser.getAttributeValue(i));
			} else if (parser.getAttributeName(i).toLowerCase().equals("date")) {
				n.setMethod(parser.getAttributeValue(i));
			}
		}
		return n;

	}


	// 获得pullparser解析器
	@Override
	public Mymores readXML(InputStream inputStream, String inputEncoding) throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// 创建Pull解析器
		XmlPullParser parser = factory.newPullParser();
		// 设置数据源
		parser.setInput(inputStream ,  inputEncoding);
		// 获得当前解析标示
		int eventType = parser.getEventType();
		// 创建实体类对象
		Mymores mms = null;
		// One list is shared by all groups, and it is replaced at each group start tag, so the
		// MyMore filled at the previous end tag keeps its own list.
		List<TelnotorCMS> l = null;
		// 定义保存某种xml元素实体数据的集合
		MyMore ourD = null;
		MyMore ourP = null;
		MyMore ourO = null;
		MyMore ourN = null;

		// 若解析到末尾退出循环
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// 获得标签名称
			String nodeName = parser.getName();
			switch (eventType) {
				// 文档开始
				case XmlPullParser.START_DOCUMENT:
					// mms is created only here, at START_DOCUMENT, which the pull parser reports
					// as the first event before any tag.
					mms = new Mymores();
					break;
				// 元素开始标签
				case XmlPullParser.START_TAG:
					if (super.ParseHeader(eventType, nodeName, parser)) {
						eventType = parser.next();

						continue;
					}
					// 是否为<Supply>标签
					if (nodeName.toLowerCase().equals("supply")) {
						ourD = new MyMore();
						l = new ArrayList<TelnotorCMS>();
						// The group name is the first attribute's value, whatever that attribute
						// is called; for example, a supply tag whose first attribute holds "Hot"
						// names the group Hot.
						ourD.setName(parser.getAttributeValue(0));
					}
					else if(nodeName.toLowerCase().equals("item")){
						l.add(readItem(nodeName, parser));
					}
					// 是否为<advice>标签
					else if (nodeName.toLowerCase().equals("advice")) {
						ourP = new MyMore();
						ourP.setName(parser.getAttributeValue(0));
						l = new ArrayList<TelnotorCMS>();

					}
					// 是否为<Other>标签
					else if (nodeName.toLowerCase().equals("other")) {
						ourO = new MyMore();
						// For other and notices, a tag with no attributes leaves the name unset,
						// while the list is still created.
						if(parser.getAttributeCount()>0)
							ourO.setName(parser.getAttributeValue(0));
						l = new ArrayList<TelnotorCMS>();

					}
					// 是否为<Notices>标签
					else if (nodeName.toLowerCase().equals("notices")) {
						ourN = new MyMore();
						if(parser.getAttributeCount()!=0){
							ourN.setName(parser.getAttributeValue(0));
						}
						l = new ArrayList<TelnotorCMS>();
					}

					break;
					// 元素结束标签
				case XmlPullParser.END_TAG:
					if (nodeName.toLowerCase().equals("supply")) {
						// Stores the list built since the matching start tag; for example, a
						// supply group containing three items gets a list of three entries.
						ourD.setCms(l);
					}
					// 是否为<advice>标签
					else if (nodeName.toLowerCase().equals("advice")) {
						ourP.setCms(l);
					}
					// 是否为<Other>标签
					else if (nodeName.toLowerCase().equals("other")) {
						ourO.setCms(l);
					}
					// 是否为<Notices>标签
					else if (nodeName.toLowerCase().equals("notices")) {
						ourN.setCms(l);
					}
					break;
				default:
					break;
			}
			// 取下一个节点
			eventType = parser.next();
		}
		mms.setOurdeply(ourD);
		mms.setOurPro(ourP);
		mms.setOurOther(ourO);
		mms.setOurNow(ourN);
		inputStream.close();
		return mms;
	}

}
