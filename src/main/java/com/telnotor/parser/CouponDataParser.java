/*
 * Reads a coupon listing into Coupon objects, one per item element. The id, value, start time, end
 * time and limit come from attributes whose names are matched case-insensitively. Header tags are
 * consumed by BaseParser, and the list, created on START_DOCUMENT, is returned empty when no items
 * occur.
 */
package com.telnotor.parser;

import com.telnotor.entity.Coupon;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CouponDataParser extends BaseParser {
	
	@Override
	public List<Coupon> readXML(InputStream in, String encoding)
			throws XmlPullParserException, IOException {

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser pullParser = factory.newPullParser();
		pullParser.setInput(in, encoding);

		List<Coupon> myCoupons = null;

		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = pullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				myCoupons = new ArrayList<Coupon>();
				break;
			case XmlPullParser.START_TAG:

				// When a header tag is consumed, the parser advances here and skips the trailing
				// next() of the loop, so no event is passed over.
				if ((super.ParseHeader(eventType, nodeName, pullParser))) {
					eventType = pullParser.next();
					continue;
				}

				if (nodeName.toLowerCase().equals("item")) {
					Coupon coupon = new Coupon();
					int attrCount = pullParser.getAttributeCount();
					// All values are kept as attribute strings, with no parsing of times or
					// amounts here; unknown attributes are ignored.
					for (int i = 0; i < attrCount; i++) {
						if (pullParser.getAttributeName(i).toLowerCase()
								.equals("id")) {
							coupon.setId(pullParser.getAttributeValue(i));
						} else if (pullParser.getAttributeName(i).toLowerCase()
								.equals("value")) {
							coupon.setValue(pullParser.getAttributeValue(i));
						} else if (pullParser.getAttributeName(i).toLowerCase()
								.equals("starttime")) {
							coupon.setStartTime(pullParser.getAttributeValue(i));
						}else if (pullParser.getAttributeName(i).toLowerCase()
								.equals("endtime")) {
							coupon.setEndTime(pullParser.getAttributeValue(i));
						}else if (pullParser.getAttributeName(i).toLowerCase()
								.equals("limit")) {
							coupon.setLimit(pullParser.getAttributeValue(i));
						}
					}
					myCoupons.add(coupon);
				}
				break;
			}
			eventType = pullParser.next();
		}
		// The stream is closed after the whole document is read, so the caller cannot read from it
		// afterwards.
		in.close();
		return myCoupons;
	}
}
