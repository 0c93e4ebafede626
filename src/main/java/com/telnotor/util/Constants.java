/*
 * Holds the app's shared settings: the API host, read once from the api.host system property with
 * a built-in default, the push server address and port, the script path for each API area, and the
 * lowercase command strings and key names grouped by feature. Every member except shoppcartIndex
 * is a static final constant. shoppcartIndex is a mutable static int shared by all code in the
 * process.
 */
package com.telnotor.util;

public class Constants {
	
	/**
	 * Not final, so any class can read and overwrite it; it starts at 0 and holds one value for
	 * the whole process, not one per screen.
	 */
	public static int shoppcartIndex;
	
	//域名
	public static final String ApiHostName = System.getProperty("api.host", "http://www.shop.example");

	// push服务器信息
	public static final String PushServer = "msg.shop.example";
	/**
	 * Port paired with PushServer; it is kept apart from the HTTP host above and not derived from
	 * it.
	 */
	public static final int PushServerPort = 8888;
	
	//api 接口
	public static final String HomePageAPI = "/mobile/api/v5/index.aspx";
	public static final String BrandAPI = "/mobile/api/v5/brand.aspx";
	public static final String CoupanAPI = "/mobile/api/v5/coupan.aspx";
	public static final String CMSAPI = "/mobile/api/v5/cms.aspx";
	public static final String MarketAPI = "/mobile/api/v5/market.aspx";
	public static final String OrderAPI = "/mobile/api/v5/order.aspx";
	public static final String ProductAPI = "/mobile/api/v5/product.aspx";
	public static final String SearchAPI = "/mobile/api/v5/search.aspx";
	public static final String ShoppingAPI = "/mobile/api/v5/shopping.aspx";
	public static final String UserAPI = "/mobile/api/v5/user.aspx";
	
	//首页接口命令
	public static final String GetHomePage = "gethomepage";
	
	//我的奥莱
	public static final String Getmycenter = "getmycenter";//获取个人中心信息
	public static final String Getordergiftlist = "getordergiftlist";//获取赠品列表
	
	//个人中心
	public static final String Getmycomment = "getmycomment";/*获取个人所有评论数据*/
	public static final String Getbrandlist = "getbrandlist";/*获取品牌数据*/
	public static final String Getprodcomment = "getprodcomment";/*获取评论*/
	public static final String Addprodcomment = "addprodcomment";/*提交评论*/
	//关于奥莱
	public static final String Addprodevaluate = "addprodevaluate";/*我来评价*/
	public static final String Getprodevaluate = "getprodevaluate";/*获取评论*/
	
	//商品详细相关命令
	public static final String GetProdDetailInfo = "getproddetailinfo";
	public static final String GetSeckills = "getproductseckills";
	
	//搜索相关命令
	public static final String GetSearchConditon = "getsearchcategory";
	/**
	 * Constant names and values differ here and elsewhere: SearchProduct sends paramterquery,
	 * GetSearchConditon sends getsearchcategory and UpdShoppingCart sends verifyshoppingcart, so
	 * search by the string value when matching server commands.
	 */
	public static final String SearchProduct = "paramterquery";
	public static final String SearchProductByKeyword = "keywordquery";
	public static final String Getautocomplete="getautocomplete";
	
	public static final String GethotKeyword="gethotkeyword";
	
	//专场相关命令
	public static final String GetTransfer = "gettransfer";
	public static final String CheckMiaosha="checkseckill";
	public static final String GetPromotion = "getpromotion";
	
	//分类相关命令
	public static final String GetCategory = "getcategory";
	public static final String RefreshProducts = "refreshproduct";
	
	//购物车相关命令
	public static final String Getsizetable = "getsizetable";/*获取尺码表接口*/
	public static final String GetShoppingCart = "getshoppingcart";
	public static final String Getappmore = "getappmore";//获取系统消息列表
	public static final String DelShoppingCart = "deleteshoppingcart";
	public static final String UpdShoppingCart = "verifyshoppingcart";
	public static final String Add2ShoppingCart = "addshoppingcart";
	public static final String Addgift2cart = "addgift2cart";//添加赠品到购物车
	public static final String GetShoppingData = "getshoppingdata";
	
	//订单相关命令
	public static final String CreateOrder = "submitorder";
	public static final String CancelOrder = "usercancelorder";//用户取消订单
	
	public static final String Getproddesc = "getproddesc";
	
	//优惠券相关命令
	public static final String GetCoupanList = "getusercoupanlist";
	public static final String AddCoupan = "addusercoupan";
	public static final String VerifyCoupan = "verifyusercoupan";

	//菜单
	public static final String CMS_CATE_ID = "cate_id";	//分类菜单ID
	
	//用户中心
	public static final String UserLogin = "userlogin";
	public static final String UserFeedback = "usersuggests";
	public static final String UserModifyPass = "userverifypassword";
	public static final String UserLoginOut = "userlogout";
	public static final String UserRegister = "userregister";
	public static final String UserFindPass = "findpassword";
	public static final String UserGetCities = "getcitylist";//获取城市数据
	public static final String UserGetAreas = "getarealist";//获取地区数据
	public static final String UserGetAddress = "getuseraddress";//获取地址数据
	public static final String UserAddAddress = "adduseraddress";//添加地址
	public static final String UserUpdAddress = "verifyuseraddress";//修改地址
	public static final String UserDelAddress = "deleteuseraddress";//删除地址
	public static final String UserGetFavorites = "getusercollection";//获取收藏数据列表
	public static final String UserAddFavorite = "addusercollection";//添加收藏
	public static final String UserDelFavorite = "delusercollection";//删除收藏
	public static final String GetOrders = "getuserorderlist";//获取订单
	public static final String GetHistory = "getuserviewhistory";
	public static final String GetOrderDetail ="getorderdetail";
	public static final String GetCMS = "getcms";//获取帮助的文章分类
	public static final String CheckVersion = "checkversion";
	//通用
	public static final String Data = "data";
	public static final String Method = "method";

	//焦点图的id
	public static final String Id="id";
	public static final String ProdId="prod_id";
	public static final String SecId="sec_id";
}
