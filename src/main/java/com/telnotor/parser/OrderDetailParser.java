/*
 * Parses one order's details into an OrderDetail. The order element's attributes become string
 * fields, each transfer element adds a shipment record, and each product element adds a line item.
 * The order element must come first, because it creates the product and transfer lists that later
 * elements append to. Tag and attribute names are compared in lower case, and header tags are
 * handed to ParseHeader. The input stream is not closed here.
 */
package com.telnotor.parser;

import com.telnotor.entity.OrderDetail;
import com.telnotor.entity.Product;
import com.telnotor.entity.Transfer;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 订单详细解析类
 */
public class OrderDetailParser extends BaseParser {
	@Override
	public OrderDetail readXML(InputStream inputStream, String inputEncoding)
			throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inputStream, inputEncoding);
		int eventType = parser.getEventType();
		OrderDetail orderDetail = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				orderDetail = new OrderDetail();
				break;
			case XmlPullParser.START_TAG:
				// 属性
				if (super.ParseHeader(eventType, nodeName, parser)) {
					eventType = parser.next();
					// Continue skips the loop's trailing next(), so the parser moves exactly one
					// event past a header tag.
					continue;
				}
				if (nodeName.toLowerCase().equals("order")) {
					// Fresh lists are made at each order tag, so a second order element discards
					// the products and transfers gathered before it.
					orderDetail.setProducts(new ArrayList<Product>());
					orderDetail.setTransfer(new ArrayList<Transfer>());
					int attrCount = parser.getAttributeCount();
					for (int i = 0; i < attrCount; i++) {// 遍历属性
						if (parser.getAttributeName(i).toLowerCase().equals("ordercode")) {
							orderDetail.setOrderId(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("fullstatus")) {
							orderDetail.setStatus(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("orderamount")) {
							// Amounts, flags and times stay as raw attribute strings, unlike the
							// numeric product fields below. The attribute names coupanamount and
							// notify_url are matched exactly as written, apart from case.
							orderDetail.setOrderPrice(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("coupanamount")) {
							orderDetail.setCouponAmount(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("cancancel")) {
							orderDetail
									.setCanCancel(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("coneedpay")) {
						    orderDetail.setNeedPay(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("addressee")) {
							orderDetail.setAddressName(parser
									.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("address")) {
							orderDetail.setAddressInfo(parser
									.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("phone")) {
							orderDetail.setPhone(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("ordertime")) {
							// The ordertime attribute is stored through setShippingTime.
							orderDetail.setShippingTime(parser
									.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("copayurl")) {
							orderDetail.setPayUrl(parser
									.getAttributeValue(i));
						}
						else if (parser.getAttributeName(i).toLowerCase()
								.equals("payment")) {
							orderDetail.setPayment(parser
									.getAttributeValue(i));
						}else if (parser.getAttributeName(i).toLowerCase()
								.equals("notify_url")) {
							orderDetail.setNotify_url(parser
									.getAttributeValue(i));
						}else if (parser.getAttributeName(i).toLowerCase()
								.equals("signature")) {
							orderDetail.setSignature(parser
									.getAttributeValue(i));
						}else if (parser.getAttributeName(i).toLowerCase()
								.equals("time")) {
							orderDetail.setTime(parser
									.getAttributeValue(i));
						}else if (parser.getAttributeName(i).toLowerCase()
								.equals("paymentid")) {
							orderDetail.setPaymentid(parser
									.getAttributeValue(i));
						}else if (parser.getAttributeName(i).toLowerCase()
								.equals("payamount")) {
							orderDetail.setPayamount(parser
									.getAttributeValue(i));
						}
					}
				} 
				else if (nodeName.toLowerCase().equals("transfer")) {
					// Each transfer is appended whether or not any of its attributes matched, so
					// an attribute-less transfer adds an empty record.
					Transfer transfer = new Transfer();
					int attrCount = parser.getAttributeCount();
					for (int i = 0; i < attrCount; i++) {// 遍历属性
						if (parser.getAttributeName(i).toLowerCase()
								.equals("log")) {
							transfer.setLog(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("expresscompany")) {
							transfer.setExpressCompany(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("shippingcode")) {
							// Shippingcode is what becomes the transfer's id.
							transfer.setId(parser.getAttributeValue(i));
						} 						
						else if (parser.getAttributeName(i).toLowerCase()
								.equals("expresstel")) {
							transfer.setExpressTel(parser.getAttributeValue(i));
						}
					}
					// Appends to the list created at the order tag; nothing here creates one for a
					// transfer that appears earlier.
					orderDetail.getTransfer().add(transfer);
				} 
				else if (nodeName.toLowerCase().equals("product")) {
					Product product = new Product();
					int attrCount = parser.getAttributeCount();
					for (int i = 0; i < attrCount; i++) {// 遍历属性
						if (parser.getAttributeName(i).toLowerCase()
								.equals("id")) {
							product.setId(parser.getAttributeValue(i));
						} 
						else if (parser.getAttributeName(i).toLowerCase()
								.equals("name")) {
							product.setName(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("num")) {
							// Num must be an integer string; otherwise Integer.parseInt throws
							// NumberFormatException, which propagates out of readXML.
							product.setNum(Integer.parseInt(parser
									.getAttributeValue(i)));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("lprice")) {
							// Lprice is parsed as a float and truncated toward zero, so "25.80" is
							// stored as 25.
							product.setTelnotorPrice((int) Float.parseFloat(parser
									.getAttributeValue(i)));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("img")) {
							product.setImgUrl(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("cancomment")) {
							product.setCancomment(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("size")) {
							product.setSize(parser.getAttributeValue(i));
						}
					}
					// The check skips a product that arrives while getProducts() is still null,
					// instead of failing.
					if (orderDetail != null && orderDetail.getProducts() != null)
						orderDetail.getProducts().add(product);
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			// 执行结束后，移动到下一个节点
			eventType = parser.next();
		}
		// Returns the detail built at START_DOCUMENT; fields whose attributes never appeared keep
		// whatever OrderDetail starts with.
		return orderDetail;
	}

}
