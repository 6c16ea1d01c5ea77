-- The sample event "demo": rebuild src/main/assets/data/event_1.jet with
--   rm -f src/main/assets/data/event_1.jet && sqlite3 src/main/assets/data/event_1.jet < src/main/sql/event_1.sql
CREATE TABLE agenda (sessionid TEXT PRIMARY KEY, confid TEXT, sessnum TEXT, title TEXT, description TEXT,
    start TEXT, stop TEXT, location TEXT, active TEXT, parent TEXT, date TEXT, edited TEXT, added TEXT,
    categoryid TEXT, metaid1 TEXT, metaid2 TEXT, sessionid2 TEXT, recposition TEXT,
    orgid TEXT, personid TEXT, mediaid TEXT, children TEXT);
