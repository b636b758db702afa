/*
 * Defines a flat table of named string constants, with no methods and no state besides them. Every
 * field is a public static final String set from a literal, so each is a compile-time constant
 * that javac copies into any class that references it. A changed value therefore reaches callers
 * only when they are recompiled too. Several field names hold the same literal, so one string can
 * be reached under more than one name. No call order applies, and nothing changes after the class
 * is initialised.
 */
package com.gs.task;

/**
 * Neither final nor given a private constructor, so the class can be instantiated or subclassed,
 * but an instance has no fields of its own; read the constants statically. Upper-case, camelCase
 * and mixed names sit side by side, and a name need not match its value. When tracing a string,
 * search for the literal as well as the field name.
 */
public class WebServicesMethodNames {

    /**
     * The literals are case-sensitive: under String.equals, "aroundSearch" and "AroundSearch" are
     * different strings, so keep the exact casing when editing or adding an entry.
     */
    public static final String AROUNDSEARCH = "aroundSearch";
    public static final String SAVESUGGESTBACK = "saveSuggestBack";
    /**
     * The value has a numeric suffix that the field name lacks, so searching for GETMJSHRXX will
     * not find the literal; search for "getMjShrxx201503" as well.
     */
    public static final String GETMJSHRXX = "getMjShrxx201503";
    /*   根据用户id获取礼品店详细信息   */
    public static final String getDetailInfo = "getDetailInfo";
    public static final String mjGetADs = "mjGetADs";


    public static final String myCollections = "myCollections";
    /**
     * Only the "_fkg" suffix separates this value from myCollections. They are two independent
     * literals, and neither is built from the other.
     */
    public static final String myCollections_fkg = "myCollections_fkg";
    public static final String myFunctionCounts = "myFunctionCounts";
    // 新增机构查询代理
    public static final String getCollege = "getCollege";
    public static final String getCityList = "getCityList";
    public static final String getCityCollege = "getCityCollege";
    /**
     * Holds the same literal as getDownListInfo near the end. Identical string literals are
     * interned, so even == between the two fields is true. Editing only one of them makes them
     * diverge.
     */
    public final static String GETDOWNLISTINFO = "getDownListInfo";
    public static final String shareMoonCakeStatus = "shareMoonCakeStatus";   //月饼券脉脉分享状态

    public static final String goodsCatid = "goodsCatid";  //获取商品类别
    public static final String getSearchUser = "getSearchUser";  //查询特定用户的partnerId
    public static final String getisUser = "getisUser";  //判断用户是否存在

    public static final String getNewDataList = "getNewDataList"; //外卖demo经理

    public static final String getNewDataList_JobRecord = "getNewDataList_JobRecord"; //外卖demo经理查询筛选条件



    public static final String saveDaLeiCodeXX = "saveDaLeiCodeXX"; //保存大类



    public static final String getDataListQY = "getDataListQY"; //查询园区经理
    public static final String bindOldUser = "bindOldUser"; //合并用户
    public static final String getMoonCakeByBs = "getMoonCakeByBs"; //获取月饼券
    public static final String receiveMoreMoonCake = "receiveMoreMoonCake"; //领月饼券
    public static final String getMoonCakeTicketByPage = "getMoonCakeTicketByPage"; //分页获取月饼券
    public static final String getUserBusinessIntegra = "getUserBusinessIntegra"; //查询User_business表中的积分


    /**
     * "getDataList_souBao" is also the value of GETDATALIST_tjsp and GETDATALIST: three names, one
     * string. Editing one changes only the code compiled against that name.
     */
    public final static String GETDATALIST_SOUBAO = "getDataList_souBao";
    /**
     * Same value as getDetailInformation_souBao near the end of the class.
     */
    public final static String GETDETAILINFORMATION_SOUBAO = "getDetailInformation_souBao";

    public static final String getSendPass = "getSendPass";

    /*查询某一条新闻详情*/
    public final static String GETDETAILINFORMATION_new = "getDetailInformation_new";

    /*查询详情信息中图文信息*/
    public final static String getDetailInformationImages = "getDetailInformationImages";

    /**
     * Can sit beside GETDETAILINFORMATION_new only because the case differs. Renaming either to
     * the other's exact spelling would be a duplicate-field compile error.
     */
    public final static String GETDETAILINFORMATION_NEW = "getDetailInformation_new";
    public final static String GETADDRBYUSERID_SOUBAO = "getAddrByUserId_SouBao";
    public final static String SETADDRBYUSERID_SOUBAO = "setAddrByUserId_SouBao";
    /*查找附件信息*/
    public final static String GETATTACHTABLE = "getAttachTable";
    /*获取附件内容*/
    public final static String GETATTACHTABLEDATALIST = "getAttachTableDataList";
    public final static String QUERYORDERSTAUSBYID = "queryOrderStausById";
    public final static String GETPOSITIONLEVELDOWNLIST = "getPositionLevelDownList";
    public final static String GETDEFAULTVALUE = "getDefaultValue";
    /*获取当前人权限*/
    public final static String GETSTATE = "getState";
    /*领导获取领导权限*/
    public final static String SUPERVISESTATE = "superViseState";
    public final static String GETINTERACTIONVALUES = "getInteractionValues";
    public final static String GETDBTYPE = "getDBType";
    public final static String DELETEENTITYINFO_SOUBAO = "deleteEntityInfo_SouBao";
    public final static String DELETEENTITYLIST = "deleteEntityList";
    public final static String GETTABLEVERSION = "getTableVersion";
    public final static String SAVESCADDR = "saveScAddr";
    public final static String SEARCHSCADDR = "searchScAddr";
    public final static String DELETESCADDR = "deleteScAddr";
    /**
     * Holds "getCai", while GETCAINEW further down holds "getCaiNew". The two names look alike but
     * carry different strings, so choose by value, not by the suffix in the name.
     */
    public final static String GETCAI_NEW = "getCai";
    public final static String DELETECAI = "deleteCai";
    public final static String GETLATLON = "getLatLon";
    /**
     * The name says LATLNG while the value says LatLon; the constant yields "updateLatLon".
     */
    public final static String UPDATELATLNG = "updateLatLon";
    public final static String COPYCAIDANMOBAN_NEW = "copyCaiDanMoBan_new";  //指定招聘复制菜谱
    public final static String DOWNLOADIMG_NEW = "downloadImg_new"; //下载图片新接口

    public static final String INSERTPOINTSDE = "insertPointSde";
    public static final String UPDATEPOINTSDE_SOUBAO = "updatePointSde_SouBao";
    public static final String DELETEPOINTSDE = "deletePointSde";


    public static final String GETSPLASHPICPATH = "getSplashPicPath";
    public final static String GETSHZT_SOUBAO = "getShzt_SouBao";
    public static final String TELLISEMPLOIED = "tellIsEmploied";
    public static final String CLASSIFYINFO = "classifyInfo";
    public static final String GETFILTERFIELD = "getFilterField";
    public static final String SAVEORDERFPXX_SOUBAO = "saveOrderFpxx_SouBao";
    public static final String SAVEORDERADDR_SOUBAO = "saveOrderAddr_SouBao";
    public static final String UPDATEORDERFPXX = "updateOrderFpxx";
    public static final String UPDATEORDERADDRESS = "updateOrderAddress";
    public static final String DELETE_ORDERFPXX = "delete_OrderFpxx";
    public static final String DELETE_ORDERADDRESS = "delete_OrderAddress";

    /*根据txt条件获取对应表的所有的属性*/
    public static final String MAPLAYERINFO = "mapLayerInfo";
    /**
     * The value ends in "_souBao", which the field name GETCHILDTABLEINFO does not show.
     */
    public static final String GETCHILDTABLEINFO = "getChildTableInfo_souBao";
    public static final String getManyPeopleCais = "getManyPeopleCais";
    /**
     * Holds "getManyPeoplePreDeskNum", while manyPeoplePreDeskNum near the end holds the same
     * words without the get prefix. These are two different strings.
     */
    public static final String getManyPeoplePreDeskNum = "getManyPeoplePreDeskNum";
    public static final String manyPeopleSaveSp = "manyPeopleSaveSp";
    public static final String cashCard = "cashCard";
    public static final String ADDUSERTOKEN = "addUserToken";
    public static final String DELUSERYHQ = "delUserYHQ";

    public static final String getYHQ = "getYHQ";
    public static final String getSjDataList = "getSjDataList";
    /**
     * The "_NEW" in the name is not in the value, which is "searchLabel_ty_online". Name suffixes
     * here do not predict the literal.
     */
    public static final String SEARCHLABEL_NEW = "searchLabel_ty_online";  //类别条件查询
    /**
     * Third holder of "getDataList_souBao", together with GETDATALIST_SOUBAO and GETDATALIST.
     */
    public final static String GETDATALIST_tjsp = "getDataList_souBao";

    public final static String getDataList_dao_lpdc_sousuo = "getDataList_dao_lpdc_sousuo";
    /**
     * Holds "getSjDdxx_newlist". GETSJDDXX_NEW_LIST on the next line does not hold that value plus
     * a suffix; it holds a separate string.
     */
    public final static String GETSJDDXX_NEW = "getSjDdxx_newlist";
    /**
     * The name says SJ while the value begins with "getMjDdxx", so these two neighbouring names
     * map to strings with different prefixes.
     */
    public final static String GETSJDDXX_NEW_LIST = "getMjDdxx_ddzt_token";   //根据状态获取订单
    public final static String UPDATE_DDZT = "update_Ddzt_djz1";
    public final static String SEARCH_BUSINESS_ONLINE = "search_business_online";//模糊条件搜索
    /**
     * Same literal as GETDATALIST_NEW below.
     */
    public final static String getDataList_souBao_lpdc = "getDataList_souBao_lpdc";

    /*自动查询功能*/
    public final static String SEARCH_FIRSTPAGE = "search_firstPage_ty";
    public final static String getSjDdxxForXiZangMj = "getSjDdxxForXiZangMj";
    public final static String getDataList_souBao_lpdcgwc = "getDataList_souBao_lpdcgwc";
    public final static String GETTHENEWORDERBYCUSTOMER_LP = "getTheNewOrderByCustomer_lp";

    /**
     * Holds "getDataList_souBao_lpdc", like getDataList_souBao_lpdc above. It is not the value of
     * GETDATALIST, which is "getDataList_souBao".
     */
    public static final String GETDATALIST_NEW = "getDataList_souBao_lpdc";
    /**
     * The value adds "_fkg" to the field name, so it differs from getMyShopCarByTheShop and from
     * any bare "getMyShopCar".
     */
    public final static String getMyShopCar = "getMyShopCar_fkg";  //购物车数据查询

    /*查询派送员信息*/
    public final static String GETSJSHXX = "getSjShxx";
    /**
     * The value ends in "_new", which the field name leaves out.
     */
    public final static String getSjDdxx_detail_lp = "getSjDdxx_detail_lp_new";
    public final static String getSelfNewYHQ = "getSelfNewYHQ";
    public final static String chargeMyInfo = "chargeMyInfo";
    public final static String getOnlyOneDataList = "getOnlyOneDataList";
    public static final String queryRecommendProduct = "queryRecommendProduct";
    public static final String queryRecommendRegistion = "queryRecommendRegistion";
    public final static String getEvalutionList = "getEvalutionList";
    public final static String getMyPayInfo = "getMyPayInfo";
    public final static String pwdIsOrNotTrue = "pwdIsOrNotTrue";
    public final static String transferMoneyToOther = "transferMoneyToOther";
    public final static String addYx = "addYx";
    public final static String getPingJiaXinXi = "getPingJiaXinXi";
    public final static String getPjIdByAddPj = "getPjIdByAddPj";
    public final static String getStatusByDeletePj = "getStatusByDeletePj";
    public final static String updateProductImages = "updateProductImages";
    public final static String getProductImages = "getProductImages";
    public final static String retailToBalance = "retailToBalance";
    public final static String retailInformation = "retailInformation";
    public final static String getStatusByApply = "getStatusByApply";
    /**
     * A separate literal from getOnlyOneDataList, not a variant computed from it. Trailing digits,
     * here and in getFirstPageRunningImage2, are simply part of the string.
     */
    public final static String getOnlyOneDataList2 = "getOnlyOneDataList2";
    public final static String userInsertBargain = "userInsertBargain";

    public final static String userWallet = "userWallet";
    public final static String userRecharge = "userRecharge";

    public final static String registerByTel_soubao = "registerByTel_soubao";
    public final static String registerByTel_image = "registerByTel_image";
    public final static String withdrawApply = "withdrawApply";
    public final static String myYHQwhenPay = "myYHQwhenPay";
    public final static String getFirstPageRunningImage = "getFirstPageRunningImage";
    public final static String getFirstPageRunningImage2 = "getFirstPageRunningImage2";
    /**
     * The value "tradeRecordList" shares no wording with the field name, so search for the literal
     * to find where it is matched.
     */
    public static final String getTransactionCountNew = "tradeRecordList";
    public final static String getWinLotteryInfo = "getWinLotteryInfo";
    public final static String getNewsDaLeiCodeXX = "getNewsDaLeiCodeXX";
    public final static String updateApplyStutas = "updateApplyStutas";
    public final static String allinpayRegister = "allinpayRegister"; //通联代理会员注册
    public final static String getZhiWeiQRCODE = "getZhiWeiQRCODE";
    /**
     * The value ends in "XX", which the name getAllDaLeiCode lacks. It also differs from
     * getNewsDaLeiCodeXX above and saveDaLeiCodeXX earlier.
     */
    public final static String getAllDaLeiCode = "getAllDaLeiCodeXX";
    public static final String homePageInfo = "homePageInfo";
    public static final String goodsDetail = "goodsDetail";
    public static final String remindLimitTime = "remindLimitTime";
    public static final String orderList = "orderList";
    public static final String goodsEvalution = "goodsEvalution";

    public static final String getAllDetailInfo = "getAllDetailInfo";
    public static final String getAllDetailInfoCount = "getAllDetailInfoCount";
    public static final String getIntegralGoodsByShoper = "getIntegralGoodsByShoper";
    public static final String getShopDataByScene = "getShopDataByScene";
    public final static String getDataList_souBao_lpdc_lottery = "getDataList_souBao_lpdc_lottery";
    public static final String userTradeRecord = "userTradeRecord";
    public static final String goodsInfo = "goodsInfo";
    public static final String intoMyShopCar = "intoMyShopCar";
    public static final String groupBuyList = "groupBuyList";
    public static final String groupBuyInfo = "groupBuyInfo";
    public static final String marketMainList = "marketMainList";
    public static final String shareRecommend = "shareRecommend";
    public static final String redpacketList = "redpacketList";
    public static final String mainGoodsList = "mainGoodsList";
    public static final String getUserAddress = "getUserAddress";
    public static final String getHouses = "getHouses";
    public static final String updateUserAddress = "updateUserAddress";
    public static final String deleteAddress = "deleteAddress";
    public static final String getShopList = "getShopList";
    public static final String userRedpacket = "userRedpacket";
    public static final String chinaFoodInfo = "chinaFoodInfo";
    public static final String transportMoney = "transportMoney";
    public static final String orderSubmit = "orderSubmit";
    public static final String searchWord = "searchWord";
    public static final String getUserGiftInfo = "getUserGiftInfo";
    public static final String userGiftList = "userGiftList";
    public static final String findIntegralOfTheUser = "findIntegralOfTheUser";
    public static final String userDeposit = "userDeposit";
    public static final String countRecruitRecords = "countRecruitRecords";
    public static final String unionPayNumber = "unionPayNumber";
    public static final String saveUserOrder = "saveUserOrder";
    public static final String saveUserOrder_SouBao_lp2 = "saveUserOrder_SouBao_lp2";


    public final static String WXunionid = "WXunionid";
    public final static String isHaveVip = "isHaveVip";
    public final static String getTuikuanDesc = "getTuikuanDesc";
    public final static String orderExpress = "orderExpress";


    public final static String orderInformation = "orderInformation";
    public final static String postMyResume = "postMyResume";
    /**
     * Holds "getSelfBalance", not "myBalance". The field name is only a Java handle for that
     * string.
     */
    public final static String myBalance = "getSelfBalance";
    public final static String myYHQ = "myYHQ";
    public final static String GETUSERS = "getUsers";
    /**
     * addCollections and addCollections_fkg below are independent literals that differ only by the
     * suffix, as do myCollections and myCollections_fkg.
     */
    public final static String addCollections = "addCollections";
    public final static String addCollections_fkg = "addCollections_fkg";

    public final static String getTemplateid = "getTemplateid";
    public final static String getManagerMsg = "getManagerMsg";
    /**
     * Holds "updateSql", the same literal as UPDATESQL further down. The two names compare equal
     * both by equals and by ==.
     */
    public final static String updateSql = "updateSql";
    public final static String expressList = "expressList";
    public final static String getSelfExtractiongTime = "getSelfExtractiongTime";

    public final static String GETWIFIINFOMATION = "getWiFiInfomation";
    public final static String GETTABLEFORMATION = "getTableFormation";
    public final static String GETNEWDYNAMICINFO = "getNewDynamicInfo";
    public final static String ADDCAIDANMOBAN_NEW = "addCaiDanMoBan_new";
    public final static String zhimaGoodsList = "zhimaGoodsList";

    /**
     * The digits are part of the literal "getADs12". Nothing in the class builds it from mjGetADs
     * or any other entry.
     */
    public static final String getADs12 = "getADs12";
    //商品列表
    public final static String searchGoodsList = "searchGoodsList";

    /*订单功能*/
    public final static String GETSJDDXXCOUNT_NEW = "getSjDdxxCount_new_djz";

    public final static String DELETEIMAGE = "deleteImage";
    public final static String UPDATEUSERTEL = "updateUserTel";
    /**
     * The plain "getDetailInformation" differs from "getDetailInformation_new" and
     * "getDetailInformation_souBao"; each suffix gives a distinct string.
     */
    public final static String GETDETAILINFORMATION = "getDetailInformation";
    public final static String GETOPTABLEIMAGE = "getOpTableImage";
    public final static String GETNEWVALUE = "getNewValue";
    public final static String UPLOADIMG = "uploadImg";
    public final static String DOWNLOADIMG = "downloadImg";
    public final static String GETCD_NEW = "getCD_new";
    /*查询菜品信息*/
    public final static String GETCAINEW = "getCaiNew";
    public final static String GETSQLITEDOWNLISTSQL = "getSQLiteDownListSql";
    public final static String REGISTER_SAVE = "register_save";

    /*提交信息到平台服务器*/
    public final static String REGISTER_SAVE_SOUBAO_TOKEN = "register_save_soubao_token";

    /*申请成为分店经理*/
    public final static String REGISTER_FENDIAN = "register_fendian";
    public final static String UPDATE_FENDIAN = "update_fendian";
    public final static String DELETE_FENDIAN = "delete_fendian";

    public final static String REGISTER_SEARCHUSER_SOUBAO = "register_searchUser_soubao";
    public final static String REGISTER_SEARCHNICKNAME_SOUBAO = "register_searchNickName_soubao";
    /**
     * The value adds "_Token_djz1", while GETUSERS holds the plain "getUsers". These names reach
     * two different strings.
     */
    public final static String GETUSERS_SOUBAO = "getUsers_SouBao_Token_djz1";
    public final static String UPDATEUSERPWD = "updateUserPwd";
    public final static String GETSEARCHCONDITIONS = "getSearchConditions";
    /**
     * A second name for "updateSql", alongside updateSql above. Keep both in step, or code
     * compiled against each will see different strings.
     */
    public final static String UPDATESQL = "updateSql";

    /**
     * The value "judgeUser_TokenOrNull" is longer than the field name suggests.
     */
    public static final String judgeUser_Token = "judgeUser_TokenOrNull";
    public static final String alipayPrepayid = "alipayPrepayid";
    //购物车信息
    public static final String getMyShopCarByTheShop = "getMyShopCarByTheShop";
    //提交订单
    public static final String saveUserOrder_moreShop = "saveUserOrder_moreShop";
    //最近订单
    public static final String lastOrder = "lastOrder";
    //发送单个短信
    public static final String GetSingleSms = "GetSingleSms";

    public static final String getDeliveTime = "getDeliveTime";     //礼品导购获取配送时间


    public final static String SAVEUSERORDER_SOUBAO_LP = "saveUserOrder_SouBao_lp";

    public static final String getRedpacket = "getRedpacket";
    public static final String updateOrder = "updateOrder";
    public static final String getOrderCancelReason = "getOrderCancelReason";

    public static final String getCashTicketList = "getCashTicketList";
    public static final String getTouchAroundStatus = "getTouchAroundStatus";

    public static final String getSjlbQueryconditions = "getSjlbQueryconditions";
    public static final String getSjMessage = "getSjMessage";
    public static final String getSjRefundDingdan = "getSjRefundDingdan";
    public static final String REQUESTSCANPAYSERVICE = "requestScanPayService";

    public static final String updateOrderReturn = "updateOrderReturn";
    public static final String orderReturnReason = "orderReturnReason";
    public static final String orderReturnApply = "orderReturnApply";
    public static final String orderReturnList = "orderReturnList";
    public static final String orderExpressReturn = "orderExpressReturn";
    public static final String commitAppSHMsg = "commitAppSHMsg";

    public static final String updateChongzhiStatus = "updateChongzhiStatus";
    public static final String getTopUpId = "getTopUpId";
    public static final String searchOrderListSelected = "searchOrderListSelected";
    public static final String updateUserParentId = "updateUserParentId";
    public static final String updateShopStatus = "updateShopStatus";
    public static final String updateUserPayPwd = "updateUserPayPwd";
    public static final String updateDefaultAddress = "updateDefaultAddress";

    /**
     * The value ends in "2", which the field name does not show.
     */
    public static final String newShopperRegisterPush = "newShopperRegisterPush2";
    public static final String recommendShops = "recommendShops";

    public static final String getSjDdxx_newlist_new = "getSjDdxx_newlist_new";
    public static final String updateOrderStatus = "updateOrderStatus";
    public static final String templateList = "templateList";

    //商家洽谈列表
    public static final String shopBargainList = "shopBargainList";
    //more people 抢单
    public static final String SAVEUSERORDER_SOUBAO_NEW_PS = "saveUserOrderShopOutter";

    //order external
    public static final String innerOrderServerPush = "innerOrderServerPush";

    public static final String getInformationByDeptID = "getInformationByDeptID";

    public static final String DELETECAIDANMOBAN_NEW = "deleteCaiDanMoBan_new";
    public static final String UPDATECAIDANMOBAN_NEW = "updateCaiDanMoBan_new";
    /**
     * Third name for "getDataList_souBao", with GETDATALIST_SOUBAO and GETDATALIST_tjsp; all three
     * are interned to one String object.
     */
    public static final String GETDATALIST = "getDataList_souBao";
    public static final String GETFPXX_SOUBAO = "getFpxx_SouBao";
    public static final String INSERTENTITYSQL_SOUBAO = "insertEntitySql_SouBao";
    public static final String SAVEUSERORDER_SOUBAO_NEW = "saveUserOrder_SouBao_New_djz1";
    /**
     * From here to the end, the fields are in alphabetical order and each name equals its value.
     * Adding an entry in that order keeps duplicate values easy to spot.
     */
    public static final String clearToken = "clearToken";
    public static final String deleteVisitRecord = "deleteVisitRecord";
    public static final String getAllMembersByXMID = "getAllMembersByXMID";
    public static final String getApplyTaskStatus = "getApplyTaskStatus";
    public static final String getApplyWithCashStatus = "getApplyWithCashStatus";
    public static final String getConvertibilityShoperList = "getConvertibilityShoperList";
    public static final String getDataList_searchStr = "getDataList_searchStr";
    /**
     * Third name for "getDetailInformation_new", after GETDETAILINFORMATION_new and
     * GETDETAILINFORMATION_NEW.
     */
    public static final String getDetailInformation_new = "getDetailInformation_new";
    /**
     * Same value as GETDETAILINFORMATION_SOUBAO.
     */
    public static final String getDetailInformation_souBao = "getDetailInformation_souBao";
    /**
     * Same value as GETDOWNLISTINFO near the top.
     */
    public static final String getDownListInfo = "getDownListInfo";
    public static final String getGoodsList = "getGoodsList";
    public static final String getLimitGoodsList = "getLimitGoodsList";
    public static final String getMyWalletRecord = "getMyWalletRecord";
    public static final String getUpdateOrderNumber = "getUpdateOrderNumber";
    public static final String getYHInfo = "getYHInfo";
    public static final String getYHList = "getYHList";
    /**
     * Distinct from getYHList; the trailing "2" is part of the literal.
     */
    public static final String getYHList2 = "getYHList2";
    public static final String goodsSpecList = "goodsSpecList";
    /**
     * "intoMyCar" is a different string from "intoMyShopCar", which intoMyShopCar holds further
     * up.
     */
    public static final String intoMyCar = "intoMyCar";
    /**
     * Unlike getManyPeoplePreDeskNum, this value has no get prefix, so the two fields never
     * compare equal.
     */
    public static final String manyPeoplePreDeskNum = "manyPeoplePreDeskNum";
    public static final String oneShopYHQ = "oneShopYHQ";
    public static final String order_base_info = "order_base_info";
    public static final String pointsGoodsList = "pointsGoodsList";
    public static final String pointsLogList = "pointsLogList";
    public static final String setNewPassword = "setNewPassword";
    public static final String shareRepayList = "shareRepayList";
    public static final String shopInfo = "shopInfo";
    /**
     * shopInfo_new is its own literal; appending "_new" here does not relate it to shopInfo
     * anywhere in the class.
     */
    public static final String shopInfo_new = "shopInfo_new";
    public static final String shopJoinInfo = "shopJoinInfo";
    public static final String transportArea = "transportArea";
    public static final String update_Ddzffs = "update_Ddzffs";
    public static final String update_Ddzt_moreDingdan = "update_Ddzt_moreDingdan";
    public static final String visitRecordList = "visitRecordList";
    public static final String wechatRegister = "wechatRegister";
    public static final String withdrawDeal = "withdrawDeal";
    /**
     * Last entry. Appending more constants changes no existing value, but callers see new ones
     * only once they are compiled against this class.
     */
    public static final String withdrawList = "withdrawList";

}
