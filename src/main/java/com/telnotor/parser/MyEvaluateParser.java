/*
 * Sorts a user's reviews from an XML stream into three lists, replied, unreply and return, all
 * stored on one MyEvluate. Each group start tag opens a fresh list in e, and item tags append to
 * whichever list is current. The group's end tag then files that list under the group's field.
 * Fields for groups that never appear stay null, and the stream is closed before the result is
 * returned.
 */
package com.telnotor.parser;

import com.telnotor.entity.Evaluate;
import com.telnotor.entity.MyEvluate;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyEvaluateParser extends BaseParser {

	@Override
	public MyEvluate readXML(InputStream inputStream, String inputEncoding) throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inputStream, inputEncoding);

		int eventType = parser.getEventType();

		MyEvluate es = new MyEvluate();
		List<Evaluate> replied = null;
		List<Evaluate> unReply = null;
		List<Evaluate> backReply = null;
		// Holds the list for the group currently open; each group start tag replaces it with a new
		// list.
		List<Evaluate> e = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {

			String nodeName = parser.getName();
			switch (eventType) {
				case XmlPullParser.START_TAG:
					if (super.ParseHeader(eventType, nodeName, parser)) {
						eventType = parser.next();
	
						continue;
					}

					if (nodeName.toLowerCase().equals("replied")) {
						e = new ArrayList<Evaluate>();
	
					} else if (nodeName.toLowerCase().equals("unreply")) {
						e = new ArrayList<Evaluate>();
					}else if(nodeName.toLowerCase().equals("return")){
						e = new ArrayList<Evaluate>();
					}
	
					if (nodeName.toLowerCase().equals("item")) {
						int attrCount = parser.getAttributeCount();
						Evaluate nv = null;
						if (attrCount > 0) {
							nv = new Evaluate();
						}
	
						// Item attributes are mapped onto Evaluate fields with different names:
						// pid goes to title, pname to name, question to content, reply to reply,
						// and reperson to isuse.
						for (int i = 0, len = attrCount; i < len; i++) {
							if (parser.getAttributeName(i).toLowerCase().equals("pid")) {
								nv.setTitle(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).toLowerCase().equals("pname")) {
								nv.setName(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).toLowerCase().equals("question")) {
								nv.setContent(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).toLowerCase().equals("reply")) {
								nv.setReply(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).toLowerCase().equals("reperson")) {
								nv.setIsuse(parser.getAttributeValue(i));
							}
	
						}
						if (nv != null) {
							// 将实体类对象添加到集合中
							e.add(nv);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// If the same group appears twice, the later list replaces the earlier one,
					// because each start tag makes a new list and each end tag assigns it.
					if (nodeName.toLowerCase().equals("replied")) {
						replied = e;
					} else if (nodeName.toLowerCase().equals("unreply")) {
						unReply = e;
					}else if(nodeName.toLowerCase().equals("return")){
						backReply = e;
					}
	
					break;
				default:
					break;
			}
			// 取下一个节点
			eventType = parser.next();
		}

		es.setReplied(replied);
		es.setUnReply(unReply);
		es.setBackReply(backReply);
		inputStream.close();
		return es;
	}

}
