/*
 * Pulls a review listing out of an XML stream into one Evaluates object. Summary counts come from
 * the evalute tag, paging numbers from the pager tag, and each item tag becomes one Evaluate in a
 * shared list. A single pull loop walks every event, and each start tag is first offered to the
 * inherited ParseHeader. Only tags it does not claim are matched by their lower-cased name. After
 * END_DOCUMENT the stream is closed and the filled Evaluates is returned.
 */
package com.telnotor.parser;

import com.telnotor.entity.Evaluate;
import com.telnotor.entity.Evaluates;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 评论的处理
 * 
 * 
 */
public class EvaluateParser extends BaseParser {

	@Override
	public Evaluates readXML(InputStream inputStream, String inputEncoding) throws Exception  {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inputStream, inputEncoding);

		int eventType = parser.getEventType();

		Evaluates es = new Evaluates();
		// Stays null until the START_DOCUMENT event creates the list, which the pull parser
		// reports before any tag.
		List<Evaluate> e = null;

		while (eventType != XmlPullParser.END_DOCUMENT) {

			String nodeName = parser.getName();
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					e = new ArrayList<Evaluate>();
					break;
				case XmlPullParser.START_TAG:
					// When the inherited header check claims the tag, the loop fetches the next
					// event itself and skips the rest of the switch, because continue jumps past
					// the parser.next() at the bottom.
					if (super.ParseHeader(eventType, nodeName, parser)) {
						eventType = parser.next();
						continue;
					}
	
					// The four summary values are kept as the raw attribute strings, with no
					// conversion to numbers, unlike the pager values below.
					if (nodeName.toLowerCase().equals("evalute")) {
						int attrCount = parser.getAttributeCount();
	
						for (int i = 0, len = attrCount; i < len; i++) {
							if (parser.getAttributeName(i).toLowerCase().equals("count")) {
								es.setCount(parser.getAttributeValue(i));
							}
							if (parser.getAttributeName(i).toLowerCase().equals("good")) {
								es.setGood(parser.getAttributeValue(i));
							}
							if (parser.getAttributeName(i).toLowerCase().equals("middle")) {
								es.setMiddle(parser.getAttributeValue(i));
							}
							if (parser.getAttributeName(i).toLowerCase().equals("bad")) {
								es.setBad(parser.getAttributeValue(i));
							}
						}
					}
					if (nodeName.toLowerCase().equals("pager")) {
						int attrCount = parser.getAttributeCount();
	
						for (int i = 0, len = attrCount; i < len; i++) {
							if (parser.getAttributeName(i).toLowerCase().equals("total")) {
								// Pager values go through Integer.parseInt, so a value that is not
								// a whole number throws NumberFormatException out of readXML; for
								// example total="12" stores 12, while total="" throws.
								es.setTotal(Integer.parseInt(parser.getAttributeValue(i)));
							} else if (parser.getAttributeName(i).toLowerCase().equals("pagecount")) {
								es.setPage(Integer.parseInt(parser.getAttributeValue(i)));
							} else if (parser.getAttributeName(i).toLowerCase().equals("currpage")) {
								es.setCurPage(Integer.parseInt(parser.getAttributeValue(i)));
							}
						}
					}
					if (nodeName.toLowerCase().equals("item")) {
						int attrCount = parser.getAttributeCount();
						// An item with no attributes leaves nv null and is not added, so only
						// items with at least one attribute reach the list.
						Evaluate nv = null;
						if (attrCount > 0) {
							nv = new Evaluate();
						}
	
						for (int i = 0, len = attrCount; i < len; i++) {
							if (parser.getAttributeName(i).toLowerCase().equals("title")) {
								nv.setTitle(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).toLowerCase().equals("score")) {
								nv.setScore(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).toLowerCase().equals("name")) {
								nv.setName(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).toLowerCase().equals("info")) {
								nv.setInfo(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).toLowerCase().equals("content")) {
								nv.setContent(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).toLowerCase().equals("reply")) {
								nv.setReply(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i).toLowerCase().equals("isuse")) {
								nv.setIsuse(parser.getAttributeValue(i));
							}
						}
						if (nv != null) {
							e.add(nv);
						}
					}
					// Runs on every unclaimed start tag and always passes the same list object, so
					// items added after this call still show up through the Evaluates.
					es.setEvaluates(e);
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
			}
			// 取下一个节点
			eventType = parser.next();
		}
		// Reached only after END_DOCUMENT; an exception inside the loop leaves this line
		// unreached.
		inputStream.close();
		return es;
	}
}
