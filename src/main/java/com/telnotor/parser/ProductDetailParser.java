/*
 * Parses one product-detail XML document into a ProductDetail in a single pull-parser loop. The
 * START_DOCUMENT event creates the result and the picture and recommendation lists. Start tags
 * then fill the main Product, open the price, colour, size and info groups, or append pictures and
 * recommended products. Each group's child tags go into one shared working list, nv, and the
 * group's end tag hands that list to the group that just closed. Once END_DOCUMENT is reached,
 * every piece is set on the result and the stream is closed.
 */
package com.telnotor.parser;

import com.telnotor.entity.TelnotorPicture;
import com.telnotor.entity.ListNameValue;
import com.telnotor.entity.NameValue;
import com.telnotor.entity.Product;
import com.telnotor.entity.ProductDetail;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ProductDetailParser extends BaseParser {

	@Override
	public ProductDetail readXML(InputStream inputStream, String inputEncoding) throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inputStream, inputEncoding);
		// A fresh pull parser reports START_DOCUMENT before the first next(), so the first pass of
		// the loop creates pd and the lists that later tags append to.
		int eventType = parser.getEventType();

		// Product, prices, colors, sizes and proInfo stay null unless their tags appear, and they
		// are then set on the result as null.
		ProductDetail pd = null;
		Product product = null;
		List<NameValue> prices = null;
		ListNameValue colors = null;
		ListNameValue sizes = null;
		ListNameValue proInfo = null;
		List<TelnotorPicture> images = null;
		List<TelnotorPicture> simages = null;
		List<Product> recomends = null;
		// The working list shared by the p, c, s and in groups: each of those opening tags
		// replaces it, each i tag appends to it, and the matching end tag hands it to its group,
		// so groups must not nest.
		List<NameValue> nv = null;
		
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// getName is only meaningful for tag events; the cases below use it only for START_TAG
			// and END_TAG.
			String nodeName = parser.getName();
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					pd = new ProductDetail();
					images = new ArrayList<TelnotorPicture>();
					simages = new ArrayList<TelnotorPicture>();
					recomends = new ArrayList<Product>();
					break;
				case XmlPullParser.START_TAG:
					if (super.ParseHeader(eventType,nodeName,parser)){		//头部节点交由基类处理
						// The header branch advances the parser itself and skips the shared next()
						// at the bottom of the loop; without continue, one event would be skipped.
						eventType = parser.next();
						continue;
					}
					// Tag and attribute names are lowercased before comparison, so "Product" and
					// "PRODUCT" both match; unknown tags and attributes are ignored.
					if (nodeName.toLowerCase().equals("product")){
						// A second product tag replaces the first, so only the last one reaches
						// the result.
						product = new Product();
						int count = parser.getAttributeCount();
						for (int i = 0;i<count;i++){
							if (parser.getAttributeName(i).toLowerCase().equals("prouctid")){
								product.setId(parser.getAttributeValue(i));
							}else if (parser.getAttributeName(i).toLowerCase().equals("title")){
								product.setName(parser.getAttributeValue(i));
							}else if (parser.getAttributeName(i).toLowerCase().equals("assess")){
								product.setAssess(parser.getAttributeValue(i));
							}else if (parser.getAttributeName(i).toLowerCase().equals("hasstock")){
								product.setHasStock(parser.getAttributeValue(i));
							}else if (parser.getAttributeName(i).toLowerCase().equals("hasdes")){
								product.setHasdes(parser.getAttributeValue(i));
							}else if (parser.getAttributeName(i).toLowerCase().equals("score")){
								product.setScore(parser.getAttributeValue(i));
							}else if (parser.getAttributeName(i).toLowerCase().equals("sizetable")){
								product.setSizetable(parser.getAttributeValue(i));
							}
						}
					}else if (nodeName.toLowerCase().equals("p")){
						// prices starts as an empty list here and is replaced by nv when the p end
						// tag arrives.
						prices = new ArrayList<NameValue>();
						nv = new ArrayList<NameValue>();
					}else if (nodeName.toLowerCase().equals("i")){
						// Adds one name/value pair to whichever group opened most recently.
						nv.add(readNameValue(nodeName, parser)); 
					}else if (nodeName.toLowerCase().equals("c")){
						colors = new ListNameValue();
						// The group name is the first attribute's value, whatever that attribute
						// is called.
						if (parser.getAttributeCount() != 0 ) 
							colors.setGroupName(parser.getAttributeValue(0));			
						nv = new ArrayList<NameValue>();
					}else if (nodeName.toLowerCase().equals("s")){
						sizes = new ListNameValue();
						if (parser.getAttributeCount() >0) 
							sizes.setGroupName(parser.getAttributeValue(0));
						nv = new ArrayList<NameValue>();
					}else if (nodeName.toLowerCase().equals("in")){
						proInfo = new ListNameValue();
						if (parser.getAttributeCount() != 0 ) 
							proInfo.setGroupName(parser.getAttributeValue(0));
						nv = new ArrayList<NameValue>();
					}else if (nodeName.toLowerCase().equals("d")){
						// A d tag without attributes adds nothing; otherwise its first attribute
						// becomes the picture URL.
						if (parser.getAttributeCount() >0){
							TelnotorPicture lp = new TelnotorPicture();
							lp.setUrl(parser.getAttributeValue(0));
							images.add(lp);
						}
					}else if (nodeName.toLowerCase().equals("x")){
						// The same rule as d, but the picture goes to simages instead of images.
						if (parser.getAttributeCount() >0){
							TelnotorPicture lp = new TelnotorPicture();
							lp.setUrl(parser.getAttributeValue(0));
							simages.add(lp);
						}
					}else if (nodeName.toLowerCase().equals("re")){
						int count = parser.getAttributeCount();
						Product p = new Product();
						for (int i=0;i<count;i++){
							if (parser.getAttributeName(i).toLowerCase().equals("id")){
								p.setId(parser.getAttributeValue(i));
							}else if (parser.getAttributeName(i).toLowerCase().equals("na")){
								p.setName(parser.getAttributeValue(i));
							}else if (parser.getAttributeName(i).toLowerCase().equals("vp")){
								// vp is parsed as a float and truncated toward zero, so "129.9"
								// becomes 129; dp is parsed as an int, so "99.5" throws
								// NumberFormatException out of readXML.
								p.setMarketPrice((int)Float.parseFloat(parser.getAttributeValue(i)));
							}else if (parser.getAttributeName(i).toLowerCase().equals("dp")){
								p.setDiscountPrice(Integer.parseInt(parser.getAttributeValue(i)));
							}else if (parser.getAttributeName(i).toLowerCase().equals("img")){
								p.setImgUrl(parser.getAttributeValue(i));
							}
						}
						// Every re tag adds a Product, even one with no attributes and therefore
						// no fields set.
						recomends.add(p);
					}
					break;
				case XmlPullParser.END_TAG:
					if (nodeName.toLowerCase().equals("p")){
						// After this, prices and nv are the same list until the next group tag
						// replaces nv.
						prices = nv;
					}else if (nodeName.toLowerCase().equals("c")){
						colors.setCollection(nv);
					}else if (nodeName.toLowerCase().equals("s")){
						sizes.setCollection(nv);
					}else if (nodeName.toLowerCase().equals("in")){
						proInfo.setCollection(nv);
					}
					break;
			}
			eventType = parser.next();
			
		}
		
		pd.setColors(colors);
		pd.setImages(images);
		pd.setPrices(prices);
		pd.setProduct(product);
		pd.setProductInfo(proInfo);
		pd.setRecommend(recomends);
		pd.setSimages(simages);
		pd.setSizes(sizes);
		inputStream.close();
		return pd;
	}
	/**
	 * Builds one pair from the n and v attributes; any other attribute is ignored, and a missing
	 * one leaves that field unset.
	 */
	private NameValue readNameValue(String nodeName,XmlPullParser parser){
		NameValue n = new NameValue();
		int count = parser.getAttributeCount();
		for (int i=0;i<count;i++){
			if (parser.getAttributeName(i).toLowerCase().equals("n")){
				n.setName(parser.getAttributeValue(i)); 
			}else if (parser.getAttributeName(i).toLowerCase().equals("v")){	
				n.setValue(parser.getAttributeValue(i));
			}
		}
		return n;
	}
}
