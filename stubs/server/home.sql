-- Area home (HomeMethods). Tables only: tests put in the admin rows. It reuses goods, shops,
-- collections, specs (goods.sql caidan with common_id, shop, collection), channels (search.sql
-- main_menu), addresses, recharges and red packets (cart.sql user_address, user_recharge,
-- red_packet, user_red_packet) and vouchers (goods.sql voucher_template, user_voucher). A goods'
-- dept_id is its shop's data_deptId, its picture the first of FORMERPICNAME.

-- home_banner: banners of the home page (place "home") and of 美食中国 (place "food"). type "shop"
-- opens shop dept_id, "recharge" 充值送健康, "active618" the activity page (when panduan is
-- "true"), any other the goods goods_id of dept_id.
CREATE TABLE home_banner (id INT AUTO_INCREMENT PRIMARY KEY, place VARCHAR(10) DEFAULT 'home',
	picurl VARCHAR(500), type VARCHAR(20), dept_id VARCHAR(50), goods_id VARCHAR(50),
	panduan VARCHAR(10), sort INT DEFAULT 0);

-- channel: a main menu (大类, main_menu.n_mainid) as a home page channel: its picture and, for a
-- name without a screen of its own, type "2" opens shop cat_id (a dept id), "3" the goods of
-- category cat_id. user_channel: the channels a user chose; none chosen shows all.
CREATE TABLE channel (n_mainid VARCHAR(50) PRIMARY KEY, picurl VARCHAR(500), type VARCHAR(10),
	cat_id VARCHAR(50));
CREATE TABLE user_channel (user_id VARCHAR(50), n_mainid VARCHAR(50), PRIMARY KEY (user_id, n_mainid));

-- home_pick: goods in a home page section: "new_goods" (今日新品) or "good_brand" (品牌好货:
-- picurl the brand's picture, shop_id its shop's dept id, n_caidanid the goods or null).
CREATE TABLE home_pick (id INT AUTO_INCREMENT PRIMARY KEY, section VARCHAR(20), n_caidanid INT,
	shop_id VARCHAR(50), picurl VARCHAR(500), sort INT DEFAULT 0);

-- featured_shop: the shops (shop.FID) of 精品店铺 and the home page.
CREATE TABLE featured_shop (FID VARCHAR(50) PRIMARY KEY, sort INT DEFAULT 0);

-- flash_sale: goods n_caidanid sold at discount_caijia from start_time to end_time, limit_count
-- pieces of which sold_count are sold. flash_remind: a user's reminder for one.
CREATE TABLE flash_sale (id INT AUTO_INCREMENT PRIMARY KEY, n_caidanid INT, discount_caijia VARCHAR(20),
	limit_count INT, sold_count INT DEFAULT 0, start_time TIMESTAMP, end_time TIMESTAMP);
CREATE TABLE flash_remind (user_id VARCHAR(50), discount_id INT, note VARCHAR(200),
	PRIMARY KEY (user_id, discount_id));

-- group_offer: goods n_caidanid sold to groups of people at group_price from starttime to endtime.
-- group_team: a group opened on an offer by user_id (with the user's dept_id and order), open
-- until end_time; group_member: who joined it. Checkout (FKG_Payment buyid "1_<offer id>" opens,
-- "2_<groupid>" joins) stores them. A group succeeds once owner and members make people.
CREATE TABLE group_offer (id INT AUTO_INCREMENT PRIMARY KEY, n_caidanid INT, group_price VARCHAR(20),
	people INT, starttime TIMESTAMP, endtime TIMESTAMP);
CREATE TABLE group_team (groupid INT AUTO_INCREMENT PRIMARY KEY, offer_id INT, user_id VARCHAR(50),
	dept_id VARCHAR(50), order_id VARCHAR(50), end_time TIMESTAMP);
CREATE TABLE group_member (groupid INT, user_id VARCHAR(50), dept_id VARCHAR(50), order_id VARCHAR(50),
	PRIMARY KEY (groupid, user_id));

-- bargain_offer: a product (n_caidanid, the common_id of its specs) to bargain down to final_price
-- from start_time to end_time; banner shows above the list. user_bargain: a user's bargain on an
-- offer (spec goods_id, address n_shid), running for the offer's hours; cut_money is what friends
-- have cut on the bargain page.
CREATE TABLE bargain_offer (id INT AUTO_INCREMENT PRIMARY KEY, n_caidanid INT, final_price VARCHAR(20),
	banner VARCHAR(500), hours INT DEFAULT 24, start_time TIMESTAMP, end_time TIMESTAMP);
CREATE TABLE user_bargain (id INT AUTO_INCREMENT PRIMARY KEY, offer_id INT, user_id VARCHAR(50),
	goods_id VARCHAR(50), n_shid VARCHAR(50), cut_money DECIMAL(12, 2) DEFAULT 0,
	created TIMESTAMP DEFAULT LOCALTIMESTAMP);

-- recharge_plan: 充值送健康: recharge n_czje, get n_zsje back over months, with goods n_caidanid.
-- recharge_order: plan, months, address and amount of a recharge (user_recharge id).
CREATE TABLE recharge_plan (n_czid INT AUTO_INCREMENT PRIMARY KEY, title VARCHAR(200), n_czje VARCHAR(20),
	n_zsje VARCHAR(20), months INT, n_caidanid INT, sort INT DEFAULT 0);
CREATE TABLE recharge_order (id INT PRIMARY KEY, n_czid INT, months VARCHAR(10), n_shid VARCHAR(50),
	n_caidanid VARCHAR(50), amount VARCHAR(20));

-- food_topic: 美食中国 topics (picurl on the list; logo and desc1..desc3 as "url!WxH.ext" on their
-- page) and their goods (food_goods).
CREATE TABLE food_topic (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(100), picurl VARCHAR(500),
	logo VARCHAR(500), desc1 VARCHAR(500), desc2 VARCHAR(500), desc3 VARCHAR(500), sort INT DEFAULT 0);
CREATE TABLE food_goods (topic_id INT, n_caidanid INT, sort INT DEFAULT 0, PRIMARY KEY (topic_id, n_caidanid));

-- newuser_packet: the platform red packets (red_packet.id) a new user may claim once.
CREATE TABLE newuser_packet (packet_id INT PRIMARY KEY);

-- voucher_used: the order a user's voucher (user_voucher) was used on; checkout stores it.
CREATE TABLE voucher_used (user_id VARCHAR(50), templateid INT, order_id VARCHAR(50),
	PRIMARY KEY (user_id, templateid));
