-- Area misc. suggest_back: feedback from IdeaBackActivity (user_id "" when logged out).
CREATE TABLE suggest_back (id INT AUTO_INCREMENT PRIMARY KEY, user_id VARCHAR(50), content VARCHAR(2000),
	created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- getShopDataByScene: the code after "http://weixin.qq.com/q/" of a shop's QR code: the shop (FID), the
-- user who becomes the scanner's parent (USER_ID) and, for a table's code, the table (N_DESKID, V_DESK).
CREATE TABLE shop_scene (scene VARCHAR(100) PRIMARY KEY, FID VARCHAR(50), USER_ID VARCHAR(50),
	N_DESKID VARCHAR(50), V_DESK VARCHAR(50));

-- updateUserParentId: the id a user was brought in by (Login reads it back as V_PARENTID).
ALTER TABLE users ADD COLUMN IF NOT EXISTS V_PARENTID VARCHAR(50);

-- GET /fkgapp/updateversion/<project>/<name>: the version file (MapApps.UPDATEVERSIONXMLPATH_VERSION)
-- and the files it names, as put in by a test or try.
CREATE TABLE version_file (project VARCHAR(100), name VARCHAR(200), content VARBINARY,
	PRIMARY KEY (project, name));
