/*
 * Parses a paged order list into an OrderCollection. A pager element fills the totals, and each
 * order element starts a new Order with an empty product list. Each product element fills a
 * Product that is attached to the current order at the product's end tag. The order and product
 * locals carry state between events, so products are expected between their order's start and end
 * tags. Orders join the list at their end tag, and the list is set on the collection only after
 * the loop ends and the stream is closed.
 */
package com.telnotor.parser;

import com.telnotor.entity.Order;
import com.telnotor.entity.OrderCollection;
import com.telnotor.entity.Product;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 订单列表解析类
 */
public class OrderCollectionParser extends BaseParser {

	@Override
	public OrderCollection readXML(InputStream inputStream, String inputEncoding)
			throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput( inputStream, inputEncoding);
		int eventType = parser.getEventType();
		OrderCollection orderCollection = null;
		Order order = null;
		Product product = null;
		List<Order> orders = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				 orderCollection = new OrderCollection();
				 // The list exists from the first event, so a document with no order elements
				 // still sets an empty list on the collection.
				 orders =new ArrayList<Order>();
				break;
			case XmlPullParser.START_TAG:
				// 属性
				if(super.ParseHeader(eventType, nodeName, parser)){
					eventType = parser.next();		
				}
				if (nodeName.toLowerCase().equals("pager")) {
					int attrCount = parser.getAttributeCount();
					for (int i = 0; i < attrCount; i++) {// 遍历属性
						if (parser.getAttributeName(i).toLowerCase().equals("total")) {
							// Total is read as a float and truncated, so "12.0" becomes 12.
							// Pagecount and currpage go through Integer.parseInt and throw
							// NumberFormatException on such decimal text.
							orderCollection
									.setTotalNo((int) (Float.parseFloat(parser.getAttributeValue(i))));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("pagecount")) {
							orderCollection.setPageCount(Integer.parseInt(parser
									.getAttributeValue(i)));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("currpage")) {
							orderCollection.setCurrentPage(Integer
									.parseInt(parser.getAttributeValue(i)));
						}
					}
				} else if (nodeName.toLowerCase().equals("order")) {
					order = new Order();
					order.setProducts(new ArrayList<Product>());
					int attrCount = parser.getAttributeCount();
					for (int i = 0; i < attrCount; i++) {// 遍历属性
						if (parser.getAttributeName(i).toLowerCase()
								.equals("ordercode")) {
							order.setOrderId(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("status")) {
							order.setStatus(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("coprice")) {
							order.setOrderPrice(Float.parseFloat(parser
									.getAttributeValue(i)));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("prodnum")) {
							order.setProdNum(Integer.parseInt(parser
									.getAttributeValue(i)));
						}
					}
				} else if (nodeName.toLowerCase().equals("product")) {
					product = new Product();
					int attrCount = parser.getAttributeCount();
					for (int i = 0; i < attrCount; i++) {// 遍历属性
						if (parser.getAttributeName(i).toLowerCase().equals("name")) {
							product.setName(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("img")) {
							product.setImgUrl(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("lprice")) {
							// Lprice is truncated toward zero after parsing, so "19.9" becomes 19.
							product.setTelnotorPrice((int) (Float.parseFloat(parser
									.getAttributeValue(i))));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("num")) {
							product.setNum(Integer.parseInt(parser
									.getAttributeValue(i)));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("size")) {
							product.setSize(parser.getAttributeValue(i));
						}
					}
				}
				break;
			case XmlPullParser.END_TAG:		
				// The order local is not cleared here. A product that closes after this tag still
				// attaches to this order, which is already in the list.
				if (nodeName.toLowerCase().equals("order")) {
					    if(order!=null){
						  orders.add(order);
					    }
					} else if (nodeName.toLowerCase().equals("product")) {
						// A product that closes before any order tag has been seen is dropped.
						if (order != null && product != null) {
							order.getProducts().add(product);
						}
					}
				break;
			}
			// 执行结束后，移动到下一个节点
			eventType = parser.next();
		}
		inputStream.close();
		orderCollection.setOrders(orders);
		return orderCollection;
	}

}
