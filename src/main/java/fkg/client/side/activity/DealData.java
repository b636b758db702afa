package fkg.client.side.activity;

import com.gs.model.ItemBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns a form's layout (getTableFormation rows, one per column: ENAME the column, CNAME its label,
 * SEQID, TBLROW, SORT, ISUPDATE, TBLISSHOWCOLUNMNAME, TBLLOCATION, COLUMNCOLOR, LEFTATTACHINFO,
 * RIGHTATTACHINFO, ISBOLD, FONTSIZE, SW_STYLE) and a record's value rows (keyed by ENAME, each value
 * "shown text#code") into ItemBeans, one per column in layout order.
 */
public class DealData {

	/** The form's columns with empty values, as a blank form shows them. */
	public static List<ItemBean> getData(List<Map<String, Object>> list_table) {
		List<ItemBean> list = new ArrayList<ItemBean>();
		for (Map<String, Object> column : list_table) {
			list.add(getItem(column, null));
		}
		return list;
	}

	/** The form's columns with their values from the first value row; none without a value row. */
	public static List<ItemBean> getData_T_V_New(List<Map<String, Object>> list_table,
			List<Map<String, Object>> list_value) {
		List<ItemBean> list = new ArrayList<ItemBean>();
		if (list_value == null || list_value.size() == 0) {
			return list;
		}
		for (Map<String, Object> column : list_table) {
			list.add(getItem(column, list_value.get(0)));
		}
		return list;
	}

	/** The form's columns for each value row in turn (a résumé part may hold several records). */
	public static List<ItemBean> getData_T_V_CVP(List<Map<String, Object>> list_table,
			List<Map<String, Object>> list_value) {
		List<ItemBean> list = new ArrayList<ItemBean>();
		for (Map<String, Object> values : list_value) {
			for (Map<String, Object> column : list_table) {
				list.add(getItem(column, values));
			}
		}
		return list;
	}

	private static ItemBean getItem(Map<String, Object> column, Map<String, Object> values) {
		ItemBean item = new ItemBean();
		item.setCname(str(column.get("CNAME")));
		String value = "";
		if (values != null && values.get(column.get("ENAME")) != null) {
			value = String.valueOf(values.get(column.get("ENAME")));
			if (value.contains("#")) {
				value = value.substring(0, value.indexOf("#"));
			}
		}
		item.setCname_value(value);
		item.setSeqid(str(column.get("SEQID")));
		item.setTblrow(str(column.get("TBLROW")));
		item.setSort(str(column.get("SORT")));
		item.setIsUpdate(str(column.get("ISUPDATE")));
		item.setTblisshowcolunmname(str(column.get("TBLISSHOWCOLUNMNAME")));
		item.setTbllocation(str(column.get("TBLLOCATION")));
		item.setColumnColor(str(column.get("COLUMNCOLOR")));
		item.setLeftAttachInfo(str(column.get("LEFTATTACHINFO")));
		item.setRightAttachInfo(str(column.get("RIGHTATTACHINFO")));
		item.setIsBold(str(column.get("ISBOLD")));
		item.setFontSize(str(column.get("FONTSIZE")));
		item.setSw_style(str(column.get("SW_STYLE")));
		return item;
	}

	/** Column settings as text; a missing one reads "null", as the reply gives a JSON null. */
	private static String str(Object value) {
		return String.valueOf(value);
	}
}
