/*
 * Plays chapter audio: startAudioService looks up the book's info, builds the chapter's JSON URL
 * from the initials map, fetches it with Volley and hands the parsed audio file URI to the media
 * session through the shared AudioServiceConnection. All playback state sits in mutable fields
 * shared across calls, so getNextAudio and getPreviousAudio depend on startAudioService having run
 * first to set the repository, the cursors and the book infos. The pause, stop and resume calls go
 * straight to the transport controls, while AUDIO_STATUS is kept by this object, not reported by
 * the service.
 */
package com.garlevex.service.audio

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import com.garlevex.biblekjv.HolyBibleApplication
import com.garlevex.biblekjv.R
import com.garlevex.model.BookURLInfo
import com.garlevex.room.model.BookInfo
import com.garlevex.room.repository.BookInfoRepository
import com.garlevex.util.ConnectionHelper
import kotlin.jvm.JvmStatic

/**
 * Helper that manages the audio related server calls and audio related operations.
 */
object AudioServiceUtil {

    const val AUDIO_TITLE = "audio_title"
    const val AUDIO_DESCRIPTION = "audio_description"
    const val AUDIO_IMAGE_URL = "audio_image_url"
    /**
     * Set to 1 as soon as a chapter request is queued, before any response arrives; the error
     * listener resets it to 0 only for the chapter started with play.
     */
    var AUDIO_STATUS = 0  // 0-STOPPED, 1-PLAYING, 2-PAUSED
    const val IS_PREVIOUS_VERSE = "is_previous_verse"

    /**
     * The next and previous cursors start equal to the selected chapter and then move apart:
     * getNextAudio only moves next_* forward and getPreviousAudio only moves prev_* back, while
     * book_selected and chapter_selected keep the chapter that was started.
     */
    var next_book = 1
    var next_chapter = 1
    var prev_book = 1
    var prev_chapter = 1
    var book_selected = 1
    var chapter_selected = 1

    /**
     * next_book_info supplies the chapter count for the next cursor; while it is null,
     * getNextAudio does nothing.
     */
    var next_book_info: BookInfo? = null
    var prev_book_info: BookInfo? = null

    /**
     * Created in startAudioService; while it is still null, the next and previous lookups are
     * skipped without any message.
     */
    private var mBookInfoRepository: BookInfoRepository? = null
    // One request queue, built on first use with the application context, serves every chapter.
    private var requestQueue: RequestQueue? = null

    /**
     * Keys are book ids 1 to 66 as decimal strings; getBookInitials returns null for any other id.
     */
    private val bookInitials: HashMap<String, String> = object : HashMap<String, String>() {
        init {
            put("1", "ge")
            put("2", "ex")
            put("3", "le")
            put("4", "nu")
            put("5", "de")
            put("6", "jos")
            put("7", "jud")
            put("8", "ru")
            put("9", "1sa")
            put("10", "2sa")
            put("11", "1ki")
            put("12", "2ki")
            put("13", "1ch")
            put("14", "2ch")
            put("15", "ezr")
            put("16", "ne")
            put("17", "es")
            put("18", "job")
            put("19", "ps")
            put("20", "pr")
            put("21", "ec")
            put("22", "so")
            put("23", "isa")
            put("24", "jer")
            put("25", "la")
            put("26", "eze")
            put("27", "da")
            put("28", "ho")
            put("29", "joe")
            put("30", "am")
            put("31", "ob")
            put("32", "jon")
            put("33", "mic")
            put("34", "na")
            put("35", "hab")
            put("36", "zep")
            put("37", "hag")
            put("38", "zec")
            put("39", "mal")
            put("40", "mt")
            put("41", "mr")
            put("42", "lu")
            put("43", "joh")
            put("44", "ac")
            put("45", "ro")
            put("46", "1co")
            put("47", "2co")
            put("48", "ga")
            put("49", "eph")
            put("50", "php")
            put("51", "col")
            put("52", "1th")
            put("53", "2th")
            put("54", "1ti")
            put("55", "2ti")
            put("56", "tit")
            put("57", "phm")
            put("58", "heb")
            put("59", "jas")
            put("60", "1pe")
            put("61", "2pe")
            put("62", "1jo")
            put("63", "2jo")
            put("64", "3jo")
            put("65", "jude")
            put("66", "re")
        }
    }

    @JvmStatic
    fun getServiceConnection(context: Context): AudioServiceConnection {
        // The first call creates the singleton, which starts connecting the media browser to
        // AudioService.
        return AudioServiceConnection.getInstance(
            context, ComponentName(
                context, AudioService::class.java
            )
        )
    }

    @JvmStatic
    fun startAudioService(context: Context, book_id: Int, chapter_id: Int) {
        // When offline, only a toast is shown and no cursor or status changes.
        if (ConnectionHelper.isNetworkAvailable(context)) {
            next_book = book_id
            next_chapter = chapter_id
            prev_book = book_id
            prev_chapter = chapter_id
            book_selected = book_id
            chapter_selected = chapter_id

            mBookInfoRepository = BookInfoRepository(context)
            // The lookup answers through a callback, so the status becomes 1 only once a non-null
            // book info arrives; an unknown id leaves the cursors reset but the status unchanged.
            mBookInfoRepository?.getBookInfoById(book_id) {
                if (it != null) {
                    next_book_info = it
                    prev_book_info = it

                    // Only this call passes play = true; the description takes the form bookName +
                    // "/" + chapter, for example "X/3".
                    loadBookURLInfo(
                        context, getBookInfoURL(book_id, chapter_id), it.bookName + "/" + chapter_id, false, true
                    )

                    AUDIO_STATUS = 1
                }
            }
        } else {
            Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_LONG).show()
        }
    }

    @JvmStatic
    fun pauseAudioService(context: Context) {
        // getTransportControls reads the lateinit controller, so these calls require that
        // onConnected has already run.
        getServiceConnection(context).getTransportControls().pause()
        AUDIO_STATUS = 2
    }

    @JvmStatic
    fun stopAudioService(context: Context) {
        getServiceConnection(context).getTransportControls().stop()
        AUDIO_STATUS = 0
    }

    @JvmStatic
    fun resumeAudioService(context: Context) {
        getServiceConnection(context).getTransportControls().play()
        AUDIO_STATUS = 1
    }

    @JvmStatic
    fun getAudioStatus(): Int {
        return AUDIO_STATUS
    }

    @JvmStatic
    fun getCurrentBook(): Int {
        return book_selected
    }

    @JvmStatic
    fun getCurrentChapter(): Int {
        return chapter_selected
    }

    // Get the next audio url
    fun getNextAudio(context: Context) {
        if (ConnectionHelper.isNetworkAvailable(context)) {
            // Example: with chapterCount 50 and next at book 1 chapter 50, the chapter becomes 51,
            // which is over 50, so the cursor moves to book 2 chapter 1.
            next_chapter += 1
            next_book_info?.let {
                if (next_chapter <= it.chapterCount) {
                    getAudio(context, next_book, next_chapter, false)
                } else {
                    next_book += 1
                    next_chapter = 1
                    // A null result clears next_book_info, which stops later next calls; getAudio
                    // repeats the lookup only to build the description.
                    mBookInfoRepository?.getBookInfoById(next_book) { bookInfo ->
                        next_book_info = bookInfo
                        getAudio(context, next_book, next_chapter, false)
                    }
                }
            }
        }
    }

    // Get the previous audio url
    fun getPreviousAudio(context: Context) {
        if (ConnectionHelper.isNetworkAvailable(context)) {
            // Example: prev at book 2 chapter 1 drops to chapter 0, so the cursor moves to book 1
            // at that book's last chapter; at book 1 chapter 1 it reaches book 0 and nothing is
            // fetched.
            prev_chapter -= 1
            if (prev_chapter > 0) {
                getAudio(context, prev_book, prev_chapter, true)
            } else {
                prev_book -= 1
                if (prev_book > 0) {
                    mBookInfoRepository?.getBookInfoById(
                        prev_book
                    ) {
                        prev_book_info = it

                        it?.let { bookInfo ->
                            prev_chapter = bookInfo.chapterCount
                            getAudio(context, prev_book, prev_chapter, true)
                        } ?: run {
                            // With no info for the previous book, playback is stopped instead of
                            // going on.
                            stopAudioService(context)
                        }

                    }
                }
            }
        }
    }

    /**
     * Loads with play = false, so the chapter is only prepared; the status is set to 1 once the
     * request is queued.
     */
    private fun getAudio(context: Context, bookId: Int, chapterId: Int, isPreviousVerse: Boolean) {
        mBookInfoRepository?.getBookInfoById(bookId) { bookInfo ->
            if (bookInfo != null) {
                loadBookURLInfo(context, getBookInfoURL(bookId, chapterId), bookInfo.bookName + "/" + chapterId, isPreviousVerse)
                AUDIO_STATUS = 1
            }
        }
    }

    // To construct the Book info URL to get the Audio file URL
    private fun getBookInfoURL(book_id: Int, chap_number: Int): String {
        // Example: book 1, chapter 3 gives the string resource base followed by "ge/3".
        return HolyBibleApplication.getContext().getString(R.string.chapter_audio_url) + getBookInitials(book_id) + "/" + chap_number
    }

    private fun getBookInitials(book_id: Int): String? {
        return bookInitials[book_id.toString()]
    }

    // To get the Audio file URL
    private fun loadBookURLInfo(context: Context, bookUrl: String, description: String, isPreviousVerse: Boolean, play: Boolean = false) {

        // The queue is built on the first request and reused for every later one.
        val queue = requestQueue ?: Volley.newRequestQueue(context.applicationContext).also { requestQueue = it }
        val jsonObjectRequest = JsonObjectRequest(
            Request.Method.GET, bookUrl, null,
            Response.Listener { response ->
                var bookurlInfo: BookURLInfo? = null
                try {
                    // A parse failure is only printed; bookurlInfo stays null and nothing is sent
                    // to the session.
                    bookurlInfo = Gson().fromJson(response.toString(), BookURLInfo::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Both the payload and its audio file URL must be present before anything reaches
                // the session.
                if (bookurlInfo?.payload != null && bookurlInfo.payload?.audioFileUrl != null) {
                    // The result is discarded; the call only makes sure the singleton exists.
                    getServiceConnection(context)

                    // Extras travel with the URI under the key constants declared above.
                    val bundle = Bundle()
                    bundle.putString(AUDIO_TITLE, "KJV Bible")
                    bundle.putString(AUDIO_DESCRIPTION, description)
                    bundle.putString(AUDIO_IMAGE_URL, "bibleImageUrl")
                    bundle.putBoolean(IS_PREVIOUS_VERSE, isPreviousVerse)

                    val uri = Uri.parse(bookurlInfo.payload.audioFileUrl)
                    // The chapter started here is played; a neighbouring chapter is only prepared, so
                    // queuing it leaves playback as it is.
                    if (play) getServiceConnection(context).getTransportControls().playFromUri(uri, bundle)
                    else getServiceConnection(context).getTransportControls().prepareFromUri(uri, bundle)
                }
            },
            Response.ErrorListener { error ->
                error.printStackTrace()
                // A chapter that could not be started leaves nothing playing.
                if (play) AUDIO_STATUS = 0
            })
        // Each attempt waits up to 10 seconds, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(
            DefaultRetryPolicy(
                10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        // Each chapter lookup goes to the server instead of the Volley cache.
        jsonObjectRequest.setShouldCache(false) // set false value
        queue.add(jsonObjectRequest)
    }

}
