/*
 * Reads a user's profile and account counters from an XML stream into a single MyTelnotor, which
 * is created at the start of the document and filled from the attributes of the uinfo and mycenter
 * tags. Each start tag is offered to the inherited ParseHeader first, and the stream is closed
 * after END_DOCUMENT.
 */
package com.telnotor.parser;

import com.telnotor.entity.MyTelnotor;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyTelnotorParser extends BaseParser {
	/**
	 * Fills one MyTelnotor from the uinfo and mycenter tags. Attributes not listed are ignored and
	 * leave their fields unset.
	 */
	@Override
	public MyTelnotor readXML(InputStream inputStream, String inputEncoding) throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inputStream, inputEncoding);

		int eventType = parser.getEventType();

		MyTelnotor ml = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {

			String nodeName = parser.getName();
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					ml = new MyTelnotor();
					break;
				case XmlPullParser.START_TAG:
					// A claimed header tag skips the uinfo and mycenter checks; the loop calls
					// next itself because continue jumps past the call at the bottom.
					if (super.ParseHeader(eventType, nodeName, parser)) {
						eventType = parser.next();
	
						continue;
					}
	
					if (nodeName.toLowerCase().equals("uinfo")) {
						int attrCount = parser.getAttributeCount();
	
						for (int i = 0, len = attrCount; i < len; i++) {
	
							// Values are stored as the raw attribute strings, with no conversion
							// to numbers.
							if (parser.getAttributeName(i).toLowerCase().equals("username")) {
								ml.setUserName(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).toLowerCase().equals("photo")) {
								ml.setPhoto(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).toLowerCase().equals("level")) {
								ml.setLevel(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).toLowerCase().equals("levelimg")) {
								ml.setLevelImg(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).toLowerCase().equals("lastlogin")) {
								ml.setLastLogin(parser.getAttributeValue(i));
							}
						}
	
					}else if (nodeName.toLowerCase().equals("mycenter")) {
						int attrCount = parser.getAttributeCount();
	
						for (int i = 0, len = attrCount; i < len; i++) {
	
							// Several attribute names differ from their setters: vordernum feeds
							// orderNum, vcoupannum coupanNum, vaddressnum addressNum, commentnum
							// consultNum, and collecnum favoriteNum.
							if (parser.getAttributeName(i).toLowerCase().equals("vordernum")) {
								ml.setOrderNum(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).toLowerCase().equals("vcoupannum")) {
								ml.setCoupanNum(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).toLowerCase().equals("vaddressnum")) {
								ml.setAddressNum(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).toLowerCase().equals("commentnum")) {
								ml.setConsultNum(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).toLowerCase().equals("collecnum")) {
								ml.setFavoriteNum(parser.getAttributeValue(i));
							}
						}
					}
					// End tags fall through to default, since nothing here depends on where an
					// element closes.
					break;
				default:
					break;
			}
			// 取下一个节点
			eventType = parser.next();
		}
		inputStream.close();
		// Repeated uinfo or mycenter tags write into the same object, so the last value of each
		// attribute wins.
		return ml;
	}
}
