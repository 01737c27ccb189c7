-- The Sailors table that Server1DB reads: sqlite3 /tmp/s1db.db < src/main/sql/s1db.sql
DROP TABLE IF EXISTS Sailors;
CREATE TABLE Sailors (sid INTEGER PRIMARY KEY, sname TEXT, rating INTEGER, age INTEGER);
INSERT INTO Sailors VALUES (22, 'Dustin', 7, 45), (31, 'Lubber', 8, 55), (58, 'Rusty', 10, 35);
