-- The sample event's alerts: rebuild src/main/assets/data/alert.jet with
--   rm -f src/main/assets/data/alert.jet && sqlite3 src/main/assets/data/alert.jet < src/main/sql/alert.sql
-- device: "os=ios|and:vers=100|101:sessionid=4"; usertype: "user=10:type=vip|spk"
CREATE TABLE alert (mediaid TEXT PRIMARY KEY, name TEXT, starttime TEXT, endtime TEXT, description TEXT, mediatype TEXT,
    mediaurl TEXT, mediaimg TEXT, mediaicon TEXT, position TEXT, active TEXT, color TEXT, height TEXT, width TEXT,
    metaid1 TEXT, metaid2 TEXT, metaid3 TEXT, device TEXT, usertype TEXT);
INSERT INTO alert VALUES
 ('1', 'Welcome', '2027-03-10 07:00:00', '2027-03-12 18:00:00', 'Badges are at the front desk.', 'alert', '', '', '', '1', '1', '1565c0', '', '', '', '', '', '', ''),
 ('2', 'Sponsor: Acme Data', '2027-03-10 07:00:00', '2027-03-12 18:00:00', 'Visit booth 1.', 'ad', 'https://acme.example', 'urn:norbera:all:file:res:acme_banner', '', '2', '1', 'ffffff', '', '', '', '', '', '', ''),
 ('3', 'Programme', '2027-03-10 07:00:00', '2027-03-12 18:00:00', 'The printed programme.', 'pdf', 'programme.pdf', 'programme_banner', '', '3', '1', 'ffffff', '', '', '', '', '', '', ''),
 ('4', 'Keynote replay', '2027-03-10 10:00:00', '2027-03-12 18:00:00', 'Watch the keynote again.', 'youtube', 'https://www.youtube.com/watch?v=keynote', 'video_banner', '', '4', '1', 'ffffff', '', '', '', '', '', '', ''),
 ('5', 'Venue guide', '2027-03-10 07:00:00', '2027-03-12 18:00:00', 'Find your way.', 'int/html', 'urn:norbera:all:maps:index:', 'map_banner', '', '5', '1', 'ffffff', '', '', '', '', '', '', ''),
 ('6', 'Event paper', '2027-03-10 07:00:00', '2027-03-12 18:00:00', 'Today''s news.', 'xpub', 'paper.html', 'paper_banner', '', '6', '1', 'ffffff', '', '', '', '', '', '', ''),
 ('7', 'Feedback', '2027-03-10 07:00:00', '2027-03-12 18:00:00', 'Tell us how it went.', 'html', 'feedback.html', 'feedback_banner', '', '7', '1', 'ffffff', '', '', '', '', '', '', ''),
 ('8', 'VIP breakfast', '2027-03-11 07:00:00', '2027-03-11 09:00:00', 'Upstairs, for VIP guests.', 'alert', '', '', '', '8', '1', '6a1b9a', '', '', '', '', '', '', 'type=vip'),
 ('9', 'iOS update', '2027-03-10 07:00:00', '2027-03-12 18:00:00', 'Update the iOS app.', 'alert', '', '', '', '9', '1', 'de1623', '', '', '', '', '', 'os=ios', ''),
 ('10', 'Closing party', '2027-03-12 18:00:00', '2027-03-12 23:00:00', 'See you there.', 'alert', '', '', '', '10', '1', '2e7d32', '', '', '', '', '', '', '');
CREATE TABLE alert_version (version TEXT);
INSERT INTO alert_version VALUES ('3');
