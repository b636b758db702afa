/*
 * Turns lists of maps, one map per record, into lists of OrderAddressBean or OrderFpxxBean by
 * copying named map entries into bean setters. Each method builds a new ArrayList, walks the input
 * in order and returns it. Map values are cast to String, so an entry that is present but not a
 * String raises ClassCastException.
 */
package com.gs.DataBean;

import com.gs.util.StrUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 *             一个转换工具，用来将从封装Map后的List转换成对应的List<实体Bean>
 */
public class ListToBeanUtil {

    /**
     * list_data must not be null, because size() is called on it at once. A record is skipped when
     * op_id_sj equals "142" or when particularAddr fails StrUtils.isNotNull, and the rest keep
     * their input order. Example: three maps with op_id_sj "142", "7" and absent, each with an
     * address, yield two beans.
     */
    public static List<OrderAddressBean> getOrder_addressBean(
            List<Map<String, Object>> list_data) {
        List<OrderAddressBean> list = new ArrayList<OrderAddressBean>();
        for (int i = 0; i < list_data.size(); i++) {
            if(null !=list_data.get(i).get("op_id_sj")){
                String op_id = (String)list_data.get(i).get("op_id_sj"); 	//状态值为 142 的地址跳过
                if("142".equals(op_id)){
                    continue;
                }
            }
            String dz = (String) list_data.get(i).get("particularAddr");
            if (StrUtils.isNotNull(dz)) {
                OrderAddressBean oBean = new OrderAddressBean();
                oBean.setAddrId((String) list_data.get(i).get("addrId"));
                oBean.setOrder_proName((String) list_data.get(i).get("proName"));
                oBean.setOrder_cityName((String) list_data.get(i).get("cityName"));
                oBean.setOrder_countryName((String) list_data.get(i).get("countryName"));
                oBean.setOrder_CusName((String) list_data.get(i).get("custName"));
                oBean.setOrder_dz((String) list_data.get(i).get("particularAddr"));
                oBean.setOrder_tel((String) list_data.get(i).get("telNum"));
                oBean.setOrder_yb((String) list_data.get(i).get("postCode"));
                oBean.setOrder_PhoneNum((String) list_data.get(i).get("phoneNum"));
                oBean.setDefoultAddr((String) list_data.get(i).get("defoultAddr"));
                list.add(oBean);
            }
        }
        return list;
    }

    public static List<OrderFpxxBean> getOrder_FpxxBean(
            List<Map<String, Object>> list_data) {
        List<OrderFpxxBean> list = new ArrayList<OrderFpxxBean>();
        if(list_data == null || list_data.equals("") || list_data.equals("null") || list_data.size()<0){
            return list;
        }
        // Every map becomes one bean with no filtering, so the output is as long as the input. A
        // key absent from a map makes get return null, which is passed on to that setter.
        for (int i = 0; i < list_data.size(); i++) {
            OrderFpxxBean oBean = new OrderFpxxBean();
            oBean.setN_fpiaoid((String) list_data.get(i).get("n_fpiaoid"));
            oBean.setV_dwmc((String) list_data.get(i).get("v_dwmc"));
            oBean.setV_fplxname((String) list_data.get(i).get("v_fplxname"));
            oBean.setV_fpnrname((String) list_data.get(i).get("v_fpnrname"));
            oBean.setV_fpttname((String) list_data.get(i).get("v_fpttname"));
            oBean.setV_fpsh((String) list_data.get(i).get("v_fpsh"));
            list.add(oBean);
        }
        return list;
    }

}
