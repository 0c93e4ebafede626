/*
 * Reads a flat list of NameValue entries from an XML stream, one for each item tag that has at
 * least one attribute, and returns it after closing the stream. Start tags claimed by the
 * inherited ParseHeader are skipped.
 */
package com.telnotor.parser;

import com.telnotor.entity.NameValue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class NameValueParser extends BaseParser {

	@Override
	public List<NameValue> readXML(InputStream inputStream, String inputEncoding) throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inputStream, inputEncoding);

		int eventType = parser.getEventType();

		// The list is created at START_DOCUMENT, so the result is an empty list, not null, when
		// the document contains no items.
		List<NameValue> nameValues = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {

			String nodeName = parser.getName();
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					nameValues = new ArrayList<NameValue>();
					break;
				case XmlPullParser.START_TAG:
					if (super.ParseHeader(eventType, nodeName, parser)) {
						eventType = parser.next();
	
						continue;
					}
					if (nodeName.toLowerCase().equals("item")) {
						int attrCount = parser.getAttributeCount();
						NameValue nv = null;
						if (attrCount > 0) {
							nv = new NameValue();
						}
	
						for (int i = 0, len = attrCount; i < len; i++) {
							// The id attribute becomes the entry's value, name its name, and type
							// its type; for example, an item with id "7" and name "Red" gives
							// value "7" and name "Red".
							if (parser.getAttributeName(i).toLowerCase().equals("id")) {
								nv.setValue(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).toLowerCase().equals("name")) {
								nv.setName(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).toLowerCase().equals("type")) {
								nv.setType(parser.getAttributeValue(i));
							}
						}
						// Items with no attributes leave nv null and are not added.
						if (nv != null) {
							nameValues.add(nv);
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
		inputStream.close();
		return nameValues;
	}
}
