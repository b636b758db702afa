-- Goods area tables (GoodsMethods). Tables only: tests and tries put in the rows they need.

-- getCD_new: a shop's goods categories (菜类), by the shop's FID (table shop), in sort order.
CREATE TABLE caidan_lb (n_lbid INT AUTO_INCREMENT PRIMARY KEY, shop_fid VARCHAR(50),
	v_lbmc VARCHAR(100), n_recommend VARCHAR(10), sort INT DEFAULT 0);

-- Goods (OP_ID 9, TBL_CAIDAN) of a shop and category. FORMERPICNAME lists picture addresses,
-- each followed by "###"; V_SPXX is the goods' description (HTML), V_SPXXFIRST its one-line
-- title, V_ZT the order deadline, N_XIAOL the number sold. Goods with the same common_id are the
-- specifications (goods_spec) of one product; a goods without common_id is a product of its own.
-- max_sale 0: no limit per purchase. sell_time orders the shop's new goods.
CREATE TABLE caidan (n_caidanid INT AUTO_INCREMENT PRIMARY KEY, shop_fid VARCHAR(50),
	n_lbid INT, V_CAIMING VARCHAR(200), N_YUANJIA VARCHAR(20), N_CAIJIA VARCHAR(20),
	N_VIP VARCHAR(20), N_KCL INT DEFAULT 0, N_DBH VARCHAR(20), FORMERPICNAME VARCHAR(2000),
	V_SPXX VARCHAR(4000), sort INT DEFAULT 0, common_id INT, goods_spec VARCHAR(100),
	V_SPXXFIRST VARCHAR(500), V_ZT VARCHAR(50), max_sale INT DEFAULT 0, N_XIAOL INT DEFAULT 0,
	sell_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- The cart: a quantity per user and goods, kept under the shop's dept id (data_deptId).
-- intoMyShopCar writes it, getMyShopCarByTheShop reads one shop's part.
CREATE TABLE shop_car (user_id VARCHAR(50), n_spid INT, dept_id VARCHAR(50), n_shul VARCHAR(20),
	user_dept_id VARCHAR(50), PRIMARY KEY (user_id, n_spid));

-- saveUserOrder_moreShop: an order from the order preview or the in-shop order screen is a
-- user_order (cart.sql: paid through ZhiFuActivity); here its shop, desk, remark, points and goods.
CREATE TABLE order_detail (order_id INT PRIMARY KEY, user_dept_id VARCHAR(50), shop_fid VARCHAR(50),
	v_desk VARCHAR(100), v_bz VARCHAR(500), n_sxjf VARCHAR(20));
CREATE TABLE order_goods (order_id INT, n_spid VARCHAR(50), n_shul VARCHAR(20), n_price VARCHAR(20));

-- The shop pages' part of a shop (schema.sql): its seller (a users USER_ID), banner, deposit
-- (保证金) and city; sesame "1" marks the shop 芝麻开门 (the home page opens it naming no shop).
ALTER TABLE shop ADD COLUMN IF NOT EXISTS seller_user_id VARCHAR(50);
ALTER TABLE shop ADD COLUMN IF NOT EXISTS shop_banner VARCHAR(200);
ALTER TABLE shop ADD COLUMN IF NOT EXISTS deposit VARCHAR(20);
ALTER TABLE shop ADD COLUMN IF NOT EXISTS city VARCHAR(100);
ALTER TABLE shop ADD COLUMN IF NOT EXISTS sesame VARCHAR(10);

-- The slides of a shop page (by the shop's dept id): a goods (type "goods", goods_id) or a
-- package list (type "packageList").
CREATE TABLE shop_slide (id INT AUTO_INCREMENT PRIMARY KEY, dept_id VARCHAR(50), picurl VARCHAR(200),
	type VARCHAR(20), goods_id VARCHAR(50), sort INT DEFAULT 0);

-- addCollections / addCollections_fkg: what a user collects; type "9" (OP_ID of goods) a goods
-- (target its n_caidanid), "1" a shop (target its dept id), another OP_ID a record of that table.
CREATE TABLE collection (id INT AUTO_INCREMENT PRIMARY KEY, user_id VARCHAR(50), type VARCHAR(10),
	target_id VARCHAR(50), dept_id VARCHAR(50), created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- Reviews of a goods: stars N_XJPJ (0..5), text, pictures ("a###b###"), the shop's answer, the
-- specification bought.
CREATE TABLE evaluation (id INT AUTO_INCREMENT PRIMARY KEY, goods_id INT, user_id VARCHAR(50),
	order_id VARCHAR(50), N_XJPJ INT, V_PJNR VARCHAR(2000), picture VARCHAR(2000),
	V_SJHFPJNR VARCHAR(2000), goods_spec VARCHAR(100), D_PJSJ TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- Vouchers (代金券) a shop hands out: worth price when spending limit_amount, valid until
-- end_time; user_voucher holds who took which.
CREATE TABLE voucher_template (templateid INT AUTO_INCREMENT PRIMARY KEY, dept_id VARCHAR(50),
	price VARCHAR(20), limit_amount VARCHAR(20), end_time VARCHAR(30));
CREATE TABLE user_voucher (user_id VARCHAR(50), templateid INT, created TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
	PRIMARY KEY (user_id, templateid));

-- transportArea: the cities (region ids) a product (common id, or goods id without one) is
-- delivered to; a product without rows is delivered everywhere.
CREATE TABLE goods_area (common_id INT, shi_id VARCHAR(20));

-- getCityList: provinces (level 1), cities (2) and counties (3) under parent_id.
CREATE TABLE region (id VARCHAR(20) PRIMARY KEY, name VARCHAR(100), parent_id VARCHAR(20), level INT);

-- shopJoinInfo / updateShopStatus: a seller's application to open a shop (by the seller's user
-- id) with its review status and remark, and the goods classes it may sell.
CREATE TABLE shop_join (user_id VARCHAR(50) PRIMARY KEY, shop_id VARCHAR(50), status VARCHAR(10),
	review VARCHAR(500), SHOP_NAME VARCHAR(100), SHOP_BUSINESS VARCHAR(200),
	SHOP_CLASS_ID_NAME VARCHAR(100), SHOP_GRADE_ID_NAME VARCHAR(100), SHOP_CREATE_TIME VARCHAR(30),
	SHOP_END_TIME VARCHAR(30), shop_tel VARCHAR(30), shop_company_name VARCHAR(200),
	shop_company_address VARCHAR(200), company_address_detail VARCHAR(200), company_phone VARCHAR(30),
	company_employee_count VARCHAR(20), company_registered_capital VARCHAR(20), contacts_name VARCHAR(50),
	contacts_phone VARCHAR(30), contacts_email VARCHAR(100), legal_person VARCHAR(50),
	legal_identity_type_name VARCHAR(50), legal_person_number VARCHAR(50),
	legal_person_electronic VARCHAR(1000), legal_person_electronic2 VARCHAR(1000),
	business_id VARCHAR(50), business_license_location VARCHAR(200), business_licence_start VARCHAR(30),
	business_licence_end VARCHAR(30), business_license_electronic VARCHAR(1000),
	bank_account_name VARCHAR(100), bank_account_number VARCHAR(50), bank_name VARCHAR(100),
	bank_code VARCHAR(50), bank_address VARCHAR(200), bank_licence_electronic VARCHAR(1000),
	general_taxpayer VARCHAR(1000), payment_voucher VARCHAR(1000), payment_voucher_explain VARCHAR(500));
CREATE TABLE shop_join_class (id INT AUTO_INCREMENT PRIMARY KEY, user_id VARCHAR(50), name1 VARCHAR(50),
	name2 VARCHAR(50), name3 VARCHAR(50), name4 VARCHAR(50));
