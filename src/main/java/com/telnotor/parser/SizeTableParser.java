/*
 * Parses a size-table XML document into a list of strings, taking the first attribute value of
 * each item tag in document order. Header tags go to ParseHeader first.
 */
package com.telnotor.parser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SizeTableParser extends BaseParser{

	@Override
	public List<String> readXML(InputStream inputStream, String inputEncoding)
			throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inputStream, inputEncoding);
		int eventType = parser.getEventType();

		List<String> ss = null;
		
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// Created on the first pass, because a fresh parser starts at START_DOCUMENT.
					ss = new ArrayList<String>();
					break;
				case XmlPullParser.START_TAG:
					if (super.ParseHeader(eventType,nodeName,parser)){		//头部节点交由基类处理
						eventType = parser.next();
						continue;
					}
					if (nodeName.toLowerCase().equals("item")){
						// The value comes from the first attribute, whatever its name, and
						// duplicates are kept.
						ss.add(parser.getAttributeValue(0));
					}
					break;
				case XmlPullParser.END_TAG:

					break;
			}
			eventType = parser.next();
		}
		inputStream.close();
		return ss;
	}

}
