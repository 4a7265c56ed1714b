-- ObraRix database: every table the server reads or writes, and the sample data that lets each
-- job run. Load it into an empty database: mariadb obrarix < sql/obrarix.sql
--
-- Item behaviour flags (itemdefinitions.behaviour, one char each): S floor item, I wall item,
-- C can be stacked on, X can be sat on, B can be laid on, R can be walked over, T can't be
-- traded, V room decoration (wallpaper, floor, landscape), W teleporter, J post-it pad,
-- Y trophy, M switchable (states in classdata).

SET NAMES utf8mb4;

CREATE TABLE user_roles (
	id INT PRIMARY KEY,
	name VARCHAR(50) NOT NULL,
	access_level INT NOT NULL DEFAULT 1,
	rights TEXT NOT NULL
);

CREATE TABLE users (
	id INT AUTO_INCREMENT PRIMARY KEY,
	username VARCHAR(50) NOT NULL UNIQUE,
	sso_ticket VARCHAR(100) NULL UNIQUE,
	role_id INT NOT NULL DEFAULT 1,
	figure VARCHAR(255) NOT NULL DEFAULT 'hd-180-1.ch-210-66.lg-270-82.sh-290-91.hr-100-',
	gender CHAR(1) NOT NULL DEFAULT 'M',
	motto VARCHAR(100) NOT NULL DEFAULT '',
	credits INT NOT NULL DEFAULT 0,
	pixels INT NOT NULL DEFAULT 0,
	home_room INT NOT NULL DEFAULT 0,
	lastonline DATETIME NULL,
	im_blockrequests TINYINT(1) NOT NULL DEFAULT 0
);

CREATE TABLE user_accesslog (
	id INT AUTO_INCREMENT PRIMARY KEY,
	user_id INT NOT NULL,
	ip VARCHAR(45) NOT NULL,
	login DATETIME NOT NULL,
	logout DATETIME NULL
);

CREATE TABLE moderation_bans (
	id INT AUTO_INCREMENT PRIMARY KEY,
	user_id INT NOT NULL,
	issuer_id INT NOT NULL DEFAULT 0,
	message VARCHAR(255) NOT NULL DEFAULT '',
	expires DATETIME NULL
);

CREATE TABLE support_log (
	id INT AUTO_INCREMENT PRIMARY KEY,
	issuer_id INT NOT NULL,
	target_id INT NOT NULL,
	type VARCHAR(20) NOT NULL,
	message TEXT NOT NULL,
	note VARCHAR(255) NOT NULL DEFAULT '',
	created DATETIME NOT NULL
);

CREATE TABLE ip_blacklist (
	ip VARCHAR(45) PRIMARY KEY,
	reason VARCHAR(100) NOT NULL DEFAULT '',
	added TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE module_config (
	module VARCHAR(50) NOT NULL,
	name VARCHAR(50) NOT NULL,
	value TEXT NOT NULL,
	PRIMARY KEY (module, name)
);

CREATE TABLE user_effects (
	user_id INT NOT NULL,
	effect_id INT NOT NULL,
	duration INT NOT NULL DEFAULT 3600,
	activated INT NOT NULL DEFAULT 0,
	PRIMARY KEY (user_id, effect_id)
);

CREATE TABLE itemdefinitions (
	id INT PRIMARY KEY,
	sprite VARCHAR(100) NOT NULL,
	color VARCHAR(100) NOT NULL DEFAULT '',
	length TINYINT NOT NULL DEFAULT 1,
	width TINYINT NOT NULL DEFAULT 1,
	height FLOAT NOT NULL DEFAULT 0,
	behaviour VARCHAR(20) NOT NULL,
	name VARCHAR(100) NOT NULL DEFAULT '',
	description VARCHAR(255) NOT NULL DEFAULT '',
	class VARCHAR(50) NULL,
	classdata VARCHAR(255) NULL
);

CREATE TABLE items (
	id INT AUTO_INCREMENT PRIMARY KEY,
	definition_id INT NOT NULL,
	owner_id INT NOT NULL DEFAULT 0,
	room_id INT NOT NULL DEFAULT 0,
	x INT NOT NULL DEFAULT 0,
	y INT NOT NULL DEFAULT 0,
	z FLOAT NOT NULL DEFAULT 0,
	rotation TINYINT NOT NULL DEFAULT 0,
	wallposition VARCHAR(100) NULL,
	customdata TEXT NULL,
	KEY (owner_id, room_id),
	KEY (room_id)
);

CREATE TABLE item_giftinfo (
	item_id INT PRIMARY KEY,
	product_id INT NOT NULL,
	customdata TEXT NULL
);

CREATE TABLE catalog_pages (
	id INT PRIMARY KEY,
	parent_id INT NOT NULL DEFAULT -1,
	ordernum INT NOT NULL DEFAULT 0,
	enabled TINYINT(1) NOT NULL DEFAULT 1,
	visible TINYINT(1) NOT NULL DEFAULT 1,
	min_access_level INT NOT NULL DEFAULT 1,
	name VARCHAR(100) NOT NULL,
	icon_color INT NOT NULL DEFAULT 1,
	icon_image INT NOT NULL DEFAULT 1,
	layout VARCHAR(50) NOT NULL DEFAULT 'default_3x3',
	headline VARCHAR(100) NOT NULL DEFAULT '',
	teaser VARCHAR(100) NOT NULL DEFAULT '',
	text TEXT NULL
);

CREATE TABLE catalog_products (
	id INT PRIMARY KEY,
	page_id INT NOT NULL,
	ordernum INT NOT NULL DEFAULT 0,
	name VARCHAR(100) NOT NULL,
	definition_id INT NOT NULL,
	credits INT NOT NULL DEFAULT 0,
	pixels INT NOT NULL DEFAULT 0
);

CREATE TABLE room_models (
	name VARCHAR(50) PRIMARY KEY,
	heightmap TEXT NOT NULL,
	door_x INT NOT NULL,
	door_y INT NOT NULL,
	door_z FLOAT NOT NULL DEFAULT 0,
	door_dir TINYINT NOT NULL DEFAULT 2
);

CREATE TABLE room_categories (
	id INT PRIMARY KEY,
	parent_id INT NOT NULL DEFAULT 0,
	name VARCHAR(100) NOT NULL,
	min_access_level INT NOT NULL DEFAULT 1
);

CREATE TABLE rooms (
	id INT AUTO_INCREMENT PRIMARY KEY,
	owner_id INT NOT NULL DEFAULT 0,
	name VARCHAR(100) NOT NULL,
	description VARCHAR(255) NOT NULL DEFAULT '',
	category INT NOT NULL DEFAULT 1,
	state TINYINT NOT NULL DEFAULT 0,
	password VARCHAR(50) NOT NULL DEFAULT '',
	users_now INT NOT NULL DEFAULT 0,
	users_max INT NOT NULL DEFAULT 25,
	model VARCHAR(50) NOT NULL,
	wallpaper VARCHAR(20) NOT NULL DEFAULT '0.0',
	floor VARCHAR(20) NOT NULL DEFAULT '0.0',
	landscape VARCHAR(20) NOT NULL DEFAULT '0.0',
	tags VARCHAR(100) NOT NULL DEFAULT '',
	score INT NOT NULL DEFAULT 0,
	allow_pets TINYINT(1) NOT NULL DEFAULT 1,
	icon VARCHAR(255) NOT NULL DEFAULT ''
);

CREATE TABLE room_rights (
	room_id INT NOT NULL,
	user_id INT NOT NULL,
	PRIMARY KEY (room_id, user_id)
);

CREATE TABLE room_bans (
	room_id INT NOT NULL,
	user_id INT NOT NULL,
	expires DATETIME NULL,
	PRIMARY KEY (room_id, user_id)
);

CREATE TABLE room_visits (
	user_id INT NOT NULL,
	room_id INT NOT NULL,
	visited DATETIME NOT NULL,
	KEY (user_id)
);

CREATE TABLE room_events (
	room_id INT PRIMARY KEY,
	name VARCHAR(100) NOT NULL,
	description VARCHAR(255) NOT NULL DEFAULT '',
	category INT NOT NULL DEFAULT 1,
	tags VARCHAR(100) NOT NULL DEFAULT '',
	started DATETIME NOT NULL
);

CREATE TABLE achievements (
	id INT PRIMARY KEY,
	badge VARCHAR(50) NOT NULL,
	max_level INT NOT NULL DEFAULT 1,
	pixels_base INT NOT NULL DEFAULT 0,
	pixels_per_level INT NOT NULL DEFAULT 0
);

CREATE TABLE user_achievements (
	user_id INT NOT NULL,
	achievement_id INT NOT NULL,
	level INT NOT NULL DEFAULT 1,
	PRIMARY KEY (user_id, achievement_id)
);

CREATE TABLE user_favoriterooms (
	user_id INT NOT NULL,
	room_id INT NOT NULL,
	KEY (user_id)
);

CREATE TABLE user_imbuddies (
	user_id INT NOT NULL,
	user2_id INT NOT NULL,
	accepted TINYINT(1) NOT NULL DEFAULT 0,
	KEY (user_id),
	KEY (user2_id)
);

CREATE TABLE user_tags (
	user_id INT NOT NULL,
	tag VARCHAR(50) NOT NULL,
	KEY (user_id)
);

-- ---------------------------------------------------------------------------
-- Sample data
-- ---------------------------------------------------------------------------

INSERT INTO user_roles (id, name, access_level, rights) VALUES
	(1, 'user', 1, 'fuse_login'),
	(2, 'admin', 9, 'fuse_login,fuse_enter_any_room,fuse_enter_full_rooms,fuse_any_room_controller,set_motd');

INSERT INTO users (id, username, sso_ticket, role_id, gender, motto, credits, pixels) VALUES
	(1, 'admin', 'admin-sso-ticket', 2, 'M', 'I run this hotel', 10000, 500),
	(2, 'guest', 'guest-sso-ticket', 1, 'F', 'Hello!', 500, 100);

INSERT INTO user_effects (user_id, effect_id, duration) VALUES
	(2, 1, 3600);

INSERT INTO room_models (name, heightmap, door_x, door_y, door_z, door_dir) VALUES
	('model_a', 'xxxxxxxxxx|0000000000|x000000000|x000000000|x000000000|x000000000|x000000000|x000000000|x000000000|x000000000', 0, 1, 0, 2),
	('pub_lobby', 'xxxxxxxxxxxx|000000000000|x00000000000|x00000000000|x00000000000|x00000000000|x00000000000|x00000000000|x00000000000|x00000000000|x00000000000|x00000000000', 0, 1, 0, 2);

INSERT INTO room_categories (id, parent_id, name, min_access_level) VALUES
	(1, 0, 'No category', 1),
	(2, 0, 'Chat and discussion', 1),
	(3, 0, 'Games', 1),
	(4, 0, 'Staff rooms', 9);

INSERT INTO rooms (id, owner_id, name, description, category, model, tags) VALUES
	(1, 0, 'Welcome Lobby', 'Meet new people', 0, 'pub_lobby', ''),
	(2, 1, 'Admin HQ', 'The hotel staff room', 2, 'model_a', 'staff,help'),
	(3, 2, 'Guest Lounge', 'Come and chat', 2, 'model_a', 'chat,music');

INSERT INTO itemdefinitions (id, sprite, color, length, width, height, behaviour, name, description, class, classdata) VALUES
	(1, 'chair_plasto', '', 1, 1, 1.0, 'SX', 'Plastic chair', 'Sit down', NULL, NULL),
	(2, 'table_plasto_square', '', 1, 1, 1.1, 'SC', 'Square table', 'Put things on it', NULL, NULL),
	(3, 'rug_blue', '', 2, 2, 0.0, 'SR', 'Blue rug', 'Walk over it', NULL, NULL),
	(4, 'lamp_basic', '', 1, 1, 1.5, 'SM', 'Basic lamp', 'Switch it on and off', NULL, '2'),
	(5, 'poster', '', 0, 0, 0.0, 'I', 'Poster', 'Hang it on a wall', NULL, NULL),
	(6, 'wallpaper', '', 0, 0, 0.0, 'IV', 'Wallpaper', 'Decorate the walls', NULL, NULL),
	(7, 'floor', '', 0, 0, 0.0, 'IV', 'Floor', 'Decorate the floor', NULL, NULL),
	(8, 'landscape', '', 0, 0, 0.0, 'IV', 'Landscape', 'The view from the window', NULL, NULL),
	(9, 'bed_basic', '', 2, 1, 1.0, 'SB', 'Basic bed', 'Lie down', NULL, NULL),
	(10, 'trophy_gold', '', 1, 1, 1.0, 'SY', 'Gold trophy', 'For the winner', NULL, NULL),
	(11, 'staff_plant', '', 1, 1, 1.0, 'ST', 'Staff plant', 'Can not be traded', NULL, NULL),
	(188, 'present_gen', '', 1, 1, 0.5, 'S', 'Present', 'A gift for you', NULL, NULL);

INSERT INTO catalog_pages (id, parent_id, ordernum, enabled, visible, min_access_level, name, layout, headline, teaser, text) VALUES
	(1, -1, 1, 1, 1, 1, 'Frontpage', 'frontpage3', 'Welcome', 'New furniture every week', 'Browse the catalog'),
	(2, -1, 2, 1, 1, 1, 'Furniture', 'default_3x3', 'Furniture', '', 'Chairs, tables and more'),
	(3, 2, 1, 1, 1, 1, 'Lighting', 'default_3x3', 'Lighting', '', 'Lamps'),
	(4, -1, 3, 1, 1, 1, 'Decoration', 'spaces', 'Decoration', '', 'Wallpaper and floors'),
	(5, -1, 4, 1, 1, 9, 'Staff', 'default_3x3', 'Staff', '', 'Staff only'),
	(6, -1, 5, 1, 0, 1, 'Hidden', 'default_3x3', 'Hidden', '', 'Not in the index');

INSERT INTO catalog_products (id, page_id, ordernum, name, definition_id, credits, pixels) VALUES
	(1, 2, 1, 'chair_plasto', 1, 3, 0),
	(2, 2, 2, 'table_plasto_square', 2, 5, 0),
	(3, 2, 3, 'rug_blue', 3, 2, 0),
	(4, 3, 1, 'lamp_basic', 4, 4, 0),
	(5, 2, 4, 'poster', 5, 2, 0),
	(6, 4, 1, 'wallpaper', 6, 2, 0),
	(7, 4, 2, 'floor', 7, 2, 0),
	(8, 4, 3, 'landscape', 8, 3, 0),
	(9, 2, 5, 'bed_basic', 9, 6, 0),
	(10, 2, 6, 'trophy_gold', 10, 8, 10),
	(11, 5, 1, 'staff_plant', 11, 1, 0),
	(12, 2, 7, 'throne', 1, 1000, 0);

INSERT INTO items (id, definition_id, owner_id, room_id, x, y, z, rotation, wallposition, customdata) VALUES
	(1, 1, 2, 3, 5, 5, 0, 2, NULL, ''),
	(2, 4, 2, 3, 7, 7, 0, 0, NULL, '0'),
	(3, 5, 2, 3, 0, 0, 0, 0, ':w=3,2 l=10,32 r', ''),
	(4, 2, 2, 0, 0, 0, 0, 0, NULL, ''),
	(5, 1, 1, 0, 0, 0, 0, 0, NULL, '');

INSERT INTO achievements (id, badge, max_level, pixels_base, pixels_per_level) VALUES
	(1, 'ACH_Login', 5, 10, 5),
	(2, 'ACH_RoomEntry', 3, 20, 10);

-- ---------------------------------------------------------------------------
-- Entering rooms and life in a room
-- ---------------------------------------------------------------------------

CREATE TABLE room_ratings (
	room_id INT NOT NULL,
	user_id INT NOT NULL,
	value TINYINT NOT NULL,
	PRIMARY KEY (room_id, user_id)
);

CREATE TABLE user_respects (
	user_id INT NOT NULL,
	target_id INT NOT NULL,
	given DATETIME NOT NULL,
	KEY (target_id)
);


-- ---------------------------------------------------------------------------
-- Furniture in rooms, presents, recycler, catalog
-- ---------------------------------------------------------------------------

CREATE TABLE recycler_rewards (
	definition_id INT PRIMARY KEY
);

INSERT INTO itemdefinitions (id, sprite, color, length, width, height, behaviour, name, description, class, classdata) VALUES
	(30, 'eco_lamp', '', 1, 1, 1.5, 'SM', 'Eco lamp', 'Made from recycled furniture', NULL, '2'),
	(31, 'eco_sofa', '', 1, 2, 1.0, 'SX', 'Eco sofa', 'Made from recycled furniture', NULL, NULL);

INSERT INTO recycler_rewards (definition_id) VALUES
	(30),
	(31);


-- ---------------------------------------------------------------------------
-- Furniture modules
-- ---------------------------------------------------------------------------

INSERT INTO itemdefinitions (id, sprite, color, length, width, height, behaviour, name, description, class, classdata) VALUES
	(200, 'edice', '', 1, 1, 0.5, 'S', 'Dice', 'Throw it', 'Dice', NULL),
	(201, 'bottle', '', 1, 1, 0.2, 'S', 'Spinning bottle', 'Spin it', 'SpinningBottle', NULL),
	(202, 'post.it', '', 0, 0, 0.0, 'IJ', 'Post-it pad', 'Leave a note', 'PostIt', NULL),
	(203, 'one_way_door', '', 1, 1, 1.0, 'S', 'One way gate', 'Only one way through', 'OneWayDoor', NULL),
	(204, 'door_teleport', '', 1, 1, 1.0, 'SW', 'Teleporter', 'Step in, step out elsewhere', 'Teleporter', NULL),
	(205, 'roomdimmer', '', 0, 0, 0.0, 'I', 'Room dimmer', 'Set the mood', 'RoomDimmer', NULL),
	(206, 'vendingmachine', '', 1, 1, 2.0, 'S', 'Vending machine', 'Get a drink', 'VendingMachine', '2,5,6');

INSERT INTO catalog_pages (id, parent_id, ordernum, enabled, visible, min_access_level, name, layout, headline, teaser, text) VALUES
	(50, -1, 6, 1, 1, 1, 'Fun', 'default_3x3', 'Fun', '', 'Dice, gates, teleporters and more');

INSERT INTO catalog_products (id, page_id, ordernum, name, definition_id, credits, pixels) VALUES
	(200, 50, 1, 'edice', 200, 3, 0),
	(201, 50, 2, 'bottle', 201, 2, 0),
	(202, 50, 3, 'post.it', 202, 2, 0),
	(203, 50, 4, 'one_way_door', 203, 8, 0),
	(204, 50, 5, 'door_teleport', 204, 15, 0),
	(205, 50, 6, 'roomdimmer', 205, 10, 0),
	(206, 50, 7, 'vendingmachine', 206, 12, 0);


-- ---------------------------------------------------------------------------
-- Player modules
-- ---------------------------------------------------------------------------

-- saved figures of the wardrobe (solnebex)
CREATE TABLE user_wardrobe (
	user_id INT NOT NULL,
	slot INT NOT NULL,
	figure VARCHAR(255) NOT NULL,
	gender CHAR(1) NOT NULL,
	PRIMARY KEY (user_id, slot)
);

-- content vouchers (dorrobex): items is a comma separated list of item definition ids
CREATE TABLE vouchers (
	code VARCHAR(50) PRIMARY KEY,
	credits INT NOT NULL DEFAULT 0,
	items VARCHAR(255) NOT NULL DEFAULT ''
);

-- badges (solvevex): slot is where the badge is worn, 0 when it is not worn
CREATE TABLE user_badges (
	user_id INT NOT NULL,
	badge VARCHAR(50) NOT NULL,
	slot TINYINT NOT NULL DEFAULT 0,
	PRIMARY KEY (user_id, badge)
);

INSERT INTO vouchers (code, credits, items) VALUES
	('WELCOME100', 100, '1');

INSERT INTO user_badges (user_id, badge, slot) VALUES
	(1, 'ADM', 1),
	(2, 'ACH_Login1', 0);

INSERT INTO user_tags (user_id, tag) VALUES
	(2, 'music');

INSERT INTO user_favoriterooms (user_id, room_id) VALUES
	(2, 2);


-- ---------------------------------------------------------------------------
-- Pets, marketplace and exchange furniture
-- ---------------------------------------------------------------------------

-- room_id 0: in the owner's pet inventory; otherwise placed in that room at x, y.
CREATE TABLE pets (
	id INT AUTO_INCREMENT PRIMARY KEY,
	owner_id INT NOT NULL,
	room_id INT NOT NULL DEFAULT 0,
	name VARCHAR(15) NOT NULL,
	type INT NOT NULL DEFAULT 0,
	race INT NOT NULL DEFAULT 0,
	color VARCHAR(6) NOT NULL DEFAULT 'FFFFFF',
	respect INT NOT NULL DEFAULT 0,
	x INT NOT NULL DEFAULT 0,
	y INT NOT NULL DEFAULT 0,
	created DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	KEY (owner_id, room_id),
	KEY (room_id)
);

-- state 1: on sale (the item has owner 0); state 2: sold, the price waits for the seller to claim it.
CREATE TABLE marketplace_offers (
	id INT AUTO_INCREMENT PRIMARY KEY,
	user_id INT NOT NULL,
	item_id INT NOT NULL,
	definition_id INT NOT NULL,
	price INT NOT NULL,
	state TINYINT NOT NULL DEFAULT 1,
	posted DATETIME NOT NULL,
	KEY (state),
	KEY (user_id)
);

INSERT INTO pets (id, owner_id, room_id, name, type, race, color) VALUES
	(1, 2, 0, 'Rex', 0, 1, 'CCCCCC');

-- Exchange furniture: a sprite starting with CF_, the credit value in classdata.
INSERT INTO itemdefinitions (id, sprite, color, length, width, height, behaviour, name, description, class, classdata) VALUES
	(280, 'CF_1_coin_bronze', '', 1, 1, 0.1, 'S', 'Bronze coin', 'Worth 1 credit', NULL, '1'),
	(281, 'CF_50_goldbar', '', 1, 1, 0.1, 'S', 'Gold bar', 'Worth 50 credits', NULL, '50');

INSERT INTO catalog_pages (id, parent_id, ordernum, enabled, visible, min_access_level, name, layout, headline, teaser, text) VALUES
	(70, -1, 70, 1, 1, 1, 'Exchange', 'default_3x3', 'Exchange', '', 'Furniture you can redeem for credits');

INSERT INTO catalog_products (id, page_id, ordernum, name, definition_id, credits, pixels) VALUES
	(280, 70, 1, 'CF_1_coin_bronze', 280, 1, 0),
	(281, 70, 2, 'CF_50_goldbar', 281, 50, 0);
