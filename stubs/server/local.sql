-- Area local (LocalMethods). Tables only: tests put in the admin rows.

-- Local records (shops, meetings, news, tasks, colleges ...) are shop rows (schema.sql) of their
-- OP_ID, or form records as TableAdd stores them (detail.sql; houses are these): a shop row in a
-- city (n_shiid), business area (n_xianid) and hot spot (n_redianid), ids as in the app's bundled
-- area database, under a 大类 (n_mainid) and 小类 (n_subid).
ALTER TABLE shop ADD COLUMN IF NOT EXISTS n_shiid VARCHAR(20);
ALTER TABLE shop ADD COLUMN IF NOT EXISTS n_xianid VARCHAR(20);
ALTER TABLE shop ADD COLUMN IF NOT EXISTS n_redianid VARCHAR(20);
ALTER TABLE shop ADD COLUMN IF NOT EXISTS n_subid VARCHAR(50);

-- record_field: more fields of a record (shop.FID), answered as its columns: FNAME0, FNAME2 ...
-- ("label:value#...": a news item's time, a task's size), the options it has
-- for a query condition (FNAME = query_condition.FNAME, value its pkid, or a number for a range),
-- a college's N_CITYID (place.id), sort fields (D_RELEASE,
-- N_XINGJIPF), a task's N_MTXZSL (places), V_ANDRIONDZ (install link), N_TESTTYPE.
CREATE TABLE record_field (FID VARCHAR(50), FNAME VARCHAR(50), field_value VARCHAR(500),
	PRIMARY KEY (FID, FNAME));

-- getSjlbQueryconditions: the conditions of an OP_ID's list; TELEPHONECONDITION "3" a choice of
-- query_option rows, "5" a range from min to max.
CREATE TABLE query_condition (id INT AUTO_INCREMENT PRIMARY KEY, OP_ID VARCHAR(20),
	FIELD_NAME VARCHAR(100), FNAME VARCHAR(50), TELEPHONECONDITION VARCHAR(10), min VARCHAR(20),
	max VARCHAR(20), sort INT DEFAULT 0);
CREATE TABLE query_option (condition_id INT, pkid VARCHAR(50), pkvalue VARCHAR(100), sort INT DEFAULT 0);

-- The local home's categories (getAllDaLeiCodeXX, HomeMethods): a 大类 opens op_id's list
-- (n_datatype "2", list look n_lbzs) or its first shop (n_datatype "1"); n_recommendvalue "1"
-- makes it a tab, whose recommendations are the goods of its shops (op_id "1" or n_recommend "2")
-- or op_id's records.
ALTER TABLE main_menu ADD COLUMN IF NOT EXISTS op_id VARCHAR(20);
ALTER TABLE main_menu ADD COLUMN IF NOT EXISTS n_datatype VARCHAR(10);
ALTER TABLE main_menu ADD COLUMN IF NOT EXISTS n_recommendvalue VARCHAR(10);
ALTER TABLE main_menu ADD COLUMN IF NOT EXISTS n_recommend VARCHAR(10);
ALTER TABLE main_menu ADD COLUMN IF NOT EXISTS n_lbzs VARCHAR(10);

-- Ads (schema.sql running_image): place 'local' the local home (mjGetADs; n_shiid null: every
-- city), place '3' a shop's surprise page (shop_fid). tplx "1" a picture. ADDRESS_TYPE: "1" opens
-- shop ADDRESSID, "2" goods ADDRESSID, "3" category ADDRESSID, "4" coupon ADDRESSID.
ALTER TABLE running_image ADD COLUMN IF NOT EXISTS shop_fid VARCHAR(50);
ALTER TABLE running_image ADD COLUMN IF NOT EXISTS n_shiid VARCHAR(20);
ALTER TABLE running_image ADD COLUMN IF NOT EXISTS tplx VARCHAR(10) DEFAULT '1';
ALTER TABLE running_image ADD COLUMN IF NOT EXISTS ADDRESS_TYPE VARCHAR(10);
ALTER TABLE running_image ADD COLUMN IF NOT EXISTS ADDRESSID VARCHAR(50);

-- getCityCollege: countries (level 1), their states (2) and cities (3). Colleges are shop rows
-- of OP_ID 141 with their N_CITYID in record_field.
CREATE TABLE place (id VARCHAR(20) PRIMARY KEY, name VARCHAR(100), parent_id VARCHAR(20), level INT);

-- getNewsDaLeiCodeXX: the news categories; a news item (OP_ID 157) is in n_subid.
CREATE TABLE news_category (N_SUBID VARCHAR(50) PRIMARY KEY, V_SUBNAME VARCHAR(100), sort INT DEFAULT 0);

-- A user's claim of a task (OP_ID 130 record): N_SHZTID "0" claimed, "1" proof sent for review,
-- "2" done, "3" to send again; code the redeem code sent.
CREATE TABLE task_claim (N_AZSHID INT AUTO_INCREMENT PRIMARY KEY, FID VARCHAR(50), user_id VARCHAR(50),
	N_SHZTID VARCHAR(10) DEFAULT '0', code VARCHAR(200));
