-- Stand-in for the host's aidb database: the tables the upgrade reseeds, with the keys its
-- statements rely on (the row's FID, or FPKID/FENTRYID for the language and entry rows).
CREATE TABLE IF NOT EXISTS t_gai_prompt (FID bigint PRIMARY KEY, FBITINDEX int, FSOURCEBITINDEX int,
    FUSEORGID bigint, FCREATEORGID bigint, FORGID bigint, FMASTERID bigint, FSOURCEDATAID bigint,
    FDEVASSISTANT char(1), FBUSINESSASSISTANT char(1), FCTRLSTRATEGY char(1), FENABLE char(1), FISENCRYPTED char(1),
    FSTATUS char(1), FISPRESET char(1), FCURRENCY char(1), FPROMPT text, FPROMPT_TAG text, FMODELSTYLE varchar(50),
    FDESC varchar(500), FNUMBER varchar(100), FNAME varchar(200), FLANGUAGEMODEL varchar(100), FREMEMBERCOUNT int,
    FCREATORID bigint, FMODIFIERID bigint, FCREATETIME timestamp, FMODIFYTIME timestamp, fblgids varchar(100));
CREATE TABLE IF NOT EXISTS t_gai_prompt_l (FPKID varchar(36) PRIMARY KEY, FID bigint NOT NULL,
    FLOCALEID varchar(10), FNAME varchar(200));
CREATE TABLE IF NOT EXISTS t_gai_process (FID bigint PRIMARY KEY, FBITINDEX int, FSOURCEBITINDEX int, FBLGIDS varchar(100),
    FCREATEORGID bigint, FORGID bigint, FUSEORG bigint, FSOURCEDATAID bigint, FMASTERID bigint,
    FSTATUS char(1), FCTRLSTRATEGY char(1), FENABLE char(1), FISPRESET char(1), FPUBLISH char(1),
    FDESC varchar(500), FNUMBER varchar(100), FNAME varchar(200), FFLOW text, FSERVICEDESC varchar(500),
    FCREATORID bigint, FMODIFIERID bigint, FCREATETIME timestamp, FMODIFYTIME timestamp);
CREATE TABLE IF NOT EXISTS t_gai_process_l (FPKID varchar(36) PRIMARY KEY, FID bigint NOT NULL,
    FLOCALEID varchar(10), FNAME varchar(200));
CREATE TABLE IF NOT EXISTS t_gai_process_u (fdataid bigint, fcreateorgid bigint, fuseorgid bigint,
    PRIMARY KEY (fdataid, fuseorgid));
CREATE TABLE IF NOT EXISTS t_gai_operation (FID bigint PRIMARY KEY, FMASTERID bigint, FACTION varchar(100),
    FSTATUS char(1), FENABLE char(1), FISPRESET char(1), FOPERATIONTYPE char(1), FNUMBER varchar(100),
    FNAME varchar(200), FPRESETNUMBER varchar(100), FAPPID varchar(50), FAPP varchar(50), FSERVICENAME varchar(500),
    FCREATORID bigint, FMODIFIERID bigint, FCREATETIME timestamp, FMODIFYTIME timestamp);
CREATE TABLE IF NOT EXISTS t_gai_operation_input (FENTRYID bigint PRIMARY KEY, FID bigint NOT NULL, FSEQ int,
    FINPUTNAME varchar(100), FINPUTTYPE varchar(50), FINPUTDESC varchar(500));
CREATE TABLE IF NOT EXISTS t_gai_operation_output (FENTRYID bigint PRIMARY KEY, FID bigint NOT NULL, FSEQ int,
    FOUTPUTNAME varchar(100), FOUTPUTTYPE varchar(50), FOUTPUTDESC varchar(500));
