-- Store of the shop server stand-in (H2, opened with DATABASE_TO_UPPER=FALSE, so names keep the
-- case the app reads). Tables only: tests and tries put in the rows they need.

-- getDBType: the first row answers DBType, itemName (the project) and push (the push marker).
CREATE TABLE app_setting (DBType VARCHAR(50), itemName VARCHAR(100), push VARCHAR(10));

-- addUserToken: one push token per user.
CREATE TABLE user_token (user_id VARCHAR(50) PRIMARY KEY, token VARCHAR(200));

-- getFirstPageRunningImage: ads per project id (xmid) and place ("1" home page, "2" ad page).
CREATE TABLE running_image (id INT AUTO_INCREMENT PRIMARY KEY, xmid INT, place VARCHAR(10),
	PICNAME VARCHAR(200), sort INT DEFAULT 0);

-- getOnlyOneDataList: a shop by its id (FID). FNAME and FNAME1 read as "label:value#...".
CREATE TABLE shop (FID VARCHAR(50) PRIMARY KEY, OP_ID VARCHAR(20), FNAME VARCHAR(200),
	FNAME1 VARCHAR(200), PICNAME VARCHAR(200), X_POINT VARCHAR(30), Y_POINT VARCHAR(30),
	data_deptId VARCHAR(50), data_mbid VARCHAR(50), iffp_value VARCHAR(20), scf_value VARCHAR(20),
	mjyf_value VARCHAR(20), zfzt_value VARCHAR(20), scsj_value VARCHAR(50), sjdh_value VARCHAR(50),
	N_ZCFS VARCHAR(20), N_FASTORDER VARCHAR(20), qsjg_value VARCHAR(20), distance_d VARCHAR(20),
	scfw_value VARCHAR(50), N_DATETYPE VARCHAR(20), n_mainid VARCHAR(50), isHaveVip VARCHAR(10),
	n_plusminutes VARCHAR(20), N_WAITTIME VARCHAR(20));

-- ImageHTTPClient serves these by name; uploadImg stores them with the form row they belong to.
CREATE TABLE image (name VARCHAR(200) PRIMARY KEY, data VARBINARY, op_id INT, field VARCHAR(50),
	row_id VARCHAR(50));
