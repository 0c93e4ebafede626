/*
 * Builds one BrandTelnotor page description from XML. The subpage element sets the page's banner,
 * colours and item URL. Each promotion element becomes a TelnotorCMS in the promotion list, and
 * each item element becomes one in the brand list. Both lists are created on their first element
 * and attached to the result only after the document ends, so a response without promotion or item
 * elements leaves the matching list null, not empty. Header tags go through BaseParser first.
 */
package com.telnotor.parser;

import com.telnotor.entity.BrandTelnotor;
import com.telnotor.entity.TelnotorCMS;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class BrandTelnotorParser extends BaseParser{

	@Override
	public BrandTelnotor readXML(InputStream inputStream, 
			String encoding) throws Exception {
	   	
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser pullParser = factory.newPullParser();
		pullParser.setInput(inputStream, encoding);
	     
		int eventType = pullParser.getEventType();
		
		
		// The result exists from the start, so a document with only header tags still returns a
		// non-null object with its fields unset.
		BrandTelnotor brandTelnotor = new BrandTelnotor();
		List<TelnotorCMS> promotions = null;
		List<TelnotorCMS> brand = null;
		TelnotorCMS promotion = null;
		
	      
	    while (eventType != XmlPullParser.END_DOCUMENT) {
	       	String nodeName = pullParser.getName();
	          	
	       	
		   	switch (eventType) {
	    	case XmlPullParser.START_TAG:			   		
			   		if((super.ParseHeader(eventType, nodeName, pullParser))){
			   			eventType= pullParser.next();
			   			continue;
			   		}
			   		
			   		// Attributes map by name: barnerimg to the background image, color to the
			   		// background colour, bgimg to the item URL and fontcolor to the front colour.
			   		// If several subpage elements occur, later values overwrite earlier ones.
			   		if ("subpage".equals(nodeName.toLowerCase())) {
			   			int attrCount=pullParser.getAttributeCount();
				    	 for (int i = 0; i < attrCount; i++) {
				    		 if (pullParser.getAttributeName(i).toLowerCase().equals("barnerimg")) {
				    			 brandTelnotor.setBgImg(pullParser.getAttributeValue(i));
				    		 }else if (pullParser.getAttributeName(i).toLowerCase().equals("color")) {
							
				    			 brandTelnotor.setBgColor(pullParser.getAttributeValue(i));
				    		 }else if (pullParser.getAttributeName(i).toLowerCase().equals("bgimg")) {
				    			 brandTelnotor.setItemUrl(pullParser.getAttributeValue(i));
				    		 }else if (pullParser.getAttributeName(i).toLowerCase().equals("fontcolor")) {
				    			 brandTelnotor.setFrontColor(pullParser.getAttributeValue(i));
				    		 }					    		 
				    	 }
		    		}
					 
			   		if ("promotion".equals(nodeName.toLowerCase())) {
			   			promotion = new TelnotorCMS();
				   		if (promotion != null) {
				   			int attrCount=pullParser.getAttributeCount();
					    	 // Each attribute is tested against every name with separate ifs
					    	 // rather than else-if; the outcome is the same because a name can
					    	 // match at most one test.
					    	 for (int i = 0; i < attrCount; i++) {
					    		 if (pullParser.getAttributeName(i).toLowerCase().equals("id")) {
					    			 promotion.setId(pullParser.getAttributeValue(i));
					    		 }
					    		 if (pullParser.getAttributeName(i).toLowerCase().equals("img")) {							
					    			 promotion.setImg(pullParser.getAttributeValue(i));
					    		 }
					    		 if (pullParser.getAttributeName(i).toLowerCase().equals("name")) {							
					    			 promotion.setName(pullParser.getAttributeValue(i));
					    		 }
					    		 if (pullParser.getAttributeName(i).toLowerCase().equals("data")) {							
					    			 promotion.setData(pullParser.getAttributeValue(i));
					    		 }
					    		 if (pullParser.getAttributeName(i).toLowerCase().equals("cate")) {							
					    			 promotion.setCate(pullParser.getAttributeValue(i));
					    		 }
					    		 if (pullParser.getAttributeName(i).toLowerCase().equals("num")) {							
					    			 promotion.setNum(pullParser.getAttributeValue(i));
					    		 }
					    		 // Only the exact value 1 gives true; 0, empty text or anything
					    		 // else gives false. The iswap attribute below follows the same
					    		 // rule.
					    		 if (pullParser.getAttributeName(i).toLowerCase().equals("ismiao")) {
					    			 if(pullParser.getAttributeValue(i).equals("1"))
					    				 promotion.setIsmiao(true);
					    			 else
					    				 promotion.setIsmiao(false);
					    		 }
					    		 if (pullParser.getAttributeName(i).toLowerCase().equals("iswap")) {
					    			 if(pullParser.getAttributeValue(i).equals("1"))
					    				 promotion.setIswap(true);
					    			 else
					    				 promotion.setIswap(false);
					    		 }
					    		 // The url attribute is stored as the wap URL.
					    		 if (pullParser.getAttributeName(i).toLowerCase().equals("url")) {							
					    			 promotion.setWapUrl(pullParser.getAttributeValue(i));
					    		 }
					    		 
					    	 }
				   		}
				   		// The list stays null until the first promotion is seen.
				   		if(promotions==null)
				   			promotions=new ArrayList<TelnotorCMS>();
		    			promotions.add(promotion);
		    		}
			   		
			   		if ("item".equals(nodeName.toLowerCase())) {
			   			promotion = new TelnotorCMS();
				   		if (promotion != null) {
				   			int attrCount=pullParser.getAttributeCount();
					    	 // Items read the same attributes as promotions except iswap and url,
					    	 // so those two fields keep their TelnotorCMS defaults for item
					    	 // entries.
					    	 for (int i = 0; i < attrCount; i++) {
					    		 if (pullParser.getAttributeName(i).toLowerCase().equals("id")) {
					    			 promotion.setId(pullParser.getAttributeValue(i));
					    		 }
					    		 if (pullParser.getAttributeName(i).toLowerCase().equals("img")) {							
					    			 promotion.setImg(pullParser.getAttributeValue(i));
					    		 }
					    		 if (pullParser.getAttributeName(i).toLowerCase().equals("name")) {							
					    			 promotion.setName(pullParser.getAttributeValue(i));
					    		 }
					    		 if (pullParser.getAttributeName(i).toLowerCase().equals("data")) {							
					    			 promotion.setData(pullParser.getAttributeValue(i));
					    		 }
					    		 if (pullParser.getAttributeName(i).toLowerCase().equals("cate")) {							
					    			 promotion.setCate(pullParser.getAttributeValue(i));
					    		 }
					    		 if (pullParser.getAttributeName(i).toLowerCase().equals("num")) {							
					    			 promotion.setNum(pullParser.getAttributeValue(i));
					    		 }
					    		 if (pullParser.getAttributeName(i).toLowerCase().equals("ismiao")) {
					    			 if(pullParser.getAttributeValue(i).equals("1"))
					    				 promotion.setIsmiao(true);
					    			 else
					    				 promotion.setIsmiao(false);
					    		 }			    		
					    		 
					    	 }
				   		}
				   		// Item entries collect in a separate list, which is passed to setBrand
				   		// after the loop.
				   		if(brand==null)
				   			brand=new ArrayList<TelnotorCMS>();
				   		brand.add(promotion);
		    		}
			   	
		   			break;	   			    	
		   	}
		    	
		   	eventType = pullParser.next();
		}
	    // The lists are attached only after the whole document has been read, and each is handed
	    // over as built during the loop.
	    inputStream.close();
	    brandTelnotor.setPromotion(promotions);
	    brandTelnotor.setBrand(brand);
        return brandTelnotor;
	}

}
