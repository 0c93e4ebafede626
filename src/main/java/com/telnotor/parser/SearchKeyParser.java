/*
 * Returns the first attribute value of the last auto tag in a search-suggestion document, or ""
 * when no such tag appears.
 */
package com.telnotor.parser;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SearchKeyParser extends BaseParser {

	@Override
	public String readXML(InputStream inputStream, String inputEncoding)
			throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inputStream, inputEncoding);
		int eventType = parser.getEventType();
		// Returned unchanged when no auto tag appears.
		String keys = "";
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (super.ParseHeader(eventType,nodeName,parser)){		//头部节点交由基类处理
						eventType = parser.next();
						continue;
					}
					if (nodeName.toLowerCase().equals("auto")){
						// A later auto tag overwrites an earlier one, and the value is read from
						// the first attribute regardless of its name.
						keys = parser.getAttributeValue(0);	
					}
					
					break;
				case XmlPullParser.END_TAG:

					break;
			}
			eventType = parser.next();
		}
		inputStream.close();
		return keys;
	}

}
