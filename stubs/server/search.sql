-- Area search (SearchMethods). Tables only: tests and tries put in the rows they need.
-- Goods are the caidan rows of goods.sql, each in a shop (shop_fid = shop.FID).

-- goodsCatid: the goods categories. Top ones have CAT_PARENT_ID '0'; below them sub-categories
-- and theirs (shown with the picture CAT_PIC).
CREATE TABLE goods_cat (CAT_ID VARCHAR(50) PRIMARY KEY, CAT_PARENT_ID VARCHAR(50) DEFAULT '0',
	CAT_NAME VARCHAR(100), CAT_PIC VARCHAR(300), sort INT DEFAULT 0);

-- What the search knows of a goods row (caidan.n_caidanid): its category (goods_cat), promotion
-- ("1") and virtual goods ("1"). Sales are caidan.N_XIAOL, reviews the goods' evaluation rows.
CREATE TABLE goods_search (n_caidanid INT PRIMARY KEY, CAT_ID VARCHAR(50), n_cx VARCHAR(10),
	n_xn VARCHAR(10));

-- A shop's kind (shop.FID) for the filter pane: "1" run by the platform, "2" a settled shop.
CREATE TABLE shop_search (FID VARCHAR(50) PRIMARY KEY, n_shoptype VARCHAR(10));

-- searchWord: the hot words, in sort order.
CREATE TABLE search_word (id INT AUTO_INCREMENT PRIMARY KEY, SEARCH_KEYWORD VARCHAR(100), sort INT DEFAULT 0);

-- marketMainList: the market's main menus; a shop's menu is shop.n_mainid.
CREATE TABLE main_menu (n_mainid VARCHAR(50) PRIMARY KEY, v_queryname VARCHAR(100),
	v_mainname VARCHAR(100), sort INT DEFAULT 0);
