/*
 * Provides the shared base for the response parsers. It holds the per-instance results of common
 * header elements and decides, tag by tag, whether a start tag belongs to the header. Subclasses
 * call ParseHeader on each START_TAG and, when it returns true, advance and skip their own
 * handling. Session, login and cache values go to the TelnotorSession singleton and the cart count
 * to Constants, while the return code, title and info stay in fields read back through getters
 * such as isSucess. setetag and setShoppingNum take effect only when called before readXML.
 */
package com.telnotor.parser;

import com.telnotor.http.TelnotorSession;
import com.telnotor.util.Constants;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseParser {
		/**
		 * Cache key under which the cache element's times are saved; when null or empty, the cache
		 * element is consumed without saving anything.
		 */
		private String etag;
		/**
		 * Gates handling of shoppingcartnum; when false, that tag is not treated as header and
		 * falls through to the subclass.
		 */
		private boolean isShoppingNum;
		
		public boolean isShoppingNum() {
			return isShoppingNum;
		}
		public void setShoppingNum(boolean isShoppingNum) {
			this.isShoppingNum = isShoppingNum;
		}
		private String messageCode;
		public void setMessageCode(String messageCode) {
			this.messageCode = messageCode;
		}
		public String getMessageCode() {
			return messageCode;
		}

		private String message;

		public void setMessage(String message) {
			this.message = message;
		}
		public String getMessage() {
			return message;
		}
		public void setetag(String etag) {
			this.etag = etag;
		}

		/**
		 * Returns true when the tag was recognized and consumed. For session_id, username,
		 * lastlogin, pwd and shoppingcartnum, nextText moves the parser to the matching END_TAG,
		 * so the caller's next() lands after the element. For cache and returncode only attributes
		 * are read, and the parser stays on the START_TAG.
		 */
		public boolean ParseHeader(int eventType, String nodeName,
				XmlPullParser pullParser) throws XmlPullParserException,
				IOException {
			 boolean IsParsed= false;
			switch (eventType) {

			case XmlPullParser.START_TAG:
				if (nodeName.toLowerCase().equals("session_id")) {
					String session_id = pullParser.nextText();
					// The SD session id and the session id are each replaced separately, and only
					// when the value differs from the stored one, is non-empty and is not -1; an
					// empty or -1 value leaves both unchanged.
					if (!TelnotorSession.Instance().getSDSession_id().equals(session_id)
							&& !session_id.equals(""))
						if (!session_id.equals("-1")) {
							TelnotorSession.Instance().setSDSession_id(session_id);
						}
					if (!TelnotorSession.Instance().getSession_id().equals(session_id)
							&& !session_id.equals(""))
						if (!session_id.equals("-1")) {
							TelnotorSession.Instance().setSession_id(session_id);
						}
					 IsParsed= true;
				}
				else if (nodeName.toLowerCase().equals("username")) {
					TelnotorSession.Instance().setLoginName(pullParser.nextText());
					 IsParsed= true;
				} else if (nodeName.toLowerCase().equals("lastlogin")) {
					TelnotorSession.Instance().setLastLoginTime(
							pullParser.nextText());
					 IsParsed= true;
				} else if (nodeName.toLowerCase().equals("pwd")) {
					TelnotorSession.Instance().setPwd(pullParser.nextText());
					 IsParsed= true;
				}else if (nodeName.toLowerCase().equals("shoppingcartnum")&&isShoppingNum) {
					String no = pullParser.nextText();
					// Empty text resets the cart count to 0. Other text is parsed as an int, and
					// non-numeric text throws NumberFormatException out of readXML.
					if(no==null||no.equals(""))
					Constants.shoppcartIndex=0;
					else
					Constants.shoppcartIndex=Integer.parseInt(no);
					 IsParsed= true;
				} else if (nodeName.toLowerCase().equals("cache")) {
					int attrCount = pullParser.getAttributeCount();
					if(etag!=null&&!etag.equals(""))
					{
					for (int i = 0; i < attrCount; i++) {
						if (pullParser.getAttributeName(i).toLowerCase()
								.equals("lastmodified")) {

							TelnotorSession.Instance().saveLastCacheTime(etag,
									"lastmodified", pullParser.getAttributeValue(i));
						}
						if (pullParser.getAttributeName(i).toLowerCase()
								.equals("expries")) {
							TelnotorSession.Instance().saveLastCacheTime(etag, "expries",
									pullParser.getAttributeValue(i));
						}
					} 
					}
					 IsParsed= true;
				}
				else if (nodeName.toLowerCase().equals("returncode")) {
					// The code, title and info attributes fill messageCode, message and urlInfo;
					// any attribute that is absent leaves its field with the value from an earlier
					// parse on this instance.
					int attrCount = pullParser.getAttributeCount();  
					for (int i = 0; i < attrCount; i++) {
						if (pullParser.getAttributeName(i).toLowerCase()
								.equals("code")) {

							messageCode=pullParser.getAttributeValue(i);
						}
						else if (pullParser.getAttributeName(i).toLowerCase()
								.equals("title")) {

							message=pullParser.getAttributeValue(i);
						}
						else if (pullParser.getAttributeName(i).toLowerCase()
								.equals("info")) {

							urlInfo=pullParser.getAttributeValue(i);
						}
					}
					 IsParsed= true;
				}
				
				break;
			}
			return IsParsed;
		}
       public abstract Object readXML(InputStream in,String encoding) throws Exception;
       public void setSucess(boolean isSucess){
    	   
       }
       /**
        * Success is judged only by the returncode title, compared case-insensitively with success.
        * Before any returncode is read, message is null and this returns false.
        */
       public boolean isSucess(){
    	   if(message==null)
    		   return false;
    	   return message.toLowerCase().equals("success");
       }
       private String urlInfo;
public void setUrlInfo(String urlInfo) {
    this.urlInfo = urlInfo;
}
public String getUrlInfo() {
	return urlInfo;
}
}
