/*
 * Parses checkout data into a PayData holding three option groups, a shopping-intent list and one
 * delivery address. The payment, ship-type and ship-time groups share one working list, nvs. Each
 * group's start tag creates a fresh PayWay and a fresh list, its child tags append to that list
 * through addNameValue, and the group's end tag hands the list to its PayWay. Item elements feed
 * the intent list, and all address attributes merge into one Address. Everything is attached to
 * PayData only after the loop ends and the stream is closed.
 */
package com.telnotor.parser;

import com.telnotor.entity.Address;
import com.telnotor.entity.NameValue;
import com.telnotor.entity.PayData;
import com.telnotor.entity.PayWay;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PayDataParser extends BaseParser {

	@Override
	public PayData readXML(InputStream inputStream, String inputEncoding)
			throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inputStream, inputEncoding);

		int eventType = parser.getEventType();
		PayData payData = null;
		List<NameValue> shoppingIntent = null;
		Address userAddress = null;
		PayWay payWay = null;
		PayWay diliverWay = null;
		PayWay timeWay = null;
		// Nvs points at the list of the group opened most recently. It is replaced, never cleared,
		// so each PayWay keeps its own list.
		List<NameValue> nvs = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				payData = new PayData();
				userAddress = new Address();
				shoppingIntent = new ArrayList<NameValue>();
				break;
			case XmlPullParser.START_TAG:
				// 属性
				if (ParseHeader(eventType, nodeName, parser)) {
					eventType = parser.next();
					continue;
				}
				// 付款方式
				if (nodeName.equals("payments")) {
					payWay = new PayWay();
					nvs = new ArrayList<NameValue>();
					int attrCount = parser.getAttributeCount();
					for (int i = 0; i < attrCount; i++) {// 遍历属性
						if (parser.getAttributeName(i).equals("ref")) {
							if (parser.getAttributeValue(i).toLowerCase()
									.equals("true")) {
								payWay.setIsRefresh("true");
							}
						}
					}

				}
				if (nodeName.equals("payment")) {
					// A payment child before any payments tag finds nvs still null, and the add
					// inside addNameValue throws NullPointerException.
					addNameValue(parser, nvs);
				}
				// 送货方式
				if (nodeName.equals("shiptypes")) {
					diliverWay = new PayWay();
					nvs = new ArrayList<NameValue>();
					int attrCount = parser.getAttributeCount();
					for (int i = 0; i < attrCount; i++) {// 遍历属性
						if (parser.getAttributeName(i).equals("ref")) {
							if (parser.getAttributeValue(i).toLowerCase()
									.equals("true")) {
								diliverWay.setIsRefresh("true");
							}
						}
					}

				}
				if (nodeName.equals("shiptype")) {
					// Children are appended to whichever group opened last; they are not checked
					// against their own group name.
					addNameValue(parser, nvs);
				}
				// 送货时间
				if (nodeName.equals("shiptimes")) {
					timeWay = new PayWay();
					nvs = new ArrayList<NameValue>();
					int attrCount = parser.getAttributeCount();
					for (int i = 0; i < attrCount; i++) {// 遍历属性
						if (parser.getAttributeName(i).equals("ref")) {
							if (parser.getAttributeValue(i).toLowerCase()
									.equals("true")) {
								timeWay.setIsRefresh("true");
							}
						}
					}

				}
				if (nodeName.equals("shiptime")) {
					addNameValue(parser, nvs);
				}
				// 购物意图
				if (nodeName.toLowerCase().equals("item")) {
					int attrCount = parser.getAttributeCount();
					NameValue nv = null;
					// An item with no attributes creates no entry, but one with only unrelated
					// attributes still adds an empty NameValue.
					if (attrCount > 0) {
						nv = new NameValue();
					}
					for (int i = 0; i < attrCount; i++) {// 遍历属性
						if (parser.getAttributeName(i).toLowerCase()
								.equals("name")) {
							nv.setName(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("value")) {
							nv.setValue(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("symbol")) {
							// The symbol attribute is stored in the entry's type.
							nv.setType(parser.getAttributeValue(i));
						}
					}
					if (nv != null) {
						shoppingIntent.add(nv);
					}
				}
				// 收货地址
				if (nodeName.toLowerCase().equals("address")) {
					int attrCount = parser.getAttributeCount();
					for (int i = 0; i < attrCount; i++) {// 遍历属性
						// Several address elements all write into the single Address made at
						// START_DOCUMENT, and later values overwrite earlier ones.
						if (parser.getAttributeName(i).toLowerCase()
										.equals("ref")) {
							if (parser.getAttributeValue(i).toLowerCase()
									.equals("true")) {
								userAddress.setIsReflash("true");
							}
						}						
						if (parser.getAttributeName(i).toLowerCase()
								.equals("id")) {
							userAddress.setId(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("mobile")) {
							userAddress.setMobile(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("name")) {
							userAddress.setName(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("province")) {
							userAddress.setProvince(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("city")) {
							userAddress.setCity(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("area")) {
							userAddress.setArea(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("provinceid")) {
							userAddress.setProvinceId(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("cityid")) {
							userAddress.setCityId(parser.getAttributeValue(i));
						} else if (parser.getAttributeName(i).toLowerCase()
								.equals("areaid")) {
							userAddress.setAreaId(parser.getAttributeValue(i));
						}
						else if (parser.getAttributeName(i).toLowerCase()
								.equals("address")) {
							userAddress.setAddress(parser.getAttributeValue(i));
						}
						else if (parser.getAttributeName(i).toLowerCase()
								.equals("postal")) {
							userAddress.setPostal(parser.getAttributeValue(i));
						}
						else if (parser.getAttributeName(i).toLowerCase()
								.equals("email")) {
							userAddress.setEmail(parser.getAttributeValue(i));
						}						
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (nodeName.equals("payments")) {
					// At its end tag each group receives the list collected since its start tag. A
					// group that never appears leaves its PayWay null in the result.
					payWay.setIntent(nvs);
				} else if (nodeName.equals("shiptypes")) {
					diliverWay.setIntent(nvs);
				} else if (nodeName.equals("shiptimes")) {
					timeWay.setIntent(nvs);
				}
				break;
			}
			// 执行结束后，移动到下一个节点
			eventType = parser.next();
		}
		inputStream.close();
		// UserAddress was created at START_DOCUMENT, so PayData receives an address object even
		// when no address element appeared.
		payData.setAddress(userAddress);
		payData.setDiliverWay(diliverWay);
		payData.setPayway(payWay);
		payData.setTimeWay(timeWay);
		payData.setShoppingIndent(shoppingIntent);
		return payData;
	}

	/**
	 * Builds one option entry from a child tag, matching case-insensitively: val goes to value,
	 * name to name and des to type. The entry is appended even when none of these attributes
	 * exist.
	 */
	private void addNameValue(XmlPullParser parser, List<NameValue> nvs) {
		NameValue nv = new NameValue();
		int attrCount = parser.getAttributeCount();
		for (int i = 0; i < attrCount; i++) {// 遍历属性
			if (parser.getAttributeName(i).toLowerCase().equals("val")) {
				nv.setValue(parser.getAttributeValue(i));
			} else if (parser.getAttributeName(i).toLowerCase()
					.equals("name")) {
				nv.setName(parser.getAttributeValue(i));
			} else if (parser.getAttributeName(i).toLowerCase()
					.equals("des")) {
				nv.setType(parser.getAttributeValue(i));
			}
		}
		nvs.add(nv);
	}
}
