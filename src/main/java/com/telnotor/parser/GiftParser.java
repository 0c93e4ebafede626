/*
 * Reads one Notice from an XML stream, using the text of the first title tag as its name and the
 * text of the first content tag as its content. Later tags with those names are ignored, because
 * each field is set only while it is still null.
 */
package com.telnotor.parser;

import com.telnotor.entity.Notice;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GiftParser extends BaseParser {

	@Override
	public Notice readXML(InputStream inputStream, String inputEncoding) throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inputStream, inputEncoding);

		int eventType = parser.getEventType();

		Notice g = null;

		while (eventType != XmlPullParser.END_DOCUMENT) {

			String nodeName = parser.getName();
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					g = new Notice();
					break;
				case XmlPullParser.START_TAG:
					if (super.ParseHeader(eventType, nodeName, parser)) {
						eventType = parser.next();
	
						continue;
					}
	
					if (nodeName.toLowerCase().equals("title")) {
						// nextText returns the element's text and leaves the parser on the
						// element's end tag, so the loop's next() moves on from there.
						if (g.getName() == null)
							g.setName(parser.nextText());
					} else if (nodeName.toLowerCase().equals("content")) {
						if (g.getContent() == null)
							g.setContent(parser.nextText());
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
		inputStream.close();
		return g;
	}

}
