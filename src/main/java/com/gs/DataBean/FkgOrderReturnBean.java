/*
 * Holds one return or exchange request of an order, mirroring the record sketched in the comment
 * below, with all twenty-eight values stored as Strings. The single constructor takes them in the
 * same order as the fields and that sample, and the getters and setters then read or replace them
 * one at a time with no checks. Codes, amounts, counts, ids and times are all text, so callers
 * parse or compare them as Strings. The class is Serializable with no declared serialVersionUID,
 * so its stream id follows the class structure.
 */
package com.gs.DataBean;

import java.io.Serializable;

public class FkgOrderReturnBean implements Serializable {
	//ORDER_RETURN_ID:13,//订单退货id
	//TEL_BUYER_USER:,//联系方法
	//RETURN_REASON:不想买了x,//申请商品退货原因
	//RETURN_STATE:1,//退货状态 1未处理 2同意退货 3不同意  8关闭 9完成退款
	//RETURN_ADD_TIME:2014-10-10 18:03:22,//申请退货时间
	//ORDER_NUMBER:2010101442564552,//订单编号
	//RETURN_PLATFORM_MESSAGE:admin执行退货,//平台介入操作备注
	//BUYER_USER_ID:982,//买家id
	//ORDER_GOODS_NAME:对应的商品名称x,//商品名称
	//SELLER_USER_ID:6,//卖家id
	//RETURN_MESSAGE:其他原因x,//商品退货描述
	//RETURN_SHOP_MESSAGE:商家操作备注2,//商家管理平台操作备注
	//SHOP_LOGO:,//照片
	//SELLER_USER_ACCOUNT:,//卖家帐号
	//RETURN_TYPE_NAME:退货,//申请商品退货类型名称
	//ORDER_AMOUNT:35,//订单金额
	//BUYER_USER_ACCOUNT:,//买家帐号
	//RETURN_REASON_ID:9,//申请商品退货原因表id
	//RETURN_SHOP_TIME:2014-10-15 06:08:10,//商家确认退货时间
	//TEL_SELLER_USER:,//商家联系方式
	//RETURN_STATE_NAME:等待商家审核,//退货状态名称
	//RETURN_CASH:0.00,//退云币数
	//ORDER_GOODS_PRICE:10,//对应的商品的价格
	//ORDER_GOODS_PIC:,//商品图片
	//RETURN_FINISH_TIME:2014-10-11 06:02:44,//平台确认退货时间
	//RETURN_TYPE:1,//申请商品退货类型 1退货 2换货 3维修
	//ORDER_GOODS_NUM:2,//退货数量
	//ORDER_GOODS_ID":5561//退货对应的订单商品id

	private String ORDER_RETURN_ID;//订单退货id
	/**
	 * Several sample entries carry no value, such as this contact field, the shop logo and both
	 * account names. These fields can therefore hold an empty String or null, and readers should
	 * handle both.
	 */
	private String TEL_BUYER_USER;//联系方法
	private String RETURN_REASON;//申请商品退货原因
	/**
	 * Stored as code text, so a check for the agreed state compares against "2", not the int 2.
	 * RETURN_STATE_NAME holds the label separately, and nothing in this class keeps the two
	 * consistent.
	 */
	private String RETURN_STATE;//退货状态 1未处理 2同意退货 3不同意  8关闭 9完成退款
	/**
	 * Times arrive as text in the sample's year-month-day hours:minutes:seconds layout and are not
	 * parsed here; the other time fields follow the same form.
	 */
	private String RETURN_ADD_TIME;//申请退货时间
	private String ORDER_NUMBER;//订单编号
	private String RETURN_PLATFORM_MESSAGE;//平台介入操作备注
	/**
	 * Buyer and seller are each identified both by id and by account, kept as separate Strings
	 * with no link enforced between them.
	 */
	private String BUYER_USER_ID;//买家id
	private String ORDER_GOODS_NAME;//商品名称
	private String SELLER_USER_ID;//卖家id
	private String RETURN_MESSAGE;//商品退货描述
	private String RETURN_SHOP_MESSAGE;//商家管理平台操作备注
	private String SHOP_LOGO;//照片
	private String SELLER_USER_ACCOUNT;//卖家帐号
	private String RETURN_TYPE_NAME;//申请商品退货类型名称
	/**
	 * ORDER_AMOUNT, ORDER_GOODS_PRICE and ORDER_GOODS_NUM are independent Strings. In the sample
	 * they are 35, 10 and 2, and the class derives none of them from the others.
	 */
	private String ORDER_AMOUNT;//订单金额
	private String BUYER_USER_ACCOUNT;//买家帐号
	private String RETURN_REASON_ID;//申请商品退货原因表id
	private String RETURN_SHOP_TIME;//商家确认退货时间
	private String TEL_SELLER_USER;//商家联系方式
	private String RETURN_STATE_NAME;//退货状态名称
	/**
	 * Keeps the two decimal places of the sample's 0.00 as text until a caller parses it.
	 */
	private String RETURN_CASH;//退云币数
	private String ORDER_GOODS_PRICE;//对应的商品的价格
	private String ORDER_GOODS_PIC;//商品图片
	private String RETURN_FINISH_TIME;//平台确认退货时间
	/**
	 * Like RETURN_STATE, the type is a code held as text, with RETURN_TYPE_NAME as its separate
	 * label.
	 */
	private String RETURN_TYPE;//申请商品退货类型 1退货 2换货 3维修
	private String ORDER_GOODS_NUM;//退货数量
	private String ORDER_GOODS_ID;//退货对应的订单商品id
	
	
	/**
	 * Each getter and setter pair touches one field only; setting RETURN_STATE does not update
	 * RETURN_STATE_NAME or any time field.
	 */
	public String getORDER_RETURN_ID() {
		return ORDER_RETURN_ID;
	}
	public void setORDER_RETURN_ID(String oRDER_RETURN_ID) {
		ORDER_RETURN_ID = oRDER_RETURN_ID;
	}
	public String getTEL_BUYER_USER() {
		return TEL_BUYER_USER;
	}
	public void setTEL_BUYER_USER(String tEL_BUYER_USER) {
		TEL_BUYER_USER = tEL_BUYER_USER;
	}
	public String getRETURN_REASON() {
		return RETURN_REASON;
	}
	public void setRETURN_REASON(String rETURN_REASON) {
		RETURN_REASON = rETURN_REASON;
	}
	public String getRETURN_STATE() {
		return RETURN_STATE;
	}
	public void setRETURN_STATE(String rETURN_STATE) {
		RETURN_STATE = rETURN_STATE;
	}
	public String getRETURN_ADD_TIME() {
		return RETURN_ADD_TIME;
	}
	public void setRETURN_ADD_TIME(String rETURN_ADD_TIME) {
		RETURN_ADD_TIME = rETURN_ADD_TIME;
	}
	public String getORDER_NUMBER() {
		return ORDER_NUMBER;
	}
	public void setORDER_NUMBER(String oRDER_NUMBER) {
		ORDER_NUMBER = oRDER_NUMBER;
	}
	public String getRETURN_PLATFORM_MESSAGE() {
		return RETURN_PLATFORM_MESSAGE;
	}
	public void setRETURN_PLATFORM_MESSAGE(String rETURN_PLATFORM_MESSAGE) {
		RETURN_PLATFORM_MESSAGE = rETURN_PLATFORM_MESSAGE;
	}
	public String getBUYER_USER_ID() {
		return BUYER_USER_ID;
	}
	public void setBUYER_USER_ID(String bUYER_USER_ID) {
		BUYER_USER_ID = bUYER_USER_ID;
	}
	public String getORDER_GOODS_NAME() {
		return ORDER_GOODS_NAME;
	}
	public void setORDER_GOODS_NAME(String oRDER_GOODS_NAME) {
		ORDER_GOODS_NAME = oRDER_GOODS_NAME;
	}
	public String getSELLER_USER_ID() {
		return SELLER_USER_ID;
	}
	public void setSELLER_USER_ID(String sELLER_USER_ID) {
		SELLER_USER_ID = sELLER_USER_ID;
	}
	public String getRETURN_MESSAGE() {
		return RETURN_MESSAGE;
	}
	public void setRETURN_MESSAGE(String rETURN_MESSAGE) {
		RETURN_MESSAGE = rETURN_MESSAGE;
	}
	public String getRETURN_SHOP_MESSAGE() {
		return RETURN_SHOP_MESSAGE;
	}
	public void setRETURN_SHOP_MESSAGE(String rETURN_SHOP_MESSAGE) {
		RETURN_SHOP_MESSAGE = rETURN_SHOP_MESSAGE;
	}
	public String getSHOP_LOGO() {
		return SHOP_LOGO;
	}
	public void setSHOP_LOGO(String sHOP_LOGO) {
		SHOP_LOGO = sHOP_LOGO;
	}
	public String getSELLER_USER_ACCOUNT() {
		return SELLER_USER_ACCOUNT;
	}
	public void setSELLER_USER_ACCOUNT(String sELLER_USER_ACCOUNT) {
		SELLER_USER_ACCOUNT = sELLER_USER_ACCOUNT;
	}
	public String getRETURN_TYPE_NAME() {
		return RETURN_TYPE_NAME;
	}
	public void setRETURN_TYPE_NAME(String rETURN_TYPE_NAME) {
		RETURN_TYPE_NAME = rETURN_TYPE_NAME;
	}
	public String getORDER_AMOUNT() {
		return ORDER_AMOUNT;
	}
	public void setORDER_AMOUNT(String oRDER_AMOUNT) {
		ORDER_AMOUNT = oRDER_AMOUNT;
	}
	public String getBUYER_USER_ACCOUNT() {
		return BUYER_USER_ACCOUNT;
	}
	public void setBUYER_USER_ACCOUNT(String bUYER_USER_ACCOUNT) {
		BUYER_USER_ACCOUNT = bUYER_USER_ACCOUNT;
	}
	public String getRETURN_REASON_ID() {
		return RETURN_REASON_ID;
	}
	public void setRETURN_REASON_ID(String rETURN_REASON_ID) {
		RETURN_REASON_ID = rETURN_REASON_ID;
	}
	public String getRETURN_SHOP_TIME() {
		return RETURN_SHOP_TIME;
	}
	public void setRETURN_SHOP_TIME(String rETURN_SHOP_TIME) {
		RETURN_SHOP_TIME = rETURN_SHOP_TIME;
	}
	public String getTEL_SELLER_USER() {
		return TEL_SELLER_USER;
	}
	public void setTEL_SELLER_USER(String tEL_SELLER_USER) {
		TEL_SELLER_USER = tEL_SELLER_USER;
	}
	public String getRETURN_STATE_NAME() {
		return RETURN_STATE_NAME;
	}
	public void setRETURN_STATE_NAME(String rETURN_STATE_NAME) {
		RETURN_STATE_NAME = rETURN_STATE_NAME;
	}
	public String getRETURN_CASH() {
		return RETURN_CASH;
	}
	public void setRETURN_CASH(String rETURN_CASH) {
		RETURN_CASH = rETURN_CASH;
	}
	public String getORDER_GOODS_PRICE() {
		return ORDER_GOODS_PRICE;
	}
	public void setORDER_GOODS_PRICE(String oRDER_GOODS_PRICE) {
		ORDER_GOODS_PRICE = oRDER_GOODS_PRICE;
	}
	public String getORDER_GOODS_PIC() {
		return ORDER_GOODS_PIC;
	}
	public void setORDER_GOODS_PIC(String oRDER_GOODS_PIC) {
		ORDER_GOODS_PIC = oRDER_GOODS_PIC;
	}
	public String getRETURN_FINISH_TIME() {
		return RETURN_FINISH_TIME;
	}
	public void setRETURN_FINISH_TIME(String rETURN_FINISH_TIME) {
		RETURN_FINISH_TIME = rETURN_FINISH_TIME;
	}
	public String getRETURN_TYPE() {
		return RETURN_TYPE;
	}
	public void setRETURN_TYPE(String rETURN_TYPE) {
		RETURN_TYPE = rETURN_TYPE;
	}
	public String getORDER_GOODS_NUM() {
		return ORDER_GOODS_NUM;
	}
	public void setORDER_GOODS_NUM(String oRDER_GOODS_NUM) {
		ORDER_GOODS_NUM = oRDER_GOODS_NUM;
	}
	public String getORDER_GOODS_ID() {
		return ORDER_GOODS_ID;
	}
	public void setORDER_GOODS_ID(String oRDER_GOODS_ID) {
		ORDER_GOODS_ID = oRDER_GOODS_ID;
	}
	/**
	 * The 28 parameters run in the same order as the fields and the sample. All are Strings, so a
	 * shifted argument compiles yet lands in the neighbouring field, for example a buyer id stored
	 * as the goods name.
	 */
	public FkgOrderReturnBean(String oRDER_RETURN_ID, String tEL_BUYER_USER,
			String rETURN_REASON, String rETURN_STATE, String rETURN_ADD_TIME,
			String oRDER_NUMBER, String rETURN_PLATFORM_MESSAGE,
			String bUYER_USER_ID, String oRDER_GOODS_NAME,
			String sELLER_USER_ID, String rETURN_MESSAGE,
			String rETURN_SHOP_MESSAGE, String sHOP_LOGO,
			String sELLER_USER_ACCOUNT, String rETURN_TYPE_NAME,
			String oRDER_AMOUNT, String bUYER_USER_ACCOUNT,
			String rETURN_REASON_ID, String rETURN_SHOP_TIME,
			String tEL_SELLER_USER, String rETURN_STATE_NAME,
			String rETURN_CASH, String oRDER_GOODS_PRICE,
			String oRDER_GOODS_PIC, String rETURN_FINISH_TIME,
			String rETURN_TYPE, String oRDER_GOODS_NUM, String oRDER_GOODS_ID) {
		super();
		// Each parameter differs from its field only in the case of its first letter, which is why
		// these unqualified assignments reach the fields. Renaming a parameter to match its field
		// exactly would turn that line into a self-assignment and leave the field null.
		ORDER_RETURN_ID = oRDER_RETURN_ID;
		TEL_BUYER_USER = tEL_BUYER_USER;
		RETURN_REASON = rETURN_REASON;
		RETURN_STATE = rETURN_STATE;
		RETURN_ADD_TIME = rETURN_ADD_TIME;
		ORDER_NUMBER = oRDER_NUMBER;
		RETURN_PLATFORM_MESSAGE = rETURN_PLATFORM_MESSAGE;
		BUYER_USER_ID = bUYER_USER_ID;
		ORDER_GOODS_NAME = oRDER_GOODS_NAME;
		SELLER_USER_ID = sELLER_USER_ID;
		RETURN_MESSAGE = rETURN_MESSAGE;
		RETURN_SHOP_MESSAGE = rETURN_SHOP_MESSAGE;
		SHOP_LOGO = sHOP_LOGO;
		SELLER_USER_ACCOUNT = sELLER_USER_ACCOUNT;
		RETURN_TYPE_NAME = rETURN_TYPE_NAME;
		ORDER_AMOUNT = oRDER_AMOUNT;
		BUYER_USER_ACCOUNT = bUYER_USER_ACCOUNT;
		RETURN_REASON_ID = rETURN_REASON_ID;
		RETURN_SHOP_TIME = rETURN_SHOP_TIME;
		TEL_SELLER_USER = tEL_SELLER_USER;
		RETURN_STATE_NAME = rETURN_STATE_NAME;
		RETURN_CASH = rETURN_CASH;
		ORDER_GOODS_PRICE = oRDER_GOODS_PRICE;
		ORDER_GOODS_PIC = oRDER_GOODS_PIC;
		RETURN_FINISH_TIME = rETURN_FINISH_TIME;
		RETURN_TYPE = rETURN_TYPE;
		ORDER_GOODS_NUM = oRDER_GOODS_NUM;
		ORDER_GOODS_ID = oRDER_GOODS_ID;
	}


	
	
}
