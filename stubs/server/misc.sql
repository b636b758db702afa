-- Area misc. suggest_back: feedback from IdeaBackActivity (user_id "" when logged out).
CREATE TABLE suggest_back (id INT AUTO_INCREMENT PRIMARY KEY, user_id VARCHAR(50), content VARCHAR(2000),
	created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
