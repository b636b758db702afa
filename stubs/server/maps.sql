-- Area maps (MapsMethods). Tables only: tests and tries put in the rows they need.

-- getMjShrxx201503: where a courier (a users USER_ID, the user_idshr of sj_order in detail.sql) is
-- now, and the picture shown on the courier's marker.
CREATE TABLE courier_position (user_idshr VARCHAR(50) PRIMARY KEY, n_latitude VARCHAR(30),
	n_longitude VARCHAR(30), PICNAME VARCHAR(200));
