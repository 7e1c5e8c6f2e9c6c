/*
 * Builds a chapter audio address from a book number and a chapter. The base comes from the
 * chapter_audio_url string resource, and the book part comes from the BOOK_INITIALS table.
 */
package com.garlevex.util;

import com.garlevex.biblekjv.HolyBibleApplication;
import com.garlevex.biblekjv.R;

public class ReplaceUtil {

    // Initials of books 1 to 66, in book order.
    private static final String[] BOOK_INITIALS = {
            "ge", "ex", "le", "nu", "de", "jos", "jud", "ru", "1sa", "2sa", "1ki", "2ki", "1ch", "2ch", "ezr",
            "ne", "es", "job", "ps", "pr", "ec", "so", "isa", "jer", "la", "eze", "da", "ho", "joe", "am",
            "ob", "jon", "mic", "na", "hab", "zep", "hag", "zec", "mal", "mt", "mr", "lu", "joh", "ac", "ro",
            "1co", "2co", "ga", "eph", "php", "col", "1th", "2th", "1ti", "2ti", "tit", "phm", "heb", "jas",
            "1pe", "2pe", "1jo", "2jo", "3jo", "jude", "re"
    };

    // The chapter-audio address: base + book initials + "/" + chapter
    public static String getBookInfoURL(int bookId, int chapterId) {
        // Book ids count from 1, so book n uses entry n - 1. Example: book 1, chapter 3 gives the
        // base followed by "ge/3".
        String initials = bookId >= 1 && bookId <= BOOK_INITIALS.length ? BOOK_INITIALS[bookId - 1] : null;
        return HolyBibleApplication.getContext().getString(R.string.chapter_audio_url) + initials + "/" + chapterId;
    }
}
