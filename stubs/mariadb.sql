-- Stand-in for the two public MySQL servers that the code reads: the Gene Ontology database
-- go_latest (account go_select) and the Ensembl database anopheles_gambiae_core_46_3i (account
-- anonymous, no password), with a few tables and rows each. Load it into MariaDB as root:
-- mysql < stubs/mariadb.sql

DROP DATABASE IF EXISTS go_latest;
CREATE DATABASE go_latest;
USE go_latest;

CREATE TABLE term (
	id INT PRIMARY KEY,
	name VARCHAR(255) NOT NULL,
	term_type VARCHAR(55) NOT NULL,
	acc VARCHAR(255) NOT NULL,
	is_obsolete INT NOT NULL DEFAULT 0,
	is_root INT NOT NULL DEFAULT 0
);
INSERT INTO term VALUES
	(1, 'biological_process', 'biological_process', 'GO:0008150', 0, 1),
	(2, 'molecular_function', 'molecular_function', 'GO:0003674', 0, 1),
	(3, 'cellular_component', 'cellular_component', 'GO:0005575', 0, 1),
	(4, 'cellular process', 'biological_process', 'GO:0009987', 0, 0),
	(5, 'metabolic process', 'biological_process', 'GO:0008152', 0, 0);

CREATE TABLE term2term (
	id INT PRIMARY KEY,
	relationship_type_id INT NOT NULL,
	term1_id INT NOT NULL,
	term2_id INT NOT NULL,
	complete INT NOT NULL DEFAULT 0
);
INSERT INTO term2term VALUES (1, 1, 1, 4, 0), (2, 1, 1, 5, 0);

DROP DATABASE IF EXISTS anopheles_gambiae_core_46_3i;
CREATE DATABASE anopheles_gambiae_core_46_3i;
USE anopheles_gambiae_core_46_3i;

CREATE TABLE seq_region (
	seq_region_id INT PRIMARY KEY,
	name VARCHAR(40) NOT NULL,
	coord_system_id INT NOT NULL,
	length INT NOT NULL
);
INSERT INTO seq_region VALUES
	(1, '2L', 1, 49364325),
	(2, '2R', 1, 61545105),
	(3, '3L', 1, 41963435),
	(4, '3R', 1, 53200684),
	(5, 'X', 1, 24393108);

DROP USER IF EXISTS 'go_select'@'%', 'anonymous'@'%';
CREATE USER 'go_select'@'%' IDENTIFIED BY '<password>';
CREATE USER 'anonymous'@'%';
GRANT SELECT ON go_latest.* TO 'go_select'@'%';
GRANT SELECT ON anopheles_gambiae_core_46_3i.* TO 'anonymous'@'%';
