/*
 * Parses the reply to an order submission into a single Order. It maps the attributes of the order
 * element onto it and ignores every other element except those ParseHeader claims. Only checked
 * pull-parser and I/O exceptions are declared, so a non-numeric coprice or coupanamount still
 * escapes as an unchecked NumberFormatException. The input stream is not closed here.
 */
package com.telnotor.parser;

import com.telnotor.entity.Order;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 提交订单解析类
 */
public class OrderParser extends BaseParser {

	@Override
	public Order readXML(InputStream inputStream, String inputEncoding)
			throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inputStream, inputEncoding);
		int eventType = parser.getEventType();
		Order order = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				order = new Order();
				break;
			case XmlPullParser.START_TAG:
				// 属性
				if(super.ParseHeader(eventType, nodeName, parser))
				{
					eventType = parser.next();	
					// Continue skips the trailing next() at the loop end, so a header tag costs
					// exactly one advance.
					continue;
				}
				// Several order elements all write into the same Order, so later attribute values
				// overwrite earlier ones.
				if ("order".equals(nodeName.toLowerCase())) {
					int attrCount = parser.getAttributeCount();
					for (int i = 0; i < attrCount; i++) {// 遍历属性
						if (parser.getAttributeName(i).toLowerCase()
								.equals("ordercode")) {
							order.setOrderId(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("paymentid")) {
							order.setPaymentId(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("coprice")) {
							// Coprice and coupanamount are kept as floats, so "99.50" becomes
							// 99.5f; the other attributes stay strings.
							order.setOrderPrice(Float.parseFloat(parser
									.getAttributeValue(i)));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("coupanamount")) {
							order.setCoupanPrice(Float.parseFloat(parser
									.getAttributeValue(i)));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("payurl")) {
							order.setPayUrl(parser
									.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("info")) {
							// The info attribute is stored as the order's content.
							order.setContent(parser
									.getAttributeValue(i));
						}
						else if (parser.getAttributeName(i).toLowerCase()
								.equals("notify_url")) {
							order.setNotify_url(parser
									.getAttributeValue(i));
						}else if (parser.getAttributeName(i).toLowerCase()
								.equals("productname")) {
							order.setProName(parser
									.getAttributeValue(i));
						}else if (parser.getAttributeName(i).toLowerCase()
								.equals("productbody")) {
							order.setProBody(parser
									.getAttributeValue(i));
						}
						else if (parser.getAttributeName(i).toLowerCase()
								.equals("signature")) {
							order.setSignature(parser
									.getAttributeValue(i));
						}else if (parser.getAttributeName(i).toLowerCase()
								.equals("time")) {
							order.setTime(parser
									.getAttributeValue(i));
						}
					}
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			// 执行结束后，移动到下一个节点
			eventType = parser.next();
		}
		// The Order is created at START_DOCUMENT, so a reply without an order element still
		// returns an empty Order rather than null.
		return order;
	}
}
