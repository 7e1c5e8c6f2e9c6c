#!/usr/bin/env python3
"""Builds src/main/res/raw/garlevex.zip (garlevex.db inside) from Debian's bible-kjv package.

Needs the `bible` command (apt-get install bible-kjv). Run from the repository root:
    python3 tools/make-bible-db.py
The tables are the ones the Room entities in com.garlevex.room.model declare (BibleDatabase,
version 1); the saved-item and verse-of-the-day tables are left empty.
"""
import os
import re
import sqlite3
import subprocess
import tempfile
import zipfile

BOOKS = [
    "Genesis", "Exodus", "Leviticus", "Numbers", "Deuteronomy", "Joshua", "Judges", "Ruth",
    "1 Samuel", "2 Samuel", "1 Kings", "2 Kings", "1 Chronicles", "2 Chronicles", "Ezra",
    "Nehemiah", "Esther", "Job", "Psalms", "Proverbs", "Ecclesiastes", "Song of Solomon",
    "Isaiah", "Jeremiah", "Lamentations", "Ezekiel", "Daniel", "Hosea", "Joel", "Amos",
    "Obadiah", "Jonah", "Micah", "Nahum", "Habakkuk", "Zephaniah", "Haggai", "Zechariah",
    "Malachi", "Matthew", "Mark", "Luke", "John", "Acts", "Romans", "1 Corinthians",
    "2 Corinthians", "Galatians", "Ephesians", "Philippians", "Colossians", "1 Thessalonians",
    "2 Thessalonians", "1 Timothy", "2 Timothy", "Titus", "Philemon", "Hebrews", "James",
    "1 Peter", "2 Peter", "1 John", "2 John", "3 John", "Jude", "Revelation",
]

# The same statements Room's generated BibleDatabase_Impl.createAllTables runs.
SCHEMA = [
    "CREATE TABLE IF NOT EXISTS `book_info` (`id` INTEGER NOT NULL, `book_name` TEXT, `chapter_count` INTEGER NOT NULL, PRIMARY KEY(`id`))",
    "CREATE TABLE IF NOT EXISTS `verse_info` (`id` INTEGER NOT NULL, `book_id` INTEGER NOT NULL, `chapter_number` INTEGER NOT NULL, `verse_number` INTEGER NOT NULL, `verse` TEXT, PRIMARY KEY(`id`))",
    "CREATE INDEX IF NOT EXISTS `index_verse_info_book_id_chapter_number` ON `verse_info` (`book_id`, `chapter_number`)",
    "CREATE TABLE IF NOT EXISTS `today_verse_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` INTEGER NOT NULL, `chapter_number` INTEGER NOT NULL, `verse_number` INTEGER NOT NULL, `verse` TEXT)",
    "CREATE TABLE IF NOT EXISTS `bookmark_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` INTEGER NOT NULL, `chapter_number` INTEGER NOT NULL, `verse_id` INTEGER NOT NULL, `verse` TEXT)",
    "CREATE UNIQUE INDEX IF NOT EXISTS `index_bookmark_info_book_id_chapter_number_verse_id` ON `bookmark_info` (`book_id`, `chapter_number`, `verse_id`)",
    "CREATE TABLE IF NOT EXISTS `favorite_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` INTEGER NOT NULL, `chapter_number` INTEGER NOT NULL, `verse_id` INTEGER NOT NULL, `verse` TEXT)",
    "CREATE UNIQUE INDEX IF NOT EXISTS `index_favorite_info_book_id_chapter_number_verse_id` ON `favorite_info` (`book_id`, `chapter_number`, `verse_id`)",
    "CREATE TABLE IF NOT EXISTS `note_info` (`note` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` INTEGER NOT NULL, `chapter_number` INTEGER NOT NULL, `verse_id` INTEGER NOT NULL, `verse` TEXT)",
    "CREATE UNIQUE INDEX IF NOT EXISTS `index_note_info_book_id_chapter_number_verse_id` ON `note_info` (`book_id`, `chapter_number`, `verse_id`)",
]
ROOM_VERSION = 1

VERSE = re.compile(r"^(\d?[A-Za-z]+)(\d+):(\d+) (.*)$")


def read_verses():
    """Yields (book index, chapter, verse, text) for the whole text, in order."""
    out = subprocess.run(["bible", "-f", "Gen1:1-Rev22:21"], check=True, capture_output=True, text=True).stdout
    book, last_abbrev = -1, None
    for line in out.splitlines():
        m = VERSE.match(line)
        if not m:
            raise SystemExit("unexpected line: %r" % line)
        abbrev, chapter, verse, text = m.groups()
        if abbrev != last_abbrev:
            book, last_abbrev = book + 1, abbrev
        yield book, int(chapter), int(verse), text.strip()


def main():
    root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
    target = os.path.join(root, "src", "main", "res", "raw", "garlevex.zip")
    with tempfile.TemporaryDirectory() as tmp:
        path = os.path.join(tmp, "garlevex.db")
        db = sqlite3.connect(path)
        for statement in SCHEMA:
            db.execute(statement)
        chapters = [0] * len(BOOKS)
        rows = []
        for number, (book, chapter, verse, text) in enumerate(read_verses(), start=1):
            chapters[book] = max(chapters[book], chapter)
            rows.append((number, book + 1, chapter, verse, text))
        if book + 1 != len(BOOKS):
            raise SystemExit("expected %d books, read %d" % (len(BOOKS), book + 1))
        db.executemany("INSERT INTO verse_info (id, book_id, chapter_number, verse_number, verse) VALUES (?, ?, ?, ?, ?)", rows)
        db.executemany("INSERT INTO book_info (id, book_name, chapter_count) VALUES (?, ?, ?)",
                       [(i + 1, name, chapters[i]) for i, name in enumerate(BOOKS)])
        db.execute("PRAGMA user_version = %d" % ROOM_VERSION)
        db.commit()
        db.execute("VACUUM")
        db.close()
        os.makedirs(os.path.dirname(target), exist_ok=True)
        with zipfile.ZipFile(target, "w", zipfile.ZIP_DEFLATED) as zf:
            zf.write(path, "garlevex.db")
    print("wrote %s: %d books, %d verses" % (target, len(BOOKS), len(rows)))


if __name__ == "__main__":
    main()
