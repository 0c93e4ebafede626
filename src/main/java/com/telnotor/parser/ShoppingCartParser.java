/*
 * Parses a shopping-cart XML document into a ShoppingCart with three lists. prod tags become
 * Products. item tags become name/value/symbol entries stored as the shopping intent. gift tags
 * become id/name entries. All three lists and the cart are created at START_DOCUMENT, filled in
 * document order, and attached to the cart after END_DOCUMENT.
 */
package com.telnotor.parser;

import com.telnotor.entity.NameValue;
import com.telnotor.entity.Product;
import com.telnotor.entity.ShoppingCart;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ShoppingCartParser extends BaseParser{
	@Override
	public ShoppingCart readXML(InputStream in, String encoding)
			throws XmlPullParserException, IOException  {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, encoding);
		int eventType = parser.getEventType();
		List<Product> products = null;
		List<NameValue> shoppingIndent = null;
		List<NameValue> gifts = null;
		// Null until the START_DOCUMENT case runs on the first pass.
		ShoppingCart cart = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					products = new ArrayList<Product>();
					cart = new ShoppingCart();
					shoppingIndent = new ArrayList<NameValue>();
					gifts = new ArrayList<NameValue>();
					break;
				case XmlPullParser.START_TAG:
					if (super.ParseHeader(eventType,nodeName,parser)){		//头部节点交由基类处理
						eventType = parser.next();
						continue;
					}
					// Every prod tag adds a Product, even one without attributes, and attribute
					// names are matched after lowercasing.
					if (nodeName.toLowerCase().equals("prod")){
						int count = parser.getAttributeCount();
						Product p = new Product();
						for (int i = 0;i<count;i++){
							if (parser.getAttributeName(i).toLowerCase().equals("id")){
								p.setId(parser.getAttributeValue(i));
							}else if (parser.getAttributeName(i).toLowerCase().equals("img")){
								p.setImgUrl(parser.getAttributeValue(i));
							}else if (parser.getAttributeName(i).toLowerCase().equals("name")){
								p.setName(parser.getAttributeValue(i));
							}else if (parser.getAttributeName(i).toLowerCase().equals("disprice")){
								// disprice is parsed as a float and truncated, so "35.8" becomes
								// 35; distype and num must be whole numbers or
								// NumberFormatException escapes readXML.
								p.setDiscountPrice((int)Float.parseFloat(parser.getAttributeValue(i)));
							}else if (parser.getAttributeName(i).toLowerCase().equals("distype")){
								p.setDiscountType(Integer.parseInt((parser.getAttributeValue(i))));
							}else if (parser.getAttributeName(i).toLowerCase().equals("size")){
								p.setSize((parser.getAttributeValue(i)));
							}else if (parser.getAttributeName(i).toLowerCase().equals("hasstock")){
								p.setHasStock((parser.getAttributeValue(i)));
							}else if (parser.getAttributeName(i).toLowerCase().equals("num")){
								// num "2" is stored as the int 2.
								int no = Integer.parseInt(parser.getAttributeValue(i));
								p.setNum(no);
							}else if (parser.getAttributeName(i).toLowerCase().equals("pricename")){
								p.setPriceName((parser.getAttributeValue(i)));
							}else if (parser.getAttributeName(i).toLowerCase().equals("prom_id")){
								p.setPromId((parser.getAttributeValue(i)));
							}else if (parser.getAttributeName(i).toLowerCase().equals("parentid")){
								p.setParentId((parser.getAttributeValue(i)));
							}else if (parser.getAttributeName(i).toLowerCase().equals("parentsize")){
								p.setParentSize((parser.getAttributeValue(i)));
							}else if (parser.getAttributeName(i).toLowerCase().equals("sizename")){
								p.setSizename((parser.getAttributeValue(i)));
							}
						}
						products.add(p);
					}else if (nodeName.toLowerCase().equals("item")){
						int count = parser.getAttributeCount();
						// An entry is created only when the tag has at least one attribute, so an
						// attribute-less item adds nothing; an item whose attributes are all
						// unrecognised still adds an entry with no fields set.
						NameValue nv = null;
						if (count>0)
							nv = new NameValue();
						for (int i = 0;i<count;i++){
							if (parser.getAttributeName(i).toLowerCase().equals("name")){
								nv.setName(parser.getAttributeValue(i));
							}else if (parser.getAttributeName(i).toLowerCase().equals("value")){
								nv.setValue(parser.getAttributeValue(i));
							}else if (parser.getAttributeName(i).toLowerCase().equals("symbol")){
								// The symbol attribute is stored in the entry's type field.
								nv.setType(parser.getAttributeValue(i));	
							}
						}
						if (nv!=null)
							shoppingIndent.add(nv);
					}else if (nodeName.toLowerCase().equals("gift")){
						int count = parser.getAttributeCount();
						NameValue nv = null;
						// The same rule as for item: a gift without attributes is not added.
						if (count>0)
							nv = new NameValue();
						for (int i = 0;i<count;i++){
							if (parser.getAttributeName(i).toLowerCase().equals("id")){
								// The gift id is stored in the type field, and the name in the
								// name field.
								nv.setType(parser.getAttributeValue(i));
							}else if (parser.getAttributeName(i).toLowerCase().equals("name")){
								nv.setName(parser.getAttributeValue(i));
							}
						}
						if (nv!=null)
							gifts.add(nv);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
			}
			eventType = parser.next();
		}
		in.close();
		// Each list is attached here even when empty, so none of the three is null after a normal
		// parse.
		cart.setProducts(products);
		cart.setShoppingIntent(shoppingIndent);
		cart.setGifts(gifts);
		return cart;
	}

}
