-- Area orders (OrdersMethods). Orders themselves are user_order (cart.sql) with their goods in
-- order_goods (goods.sql); a goods line is named by its goods id (order_goods_id = n_spid).
-- user_order.status: "1" unpaid, "2" paid, "3" being packed, "4" sent, "5" on its way, "6"
-- received, "7" cancelled (cancel_reason), "8" deleted.
-- No rows: tests and tries put in what an admin, a merchant or a courier would.

-- getOrderCancelReason (kind "1") and orderReturnReason (kind "2"): reasons a buyer picks from.
CREATE TABLE order_reason (id INT AUTO_INCREMENT PRIMARY KEY, kind VARCHAR(10), content VARCHAR(200),
	sort INT DEFAULT 0);

-- expressList: the express companies.
CREATE TABLE express_company (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(100), sort INT DEFAULT 0);

-- A merchant's shipment of an order (order_no: a user_order id or a user_gift id), of one goods
-- line (order_goods_id) or of the whole order (order_goods_id NULL).
CREATE TABLE order_express (id INT AUTO_INCREMENT PRIMARY KEY, order_no VARCHAR(50),
	order_goods_id VARCHAR(50), express_id INT, express_number VARCHAR(50));

-- A parcel's steps by express number, as its express company reports them.
CREATE TABLE express_trace (id INT AUTO_INCREMENT PRIMARY KEY, express_number VARCHAR(50),
	status VARCHAR(500), time TIMESTAMP);

-- getTuikuanDesc: the refund rules, one paragraph a row.
CREATE TABLE refund_rule (id INT AUTO_INCREMENT PRIMARY KEY, content VARCHAR(2000), sort INT DEFAULT 0);

-- searchOrderListSelected: the choices of the order search by type ("0" time range, "2" status,
-- "3" order type, "4" pay method). A time range covers the last "days" days (NULL: all).
CREATE TABLE order_search_option (id INT AUTO_INCREMENT PRIMARY KEY, type VARCHAR(10),
	name VARCHAR(100), days INT, sort INT DEFAULT 0);

-- orderReturnApply: a refund (RETURN_TYPE "1") or a return of goods ("2") asked for a goods line.
-- RETURN_STATE "1" asked, "2" agreed (goods to send back), "3" refused, "4" refunded, "6" goods
-- sent back (express_id, express_number by updateOrderReturn); the merchant sets the others.
CREATE TABLE order_return (ORDER_RETURN_ID INT AUTO_INCREMENT PRIMARY KEY, order_id INT,
	ORDER_GOODS_ID VARCHAR(50), user_id VARCHAR(50), RETURN_TYPE VARCHAR(10), RETURN_REASON_ID INT,
	RETURN_MESSAGE VARCHAR(500), RETURN_CASH VARCHAR(20), RETURN_STATE VARCHAR(10) DEFAULT '1',
	RETURN_ADD_TIME TIMESTAMP DEFAULT CURRENT_TIMESTAMP, RETURN_SHOP_TIME TIMESTAMP,
	RETURN_SHOP_MESSAGE VARCHAR(500), RETURN_PLATFORM_MESSAGE VARCHAR(500), RETURN_FINISH_TIME TIMESTAMP,
	express_id INT, express_number VARCHAR(50));

-- goodsEvalution: a buyer's review of a goods of a received order is an evaluation (goods.sql)
-- with these: anonymous N_NIMING "1", logistics / attitude / description stars. Its pictures are
-- images (schema.sql) with op_id 95, field "IMAGE" and row_id the evaluation's id.
ALTER TABLE evaluation ADD COLUMN IF NOT EXISTS N_NIMING VARCHAR(10);
ALTER TABLE evaluation ADD COLUMN IF NOT EXISTS N_WLPF VARCHAR(10);
ALTER TABLE evaluation ADD COLUMN IF NOT EXISTS N_TDPF VARCHAR(10);
ALTER TABLE evaluation ADD COLUMN IF NOT EXISTS N_MSPF VARCHAR(10);

-- Virtual orders (userGiftList): goods given to a user (a prize, a gift), sent to an address
-- n_shid; n_ddztid "1" reserved (the address may change), "2" sent, "3" received.
CREATE TABLE user_gift (n_dingdanid VARCHAR(50) PRIMARY KEY, user_id VARCHAR(50), title VARCHAR(200),
	v_caiming VARCHAR(200), n_caijia VARCHAR(20), n_czje VARCHAR(20), picurl VARCHAR(500),
	n_ddztid VARCHAR(10) DEFAULT '1', n_shid VARCHAR(50), zffs VARCHAR(50), yunfei VARCHAR(20) DEFAULT '0',
	fanxian VARCHAR(20) DEFAULT '0', sjfk VARCHAR(20) DEFAULT '0',
	created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
