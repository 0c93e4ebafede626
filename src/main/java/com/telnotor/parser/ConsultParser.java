/*
 * Parses a paged list of consultation entries into one Consults object. The pager element supplies
 * the total, page count and current page as integers. Each item element that has attributes
 * becomes an Evaluate, added to a list created at START_DOCUMENT. That list is passed to
 * setConsults on every non-header start tag, so the result refers to the same list that receives
 * the entries.
 */
package com.telnotor.parser;

import com.telnotor.entity.Consults;
import com.telnotor.entity.Evaluate;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ConsultParser extends BaseParser{	


	@Override
	public Consults readXML(InputStream inputStream, 
			String encoding) throws Exception {
			
		XmlPullParserFactory factory =  XmlPullParserFactory.newInstance();
		XmlPullParser pullParser = factory.newPullParser();
		pullParser.setInput(inputStream, encoding);

			
		int eventType = pullParser.getEventType();
		Consults es = new Consults();
		List<Evaluate> e = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName =pullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				e = new ArrayList<Evaluate>();
				break;
		   	case XmlPullParser.START_TAG:		
		   		if((super.ParseHeader(eventType, nodeName, pullParser))){
		   			eventType= pullParser.next();
		   			continue;
		   		}
		   		
				if (nodeName.toLowerCase().equals("pager")) {
					int attrCount = pullParser.getAttributeCount();
					for (int i = 0; i < attrCount; i++) {
						if (pullParser.getAttributeName(i).toLowerCase()
								.equals("total")) {
							// Integer.parseInt throws NumberFormatException on empty or
							// non-numeric values, and that exception ends the parse.
							es.setTotal(Integer.parseInt(pullParser.getAttributeValue(i)));
							
						}else if (pullParser.getAttributeName(i).toLowerCase()
								.equals("pagecount")) {
							 es.setPage(Integer.parseInt(pullParser.getAttributeValue(i)));
								
		    			} else if (pullParser.getAttributeName(i).toLowerCase()
									.equals("currpage")) {
						     es.setCurPage(Integer.parseInt(pullParser.getAttributeValue(i)));
		    			
		    			}
				
	                		

					}
					
				}
		    if (nodeName.toLowerCase().equals("item")) {
		    	int attrCount = pullParser.getAttributeCount();
		    		Evaluate nv=null;
		    		// An item with no attributes produces no Evaluate and adds nothing. With any
		    		// attribute, even an unrecognized one, an Evaluate is created and added.
		    		if (attrCount > 0) {
		    			nv = new Evaluate();
		    		}

		    		for (int i = 0; i < attrCount; i++) {
		    			if (pullParser.getAttributeName(i).toLowerCase()
								.equals("username")) {
		                    nv.setName(pullParser.getAttributeValue(i));
		    			}else if (pullParser.getAttributeName(i).toLowerCase()
									.equals("content")) {
		                    nv.setContent(pullParser.getAttributeValue(i));
			    		
			    		} else if (pullParser.getAttributeName(i).toLowerCase()
								.equals("replay")) {
			    			nv.setReply(pullParser.getAttributeValue(i));
		    			}
						// This is tested by its own if, outside the else-if chain, and a svperson
						// value is stored through setIsuse.
						if (pullParser.getAttributeName(i).toLowerCase()
											.equals("svperson")) {
			    			nv.setIsuse(pullParser.getAttributeValue(i));
		    			}		                		

		    		}
		    		if(nv!=null)
		    			e.add(nv);
				}
		    		   // The same list object is set again on each non-header start tag, so the
		    		   // Consults already holds it while later items are still being added.
		    		   es.setConsults(e);			
					break;
				}
			
			eventType = pullParser.next();
		}
		inputStream.close();

		return es;

	}


}
