-- Data shared by all users (GlobalDbService): cached ads and discover categories.
-- Each statement stays on one line: lines are trimmed and joined with a space.
create table [Ad] (aid integer unique, title text, imageUrl text, url text, orderNumber integer, type integer);
create table [DiscoverData] (id integer unique, name text, imageUrl text);
