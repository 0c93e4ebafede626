/*
 * Parses a search-result XML document into a SearchResult. The list tag supplies the column count,
 * the pager tag supplies the paging figures, and each item tag supplies one Product. The result
 * and its product list are created at START_DOCUMENT, so item tags can append through
 * getProducts().
 */
package com.telnotor.parser;

import com.telnotor.entity.Product;
import com.telnotor.entity.SearchResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SearchProductParser extends BaseParser{
	@Override
	public SearchResult readXML(InputStream in, String encoding)
			throws XmlPullParserException, IOException  {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, encoding);
		int eventType = parser.getEventType();
		// This stays null until the START_DOCUMENT case runs, which happens on the first pass for
		// a fresh parser.
		SearchResult result = null;
		
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					result = new SearchResult();
					result.setProducts(new ArrayList<Product>());
					break;
				case XmlPullParser.START_TAG:
					if (super.ParseHeader(eventType,nodeName,parser)){		//头部节点交由基类处理
						eventType = parser.next();
						continue;
					}
					if (nodeName.toLowerCase().equals("list")){
						// The column count is read only when the first attribute is named exactly
						// "col", with no lowercasing, unlike the other attribute names.
						if (parser.getAttributeCount() > 0 && parser.getAttributeName(0).equals("col"))
							result.setListCol(Integer.parseInt(parser.getAttributeValue(0)));
					}else if (nodeName.toLowerCase().equals("pager")){
						// total, pagecount and currpage are parsed as ints, so a decimal value
						// throws an unchecked NumberFormatException that passes through the
						// declared exceptions.
						int count = parser.getAttributeCount();
						for (int i = 0;i<count;i++){
							if (parser.getAttributeName(i).toLowerCase().equals("total")){
								result.setTotalNo(Integer.parseInt(parser.getAttributeValue(i)));
							}else if (parser.getAttributeName(i).toLowerCase().equals("pagecount")){
								result.setPageCount(Integer.parseInt(parser.getAttributeValue(i)));
							}else if (parser.getAttributeName(i).toLowerCase().equals("currpage")){
								result.setCurrentPage(Integer.parseInt(parser.getAttributeValue(i)));
							}
						}
					}else if (nodeName.toLowerCase().equals("item")){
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
								// The price attributes are parsed as floats and truncated toward
								// zero, so "19.99" becomes 19; distype must be a whole number.
								p.setTelnotorPrice((int)Float.parseFloat(parser.getAttributeValue(i)));
							}else if (parser.getAttributeName(i).toLowerCase().equals("vprice")){
								p.setMarketPrice((int)Float.parseFloat(parser.getAttributeValue(i)));
							}else if (parser.getAttributeName(i).toLowerCase().equals("distype")){
								p.setDiscountType(Integer.parseInt(parser.getAttributeValue(i)));
							}else if (parser.getAttributeName(i).toLowerCase().equals("disprice")){
								p.setDiscountPrice((int)Float.parseFloat(parser.getAttributeValue(i)));
							}else if (parser.getAttributeName(i).toLowerCase().equals("status")){
								p.setStatus(parser.getAttributeValue(i));
							}else if (parser.getAttributeName(i).toLowerCase().equals("hasstock")){
								p.setHasStock(parser.getAttributeValue(i));
							}
						}
						// Every item tag appends a Product in document order, even one without
						// attributes.
						result.getProducts().add(p);
					}
					
					break;
				case XmlPullParser.END_TAG:
					break;
			}
			eventType = parser.next();
		}
		
		// The stream is closed only after END_DOCUMENT is reached.
		in.close();
		
		return result;
	}
}
