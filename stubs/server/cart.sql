-- Area cart. user_order: an order; status "1" unpaid, "2" paid (awaiting shipment).
CREATE TABLE user_order (order_id INT AUTO_INCREMENT PRIMARY KEY, user_id VARCHAR(50),
	dept_id VARCHAR(50), total VARCHAR(20), coupon_id VARCHAR(50), payment VARCHAR(20),
	status VARCHAR(10));

-- user_recharge: a recharge to pay; status "1" unpaid, "2" paid.
CREATE TABLE user_recharge (id INT AUTO_INCREMENT PRIMARY KEY, user_id VARCHAR(50), status VARCHAR(10));

-- pay_request: a WeChat prepay or UnionPay trade number asked for an order (amount in fen).
CREATE TABLE pay_request (id INT AUTO_INCREMENT PRIMARY KEY, order_id VARCHAR(50), amount DOUBLE,
	channel VARCHAR(20));
