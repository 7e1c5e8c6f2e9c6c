package com.garlevex.extensions

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Wraps one private SharedPreferences file. Writes are fire-and-forget, and reads come in two
 * forms: suspend functions, and blocking "Jvm" variants for non-coroutine callers. A key stored
 * under a different type throws ClassCastException on read instead of returning the default.
 */
class Preferences(private val context: Context) {

    companion object {
        /**
         * Name of the preference file; changing it makes values stored under the old name
         * unreachable.
         */
        const val PREFERENCES_KEY = "salem_preferences"
        private const val DEFAULT_INT_VALUE: Int = 0
        private const val DEFAULT_STRING_VALUE: String = ""
        private const val DEFAULT_LONG_VALUE: Long = 0
        private const val DEFAULT_FLOAT_VALUE: Float = 0f
    }

    /**
     * Opened on first use, on whichever thread touches it first, so constructing this class does
     * no disk work.
     */
    private val mSharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE)
    }

    /**
     * put int value into the SharedPreferences with 'key'
     * and save
     *
     * @param key the key of the value
     * @param value the value that will be saved into SharedPreferences
     */
    fun putInt(key: String, value: Int) = CoroutineScope(Dispatchers.IO).launch {
        // Each put launches on a new IO scope and returns the Job without waiting. A get issued
        // right after may still see the old value unless the caller joins that Job. apply() then
        // updates memory at once and writes to disk in the background.
        mSharedPreferences.edit().apply {
            putInt(key, value)
            apply()
        }
    }

    /**
     * get int value from SharedPreferences with 'key'
     *
     * @param key the key of the value
     * @param defValueIfNull the default value if SharedPreferences's value is null (Default = DEFAULT_INT_VALUE)
     */
    suspend fun getInt(key: String, defValueIfNull: Int = DEFAULT_INT_VALUE): Int =
        mSharedPreferences.getInt(key, defValueIfNull)

    /**
     * put string value into the SharedPreferences with 'key'
     * and save
     *
     * @param key the key of the value
     * @param value the value that will be saved into SharedPreferences
     */
    fun putString(key: String, value: String) = CoroutineScope(Dispatchers.IO).launch {
        mSharedPreferences.edit().apply {
            putString(key, value)
            apply()
        }
    }

    /**
     * get string value from SharedPreferences with 'key'
     *
     * @param key the key of the value
     * @param defValueIfNull the default value if SharedPreferences's value is null (Default = DEFAULT_STRING_VALUE)
     */
    suspend fun getString(
        key: String,
        defValueIfNull: String? = DEFAULT_STRING_VALUE
    ): String? = mSharedPreferences.getString(key, defValueIfNull)

    /**
     * put boolean value into the SharedPreferences with 'key'
     * and save
     *
     * @param key the key of the value
     * @param value the value that will be saved into SharedPreferences
     */
    fun putBoolean(key: String, value: Boolean) = CoroutineScope(Dispatchers.IO).launch {
        mSharedPreferences.edit().apply {
            putBoolean(key, value)
            apply()
        }
    }

    /**
     * get boolean value from SharedPreferences with 'key'
     *
     * @param key the key of the value
     * @param defValueIfNull the default value if SharedPreferences's value is null (Default = false)
     */
    suspend fun getBoolean(key: String, defValueIfNull: Boolean = false): Boolean =
        mSharedPreferences.getBoolean(key, defValueIfNull)

    /**
     * put long value into the SharedPreferences with 'key'
     * and save
     *
     * @param key the key of the value
     * @param value the value that will be saved into SharedPreferences
     */
    fun putLong(key: String, value: Long) = CoroutineScope(Dispatchers.IO).launch {
        mSharedPreferences.edit().apply {
            putLong(key, value)
            apply()
        }
    }

    /**
     * get long value from SharedPreferences with 'key'
     *
     * @param key the key of the value
     * @param defValueIfNull the default value if SharedPreferences's value is null (Default = DEFAULT_LONG_VALUE)
     */
    suspend fun getLong(key: String, defValueIfNull: Long = DEFAULT_LONG_VALUE): Long =
        mSharedPreferences.getLong(key, defValueIfNull)

    /**
     * put float value into the SharedPreferences with 'key'
     * and save
     *
     * @param key the key of the value
     * @param value the value that will be saved into SharedPreferences
     */
    fun putFloat(key: String, value: Float) = CoroutineScope(Dispatchers.IO).launch {
        mSharedPreferences.edit().apply {
            putFloat(key, value)
            apply()
        }
    }

    /**
     * get float value from SharedPreferences with 'key'
     *
     * @param key the key of the value
     * @param defValueIfNull the default value if SharedPreferences's value is null (Default = DEFAULT_FLOAT_VALUE)
     */
    suspend fun getFloat(key: String, defValueIfNull: Float = DEFAULT_FLOAT_VALUE): Float =
        mSharedPreferences.getFloat(key, defValueIfNull)

    /**
     * runBlocking holds the calling thread until the read finishes, so result is always
     * overwritten and its initial value is never returned.
     */
    fun getIntJvm(key: String, defValueIfNull: Int = DEFAULT_INT_VALUE): Int {
        var result = DEFAULT_INT_VALUE
        runBlocking {
            result = mSharedPreferences.getInt(key, defValueIfNull)
        }
        return result
    }

    fun getStringJvm(
        key: String,
        defValueIfNull: String = DEFAULT_STRING_VALUE
    ): String? {
        var result: String? = null
        // The read runs on Dispatchers.Default, but the caller still blocks until it completes.
        runBlocking(Dispatchers.Default) {
            result = mSharedPreferences.getString(key, defValueIfNull)
        }
        return result
    }

    fun getBooleanJvm(key: String, defValueIfNull: Boolean = false): Boolean {
        var result = false
        runBlocking {
            result = mSharedPreferences.getBoolean(key, defValueIfNull)
        }
        return result
    }

    /**
     * Declared for Java callers, since runBlocking throws this when the blocked thread is
     * interrupted.
     */
    @Throws(InterruptedException::class)
    fun getLongJvm(key: String, defValueIfNull: Long = DEFAULT_LONG_VALUE): Long {
        var result = DEFAULT_LONG_VALUE
        runBlocking {
            result = mSharedPreferences.getLong(key, defValueIfNull)
        }
        return result
    }

    fun getFloatJvm(key: String, defValueIfNull: Float = DEFAULT_FLOAT_VALUE): Float {
        var result = DEFAULT_FLOAT_VALUE
        runBlocking {
            result = mSharedPreferences.getFloat(key, defValueIfNull)
        }
        return result
    }

}
