/*
 * Parses a gift-list XML document into a list of Products, one per item tag that has at least one
 * attribute. The list is created at START_DOCUMENT, and items are appended in document order.
 */
package com.telnotor.parser;

import com.telnotor.entity.Product;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ShoppingGiftParser extends BaseParser{

	@Override
	public List<Product> readXML(InputStream inputStream, String inputEncoding)
			throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inputStream, inputEncoding);
		int eventType = parser.getEventType();
		List<Product> ps = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					ps = new ArrayList<Product>();
					break;
				case XmlPullParser.START_TAG:
					if (super.ParseHeader(eventType,nodeName,parser)){		//头部节点交由基类处理
						eventType = parser.next();
						continue;
					}
					if (nodeName.toLowerCase().equals("item")){
						int count = parser.getAttributeCount();
						// Stays null for an item without attributes, so such an item is skipped at
						// the null check below.
						Product p = null;
						if (count>0){
							p = new Product();
						}
						for (int i = 0;i<count;i++){
							if (parser.getAttributeName(i).toLowerCase().equals("id")){
								p.setId(parser.getAttributeValue(i));
							}else if (parser.getAttributeName(i).toLowerCase().equals("name")){
								p.setName(parser.getAttributeValue(i));
							}else if (parser.getAttributeName(i).toLowerCase().equals("price")){
								// price is stored unparsed in the score field, and selltype in the
								// status field.
								p.setScore(parser.getAttributeValue(i));
							}else if (parser.getAttributeName(i).toLowerCase().equals("size")){
								p.setSize(parser.getAttributeValue(i));
							}else if (parser.getAttributeName(i).toLowerCase().equals("selltype")){
								p.setStatus(parser.getAttributeValue(i));
							}else if (parser.getAttributeName(i).toLowerCase().equals("img")){
								p.setImgUrl(parser.getAttributeValue(i));
							}
						}
						if (p!=null)
							ps.add(p);
					}
					
					break;
				case XmlPullParser.END_TAG:
					break;
			}
			eventType = parser.next();
		}
		inputStream.close();
		// An empty document gives an empty list, because the list is created at START_DOCUMENT.
		return ps;
	}

}
