-- Goods area tables (GoodsMethods). Tables only: tests and tries put in the rows they need.

-- getCD_new: a shop's goods categories (菜类), by the shop's FID (table shop), in sort order.
CREATE TABLE caidan_lb (n_lbid INT AUTO_INCREMENT PRIMARY KEY, shop_fid VARCHAR(50),
	v_lbmc VARCHAR(100), n_recommend VARCHAR(10), sort INT DEFAULT 0);

-- Goods (OP_ID 9, TBL_CAIDAN) of a shop and category. FORMERPICNAME lists picture addresses,
-- each followed by "###"; V_SPXX is the goods' description. getChildTableInfo_souBao pages them.
CREATE TABLE caidan (n_caidanid INT AUTO_INCREMENT PRIMARY KEY, shop_fid VARCHAR(50),
	n_lbid INT, V_CAIMING VARCHAR(200), N_YUANJIA VARCHAR(20), N_CAIJIA VARCHAR(20),
	N_VIP VARCHAR(20), N_KCL INT DEFAULT 0, N_DBH VARCHAR(20), FORMERPICNAME VARCHAR(2000),
	V_SPXX VARCHAR(4000), sort INT DEFAULT 0);

-- The cart: a quantity per user and goods, kept under the shop's dept id (data_deptId).
-- intoMyShopCar writes it, getMyShopCarByTheShop reads one shop's part.
CREATE TABLE shop_car (user_id VARCHAR(50), n_spid INT, dept_id VARCHAR(50), n_shul VARCHAR(20),
	user_dept_id VARCHAR(50), PRIMARY KEY (user_id, n_spid));

-- saveUserOrder_moreShop: an order from the order preview or the in-shop order screen is a
-- user_order (cart.sql: paid through ZhiFuActivity); here its shop, desk, remark, points and goods.
CREATE TABLE order_detail (order_id INT PRIMARY KEY, user_dept_id VARCHAR(50), shop_fid VARCHAR(50),
	v_desk VARCHAR(100), v_bz VARCHAR(500), n_sxjf VARCHAR(20));
CREATE TABLE order_goods (order_id INT, n_spid VARCHAR(50), n_shul VARCHAR(20), n_price VARCHAR(20));
