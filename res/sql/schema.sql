-- Tables of database `game`. Engine tables hold one encoded bean or list per key in their value column.

create table if not exists Player (uuid bigint not null primary key, player mediumtext) engine=InnoDB default charset=utf8mb4;
create table if not exists Bags (uuid bigint not null primary key, bag mediumtext) engine=InnoDB default charset=utf8mb4;
create table if not exists Friends (uuid bigint not null primary key, friend mediumtext) engine=InnoDB default charset=utf8mb4;
create table if not exists Mails (uuid bigint not null primary key, mail mediumtext) engine=InnoDB default charset=utf8mb4;
create table if not exists Tasks (uuid bigint not null primary key, task mediumtext) engine=InnoDB default charset=utf8mb4;
create table if not exists Achievement (uuid bigint not null primary key, achievement mediumtext) engine=InnoDB default charset=utf8mb4;
create table if not exists Honour (uuid bigint not null primary key, honour mediumtext) engine=InnoDB default charset=utf8mb4;
create table if not exists Solds (uuid bigint not null primary key, sold mediumtext) engine=InnoDB default charset=utf8mb4;
create table if not exists Tongs (tongId bigint not null primary key, tong mediumtext) engine=InnoDB default charset=utf8mb4;
create table if not exists Test (uuid bigint not null primary key, datas mediumtext) engine=InnoDB default charset=utf8mb4;

-- One pending record per row, many rows per player.
create table if not exists Offlines (
	id bigint not null auto_increment primary key,
	uuid bigint not null,
	offline mediumtext,
	key (uuid)
) engine=InnoDB default charset=utf8mb4;

create table if not exists PlayerCache (
	uuid bigint not null primary key,
	name varchar(64),
	loginId int,
	status int,
	awardMark int,
	points int,
	posi int,
	lv int,
	job int,
	exp int,
	money bigint,
	gsPoint int,
	exteriorId int,
	moraWinTongBao int,
	consumerRmb int,
	consumerRmbWeek int,
	power int,
	rmb int,
	honor int,
	medal int,
	kills int,
	achievement int,
	showView int,
	timeFrame varchar(64),
	createTime bigint,
	lvUpTime bigint,
	key (loginId)
) engine=InnoDB default charset=utf8mb4;

create table if not exists OtherCache (keyValue varchar(255) not null primary key, params mediumtext) engine=InnoDB default charset=utf8mb4;

create table if not exists Pay (loginId int not null primary key, moneys int not null default 0) engine=InnoDB default charset=utf8mb4;

create table if not exists PayLog (
	loginId int,
	orderId bigint,
	uuid bigint,
	money int,
	payType varchar(128),
	unionId varchar(32),
	insertDate datetime,
	key (loginId),
	key (orderId)
) engine=InnoDB default charset=utf8mb4;

create table if not exists Sells (
	sellId bigint not null primary key,
	uuid bigint,
	type int,
	texts text,
	money int,
	endTime bigint,
	name varchar(64),
	s1 int,
	s2 int,
	useLimit int,
	useLv int,
	color int,
	amout int
) engine=InnoDB default charset=utf8mb4;

create table if not exists MasterBox (uuid bigint, addMasterBoxTime bigint, `desc` text) engine=InnoDB default charset=utf8mb4;
