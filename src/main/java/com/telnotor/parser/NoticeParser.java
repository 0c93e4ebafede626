/*
 * Parses a notice XML stream into one NameValue by pulling events until END_DOCUMENT, then closes
 * the stream and returns it. The inherited ParseHeader gets the first look at every start tag, and
 * only tags it declines reach the notice attribute mapping.
 */
package com.telnotor.parser;

import com.telnotor.entity.NameValue;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 通知解析类
 */
public class NoticeParser extends BaseParser {

	@Override
	public NameValue readXML(InputStream inputStream, String inputEncoding)
			throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput( inputStream, inputEncoding);
		int eventType = parser.getEventType();
		NameValue nameValue = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				 nameValue = new NameValue();
				break;
			case XmlPullParser.START_TAG:
				// 属性
				if(super.ParseHeader(eventType, nodeName, parser))
				{
					// Continue skips the loop's own next(), so the parser advances only once past
					// a header tag.
					eventType = parser.next();		
					continue;
				}
				// Tag and attribute names are matched case-insensitively. Time, title and content
				// land in name, value and type. A later notice tag overwrites earlier values and
				// leaves absent attributes untouched.
				if( nodeName.toLowerCase().equals("notice")){
					int attrCount =parser.getAttributeCount();
					for(int i=0;i<attrCount;i++){//遍历属性
						if(parser.getAttributeName(i).toLowerCase().equals("time"))
						{
							nameValue.setName(parser.getAttributeValue(i));							
						} 
						if(parser.getAttributeName(i).toLowerCase().equals("title"))
						{
							nameValue.setValue(parser.getAttributeValue(i));							
						} 
						if(parser.getAttributeName(i).toLowerCase().equals("content"))
						{
							nameValue.setType(parser.getAttributeValue(i));							
						} 
					}
				}												
				break;
			case XmlPullParser.END_TAG:				
				break;
			}
			// 执行结束后，移动到下一个节点
			eventType = parser.next();
		}
		inputStream.close();
		return nameValue;
	}

}
