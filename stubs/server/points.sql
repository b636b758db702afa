-- Area points (PointsMethods). Tables only: tests put in what the shop, a merchant or a friend
-- would. It reuses goods and shops (goods.sql caidan, shop), collections (goods.sql collection),
-- orders (cart.sql user_order, goods.sql order_goods), users, earnings and withdrawals (wallet.sql)
-- and form records (detail.sql form_record / form_value).

-- points_log: points a user got (sign-in, orders) or spent; dept_id: the shop they were got at
-- (NULL: the platform's). A user's points are the sum; a shop's points those of its rows.
CREATE TABLE points_log (id INT AUTO_INCREMENT PRIMARY KEY, user_id VARCHAR(50), dept_id VARCHAR(50),
	points INT, v_desc VARCHAR(200), created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- member_level: the member levels (注册用户, 铜牌用户 ...) from the points got in all (points_log
-- rows above 0).
CREATE TABLE member_level (name VARCHAR(50) PRIMARY KEY, points INT);

-- points_goods: what points buy on the platform, kind "1" a gift, "2" a voucher, at points, with a
-- reference price; promotion "1" on promotion. points_exchange: what a user got for points.
CREATE TABLE points_goods (id INT AUTO_INCREMENT PRIMARY KEY, kind VARCHAR(10) DEFAULT '1',
	name VARCHAR(200), image VARCHAR(500), points INT, price DECIMAL(12, 2), promotion VARCHAR(10) DEFAULT '0',
	sort INT DEFAULT 0);
CREATE TABLE points_exchange (id INT AUTO_INCREMENT PRIMARY KEY, user_id VARCHAR(50), goods_id INT,
	created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- integral_goods: a shop's goods (caidan) sold for N_SXJF of the shop's points plus N_ZFJG cash.
CREATE TABLE integral_goods (n_caidanid INT PRIMARY KEY, N_SXJF INT, N_ZFJG VARCHAR(20));

-- cash_ticket: a cash ticket a user won at a shop (DEPT_ID): amount N_ZJJE, code quanma, won
-- D_ZJSJ, valid until D_GQSJ; N_PAST "1" used.
CREATE TABLE cash_ticket (N_AWARDID INT AUTO_INCREMENT PRIMARY KEY, USER_ID VARCHAR(50), DEPT_ID VARCHAR(50),
	N_ZJJE VARCHAR(20), N_ZJLXID VARCHAR(10), quanma VARCHAR(50), D_ZJSJ TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
	D_GQSJ TIMESTAMP, N_PAST VARCHAR(10) DEFAULT '0');

-- mooncake_ticket: a moon-cake ticket bought (goods N_SPID, order N_DINGDANID in status N_DDZTID,
-- "4" not yet taken by the merchant) by user_id of dept_id. N_LQZTID "1" not claimed, "2" claimed
-- by receiver_id (of receiver_dept_id, through the shared link) or given in batch n_bs, sent to
-- V_SHR / N_SJHM2 / V_XXDZ by express V_EXPRESS number N_ORDER. V_REMARK "1" shared.
CREATE TABLE mooncake_ticket (N_TICKETID INT AUTO_INCREMENT PRIMARY KEY, N_DINGDANID VARCHAR(50),
	user_id VARCHAR(50), dept_id VARCHAR(50), N_SPID INT, N_DDZTID VARCHAR(10),
	D_SCSJ TIMESTAMP DEFAULT CURRENT_TIMESTAMP, N_LQZTID VARCHAR(10) DEFAULT '1', receiver_id VARCHAR(50),
	receiver_dept_id VARCHAR(50), V_SHR VARCHAR(100), N_SJHM2 VARCHAR(30), V_XXDZ VARCHAR(300),
	V_EXPRESS VARCHAR(100), N_ORDER VARCHAR(50), V_REMARK VARCHAR(10), n_bs INT);
-- mooncake_batch: tickets given out together (receiveMoreMoonCake) by a dept, or of an order.
CREATE TABLE mooncake_batch (n_bs INT AUTO_INCREMENT PRIMARY KEY, dept_id VARCHAR(50),
	N_DINGDANID VARCHAR(50), V_SHR VARCHAR(100), N_SJHM2 VARCHAR(30), V_XXDZ VARCHAR(300),
	V_EXPRESS VARCHAR(100), N_ORDER VARCHAR(50), created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- visit_record: a goods page a user opened (goodsInfo), the last time of each day.
CREATE TABLE visit_record (id INT AUTO_INCREMENT PRIMARY KEY, user_id VARCHAR(50), n_caidanid INT,
	created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- An earning (wallet.sql) the shop paid on an order (user_order id): retail_level "0" for a
-- buyer who came through the user's share, "1" to "3" for a buyer that many levels below.
ALTER TABLE earning ADD COLUMN IF NOT EXISTS order_id VARCHAR(50);
ALTER TABLE earning ADD COLUMN IF NOT EXISTS retail_level VARCHAR(10);

-- user_invite: who registered through a user's invitation (shareRelaUser.jsp?uid=user_id).
CREATE TABLE user_invite (user_id VARCHAR(50), invitee_id VARCHAR(50) PRIMARY KEY,
	created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- job_referral: referrer_id recommended user_id for a job (v_recruit_theme); v_phase the
-- application's phase, d_rzsj the day the user started, n_je the referrer's reward.
CREATE TABLE job_referral (id INT AUTO_INCREMENT PRIMARY KEY, referrer_id VARCHAR(50), user_id VARCHAR(50),
	v_recruit_theme VARCHAR(200), v_phase VARCHAR(50), d_rzsj DATE, n_je VARCHAR(20),
	created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
