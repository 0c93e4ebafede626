/*
 * Parses a product-list XML document into a ListProduct. The column count comes from the list tag,
 * and one Product comes from each item tag. The product list is created at START_DOCUMENT, and
 * each item tag appends to it in document order. Header tags are passed to ParseHeader first, and
 * end tags are ignored.
 */
package com.telnotor.parser;

import com.telnotor.entity.ListProduct;
import com.telnotor.entity.Product;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ProductParser extends BaseParser{

	@Override
	public ListProduct readXML(InputStream inputStream, String inputEncoding)
			throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inputStream, inputEncoding);
		int eventType = parser.getEventType();
		ListProduct lp = new ListProduct();
		List<Product> products = null;
		
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// Created on the first pass of the loop, because a fresh parser starts at
					// START_DOCUMENT.
					products = new ArrayList<Product>();
					break;
				case XmlPullParser.START_TAG:
					if (super.ParseHeader(eventType,nodeName,parser)){		//头部节点交由基类处理
						eventType = parser.next();
						continue;
					}
					
					if (nodeName.toLowerCase().equals("list")){
						// Only the first attribute is checked, case-sensitively, for "col"; a
						// "list" tag without attributes leaves the count at 0.
						if (parser.getAttributeCount() > 0 && parser.getAttributeName(0).equals("col"))
							lp.setListCol(Integer.parseInt(parser.getAttributeValue(0)));
					}
					// This is a separate if rather than an else, but a tag name cannot equal both
					// "list" and "item", so at most one branch runs.
					if (nodeName.toLowerCase().equals("item")){
						int count = parser.getAttributeCount();
						Product p = new Product();
						for (int i = 0;i<count;i++){
							if (parser.getAttributeName(i).toLowerCase().equals("id")){
								p.setId(parser.getAttributeValue(i));
							}else if (parser.getAttributeName(i).toLowerCase().equals("img")){
								p.setImgUrl(parser.getAttributeValue(i));
							}else if (parser.getAttributeName(i).toLowerCase().equals("name")){
								p.setName(parser.getAttributeValue(i));
							}else if (parser.getAttributeName(i).toLowerCase().equals("lprice")){
								// Both prices are parsed as floats and truncated toward zero, so
								// lprice "59.9" is stored as 59.
								p.setTelnotorPrice((int)Float.parseFloat(parser.getAttributeValue(i)));
							}else if (parser.getAttributeName(i).toLowerCase().equals("vprice")){
								p.setMarketPrice((int)Float.parseFloat(parser.getAttributeValue(i)));
							}else if (parser.getAttributeName(i).toLowerCase().equals("distype")){
								// distype must be a whole number; "1.0" throws
								// NumberFormatException out of readXML.
								p.setDiscountType(Integer.parseInt(parser.getAttributeValue(i)));
							}else if (parser.getAttributeName(i).toLowerCase().equals("disprice")){
								p.setDiscountPrice((int)Float.parseFloat(parser.getAttributeValue(i)));
							}else if (parser.getAttributeName(i).toLowerCase().equals("status")){
								p.setStatus(parser.getAttributeValue(i));
							}else if (parser.getAttributeName(i).toLowerCase().equals("hasstock")){
								p.setHasStock(parser.getAttributeValue(i));
							}
						}
						// Every item tag adds a Product, even one without attributes.
						products.add(p);
					}
					
					break;
				case XmlPullParser.END_TAG:
					break;
			}
			eventType = parser.next();
		}
		// The list is attached after parsing ends; an empty document yields an empty list rather
		// than null.
		inputStream.close();
		lp.setProducts(products);
		return lp;
	}

}
