/*
 * Wraps the shop server's API for Android screens. Each public request method loads a
 * TelnotorHttpClient with a method name and data parameters, posts it to one endpoint, hands the
 * reply stream to a parser chosen for that call, and returns the parsed object or a success flag.
 * The outcome travels separately in the shared messageCode. ProcessResult writes it after a parsed
 * reply, buildNonetMessage writes it when Utils.hasNetwork is false, and one of the two
 * getErrorMessage overloads writes it on exceptions. The home page, CMS, search, hot word, search
 * condition and product detail reads key a cache by an md5 eTag and fall back to getFromCache on
 * failure; all but getCms also fall back when there is no network.
 */
package com.telnotor.message;

import android.content.Context;

import com.telnotor.entity.Address;
import com.telnotor.entity.BrandCollection;
import com.telnotor.entity.BrandTelnotor;
import com.telnotor.entity.Category;
import com.telnotor.entity.Consults;
import com.telnotor.entity.Coupon;
import com.telnotor.entity.Evaluates;
import com.telnotor.entity.HomePage;
import com.telnotor.entity.TelnotorPicture;
import com.telnotor.entity.ListProduct;
import com.telnotor.entity.MessageCode;
import com.telnotor.entity.MyEvluate;
import com.telnotor.entity.MyTelnotor;
import com.telnotor.entity.Mymores;
import com.telnotor.entity.NameValue;
import com.telnotor.entity.Notice;
import com.telnotor.entity.Order;
import com.telnotor.entity.OrderCollection;
import com.telnotor.entity.OrderDetail;
import com.telnotor.entity.PayData;
import com.telnotor.entity.Product;
import com.telnotor.entity.ProductDetail;
import com.telnotor.entity.SearchResult;
import com.telnotor.entity.ShoppingCart;
import com.telnotor.http.TelnotorHttpClient;
import com.telnotor.http.TelnotorSession;
import com.telnotor.http.Statistics;
import com.telnotor.parser.AddressParser;
import com.telnotor.parser.BaseParser;
import com.telnotor.parser.BrandTelnotorParser;
import com.telnotor.parser.BrandListParser;
import com.telnotor.parser.CategoryParser;
import com.telnotor.parser.ConsultParser;
import com.telnotor.parser.CouponDataParser;
import com.telnotor.parser.EvaluateParser;
import com.telnotor.parser.GiftParser;
import com.telnotor.parser.HomePageParser;
import com.telnotor.parser.MyEvaluateParser;
import com.telnotor.parser.MyTelnotorParser;
import com.telnotor.parser.MyMoreParser;
import com.telnotor.parser.NameValueParser;
import com.telnotor.parser.NoticeParser;
import com.telnotor.parser.OrderCollectionParser;
import com.telnotor.parser.OrderDetailParser;
import com.telnotor.parser.OrderParser;
import com.telnotor.parser.PayDataParser;
import com.telnotor.parser.PirtureDetailParser;
import com.telnotor.parser.ProductDetailParser;
import com.telnotor.parser.ProductParser;
import com.telnotor.parser.SearchKeyParser;
import com.telnotor.parser.SearchProductParser;
import com.telnotor.parser.ShoppingCartParser;
import com.telnotor.parser.ShoppingGiftParser;
import com.telnotor.parser.SizeTableParser;
import com.telnotor.parser.UpdateResultParser;
import com.telnotor.util.Constants;
import com.telnotor.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Facade over the mobile API: each public method sends one request, parses the reply and reports
 * the outcome in the shared messageCode, which callers read through getMessageCode after the call
 * returns. Codes set here: -1 for no network or a client-side failure, -2, -3, -4 and -100 for I/O
 * failures, -10 when the parser holds no code, and 100086 when send2Telnotor gets no stream.
 */
public class TelnotorMessage {
	
	/**
	 * Every network check, and the CMWAP flag passed to each sendPost, goes through this context;
	 * send2Telnotor also hands it to Statistics.
	 */
	private Context context;

	/**
	 * A single holder shared by all calls and overwritten in place by each one, so its code and
	 * message always describe the most recent call that wrote to it.
	 */
	private MessageCode messageCode;

	/**
	 * Returns the live field, not a copy, so a reference kept by the caller changes when a later
	 * call on this instance writes to it.
	 */
	public MessageCode getMessageCode() {
		return messageCode;
	}

	/**
	 * After this call, every request method writes its outcome into the given object instead of
	 * the one created by the constructor.
	 */
	public void setMessageCode(MessageCode messageCode) {
		this.messageCode = messageCode;
	}
	
	/**
	 * The session gets the context before anything else, because every request and every cache
	 * read below goes through TelnotorSession.
	 */
	public TelnotorMessage(Context context)
	{
		TelnotorSession.Instance().setContext(context);

		// The request methods only mutate this holder and never replace it, so getMessageCode
		// hands out the same object until setMessageCode is called.
		messageCode =new MessageCode();
		this.context = context;
		
	}
	
	/**
	 * 
	 * 首页
	 */
	public HomePage sendHomePage() {
		// Stays null if both the request and the cache read fail; offline, or after any exception,
		// the value comes from the cache entry for this eTag.
		HomePage hp = null;
		TelnotorHttpClient hpc = new TelnotorHttpClient();
		// The cache key mixes in the app version, so a new version never reads a home page cached
		// by an older one. The same eTag goes to the client, to the parser and to getFromCache, so
		// all three refer to one entry; without network, or when the request fails, the cached page
		// is read with a home page parser of its own.
		String eTag=Utils.md5(String.format("gethomepage" + TelnotorSession.Instance().getVersion()));
		BaseParser bp = null;
		try {
			if (Utils.hasNetwork(context)) {
				hpc.addParam(Constants.Method, Constants.GetHomePage);
				hpc.setETag(eTag);
				hpc.sendPost(Constants.HomePageAPI, Utils.isCMWAP(context));
				InputStream isInput = hpc.getReciveData();
				bp = new HomePageParser();
				bp.setetag(eTag);
				
				hp = (HomePage) bp.readXML(isInput, "UTF-8");

				// Called only after readXML returns, so a parse failure skips it and the catch
				// blocks set the code instead.
				ProcessResult(bp);
				
			} else {
				// Offline, the cached page is read first and the code is set to -1 afterwards, so
				// the caller gets stale data together with a no-network code.
				hp = (HomePage) getFromCache(eTag, new HomePageParser());
				buildNonetMessage();
			}
		} catch (IOException ex) {			
			hp = (HomePage) getFromCache(eTag, new HomePageParser());
			getErrorMessage(ex);
		} catch (Exception ex) {
			hp = (HomePage) getFromCache(eTag, new HomePageParser());
			getErrorMessage();
		} finally {
			// Runs on every path, including the catch fallbacks, so the client is released whether
			// or not the request succeeded.
			hpc.dispose();
		}
		return hp;
	}
	
	

	/**
	 * Copies the parser's outcome into messageCode. A missing code becomes -10; otherwise the code
	 * string is parsed as an int, so "0" gives 0. A non-numeric code makes parseInt throw
	 * NumberFormatException, and because each caller invokes this inside its try, that exception
	 * ends in getErrorMessage() with code -1.
	 */
	private void ProcessResult(BaseParser bp) {

		if (bp == null || bp.getMessageCode() == null) {
			messageCode.setMessageCode(-10);
		} else {
			messageCode.setMessageCode(Integer.parseInt(bp.getMessageCode()));
		}

		// Message and url info are copied exactly as the parser holds them, so they replace
		// whatever the previous call left.
		messageCode.setMessage(bp.getMessage());
		messageCode.setUrlInfo(bp.getUrlInfo());
	}

	
	/**
	 * Looks up the stream TelnotorSession holds under etag and parses it with bp. It returns null
	 * when nothing is stored or when parsing throws, including a null bp, because the exception is
	 * only printed.
	 */
	private Object getFromCache(String etag, BaseParser bp) {

		Object obj = null;

		InputStream in = TelnotorSession.Instance().getInput(etag);

		if (in != null) {
			try {
				if (in != null) {
					obj = bp.readXML(in, "UTF-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return obj;
	}

	/**
	 * Uses the same -1 as getErrorMessage() for client-side failures, so the two cases differ only
	 * in their message text.
	 */
	private void buildNonetMessage() {
		
		messageCode.setMessage("你的网络有错误，请联系服务商或更改网络设置");
		messageCode.setMessageCode(-1);
		
		
	}

	/**
	 * Picks a code from the exception's message text. A message containing "500" gives -3;
	 * otherwise one containing "404" gives -4, so "HTTP 404" yields -4 and a message holding both
	 * yields -3. String.valueOf turns a null message into "null", which matches neither. Anything
	 * left over ends at -100 unless the hashCode test matches.
	 */
	private void getErrorMessage(IOException ex) {

		if (String.valueOf(ex.getMessage()).indexOf("500") >= 0) {
			messageCode.setMessageCode(-3);
			messageCode.setMessage("服务器端错误，请稍后重试");
		}else if(String.valueOf(ex.getMessage()).indexOf("404") >= 0){
			messageCode.setMessageCode(-4);
			messageCode.setMessage("找不到相应的服务");
		}else if (ex.hashCode() == 1156364896) {
			messageCode.setMessageCode(-2);
			messageCode.setMessage("你的网络有错误，请检查网络");
		} else {
			messageCode.setMessageCode(-100);
			messageCode.setMessage("网络错误，请检查你的网络或稍后重试");
		}
	}
	
	
	/**
	 * Handles every non-IO exception, which includes parse failures, casts of the parsed object to
	 * the wrong type, and the NumberFormatException that ProcessResult can raise.
	 */
	private void getErrorMessage() {		
		messageCode.setMessageCode(-1);
		messageCode.setMessage("客户端暂时遇到问题，请刷新");
	}
	
	
	/**
	 * 首页栏目
	 */

	public Object getCms(String cms_id, String cate_id, String op, String filter) {
		// Empty or null ids return null before any request is made, and messageCode keeps its
		// previous value.
		if (cms_id == null || cms_id.equals("") || cate_id == null|| cate_id.equals("")) {
			return null;
		}

		TelnotorHttpClient hpc = new TelnotorHttpClient();
		hpc.addParam(Constants.Method, Constants.GetCMS);
		hpc.addParam(Constants.Data, cms_id);
		// op and filter are part of the key even in branches that never send them. Because of
		// string concatenation, a null value appears in the key as the text "null".
		String eTag=Utils.md5("getcms"+cms_id+cate_id+op+filter);
		hpc.setETag(eTag);
		// set by each branch before its request, so its errors fall back to the cache
		BaseParser bp = null;
		
		try {

			//Category
			if (cate_id.equals("2") ) {
				bp = new CategoryParser();
				bp.setetag(eTag);
				hpc.sendPost(Constants.CMSAPI, Utils.isCMWAP(context));
				InputStream in = hpc.getReciveData();

				List<Category> lstCategory = (List<Category>) bp.readXML(in,"UTF-8");
				
				ProcessResult(bp);
			
				return lstCategory;
			}
			//Product
			else if (cate_id.equals("99") || cate_id.equals("3")) {
				bp=new SearchProductParser();
				// Only this branch sends op and filter, added after the shared Method and Data
				// parameters.
				hpc.addParam("op", op);
				hpc.addParam("filter", filter);
				bp.setetag(eTag);
				hpc.sendPost(Constants.CMSAPI, Utils.isCMWAP(context));
				InputStream isInput = hpc.getReciveData();
				SearchResult sr = (SearchResult) bp.readXML(isInput, "UTF-8");
				ProcessResult(bp);
				
				
				return sr;
						
			} 
			//Brand
			else if (  cate_id.equals("4") ) {
				bp = new BrandListParser();
				bp.setetag(eTag);
				hpc.sendPost(Constants.CMSAPI, Utils.isCMWAP(context));
				InputStream in = hpc.getReciveData();

				List<BrandCollection> list = (List<BrandCollection>) bp.readXML(in,"UTF-8");
				ProcessResult(bp);
				
				return list;
			}
			//PCMS
			else if( cate_id.equals("88")){
				bp=new ProductParser();
				bp.setetag(eTag);
				hpc.sendPost(Constants.CMSAPI, Utils.isCMWAP(context));
				InputStream in=hpc.getReciveData();
				
				ListProduct list=(ListProduct)bp.readXML(in, "UTF-8");
				ProcessResult(bp);
				
				return list;
			}
			//公告
			else if( cate_id.equals("6")){
				// The same parser object is also stored in bp, so the catch blocks read the cache
				// with it. No eTag is set on it, and the request carries an extra sign value that
				// Utils.getKey derives from the session's IMEI.
				BaseParser giftParser=bp=new GiftParser();
				hpc.addParam("sign", Utils.getKey(TelnotorSession.Instance().getImei()));
				hpc.sendPost(Constants.CMSAPI, Utils.isCMWAP(context));
				InputStream in=hpc.getReciveData();
				
				Notice notice=(Notice) giftParser.readXML(in, "UTF-8");
				ProcessResult(giftParser);
				
				return notice;
			}
			//letao品牌
			else if( cate_id.equals("7")){
				// As in the notice branch, no eTag is given to this parser.
				bp=new BrandTelnotorParser();
				hpc.sendPost(Constants.CMSAPI, Utils.isCMWAP(context));
				InputStream in=hpc.getReciveData();
				
				BrandTelnotor notice=(BrandTelnotor) bp.readXML(in, "UTF-8");
				ProcessResult(bp);
				
				return notice;
			}
			else {
				// An unrecognised cate_id still passes through finally, so the client is disposed
				// even though nothing was sent.
				return null;
			}

		} catch (IOException ex) {
			// Cache data is returned together with the error code, and that code overwrites
			// anything ProcessResult may already have set.
			Object obj = getFromCache(eTag, bp);
			getErrorMessage(ex);
			return obj;
		} catch (Exception ex) {
			Object obj = getFromCache(eTag, bp);
			getErrorMessage();
			return obj;
		} finally {
			hpc.dispose();
		}
	}
	
	/**
	 * Same request shape as getCms, but with NoticeParser and no eTag or cache. Offline, or after
	 * either kind of exception, the result is null.
	 */
	public NameValue getNoticeInfo(String data){
		
		NameValue ntv=null;
		if (Utils.hasNetwork(context)) {
			TelnotorHttpClient hpc=new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.GetCMS);
			hpc.addParam(Constants.Data, data);
			try{
				hpc.sendPost(Constants.CMSAPI, Utils.isCMWAP(context));
				InputStream in = hpc.getReciveData();
				
				BaseParser bp=new NoticeParser();
				ntv=(NameValue) bp.readXML(in, "UTF-8");
				ProcessResult(bp);
				
			}catch (IOException ex) {
				getErrorMessage(ex);
			}catch(Exception ex){
				getErrorMessage();
				ntv=null;
			}
			finally {
				hpc.dispose();
			}
		}
		else{
			buildNonetMessage();
		}
		return ntv;
	}

	/**
	 * 搜索
	 */
	public SearchResult searchProduct(String data) {
		// The parser is created and given its eTag before the network check because the offline
		// branch uses it for the cache read.
		BaseParser bp = new SearchProductParser();
		// The key is the md5 of data alone, the same formula getSearchConditionFromSearch uses, so equal
		// data strings map to the same cache entry.
		String eTag = Utils.md5(data);
		bp.setetag(eTag);
		SearchResult sr = null;
		if (Utils.hasNetwork(context)) {
			TelnotorHttpClient hpc = new TelnotorHttpClient();
			hpc.addParam(Constants.Data, data);
			hpc.addParam(Constants.Method, Constants.SearchProduct);
			hpc.setETag(eTag);
			try {
				
				hpc.sendPost(Constants.SearchAPI, Utils.isCMWAP(context));
				InputStream isInput = hpc.getReciveData();
				sr = (SearchResult) bp.readXML(isInput, "UTF-8");
				ProcessResult(bp);
			} catch (IOException ex) {
				getErrorMessage(ex);

				sr = (SearchResult) getFromCache(eTag, bp);
			} catch (Exception ex) {
				getErrorMessage();
				sr = (SearchResult) getFromCache(eTag, bp);
			} finally {
				hpc.dispose();
			}
		} else {
			// Offline, the result is the cached reply for this exact data string, or null if there
			// is none.
			buildNonetMessage();
			sr = (SearchResult) getFromCache(eTag, bp);
		}
		return sr;

	}

	

	/**
	 * 找回密码
	 */
	public boolean findPassword(String phone) {
		// Returns true only when the reply parser reports success.
		boolean flag = false;

		if (Utils.hasNetwork(context)) {
			TelnotorHttpClient hpc = new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.UserFindPass);
			// Formatting with %1$s passes phone through as text; a null phone becomes "null".
			hpc.addParam(Constants.Data, String.format("%1$s", phone));

			try {
				hpc.sendPost(Constants.UserAPI, Utils.isCMWAP(context));
				InputStream in = hpc.getReciveData();

				
				BaseParser bp = new UpdateResultParser();
				bp.readXML(in, "UTF-8");

				ProcessResult(bp);

				// Both branches store the same success value. On success the server's message is
				// replaced with a fixed notice saying the password was sent to the phone.
				if (bp.isSucess()) {
					messageCode.setMessage("密码已经发送到你的手机，请注意查收!");
					flag = bp.isSucess();
				} else {
					flag = bp.isSucess();
				}

			} catch (IOException ex) {
				getErrorMessage(ex);
			} catch (Exception ex) {
				getErrorMessage();
			} finally {
				hpc.dispose();
			}
		} else {
			buildNonetMessage();
		}

		return flag;
	}

	/**
	 * 登陆
	 */
	public boolean login(String phone, String pwd) {

		boolean flag = false;

		// Phone and password are joined into one bracketed pair, so "a" and "b" give "[a,b]".
		String data = String.format("[%1$s,%2$s]", phone, pwd);

		if (Utils.hasNetwork(context)) {
			TelnotorHttpClient hpc = new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.UserLogin);
			hpc.addParam(Constants.Data, data);

			try {
				hpc.sendPost(Constants.UserAPI, Utils.isCMWAP(context));

				InputStream in = hpc.getReciveData();
				BaseParser bp = new UpdateResultParser();
				bp.readXML(in, "UTF-8");

				ProcessResult(bp);

				// The logged-in flag is stored as the string "true", and the session cache is
				// cleared only after a successful reply.
				if (bp.isSucess()) {	
					TelnotorSession.Instance().setIsLogin("true");
					TelnotorSession.Instance().ClearCache();
				}
				
				flag = bp.isSucess();

			} catch (IOException ex) {
				getErrorMessage(ex);
			} catch (Exception ex) {
				getErrorMessage();
			} finally {
				hpc.dispose();
			}
		} else {
			buildNonetMessage();
		}

		return flag;

	}
	
	
	/**
	 * 注销
	 */
	public boolean logout(){
		boolean flag=false;
		
		if (Utils.hasNetwork(context)) {
			TelnotorHttpClient hpc=new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.UserLoginOut);
			// The data sent is the login name currently held by the session. On success the flag
			// becomes "false" and the cache is cleared, mirroring login.
			hpc.addParam(Constants.Data, TelnotorSession.Instance().getLoginName());
			
			try{
				hpc.sendPost(Constants.UserAPI, Utils.isCMWAP(context));
				InputStream in=hpc.getReciveData();
				BaseParser bp=new UpdateResultParser();
				bp.readXML(in, "UTF-8");
				ProcessResult(bp);
				if(bp.isSucess()){
					TelnotorSession.Instance().setIsLogin("false");
					TelnotorSession.Instance().ClearCache();
				}
				flag=bp.isSucess();
			}
			catch (IOException e) {
				getErrorMessage(e);
			}catch (Exception e) {
				getErrorMessage();
			}
			finally{
				hpc.dispose();
			}
		}
		else{
			buildNonetMessage();
		}
		return flag;
		
			
	}

	/**
	 * 注册
	 */
	public boolean register(String phone, String password) {
		boolean flag = false;

		if (Utils.hasNetwork(context)) {
			// The data string is built only inside the network branch, in the same
			// "[phone,password]" form that login uses.
			String data = String.format("[%1$s,%2$s]", phone, password);
			TelnotorHttpClient hpc = new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.UserRegister);
			hpc.addParam(Constants.Data, data);

			try {
				hpc.sendPost(Constants.UserAPI, Utils.isCMWAP(context));

				InputStream in = hpc.getReciveData();
				BaseParser bp = new UpdateResultParser();
				bp.readXML(in, "UTF-8");

				ProcessResult(bp);

				// A successful registration also marks the session as logged in and clears its
				// cache, as login does.
				if (bp.isSucess()) {
					
					TelnotorSession.Instance().setIsLogin("true");
					TelnotorSession.Instance().ClearCache();
				}
				flag = bp.isSucess();

			} catch (IOException ex) {
				getErrorMessage(ex);
			} catch (Exception ex) {
				getErrorMessage();
			}
		} else {
			buildNonetMessage();
		}
		return flag;

	}


	/**
	 * 搜索热词
	 */
	public List<NameValue> getHotWord() {
		BaseParser bp = new NameValueParser();
		// The key is fixed and takes no input, so every call shares one cache entry.
		String eTag = Utils.md5("hotword");
		bp.setetag(eTag);
		List<NameValue> lstNv = null;
		if (Utils.hasNetwork(context)) {

			TelnotorHttpClient hpc = new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.GethotKeyword);
			hpc.setETag(eTag);
			try {
				hpc.sendPost(Constants.SearchAPI, Utils.isCMWAP(context));
				InputStream in = hpc.getReciveData();
				

				lstNv = (List<NameValue>) bp.readXML(in, "UTF-8");

				ProcessResult(bp);
			} catch (IOException ex) {

				getErrorMessage(ex);

				lstNv = (List<NameValue>) getFromCache(eTag, bp);
			} catch (Exception ex) {
				getErrorMessage();
				lstNv = (List<NameValue>) getFromCache(eTag, bp);
			} finally {
				hpc.dispose();
			}
		} else {
			buildNonetMessage();
			lstNv = (List<NameValue>) getFromCache(eTag, bp);
		}
		return lstNv;
	}

	/**
	 * 修改密码
	 */
	public boolean updatePassword(String oldPwd, String newPwd) {
		boolean flag = false;

		if (Utils.hasNetwork(context)) {
			TelnotorHttpClient hpc = new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.UserModifyPass);
			// The new password goes first and the old one second, so old "x" and new "y" give
			// "[y,x]".
			hpc.addParam(Constants.Data, String.format("[%1$s,%2$s]", newPwd, oldPwd));

			try {
				hpc.sendPost(Constants.UserAPI, Utils
						.isCMWAP(context));

				InputStream in = hpc.getReciveData();
				
				BaseParser bp = new UpdateResultParser();
				bp.readXML(in, "UTF-8");

				ProcessResult(bp);

				flag = bp.isSucess();

			} catch (IOException exc) {
				getErrorMessage(exc);
			} catch (Exception exc) {
				getErrorMessage();
			} finally {
				hpc.dispose();
			}
		} else {
			buildNonetMessage();
		}

		return flag;
	}

	
	/**
	 * 获取订单列表
	 */
	public OrderCollection getOrders(int status, int page) {
		OrderCollection orderCollection = null;

		if (Utils.hasNetwork(context)) {
			TelnotorHttpClient hpc = new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.GetOrders);
			// The two ints are formatted in order, so status 2 and page 1 give "[2,1]".
			hpc.addParam(Constants.Data, String.format("[%1$s,%2$s]", status, page));

			try {
				hpc.sendPost(Constants.OrderAPI, 
						Utils.isCMWAP(context));

				InputStream in = hpc.getReciveData();
				
				BaseParser bp = new OrderCollectionParser();
				orderCollection = (OrderCollection) bp.readXML(in,
						"UTF-8");
				ProcessResult(bp);
			} catch (IOException exc) {
				getErrorMessage(exc);
			} catch (Exception exc) {
				getErrorMessage();
				orderCollection = null;
			} finally {
				hpc.dispose();
			}
		} else {
			buildNonetMessage();
		}

		return orderCollection;
	}
	
	/**
	 * 获取订单明细
	 */
	public OrderDetail getOrderDetail(String orderid){
		OrderDetail orderDetail=null;
		if (Utils.hasNetwork(context)) {
			TelnotorHttpClient hpc = new TelnotorHttpClient();

			// The order id is sent as plain text without brackets; the Method parameter is added
			// later, inside the try.
			hpc.addParam(Constants.Data, String.format("%1$s", orderid));

			try {
				
				
				hpc.addParam(Constants.Method, Constants.GetOrderDetail);
				hpc.sendPost(Constants.OrderAPI,
						Utils.isCMWAP(context));

				InputStream in = hpc.getReciveData();
				
				BaseParser bp = new OrderDetailParser();
				orderDetail = (OrderDetail) bp.readXML(in,
						"UTF-8");
				ProcessResult(bp);
			} catch (IOException e) {
				getErrorMessage(e);
			} catch (Exception e) {
				getErrorMessage();
				orderDetail = null;
			} finally {
				hpc.dispose();
			}
		} else {
			buildNonetMessage();
		}
		return orderDetail;	
		
	}
	
	/**
	 * 取消订单
	 */
	public boolean cancelOrder(String orderid){
		boolean flag = false;
		if (Utils.hasNetwork(context)) {
			TelnotorHttpClient hpc = new TelnotorHttpClient();

			hpc.addParam(Constants.Method, Constants.CancelOrder);
			hpc.addParam(Constants.Data, String.format("%1$s", orderid));

			try {
				hpc.sendPost(Constants.OrderAPI,
						Utils.isCMWAP(context));

				InputStream in = hpc.getReciveData();
				BaseParser bp = new UpdateResultParser();
				
				bp.readXML(in, "UTF-8");

				ProcessResult(bp);
				
				flag = bp.isSucess();
			}  catch (IOException e) {
				getErrorMessage(e);
			} catch (Exception e) {
				getErrorMessage();
			} finally {
				hpc.dispose();
			}
		} else {
			buildNonetMessage();
		}
		return flag;
	}
	
	/**
	 * 收藏商品列表
	 */
	public SearchResult getFavoriteProduct(int page){
		SearchResult sr = null;
		if (Utils.hasNetwork(context)) {
			TelnotorHttpClient hpc = new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.UserGetFavorites);
			// The page number is followed by a fixed "1", so page 3 gives "[3,1]".
			hpc.addParam(Constants.Data, String.format("[%1$s,%2$s]",String.valueOf(page),"1"));
			try {
				hpc.sendPost(Constants.UserAPI,Utils.isCMWAP(context));

				InputStream in = hpc.getReciveData();

				BaseParser bp = new SearchProductParser();
				sr = (SearchResult) bp.readXML(in,"UTF-8");
				ProcessResult(bp);

			} catch (IOException exc) {
				getErrorMessage(exc);
			} catch (Exception exc) {
				getErrorMessage();
				sr = null;
			} finally {
				hpc.dispose();
			}
		} else {
			buildNonetMessage();
		}
		return sr;

	}
	
	/**
	 * 删除商品收藏
	 */
	public boolean deleteFavoriteProduct(String productID){
		boolean flag = false;
		if (Utils.hasNetwork(context)) {
				TelnotorHttpClient hpc = new TelnotorHttpClient();
				hpc.addParam(Constants.Method, Constants.UserDelFavorite);
				hpc.addParam(Constants.Data, productID);
				try {
					hpc.sendPost(Constants.UserAPI,
							Utils.isCMWAP(context));
					InputStream in = hpc.getReciveData();
					
					BaseParser bp = new UpdateResultParser();
					bp.readXML(in, "UTF-8");
					ProcessResult(bp);
					
					flag = bp.isSucess();
				} catch (IOException e) {
					getErrorMessage(e);
				} catch (Exception e) {
					getErrorMessage();
				} finally {
					hpc.dispose();
				}
			} else {
				buildNonetMessage();
			}
			return flag;

	}
	
	/**
	 * 获取优惠卷列表
	 */
	public List<Coupon> getCouponData(){
		List<Coupon> list=null;
		
		if (Utils.hasNetwork(context)) {
			TelnotorHttpClient hpc = new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.GetCoupanList);
			// The data is fixed at "[1,1]"; the method takes no paging input.
			hpc.addParam(Constants.Data,"[1,1]");
				try{
					hpc.sendPost(Constants.CoupanAPI,
							Utils.isCMWAP(context));
					
					InputStream in = hpc.getReciveData();
					
					BaseParser bp = new CouponDataParser();
					list=(List<Coupon>) bp.readXML(in, "UTF-8");
					ProcessResult(bp);
				}catch (IOException e) {
					getErrorMessage(e);
				} catch (Exception e) {
					getErrorMessage();
					list=null;
				} finally {
					hpc.dispose();
				}	
			
		}else {
			buildNonetMessage();
		}

		return list;
		
	}
	
	/**
	 * 添加优惠卷
	 */
	public boolean addCoupon(String code){
		boolean flag = false;
		// The coupon code is sent as given, and the result is the parser's success flag.
		if (Utils.hasNetwork(context)) {
			TelnotorHttpClient hpc = new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.AddCoupan);
			hpc.addParam(Constants.Data, code);
			try {
				hpc.sendPost(Constants.CoupanAPI,
						Utils.isCMWAP(context));
				InputStream in = hpc.getReciveData();
				
				BaseParser bp = new UpdateResultParser();
				bp.readXML(in, "UTF-8");
				ProcessResult(bp);
				
				flag = bp.isSucess();
			}  catch (IOException e) {
				getErrorMessage(e);
			} catch (Exception e) {
				getErrorMessage();
			} finally {
				hpc.dispose();
			}
		} else {
			buildNonetMessage();
		}
		return flag;
	}
	
	/**
	 * 地址列表
	 */
	public List<Address> getAddress(){
		List<Address> list = null;
		if (Utils.hasNetwork(context)) {
			TelnotorHttpClient hpc = new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.UserGetAddress);
			try {
				hpc.sendPost(Constants.UserAPI,
						Utils.isCMWAP(context));
				InputStream in = hpc.getReciveData();
				
				BaseParser bp = new AddressParser();
				// The list is returned straight from the try without ProcessResult, so a
				// successful call leaves messageCode as the previous call set it. finally still
				// disposes the client before the return completes.
				list = (List<Address>) bp.readXML(in, "UTF-8");
			
				return list;
			}  catch (IOException e) {
				getErrorMessage(e);
			} catch (Exception e) {
				getErrorMessage();
			} finally {
				hpc.dispose();
			}
		} else {
			buildNonetMessage();
		}
		return list;
	}
	
	
	/**
	 * 获取搜索条件
	 */
	public List<NameValue> getSearchConditionFromSearch( String data) {
		TelnotorHttpClient hpc = new TelnotorHttpClient();
		BaseParser bp = new NameValueParser();
		// searchProduct uses the same md5(data) as its eTag, so for equal data both methods name
		// the same cache entry while parsing it with different parsers.
		String eTag = Utils.md5(data);

		hpc.setETag(eTag);

		bp.setetag(eTag);

		List<NameValue> lstNv = null;

		if (Utils.hasNetwork(context)) {
			hpc.addParam(Constants.Data, data);
			hpc.addParam(Constants.Method, Constants.SearchProduct);
			// The op value get_searchs is the only parameter that distinguishes this request from
			// searchProduct, which posts the same Method and Data to the same SearchAPI.
			hpc.addParam("op", "get_searchs");
			try {
				
				hpc.sendPost(Constants.SearchAPI,Utils.isCMWAP(context));
				InputStream in = hpc.getReciveData();
			
				lstNv = (List<NameValue>) bp.readXML(in, "UTF-8");

				ProcessResult(bp);

			} catch (IOException ex) {
				getErrorMessage(ex);

				lstNv = (List<NameValue>) getFromCache(eTag, bp);
			} catch (Exception ex) {

				getErrorMessage();
				lstNv = (List<NameValue>) getFromCache(eTag, bp);
			} finally {
				hpc.dispose();
			}

		} else {
			buildNonetMessage();
			lstNv = (List<NameValue>) getFromCache(eTag, bp);
		}

		return lstNv;

	}
	
	
	/**
	 * 获取搜索条件
	 */
	public List<NameValue> getSearchCondition(String data) {
		TelnotorHttpClient hpc = new TelnotorHttpClient();
		BaseParser bp = new NameValueParser();
		// The "getcms" prefix keeps these entries apart from searchProduct and
		// getSearchConditionFromSearch, which hash data alone.
		String eTag = Utils.md5("getcms"+data);

		hpc.setETag(eTag);

		bp.setetag(eTag);

		List<NameValue> lstNv = null;

		if (Utils.hasNetwork(context)) {
			hpc.addParam(Constants.Method, Constants.GetCMS);
			hpc.addParam(Constants.Data, data);
			try {
				
				hpc.sendPost(Constants.CMSAPI,Utils.isCMWAP(context));
				InputStream in = hpc.getReciveData();
			
				lstNv = (List<NameValue>) bp.readXML(in, "UTF-8");

				ProcessResult(bp);

			} catch (IOException ex) {
				getErrorMessage(ex);

				lstNv = (List<NameValue>) getFromCache(eTag, bp);
			} catch (Exception ex) {

				getErrorMessage();
				lstNv = (List<NameValue>) getFromCache(eTag, bp);
			} finally {
				hpc.dispose();
			}

		} else {
			buildNonetMessage();
			lstNv = (List<NameValue>) getFromCache(eTag, bp);
		}

		return lstNv;

	}
	
	/**
	 * 加载商品详细信息
	 */
	public ProductDetail loadProductDetailInfo(String id) {
		TelnotorHttpClient hpc = new TelnotorHttpClient();
		ProductDetail pd = null;
		BaseParser bp = new ProductDetailParser();
		// The prefix separates product keys from the other caches, so id "42" is keyed as
		// md5("getproddetailinfo42").
		String eTag = Utils.md5("getproddetailinfo" + id);
		bp.setetag(eTag);
		try {

			if (Utils.hasNetwork(context)) {

				hpc.addParam(Constants.Method, Constants.GetProdDetailInfo);
				hpc.addParam(Constants.ProdId, id);
				hpc.setETag(eTag);
				hpc.sendPost(Constants.ProductAPI, Utils.isCMWAP(context));

				InputStream in = hpc.getReciveData();

				// ProcessResult is not called on the success path, so a returned detail comes with
				// whatever messageCode the previous call left.
				pd = (ProductDetail) bp.readXML(in, "UTF-8");

			} else {
				buildNonetMessage();
				pd = (ProductDetail) getFromCache(eTag, bp);
			}

		} catch (IOException ex) {

			getErrorMessage(ex);
			pd = (ProductDetail) getFromCache(eTag, bp);

		} catch (Exception ex) {

			getErrorMessage();
			pd = (ProductDetail) getFromCache(eTag, bp);
		} finally {
			hpc.dispose();
		}
		return pd;

	}

	/**
	 * 加入到购物车
	 */
	public boolean UserAdd2ShoppingCart(String productID,String product_size, int productCount)
	{
		boolean flag = false;
		if (Utils.hasNetwork(context)) {
			// The size is appended directly to the product id with no separator, so id "P1", size
			// "L" and count 2 give "[P1L,2]".
			String data = String.format("[%1$s,%2$s]", productID+product_size,productCount);
			TelnotorHttpClient hpc = new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.Add2ShoppingCart);
			hpc.addParam(Constants.Data, data);

			try {
				hpc.sendPost(Constants.ShoppingAPI, Utils.isCMWAP(context));

				InputStream in = hpc.getReciveData();
				BaseParser bp = new UpdateResultParser();

				// The flag is set before readXML so it is in effect for this parse; the cart,
				// order and version-check calls set it the same way.
				bp.setShoppingNum(true);

				bp.readXML(in, "UTF-8");
				
				ProcessResult(bp);

				flag = bp.isSucess();

			} catch (IOException ex) {
				getErrorMessage(ex);
			} catch (Exception ex) {
				getErrorMessage();
			} finally {
				hpc.dispose();
			}
		} else {
			buildNonetMessage();
		}

		return flag;

	}
	
	/**
	 * 将商品加入到收藏中
	 */
	public boolean userAddFavorite(String id) {
		// The product id alone is the data, and the result is the parser's success flag.
		boolean flag = false;
		if (Utils.hasNetwork(context)) {
			TelnotorHttpClient hpc = new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.UserAddFavorite);
			hpc.addParam(Constants.Data, id);
			try {
				hpc.sendPost(Constants.UserAPI,
						Utils.isCMWAP(context));

				InputStream in = hpc.getReciveData();
				
				BaseParser bp = new UpdateResultParser();
				bp.readXML(in, "UTF-8");

				ProcessResult(bp);

				flag = bp.isSucess();

			} catch (IOException ex) {
				getErrorMessage(ex);
			} catch (Exception ex) {
				getErrorMessage();
			} finally {
				hpc.dispose();
			}
		} else {
			buildNonetMessage();
		}
		return flag;		
	}
	
	
	/**
	 * 获取购物车数据
	 */
	public ShoppingCart UserGetShoppingCart()
	{
		// The request sends only the method name; the session identifies whose cart is read.
		ShoppingCart shoppingcart=null;
		if (Utils.hasNetwork(context)) {
			
			TelnotorHttpClient hpc = new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.GetShoppingCart);
			try {

				hpc.sendPost(Constants.ShoppingAPI,Utils.isCMWAP(context));
				InputStream in = hpc.getReciveData();
				BaseParser bp=new ShoppingCartParser();
				bp.setShoppingNum(true);
				shoppingcart = (ShoppingCart) bp.readXML(in, "UTF-8");
				ProcessResult(bp);

			} catch (IOException ex) {
				getErrorMessage(ex);
			} catch (Exception ex) {
				getErrorMessage();
				shoppingcart = null;
			} finally {
				hpc.dispose();
			}

		} else {
			buildNonetMessage();
		}
		return shoppingcart;

	}
	
	/**
	 * 删除购物车商品
	 */
	public ShoppingCart UserDelShoppingCart(String p){
		// The delete reply is parsed as a whole cart and returned, so callers get a cart object
		// instead of a flag, or null offline or on any exception.
		ShoppingCart sc =null;
				if (Utils.hasNetwork(context)) {
					TelnotorHttpClient hpc = new TelnotorHttpClient();
					hpc.addParam(Constants.Method, Constants.DelShoppingCart);
					hpc.addParam(Constants.Data, p);
					try {
						hpc.sendPost(Constants.ShoppingAPI, Utils.isCMWAP(context));
						InputStream in = hpc.getReciveData();
						BaseParser bp=new ShoppingCartParser();
						bp.setShoppingNum(true);
						sc=(ShoppingCart)bp.readXML(in,"UTF-8");
						ProcessResult(bp);
					}catch(IOException ex){
						getErrorMessage(ex);
					}catch(Exception ex){
						getErrorMessage();
						sc=null;
					}
					finally {
						hpc.dispose();
					}
				}else{
					buildNonetMessage();
				}
				return sc;
		}
	
	/**
	 * 提交建议
	 */
	public boolean submitIdea(String phone, String suggest){
		boolean flag = false;
		if (Utils.hasNetwork(context)) {
			// Phone and suggestion form a bracketed pair, in the same format login uses.
			String data = String.format("[%1$s,%2$s]", phone,	suggest);
			TelnotorHttpClient hpc = new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.UserFeedback);
			hpc.addParam(Constants.Data, data);
			try {
				hpc.sendPost(Constants.UserAPI,
						Utils.isCMWAP(context));

				InputStream in = hpc.getReciveData();
				BaseParser bp = new UpdateResultParser();
				bp.readXML(in, "UTF-8");

				ProcessResult(bp);

				flag = bp.isSucess();

			} catch (IOException ex) {
				getErrorMessage(ex);
			} catch (Exception ex) {
				getErrorMessage();
			} finally {
				hpc.dispose();
			}
		} else {
			buildNonetMessage();
		}

		return flag;
	}
	
	/**
	 * 删除地址
	 */
	public boolean deleteAddress(String id) {

		boolean flag = false;

		if (Utils.hasNetwork(context)) {
			TelnotorHttpClient hpc = new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.UserDelAddress);
			// The address id alone is the data.
			hpc.addParam(Constants.Data, id);

			try {
				hpc.sendPost(Constants.UserAPI,Utils.isCMWAP(context));
				InputStream in = hpc.getReciveData();
				BaseParser bp = new UpdateResultParser();
				bp.readXML(in, "UTF-8");

				ProcessResult(bp);

				flag = bp.isSucess();

			} catch (IOException ex) {
				getErrorMessage(ex);
			} catch (Exception ex) {
				getErrorMessage();
			} finally {
				hpc.dispose();
			}
		} else {
			buildNonetMessage();
		}

		return flag;
	}
	/**
	 * 添加地址
	 */
	public boolean addAddress(String name,String phone,String email,String sheng,String shi,String xian,String address)
	{
		boolean flag=false;
		if(Utils.hasNetwork(context)){
			TelnotorHttpClient hpc=new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.UserAddAddress);
			// The seven arguments are joined in argument order into one bracketed list, so any
			// null argument appears as "null" in it.
			hpc.addParam(Constants.Data, String.format("[%1$s,%2$s,%3$s,%4$s,%5$s,%6$s,%7$s]", name,phone,email,sheng,shi,xian,address));
			try{
				hpc.sendPost(Constants.UserAPI, Utils.isCMWAP(context));
				InputStream in=hpc.getReciveData();
				BaseParser bp=new UpdateResultParser();
				bp.readXML(in, "UTF-8");
				ProcessResult(bp);
				flag=bp.isSucess();
			}catch(IOException ex){
				getErrorMessage(ex);
			}catch(Exception ex){
				getErrorMessage();
			}finally{
				hpc.dispose();
			}
		}
		else{
			buildNonetMessage();
		}
		return flag;
	}
	
	/**
	 * 编辑地址信息
	 */
	public boolean updateAddress(String name,String phone,String email,String sheng,String shi,String xian,String address,String id)
	{
		boolean flag=false;
		if(Utils.hasNetwork(context)){
			TelnotorHttpClient hpc=new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.UserUpdAddress);
			// Same layout as addAddress, with the address id appended as the eighth element.
			hpc.addParam(Constants.Data, String.format("[%1$s,%2$s,%3$s,%4$s,%5$s,%6$s,%7$s,%8$s]", name,phone,email,sheng,shi,xian,address,id));
			try{
				hpc.sendPost(Constants.UserAPI, Utils.isCMWAP(context));
				InputStream in=hpc.getReciveData();
				BaseParser bp=new UpdateResultParser();
				bp.readXML(in, "UTF-8");
				ProcessResult(bp);
				flag=bp.isSucess();
			}catch(IOException ex){
				getErrorMessage(ex);
			}catch(Exception ex){
				getErrorMessage();
			}finally{
				hpc.dispose();
			}
		}
		else{
			buildNonetMessage();
		}
		return flag;
	}
	
	/**
	 * 获取支付数据
	 */
	public PayData getPayData(String data){
		PayData payData=null;
		if(Utils.hasNetwork(context)){
			TelnotorHttpClient hpc=new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.GetShoppingData);
			// data must not be null, because equals is called before the try and a
			// NullPointerException would reach the caller. An empty string means the request is
			// sent without a Data parameter.
			if(!data.equals(""))
			{
				hpc.addParam(Constants.Data, data);
			}
			try{
				hpc.sendPost(Constants.ShoppingAPI, Utils.isCMWAP(context));
				InputStream in=hpc.getReciveData();
				BaseParser bp=new PayDataParser();
				payData=(PayData) bp.readXML(in, "UTF-8");
				ProcessResult(bp);
				
				
			}catch(IOException ex){
				getErrorMessage(ex);
			}catch(Exception ex){
				getErrorMessage();
				payData=null;
			}finally{
				hpc.dispose();
			}
			
		}else{
			buildNonetMessage();
		}
		return payData;
	}
	
	/**
	 * 获取商品评价
	 */
	public Evaluates getEvaluates(String pid)
	{
		// Reply is parsed by EvaluateParser; the result is null offline or after any exception.
		Evaluates evaluates=null;
		if(Utils.hasNetwork(context))
		{
			TelnotorHttpClient hpc=new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.Getprodevaluate);
			hpc.addParam(Constants.Data, pid);
			try{
				hpc.sendPost(Constants.ProductAPI, Utils.isCMWAP(context));
				InputStream in=hpc.getReciveData();
				BaseParser bp= new EvaluateParser();
				evaluates=(Evaluates) bp.readXML(in, "UTF-8");
				ProcessResult(bp);
			}catch(IOException ex){
				getErrorMessage(ex);
			}catch(Exception ex){
				getErrorMessage();
				evaluates=null;
			}finally{
				hpc.dispose();
			}
		}else{
			buildNonetMessage();
		}
		return evaluates;
	}
	
	/**
	 * 加载商品咨询
	 */
	public Consults getConsults(String pid)
	{
		// Same pattern as getEvaluates, but with the Getprodcomment method and ConsultParser.
		Consults c = null;
		if(Utils.hasNetwork(context))
		{
			TelnotorHttpClient hpc=new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.Getprodcomment);
			hpc.addParam(Constants.Data, pid);
			try{
				hpc.sendPost(Constants.ProductAPI, Utils.isCMWAP(context));
				InputStream in=hpc.getReciveData();
				BaseParser bp= new ConsultParser();
				c=(Consults) bp.readXML(in, "UTF-8");
				ProcessResult(bp);
			}catch(IOException ex){
				getErrorMessage(ex);
			}catch(Exception ex){
				getErrorMessage();
				c=null;
			}finally{
				hpc.dispose();
			}
		}else{
				buildNonetMessage();
		}
		return c;
	}
	
	/**
	 * 添加咨询
	 */
	public boolean addConsult(String data)
	{
		// The caller's data string is sent unchanged, and the result is the parser's success flag.
		boolean flag=false;
		if(Utils.hasNetwork(context))
		{
			TelnotorHttpClient hpc=new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.Addprodcomment);
			hpc.addParam(Constants.Data, data);
			try{
				hpc.sendPost(Constants.ProductAPI, Utils.isCMWAP(context));
				InputStream in=hpc.getReciveData();
				BaseParser bp= new UpdateResultParser();
				bp.readXML(in, "UTF-8");
				ProcessResult(bp);
				flag=bp.isSucess();
			}catch(IOException ex){
				getErrorMessage(ex);
			}catch(Exception ex){
				getErrorMessage();
			}finally{
				hpc.dispose();
			}
		}else{
			buildNonetMessage();
		}
		return flag;
	}
	
	/**
	 * 添加评价
	 */
	public boolean addEvaluate(String data){
		// Same as addConsult, but with the Addprodevaluate method.
		boolean flag=false;
		if(Utils.hasNetwork(context))
		{
			TelnotorHttpClient hpc=new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.Addprodevaluate);
			hpc.addParam(Constants.Data, data);
			try{
				hpc.sendPost(Constants.ProductAPI, Utils.isCMWAP(context));
				InputStream in=hpc.getReciveData();
				BaseParser bp= new UpdateResultParser();
				bp.readXML(in, "UTF-8");
				ProcessResult(bp);
				flag=bp.isSucess();
			}catch(IOException ex){
				getErrorMessage(ex);
			}catch(Exception ex){
				getErrorMessage();
			}finally{
				hpc.dispose();
			}
		}else{
			buildNonetMessage();
		}
		return flag;
	}
	
	/**
	 * 提交订单
	 */
	public Order makeOrder(String data){
	
		Order order=null;
		// Without a network this returns null and leaves messageCode unchanged, because there is
		// no else branch. The same holds for getMyTelnotor, getMyEvluate and getShoppingGift.
		if(Utils.hasNetwork(context)){
			TelnotorHttpClient hpc=new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.CreateOrder);
			hpc.addParam(Constants.Data, data);
				try{
					hpc.sendPost(Constants.ShoppingAPI, Utils.isCMWAP(context));
					InputStream in=hpc.getReciveData();
					BaseParser bp= new OrderParser();
					// Set before readXML, as for the other shopping calls.
					bp.setShoppingNum(true);
					order=(Order) bp.readXML(in, "UTF-8");
					ProcessResult(bp);
				}catch(IOException ex){
					getErrorMessage(ex);
				}catch(Exception ex){
					getErrorMessage();
					order=null;
				}finally{
					hpc.dispose();
				}
		}
		return order;
	}
	
	/**
	 * 获取个人中心信息
	 * @return MyLetao信息
	 */
	public MyTelnotor getMyTelnotor(){
		// Only the method name is sent, so the user comes from the session. The result is null
		// offline or on failure.
		MyTelnotor my=null;
		if(Utils.hasNetwork(context)){
			TelnotorHttpClient hpc=new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.Getmycenter);
			try{
				hpc.sendPost(Constants.UserAPI, Utils.isCMWAP(context));
				InputStream in=hpc.getReciveData();
				BaseParser bp = new MyTelnotorParser();
				my=(MyTelnotor) bp.readXML(in, "UTF-8");
				ProcessResult(bp);
				
			}catch(IOException ex){
				getErrorMessage(ex);
			}catch(Exception ex){
				getErrorMessage();
				my=null;
			}finally{
				hpc.dispose();
			}
		}
		return my;
	}
	
	/**
	 * 获取我的评价
	 */
	public MyEvluate getMyEvluate(){
		// Same pattern as getMyTelnotor, but with the Getmycomment method and MyEvaluateParser.
		MyEvluate myevluate=null;
		if(Utils.hasNetwork(context)){
			TelnotorHttpClient hpc=new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.Getmycomment);
			try{
				
				hpc.sendPost(Constants.UserAPI, Utils.isCMWAP(context));
				InputStream in=hpc.getReciveData();
				BaseParser bp=new MyEvaluateParser();
				myevluate=(MyEvluate)bp.readXML(in, "UTF-8");
				ProcessResult(bp);
			}catch(IOException ex){
				getErrorMessage(ex);
			}catch(Exception ex){
				getErrorMessage();
				myevluate=null;
			}finally{
				hpc.dispose();
			}
		}
		return myevluate;
	}
	
	/**
	 * 获取赠品商品
	 */
	public List<Product> getShoppingGift(String gid)
	{
		// The gift id is the data. An offline call returns null without setting any message.
		List<Product> lstproduct=null;
		if(Utils.hasNetwork(context)){
			TelnotorHttpClient hpc=new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.Getordergiftlist);
			hpc.addParam(Constants.Data, gid);
			try{
				hpc.sendPost(Constants.ShoppingAPI, Utils.isCMWAP(context));
				InputStream in=hpc.getReciveData();
				BaseParser bp=new ShoppingGiftParser();
				lstproduct=(List<Product>) bp.readXML(in, "UTF-8");
				ProcessResult(bp);
			}catch(IOException ex){
				getErrorMessage(ex);
			}catch(Exception ex){
				getErrorMessage();
				lstproduct=null;
			}finally{
				hpc.dispose();
			}
		}
		return lstproduct;
	}
	
	/**
	 * 添加赠品到购物车
	 */
	public boolean addGiftToshopping(String data){
		// The data string is sent unchanged; success is read from UpdateResultParser.
		boolean flag=false;
		if(Utils.hasNetwork(context)){
			TelnotorHttpClient hpc=new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.Addgift2cart);
			hpc.addParam(Constants.Data, data);
			try{
				hpc.sendPost(Constants.ShoppingAPI, Utils.isCMWAP(context));
				InputStream in = hpc.getReciveData();
				BaseParser bp=new UpdateResultParser();
				bp.readXML(in, "UTF-8");
				ProcessResult(bp);
				flag=bp.isSucess();
			}catch(IOException ex){
				getErrorMessage(ex);
			}catch(Exception ex){
				getErrorMessage();
			}finally{
				hpc.dispose();
			}
		}else{
			buildNonetMessage();
		}
		return flag;
	}
	
	/**
	 * 获取商品尺码对照表
	 */
	public List<String> getSizeTable(String pid){
		// The product id is the data, and the reply parses into a list of strings.
		List<String> stringsize=null;
		if(Utils.hasNetwork(context)){
			TelnotorHttpClient hpc=new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.Getsizetable);
			hpc.addParam(Constants.Data, pid);
			try{
				hpc.sendPost(Constants.ProductAPI, Utils.isCMWAP(context));
				InputStream in=hpc.getReciveData();
				BaseParser bp= new SizeTableParser();
				stringsize=(List<String>) bp.readXML(in, "UTF-8");
				ProcessResult(bp);
			}catch(IOException ex){
				getErrorMessage(ex);
			}catch(Exception ex){
				getErrorMessage();
				stringsize=null;
			}finally{
				hpc.dispose();
			}
		}else{
			buildNonetMessage();
		}
		return stringsize;
	}
	
	/**
	 * 获取更多列表
	 */
	public Mymores getMymores() {
		// Only the method name is sent; the result is null offline or on any exception.
		Mymores mymores=null;
		
		if(Utils.hasNetwork(context)){
			TelnotorHttpClient telnotorHttpClient=new TelnotorHttpClient();
			telnotorHttpClient.addParam(Constants.Method, Constants.Getappmore);
			
			try{
				telnotorHttpClient.sendPost(Constants.UserAPI, Utils.isCMWAP(context));
				InputStream inputStream=telnotorHttpClient.getReciveData();
				BaseParser baseParser=new MyMoreParser();
				mymores=(Mymores) baseParser.readXML(inputStream, "UTF-8");
				ProcessResult(baseParser);
			}catch(IOException ioException){
				getErrorMessage(ioException);
			}catch(Exception exception){
				getErrorMessage();
				mymores=null;
			}finally{
				telnotorHttpClient.dispose();
			}
		}else{
			buildNonetMessage();
		}
		return mymores;
	}

	/**
	 * 获取历史记录
	 */
	public ListProduct getHistory() {		
		ListProduct listProduct = null;
		
		
		if (Utils.hasNetwork(context)) {
			TelnotorHttpClient hpc = new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.GetHistory);

			try{
				hpc.sendPost(Constants.UserAPI, Utils.isCMWAP(context));
				InputStream inputStream = hpc.getReciveData();
				// The typed ProductParser returns a ListProduct without a cast. ProcessResult is
				// not called, so a successful call leaves messageCode unchanged.
				ProductParser bp = new ProductParser();
				listProduct = bp.readXML(inputStream, "UTF-8");
			}
			catch(IOException ex){
				getErrorMessage(ex);
			}
			catch(Exception ex){
				getErrorMessage();
			}
			finally{
				hpc.dispose();
			}			
		}else{
			buildNonetMessage();
		}
		return listProduct;
	}
	
	public String getsearchKeys(String data){
		String keys=null;
		BaseParser bp=new SearchKeyParser();
		// The eTag is set on both the parser and the client, but this method has no cache
		// fallback, so offline or on failure it returns null.
		String eTag = Utils.md5("getautocomplete" + data);
		bp.setetag(eTag);
		if(Utils.hasNetwork(context)){
			TelnotorHttpClient hpc=new TelnotorHttpClient();
			hpc.addParam(Constants.Method,Constants.Getautocomplete);
			hpc.addParam(Constants.Data, data);
			hpc.setETag(eTag);
			
			try{
				hpc.sendPost(Constants.SearchAPI, Utils.isCMWAP(context));
				InputStream in=hpc.getReciveData();
				keys=(String) bp.readXML(in, "UTF-8");
				ProcessResult(bp);
				
			}catch(IOException ex){
				getErrorMessage(ex);
			}catch(Exception ex){
				getErrorMessage();
				keys=null;
			}finally{
				hpc.dispose();
			}
		}else{
			buildNonetMessage();
		}
		return keys;
	}
	
	public List<TelnotorPicture> getPirDetail(String pid){
		// The product id is the data, and PirtureDetailParser turns the reply into a list of
		// pictures.
		List<TelnotorPicture> pirDetail=null;
		if(Utils.hasNetwork(context)){
			TelnotorHttpClient hpc=new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.Getproddesc);
			hpc.addParam(Constants.Data,pid);
			try{
				hpc.sendPost(Constants.ProductAPI, Utils.isCMWAP(context));
				InputStream in=hpc.getReciveData();
				BaseParser bp=new PirtureDetailParser();
				pirDetail=(List<TelnotorPicture>) bp.readXML(in, "UTF-8");
				ProcessResult(bp);
			}catch(IOException ex){
				getErrorMessage(ex);
			}catch(Exception ex){
				getErrorMessage();
				pirDetail=null;
			}finally{
				hpc.dispose();
			}
		}else{
			buildNonetMessage();
		}
		return pirDetail;
	}
	
	/**
	 * Returns nothing, so the only outcome is what ProcessResult or the error paths write into
	 * messageCode.
	 */
	public void checkversion()
	{
		if(Utils.hasNetwork(context)){
			TelnotorHttpClient hpc=new TelnotorHttpClient();
			hpc.addParam(Constants.Method, Constants.CheckVersion);
			try{
				hpc.sendPost(Constants.HomePageAPI, Utils.isCMWAP(context));
				InputStream in=hpc.getReciveData();
				BaseParser bp=new UpdateResultParser();
				bp.setShoppingNum(true);
				bp.readXML(in, "UTF-8");
				ProcessResult(bp);
			}catch(IOException ex){
				getErrorMessage(ex);
			}catch(Exception ex){
				getErrorMessage();
			}finally{
				hpc.dispose();
			}
		}else{
			buildNonetMessage();
		}
	}
	
	public void send2Telnotor()
	{
		// Statistics sends the request itself, so this method has no Utils.hasNetwork check and no
		// client to dispose, unlike the other requests.
		Statistics st=new  Statistics();
		InputStream in=st.send2TelnotorClientInfo(context);
		
		if(in==null)
		{
			messageCode.setMessage("无法读取本地session_id，请重启应用");
			messageCode.setMessageCode(100086);
		}
		else{
			// A non-null stream is parsed like any update reply, and its code reaches messageCode
			// through ProcessResult.
			BaseParser bp=new UpdateResultParser();
			try{
				bp.readXML(in, "UTF-8");
				ProcessResult(bp);
				
			}catch(IOException ex){
				getErrorMessage(ex);
			}catch(Exception ex){
				getErrorMessage();
			}
			
		}
		
	}

}
