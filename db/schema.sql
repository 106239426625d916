-- Databases and tables as the SQL in src/main/java reads and writes them.
-- Re-runnable: IF NOT EXISTS everywhere, so existing data is kept.
-- The server must run with an empty sql_mode (DomainContact.insert writes '' into
-- auto-increment ids and into crystal_packing); prepare.sh sets it.

-- ---------------------------------------------------------------------------
-- SCOP (settings key SCOP_DB): Scop, Superfamily, NOX_class_run
-- ---------------------------------------------------------------------------
CREATE DATABASE IF NOT EXISTS scop;
USE scop;

-- One row per line of SCOP's des file: type 'px' rows have descriptions like
-- '1abc A:' or '1abc A:1-100,A:120-200'; type 'sf' rows carry sccs like 'a.1.1'.
CREATE TABLE IF NOT EXISTS des (
  id          INT NOT NULL,
  type        VARCHAR(2) NOT NULL,
  sccs        VARCHAR(32) NOT NULL,
  sid         VARCHAR(16) NOT NULL,
  description TEXT NOT NULL,
  PRIMARY KEY (id),
  KEY (type, sccs),
  KEY (description(8))
);

CREATE TABLE IF NOT EXISTS gene_cache (
  sf_id     INT NOT NULL,
  gene_name VARCHAR(255) NOT NULL,
  PRIMARY KEY (sf_id, gene_name)
);

-- ---------------------------------------------------------------------------
-- Contact database (settings keys SCOWLP_DB and SCOL_DB)
-- ---------------------------------------------------------------------------
CREATE DATABASE IF NOT EXISTS user_jt_psi;
USE user_jt_psi;

-- SCOL domain definitions, read by Scol and NOX_class_run; one row per sub-chain.
CREATE TABLE IF NOT EXISTS scol_175 (
  scolID   INT NOT NULL,
  pdbID    VARCHAR(10) NOT NULL,
  chain    VARCHAR(4),
  beginRes VARCHAR(10),
  endRes   VARCHAR(10),
  TAG      VARCHAR(10),
  size     INT,
  KEY (scolID),
  KEY (pdbID)
);

-- domain_origin is 'SCOP' (domain_origin_id = scop.des.id) or 'SCOL' (= scol_175.scolID).
CREATE TABLE IF NOT EXISTS domain (
  domain_id        INT NOT NULL AUTO_INCREMENT,
  domain_origin_id INT NOT NULL,
  domain_sequence  TEXT,
  domain_origin    VARCHAR(64),
  PRIMARY KEY (domain_id),
  KEY (domain_origin_id)
);

-- crystal_packing: NOX_class_run computes only rows holding -1.
CREATE TABLE IF NOT EXISTS domain_contact (
  domain_contact_id    INT NOT NULL AUTO_INCREMENT,
  pdb_id               VARCHAR(10) NOT NULL,
  domain_id1           INT NOT NULL,
  domain_id2           INT NOT NULL,
  distance             DOUBLE,
  atom_count_domain1   INT,
  atom_count_domain2   INT,
  contact_volume       DOUBLE,
  contact_surface_area DOUBLE,
  crystal_packing      DOUBLE NOT NULL DEFAULT -1,
  PRIMARY KEY (domain_contact_id),
  KEY (domain_id1, domain_id2)
);

-- contact_type: DomainContact.INTRA = 1, INTER = 2.
CREATE TABLE IF NOT EXISTS domain_contact_derived (
  domain_contact_id        INT NOT NULL,
  residue_count_domain1    INT,
  residue_count_domain2    INT,
  contact_type             TINYINT,
  atom_average_distance    DOUBLE,
  atom_distance_variance   DOUBLE,
  contact_strength         DOUBLE,
  contact_density          DOUBLE,
  contact_patchiness       DOUBLE,
  contact_sequence_domain1 TEXT,
  contact_sequence_domain2 TEXT,
  PRIMARY KEY (domain_contact_id)
);

-- residue_type receives "true"/"false"; SS is HELIX, SHEET, TURN or "null".
CREATE TABLE IF NOT EXISTS residue (
  residue_id           INT NOT NULL AUTO_INCREMENT,
  pdb_id               VARCHAR(10) NOT NULL,
  domain_id            INT NOT NULL,
  pdb_residue_name     VARCHAR(10),
  pdb_residue_position VARCHAR(10),
  pdb_chain_id         VARCHAR(4),
  residue_type         ENUM('false','true'),
  SS                   VARCHAR(10),
  bFactor              DOUBLE,
  PRIMARY KEY (residue_id),
  KEY (pdb_id, pdb_chain_id, pdb_residue_position),
  KEY (domain_id)
);

CREATE TABLE IF NOT EXISTS domain_residue (
  domain_residue_id INT NOT NULL AUTO_INCREMENT,
  residue_id        INT NOT NULL,
  domain_id         INT NOT NULL,
  PRIMARY KEY (domain_residue_id),
  KEY (residue_id),
  KEY (domain_id)
);

-- structTypeRes_id1/2 receive ResidueContact's codes backbone=1 .. none=4, which
-- are the ENUM indexes; SQLqueries compares them with 'none'.
-- type_H2O_linkers holds the linker counts seen as digits: 0, 1, 2, 10, 20, 21, 210.
CREATE TABLE IF NOT EXISTS residue_contact (
  residue_contact_id INT NOT NULL AUTO_INCREMENT,
  domain_contact_id  INT NOT NULL,
  structTypeRes_id1  ENUM('backbone','sidechain','mixed','none'),
  domain_residue_id1 INT,
  residue_id1        INT,
  residue_id2        INT,
  domain_residue_id2 INT,
  structTypeRes_id2  ENUM('backbone','sidechain','mixed','none'),
  type_H2O_linkers   SMALLINT,
  distance           DOUBLE,
  PRIMARY KEY (residue_contact_id),
  KEY (domain_contact_id),
  KEY (residue_id1),
  KEY (residue_id2)
);

-- MyISAM: written with INSERT DELAYED.
-- resChemieType receives ResidueContact's codes philicHb=1 .. noInteraction=7;
-- SQLqueries compares it with 'philicW'. residue_contact_type: backbone=1,
-- sidechain=2, mixed=3.
CREATE TABLE IF NOT EXISTS residue_contact_derived (
  residue_contact_id              INT NOT NULL,
  resChemieType                   ENUM('philicHb','philicE','philicW','philic','phobic','dual','noInteraction'),
  residue_contact_type            TINYINT,
  atom_count_residue1             INT,
  atom_count_residue2             INT,
  average_atom_distance           DOUBLE,
  residue_contact_strength        DOUBLE,
  residue_absolute_involvement    DOUBLE,
  residue_percentance_involvement DOUBLE,
  PRIMARY KEY (residue_contact_id)
) ENGINE=MyISAM;

-- atom_type receives "true" (ATOM) / "false" (HETATM).
CREATE TABLE IF NOT EXISTS atom (
  atom_id                INT NOT NULL AUTO_INCREMENT,
  residue_id             INT NOT NULL,
  pdb_atom_serial_number VARCHAR(10),
  pdb_atom_name          VARCHAR(10),
  atom_type              ENUM('false','true'),
  pFactor                DOUBLE,
  PRIMARY KEY (atom_id),
  KEY (residue_id)
);

-- Its generated id becomes atom_contact.atom_contact_id.
-- atom_contact_type: AtomContact philicHb=1, philicE=2, philicW=3, phobic=4, none=5.
CREATE TABLE IF NOT EXISTS atom_contact_derived (
  atom_contact_id       INT NOT NULL AUTO_INCREMENT,
  numH2OLinkers         TINYINT,
  atom_contact_type     TINYINT,
  atom_contact_strength DOUBLE,
  PRIMARY KEY (atom_contact_id)
);

-- MyISAM: written with INSERT DELAYED. water_contact_id 0 = direct contact.
CREATE TABLE IF NOT EXISTS atom_contact (
  atom_contact_id       INT NOT NULL,
  residue_contact_id    INT NOT NULL,
  atom_contact_distance DOUBLE,
  atom_id1              INT,
  atom_id2              INT,
  water_contact_id      INT NOT NULL DEFAULT 0,
  PRIMARY KEY (atom_contact_id),
  KEY (residue_contact_id)
) ENGINE=MyISAM;

-- MyISAM. One row per bridging water; the water_contact_ids are numbered by
-- DomainContact (max + 1), not by the server. water_row_id is the row's own
-- generated id, which DomainContact reads back as the water's atom id.
CREATE TABLE IF NOT EXISTS water_contact (
  water_row_id       INT NOT NULL AUTO_INCREMENT,
  water_contact_id   INT NOT NULL,
  atom_contact_id    INT NOT NULL,
  residue_contact_id INT NOT NULL,
  water_id           VARCHAR(10),
  atom_id1           INT,
  atom_id2           INT,
  type_H2O_linkers   TINYINT,
  PRIMARY KEY (water_row_id),
  KEY (water_contact_id),
  KEY (atom_contact_id)
) ENGINE=MyISAM;
-- A table made before water_row_id gets it here.
ALTER TABLE water_contact ADD COLUMN IF NOT EXISTS water_row_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY FIRST;

-- SQLqueries reads the contact tables under '_'-prefixed names (its whichMirevia).
CREATE OR REPLACE VIEW _domain_residue          AS SELECT * FROM domain_residue;
CREATE OR REPLACE VIEW _residue                 AS SELECT * FROM residue;
CREATE OR REPLACE VIEW _residue_contact         AS SELECT * FROM residue_contact;
CREATE OR REPLACE VIEW _residue_contact_derived AS SELECT * FROM residue_contact_derived;

-- ---------------------------------------------------------------------------
-- Parser benchmarks: wrappertest/WrapperPDBParseTest (psisoft) and
-- wrappertest/BioJavaPDBParseTestWrapper (biojava)
-- ---------------------------------------------------------------------------
CREATE DATABASE IF NOT EXISTS PDBParsers;
USE PDBParsers;

CREATE TABLE IF NOT EXISTS psisoft (
  pdb_id      VARCHAR(10) NOT NULL,
  domain_id   VARCHAR(32),
  nr_residues INT,
  nr_atoms    INT,
  nr_hetatoms INT,
  nr_water    INT,
  speed       FLOAT,
  nr_chains   INT,
  nr_inserted INT,
  KEY (pdb_id)
);

CREATE TABLE IF NOT EXISTS biojava (
  pdb_id      VARCHAR(10) NOT NULL,
  domain_id   VARCHAR(32),
  nr_residues INT,
  nr_atoms    INT,
  nr_hetatoms INT,
  nr_water    INT,
  speed       FLOAT,
  nr_chains   INT,
  nr_inserted INT,
  KEY (pdb_id)
);

-- PDBParseTest and BioJavaPDBParseTest only connect to it; the SCOL queries name
-- user_jt_psi.scol_175.
CREATE DATABASE IF NOT EXISTS scol_db;
