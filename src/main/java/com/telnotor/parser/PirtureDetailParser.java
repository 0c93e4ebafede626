/*
 * Collects picture URLs from an XML stream into a list, one TelnotorPicture per item element. It
 * skips header tags that ParseHeader handles and closes the stream afterwards.
 */
package com.telnotor.parser;

import com.telnotor.entity.TelnotorPicture;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PirtureDetailParser extends BaseParser {

	@Override
	public List<TelnotorPicture> readXML(InputStream inputStream,
			String inputEncoding) throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput( inputStream, inputEncoding);
		int eventType = parser.getEventType();
		List<TelnotorPicture> telnotorPictures = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				 // The list is created at the first event, so a document without items returns an
				 // empty list rather than null.
				 telnotorPictures = new ArrayList<TelnotorPicture>();
				break;
			case XmlPullParser.START_TAG:
				// 属性
				if(super.ParseHeader(eventType, nodeName, parser)){
					eventType = parser.next();
					continue;
				}								
				if(nodeName.toLowerCase().equals("item")){
					TelnotorPicture telnotorPicture = new TelnotorPicture();
					// The URL is taken from the item's first attribute by position, whatever that
					// attribute is named.
					telnotorPicture.setUrl(parser.getAttributeValue(0));
					telnotorPictures.add(telnotorPicture);
				}		
				break;
			case XmlPullParser.END_TAG:				
				break;
			}
			// 执行结束后，移动到下一个节点
			eventType = parser.next();
		}
		inputStream.close();
		return telnotorPictures;
	}

}
