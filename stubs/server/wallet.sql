-- Area wallet. A user's balance is the sum of these movements (and of the paid recharges); the
-- earnings are the withdrawable earning rows less what was withdrawn, turned to balance or paid for
-- room bookings (detail.sql sj_order 余额支付).

-- wallet_topup: a balance recharge (getTopUpId); its id is a user_recharge (cart.sql), which counts
-- once ZhiFuActivity reports it paid (status "2"). channel: 1 UnionPay, 3 Alipay, 7 WeChat.
CREATE TABLE wallet_topup (recharge_id INT PRIMARY KEY, user_id VARCHAR(50), amount DECIMAL(12, 2),
	channel VARCHAR(10), created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- wallet_record: a transfer (trade_type "2": the payer's row negative, the payee's positive,
-- other_user_id the other side) or earnings turned to balance ("22", positive).
CREATE TABLE wallet_record (id INT AUTO_INCREMENT PRIMARY KEY, user_id VARCHAR(50), trade_type VARCHAR(10),
	money DECIMAL(12, 2), other_user_id VARCHAR(50), created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- withdrawal: source "wallet" (from the balance) or "earning" (from the earnings); channel 11 Alipay,
-- 10 WeChat, none to a bank card. status "1" waiting, "3" paid out, "4" refused (then it counts no more).
CREATE TABLE withdrawal (id INT AUTO_INCREMENT PRIMARY KEY, user_id VARCHAR(50), source VARCHAR(10),
	channel VARCHAR(10), AMOUNT DECIMAL(12, 2), BANK VARCHAR(100), CARDNO VARCHAR(100),
	CARDNAME VARCHAR(100), CON VARCHAR(500), status VARCHAR(10) DEFAULT '1', REMARK VARCHAR(500),
	created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, checked TIMESTAMP);

-- earning: a user's earning (commission) put in by the shop; status "1" withdrawable, "0" not yet.
CREATE TABLE earning (id INT AUTO_INCREMENT PRIMARY KEY, user_id VARCHAR(50), recordType VARCHAR(10),
	V_RJMC VARCHAR(200), N_FX DECIMAL(12, 2), status VARCHAR(10),
	created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- wallet_account: a user's red-packet money and recharge-card money, set by the shop.
CREATE TABLE wallet_account (user_id VARCHAR(50) PRIMARY KEY, package_money DECIMAL(12, 2) DEFAULT 0,
	recharge_card DECIMAL(12, 2) DEFAULT 0);
