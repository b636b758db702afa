-- Area account. users: one row per account; USER_NAME or N_TEL names it for a forgotten password.
CREATE TABLE users (USER_ID VARCHAR(50) PRIMARY KEY, USER_NAME VARCHAR(100), N_TEL VARCHAR(30),
	USER_PWD VARCHAR(100));
