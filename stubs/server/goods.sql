-- Goods area tables (GoodsMethods) and the regions. Tests and tries put in the other rows they need.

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
-- The provinces, cities and districts of res/raw/soubaoditu.s3db (INI_SHENG, INI_SHI, INI_XIAN), with its ids.
INSERT INTO region (id, name, parent_id, level) VALUES
	('11000000', '北京市', NULL, 1), ('12000000', '天津市', NULL, 1), ('13000000', '河北省', NULL, 1),
	('14000000', '山西省', NULL, 1), ('15000000', '内蒙古自治区', NULL, 1), ('21000000', '辽宁省', NULL, 1),
	('22000000', '吉林省', NULL, 1), ('23000000', '黑龙江省', NULL, 1), ('31000000', '上海市', NULL, 1),
	('32000000', '江苏省', NULL, 1), ('33000000', '浙江省', NULL, 1), ('34000000', '安徽省', NULL, 1),
	('35000000', '福建省', NULL, 1), ('36000000', '江西省', NULL, 1), ('37000000', '山东省', NULL, 1),
	('41000000', '河南省', NULL, 1), ('42000000', '湖北省', NULL, 1), ('43000000', '湖南省', NULL, 1),
	('44000000', '广东省', NULL, 1), ('45000000', '广西壮族自治区', NULL, 1), ('46000000', '海南省', NULL, 1),
	('50000000', '重庆市', NULL, 1), ('51000000', '四川省', NULL, 1), ('52000000', '贵州省', NULL, 1),
	('53000000', '云南省', NULL, 1), ('54000000', '西藏自治区', NULL, 1), ('61000000', '陕西省', NULL, 1),
	('62000000', '甘肃省', NULL, 1), ('63000000', '青海省', NULL, 1), ('64000000', '宁夏回族自治区', NULL, 1),
	('65000000', '新疆维吾尔自治区', NULL, 1), ('71000000', '台湾省', NULL, 1), ('81000000', '香港特别行政区', NULL, 1),
	('82000000', '澳门特别行政区', NULL, 1),
	('11010000', '北京市', '11000000', 2),
	('12010000', '天津市', '12000000', 2),
	('13010000', '石家庄市', '13000000', 2), ('13020000', '唐山市', '13000000', 2),
	('13030000', '秦皇岛市', '13000000', 2), ('13040000', '邯郸市', '13000000', 2),
	('13050000', '邢台市', '13000000', 2), ('13060000', '保定市', '13000000', 2),
	('13070000', '张家口市', '13000000', 2), ('13080000', '承德市', '13000000', 2),
	('13090000', '沧州市', '13000000', 2), ('13100000', '廊坊市', '13000000', 2),
	('13110000', '衡水市', '13000000', 2),
	('31010000', '上海市', '31000000', 2),
	('33010000', '杭州市', '33000000', 2), ('33020000', '宁波市', '33000000', 2),
	('33030000', '温州市', '33000000', 2), ('33040000', '嘉兴市', '33000000', 2),
	('33050000', '湖州市', '33000000', 2), ('33060000', '绍兴市', '33000000', 2),
	('33070000', '金华市', '33000000', 2), ('33080000', '衢州市', '33000000', 2),
	('33090000', '舟山市', '33000000', 2), ('33100000', '台州市', '33000000', 2),
	('33110000', '丽水市', '33000000', 2),
	('44010000', '广州市', '44000000', 2), ('44020000', '韶关市', '44000000', 2),
	('44030000', '深圳市', '44000000', 2), ('44040000', '珠海市', '44000000', 2),
	('44050000', '汕头市', '44000000', 2), ('44060000', '佛山市', '44000000', 2),
	('44070000', '江门市', '44000000', 2), ('44080000', '湛江市', '44000000', 2),
	('44090000', '茂名市', '44000000', 2), ('44120000', '肇庆市', '44000000', 2),
	('44130000', '惠州市', '44000000', 2), ('44140000', '梅州市', '44000000', 2),
	('44150000', '汕尾市', '44000000', 2), ('44160000', '河源市', '44000000', 2),
	('44170000', '阳江市', '44000000', 2), ('44180000', '清远市', '44000000', 2),
	('44190000', '东莞市', '44000000', 2), ('44200000', '中山市', '44000000', 2),
	('44510000', '潮州市', '44000000', 2), ('44520000', '揭阳市', '44000000', 2),
	('44530000', '云浮市', '44000000', 2),
	('50010000', '重庆市', '50000000', 2),
	('52010000', '贵阳市', '52000000', 2), ('52020000', '六盘水市', '52000000', 2),
	('52030000', '遵义市', '52000000', 2), ('52040000', '安顺市', '52000000', 2),
	('52050000', '毕节市', '52000000', 2), ('52060000', '铜仁市', '52000000', 2),
	('52230000', '黔西南布依族苗族自治州', '52000000', 2), ('52260000', '黔东南苗族侗族自治州', '52000000', 2),
	('52270000', '黔南布依族苗族自治州', '52000000', 2),
	('11010100', '东城区', '11010000', 3), ('11010200', '西城区', '11010000', 3),
	('11010500', '朝阳区', '11010000', 3), ('11010600', '丰台区', '11010000', 3),
	('11010700', '石景山区', '11010000', 3), ('11010800', '海淀区', '11010000', 3),
	('11010900', '门头沟区', '11010000', 3), ('11011100', '房山区', '11010000', 3),
	('11011200', '通州区', '11010000', 3), ('11011300', '顺义区', '11010000', 3),
	('11011400', '昌平区', '11010000', 3), ('11011500', '大兴区', '11010000', 3),
	('11011600', '怀柔区', '11010000', 3), ('11011700', '平谷区', '11010000', 3),
	('11011800', '密云区', '11010000', 3), ('11011900', '延庆区', '11010000', 3),
	('12010100', '和平区', '12010000', 3), ('12010200', '河东区', '12010000', 3),
	('12010300', '河西区', '12010000', 3), ('12010400', '南开区', '12010000', 3),
	('12010500', '河北区', '12010000', 3), ('12010600', '红桥区', '12010000', 3),
	('12011000', '东丽区', '12010000', 3), ('12011100', '西青区', '12010000', 3),
	('12011200', '津南区', '12010000', 3), ('12011300', '北辰区', '12010000', 3),
	('12011400', '武清区', '12010000', 3), ('12011500', '宝坻区', '12010000', 3),
	('12011600', '滨海新区', '12010000', 3), ('12011700', '宁河区', '12010000', 3),
	('12011800', '静海区', '12010000', 3), ('12011900', '蓟州区', '12010000', 3),
	('13010200', '长安区', '13010000', 3), ('13010400', '桥西区', '13010000', 3),
	('13010500', '新华区', '13010000', 3), ('13010700', '井陉矿区', '13010000', 3),
	('13010800', '裕华区', '13010000', 3), ('13010900', '藁城区', '13010000', 3),
	('13011000', '鹿泉区', '13010000', 3), ('13011100', '栾城区', '13010000', 3),
	('31010100', '黄浦区', '31010000', 3), ('31010400', '徐汇区', '31010000', 3),
	('31010500', '长宁区', '31010000', 3), ('31010600', '静安区', '31010000', 3),
	('31010700', '普陀区', '31010000', 3), ('31010900', '虹口区', '31010000', 3),
	('31011000', '杨浦区', '31010000', 3), ('31011200', '闵行区', '31010000', 3),
	('31011300', '宝山区', '31010000', 3), ('31011400', '嘉定区', '31010000', 3),
	('31011500', '浦东新区', '31010000', 3), ('31011600', '金山区', '31010000', 3),
	('31011700', '松江区', '31010000', 3), ('31011800', '青浦区', '31010000', 3),
	('31012000', '奉贤区', '31010000', 3), ('31015100', '崇明区', '31010000', 3),
	('33010200', '上城区', '33010000', 3), ('33010500', '拱墅区', '33010000', 3),
	('33010600', '西湖区', '33010000', 3), ('33010800', '滨江区', '33010000', 3),
	('33010900', '萧山区', '33010000', 3), ('33011000', '余杭区', '33010000', 3),
	('33011100', '富阳区', '33010000', 3), ('33011200', '临安区', '33010000', 3),
	('33011300', '临平区', '33010000', 3), ('33011400', '钱塘区', '33010000', 3),
	('44010300', '荔湾区', '44010000', 3), ('44010400', '越秀区', '44010000', 3),
	('44010500', '海珠区', '44010000', 3), ('44010600', '天河区', '44010000', 3),
	('44011100', '白云区', '44010000', 3), ('44011200', '黄埔区', '44010000', 3),
	('44011300', '番禺区', '44010000', 3), ('44011400', '花都区', '44010000', 3),
	('44011500', '南沙区', '44010000', 3), ('44011700', '从化区', '44010000', 3),
	('44011800', '增城区', '44010000', 3),
	('44030300', '罗湖区', '44030000', 3), ('44030400', '福田区', '44030000', 3),
	('44030500', '南山区', '44030000', 3), ('44030600', '宝安区', '44030000', 3),
	('44030700', '龙岗区', '44030000', 3), ('44030800', '盐田区', '44030000', 3),
	('44030900', '龙华区', '44030000', 3), ('44031000', '坪山区', '44030000', 3),
	('44031100', '光明区', '44030000', 3),
	('50010100', '万州区', '50010000', 3), ('50010200', '涪陵区', '50010000', 3),
	('50010300', '渝中区', '50010000', 3), ('50010400', '大渡口区', '50010000', 3),
	('50010500', '江北区', '50010000', 3), ('50010600', '沙坪坝区', '50010000', 3),
	('50010700', '九龙坡区', '50010000', 3), ('50010800', '南岸区', '50010000', 3),
	('50010900', '北碚区', '50010000', 3), ('50011000', '綦江区', '50010000', 3),
	('50011100', '大足区', '50010000', 3), ('50011200', '渝北区', '50010000', 3),
	('50011300', '巴南区', '50010000', 3), ('50011400', '黔江区', '50010000', 3),
	('50011500', '长寿区', '50010000', 3), ('50011600', '江津区', '50010000', 3),
	('50011700', '合川区', '50010000', 3), ('50011800', '永川区', '50010000', 3),
	('50011900', '南川区', '50010000', 3), ('50012000', '璧山区', '50010000', 3),
	('50015100', '铜梁区', '50010000', 3), ('50015200', '潼南区', '50010000', 3),
	('50015300', '荣昌区', '50010000', 3), ('50015400', '开州区', '50010000', 3),
	('50015500', '梁平区', '50010000', 3), ('50015600', '武隆区', '50010000', 3),
	('52010200', '南明区', '52010000', 3), ('52010300', '云岩区', '52010000', 3),
	('52011100', '花溪区', '52010000', 3), ('52011200', '乌当区', '52010000', 3),
	('52011300', '白云区', '52010000', 3), ('52011500', '观山湖区', '52010000', 3);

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
