-- Area detail (DetailMethods): local-services forms, orders, pictures, vehicles. Tables only.

-- getTableFormation: a form's columns by OP_ID (an admin makes them). ENAME names the column in a
-- record's values, CNAME is its label; the rest tells the detail page how to show it (SEQID,
-- TBLROW and SORT place it, TBLISSHOWCOLUNMNAME "1" shows the label, TBLLOCATION "0" left / "1"
-- right, ISUPDATE "1" leaves the text out, SW_STYLE "3" an '@' list).
CREATE TABLE form_column (id INT AUTO_INCREMENT PRIMARY KEY, OP_ID INT, ENAME VARCHAR(50),
	CNAME VARCHAR(100), SEQID VARCHAR(10) DEFAULT '0', TBLROW VARCHAR(10) DEFAULT '',
	SORT VARCHAR(10) DEFAULT '0', ISUPDATE VARCHAR(10) DEFAULT '0',
	TBLISSHOWCOLUNMNAME VARCHAR(10) DEFAULT '1', TBLLOCATION VARCHAR(10) DEFAULT '0',
	COLUMNCOLOR VARCHAR(10), LEFTATTACHINFO VARCHAR(50) DEFAULT '',
	RIGHTATTACHINFO VARCHAR(50) DEFAULT '', ISBOLD VARCHAR(10) DEFAULT '0', FONTSIZE VARCHAR(10),
	SW_STYLE VARCHAR(10) DEFAULT '0');

-- insertEntitySql_SouBao / updatePointSde_SouBao: the records of a form (TABLENAME, OP_ID) with
-- who made them and the record they belong to (PARENT_FID, e.g. the meeting of a sign-up), and
-- their values by column.
CREATE TABLE form_record (FID INT AUTO_INCREMENT PRIMARY KEY, OP_ID INT, TABLENAME VARCHAR(100),
	USER_ID VARCHAR(50), DEPT_ID VARCHAR(50), PARENT_FID VARCHAR(50));
CREATE TABLE form_value (FID INT, ENAME VARCHAR(50), VAL VARCHAR(4000), PRIMARY KEY (FID, ENAME));

-- getSjDdxx_detail_lp_new: an order with the merchant (DEPT_ID_SJ), the buyer (USER_ID, dept
-- DEPT_ID), the courier (user_idshr), status N_DDZTID (1 unpaid / to do, 4 paid to do, 3 refund
-- asked, 6 return asked, 9 confirmed, 8/7/11 done, 5 refunded, 15 cancelled), N_DELETED "1" when the
-- buyer deleted it, payment N_ZFFSID, paid N_SJFK, freight N_SJYF, receiver, room booking fields;
-- its goods (or booked room: op_id_sj 142, N_SPID the room's FID) come as the list "sp".
CREATE SEQUENCE sj_order_seq START WITH 1001;
CREATE TABLE sj_order (N_DINGDANID VARCHAR(50) PRIMARY KEY, DEPT_ID_SJ VARCHAR(50),
	USER_ID VARCHAR(50), DEPT_ID VARCHAR(50), N_DELETED VARCHAR(10) DEFAULT '0',
	user_idshr VARCHAR(50), op_id_sj VARCHAR(10), D_SCSJ VARCHAR(30),
	N_DDZTID VARCHAR(10), N_ZFFSID VARCHAR(30), N_SJFK VARCHAR(20), N_SJYF VARCHAR(20),
	N_FASTORDER VARCHAR(10), N_TABLENUMBER VARCHAR(20), n_dcfs VARCHAR(10), V_SHR VARCHAR(50),
	N_SJHM VARCHAR(30), V_DIZHI VARCHAR(200), V_QQ VARCHAR(30), V_WEIXIN VARCHAR(50),
	V_YOUXIANG VARCHAR(100), D_CHECK_IN VARCHAR(30), V_BZ VARCHAR(500));
-- A goods line: price N_SPJG (a room: the deposit), quantity N_SHUL (a room: periods), pictures
-- imgPath "a###"; a room also its name, lease unit, currency and rent a period (N_FILING_FEE).
CREATE TABLE sj_order_goods (id INT AUTO_INCREMENT PRIMARY KEY, N_DINGDANID VARCHAR(50),
	N_SPID VARCHAR(50), V_CAIMING VARCHAR(200), N_SPJG VARCHAR(20), N_SHUL VARCHAR(10),
	imgPath VARCHAR(500), V_FANGYUANNAME VARCHAR(200), v_leasetypename VARCHAR(10),
	v_monetarysymbol VARCHAR(10), N_FILING_FEE VARCHAR(20));

-- getCheLiangList: a merchant's vehicles, plate V_CPH, model V_CLMC, driver V_SJ and position.
CREATE TABLE cheliang (N_CLID INT AUTO_INCREMENT PRIMARY KEY, DEPT_ID VARCHAR(50),
	V_CPH VARCHAR(20), V_CLMC VARCHAR(100), V_SJ VARCHAR(50), X_POINT VARCHAR(30),
	Y_POINT VARCHAR(30));

-- getTouchAroundStatus: a dept's request to meet about record target_fid of form target_op_id
-- (form OP_ID 110, 约谈), with its text.
CREATE TABLE touch_around (N_YTID INT AUTO_INCREMENT PRIMARY KEY, OP_ID VARCHAR(10),
	target_op_id VARCHAR(10), target_fid VARCHAR(50), dept_id VARCHAR(50), V_YTNR VARCHAR(2000),
	created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
