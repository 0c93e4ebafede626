/*
 * Converts an XML category listing into Category objects, one per item element at any depth, in
 * document order. Header tags are handed to BaseParser first, and the stream is closed once
 * END_DOCUMENT is reached.
 */
package com.telnotor.parser;

import com.telnotor.entity.Category;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CategoryParser extends BaseParser {
		
	@Override
	public List<Category>readXML(InputStream inputStream, 
			String encoding) throws Exception {

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser pullParser = factory.newPullParser();
		pullParser.setInput(inputStream, encoding);

		int eventType = pullParser.getEventType();

		List<Category> categoryData = null;

		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName =  pullParser.getName();

			
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// START_DOCUMENT is the first event reported, so a listing with no items yields an
				// empty list.
				categoryData = new ArrayList<Category>();
				break;
			case XmlPullParser.START_TAG:	
				

		   							
		   							// When the header handling consumed the tag, advancing here
		   							// and continuing avoids a second next() at the end of the
		   							// loop.
		   							if((super.ParseHeader(eventType, nodeName, pullParser))){
		   								eventType= pullParser.next();
			   		   					continue;
		   							}
		   				    		
		   							if (nodeName.toLowerCase().equals("item")) {
		   								int attrCount = pullParser.getAttributeCount();

		   								Category category = new Category();

		   								// Names are compared after lower-casing: id, name, img to
		   								// the image URL, data, cate to the type, and num to the
		   								// product number. Other attributes are ignored. For
		   								// example, <item ID="3" cate="x"> sets id 3 and type x.
		   								for (int i = 0; i < attrCount; i++) {
		   									if (pullParser.getAttributeName(i).toLowerCase()
		   											.equals("id")) {
		   										category.setId(pullParser.getAttributeValue(i));
		   									} else if (pullParser.getAttributeName(i).toLowerCase()
		   											.equals("name")) {
		   										category.setName(pullParser.getAttributeValue(i));
		   									} else if (pullParser.getAttributeName(i).toLowerCase()
			   										.equals("img")) {
		   										category.setImageUrl(pullParser.getAttributeValue(i));
		   									} else if (pullParser.getAttributeName(i).toLowerCase()
			   										.equals("data")) {
		   										category.setData(pullParser.getAttributeValue(i));
		   									} else if (pullParser.getAttributeName(i).toLowerCase()
			   										.equals("cate")) {
		   										category.setType(pullParser.getAttributeValue(i));
		   									} else if (pullParser.getAttributeName(i).toLowerCase()
			   										.equals("num")) {
		   										category.setProductNO(pullParser.getAttributeValue(i));
		   									} 
		   								}
		   								// Every item is added, even one without attributes, which
		   								// gives a Category holding only its constructor defaults.
		   								categoryData.add(category);

		   							}
		   							
					
				
				break;

			}
			eventType = pullParser.next();
		}
		inputStream.close();

		return categoryData;
	}
}
