-- Area jobs (JobsMethods). Tables only: tests put in the companies and job posts. CVs are form
-- records (detail.sql form_record / form_value) of OP_ID 172 (the resume, N_RESUME = its FID),
-- 173 (job wishes), 175 (education), 177 (work), 178 (projects), under the user's DEPT_ID.

-- Companies (OP_ID 160), with their logo PICNAME and place X, Y.
CREATE TABLE company (N_COMPANYID INT AUTO_INCREMENT PRIMARY KEY, V_COMPANY VARCHAR(200),
	N_SCALEID VARCHAR(50), N_TRADEID VARCHAR(50), N_PROFESSIONID VARCHAR(50), V_URL VARCHAR(200),
	V_INTRO VARCHAR(4000), V_ADDRESS VARCHAR(200), X VARCHAR(30), Y VARCHAR(30),
	PICNAME VARCHAR(200), data_deptId VARCHAR(50));

-- Job posts (OP_ID 159) of a company. Texts as shown (N_SHIID the city's name, shiid its id);
-- N_FACILITYID is an '@' list, V_AGERANGE "min-max" years, V_QRCODE the post's QR ticket.
CREATE TABLE recruit (FID INT AUTO_INCREMENT PRIMARY KEY, n_companyid INT,
	V_RECRUIT_THEME VARCHAR(200), N_WAGEID VARCHAR(50), N_EDUCATIONID VARCHAR(50),
	N_SHIID VARCHAR(50), shiid VARCHAR(20), V_SITENAME VARCHAR(100), V_ADDRESS VARCHAR(200),
	X VARCHAR(30), Y VARCHAR(30), V_INTRO VARCHAR(4000), N_FACILITYID VARCHAR(500),
	N_LABELID VARCHAR(50), N_EXPERIENCEID VARCHAR(50), N_NATUREID VARCHAR(50),
	N_RECRUIT_NUMBER VARCHAR(20), V_AGERANGE VARCHAR(20), N_PHASEONE VARCHAR(20),
	N_PHASETWODAY VARCHAR(20), N_PHASETWO VARCHAR(20), N_PHASETHIRDDAY VARCHAR(20),
	N_PHASETHIRD VARCHAR(20), D_RELEASE VARCHAR(30), V_QRCODE VARCHAR(200));

-- postMyResume: a resume sent to a job post. N_PHASEID "1" waiting, "2" asked to interview
-- (V_INTERVIEW the invitation), "3" interviewed, "4" started work (D_JOIN), "5" kept on,
-- "6" refused (V_INTERVIEW the reason), "7" expired; the company moves it on.
CREATE TABLE job_record (N_INVITEID INT AUTO_INCREMENT PRIMARY KEY, N_RESUMEID VARCHAR(50),
	FID VARCHAR(50), USER_ID VARCHAR(50), N_PHASEID VARCHAR(10) DEFAULT '1',
	V_INTERVIEW VARCHAR(500), D_JOIN DATE);
