-- The sample event "demo": rebuild src/main/assets/data/event_1.jet with
--   rm -f src/main/assets/data/event_1.jet && sqlite3 src/main/assets/data/event_1.jet < src/main/sql/event_1.sql
-- Dates are "yyyy-MM-dd", times "yyyy-MM-dd HH:mm:ss"; list columns hold comma-separated ids.
CREATE TABLE agenda (sessionid TEXT PRIMARY KEY, confid TEXT, sessnum TEXT, title TEXT, description TEXT,
    start TEXT, stop TEXT, location TEXT, active TEXT, parent TEXT, date TEXT, edited TEXT, added TEXT,
    categoryid TEXT, metaid1 TEXT, metaid2 TEXT, sessionid2 TEXT, recposition TEXT,
    orgid TEXT, personid TEXT, mediaid TEXT, children TEXT);
INSERT INTO agenda (sessionid, sessnum, title, description, start, stop, location, active, parent, date, categoryid, orgid, personid, mediaid, children) VALUES
 ('1', '100', 'Opening Keynote', 'Where data and mobile meet this year.', '2027-03-10 09:00:00', '2027-03-10 10:00:00', 'Main Hall', '1', '', '2027-03-10', '1', '1', '2,1', '1,2', ''),
 ('2', '200', 'Data Track', 'Three talks on storing and moving data.', '2027-03-10 10:30:00', '2027-03-10 12:00:00', 'Room A', '1', '', '2027-03-10', '2', '', '', '', '3,4,9'),
 ('3', '203', 'Storage Deep Dive', 'How pages, logs and snapshots fit together.', '2027-03-10 10:30:00', '2027-03-10 11:15:00', 'Room A', '1', '2', '2027-03-10', '2', '', '3', '', ''),
 ('4', '201', 'Streaming at Scale', 'Moving events between services without losing one.', '2027-03-10 11:15:00', '2027-03-10 12:00:00', 'Room B', '1', '2', '2027-03-10', '2,3', '2', '2', '3', ''),
 ('9', '202', 'Query Planning', 'Why the planner picked that index.', '2027-03-10 11:15:00', '2027-03-10 12:00:00', 'Room A', '1', '2', '2027-03-10', '2', '', '', '', ''),
 ('5', '300', 'Lunch', 'Served in the foyer.', '2027-03-10 12:00:00', '2027-03-10 13:00:00', 'Foyer', '1', '', '2027-03-10', '4', '', '', '', ''),
 ('6', '400', 'Mobile Workshop', 'Bring a laptop: we build an app together.', '2027-03-11 09:00:00', '2027-03-11 12:00:00', 'Room B', '1', '', '2027-03-11', '3', '2', '4', '4', ''),
 ('7', '500', 'Evening Reception', 'Drinks and music.', '2027-03-11 18:00:00', '2027-03-11 20:00:00', 'Foyer', '1', '', '2027-03-11', '4', '', '', '', ''),
 ('8', '600', 'Closing Panel', 'What we learned, and what comes next.', '2027-03-12 14:00:00', '2027-03-12 15:30:00', '', '1', '', '2027-03-12', '1', '', '1,3,4', '', '');

CREATE TABLE speakers (personid TEXT PRIMARY KEY, first TEXT, last TEXT, name TEXT, title TEXT, company TEXT, image TEXT, bio TEXT);
INSERT INTO speakers VALUES
 ('1', 'Ana', 'Ruiz', 'Ana Ruiz', 'CTO', 'Acme Data', '', 'Ana builds databases.'),
 ('2', 'Ben', 'Okafor', 'Ben Okafor', 'Architect', 'Globex Mobile', '', 'Ben moves events.'),
 ('3', 'Chen', 'Li', 'Chen Li', 'Engineer', 'Acme Data', '', 'Chen tunes storage.'),
 ('4', 'Dana', 'Weiss', 'Dana Weiss', 'Developer', 'Initech', '', 'Dana writes apps.');

CREATE TABLE members (personid TEXT PRIMARY KEY, first TEXT, last TEXT, name TEXT, title TEXT, company TEXT, image TEXT, bio TEXT);
INSERT INTO members VALUES
 ('10', 'Eva', 'Lund', 'Eva Lund', 'Manager', 'Acme Data', '', ''),
 ('11', 'Farid', 'Haddad', 'Farid Haddad', 'Student', 'City College', '', ''),
 ('12', 'Gina', 'Moretti', 'Gina Moretti', 'Designer', 'Globex Mobile', '', '');

CREATE TABLE media (mediaid TEXT PRIMARY KEY, name TEXT, starttime TEXT, endtime TEXT, description TEXT, mediatype TEXT,
    mediaurl TEXT, mediaimg TEXT, mediaicon TEXT, position TEXT, active TEXT, color TEXT, height TEXT, width TEXT,
    metaid1 TEXT, metaid2 TEXT, metaid3 TEXT);
INSERT INTO media VALUES
 ('1', 'Keynote slides', '', '', 'The slides of the keynote.', 'pdf', 'keynote.pdf', '', 'icon_pdf', '1', '1', '', '', '', '', '', ''),
 ('2', 'Keynote video', '', '', 'The recording.', 'youtube', 'https://www.youtube.com/watch?v=keynote', 'video.png', '', '2', '1', '', '720', '1280', '1,2', '', ''),
 ('3', 'Streaming paper', '', '', 'The paper behind the talk.', 'pdf', 'streaming.pdf', '', 'icon_pdf', '3', '1', '', 'tall', '', '', '', ''),
 ('4', 'Workshop site', '', '', 'Set-up notes.', 'url', 'workshop.html', '', '', '4', '1', '', '', '', '', '', '');

CREATE TABLE exhibitors (orgid TEXT PRIMARY KEY, title TEXT, description TEXT, type TEXT, url TEXT, email TEXT, img TEXT,
    mediaid TEXT, location TEXT);
INSERT INTO exhibitors VALUES
 ('1', 'Acme Data', 'Databases that never forget.', 'gold', 'https://acme.example', 'hello@acme.example', '', '3,1', '5'),
 ('2', 'Globex Mobile', 'Apps for every pocket.', 'silver', 'https://globex.example', '', '', '', '');

CREATE TABLE categories (confid TEXT, categoryid TEXT PRIMARY KEY, name TEXT, color TEXT, position TEXT, active TEXT,
    version TEXT, proof_version TEXT);
INSERT INTO categories VALUES
 ('demo', '1', 'Keynotes', '#1565c0', '1', '1', '3', '0'),
 ('demo', '2', 'Data', '#2e7d32', '2', '1', '0', '2'),
 ('demo', '3', 'Mobile', '#ef6c00', '3', '1', '', ''),
 ('demo', '4', 'Social', '#6a1b9a', '4', '1', '1', '1');

-- locations: read by position, id last
CREATE TABLE maps (confid TEXT, mapx TEXT, mapy TEXT, roomname TEXT, mapname TEXT, mappath TEXT, locationid TEXT PRIMARY KEY);
INSERT INTO maps VALUES
 ('demo', '120', '80', 'Main Hall', 'Level 1', 'event_images/level1.png', '1'),
 ('demo', '300', '90', 'Room A', 'Level 1', 'event_images/level1.png', '2'),
 ('demo', '150', '200', 'Room B', 'Level 2', 'event_images/level2.png', '3'),
 ('demo', '60', '240', 'Foyer', 'Level 1', 'event_images/level1.png', '4'),
 ('demo', '40', '40', 'Booth 1', 'Expo Hall', 'event_images/expo.png', '5');

-- map files: read by position, scale and thumbnail (base64 JPEG) 8 columns after proof_version
CREATE TABLE mapfiles (confid TEXT, mapid TEXT PRIMARY KEY, mapname TEXT, mappath TEXT, width TEXT, height TEXT,
    version TEXT, position TEXT, proof_version TEXT, venueid TEXT, mapfile TEXT, description TEXT, floor TEXT,
    active TEXT, edited TEXT, added TEXT, scale TEXT, thumbnail TEXT);
INSERT INTO mapfiles VALUES
 ('demo', '11', 'Level 1', 'event_images/level1.png', '640', '400', '1', '1', '0', '1', 'level1.png', '', '1', '1', '', '', '1.0', '/9j/4AAQSkZJRgABAgAAAQABAAD/2wBDAAgGBgcGBQgHBwcJCQgKDBQNDAsLDBkSEw8UHRofHh0aHBwgJC4nICIsIxwcKDcpLDAxNDQ0Hyc5PTgyPC4zNDL/2wBDAQkJCQwLDBgNDRgyIRwhMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjL/wAARCAAGAAgDASIAAhEBAxEB/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/8QAHwEAAwEBAQEBAQEBAQAAAAAAAAECAwQFBgcICQoL/8QAtREAAgECBAQDBAcFBAQAAQJ3AAECAxEEBSExBhJBUQdhcRMiMoEIFEKRobHBCSMzUvAVYnLRChYkNOEl8RcYGRomJygpKjU2Nzg5OkNERUZHSElKU1RVVldYWVpjZGVmZ2hpanN0dXZ3eHl6goOEhYaHiImKkpOUlZaXmJmaoqOkpaanqKmqsrO0tba3uLm6wsPExcbHyMnK0tPU1dbX2Nna4uPk5ebn6Onq8vP09fb3+Pn6/9oADAMBAAIRAxEAPwDnKKKK8o8I/9k='),
 ('demo', '12', 'Level 2', 'event_images/level2.png', '640', '400', '1', '2', '0', '1', 'level2.png', '', '2', '1', '', '', '1.0', '/9j/4AAQSkZJRgABAgAAAQABAAD/2wBDAAgGBgcGBQgHBwcJCQgKDBQNDAsLDBkSEw8UHRofHh0aHBwgJC4nICIsIxwcKDcpLDAxNDQ0Hyc5PTgyPC4zNDL/2wBDAQkJCQwLDBgNDRgyIRwhMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjL/wAARCAAGAAgDASIAAhEBAxEB/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/8QAHwEAAwEBAQEBAQEBAQAAAAAAAAECAwQFBgcICQoL/8QAtREAAgECBAQDBAcFBAQAAQJ3AAECAxEEBSExBhJBUQdhcRMiMoEIFEKRobHBCSMzUvAVYnLRChYkNOEl8RcYGRomJygpKjU2Nzg5OkNERUZHSElKU1RVVldYWVpjZGVmZ2hpanN0dXZ3eHl6goOEhYaHiImKkpOUlZaXmJmaoqOkpaanqKmqsrO0tba3uLm6wsPExcbHyMnK0tPU1dbX2Nna4uPk5ebn6Onq8vP09fb3+Pn6/9oADAMBAAIRAxEAPwDlqKKK+0PlT//Z'),
 ('demo', '13', 'Expo Hall', 'event_images/expo.png', '640', '400', '1', '3', '0', '', 'expo.png', '', '1', '1', '', '', '0.5', '/9j/4AAQSkZJRgABAgAAAQABAAD/2wBDAAgGBgcGBQgHBwcJCQgKDBQNDAsLDBkSEw8UHRofHh0aHBwgJC4nICIsIxwcKDcpLDAxNDQ0Hyc5PTgyPC4zNDL/2wBDAQkJCQwLDBgNDRgyIRwhMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjL/wAARCAAGAAgDASIAAhEBAxEB/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/8QAHwEAAwEBAQEBAQEBAQAAAAAAAAECAwQFBgcICQoL/8QAtREAAgECBAQDBAcFBAQAAQJ3AAECAxEEBSExBhJBUQdhcRMiMoEIFEKRobHBCSMzUvAVYnLRChYkNOEl8RcYGRomJygpKjU2Nzg5OkNERUZHSElKU1RVVldYWVpjZGVmZ2hpanN0dXZ3eHl6goOEhYaHiImKkpOUlZaXmJmaoqOkpaanqKmqsrO0tba3uLm6wsPExcbHyMnK0tPU1dbX2Nna4uPk5ebn6Onq8vP09fb3+Pn6/9oADAMBAAIRAxEAPwCeiiivzs/Qj//Z');
-- the five halls of the riverside venue share one thumbnail
INSERT INTO mapfiles SELECT 'demo', '2' || n, 'Hall ' || n, 'event_images/expo.png', '640', '400', '1', '1' || n, '0', '2', 'hall' || n || '.png', '', '1', '1', '', '', '1.0', '/9j/4AAQSkZJRgABAgAAAQABAAD/2wBDAAgGBgcGBQgHBwcJCQgKDBQNDAsLDBkSEw8UHRofHh0aHBwgJC4nICIsIxwcKDcpLDAxNDQ0Hyc5PTgyPC4zNDL/2wBDAQkJCQwLDBgNDRgyIRwhMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjL/wAARCAAGAAgDASIAAhEBAxEB/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/8QAHwEAAwEBAQEBAQEBAQAAAAAAAAECAwQFBgcICQoL/8QAtREAAgECBAQDBAcFBAQAAQJ3AAECAxEEBSExBhJBUQdhcRMiMoEIFEKRobHBCSMzUvAVYnLRChYkNOEl8RcYGRomJygpKjU2Nzg5OkNERUZHSElKU1RVVldYWVpjZGVmZ2hpanN0dXZ3eHl6goOEhYaHiImKkpOUlZaXmJmaoqOkpaanqKmqsrO0tba3uLm6wsPExcbHyMnK0tPU1dbX2Nna4uPk5ebn6Onq8vP09fb3+Pn6/9oADAMBAAIRAxEAPwDgKKKK+sPaP//Z'
 FROM (SELECT 'A' AS n UNION SELECT 'B' UNION SELECT 'C' UNION SELECT 'D' UNION SELECT 'E');

CREATE TABLE venues (venueid TEXT PRIMARY KEY, name TEXT, address TEXT);
INSERT INTO venues VALUES ('1', 'Harbour Conference Center', '1 Harbour Road, Springfield'), ('2', 'Riverside Halls', '');

CREATE TABLE walkablezones (zoneid TEXT PRIMARY KEY, mapfile TEXT, points TEXT);
INSERT INTO walkablezones VALUES ('1', 'level1.png', '0,0 640,0 640,400 0,400'), ('2', 'level1.png', '10,10 50,10 50,50');
