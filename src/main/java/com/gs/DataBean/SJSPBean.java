/*
 * Holds one item record as a serializable value object: two constructors fill its fields, and
 * plain getters and setters read and replace them with no checks or derived values. The full
 * constructor sets every field except isStocks. The short one sets only id, name, num, imgPath and
 * XJ, leaving the rest at Java defaults or at the initial values declared for isStocks and
 * isClick. Four public int constants sit alongside the fields, and nothing in this class reads
 * them.
 */
package com.gs.DataBean;

import java.io.Serializable;

public class SJSPBean implements Serializable {

	/**
	 * Four distinct int codes, 999, 222, 333 and 444; no code in this class reads them.
	 */
	public static final int handler_goods = 999;
	public static final int handler_isClick = 222;
	public static final int handler_jia = 333;
	public static final int handler_jian = 444;
	private String id;
	private int stocks;
	private String name;
	private int num;
	private float XJ ;
	/**
	 * Starts false and changes only through the boolean overload of setStocks; neither constructor
	 * touches it.
	 */
	private boolean isStocks = false;
	private String imgPath;
	private String n_mainid;
	private float packbox;
	private String N_VIP;
	/**
	 * Starts true, so an object built with the short constructor keeps isClick true; the full
	 * constructor overwrites it with its argument.
	 */
	private boolean isClick = true;
	private int max_sale;
	private String spec_info;
	private String common_id;

	public String getCommon_id() {
		return common_id;
	}

	public void setCommon_id(String common_id) {
		this.common_id = common_id;
	}

	public String getSpec_info() {
		return spec_info;
	}

	public void setSpec_info(String spec_info) {
		this.spec_info = spec_info;
	}

	public int getMax_sale() {
		return max_sale;
	}

	public void setMax_sale(int max_sale) {
		this.max_sale = max_sale;
	}

	
	public String getN_VIP() {
		return N_VIP;
	}
	
	public void setN_VIP(String n_VIP) {
		N_VIP = n_VIP;
	}
	
	public float getPackbox() {
		return packbox;
	}
	
	public void setPackbox(float packbox) {
		this.packbox = packbox;
	}
	
	public String getN_mainid() {
		return n_mainid;
	}
	
	public void setN_mainid(String n_mainid) {
		this.n_mainid = n_mainid;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public int getNum() {
		return num;
	}
	
	public void setNum(int num) {
		this.num = num;
	}
	
	public float getXJ() {
		return XJ;
	}
	
	public void setXJ(float xJ) {
		XJ = xJ;
	}
	
	public boolean isClick() {
		return isClick;
	}
	
	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}
	
	public String getImgPath() {
		return imgPath;
	}
	
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	
	public int getStocks() {
		return stocks;
	}
	
	public void setStocks(int stocks) {
		this.stocks = stocks;
	}

	public SJSPBean(String id, String name, int num, String imgPath, float XJ,
			int stocks, String n_mainid, float packbox, String n_VIP, boolean isClick,int max_sale,String spec_info,String common_id) {
		super();
		this.id = id;
		this.name = name;
		this.num = num;
		this.XJ = XJ;
		this.imgPath = imgPath;
		this.stocks = stocks;
		this.n_mainid = n_mainid;
		this.packbox = packbox;
		N_VIP = n_VIP;
		this.isClick = isClick;
		this.max_sale = max_sale;
		this.spec_info = spec_info;
		this.common_id = common_id;
	}

	/**
	 * After this constructor, stocks and max_sale are 0, packbox is 0.0, the other String fields
	 * such as n_mainid are null, isClick is true and isStocks is false.
	 */
	public SJSPBean(String id, String name, int num, String imgPath, float XJ) {
		super();
		this.id = id;
		this.name = name;
		this.num = num;
		this.XJ = XJ;
		this.imgPath = imgPath;
	}
	
	
	public boolean isStocks() {
		return isStocks;
	}

	/**
	 * Overloads setStocks(int): a boolean argument sets isStocks, an int argument sets stocks, so
	 * the argument type alone chooses which field changes.
	 */
	public void setStocks(boolean isStocks) {
		this.isStocks = isStocks;
	}
	
	
}
