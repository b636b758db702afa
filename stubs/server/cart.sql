-- Area cart. user_order: an order; status "1" unpaid, "2" paid (awaiting shipment); orders.sql
-- tells the later ones. created: when it was placed; cancel_reason: the buyer's, on cancelling.
CREATE TABLE user_order (order_id INT AUTO_INCREMENT PRIMARY KEY, user_id VARCHAR(50),
	dept_id VARCHAR(50), total VARCHAR(20), coupon_id VARCHAR(50), payment VARCHAR(20),
	status VARCHAR(10), created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, cancel_reason VARCHAR(200));

-- user_recharge: a recharge to pay; status "1" unpaid, "2" paid.
CREATE TABLE user_recharge (id INT AUTO_INCREMENT PRIMARY KEY, user_id VARCHAR(50), status VARCHAR(10));

-- pay_request: a WeChat prepay or UnionPay trade number asked for an order (amount in fen).
CREATE TABLE pay_request (id INT AUTO_INCREMENT PRIMARY KEY, order_id VARCHAR(50), amount DOUBLE,
	channel VARCHAR(20));

-- orderSubmit: the rest of a checkout order (its goods go to order_goods in goods.sql): address,
-- invoice, delivery time, remark, freight, coupon and red packet taken off, the points spent (n_sxjf).
CREATE TABLE order_delivery (order_id INT PRIMARY KEY, n_shid INT, fapiao_id VARCHAR(50),
	v_shsj VARCHAR(100), v_bz VARCHAR(500), yunfei VARCHAR(20), yhqje VARCHAR(20),
	hongbao_id VARCHAR(50), hongbaojine VARCHAR(20), ordertype VARCHAR(10), buyid VARCHAR(50), n_sxjf VARCHAR(20));

-- A user's receiving addresses (region ids of goods.sql); n_default "1": the one checkout takes first.
CREATE TABLE user_address (n_shid INT AUTO_INCREMENT PRIMARY KEY, user_id VARCHAR(50),
	dept_id VARCHAR(50), v_shr VARCHAR(100), n_sjhm VARCHAR(30), n_guhua VARCHAR(30),
	shengid VARCHAR(20), shiid VARCHAR(20), xianid VARCHAR(20), v_xxdz VARCHAR(300),
	n_youb VARCHAR(20), n_default VARCHAR(10) DEFAULT '0');

-- A user's invoice titles: kind (v_fplxname), 个人/单位 (v_fpttname), company, tax number, content.
CREATE TABLE user_invoice (n_fpiaoid INT AUTO_INCREMENT PRIMARY KEY, user_id VARCHAR(50),
	dept_id VARCHAR(50), v_fplxname VARCHAR(50), v_fpttname VARCHAR(50), v_dwmc VARCHAR(200),
	v_fpsh VARCHAR(100), v_fpnrname VARCHAR(50));

-- Shops (by dept id) that issue invoices at checkout (admin rows).
CREATE TABLE invoice_shop (dept_id VARCHAR(50) PRIMARY KEY);

-- Delivery days and time slots offered at checkout (admin rows).
CREATE TABLE delive_day (N_SHSJID INT PRIMARY KEY, V_SHSJNAME VARCHAR(50), sort INT DEFAULT 0);
CREATE TABLE delive_hour (N_SHSJDID INT PRIMARY KEY, V_SHSJD VARCHAR(50), sort INT DEFAULT 0);

-- Coupons (admin rows) of a shop (DEPT_ID; null for any shop): amount N_YHQJE off from N_YHTJ
-- spent (null: any), N_SHUL to give out (0: no limit), valid V_STARTTIME to V_ENDTIME.
CREATE TABLE coupon (N_YHID INT AUTO_INCREMENT PRIMARY KEY, DEPT_ID VARCHAR(50), V_YHNAME VARCHAR(100),
	N_YHQJE VARCHAR(20), N_YHTJ VARCHAR(20), N_SHUL VARCHAR(20) DEFAULT '0', V_STARTTIME DATE,
	V_ENDTIME DATE, V_YHBZ VARCHAR(500), PICNAME VARCHAR(300));

-- Coupons claimed, by the user's dept id (as the coupon screens send it); status "1" unused,
-- "2" used on order_id.
CREATE TABLE user_coupon (id INT AUTO_INCREMENT PRIMARY KEY, N_YHID INT, user_dept_id VARCHAR(50),
	status VARCHAR(10) DEFAULT '1', order_id VARCHAR(50));

-- Platform red packets (admin rows): money off from lim spent, total to give out (0: no limit),
-- eachlimit per user, valid start_time to end_time.
CREATE TABLE red_packet (id INT AUTO_INCREMENT PRIMARY KEY, title VARCHAR(100), money VARCHAR(20),
	lim VARCHAR(20), start_time DATE, end_time DATE, total INT DEFAULT 0, eachlimit INT DEFAULT 1,
	img VARCHAR(300));

-- Red packets a user holds; status "1" unused, "2" used on order_id.
CREATE TABLE user_red_packet (id INT AUTO_INCREMENT PRIMARY KEY, packet_id INT, user_id VARCHAR(50),
	status VARCHAR(10) DEFAULT '1', order_id VARCHAR(50));
