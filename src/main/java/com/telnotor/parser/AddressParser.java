/*
 * Turns an XML address-list response into Address objects with a pull parser. Each start tag is
 * first offered to the shared header handling in BaseParser, which records session, cache and
 * return-code data, and only tags it declines are examined here. Every item element, at any depth,
 * yields one Address whose fields come from its attributes, matched case-insensitively, and the
 * stream is closed before the list is returned.
 */
package com.telnotor.parser;

import com.telnotor.entity.Address;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AddressParser extends BaseParser {




	@Override
	public List<Address> readXML(InputStream in, String encoding)
			throws XmlPullParserException, IOException {

		// A new parser is built on each call, so no parse position is kept between calls; only the
		// header fields in BaseParser carry over on this instance.
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser pullParser = factory.newPullParser();
		pullParser.setInput(in, encoding);

		List<Address> addressData = null;

		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = pullParser.getName();

			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// START_DOCUMENT is the first event the pull parser reports, so the list always
				// exists and a response with no item elements returns an empty list.
				addressData = new ArrayList<Address>();
				break;
			case XmlPullParser.START_TAG:

				// The header handling has consumed this tag. Advancing here and continuing skips
				// the next() at the bottom of the loop, which would otherwise pass over one more
				// event.
				if ((super.ParseHeader(eventType, nodeName, pullParser))) {
					eventType = pullParser.next();
					continue;
				}
				if (nodeName.toLowerCase().equals("item")) {

					int attrCount = pullParser.getAttributeCount();
					Address address = new Address();
					// Names are lower-cased before comparison, so <item ID="7" City="x"> gives id
					// 7 and city x. Attributes not listed below are ignored, and a field whose
					// attribute is missing keeps the value the Address constructor gives it.
					for (int i = 0; i < attrCount; i++) {
						if (pullParser.getAttributeName(i).toLowerCase()
								.equals("id")) {
							address.setId(pullParser.getAttributeValue(i));
						} else if (pullParser.getAttributeName(i)
								.toLowerCase().equals("mobile")) {
							address.setMobile(pullParser.getAttributeValue(i));
						} else if (pullParser.getAttributeName(i)
								.toLowerCase().equals("name")) {
							address.setName(pullParser.getAttributeValue(i));
						} else if (pullParser.getAttributeName(i)
								.toLowerCase().equals("province")) {
							address.setProvince(pullParser.getAttributeValue(i));
						} else if (pullParser.getAttributeName(i)
								.toLowerCase().equals("city")) {
							address.setCity(pullParser.getAttributeValue(i));
						} else if (pullParser.getAttributeName(i)
								.toLowerCase().equals("area")) {
							address.setArea(pullParser.getAttributeValue(i));
						}else if (pullParser.getAttributeName(i)
								.toLowerCase().equals("provinceid")) {
							address.setProvinceId(pullParser.getAttributeValue(i));
						} else if (pullParser.getAttributeName(i)
								.toLowerCase().equals("cityid")) {
							address.setCityId(pullParser.getAttributeValue(i));
						} else if (pullParser.getAttributeName(i)
								.toLowerCase().equals("areaid")) {
							address.setAreaId(pullParser.getAttributeValue(i));
						}else if (pullParser.getAttributeName(i)
								.toLowerCase().equals("address")) {
							address.setAddress(pullParser.getAttributeValue(i));
						} else if (pullParser.getAttributeName(i)
								.toLowerCase().equals("postal")) {
							address.setPostal(pullParser.getAttributeValue(i));
						} else if (pullParser.getAttributeName(i)
								.toLowerCase().equals("email")) {
							address.setEmail(pullParser.getAttributeValue(i));
						}
					}
					addressData.add(address);
				}

				break;

			}
			eventType = pullParser.next();
		}
		// The stream is closed once the whole document is read, so callers cannot read from it
		// afterwards.
		in.close();
		return addressData;
	}

	
}
