// Stand-in for the XiaoNeng chat SDK's ChatParamsBody: the page and goods a chat starts from.
package cn.xiaoneng.coreapi;

public class ChatParamsBody {
	public String startPageTitle;
	public String startPageUrl;
	public ItemParamsBody itemparams = new ItemParamsBody();

	public static class ItemParamsBody {
		public int clientgoodsinfo_type;
		public int appgoodsinfo_type;
		public int clicktoshow_type;
		public String goods_id;
		public String goods_name;
		public String goods_price;
		public String goods_image;
		public String itemparam;
	}
}
