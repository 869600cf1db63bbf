-- Source of assets/databases/fatburnpro.db: the build runs it through sqlite3 (see pom.xml).
PRAGMA user_version = 1;

CREATE TABLE profile (key TEXT, value TEXT);
INSERT INTO profile (key, value) VALUES
 ('goal', '0'), ('gender', '0'), ('age', '0'), ('weight', '0'), ('height', '0'),
 ('iliac', '0'), ('abdomen', '0'), ('hips', '0'), ('daily_cals', '0'), ('units', '1'),
 ('dp_runtimes', '1'), ('admob', '3');

CREATE TABLE groups (id INTEGER PRIMARY KEY, name TEXT);
INSERT INTO groups (id, name) VALUES
 (1, 'Breakfast'), (2, 'Morning snack'), (3, 'Lunch'), (4, 'Afternoon snack'), (5, 'Dinner');

CREATE TABLE log (id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER, date TEXT, food_id INTEGER, quantity REAL);

-- Nutrients per 100 g.
CREATE TABLE food_catalog (_id INTEGER PRIMARY KEY AUTOINCREMENT, NDB_No INTEGER, Long_Desc TEXT,
 prots REAL, fats REAL, carbs REAL, cals REAL);
INSERT INTO food_catalog (NDB_No, Long_Desc, prots, fats, carbs, cals) VALUES
 (1001, 'Butter, salted', 0.85, 81.11, 0.06, 717),
 (1123, 'Egg, whole, boiled', 12.58, 10.61, 1.12, 155),
 (5062, 'Chicken breast, roasted', 31.02, 3.57, 0, 165),
 (9003, 'Apples, raw, with skin', 0.26, 0.17, 13.81, 52),
 (11529, 'Tomatoes, red, raw', 0.88, 0.2, 3.89, 18),
 (20045, 'Rice, white, cooked', 2.69, 0.28, 28.17, 130),
 (20120, 'Pasta, cooked', 5.8, 0.93, 30.86, 158),
 (1077, 'Milk, whole', 3.15, 3.25, 4.8, 61);

CREATE TABLE alarms (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER, `group` INTEGER,
 date TEXT, time TEXT, fired_times INTEGER);

CREATE TABLE settings (startad text, appodeal text, startad_reload_time text, appodeal_disable text);
INSERT INTO settings VALUES ('0', '1', '30', '0');

CREATE TABLE progress (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, weight REAL, fat REAL, photo TEXT);

CREATE TABLE meal_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, NDB_No INTEGER, time TEXT, Long_Desc TEXT,
 `group` INTEGER, quantity REAL);

CREATE TABLE exercises (id INTEGER PRIMARY KEY, name TEXT, cals_per_min REAL);
INSERT INTO exercises (id, name, cals_per_min) VALUES
 (1, 'Walking', 4), (2, 'Running', 11), (3, 'Cycling', 8), (4, 'Swimming', 9);

CREATE TABLE my_exercises (id INTEGER, quantity REAL);
