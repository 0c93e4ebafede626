/*
 * Reads a brand listing in which each brand element groups item elements into a BrandCollection.
 * The brand start tag opens a new collection and brand list, and each item is added to the most
 * recently opened list. The brand end tag attaches that list and appends the collection to the
 * result, so collections appear in document order.
 */
package com.telnotor.parser;

import com.telnotor.entity.Brand;
import com.telnotor.entity.BrandCollection;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class BrandListParser extends BaseParser{	


	
	@Override
	public List<BrandCollection> readXML(InputStream inputStream,
			String encoding) throws Exception {
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser pullParser = factory.newPullParser();
		pullParser.setInput(inputStream, encoding);

		int eventType = pullParser.getEventType();

		List<BrandCollection> brandCollectionList = null;
		BrandCollection brandCollection = null;
		List<Brand> brands = null;
		Brand brand = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName =pullParser.getName();			
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				brandCollectionList = new ArrayList<BrandCollection>();
				break;
			case XmlPullParser.START_TAG:
				
		   		if((super.ParseHeader(eventType, nodeName, pullParser))){
		   			eventType= pullParser.next();
		   			continue;
		   		}
		   	
				// The collection's type name is taken from the first attribute by position,
				// whatever that attribute is called.
				if (nodeName.toLowerCase().equals("brand")) {
					brandCollection = new BrandCollection();
					brands = new ArrayList<Brand>();
					brandCollection.setBrandTypeName(pullParser
							.getAttributeValue(0));

				}
				if (nodeName.toLowerCase().equals("item")) {
					brand = new Brand();
					// The bid, title and image attributes fill id, name and image URL, compared
					// after lower-casing; other attributes are ignored.
					int attr = pullParser.getAttributeCount();
					for (int i = 0; i < attr; i++) {
						if (pullParser.getAttributeName(i).toLowerCase()
								.equals("bid")) {
							brand.setId(pullParser.getAttributeValue(i));
						} else if (pullParser.getAttributeName(i).toLowerCase()
								.equals("title")) {
							brand.setName(pullParser.getAttributeValue(i));
						} else if (pullParser.getAttributeName(i).toLowerCase()
								.equals("image")) {
							brand.setImageURL(pullParser.getAttributeValue(i));
						}

					}
					brands.add(brand);
				}
			
				break;
			// END_TAG events also arrive for items and for header elements, but only a brand end
			// tag adds its completed collection, so each brand element contributes exactly one
			// entry.
			case XmlPullParser.END_TAG:
				if (nodeName.toLowerCase().equals("brand")) {
					brandCollection.setBrands(brands);
					brandCollectionList.add(brandCollection);
				}
				break;

			}
			eventType = pullParser.next();
		}
		inputStream.close();
		return brandCollectionList;

	
	}

}
